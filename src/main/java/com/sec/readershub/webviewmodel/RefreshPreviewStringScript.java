package com.sec.readershub.webviewmodel;

import com.samsung.common.webkit.js.JsCode;

/**
 * Script for getting refreshed short string before and after a selection 
 *
 */
public class RefreshPreviewStringScript extends JsCode {
    /**
     * lenght is sent as a numeric literal; 20 gives getPrevieText(20);.
     */
    public RefreshPreviewStringScript(int lenght) {
        super("getPrevieText(" + lenght + ");");
    }
}
