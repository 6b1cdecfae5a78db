/*
 * Wraps a single text line inflated from a layout resource, used as the body of alert popups such
 * as the card error dialog.
 */
package com.sec.readershub2.store.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub2.store.R;

public class PopupCommonMessageView extends LinearLayout {

    // Objects
    private TextView tvMessage;

    // ///////////////////////////////////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////////////////////////////////////

    public PopupCommonMessageView(Context context) {
        super(context);
        initLayout();
    }

    // ///////////////////////////////////////////////////////////////////////
    // Methods
    // ///////////////////////////////////////////////////////////////////////

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the inflated layout a child of this view, so findViewById below
        // can find the message TextView.
        inflater.inflate(R.layout.popup_message_view, this, true);

        tvMessage = (TextView) findViewById(R.id.tv_popup_message);
    }

    public void setMessage(int message) {
        // The int overload takes a string resource id and resolves it before setting the text.
        String msg = getContext().getResources().getString(message);
        tvMessage.setText(msg);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

}
