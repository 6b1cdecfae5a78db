/*
 * Turns a JSON array string of highlight groups into HighlightRenderElements and passes them to
 * the HighlightView. Each group's coordinates are shifted by the offset between the web view's
 * screen position and the highlight view's screen position. Groups that fail to parse are dropped.
 * A malformed array stops parsing, and whatever was parsed up to that point is still delivered.
 * Delivery goes through a Handler post, so setHighlightData runs on the handler's thread instead
 * of the calling thread.
 */
package com.sec.readershub.epub.highlight.render;

import android.os.Handler;
import android.webkit.WebView;

import com.samsung.common.debug.Log;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightRenderJSInterface {
    public static final String NAME = "HighlightRenderJSInterface";
    private HighlightView mHighlightView;
    private WebView mWebView;
    /**
     * Bound to the Looper of the thread that constructs this object, and that thread is where
     * setHighlightData runs; HighlightView logs a warning if that is not the main thread.
     */
    private Handler mHandler = new Handler();

    public void setHighlightView(HighlightView hlView) {
        mHighlightView = hlView;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    /**
     * Sets the highlight view, exactly as setHighlightView does; the web view is unchanged.
     */
    public void setWebView(HighlightView hlView) {
        mHighlightView = hlView;
    }

    public void renderHighlights(String jsonString){
        // Without a highlight view, the JSON is ignored entirely.
        if(mHighlightView != null){
            int[] positionDiff = getPositionDiff();
            Log.d("JavaHL", "Recieved json " + jsonString);
            Log.d("JavaHL", "Correction " + positionDiff[0] + " " + positionDiff[1]);
            final LinkedList<HighlightRenderElement> hls = new LinkedList<HighlightRenderElement>();
            try {
                JSONArray arr = new JSONArray(jsonString);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject hl = arr.getJSONObject(i);
                    HighlightRenderElement renderElement = HighlightRenderElement.fromJSON(hl, positionDiff[0], positionDiff[1]);
                    if (renderElement != null) {
                        // push adds at the front, reversing the order. setHighlightData pushes
                        // again, which restores it: JSON [A,B,C] becomes [C,B,A] here and [A,B,C]
                        // in the view.
                        hls.push(renderElement);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The list is not touched again on this side after the post.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHighlightView.setHighlightData(hls);
                }
            });
        }
    }

    /**
     * Offset equals the web view's screen position minus the highlight view's. For example, a web
     * view at (0,200) and a highlight view at (0,150) give (0,50), which moves coordinates
     * measured in the web view down 50 px. A missing view counts as being at (0,0).
     */
    private int[] getPositionDiff(){
        int[] diff = new int[2];
        int[] location = new int[2];
        diff[1] = diff[0] = 0;
        if(mWebView != null) {
            mWebView.getLocationOnScreen(location);
            diff[0] = location[0];
            diff[1] = location[1];
        }
        if(mHighlightView != null) {
            mHighlightView.getLocationOnScreen(location);
            diff[0] -= location[0];
            diff[1] -= location[1];
        }
        return diff;
    }
}
