/*
 * Builds a HlJavaInterface.UpdateHighlightColor call: ids as a quoted JSON array, color as a
 * quoted string, redraw as a bare boolean. For ids 4 and 9, color red and redraw true it gives
 * UpdateHighlightColor('[4,9]', 'red', true);.
 */
package com.sec.readershub.webviewmodel;

import com.samsung.common.webkit.js.JsCode;

import java.util.Collection;

import org.json.JSONArray;

/**
 * Updates color of highlights.
 *
 */
public class UpdateHighlightColorScript extends JsCode {
    public UpdateHighlightColorScript(Collection<Integer> ids, String color, boolean redraw) {
        super(execute(ids, color, redraw));
    }

    public static String execute(Collection<Integer> ids, String color, boolean redraw) {
        return "HlJavaInterface.UpdateHighlightColor('" +
                new JSONArray(ids).toString() +
                "', '" +
                color + "', " +
                redraw + ");";
    }
}
