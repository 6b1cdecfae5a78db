/*
 * Builds a script that plays one of the document's video elements, chosen by index; a negative
 * index is clamped to 0.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class StartVideoScript extends JsCode {

    public StartVideoScript(int indexToPlay) {
        super("document.querySelectorAll('video')["+ (indexToPlay < 0 ? 0 : indexToPlay) +"].play();");
    }
}
