/*
 * Builds a call to HlJavaInterface.UpdateMemoIcon with two integer arguments, and makes sure
 * JavaScript is enabled on the WebView before the script loads.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.webkit.WebView;

import com.samsung.common.webkit.js.JsCode;

public class UpdateMemoIconScript extends JsCode {

    public UpdateMemoIconScript(int isComment, int hiId) {
        super("HlJavaInterface.UpdateMemoIcon(" + Integer.toString(isComment) + "," + Integer.toString(hiId)+ ");");
    }
    /**
     * Runs the base pre-load step first, then enables JavaScript. It always returns true, whatever
     * the base step returned.
     */
    @Override
    protected boolean onPreLoad(WebView webView) {
        super.onPreLoad(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        return true;
    }
}
