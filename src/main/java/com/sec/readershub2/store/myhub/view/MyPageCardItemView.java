/*
 * A card row whose change and remove buttons get width limits that depend on screen orientation.
 * Each measure pass calls setButtonLayoutParam before the normal LinearLayout measuring; it picks
 * the portrait or landscape dp limits, converts them to pixels through resUtil, and applies them
 * to both buttons reached through holder. The buttons keep their own sizing until outside code
 * assigns holder.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub2.store.common.engine.util.OrientationEngine;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.common.model.CardVO;

public class MyPageCardItemView extends LinearLayout {

    public CardVO vo;

    public MyPageCouponItemHolder holder;

    private Context context;
    private LayoutInflater inflater;
    private ResolutionUtil resUtil;

    /**
     * Button width limits in dp: portrait allows 77 to 90 and landscape 107 to 150, converted to
     * pixels on every measure pass.
     */
    private final int MIN_WIDTH_FOR_PORTRAIT = 77;
    private final int MAX_WIDTH_FOR_PORTRAIT = 90;

    private final int MIN_WIDTH_FOR_LANDSCAPE = 107;
    private final int MAX_WIDTH_FOR_LANDSCAPE = 150;

    public static class MyPageCouponItemHolder {
        public TextView tvLine1;
        public TextView tvLine2;
        public TextView tvLine3;

        public Button btnChange;
        public Button btnRemove;

        public MyPageCouponItemHolder(View view) {
        }
    }

    public MyPageCardItemView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        context = getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Limits are reapplied on every measure, so a rotation takes effect the next time the view is
     * laid out; super.onMeasure then replaces the dimension set just before it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setButtonLayoutParam();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setButtonLayoutParam() {
        boolean bIsLandscapeMode;
        int maxpixels, minpixels;

        // Returns early while holder is still null, leaving the buttons untouched.
        if (holder == null) {
            return;
        }

        if (OrientationEngine.getOrientationState(context) == Configuration.ORIENTATION_LANDSCAPE) {
            bIsLandscapeMode = true;
        } else {
            bIsLandscapeMode = false;
        }

        if (bIsLandscapeMode) {
            maxpixels = resUtil.DpToPixel(MAX_WIDTH_FOR_LANDSCAPE);
            minpixels = resUtil.DpToPixel(MIN_WIDTH_FOR_LANDSCAPE);
        } else {
            maxpixels = resUtil.DpToPixel(MAX_WIDTH_FOR_PORTRAIT);
            minpixels = resUtil.DpToPixel(MIN_WIDTH_FOR_PORTRAIT);
        }

        // Both buttons get the same range so they stay equally sized in either orientation.
        holder.btnChange.setMaxWidth(maxpixels);
        holder.btnChange.setMinWidth(minpixels);

        holder.btnRemove.setMaxWidth(maxpixels);
        holder.btnRemove.setMinWidth(minpixels);
    }

    public void setData(CardVO vo) {

    }

}
