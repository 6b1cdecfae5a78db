/*
 * EditText that passes a back-key press to a listener before the input method sees it.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/*
 * EditText that passes the back key to a listener before the IME handles it
 */
public class EditTextPreIme extends EditText {

	private BackKeyListener listener;

	public EditTextPreIme(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Only the back key's ACTION_DOWN goes to the listener, and its return value becomes the
		// dispatch result. Key-up, other keys, and any key when no listener is set take the
		// default path.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN && listener != null)
		{
			return listener.onBack();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	public void setOnBackKeyListener (BackKeyListener l)
	{
		listener = l;
	}

}
