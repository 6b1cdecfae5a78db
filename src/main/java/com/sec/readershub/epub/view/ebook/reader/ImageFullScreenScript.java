/*
 * Builds a one-statement script that sets the page's global gIsImageVisible to the given flag.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class ImageFullScreenScript extends JsCode {

    public ImageFullScreenScript(boolean isImageVisible) {
        super("gIsImageVisible = " + isImageVisible + ";");
    }
}
