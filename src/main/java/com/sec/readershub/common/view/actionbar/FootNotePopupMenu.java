/*
 * Shows a block of HTML in a WebView inside a PopupWindow placed next to a point in the parent
 * view, with a pointer drawn by the layout's PopupContentView. The constructor inflates the layout
 * and sets the inherited cursor drawables and margins. setFootNotePopupMenu stores the base URL
 * and markup, sizes the WebView and records the target point. showAt loads the markup, works out
 * the popup and pointer positions from that point and the parent's width, then creates or reuses
 * the window. Touches outside the window and the window's own dismissal both end in dismiss.
 */
package com.sec.readershub.common.view.actionbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.view.ICommonView;

public class FootNotePopupMenu extends PopupMenu {

    private static final String TAG = FootNotePopupMenu.class.getSimpleName();

    /**
     * Inflated once in initViews; setViewSize resizes it and showAt fills it.
     */
    private WebView mWebView;
    protected String baseUrl = null;
    /**
     * Markup set by setFootNotePopupMenu; while it is null, showAt does not load anything into the
     * WebView.
     */
    protected String html = null;
    private Bitmap bitmap = null;

    public FootNotePopupMenu(ICommonView view, IActionBarOptions options, View parent) {
        super(view, parent, options);

        cursorBottomID = R.drawable.ebook_popup_dic_picker_bottom;
        cursorTopID = R.drawable.ebook_popup_dic_picker_top;

        cursorBottomMarginFor = ResolutionSettingUtil.DpToPixel(0);
        cursorTopMarginFor = ResolutionSettingUtil.DpToPixel(12);
        cursorLeftMargin = ResolutionSettingUtil.DpToPixel(14);
        cursorRightMargin = ResolutionSettingUtil.DpToPixel(14);

        // initViews reads the inherited parent field, so it has to run after the superclass
        // constructor has received the parent.
        this.initViews();

    }

    public FootNotePopupMenu(ICommonView view, IActionBarOptions options) {
        this(view, options, options.getView());
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        popupView = (ViewGroup) inflater.inflate(R.layout.ebook_popup_footnote, null, false);
        mWebView = (WebView)popupView.findViewById(R.id.footnote_webview);
    }

    /**
     * Call this before showAt: it supplies the markup that showAt loads and the menuWidth and
     * menuHeight that showAt places.
     */
    public void setFootNotePopupMenu(String url, String html, int width, int height, int x, int y) {

        baseUrl = url;
        this.html = html;

        mWebView.setBackgroundColor(0xFFF8F5F5);
        this.setViewSize(width, height);
        this.setPopupViewLocation(x, y);
    }

    /**
     * A zero in either dimension selects the fixed 280 by 160 dp popup and leaves the WebView's
     * layout size as it was. Otherwise the WebView gets exactly w by h pixels and the popup is 30
     * dp larger each way, so w=200, h=100 gives a 200 by 100 WebView in a popup of 200 plus 30 dp
     * by 100 plus 30 dp.
     */
    public void setViewSize(int w, int h) {
        if (w != 0 && h != 0) {
            Log.d(TAG, "width : " + w + ",  height : " + h);
            menuWidth = w + ResolutionSettingUtil.DpToPixel(30);
            menuHeight = h + ResolutionSettingUtil.DpToPixel(30);
            ViewGroup.LayoutParams param = mWebView.getLayoutParams();
            param.width = w;
            param.height = h;
            mWebView.setLayoutParams(param);
        } else {
            menuWidth = ResolutionSettingUtil.DpToPixel(280);
            menuHeight = ResolutionSettingUtil.DpToPixel(160);
            ViewGroup.LayoutParams param = mWebView.getLayoutParams();
            mWebView.setLayoutParams(param);
        }

    }

    /**
     * (0, 0) marks a centred popup. Nothing here clears isCenter, so a later non-zero point keeps
     * whatever value it had.
     */
    public void setPopupViewLocation(int x, int y) {
        if( x == 0 && y == 0) {
            isCenter = true;
            point.x = 0;
            point.y = 0;
        } else {
            point.x = x;
            point.y = y;
        }
    }

    @Override
    public void dismiss() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.dismiss();
    }

    @Override
    public void showAt(int x, int y) {
        int newMenuX = 0;
        int newMenuY = 0;
        int newCursorX = 0;
        int newCursorY = 0;

        if (null != popupView) {
            int viewWidth = parent.getWidth();

            if (html != null) {
                mWebView.loadDataWithBaseURL(baseUrl, html, "application/xhtml+xml", "utf-8", null);
            }

            customView = (PopupContentView) popupView.findViewById(R.id.custom);

            newCursorX = x;
            // By default the popup sits above the point, with its bottom edge at y; place BOTTOM
            // puts its top edge at y instead.
            newMenuY = y - menuHeight;
            newCursorY = getCursorY(y, customView);

            if (place == Place.BOTTOM) {
                newMenuY = y;
            }

            // Centres the popup on x, then clamps it between the left margin and the right edge
            // minus margin and width. With viewWidth 1080, menuWidth 600, zero margins and x 900,
            // the start of 600 exceeds 480, so the popup starts at 480.
            newMenuX = x - (menuWidth / 2);
            if (newMenuX < marginForMenuLeft) {
                newMenuX = marginForMenuLeft;
            } else if (newMenuX > viewWidth - marginForMenuRight - menuWidth) {
                newMenuX = viewWidth - marginForMenuRight - menuWidth;
            }

            // A pointer left of the view snaps to the popup's left edge, and one beyond the view
            // snaps to the view's right edge.
            if (newCursorX < 0) {
                newCursorX = newMenuX;
            } else if (newCursorX > viewWidth) {
                newCursorX = viewWidth;
            }

            // With place NONE the popup's top is at y and no pointer is drawn.
            if (place == Place.NONE) {
                newMenuY = y;
                customView.setVisibility(View.GONE);
            } else {
                customView.setVisibility(View.VISIBLE);
                // The pointer x is passed relative to the popup's left edge, so in the example
                // above x 900 becomes 420.
                customView.setCoordinates(newCursorX - newMenuX, newCursorY,
                        cursorLeftMargin, cursorRightMargin);
            }

            // A single PopupWindow is kept and updated, so repeat shows reuse it at the current
            // size.
            if (null == popupWindow) {
                popupWindow = new PopupWindow(popupView, menuWidth, menuHeight);
            } else {
                popupWindow.setContentView(popupView);
                popupWindow.setHeight(menuHeight);
                popupWindow.setWidth(menuWidth);
            }

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismiss();
                }
            });
            // ACTION_OUTSIDE reaches this interceptor because the window is outside-touchable.
            // Such touches dismiss the popup and are consumed; all other touches go on to the
            // window.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean result = false;
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        dismiss();
                        result = true;
                    }
                    return result;
                }
            });
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.Animations_GrowFromTop);
            popupWindow.update(newMenuX, newMenuY, menuWidth, menuHeight);
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, newMenuX, newMenuY);
        }
    }

    @Override
    public void show(int state) {
        // Replaces the stored x with the result of the inherited getXExcludeWidthOfWebView before
        // the superclass shows the popup. A second call without a new location applies the
        // adjustment again to the already adjusted x.
        point.x = getXExcludeWidthOfWebView(point.x);
        super.show(state);
    }
}
