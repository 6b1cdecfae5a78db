/*
 * Groups news search results by their date string for an ExpandableListView, with one group per
 * distinct date whose children are that date's results. myData maps each date to its results, and
 * lookUp maps each group position to its date. Every position-based getter resolves through lookUp
 * first, so both maps must stay in step, with lookUp keys running from 0 to count-1 in the order
 * dates first appear. Data arrives through the list constructor, later through addSearchListData
 * batches, or as whole prepared maps through setAdapterData. Child rows show the section and title
 * as HTML, with the first keyword match highlighted.
 */
package com.sec.readershub.common.view.toolbar;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.model.NewsSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsSearchResultExpandableAdapter extends BaseExpandableListAdapter 
{

    /**
     * Used only to get the LayoutInflater for group and child rows.
     */
    private final Context context;
    
    private HashMap<String,ArrayList<NewsSearchResult>> myData=new HashMap<String, ArrayList<NewsSearchResult>>();
    private HashMap<Integer,String> lookUp=new HashMap<Integer, String>();

    /**
     * Holds the caller's list reference, not a copy, so results added by addSearchListData are
     * appended to that same list.
     */
    private List<NewsSearchResult> mSearchList = null;

    /**
     * Starts with no groups; rows appear only after addSearchListData, setAdapterData or AddGroup
     * supply data.
     */
    public NewsSearchResultExpandableAdapter(Context context)
    {
        this.context = context;
    }

    public NewsSearchResultExpandableAdapter(Context context, List<NewsSearchResult> searchList)
    {
        this.context = context;
        mSearchList = searchList;
        // searchList must not be null. Items are grouped in iteration order, so group order
        // follows the first appearance of each date.
        for(NewsSearchResult searchResult : mSearchList)
        {
            if(myData.get(searchResult.getNewsDate()) != null)
            {
                myData.get(searchResult.getNewsDate()).add(searchResult);
            }
            else
            {
                ArrayList<NewsSearchResult> ar=new ArrayList<NewsSearchResult>();
                ar.add(searchResult);
                myData.put(searchResult.getNewsDate(), ar);
                // The position written is the number of distinct dates minus one. It is written
                // only when a date first appears. Dates A, A, B give {0: A,
                // 1: B}.
                lookUp.put(myData.size()-1, searchResult.getNewsDate());
            }
        }
    }

    public void addSearchListData(List<NewsSearchResult> t)
    {
        // An empty batch is ignored. A batch is also dropped whole when the date of its first item
        // already has a group, even if later items carry new dates.
        if(t.size() == 0)
        {
            return;
        }
        else
        {
            if(myData.get(t.get(0).getNewsDate()) != null)
            {
                return;
            }
        }
        if(mSearchList == null)
        {
            mSearchList = new ArrayList<NewsSearchResult>();
        }
        // New dates get the next lookUp position, so a batch with dates C, C, D after groups A and
        // B gives C position 2 and D position 3.
        for(NewsSearchResult searchResult : t)
        {
            if(myData.get(searchResult.getNewsDate()) != null)
            {
                myData.get(searchResult.getNewsDate()).add(searchResult);
            }
            else
            {
                ArrayList<NewsSearchResult> ar=new ArrayList<NewsSearchResult>();
                ar.add(searchResult);
                myData.put(searchResult.getNewsDate(), ar);
                lookUp.put(myData.size()-1, searchResult.getNewsDate());
            }
            mSearchList.add(searchResult);
        }
        // One notify for the whole batch, so the list view redraws once per batch instead of once
        // per item.
        this.notifyDataSetChanged();
    }

    /**
     * Both maps are replaced by reference and mSearchList is left unchanged. The caller must
     * supply lookUp keys 0 to n-1 whose values are all keys of map, or the getters return null or
     * throw.
     */
    public void setAdapterData(HashMap<String, ArrayList<NewsSearchResult>> map, HashMap<Integer, String> lookUp)
    {
        myData = map;
        this.lookUp = lookUp;
        this.notifyDataSetChanged();
    }
    
    public boolean AddGroup(String gName,ArrayList<NewsSearchResult> childList)
    {
        boolean result=true;
        // put replaces any existing children even when the name was already a group. In that case
        // the method returns false without touching lookUp or calling notify.
        ArrayList<NewsSearchResult> prev=myData.put(gName,childList);
        if(prev!=null)
        {
            result=false;
        }
        else
        {
            lookUp.put(myData.size()-1,gName);
            this.notifyDataSetChanged();
        }

        return result;
    }

    /**
     * Returns null for an unknown group position. For a known group, a childPosition outside the
     * list throws IndexOutOfBoundsException from ArrayList.get.
     */
    public Object getChild(int groupPosition, int childPosition)//return current selected child, not separator
    {
        Object result=null;
        if(lookUp.containsKey(groupPosition))
        {
            String tmp=lookUp.get(groupPosition);
            ArrayList<NewsSearchResult> data=myData.get(tmp);
            result=data.get(childPosition);
        }
        
        return result;
    }

    /**
     * Every child and group id is 0, and hasStableIds returns false, so the list view cannot track
     * rows by id across data changes.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Row holder stored as the row's tag. It looks up the result TextView on first use and caches
     * it, so recycled rows skip findViewById.
     */
    public static class NewsSearchLitViewWrapper
    {

        View view;
        TextView tvSearchResultText;
        TextView tvSection;

        NewsSearchLitViewWrapper(View view)
        {
            this.view = view;
        }

         TextView getSearchResultText()
        {
            if(tvSearchResultText==null)
            {
                tvSearchResultText=(TextView)view.findViewById(R.id.tvSearchResultText);
            }
            return tvSearchResultText;
        }

    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView;
        NewsSearchLitViewWrapper wrapper = null;

        if(row==null)
        {
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root layout params from the XML are not applied.
            // Recycled rows reuse the holder found in their tag.
            row = li.inflate(R.layout.viewer_article_search_row, null);

            wrapper = new NewsSearchLitViewWrapper(row);
            row.setTag(wrapper);
        }
        else
        {
            wrapper = (NewsSearchLitViewWrapper)row.getTag();
        }

        NewsSearchResult sr = (NewsSearchResult) getChild(groupPosition, childPosition);

        // A null child leaves the recycled row showing whatever text it had before.
        if(sr != null)
        {
            String keyword = sr.getKeyword();
            // String.valueOf turns a null section or title into the text "null", which then
            // appears in the row.
            String section = String.valueOf(sr.getSectionName());
            String title = String.valueOf(sr.getArticleTitle());
            String prefix = "<b>" + section + "</b><br> ";
            String searchText = prefix + title;
            // The index is shifted into searchText, and the section wins over the title. With
            // section "Sports" and keyword "port", the match is at 1 in the section and 4 in
            // searchText, after the 3-character "<b>".
            int idxKeyword = section.toLowerCase().indexOf(keyword.toLowerCase());
            if(idxKeyword >= 0)
            {
                idxKeyword += 3;
            }
            else if((idxKeyword = title.toLowerCase().indexOf(keyword.toLowerCase())) >= 0)
            {
                // prefix is "<b>" plus the section plus "</b><br> ". With section "Sports" it is
                // 18 characters long, so a title match at 6 lands at 24 in searchText.
                idxKeyword += prefix.length();
            }
            if(idxKeyword >= 0)
            {
                // Only the first match is wrapped in bold colored font. Matching ignores case, but
                // the substring keeps its original letters.
                searchText = searchText.substring(0, idxKeyword) +
                        "<b><font color='#007ad2'>" + searchText.substring(idxKeyword, idxKeyword+keyword.length()) +
                        "</font></b>" + searchText.substring(idxKeyword+keyword.length());
            }
            if(Log.V_ENABLED)
            {
                // The literal string "TAG" is used as the log tag.
                Log.v("TAG", "keyword: " + keyword + ", searchText: " + searchText);
            }

            wrapper.getSearchResultText().setText(Html.fromHtml(searchText));
        }

        return(row);
    }

    /**
     * Returns 0 for a position lookUp does not hold, so unknown groups show as empty.
     */
    public int getChildrenCount(int groupPosition) {
        int result=0;
        if (lookUp.containsKey(groupPosition))
        {
            result=myData.get(lookUp.get(groupPosition)).size();
        }
        return result;
    }

    public Object getGroup(int groupPosition)
    {
        Object result=null;
        if (lookUp.containsKey(groupPosition))
        {
            result=myData.get(lookUp.get(groupPosition));
        }
        return result;
    }

    public int getGroupCount() {
        // The group count is the number of lookUp entries, not the number of myData keys.
        return lookUp.size();
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView;

        if(row==null)
        {
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = li.inflate(R.layout.viewer_article_search_row_chapter, null);
        }
        TextView tv= (TextView)row.findViewById(R.id.search_chapter);
        // The header text is the date string; a position missing from lookUp sets null text.
        tv.setText(lookUp.get(groupPosition));

        return row;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Sums child count plus one header row for each group before grpIndex-1. With groups of 2 and
     * 3 children and grpIndex 3, the result is (2+1)+(3+1)=7; grpIndex 0 or 1 gives 0.
     */
    public int getNthGroupPosition(int grpIndex)
    {
        int result=0;
        for(int i=0;i<grpIndex-1;i++)
        {
            String tmp=lookUp.get(i);
            //read children
            ArrayList<NewsSearchResult> data=myData.get(tmp);
            result+=data.size()+1;
        }
        return result;

    }
}
