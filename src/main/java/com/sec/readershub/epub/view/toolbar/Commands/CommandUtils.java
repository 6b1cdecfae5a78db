/*
 * Builds the JSON coordinate strings used to remove or restore a highlight from screen rectangles.
 */
package com.sec.readershub.epub.view.toolbar.Commands;

import android.graphics.Rect;

import com.samsung.common.debug.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandUtils {

    private static final String LOG_TAG = CommandUtils.class.getSimpleName();

    /**
     * Expects an object with integer startX, startY, endX and endY; a missing key or bad JSON is
     * logged and yields null. Example: 10, 20, 30, 60 gives the rect center and the string
     * [{"x":20,"y":40}].
     */
    public static String getHLCoordinatesForRemoval(String inputRecognizedText) {
        String result = null;
        try {
            JSONObject objInputRecognizedText = new JSONObject(inputRecognizedText);
            int startX = objInputRecognizedText.getInt("startX");
            int startY = objInputRecognizedText.getInt("startY");
            int endX = objInputRecognizedText.getInt("endX");
            int endY = objInputRecognizedText.getInt("endY");
            final Rect hlRect = new Rect(startX, startY, endX, endY);
            result = getHLCoordinatesForRemoval(hlRect);
        } catch (JSONException e) {
            Log.d(LOG_TAG, "Can't parse json object: " + e.getMessage());
        }
        return result;
    }

    /**
     * Reduces the bounds to one center point in a one-element array; if the put fails, the array
     * is returned empty.
     */
    public static String getHLCoordinatesForRemoval(Rect boundsRect) {
        JSONArray arrayResult = new JSONArray();
        try {
            int x = boundsRect.centerX();
            int y = boundsRect.centerY();
            JSONObject resultObject = new JSONObject();
            resultObject.put("x", x);
            resultObject.put("y", y);
            arrayResult.put(resultObject);
        } catch (JSONException e) {
            Log.d(LOG_TAG, "Can't parse json object: " + e.getMessage());
        }
        return arrayResult.toString();
    }

    /**
     * Describes a horizontal line across the rect at its vertical center: left 10, top 0, right
     * 50, bottom 20 gives startX 10, startY 10, endX 50, endY 10.
     */
    public static String getHLCoordinatesForRestore(Rect objectBoundsInScreen) {
        JSONObject object = new JSONObject();
        try {
            object.put("startX", objectBoundsInScreen.left);
            object.put("startY", objectBoundsInScreen.centerY());
            object.put("endX", objectBoundsInScreen.right);
            object.put("endY", objectBoundsInScreen.centerY());
        } catch (JSONException e) {
            Log.d(LOG_TAG, "Can't parse json object: " + e.getMessage());
        }
        return object.toString();
    }
}
