/*
 * Shows one screenshot in a portrait layout. The view inflates its layout, looks up the image
 * view, attaches a load listener and, when loadImage is called, requests the screenshot URL for
 * its position. A recycled view is pointed at another position with initData, after which
 * loadImage fetches that position's image. Without a supplied listener, a default one stretches a
 * loaded image to fill the view or shows a fallback book image when loading fails.
 */
package com.sec.readershub2.store.detail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.CommonEngine;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.widget.WebImageView.WebImageView;

public class TabBookGalleryItemViewPort extends RelativeLayout {

    /**
     * Index given to CommonEngine.getSequentialUrl to pick this item's screenshot URL; each
     * initData call overwrites it.
     */
    private int mPos; // for sequential url info.
    private DetailDataVO detailDataVO;
    private WebImageView wivComicScreenShotImg;
    private Context context;
    /**
     * Null after the three-argument constructor, in which case initData attaches the default
     * listener.
     */
    private WebImageView.IWebImageListener listener = null;

    public TabBookGalleryItemViewPort(Context context, int pos,
            DetailDataVO detailDataVO, WebImageView.IWebImageListener pListener) {
        super(context);
        this.context = context;
        this.mPos = pos;
        this.detailDataVO = detailDataVO;
        this.listener = pListener;
        // Inflation has to come first, since initData searches the inflated layout for the image
        // view.
        initLayout();
        initData(mPos);
    }

    public TabBookGalleryItemViewPort(Context context, int pos,
            DetailDataVO detailDataVO) {
        super(context);
        this.context = context;
        this.mPos = pos;
        this.detailDataVO = detailDataVO;
        initLayout();
        initData(mPos);
    }

    private void initLayout() {
        LayoutInflater infService = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The inflated children are attached to this RelativeLayout, so findViewById on this view
        // reaches them.
        infService.inflate(R.layout.tab_book_gallery_item_view_port, this, true);
    }

    public void initData(int pos) {
        mPos = pos;

        // Repeated on each rebind, so the field and listener are set before loadImage uses them.
        wivComicScreenShotImg = (WebImageView) findViewById(
                R.id.wiv_comic_screen_shot_img);

        // use the given listener, or a default one that shows a fallback image on failure
        wivComicScreenShotImg.setWebImageListner(
                (listener != null) ? listener
                        : new WebImageView.IWebImageListener() {

                            @Override
                            public void onWebImageLoaded(View view,
                                    int nResultCode) {
                                // A code of 0 is the only success case; any other code swaps in
                                // the fallback drawable.
                                if (nResultCode == 0) {
                                    ((WebImageView) view)
                                            .setScaleType(ImageView.ScaleType.FIT_XY);
                                } else {
                                    ((WebImageView) view).setImageResource(
                                            R.drawable.detail_default_books);
                                }

                            }
                        });

    }

    public void loadImage() {
        // The small progress drawable is shown during the download; the URL depends on the mPos
        // last set by initData.
        wivComicScreenShotImg.setWebAsyncImage(CommonEngine.getSequentialUrl(
                detailDataVO.screenShotImgUrl, mPos),
                R.drawable.tw_widget_progressbar_small_holo_light);
    }

}
