/*
 * Filters library rows by a title keyword and renders the matches with the keyword highlighted.
 * The four-argument constructor stores the keyword and unfiltered rows and hands the keyword to a
 * hosting LibrarySearchActivity. extractData then copies matching rows into the inherited mList.
 * Each group or child view built by the parent is post-processed by setResultListView.
 */
package com.sec.readershub.main.engine;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.main.library.model.LibraryRowVO;
import com.sec.readershub.main.library.view.LibraryExpandableAdapter;
import com.sec.readershub.main.library.view.LibrarySearchActivity;

import java.util.ArrayList;

public class LibrarySearchAdapter extends LibraryExpandableAdapter{

	private Context mContext = null;
	private String keyword = null;
	/**
	 * Unfiltered rows that extractData scans; they are never modified here.
	 */
	ArrayList<LibraryRowVO> originData;
	
	private final String colourOfSearchResults = "#007ad2";
	
    /**
     * Leaves mContext, keyword and originData null, while extractData and the row views read
     * keyword and originData.
     */
    public LibrarySearchAdapter(Context context, ExpandableListView expandableListView) {
		super(context, expandableListView, null);
	}

	public LibrarySearchAdapter(Context context, ExpandableListView expandableListView, ArrayList<LibraryRowVO> originData, CharSequence keyword) {
		super(context, expandableListView, null);
		mContext = context;
		this.keyword = keyword.toString();
		this.originData = originData;
		init();
	}

	private void init(){
		if (mContext != null && mContext instanceof LibrarySearchActivity) {
			((LibrarySearchActivity)mContext).setKeyword(keyword);
		}
	}
	
	/**
	 * Case-insensitive substring test on each title; for keyword "har", "Harbor Tales" matches.
	 * Matches are appended without clearing mList, and the result is true when nothing matched.
	 */
	public boolean extractData(){
		boolean isEmpty = true;
		
		int iCnt = originData.size();
		for(int i=0;i<iCnt;i++){
			String str2 = new String(originData.get(i).title);
			String keyword2 = new String(keyword);
			
			if(str2.toLowerCase().contains(keyword2.toLowerCase())){
				mList.add(originData.get(i));
				isEmpty = false;
			}
		}
		
		return isEmpty;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View rowView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		setResultListView(rowView);
		return rowView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View rowView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		setResultListView(rowView);
		return rowView;
	}

	/**
	 * Hides the header and badge, then wraps the first keyword occurrence in a bold, coloured font
	 * tag.
	 */
	private void setResultListView(View rowView) {
		LinearLayout headerLayout = (LinearLayout)rowView.findViewById(R.id.library_list_row_header_layout);
		headerLayout.setVisibility(View.GONE);
		Button badgeButton = (Button)rowView.findViewById(R.id.library_list_row_button);
		badgeButton.setVisibility(View.GONE);
		
		TextView title = ((TextView) rowView.findViewById(R.id.library_list_row_title));
		// Collapses each line break and its surrounding whitespace to one space, so the title
		// compares as a single line.
		String str = title.getText().toString().replaceAll("\\s*\n\\s*", " ");
		
		String str2 = new String(str);
		String keyword2 = new String(keyword);
		
		str2 = str2.toLowerCase();
		keyword2 = keyword2.toLowerCase();
		
		int idxKeyword = 0;
		// The index is found on lower-cased copies but applied to the original-case str, so the
		// highlight keeps the title's own casing.
		idxKeyword = str2.indexOf(keyword2);
		
		// highlight the matched keyword in the title
		str = TextUtils.htmlEncode(str.substring(0,idxKeyword)) + "<b><font color='"+colourOfSearchResults+"'>" + TextUtils.htmlEncode(str.substring(idxKeyword, keyword2.length()+idxKeyword)) + "</font></b>" + TextUtils.htmlEncode(str.substring(keyword2.length()+idxKeyword));
		
		// For title "Old Man" and keyword "man": idx is 4, giving "Old " plus bold "Man" plus "".
		// Each piece is HTML-escaped first, so "<" or "&" in a title shows literally.
		title.setText(Html.fromHtml(str));
	}
}
