/*
 * A side panel that inflates its preview layout into itself and binds one animated image view and
 * four text views. previewPage hands the bitmap to the image view and fills the text views from
 * its variable arguments in binding order, showing those that have text and hiding the rest.
 */
package com.sec.readershub.common.view.toolbar.bottomtoolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.view.CustomFontTextView;

public class PagePreview extends SidePanel {
    public static final int MAX_PAGE_SIZE = 200;
    private ImageViewWithAnimation imagePreview = null;
    /**
     * The array's runtime type is CustomFontTextView[], so each view stored into it in initialize
     * must be a CustomFontTextView, or Java throws ArrayStoreException.
     */
    private TextView[] aboutTextViews = new CustomFontTextView[4];

    public PagePreview(Context context) {
        super(context);
        initialize(context);
    }

    public PagePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PagePreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Every constructor calls this after the superclass constructor, so the child views exist
     * before any previewPage call.
     */
    void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.eu_page_preview_layout, this);

        imagePreview = (ImageViewWithAnimation) findViewById(R.id.preview_image);
        aboutTextViews[0] = (TextView)findViewById(R.id.book_name_text);
        aboutTextViews[1] = (TextView)findViewById(R.id.chapter_name_text);
        aboutTextViews[2] = (TextView)findViewById(R.id.st_name_writer);
        aboutTextViews[3] = (TextView)findViewById(R.id.key_words_text);
    }


    public void previewPage(Bitmap previewImage, String... previewStrings) {
        imagePreview.addBitmap(previewImage);
        for (int i = 0; i < aboutTextViews.length; i++){
            // Missing, null and empty strings are treated alike: previewPage(bmp, "A", null) shows
            // only the first view and clears and hides the other three. Strings past the fourth
            // are ignored.
            if(i < previewStrings.length && previewStrings[i] != null && !previewStrings[i].isEmpty()) {
                aboutTextViews[i].setText(previewStrings[i]);
                aboutTextViews[i].setVisibility(View.VISIBLE);
            }
            else{
                String text = "";
                aboutTextViews[i].setText(text);
                aboutTextViews[i].setVisibility(View.GONE);
            }
        }
    }
}
