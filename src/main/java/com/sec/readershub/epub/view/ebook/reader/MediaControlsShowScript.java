/*
 * Script consisting of a single call to the page's showMediaControls function.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class MediaControlsShowScript extends JsCode {

    public MediaControlsShowScript() {
        super("showMediaControls();");
    }
}
