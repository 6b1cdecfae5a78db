/*
 * Calls the page's own stopAudioVideo function, which must already be defined in the loaded
 * document.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class StopAudioVideoSlideScript extends JsCode {

    public StopAudioVideoSlideScript() {
        super("stopAudioVideo();");

    }
}
