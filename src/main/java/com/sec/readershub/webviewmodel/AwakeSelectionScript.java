/*
 * Takes no arguments, so every instance carries the same fixed call string.
 */
package com.sec.readershub.webviewmodel;

import com.samsung.common.webkit.js.JsCode;

/**
 * Awake selection: <b>awakeSelection()</b>
 *
 */
public class AwakeSelectionScript extends JsCode {
    public AwakeSelectionScript() {
        super("awakeSelection();");
    }
}
