/*
 * Shows a warning dialog on creation and finishes once its OK button is pressed.
 */
package com.belvolio.billingup.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class GiftCardActivity extends Activity {

	/**
	 * Inside this class these hide Activity.RESULT_OK, which is -1, so RESULT_OK here is 1.
	 */
	public static final int RESULT_OK=1;
    public static final int RESULT_CANCELD=2;
    public static final int RESULT_FAILURE=3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		new AlertDialog.Builder(this)
        .setTitle("Warning")
        .setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u02b4\ufffd Activity\ufffd\u0534\u03f4\ufffd.")
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                	// No result is set before finishing, so a caller waiting for a result receives
                	// RESULT_CANCELED.
                	finish();
                }
        })
        .show();
		
    }
	
    
}
