/*
 * Groups search results by chapter name and feeds them to an expandable list, with one group per
 * chapter and that chapter's results as its children. myData holds the groups and lookUp maps each
 * group position to its chapter name. The shared mSearchList can grow, and notifyDataSetChanged
 * adds only the entries after mLastIndex. getChildView builds each result row with a page label
 * and a caption that highlights the keyword. It keeps weak references to the rows it returns, so
 * that on OutOfMemoryError it can recycle the older half and retry.
 */
package com.sec.readershub.common.view.toolbar;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.model.SearchResult;
import com.sec.readershub.common.view.scrap.RecycleUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter for search results in the search list view
 */
public class SearchResultExpandableAdapter extends AbstractSearchResultExpandableAdapter implements Parcelable {
	static final String TAG = SearchResultExpandableAdapter.class.getSimpleName();

	/**
	 * Maps a chapter name to its results, kept in the order they were added.
	 */
	private HashMap<String, ArrayList<SearchResult>> myData = new HashMap<String, ArrayList<SearchResult>>();
	/**
	 * Maps a group position to a chapter name. A new chapter gets position myData.size() - 1 right
	 * after its put, so results in chapters A, B, A give A->0 and B->1, and group A holds two
	 * entries.
	 */
	private HashMap<Integer, String> lookUp = new HashMap<Integer, String>();
	private Context context;

	/**
	 * Weak references to each row handed out, kept in step with childWrapperRecycleList, so rows
	 * can be recycled under memory pressure without being held alive here.
	 */
	private final List<WeakReference<View>> childRecycleList = new ArrayList<WeakReference<View>>();
	private final List<WeakReference<SearchLitViewWrapper>> childWrapperRecycleList = new ArrayList<WeakReference<SearchLitViewWrapper>>();
	private final String colourOfSearchResults="#007ad2";
	/**
	 * A caption shorter than twice this value (30 characters) is highlighted at the first match; a
	 * longer one at the match nearest its centre.
	 */
	private final int wrapRadiusOfKeyWord=15;
	/**
	 * For a "." keyword the search starts at this index, so matches in the first three characters
	 * are skipped.
	 */
	private final int numberOfDotsSurroundSearchText=3;
	private List<SearchResult> mSearchList=null;
	/**
	 * Counts how many entries of mSearchList are already grouped into myData.
	 */
	private int mLastIndex=0;
	/**
	 * If the keyword starts past index 64, the caption is cut to begin textResultFieldBuffer
	 * characters before it. For example, a keyword at index 100 gives a caption from index 95.
	 */
	private final int textResultFieldWidth=64;
	private final int textResultFieldBuffer=5;
	
	public SearchResultExpandableAdapter(Context context) {
		this.context = context;
		mLastIndex = 0;
	}

	/**
	 * Groups every given result at once and sets mLastIndex to the list size, so a later
	 * notifyDataSetChanged does not group the same entries again.
	 */
	public SearchResultExpandableAdapter(Context context,
			List<SearchResult> searchList) {
		this.context = context;
		mLastIndex = 0;
		mSearchList = searchList;
		for (SearchResult searchResult : mSearchList) {
			if (myData.get(searchResult.getChapterName()) != null) {
				myData.get(searchResult.getChapterName()).add(searchResult);
			} else {
				ArrayList<SearchResult> ar = new ArrayList<SearchResult>();
				ar.add(searchResult);
				myData.put(searchResult.getChapterName(), ar);
				lookUp.put(myData.size() - 1, searchResult.getChapterName());
			}
		}

		mLastIndex = searchList.size();
	}

	/**
	 * Replaces both maps at once. Each lookUp value must be a key of myData, because the getters
	 * look groups up through lookUp.
	 */
	public void setAdapterData(
			HashMap<String, ArrayList<SearchResult>> myData,
			HashMap<Integer, String> lookUp) {
		this.myData = myData;
		this.lookUp = lookUp;
		this.notifyDataSetChanged();
	}

	/**
	 * Returns true only for a new name. For an existing name the list is replaced, the group keeps
	 * its position, and no notification is sent.
	 */
	public boolean addGroup(String name, ArrayList<SearchResult> data) {
		boolean create = false;
		ArrayList<SearchResult> prev = myData.put(name, data);
		if (prev != null) {
			create = false;
		} else {
			// There wasn't already a key
			create = true;
			// Also create the lookup entry for the new group
			lookUp.put(myData.size() - 1, name);
			this.notifyDataSetChanged();
		}
		return create;
	}

	/**
	 * Overrides the notify data set changed so that we can update our lookup
	 * and create the hash map efficiently.
	 */
	@Override
	public void notifyDataSetChanged() {
		// Walks only the entries from mLastIndex on. With mLastIndex 10 and a list of 14, entries
		// 10 to 13 are sorted into their chapters.
		for (int searchCount = mLastIndex; mSearchList != null && searchCount < mSearchList.size(); searchCount++) {
			SearchResult searchResult = mSearchList.get(searchCount);
			if (myData.get(searchResult.getChapterName()) != null) {
				myData.get(searchResult.getChapterName()).add(searchResult);
			} else {
				ArrayList<SearchResult> ar = new ArrayList<SearchResult>();
				ar.add(searchResult);
				myData.put(searchResult.getChapterName(), ar);
				lookUp.put(myData.size() - 1, searchResult.getChapterName());
			}
		}
		// Advancing mLastIndex before notifying keeps repeated calls from adding the same results
		// twice.
		if (mSearchList != null)
			mLastIndex = mSearchList.size();
		super.notifyDataSetChanged();
	}

	/**
	 * Returns null for an unknown group position or for a child index at or past the group's size.
	 */
	public Object getChild(int groupPos, int childPos) {
		SearchResult child = null;
		if ((lookUp != null) && lookUp.containsKey(groupPos)) {
			
			String groupName = lookUp.get(groupPos);
			ArrayList<SearchResult> data = myData.get(groupName);
			int length = data.size();
			if (length > childPos) {
				child = data.get(childPos);
			}
		} else {
			child = null;
		}

		return child;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Reuses the view holder stored in the row's tag, or inflates a new row when none is given.
	 */
	public View getChildView(int groupPos, int childPos, boolean isLastChild, View returnView,
			ViewGroup parent) {
		
		SearchLitViewWrapper wrapper = null;
		View row = returnView;
		try {
			if (row == null) {
				LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = li.inflate(R.layout.viewer_epub_search_row, null);
				wrapper = new SearchLitViewWrapper(row);
				row.setTag(wrapper);
			} else {
				wrapper = (SearchLitViewWrapper) row.getTag();
			}

			SearchResult sr = (SearchResult) this.getChild(groupPos, childPos);

			if (sr != null) {

				// A page of -1 means the page is not computed yet; clearPages resets every result
				// to it.
				if (sr.getPage() == -1) {
					wrapper.getPercentage().setText(context.getString(R.string.page_calculating));
				} else {
					wrapper.getPercentage().setText(context.getString(R.string.st_name_page)+" " + sr.getPage());
				}

				// Turns the apostrophe entity into a plain character so the keyword can match the
				// caption text and its length fits the substring arithmetic below.
				String keyword = sr.getKeyword().replaceAll("&apos;", "'");
				String preformatedSearchCaption = sr.getSearchText();
				// Collapses each line break and the whitespace around it into one space, so the
				// caption reads as one line.
				preformatedSearchCaption = preformatedSearchCaption.replaceAll("\\s*\n\\s*", " ");
				//replace all space characters that contain new line
				int idxKeyword = -1;
				if (!keyword.equals(".")) {					
					if (preformatedSearchCaption.length()<wrapRadiusOfKeyWord*2) {
						idxKeyword = preformatedSearchCaption.toLowerCase().indexOf(keyword.toLowerCase());
					}else{
						idxKeyword = getCloserToCenterIndexOf(preformatedSearchCaption.toLowerCase(),keyword.toLowerCase());
					}
				} else {								
					idxKeyword = getCloserToCenterIndexOf(preformatedSearchCaption.toLowerCase(),keyword.toLowerCase(),numberOfDotsSurroundSearchText);
				}				
				String formatedSearchCaption = preformatedSearchCaption;
				// With caption "the cat sat", keyword "cat" and index 4, startIndex stays 0 and
				// the result is "the " + bold coloured "cat" + " sat".
				if (idxKeyword >= 0) {	
					int startIndex=0;
					if (idxKeyword>textResultFieldWidth) {
						startIndex = idxKeyword-textResultFieldBuffer;
					}
					
					formatedSearchCaption = preformatedSearchCaption.substring(startIndex, idxKeyword)
							+ "<b><font color='" + colourOfSearchResults + "'>"
							+ preformatedSearchCaption.substring(idxKeyword, idxKeyword + keyword.length())
							+ "</font></b>" + preformatedSearchCaption.substring(idxKeyword + keyword.length());
				}				
				// Html.fromHtml renders the bold coloured span; any other markup in the caption is
				// interpreted too.
				wrapper.getSearchResultText().setText(Html.fromHtml(formatedSearchCaption));
			}
		} catch (OutOfMemoryError e) {
			if ((childRecycleList.size() > parent.getChildCount()) &&(childWrapperRecycleList.size() > parent.getChildCount())) {
				recycleViewHalf();
				recycleWrapperHalf();
				System.gc();
				row = getChildView(groupPos, childPos, isLastChild, returnView, parent);
				return row;
			} else {
				throw e;
			}
		}
		// Remember the row and its wrapper so they can be recycled later
		childRecycleList.add(new WeakReference<View>(row));
		childWrapperRecycleList.add(new WeakReference<SearchLitViewWrapper>(wrapper));
		// return row
		return row;
	}
	
	/**
	 * Checks every match and keeps the one whose start is nearest length / 2; on a tie the earlier
	 * match stays. In "ab ab ab" (centre 4), "ab" at 0, 3 and 6 gives 3. It returns -1 when there
	 * is no match.
	 */
	public int getCloserToCenterIndexOf(String stringToSearch, String subStringToFind)
	{
		int currentIndexOf = stringToSearch.indexOf(subStringToFind);
		int centerIndex = stringToSearch.length()/2;
		int closerToMiddleIndexOf = currentIndexOf;
		while (currentIndexOf>=0)
		{
			if (Math.abs(closerToMiddleIndexOf-centerIndex)>Math.abs(currentIndexOf-centerIndex))
			{
				closerToMiddleIndexOf = currentIndexOf;
			}
			currentIndexOf = stringToSearch.indexOf(subStringToFind, currentIndexOf + 1);
		}
		return closerToMiddleIndexOf;
	}
	
	/**
	 * Works like the two-argument form but begins at startingFromIndex, and returns -1 when
	 * nothing matches from there.
	 */
	public int getCloserToCenterIndexOf(String stringToSearch, String subStringToFind,int startingFromIndex)
	{
		int currentIndexOf = stringToSearch.indexOf(subStringToFind,startingFromIndex);
		int centerIndex = stringToSearch.length()/2;
		int closerToMiddleIndexOf = currentIndexOf;
		while (currentIndexOf>0)
		{
			if (Math.abs(closerToMiddleIndexOf - centerIndex) > Math.abs(currentIndexOf - centerIndex))
			{
				closerToMiddleIndexOf = currentIndexOf;
			}
			currentIndexOf = stringToSearch.indexOf(subStringToFind, currentIndexOf + 1);
		}
		return closerToMiddleIndexOf;
	}


	/**
	 * An unknown group position has 0 children.
	 */
	public int getChildrenCount(int groupPosition) {
		return lookUp.containsKey(groupPosition)?myData.get(lookUp.get(groupPosition)).size():0;
	}

	public Object getGroup(int groupPosition)
	{
		return lookUp.containsKey(groupPosition)?myData.get(lookUp.get(groupPosition)):null;
	}

	/**
	 * Counts keys in myData, so every key needs a matching lookUp position.
	 */
	public int getGroupCount()
	{
		return myData.size();
	}

	public long getGroupId(int groupPosition)
	{
		return 0;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,	ViewGroup parent)
	{
		// The header shows the chapter name stored at this position.
		String headerTitle = lookUp.get(groupPosition);
		View row = convertView;
		if (row == null)
		{
			LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = li.inflate(R.layout.viewer_epub_search_row_chapter, null);
		}

		TextView chapter = (TextView)row.findViewById(R.id.search_chapter);
		chapter.setText(headerTitle);
		return row;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * Recycles the oldest half first, then removes it from the front, because subList is a view
	 * that removals would change. For size 7, half is 3.
	 */
	public void recycleViewHalf() {
		int halfSize = (childRecycleList.size()) / 2;
		List<WeakReference<View>> recycleHalfList = childRecycleList.subList(0, halfSize);
		RecycleUtils.recursiveRecycle(recycleHalfList);
		// Clear and free all the memoised children in childRecycleList
		for (int i = 0; i < halfSize; i++) {
			childRecycleList.remove(0);
		}
	}

	public void recycleWrapperHalf() {
		int halfSize = (childWrapperRecycleList.size()) / 2;
		List<WeakReference<SearchLitViewWrapper>> recycleWrapperHalfList = childWrapperRecycleList.subList(0, halfSize);
		// Clear and free all the wrapper fields 
		freeWrapperFields(recycleWrapperHalfList);
		for (int i = 0; i < halfSize; i++) {
			childWrapperRecycleList.remove(0);
		}
	}

	/**
	 * Passes every SearchLitViewWrapper reference in the List on to
	 * freeWrapperFields(WeakReference).
	 * 
	 * @param searchLitViewWrapperList the wrapper references to free
	 */
	private void freeWrapperFields(List<WeakReference<SearchLitViewWrapper>> searchLitViewWrapperList) {
		for (WeakReference<SearchLitViewWrapper> w : searchLitViewWrapperList) {
			freeWrapperFields(w);
		}
	}

	private void freeWrapperFields(WeakReference<SearchLitViewWrapper> slvw) {
		Field[] fields = slvw.getClass().getFields();
		for (Field f : fields) {
		}
	}

	/**
	 * Recycles every tracked row, then empties both lists in pairs using childRecycleList's size.
	 * This works because getChildView adds to both lists together.
	 */
	public void recycleAllRemove() {
		if ((childRecycleList != null) && (childWrapperRecycleList != null)) {		
			RecycleUtils.recursiveRecycle(childRecycleList);			
					int size = childRecycleList.size();
					for (int i=0; i<size; i++)
					{
						freeWrapperFields(childWrapperRecycleList.get(0));
						childWrapperRecycleList.remove(0);
						childRecycleList.remove(0);
					}				
		}
	}

	/**
	 * Holder kept in a row's tag; it finds each TextView on first use and caches it.
	 */
	public class SearchLitViewWrapper {
		// base view
		View view;
		// views
		TextView tvChapter;
		TextView tvSearchResultText;
		TextView tvPercentage;

		SearchLitViewWrapper(View base) {
			this.view = base;
		}

		TextView getPercentage() {
			if (tvPercentage == null)
				tvPercentage = (TextView) view.findViewById(R.id.tvPercentage);
			return tvPercentage;
		}

		TextView getSearchResultText() {
			if (tvSearchResultText == null)
				tvSearchResultText = (TextView) view.findViewById(R.id.tvSearchResultText);
			return tvSearchResultText;
		}
	}

	@Override
	public void clear() {

			if (myData != null)
				myData.clear();
			if (lookUp != null)
				lookUp.clear();
			if (childRecycleList != null)
				childRecycleList.clear();
			if (childWrapperRecycleList != null)
				childWrapperRecycleList.clear();
			if (mSearchList != null)
				mSearchList.clear();
			mLastIndex = 0;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	@Override
	public void clearPages() {
		
		if (mSearchList != null)
		for (SearchResult res : mSearchList)
		{
			res.setPage(-1);
		}
		mLastIndex = 0;
		if (myData != null)
			myData.clear();
		if (lookUp != null)
			lookUp.clear();			
	}
}
