/*
 * Compound view that inflates a product image layout into itself and exposes the web image and its
 * frame, rank, series and premium tag views as public fields for callers to fill.
 */
package com.sec.readershub2.store.component.contentimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.readershub2.store.R;
import com.sec.widget.WebImageView.WebImageView;

public class ContentImageView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;

    public WebImageView wivProduct;
    public ImageView ivNewspaperFrame;
    public ImageView ivRankTag;
    public ImageView ivSeriesTag;
    public ImageView ivPremiumTag;

    public ContentImageView(Context context) {
        super(context);
        initLayout();
    }

    public ContentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Both constructors call this. Inflating with this as root attaches the layout's children
     * directly, and findViewById returns null for any id missing from that layout.
     */
    private void initLayout() {
        context = getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_contents_image_list, this);
        wivProduct = (WebImageView) findViewById(R.id.wiv_list_title_image);
        ivNewspaperFrame = (ImageView) findViewById(R.id.iv_list_newspaper_frame_image);
        ivRankTag = (ImageView) findViewById(R.id.iv_list_rank_image);
        ivSeriesTag = (ImageView) findViewById(R.id.iv_list_series_image);
        ivPremiumTag = (ImageView) findViewById(R.id.iv_list_premium_image);
    }

}
