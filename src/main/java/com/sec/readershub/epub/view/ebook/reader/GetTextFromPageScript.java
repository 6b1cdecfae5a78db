package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class GetTextFromPageScript extends JsCode {

    /**
     * @param x x coordinate of text filter rectangle
     * @param y y coordinate of text filter rectangle
     * @param width width of text filter rectangle
     * @param height height of text filter rectangle
     * @param margin margin size
     * @param pageCount page count passed to the script
     * @param textForTTSID id of the requested text
     * @param getLanguage whether the language should be detected
     */
    public GetTextFromPageScript(int x, int y, int width, int height, int margin, int pageCount,
            long textForTTSID, boolean getLanguage){
        // The script takes the arguments in a different order from this constructor: textForTTSID,
        // pageCount and getLanguage come before margin. Keep that order if either side changes.
        super("getPageText(" + x +"," + y+","+width+","+height+"," + textForTTSID + "," + pageCount + "," + getLanguage + "," + margin
                + ");");
    }

}
