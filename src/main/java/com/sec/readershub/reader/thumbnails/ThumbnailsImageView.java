/*
 * Shows a page thumbnail image and draws its page number centered near the bottom edge.
 * setPageNumber stores the number as text, and onDraw paints it over the image, raised by the
 * configured padding. On devices reporting the hovering UI feature, hovering over the view opens a
 * popup. The popup takes the page's thumbnail from the shared thumbnail manager and shows it at
 * one and a half times its size.
 */
package com.sec.readershub.reader.thumbnails;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HoverPopupWindow;
import android.widget.ImageView;

import com.samsung.common.reflect.ReflectHelper;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.thumbnailmanager.ThumbnailsManager;

public class ThumbnailsImageView extends ImageView {

    /**
     * Stays "none" until setPageNumber is called.
     */
    private String mPageNumber = "none";

    private Paint mPagePaint = new Paint();

    private int sizeOfTextRectangleUnderThumbnail;

    private int paddingForTextUnderThumbnail;

    public ThumbnailsImageView(Context context) {
        super(context);
        
        mPagePaint.setDither(true);
        mPagePaint.setColor(Color.BLACK);
        mPagePaint.setStyle(Paint.Style.FILL);
        // 16 dp converted to pixels so the label keeps the same physical size across screen
        // densities.
        mPagePaint.setTextSize(ResolutionSettingUtil.DpToPixel(16));
        mPagePaint.setTextAlign(Paint.Align.CENTER);
        mPagePaint.setAntiAlias(true);
        mPagePaint.setFakeBoldText(true);
        
        if (context.getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui")) {
            initHover();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas != null) {
            mPagePaint.setColor(Color.BLACK);
            // The y value is the text baseline, so the padding sets how far the baseline sits
            // above the bottom edge; with height 200 and padding 10 the number is drawn at y 190.
            canvas.drawText(mPageNumber, (float) (this.getWidth()/2), (float)(this.getHeight() - paddingForTextUnderThumbnail), mPagePaint);
        }
    }

    public void setPageNumber(int number) {
        mPageNumber = "" + number;
    }
    
    /**
     * Created on the first hover that finds a thumbnail and reused afterwards, so its size is
     * fixed by that first bitmap.
     */
    ImageView hoverImageView;
    private void initHover() {
        // HoverPopupWindow specific code begins
        if (CommonApplication.isHoverPopupWindowClass) { 
            // The popup type is set through reflection only when the hover popup class is reported
            // present.
            ReflectHelper.invokeIfPresent(this, "setHoverPopupType", 3); 
        } 
        HoverPopupWindow hoverPopupWindow = (HoverPopupWindow) ReflectHelper.invokeIfPresent(this, "getHoverPopupWindow");
        // With no popup window there is nothing to configure, so no listener is attached.
        if (hoverPopupWindow == null) {
            return;
        }
        hoverPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        hoverPopupWindow.setHoverPopupListener(new HoverPopupWindow.HoverPopupListener() {
            @Override
            public boolean onSetContentView(View parentView, HoverPopupWindow popupWindow) {
                int p;
                try {
                  // Page numbers are kept as text; a non-numeric value such as the initial "none"
                  // produces no popup.
                  p = Integer.parseInt(mPageNumber);
                }
                catch (NumberFormatException e) {
                    return false;
                }
                
                // Thumbnails are indexed from zero while page numbers start at one, so page 5
                // reads thumbnail 4.
                Bitmap b = ThumbnailsManager.getInstance().GetThumbnail(p-1);
                if (b != null) {
                    if (null == hoverImageView) {
                        hoverImageView = new ImageView(getContext());
                        // Sized at 1.5 times the bitmap, so a 100 by 160 thumbnail gets a 150 by
                        // 240 view.
                        hoverImageView.setLayoutParams(new ViewGroup.LayoutParams((int)(b.getWidth() * 1.5), (int)(b.getHeight() * 1.5)));
                    }
                    hoverImageView.setImageBitmap(b);
                    popupWindow.setContent(hoverImageView);
                    return true;
                }
                return false;
            }
        });    
        // HoverPopupWindow specific code ends
    }

    public int getSizeOfTextRectangleUnderThumbnail() {
        return sizeOfTextRectangleUnderThumbnail;
    }

    public void setSizeOfTextRectangleUnderThumbnail(int sizeOfTextRectangleUnderThumbnail) {
        this.sizeOfTextRectangleUnderThumbnail = sizeOfTextRectangleUnderThumbnail;
    }

    public int getPaddingForTextUnderThumbnail() {
        return paddingForTextUnderThumbnail;
    }

    public void setPaddingForTextUnderThumbnail(int paddingForTextUnderThumbnail) {
        this.paddingForTextUnderThumbnail = paddingForTextUnderThumbnail;
    }
}
