/*
 * Builds its whole screen in code: a WebView that loads the URL from extra auth_url, a numeric PIN
 * field and an OK button. OK returns the trimmed PIN as extra pin_code with RESULT_OK and
 * finishes; an empty field does nothing. Leaving by any other path sets no result, so the caller
 * gets RESULT_CANCELED.
 */
package com.sec.readershub.common.engine.snsutil.TwitterManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Sign-in page of the social network: shows the authorisation page of extra "auth_url", where
 * the user signs in and is given a PIN; the PIN typed below it goes back as extra "pin_code".
 */
public class TwitterLogin extends Activity {

    private EditText mPinEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 gives the WebView all the space left after the field and the
        // button.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        mPinEdit = new EditText(this);
        // The number input class brings up a digit keyboard for the numeric PIN.
        mPinEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPinEdit.setHint("PIN");
        root.addView(mPinEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = mPinEdit.getText().toString().trim();
                if (pin.length() == 0) {
                    return;
                }
                Intent result = new Intent();
                result.putExtra("pin_code", pin);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        String authUrl = getIntent().getStringExtra("auth_url");
        // Without auth_url the page stays blank, but a PIN can still be typed and returned.
        if (authUrl != null) {
            webView.loadUrl(authUrl);
        }
    }
}
