/*
 * Builds a HlJavaInterface.RemoveHighlights call with the ids serialised to a JSON array and
 * quoted, so ids 3 and 7 arrive as the string '[3,7]'. The collection's iteration order sets the
 * array order.
 */
package com.sec.readershub.webviewmodel;

import com.samsung.common.webkit.js.JsCode;

import java.util.Collection;

import org.json.JSONArray;

/**
 * Script for removing a collection of highlights by <b>id</b>
 *
 */
public class RemoveHighlightsScript extends JsCode {
    public RemoveHighlightsScript(Collection<Integer> ids) {
        super(execute(ids));
    }

    public static String execute(Collection<Integer> ids) {
        return "HlJavaInterface.RemoveHighlights('" + new JSONArray(ids).toString() + "');";
    }
}
