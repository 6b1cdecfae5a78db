/*
 * Adapter base class that asks for the next page when the last row is drawn. Subclasses supply
 * rows through getItemView and load data in onNextItemsRequested. They then call
 * notifyMayHaveMoreItems or notifyNoMoreItems, which re-arm or stop loading and tell the listener,
 * normally MoreItemListView.
 */
package com.sec.readershub2.store.component.moreitemlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class MoreItemListAdapter extends BaseAdapter {
	
	/**
	 * Set while a page request is outstanding, so repeated draws of the last row don't fire more
	 * requests; both notify methods clear it.
	 */
	private boolean itemsLoadingFlag = false;
	/**
	 * Starts false, so nothing is requested until notifyMayHaveMoreItems has been called once.
	 */
	private boolean automaticNextItemsLoading = false;
	public interface IHasMoreItemsListener{
		
		public void noMoreItems();
		
		public void mayHaveMoreItems();
	}
	
	private IHasMoreItemsListener hasMoreItemsListener;
	public interface INextItemsListener {
		
		public void onNextItemsRequested();
	}
	
	public void setHasMoreItemsListener(IHasMoreItemsListener hasMoreItemsListener) {
		
		this.hasMoreItemsListener = hasMoreItemsListener;
	}
	
	public abstract View getItemView(int position, View convertView, ViewGroup parent);
	protected void onNextItemsRequested() {}
	
	/**
	 * Final, so the last-row check can't be bypassed by subclasses.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View res = getItemView(position, convertView, parent);
		
		// Example: with 20 rows, drawing position 19 fires one request; further draws of row 19 do
		// nothing until a notify call clears the flag.
		if(position == getCount() -1 && automaticNextItemsLoading && !itemsLoadingFlag) {
			itemsLoadingFlag = true;
			onNextItemsRequested();
		}
		return res;
	}
	
	public void notifyNoMoreItems() {
		
		automaticNextItemsLoading = false;
		itemsLoadingFlag = false;
		if(hasMoreItemsListener != null)
			hasMoreItemsListener.noMoreItems();
	}
	public void notifyMayHaveMoreItems() {
		
		automaticNextItemsLoading = true;
		itemsLoadingFlag = false;
		if(hasMoreItemsListener != null)
			hasMoreItemsListener.mayHaveMoreItems();
	}

}
