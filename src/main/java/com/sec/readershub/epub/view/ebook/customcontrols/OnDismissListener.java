/*
 * Declares one callback, onDismiss, that takes nothing and returns nothing.
 */
package com.sec.readershub.epub.view.ebook.customcontrols;

public interface OnDismissListener {
    public void onDismiss();    
}
