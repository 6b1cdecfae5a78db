/*
 * Builds a script that sets the page global isVideoFullScreen. When leaving full screen, it also
 * asks videoElement to exit full screen if that element is set.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class SetVideoFullScreenScript extends JsCode {

    public SetVideoFullScreenScript(boolean isVideoFullScreen) {
        super(prepareString(isVideoFullScreen));
    }
    protected static String prepareString(boolean isVideoFullScreen) {

        // Java renders the boolean as true or false, which are valid JavaScript literals.
        String code = "isVideoFullScreen = " + isVideoFullScreen + ";";

        if (!isVideoFullScreen) {
            code = code + "if(videoElement != null) videoElement.webkitExitFullscreen();";
        }

        return code;
    }
}
