/*
 * An activity that, on creation, only shows a warning dialog and closes itself when OK is pressed.
 */
package com.belvolio.billingup.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

public class CreditCardActivity extends Activity {

	private static final String CREDIT_CARD_URL = "http://billing.example/up-web/disclaimer.do";
	private static final String CREDIT_CARD_REQUEST ="CREDIT_CARD_REQUEST";
	private WebView mWebView;
    
	/**
	 * These hide the inherited Activity.RESULT_OK (-1) inside this class, so an unqualified
	 * RESULT_OK here means 1.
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
                	// finish is called without setResult, so a caller that started this for a
                	// result gets RESULT_CANCELED.
                	finish();
                }
        })
        .show();
	}
	
    
}
