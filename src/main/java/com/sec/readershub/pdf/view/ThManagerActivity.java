/*
 * Shows a grid of page thumbnails read from files under the unzip directory passed in the intent.
 * onCreate builds the file path list, binds it to the grid, restores the saved position and book
 * title from DataStorage, and then sets the column layout for the current orientation. Tapping a
 * cell stores its position under "CurrentLocation" and closes the screen. Thumbnail updates redraw
 * only the matching cell when it is on screen.
 */
package com.sec.readershub.pdf.view;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.thumbnailmanager.IThumbnailsUpdateListener;
import com.sec.readershub.common.model.DataStorage;
import com.sec.readershub.pdf.model.ThumbnailsPreviewAdapter;

import java.util.ArrayList;

public class ThManagerActivity extends BaseActivity implements IThumbnailsUpdateListener {

	protected static final String TAG = ThManagerActivity.class.getSimpleName();

	/**
	 * Taken from the "thumbnailCount" extra. When the extra is absent it is 0, which leaves the
	 * path list empty.
	 */
	private int mThumbnailCount;

	private GridView mGridView;
	private TextView mTextView;
	private ThumbnailsPreviewAdapter mAdapter;

	private String mUnzipDir;
	private ArrayList<String> mThumbnailStringList = new ArrayList<String>();

	/**
	 * Stores the tapped position under "CurrentLocation" in DataStorage before finishing, so the
	 * chosen position is left there.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			DataStorage.getInstance().storeData("CurrentLocation", position);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.th_manager_main_view_pdf);

		mUnzipDir = getIntent().getStringExtra("UnzipDir");
		mThumbnailCount = getIntent().getIntExtra("thumbnailCount", 0);

		// The path list must be filled before initializeUI hands it to the adapter.
		getThumbnailList();

		initializeUI();

		// Runs after initializeUI because it needs mGridView to be set.
		changeLayout(OrientationManager.isLandscape(this));

		setTitle("");
	}
	
	private void getThumbnailList() {
		// Pages are numbered from 1. With a count of 3 and directory D, this yields
		// D/preview/thumb_1.cover through D/preview/thumb_3.cover.
		for(int i = 1; i <= mThumbnailCount; i++) {
			mThumbnailStringList.add(mUnzipDir + "/preview/" + "thumb_" + i + ".cover");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(OrientationManager.isLandscape(this));
	}

	private void changeLayout(boolean isLand) {
		// Landscape uses four columns with 25dp horizontal gaps and portrait uses two with 50dp
		// gaps. Every spacing and width is converted from dp to pixels.
		if (isLand) {
			mGridView.setNumColumns(4);
			mGridView.setVerticalSpacing(ResolutionSettingUtil.DpToPixel(12));
			mGridView.setHorizontalSpacing(ResolutionSettingUtil.DpToPixel(25));
			mGridView.setColumnWidth(ResolutionSettingUtil.DpToPixel(122));
		} else {
			mGridView.setNumColumns(2);
			mGridView.setVerticalSpacing(ResolutionSettingUtil.DpToPixel(12));
			mGridView.setHorizontalSpacing(ResolutionSettingUtil.DpToPixel(50));
			mGridView.setColumnWidth(ResolutionSettingUtil.DpToPixel(122));
		}
	}

	private void initializeUI() {
		
		mGridView = (GridView) findViewById(R.id.th_manager_gridview);

		mAdapter = new ThumbnailsPreviewAdapter(this, mGridView, mThumbnailStringList);
		if (mAdapter.getCount() == 0) {
			// We do not have any thumbnails cached, so exit now.
			finish();
		}
		
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mItemClickListener);
		
		// The position defaults to 0 and is written back under the same key before the grid
		// scrolls to it.
		int position = (Integer)DataStorage.getInstance().acquireData("CurrentLocation", 0);
		DataStorage.getInstance().storeData("CurrentLocation", position);
		mGridView.setSelection(position);
		String srcTitle;
		try {
			// A non-string value under "BookTitle" falls back to an empty title, which is then
			// stored back.
			srcTitle = (String) DataStorage.getInstance().acquireData("BookTitle", 0);
		} catch (ClassCastException e) {
			Log.v(TAG, "ClassCastException");
			srcTitle = "";
		}
		DataStorage.getInstance().storeData("BookTitle", srcTitle);
		mTextView = (TextView)findViewById(R.id.th_manager_textview);
		mTextView.setText(srcTitle);
	}

	@Override
	public void OnThumbnailsUpdate(final int pageNumber, final Bitmap th) {
		if (th == null) {
			return;
		}

		final int firstItem = mGridView.getFirstVisiblePosition();
		final int lastItem = mGridView.getLastVisiblePosition();

		// Only on-screen cells are touched. With positions 10 to 17 visible, pageNumber 12 updates
		// child 2 and pageNumber 20 is ignored.
		if (pageNumber >= firstItem && pageNumber <= lastItem) {
			// Child views are indexed relative to the first visible position
			final ImageView iv = (ImageView) mGridView.getChildAt(pageNumber - firstItem);
			// If there is no child at that index, the whole grid is redrawn instead.
			if (iv != null) {
				iv.setImageBitmap(th);
				Rect iconRect = new Rect();
				iv.getDrawingRect(iconRect);
				// Invalidating only the cell's drawing rect redraws that thumbnail alone.
				mGridView.invalidateChild(iv, iconRect);
			} else {
				mGridView.invalidateViews();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
