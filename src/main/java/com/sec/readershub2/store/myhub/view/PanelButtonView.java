/*
 * Clickable panel button made of an inflated layout with one inner image. The frame and the inner
 * image each take their own drawable: setPanelButtonBackgroundImage sets this view's background,
 * and setPanelButtonInterImage sets the inner ImageView's background.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.readershub2.store.R;

public class PanelButtonView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;

    private ImageView ivImage;

    public PanelButtonView(Context context) {
        super(context);
        initLayout();
    }

    public PanelButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        context = getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mypage_panel_button_view, this);

        ivImage = (ImageView) findViewById(R.id.iv_panel_button_image);

        // Registering a listener also marks the view clickable, so it receives touches and shows
        // its pressed state.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setPanelButtonBackgroundImage(int resource) {
        setBackgroundResource(resource);
    }

    /**
     * The drawable goes on the ImageView's background, not its image source.
     */
    public void setPanelButtonInterImage(int resource) {
        ivImage.setBackgroundResource(resource);
    }
}
