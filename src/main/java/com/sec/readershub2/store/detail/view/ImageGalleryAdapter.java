/*
 * Supplies screenshot cells for an image gallery. The item count is the image count given at
 * construction. Each new cell is an ImageGalleryItemView built from the shared URL string, its
 * position, the gallery and the owning ImageGalleryView.
 */
package com.sec.readershub2.store.detail.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class  ImageGalleryAdapter extends BaseAdapter {
	
	private Context context; // Context
	private int screenShotImgCnt = 0;
	private String screenShotImgUrl = null;
	private ImageGalleryItemView item;
	private ImageGalleryView parentView = null;
	
	public ImageGalleryAdapter(Context context, int imgCnt, String imgUrl, ImageGalleryView parentView){
		this.context = context;
		this.screenShotImgCnt = imgCnt;
		this.screenShotImgUrl = imgUrl;
		this.parentView = parentView;
	}

	@Override
	public int getCount() {
		return screenShotImgCnt;
	}

	@Override
	public Integer getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Only a new view receives pos. A recycled convert view is cast and returned unchanged. The
	 * item field holds whichever view was returned last.
	 */
	@Override
	public View getView(int pos, View convert, ViewGroup gallery) { 
		if(convert == null) {
			item = new ImageGalleryItemView(context, screenShotImgCnt, screenShotImgUrl, pos, gallery, parentView);
		} else {
			item = (ImageGalleryItemView)convert;
		}
		
		return item;
	}

}
