/*
 * Edit field drawn over ruled lines, with the same pre-input-method back-key hook as the other
 * edit fields here.
 */
package com.sec.readershub.epub.view.ebook.customcontrols;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class NoteEditor extends EditText{
    private BackKeyInEditTextListener listener; 
    
    public NoteEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the key-down reaches the listener; when none is set the event continues to
        // EditText.
        if(KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN && listener != null){
            return listener.onBack(this);
        }
        return super.dispatchKeyEventPreIme(event);
    }
    
    public void setOnBackKeyListener(BackKeyInEditTextListener l){
        listener = l;
    }

    @Override 
    protected void onDraw(Canvas canvas) {
        canvas.save();
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(0.4f);
        
        // Ruled lines under the text, plus a few extra below the last line
        for (int i = 0; i < this.getLineCount() + 5; i++) {
            // Each line sits 5 px below a text baseline: baseline 30 and line height 40 give lines
            // at 35, 75, 115 and so on.
            canvas.drawLine(0, getLineHeight() * i  + getBaseline()  + 5, getWidth(), getLineHeight() * i + getBaseline() + 5, paint);
        }
        // The text is drawn after the lines so it appears on top of them.
        super.onDraw(canvas);
        canvas.restore();
    }
}
