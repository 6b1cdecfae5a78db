/*
 * Edit field that passes back-key presses to an optional listener before the input method handles
 * them, letting the listener decide whether the press is consumed.
 */
package com.sec.readershub.epub.view.ebook.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class LibraryFilterEditText extends EditText {
    private BackKeyInEditTextListener listener; 
    
    public LibraryFilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the key-down reaches the listener; the key-up, other keys, and any key when no
        // listener is set take the normal EditText path.
        if(KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN && listener != null){
            return listener.onBack(this);
        }
        return super.dispatchKeyEventPreIme(event);
    }
    
    public void setOnBackKeyListener(BackKeyInEditTextListener l){
        listener = l;
    }

}
