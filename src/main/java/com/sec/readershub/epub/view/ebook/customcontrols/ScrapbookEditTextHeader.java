/*
 * Plain edit field that offers back-key presses to an optional listener before the input method
 * sees them; the listener's boolean is returned as the handled flag.
 */
package com.sec.readershub.epub.view.ebook.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ScrapbookEditTextHeader extends EditText{
    private BackKeyInEditTextListener listener; 
    
    public ScrapbookEditTextHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Key-up events, other keys, and any key when no listener is set go through the normal
        // EditText path.
        if(KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN && listener != null){
            return listener.onBack(this);
        }
        return super.dispatchKeyEventPreIme(event);
    }
    
    public void setOnBackKeyListener(BackKeyInEditTextListener l){
        listener = l;
    }
}
