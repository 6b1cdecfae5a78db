/*
 * A SeekBar that paints itself from bitmaps. It draws a background strip scaled to a size taken
 * from dimension resources, then a row of small dots across that strip. On top it draws a thumb
 * bitmap placed from progress, and, while the hover flag is set, a nine-patch drawable over the
 * whole view. The constructor reads the thumb and background resources from theme attributes, and
 * the two theme setters swap the thumb, hover drawable and background before invalidating. onDraw
 * does all drawing itself and never calls super.
 */
package com.sec.readershub.common.view.toolbar.bottomtoolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.samsung.common.bitmap.BitmapUtils;
import com.sec.readershub.R;

public class CustomSeekBar extends SeekBar {
    protected int currX = 0;
    protected int backgroundWidth = 0;
    protected int backgroundHeight = 0;
    protected int backgroundDotEdge = 0;
    protected int leftDotsMargin = 0;
    protected int distanceBetweenDots = 0;
    /**
     * Negative on purpose: backgroundWidth + thumbOffset * 2 makes the strip 4 pixels narrower,
     * and drawing it at 0 - thumbOffset shifts it 2 pixels right, so the strip is inset 2 pixels
     * on each side.
     */
    protected int thumbOffset = -2;

    private boolean isHover = false;

    protected Bitmap background;
    protected Bitmap backgroundDot;
    protected Bitmap thumb;
    /**
     * Resource id of the nine-patch overlay; it stays 0 until setHover(int) or a theme setter
     * assigns it, and the overlay is only drawn while isHover is true.
     */
    protected int hover;

    protected Paint paint = new Paint();

    private int mBackgroundResource;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices 27 and 26 of the Themes styleable; the default drawables are used when the theme
        // doesn't set them.
        TypedArray a = context.getTheme().obtainStyledAttributes(R.styleable.Themes);
        int thumbResId = a.getResourceId(27, R.drawable.ebook_viewer_scrollbox_point);
        int backgroundResId = a.getResourceId(26, R.drawable.ebook_viewer_scrollbox);
        a.recycle();

        mBackgroundResource = backgroundResId;

        thumb = BitmapFactory.decodeResource(getResources(), thumbResId);
        backgroundHeight = (int) getResources().getDimension(R.dimen.com_samsung_ebook_reader_views__CustomSeekBar__backgroundHeigh);
        backgroundDotEdge = (int) getResources().getDimension(R.dimen.com_samsung_ebook_reader_views__CustomSeekBar__backgroundDotEdge);
        leftDotsMargin = (int) getResources().getDimension(R.dimen.com_samsung_ebook_reader_views__CustomSeekBar__leftDotsMargin);
        distanceBetweenDots = (int) getResources().getDimension(R.dimen.com_samsung_ebook_reader_views__CustomSeekBar__distanceBetweenDots);

        backgroundWidth = (int) getResources().getDimension(R.dimen.reader_control__fast_navigation_panel_seek_bar__landscape_layout_width);
        backgroundWidth = backgroundWidth + thumbOffset * 2;
        // Must come after backgroundWidth and backgroundHeight are set, because the bitmap is
        // scaled to them.
        prepareBackgroundResource(mBackgroundResource);

        backgroundDot = BitmapFactory.decodeResource(getResources(),
                R.drawable.ebook_viewer_scrollbox_dot);
        // The dot is scaled to a square with sides of backgroundDotEdge pixels.
        backgroundDot = Bitmap.createScaledBitmap(backgroundDot, backgroundDotEdge,
                backgroundDotEdge, true);

    }

    /**
     * Rebuilds the background from the id stored in the constructor, not from any id passed later
     * to setBackgroundResource, and does not invalidate.
     */
    public void setBackgroundWidth() {
        backgroundWidth = (int) getResources().getDimension(R.dimen.reader_control__fast_navigation_panel_seek_bar__landscape_layout_width);

        backgroundWidth = backgroundWidth + thumbOffset * 2;

        prepareBackgroundResource(mBackgroundResource);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Centred vertically in the view.
        canvas.drawBitmap(background, 0 - thumbOffset, getHeight() / 2 - background.getHeight() / 2, paint);
        /**
         * Adds dots to SeekBar background
         */
        for (int i = leftDotsMargin; i < background.getWidth()
                - backgroundDot.getWidth(); i += distanceBetweenDots + backgroundDot.getWidth()) {
            // Dots start at leftDotsMargin and advance by the gap plus one dot width while a full
            // dot still fits on the background; for example, margin 10, dot 4 and gap 6 give x =
            // 10, 20, 30 and so on.
            canvas.drawBitmap(backgroundDot, i, getHeight() / 2 - backgroundDot.getHeight() / 2,
                    paint);
        }
        if (thumb != null) {
            // Uses the view width, not the background width; for example, width 300, thumb 20,
            // progress 50 of 100 gives (280 * 50) / 100 = 140.
            currX = (int) ((float) ((getWidth() - thumb.getWidth()) * getProgress()) / getMax());
            canvas.drawBitmap(thumb, currX, getHeight() / 2 - thumb.getHeight() / 2, paint);
        }

        if (isHover) {
            // Loaded again on every draw while hovering; the cast requires the hover resource to
            // be a nine-patch.
            NinePatchDrawable drawble = (NinePatchDrawable) getResources().getDrawable(
                    hover);
            if (drawble != null) {
                drawble.setBounds(0, 0, getWidth(), getHeight());
                drawble.draw(canvas);
            }
        }
    }

    public synchronized void setThumb(int resourceId) {
        thumb = BitmapFactory.decodeResource(getResources(), resourceId);

        invalidate();
    }

    public synchronized void setHover(int resourceId) {
        hover = resourceId;

        invalidate();
    }

    @Override
    public synchronized void setBackgroundResource(int resourceId) {
        // Scales the new image to the current background size and skips super, so the View's own
        // background is left as is.
        prepareBackgroundResource(resourceId);
        invalidate();
    }

    private void prepareBackgroundResource(int resourceId) {

        // The decoded full-size bitmap is only needed for scaling and is recycled once the scaled
        // copy exists.
        Bitmap temp = BitmapFactory.decodeResource(getResources(), resourceId);
        background = Bitmap.createScaledBitmap(temp, backgroundWidth, backgroundHeight, false);
        BitmapUtils.recycle(temp);
    }

    public boolean isHover() {
        return isHover;
    }

    /**
     * @param isHover the isHover to set
     */
    public void setHover(boolean isHover) {
        // No invalidate here, so a change shows at the next draw.
        this.isHover = isHover;
    }

    public void setCommonTheme(Activity activity){
        TypedArray a = activity.getTheme().obtainStyledAttributes(R.styleable.Themes);
        // Index 19 here, while the constructor reads index 26 for the background.
        int backgroundResId = a.getResourceId(19, R.drawable.ebook_viewer_scrollbox);
        a.recycle();

        setThumb(R.drawable.ebook_viewer_scrollbox_point);
        setHover(R.drawable.focus_publishing);
        this.setBackgroundResource(backgroundResId);
    }

    public void setBlackTheme(Activity activity){
        TypedArray a = activity.getTheme().obtainStyledAttributes(R.styleable.Themes);
        // Index 35 with a dark default; the thumb switches to the black variant.
        int backgroundResId = a.getResourceId(35, R.drawable.ebook_viewer_scrollbox_dark);
        a.recycle();
        setThumb(R.drawable.ebook_viewer_scrollbox_point_black);
        setHover(R.drawable.focus_publishing);
        this.setBackgroundResource(backgroundResId);
    }

}
