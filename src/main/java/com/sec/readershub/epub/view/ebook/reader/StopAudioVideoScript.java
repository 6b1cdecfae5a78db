/*
 * Builds a script that sets cancelVideoClick, then pauses every video element and every audio
 * element in the document.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class StopAudioVideoScript extends JsCode {

    public StopAudioVideoScript() {
        // The flag is set before the try block, so it takes effect even if pausing fails. Any
        // error raised while pausing is shown in the page through alert.
        super("\tcancelVideoClick = true;"+
                "try {"
                +"var arr = document.getElementsByTagName(\"video\");"
                +"for(var i = 0; i < arr.length; i++ ){ arr[i].pause();}"
                +"arr = document.getElementsByTagName(\"audio\");"
                +"for(var i = 0; i < arr.length; i++){ arr[i].pause(); } "
                +"} catch(e)"+
                " {"
                +" alert(e);"
                +"  }");

    }
}
