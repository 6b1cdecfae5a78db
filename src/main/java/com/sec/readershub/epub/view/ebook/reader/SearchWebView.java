/*
 * A WebView subclass whose loadUrl and JavaScript-interface add and remove calls catch any
 * Exception and log its stack trace at debug level instead of throwing it. Callers therefore get
 * no sign that a call failed: a failed load leaves the view unchanged, and an interface that
 * failed to register is simply absent from the page.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.samsung.common.debug.Log;

import java.util.Arrays;

public class SearchWebView extends WebView {
    private static final String TAG = SearchWebView.class.getSimpleName();

    public SearchWebView(Context context) {
        super(context);
    }

    public SearchWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    @Override
    public void loadUrl(String url) {
        // Only Exception and its subclasses are caught here. Errors still reach the caller.
        try {
            super.loadUrl(url);
        } catch (Exception e) {
            Log.d(TAG, "Ignored exception:");
            Log.d(TAG, Arrays.toString(e.getStackTrace()));
        }
    }
    @Override
    public void removeJavascriptInterface(String interfaceName) {

        try {
            super.removeJavascriptInterface(interfaceName);
        } catch (Exception e) {
            Log.d(TAG, "Ignored exception:");
            Log.d(TAG, Arrays.toString(e.getStackTrace()));
        }
    }
    @Override
    public void addJavascriptInterface(Object interfaceObject, String interfaceName) {
        try {
            super.addJavascriptInterface(interfaceObject,interfaceName);
        } catch (Exception e) {
            Log.d(TAG, "Ignored exception:");
            Log.d(TAG, Arrays.toString(e.getStackTrace()));
        }
    }
}
