/*
 * A plain holder of public view references for one list row, with no logic of its own; most views
 * have a twin with the _sub suffix, so one holder carries two parallel sets of views.
 */
package com.sec.readershub.common.model.allnote;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.common.view.allnote.PageNumTextView;

public class NoteListviewHolderItem {
	public LinearLayout mRoot;
	public TextView mPage;
	public ImageView mImgCover;
	public TextView mRecord;
	public ImageView mSeperator;
	public PageNumTextView mRightContents;
	public ImageView mSort;
	
	/**
	 * The _sub set has no separator field, so code filling it must not expect one.
	 */
	public LinearLayout mRoot_sub;
	public TextView mPage_sub;
	public ImageView mImgCover_sub;
	public TextView mRecord_sub;
	public PageNumTextView mRightContents_sub;
	public ImageView mSort_sub;
}
