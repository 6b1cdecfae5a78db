/*
 * List header row that inflates a layout holding one text view and shows a title in it;
 * initConvertView retitles a recycled instance instead of inflating again.
 */
package com.sec.readershub.epub.view.ebook.reader.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sec.readershub.R;

public class TabViewListHeader extends FrameLayout {

    private Context context;
    private TextView text;

    public TabViewListHeader(final Context curContext, final String title) {
        super(curContext);
        initControls(curContext);
        text.setText(title);
    }

    public TabViewListHeader initConvertView(String title) {
        text.setText(title);
        return this;
    }

    /**
     * Inflates into this frame, so the text view lookup must follow the inflate call.
     */
    private void initControls(final Context curContext) {

        context = curContext;

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.library_list_header, this);

        text = (TextView)this.findViewById(R.id.library_list_header_text);
    }
}
