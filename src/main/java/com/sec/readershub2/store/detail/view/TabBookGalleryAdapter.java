/*
 * Supplies screenshot items for a gallery, one item per screenshot counted in detailDataVO, and
 * builds a portrait or landscape item view to match the current orientation state. Not every bound
 * item fetches its image: only the current position or a position recorded in loadList gets
 * loadImage. A caller moves the selection with setCurPosition, and the download for that position
 * starts at the next getView for it. isLoadedItem lets the caller ask whether a position was
 * already recorded.
 */
package com.sec.readershub2.store.detail.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sec.readershub2.store.common.engine.util.OrientationEngine;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.widget.WebImageView.WebImageView;

import java.util.ArrayList;

public class TabBookGalleryAdapter extends BaseAdapter {
    private Context context;
    private DetailDataVO detailDataVO;
    /**
     * Index whose item loads on binding. Both constructors start it at 0, so the first screenshot
     * loads without any setCurPosition call.
     */
    private int curPosition = -1;
    private WebImageView.IWebImageListener listener;
    /**
     * Positions requested so far. The list only grows, so an item once selected loads its image
     * every time it is rebound. Duplicates may be added, which contains() tolerates.
     */
    private ArrayList<Integer> loadList;

    public TabBookGalleryAdapter(Context context, DetailDataVO detailDataVO) {
        this.context = context;
        this.detailDataVO = detailDataVO;

        curPosition = 0; // support first item image load

        loadList = new ArrayList<Integer>();
        loadList.add(curPosition);

        listener = null;
    }

    public TabBookGalleryAdapter(Context context, DetailDataVO detailDataVO,
            WebImageView.IWebImageListener pListener) {
        this.context = context;
        this.detailDataVO = detailDataVO;

        curPosition = 0; // support first item image load

        loadList = new ArrayList<Integer>();
        loadList.add(curPosition);

        listener = pListener;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // Both orientation states give the same screenshot count. Any other state from
        // OrientationEngine leaves the count at 0, so the gallery shows no items.
        int cnt = 0;

        // 1: portrait, 2: landscape
        switch (OrientationEngine.getOrientationState(context)) {
            case 1:
                cnt = detailDataVO.screenShotImgCnt.intValue();
                break;
            case 2:
                cnt = detailDataVO.screenShotImgCnt.intValue();
                break;
            default:
                break;
        }

        return cnt;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Integer getItem(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is cast to the item class of the current orientation and rebound
        // with initData, so a later loadImage fetches the URL for the new position.
        switch (OrientationEngine.getOrientationState(context)) {
            case 1:
                if (convertView == null) {
                    convertView = new TabBookGalleryItemViewPort(context,
                            position, detailDataVO, listener);
                } else {
                    // reuse the existing view for the new position
                    ((TabBookGalleryItemViewPort) convertView).initData(position);
                }

                // Example: after setCurPosition(3), loadList is [0, 3], so items 0 and 3 load
                // images while item 2 is bound without starting a download.
                if (curPosition == position
                        || loadList.contains(position) == true) {
                    ((TabBookGalleryItemViewPort) convertView).loadImage();
                }

                break;

            case 2:
                if (convertView == null) {
                    convertView = new TabBookGalleryItemViewLand(context,
                            position, detailDataVO, listener);
                } else {
                    // reuse the existing view for the new position
                    ((TabBookGalleryItemViewLand) convertView).initData(position);
                }

                if (curPosition == position
                        || loadList.contains(position) == true) {
                    ((TabBookGalleryItemViewLand) convertView).loadImage();
                }
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Records the position as well as making it current, so it keeps loading after the selection
     * moves on. No download starts here; it starts when getView next binds this position.
     */
    public void setCurPosition(int position) {
        curPosition = position;
        loadList.add(position);
    }

    // if exist image, return true;
    public boolean isLoadedItem(int position) {
        // True for the initial position 0 and for any position passed to setCurPosition; it does
        // not tell whether a download has finished.
        return loadList.contains(position);
    }
}
