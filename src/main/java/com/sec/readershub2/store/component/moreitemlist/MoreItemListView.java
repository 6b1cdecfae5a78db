/*
 * ListView that accepts only a MoreItemListAdapter and listens to it, showing the loading footer
 * while more items may come and removing it when none remain. setLoadingView must be called first,
 * or no footer is ever shown.
 */
package com.sec.readershub2.store.component.moreitemlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MoreItemListView extends ListView implements MoreItemListAdapter.IHasMoreItemsListener {
	
	private View listFooter;
	private MoreItemListAdapter adapter;
	private boolean footerViewAttached;

	public MoreItemListView(Context context) {
		super(context);
		initLayout();
	}

	public MoreItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public MoreItemListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}
	
	private void initLayout() {
		listFooter = null;
		footerViewAttached = false;
	}
	
	public void setLoadingView(View listFooter) {
		this.listFooter = listFooter;
	}
	
	public View getLoadingView(){
		return listFooter;
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {

		// null also fails instanceof, so setAdapter(null) throws too.
		if( !(adapter instanceof MoreItemListAdapter) ) {
			
			throw new IllegalArgumentException(MoreItemListAdapter.class.getSimpleName()
					+ " must use adapter of type " 
					+ MoreItemListAdapter.class.getSimpleName());
		}
	
		// Detaches this view from the previous adapter so it no longer toggles the footer here.
		if(this.adapter != null)
			this.adapter.setHasMoreItemsListener(null);
		
		this.adapter = (MoreItemListAdapter) adapter;
		((MoreItemListAdapter) adapter).setHasMoreItemsListener(this);
		
		// Adding a footer before super.setAdapter makes ListView wrap the adapter in a
		// header/footer wrapper, so listFooter can be added and removed later; the dummy is
		// removed at once.
		View dummy = new View(getContext());
		super.addFooterView(dummy);
		super.setAdapter(adapter);
		super.removeFooterView(dummy);
	}
	
	@Override
	public MoreItemListAdapter getAdapter() {
		// Returns the raw adapter rather than the wrapper ListView uses internally.
		return adapter;
	}
	
	@Override
	public void noMoreItems() {
		if(listFooter != null)
			removeFooterView(listFooter);
		footerViewAttached = false;
	}
	
	@Override
	public void mayHaveMoreItems() {
		
		// footerViewAttached keeps the footer from being added twice when this is called
		// repeatedly.
		if(!footerViewAttached && listFooter != null) {
		
			addFooterView(listFooter);
			
			try {
				// Blocks the calling thread for 100 ms before the adapter is told to refresh.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			};
			
			adapter.notifyDataSetChanged();
			footerViewAttached = true;
		}
	}
	
	/**
	 * Reports whether the footer is attached, not whether it is currently on screen.
	 */
	public boolean isLoadingViewVisible(){
		return footerViewAttached;
	}
}
