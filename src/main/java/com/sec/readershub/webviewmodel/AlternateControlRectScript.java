/*
 * Script whose execution-time suffix calls ControlRect.alternate(). The public constructor always
 * turns the suffix on, the protected one lets subclasses choose, and the suffix is empty when the
 * flag is false.
 */
package com.sec.readershub.webviewmodel;

import com.samsung.common.webkit.js.JsCode;

public class AlternateControlRectScript extends JsCode {
    private boolean alternateControlRect;

    public AlternateControlRectScript(String code) {
        super(code);
        this.alternateControlRect = true;
    }

    protected AlternateControlRectScript(String code, boolean alternateControlRect) {
        super(code);
        this.alternateControlRect = alternateControlRect;
    }

    @Override
    protected String getExecutionTimeAppendedCode() {
        return this.alternateControlRect ? "; ControlRect.alternate();" : "";
    }
}
