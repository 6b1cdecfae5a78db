/*
 * Builds a removeByArrayCoordinates call from two coordinate sequences, taking either float arrays
 * or raw lists.
 */
package com.sec.readershub.webviewmodel;

import com.samsung.common.webkit.js.JsCode;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class RemoveByArrayCoordinates extends JsCode {
    public RemoveByArrayCoordinates(float[] startNode, float[] endNode) {
        super(execute(startNode, endNode));
    }

    private static String execute(float[] startNode, float[] endNode) {
        // Arrays.toString yields a JavaScript array literal, e.g. {1.5f, 2f} becomes [1.5, 2.0]; a
        // null array becomes the text null.
        return "removeByArrayCoordinates(" + Arrays.toString(startNode) + ", " + Arrays.toString(endNode) + ");";
    }

    @SuppressWarnings("unchecked")
    public RemoveByArrayCoordinates(@SuppressWarnings("rawtypes") List startNode, @SuppressWarnings("rawtypes") List endNode) {
        super(execute(startNode, endNode));
    }

    @SuppressWarnings({"rawtypes"})
    private static String execute(List startNode, List endNode) {
        // JSONArray turns each list into JSON array text, e.g. a list of 3 and 4 becomes [3,4].
        return "removeByArrayCoordinates(" + new JSONArray(startNode) + ", " + new JSONArray(endNode) + ");";
    }
}
