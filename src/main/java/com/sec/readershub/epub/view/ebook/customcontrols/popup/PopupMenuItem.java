/*
 * Holds one menu button's title, optional click listener and enabled flag, which PopupMenu copies
 * onto a new button each time it builds the menu.
 */
package com.sec.readershub.epub.view.ebook.customcontrols.popup;

import android.view.View;

public class PopupMenuItem {
    private String title = "PopupMenuItem";
    /**
     * When null, the built button gets no listener.
     */
    private View.OnClickListener listener = null;
    /**
     * Enabled by default; false shows the button disabled.
     */
    private boolean isEnabled = true;

    public PopupMenuItem(String title) {
        this.title = title;
    }

    public PopupMenuItem(String title, View.OnClickListener listener) {
        this.title = title;
        this.listener = listener;
    }

    public View.OnClickListener getOnClickListener() {
        return listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

}
