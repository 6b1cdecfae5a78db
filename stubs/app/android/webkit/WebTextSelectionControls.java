// Stand-in for the device maker's framework class android.webkit.WebTextSelectionControls (the
// text-selection handles of its WebView). This host's WebView selects no text through them, so they
// report no selection (empty rectangles, no text) and keep the handle states the app sets.
package android.webkit;

import android.graphics.Rect;

public class WebTextSelectionControls {

    private final Rect mSelectionRect = new Rect();
    private final Rect mStartRect = new Rect();
    private final Rect mEndRect = new Rect();
    private final int[] mHandleStates = new int[3];
    private String mSelectionText;

    public Rect getSelectionRect() {
        return mSelectionRect;
    }

    public Rect getSelectionRegionStartRect() {
        return mStartRect;
    }

    public Rect getSelectionRegionEndRect() {
        return mEndRect;
    }

    public String getSelectionText() {
        return mSelectionText;
    }

    /** handle: 1 start, 2 end; state: a View visibility value (plus offsets the caller adds). */
    public void setHandleState(int handle, int state) {
        mHandleStates[handle] = state;
    }

    public int getHandleState(int handle) {
        return mHandleStates[handle];
    }
}
