/*
 * Builds a script that finds a media element by id, sets its currentTime to the given position
 * (HTML media measures this in seconds), and starts playback.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class RestoreMediaPlayerPositionScript extends JsCode {

    public RestoreMediaPlayerPositionScript(String strId, int position) {
        super(prerapeString(strId, position).toString());
    }
    /**
     * The id is inserted between double quotes exactly as given, so it must not contain a double
     * quote or a backslash.
     */
    protected static StringBuffer prerapeString(String strId,int position) {
        StringBuffer sb = new StringBuffer("");
        sb.append("var player = document.getElementById(\"");
        sb.append(strId);
        sb.append("\");");
        sb.append("player.currentTime = parseInt (");
        sb.append(String.valueOf(position));
        sb.append(");");
        sb.append("player.play ();");
        return sb;
    }
}
