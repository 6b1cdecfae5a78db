// Stand-in for the device maker's framework class android.widget.HoverPopupWindow (hover popups
// that its Android shows over a view while a pen or finger hovers). Compile-time only: it holds the
// settings the app gives; showing the popup is the device's work, which this host has not.
package android.widget;

import android.view.View;

public class HoverPopupWindow {

    public interface HoverPopupListener {
        boolean onSetContentView(View parentView, HoverPopupWindow hoverPopupWindow);
    }

    private HoverPopupListener mListener;
    private View mContent;
    private CharSequence mText;
    private int mGravity;
    private int mOffsetX;
    private int mOffsetY;
    private int mDetectTime;
    private int mAnimationStyle;
    private boolean mGuideLineEnabled;
    private int mGuideLineFadeOffset;
    private boolean mFHGuideLineEnabled;
    private boolean mFHAnimationEnabled = true;

    public void setHoverPopupListener(HoverPopupListener listener) {
        mListener = listener;
    }

    public void setContent(View content) {
        mContent = content;
    }

    /** A text popup (hover popup type 2): the device shows the text itself. */
    public void setContent(CharSequence text) {
        mText = text;
    }

    public View getContent() {
        return mContent;
    }

    public void setPopupGravity(int gravity) {
        mGravity = gravity;
    }

    public void setPopupPosOffset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
    }

    public void setHoverDetectTime(int ms) {
        mDetectTime = ms;
    }

    public void setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
    }

    public void setGuideLineEnabled(boolean enabled) {
        mGuideLineEnabled = enabled;
    }

    public void setGuideLineFadeOffset(int offset) {
        mGuideLineFadeOffset = offset;
    }

    public void setFHGuideLineEnabled(boolean enabled) {
        mFHGuideLineEnabled = enabled;
    }

    public void setFHAnimationEnabled(boolean enabled) {
        mFHAnimationEnabled = enabled;
    }
}
