/*
 * Callback the edit fields here call on a back-key press; its boolean is returned as whether the
 * event was handled.
 */
package com.sec.readershub.epub.view.ebook.customcontrols;

import android.widget.EditText;

public interface BackKeyInEditTextListener {
    public boolean onBack(EditText edit); 
}
