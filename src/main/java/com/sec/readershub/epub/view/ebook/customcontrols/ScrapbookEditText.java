/*
 * Ruled note field with its own back-key listener field, which shadows NoteEditor's.
 */
package com.sec.readershub.epub.view.ebook.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class ScrapbookEditText extends NoteEditor{
    private BackKeyInEditTextListener listener; 
    
    public ScrapbookEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN && listener != null){
            return listener.onBack(this);
        }
        return super.dispatchKeyEventPreIme(event);
    }
    
    /**
     * Overriding the setter stores the listener only here, so NoteEditor's listener stays null and
     * the super call falls through to EditText.
     */
    @Override
    public void setOnBackKeyListener(BackKeyInEditTextListener l){
        listener = l;
    }
}
