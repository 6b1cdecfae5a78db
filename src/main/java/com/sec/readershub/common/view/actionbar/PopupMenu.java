/*
 * Shows a context menu in a PopupWindow next to a text selection, with a pointer ("cursor") drawn
 * by PopupContentView toward the anchor point. show dispatches on a viewer type to a routine that
 * computes an anchor and whether the menu goes above or below it. The routines cover EPUB web-view
 * selections, PDF selection boxes, article web views and footnotes. Each routine then calls
 * showAt, or showAtCenter when centring is allowed. showAt turns the anchor into a clamped
 * top-left position, lets getCursorY pick the pointer side, and displays popupView; it does
 * nothing while popupView is null. The static isShow flag blocks repeated show calls until dismiss
 * clears it, and the instance listens on MessageBus from construction until a POPUP_DESTROY_EVENT
 * detaches it.
 */
package com.sec.readershub.common.view.actionbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebTextSelectionControls;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.DrmViewerConstants;
import com.sec.readershub.common.view.ICommonView;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewer;
import com.sec.readershub.news.view.activity.NewsArticleViewActivity;
import com.sec.readershub.pdf.model.Boxes;
import com.sec.readershub.pdf.model.Selection;

public class PopupMenu implements View.OnClickListener, ReadersHubMessages {
    /**
     * Where the menu sits relative to its anchor: TOP puts the menu's bottom edge at the anchor y,
     * BOTTOM puts its top edge there, and NONE uses y as the top with the pointer hidden.
     */
    protected enum Place {TOP, BOTTOM, NONE}
    /**
     * Type codes passed to show; each selects one positioning routine.
     */
    public static final int EPUB = 0; 
    public static final int DRM = 1;
    public static final int ARTICLE = 2;
    public static final int FOOTNOTE = 3;

    /**
     * Read only by the footnote path, where true centres the menu instead of using point.
     */
    public boolean isCenter = false;

    /**
     * Copied from the default display size by setApplicationSize, which runs again before every
     * show and centring call.
     */
    private int APPLICATION_WIDTH;
    private int APPLICATION_HEIGHT;
    /**
     * A quarter of the width, used to shift the centred position into the left or right half in
     * landscape.
     */
    private int APPLICATION_WIDTH_QUARTER;
    
    private int DISPLAY_WIDTH;
    private int DISPLAY_HEIGHT;
    /**
     * Fixed 170dp in pixels, removed from the height before halving so centred menus sit in the
     * area above that band.
     */
    private int SIP_HEIGHT;
    
    /**
     * Fixed page widths in pixels per orientation; x coordinates beyond them are folded back into
     * one page, and the portrait value is also the bound in isCenterView.
     */
    private int WEBVIEW_WIDTH_LANDSCAPE, WEBVIEW_WIDTH_PORTRAIT;
    /**
     * Both are static, so they are shared by every instance; one instance marked as shown makes
     * show on any other return early until dismiss runs.
     */
    protected static PopupMenu popupMenu = null;
    public static boolean isShow = false;

    protected PopupWindow popupWindow = null;
    protected PopupContentView customView;
    protected ViewGroup popupView;
    private ICommonView commonView;
    protected IActionBarOptions actionBarOptions;
    /**
     * Reused anchor; showByFootNote reads it as it stands, so its value comes from an earlier EPUB
     * or article call or from a subclass.
     */
    protected Point point;
    protected View parent;

    protected int maxMenuWidth = 300;

    // Layout properties 
    protected int buttonsLayoutWidth = 0;
    protected int buttonsLayoutHeight = 0;
    protected int buttonsLayoutBackgroundID = -1;
    /**
     * showAt and showAtByView clamp the menu's left edge to these margins from the left and right
     * of the available width.
     */
    protected int marginForMenuLeft = 10;
    protected int marginForMenuRight = 10;
    // Cursor properties
    protected int cursorTopMarginFor = 10;
    /**
     * Pointer y inside the menu: menuHeight minus the top value when the menu is above, the bottom
     * value when it is below.
     */
    protected int cursorBottomMarginFor = 10;
    /**
     * Added on both sides of parent.getWidth() in showAt; set by the EPUB and article paths and
     * kept between calls.
     */
    protected int extraMargin = 0;

    protected int drawableID = -1;
    /**
     * A negative id leaves the pointer drawable as it is.
     */
    protected int cursorBottomID = -1;
    protected int cursorTopID = -1;
    protected int cursorHeight = 13;

    /**
     * Last computed top-left of the menu; tempOutY is outY pulled up so the menu's bottom fits on
     * the screen.
     */
    protected int outX = 0, outY = 0;
    protected int tempOutY = 0;
    protected int menuWidth = 100;
    protected int menuHeight = 100;

    /**
     * Passed unchanged to PopupContentView.setCoordinates with the pointer position.
     */
    protected int cursorLeftMargin = 0;  protected int cursorRightMargin = 0;
    /**
     * Cached on first use and reused by every later show of this instance, so a change in the web
     * view or selection after that is not picked up.
     */
    protected Rect rectWebView = null;
    protected WebTextSelectionControls controls = null;
    protected Rect selectedRect = null;
    protected Selection selection = null;
    protected Place place = Place.TOP;
    protected Context context = null;

    protected float buttonsTextSize = 10;
    protected int buttonBackgroundID = -1;

    /**
     * When true, getCursorY keeps the place set by setCursorMode; when false it chooses TOP or
     * BOTTOM from the anchor y.
     */
    protected boolean cursorManualMode = false;

    /**
     * Attaches to MessageBus at once; onPopupDestroyEvent is what detaches it. Sizes are read here
     * and again on each show.
     */
    public PopupMenu(ICommonView commonView, View parent, IActionBarOptions actionbarOptions) {
        this.commonView = commonView;
        this.actionBarOptions = actionbarOptions;
        this.parent = parent;
        this.context = parent.getContext();
        this.point = new Point();
        SIP_HEIGHT = ResolutionSettingUtil.DpToPixel(170);
        MessageBus.attach(this);    
        setApplicationSize();
    }

    /**
     * Clears isShow even when no window is showing. The window's dismiss listener calls back here,
     * and on that second entry isShowing is false, so only the flag is reset.
     */
    public void dismiss() {
        isShow = false;
        if(popupWindow != null) {
            if(popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupMenu = null;
            }
        }
    }

    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false; 
    }

    /**
     * Turning manual mode off leaves place untouched; getCursorY then overwrites it from the
     * anchor y on the next show.
     */
    public final void setCursorMode(boolean manualMode, boolean isTop) {
        this.cursorManualMode = manualMode;
        if( cursorManualMode ) {
            if(isTop) {
                place = Place.TOP;
            } else {
                place = Place.BOTTOM;
            }
        }
    }

    public void setMarginForMenuLeft(int margin) {
        marginForMenuLeft = margin;
    }

    public void setMarginForMenuRight(int margin) {
        marginForMenuRight = margin;
    }

    protected void setOnClickEventToButtons(View popupView) {
        ViewGroup menuItems = (ViewGroup) popupView;
        findButtonAndSetOnClickEvent(menuItems);
    }

    public void onClick(View view) {
        // Override
    }

    /**
     * Walks the whole view tree depth-first, so buttons and images at any nesting level get this
     * class as listener; other leaf views are left alone.
     */
    private void findButtonAndSetOnClickEvent(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        View v = null;
        for (int i = 0; i < count; i++) {
            v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                findButtonAndSetOnClickEvent((ViewGroup) v);
            } else {
                if ((v instanceof Button) || (v instanceof ImageButton) || (v instanceof ImageView)) {
                    v.setOnClickListener(this);
                }
            }
        }
    }

    protected int type;
    /**
     * Acts only when nothing is marked as shown, and resets place to TOP and refreshes sizes
     * before dispatching, so state from an earlier bottom or centred show does not carry over; it
     * never allows centring.
     */
    public void show(int popup) {
        if(!isShow) {
            isShow = true;
            place = Place.TOP;
            type = popup;
            setApplicationSize();
            switch(type) {
                case EPUB:
                    showByEpubViewer(false);
                    break;
                case DRM:
                    showByPdfViewer(false);
                    break;
                case ARTICLE:
                    showByArticleViewer(false);
                    break;
                case FOOTNOTE:
                    showByFootNote(false);
                    break;
            }
        }
    }

    /**
     * Same dispatch as show(int), but lets the EPUB and PDF paths centre the menu in landscape
     * when the anchor is too close to an edge.
     */
    public void show(int popup, boolean configCenterView) {
        if(!isShow) {
            isShow = true;
            place = Place.TOP;
            type = popup;
            setApplicationSize();
            switch(type) {
                case EPUB:
                    showByEpubViewer(configCenterView);
                    break;
                case DRM:
                    showByPdfViewer(configCenterView);
                    break;
                case ARTICLE:
                    showByArticleViewer(configCenterView);
                    break;
                case FOOTNOTE:
                    showByFootNote(configCenterView);
                    break;
            }
        }
    }

    /**
     * configCenterView is ignored here; only isCenter decides.
     */
    private void showByFootNote(boolean configCenterView) {
        if(isCenter) {
            showAtCenter();
        } else {
            showAt(point.x, point.y);
        }
    }

    /**
     * Anchor y starts at 0, so it is the selection coordinate itself with no web view offset.
     * Example with menuHeight 100: a selection start top of 60 gives y equal to the selection
     * bottom and the menu below; a top of 400 gives y 400 and the menu above.
     */
    private void showByEpubViewer(boolean configCenterView) {
        IActionBarOptionsForEpubViewer actionBarForEpub = (IActionBarOptionsForEpubViewer) actionBarOptions;
        if(rectWebView == null) {
            rectWebView = new Rect();
            actionBarForEpub.getView().getGlobalVisibleRect(rectWebView);
        }
        boolean isTop = true;
        point.y = 0;
        if(controls == null) {
            controls = actionBarForEpub.getWebTextSelectionControls();
        }
        // Prefers the live selection controls; when they or their rects are missing it falls back
        // to the action bar's update rectangle, fetched once and cached.
        if(controls != null && controls.getSelectionRegionStartRect() != null && controls.getSelectionRect() != null) {
            if(controls.getSelectionRegionStartRect().top > menuHeight) {
                point.y += controls.getSelectionRegionStartRect().top;
            } else {
                point.y += controls.getSelectionRect().bottom;
                isTop = false;
            }
            int selectionCenter = (controls.getSelectionRegionStartRect().left + controls.getSelectionRegionStartRect().right) / 2;
            point.x = getXExcludeWidthOfWebView(selectionCenter);
        } else {
            if(selectedRect == null) {
                selectedRect = actionBarForEpub.getRectForUpdate();
            }
            if(selectedRect.top > menuHeight) {
                point.y += selectedRect.top;
            } else {
                point.y += selectedRect.bottom;
                isTop = false;
            }
            int selectionCenter = selectedRect.centerX();
            point.x = getXExcludeWidthOfWebView(selectionCenter);
        }
        // Centring is done only when commonView is an EPUBViewer.
        if(configCenterView && isLandscapeMode() && isCenterView(point, isTop)) {
            if(commonView instanceof EPUBViewer) {
                showAtCenter();
            }
        } else {
            showAt(point.x, point.y);
        }
        // Hook run after each EPUB show, whichever branch placed the menu.
        changePagingState();
    }

    // Override
    protected void changePagingState() {}

    /**
     * Above: true when y is less than menuHeight (y 80, menuHeight 100 gives true). Below: true
     * when WEBVIEW_WIDTH_PORTRAIT minus y is less than menuHeight. The int overload below applies
     * the same test.
     */
    private boolean isCenterView(Point point, boolean isTop) {
        if(isTop) {
            if(point.y < menuHeight) {
                return true;
            } 
        } else {
            if((WEBVIEW_WIDTH_PORTRAIT - point.y) < menuHeight) {
                return true;
            } 
        }
        return false;
    }

    private boolean isCenterView(int y, boolean isTop) {
        if(isTop) {
            if(y < menuHeight) {
                return true;
            } 
        } else {
            if((WEBVIEW_WIDTH_PORTRAIT - y) < menuHeight) {
                return true;
            } 
        }
        return false;
    }

    /**
     * The selection is fetched from commonView once and cached. With several highlight boxes whose
     * first box is shorter than their bounding box, x is the bounding box centre with its edges
     * clamped to 0..APPLICATION_WIDTH; bound left -20 and right 500 give x 250. Otherwise x is the
     * first box centre.
     */
    private void showByPdfViewer(boolean configCenterView) {
        if(selection == null) {
            selection = ((IActionBarOptionsForDrmViewer) commonView).getSelection();
        }

        int x = 0;
        int y = 0;
        float endPointX = 0;
        float endPointY = 0;

        boolean isTop = true;
        Boxes highlightRects = selection.getSelectionRects();
        endPointX = selection.getEndPoint().getX();
        endPointY = selection.getEndPoint().getY();
        // Resets to automatic pointer placement so a forced side from an earlier call does not
        // stick.
        setCursorMode(false, false);
        if (highlightRects.size() > 0) {
            RectF rangeRect = new RectF();
            highlightRects.get(0).fillRect(rangeRect);
            RectF boundRect = highlightRects.getBoundingRectF();
            if (rangeRect.height() < boundRect.height()) {
                x = (int) ((boundRect.left < 0 ? 0 : boundRect.left) + (boundRect.right > APPLICATION_WIDTH ? APPLICATION_WIDTH : boundRect.right)) / 2;
            } else {
                x = (int) (rangeRect.left + rangeRect.right) / 2;
            }
            // When the first box top leaves less than menuHeight of room, the menu goes below the
            // bounding box. Manual mode forces BOTTOM only while that bottom is above the constant
            // margin from the screen bottom; otherwise getCursorY chooses from y.
            if(rangeRect.top < menuHeight) {
                if(boundRect.bottom < (APPLICATION_HEIGHT - DrmViewerConstants.CONTEXT_MENU_BOTTOM_INVERSE_CURSOR_MARGIN))  {
                    y = (int) boundRect.bottom;
                    setCursorMode(true, false);
                } else {
                    y = (int) boundRect.bottom;
                }
                isTop = false;
            } else {
                y = (int) rangeRect.top;
            }
            if(configCenterView && isLandscapeMode() && isCenterView(y, isTop)) {
                showAtCenter();
            } else {
                showAt(x, y);
            }
        } else {
            // With no highlight boxes the anchor is the selection end point, shifted by constant
            // margins: below the point when it is near the top, above it otherwise. Landscape
            // centring here skips the isCenterView test.
            if(endPointY < DrmViewerConstants.CONTEXT_MENU_TOP_INVERSE_CURSOR_MARGIN_) {
                setCursorMode(true, false);
                if(configCenterView && isLandscapeMode()) {
                    showAtCenter();
                } else {
                    showAt((int) endPointX, ((int) endPointY + DrmViewerConstants.POPUP_MENU_Y_MARGIN_INVERSE));
                }
            } else {
                if(configCenterView && isLandscapeMode()) {
                    showAtCenter();
                } else {
                    showAt((int) endPointX, ((int) endPointY - DrmViewerConstants.POPUP_MENU_Y_MARGIN));
                }
            }
        }
    }

    /**
     * Anchor y starts at the web view's top on screen, plus the selection start top or the
     * selection bottom. x is the end rect centre minus half the start rect width. Nothing is shown
     * when no selection controls are available.
     */
    private void showByArticleViewer(boolean configCenterView) {
        if(rectWebView == null) {
            rectWebView = new Rect();
            ((IActionBarOptions) commonView).getView().getGlobalVisibleRect(rectWebView);
        }
        point.y = rectWebView.top;
        if (controls == null)
            controls = ((IActionBarOptionsForArticleViewer) commonView).getWebTextSelectionControls();
        if (controls != null) {
            if (controls.getSelectionRegionStartRect().top > menuHeight) {
                point.y += controls.getSelectionRegionStartRect().top;
            } else {
                point.y += controls.getSelectionRect().bottom;
            }
            point.x = controls.getSelectionRegionEndRect().centerX() - ((controls.getSelectionRegionStartRect().right - controls.getSelectionRegionStartRect().left) / 2);
            if(isLandscapeMode()) {
                showLandscapeArticleViewshowAt(point.x, point.y);
            } else {
                showPortraitArticleViewshowAt(point.x, point.y);
            }
        }
    } 

    /**
     * Subtracts the current scroll offset from y and adds a fixed x offset that depends on whether
     * commonView is a NewsArticleViewActivity. The offset is also stored in extraMargin, which
     * widens the clamp width in showAt.
     */
    private void showLandscapeArticleViewshowAt(int x, int y) {
        int minusMarginY = ((IActionBarOptionsForArticleViewer) commonView).getScrollPoint();
        y -= minusMarginY;

        if(commonView instanceof NewsArticleViewActivity) {
            extraMargin = 72;
            x += extraMargin;
        } else {
            extraMargin = 330;
            x += extraMargin;
        }

        showAt(x, y);
    }

    private void showPortraitArticleViewshowAt(int x, int y) {
        int minusMarginY = ((IActionBarOptionsForArticleViewer) commonView).getScrollPoint();
        y -= minusMarginY;

        if(commonView instanceof NewsArticleViewActivity) {
            extraMargin = 72;
            x += extraMargin;
        } else {
            extraMargin = 90;
            x += extraMargin;
        }

        showAt(x, y);
    }

    /**
     * Folds x into one page width by remainder; with a 1080 px portrait width, x 1500 becomes 420,
     * while x equal to the width stays unchanged.
     */
    protected int getXExcludeWidthOfWebView(int x) {
        if(isLandscapeMode()) {
            if(x > WEBVIEW_WIDTH_LANDSCAPE) {
                x %= WEBVIEW_WIDTH_LANDSCAPE;
            }
        } else {
            if(x > WEBVIEW_WIDTH_PORTRAIT) {
                x %= WEBVIEW_WIDTH_PORTRAIT;
            }
        }
        return x;
    }

    /**
     * Reads the default display size on every call. The portrait page width depends on the device
     * model check: 400dp, 320dp or 360dp, else 360dp.
     */
    protected void setApplicationSize() {
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DISPLAY_WIDTH = display.getWidth();
        DISPLAY_HEIGHT = display.getHeight();

        WEBVIEW_WIDTH_LANDSCAPE = ResolutionSettingUtil.DpToPixel(640);
        if(ModelUtil.isNote()) {
            WEBVIEW_WIDTH_PORTRAIT = ResolutionSettingUtil.DpToPixel(400);
        } else if(ModelUtil.isWvga()) {
            WEBVIEW_WIDTH_PORTRAIT = ResolutionSettingUtil.DpToPixel(320);
        } else {
            WEBVIEW_WIDTH_PORTRAIT = ResolutionSettingUtil.DpToPixel(360);
        }

        APPLICATION_WIDTH = DISPLAY_WIDTH;
        APPLICATION_HEIGHT = DISPLAY_HEIGHT;

        APPLICATION_WIDTH_QUARTER = APPLICATION_WIDTH / 4;
    }

    /**
     * Example: a 1280x800 display with SIP_HEIGHT 340 gives the anchor (640, 230). showAt centres
     * the menu horizontally on x, and with place NONE it uses 230 as the menu's top with no
     * pointer.
     */
    public void showAtCenter() {
        place = Place.NONE;        
        setApplicationSize();
        showAt(APPLICATION_WIDTH/2, (APPLICATION_HEIGHT - SIP_HEIGHT)/2);
    }

    /**
     * Anchor shifted a quarter width right of centre, so 1280 px gives x 960; the left variant
     * below gives 320.
     */
    public void showAtCenterOfRightByLanscape() {
        place = Place.NONE;
        setApplicationSize();
        showAt(APPLICATION_WIDTH/2 + APPLICATION_WIDTH_QUARTER, (APPLICATION_HEIGHT - SIP_HEIGHT)/2);
    }

    public void showAtCenterOfLeftByLanscape() {	
        place = Place.NONE;
        setApplicationSize();
        showAt(APPLICATION_WIDTH/2 - APPLICATION_WIDTH_QUARTER, (APPLICATION_HEIGHT - SIP_HEIGHT)/2);
    }

    /**
     * For EPUB viewers extraMargin is reset to 12dp here; for other viewers the last value set by
     * the article path stays in effect.
     */
    public void showAt(int x, int y) {
        if(commonView instanceof EPUBViewer) {
            extraMargin = ResolutionSettingUtil.DpToPixel(12);
        }
        int parentWidth = parent.getWidth() + (extraMargin*2);

        if (popupView != null) {
            customView = (PopupContentView) popupView.findViewById(R.id.custom);
            // Starts with the menu above the anchor. getCursorY may switch place to BOTTOM, so it
            // must run before the check below.
            outY = y - menuHeight;
            int localCursorY = getCursorY(y, customView);
            if (place == Place.BOTTOM) {
                outY = y;
            }

            // Centres the menu on x, then clamps. Example: x 50, menuWidth 200, left margin 10
            // gives -50, clamped to 10, and the pointer sits 40 px in from the menu's left edge.
            outX = x - menuWidth / 2;
            if (outX < marginForMenuLeft) {
                outX = marginForMenuLeft;
            } else if (outX > (parentWidth - marginForMenuRight - menuWidth)) {
                outX = parentWidth - marginForMenuRight - menuWidth;
            }
            
            // Pointer x is pinned to the menu's left edge for negative x and to parentWidth past
            // the right.
            int localCursorX = x;
            if(x < 0) {
                localCursorX = outX;
            } else if(x > parentWidth) {
                localCursorX = parentWidth;
            }
            // Centred menus ignore the earlier outY and use y directly as the top.
            if(place == Place.NONE) {
                outY = y;
                customView.setVisibility(View.GONE);
            } else {
                customView.setVisibility(View.VISIBLE);
                customView.setCoordinates(localCursorX - outX, localCursorY, cursorLeftMargin, cursorRightMargin);
            }

            // One PopupWindow is kept and reused; its content, size, listeners and flags are set
            // again on every call.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(context);
            }
            popupWindow.setContentView(popupView);
            popupWindow.setHeight(menuHeight);
            popupWindow.setWidth(menuWidth);
            // Routes every close of the window through dismiss, so isShow is reset whatever closed
            // it.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismiss();
                }
            });

            // A touch outside the menu closes it and is consumed.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent e) {
                    if (e.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.Animations_GrowFromTop);
            // Applies the computed position and size to the window before it is shown at the same
            // location.
            popupWindow.update(outX, outY, menuWidth, menuHeight);
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, outX, outY);

            WindowManager wm = (WindowManager)parent.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int screenHeight = display.getHeight();

            // Example: screen height 800, outY 750, menuHeight 100 gives tempOutY 700.
            tempOutY = outY;
            if (screenHeight < outY + menuHeight) {
                tempOutY = outY - ((outY + menuHeight) - screenHeight);
            }
        }
    }

    /**
     * Returns -1 for a centred menu. In manual mode the existing place picks the drawable and y.
     * Otherwise y above menuHeight means the menu goes above: with y 300, menuHeight 100 and top
     * margin 10, the result is 90 and place becomes TOP.
     */
    protected int getCursorY(int y, PopupContentView customView) {
        int localCursorY = -1;
        if(place == Place.NONE) {
            return localCursorY;
        }
        // Cursor position
        if(cursorManualMode) {
            if (this.place == Place.TOP) {
                if (cursorBottomID >= 0) {
                    customView.setCursorDrawable(cursorBottomID);
                }
                localCursorY = menuHeight - cursorTopMarginFor;
            } else if (this.place == Place.BOTTOM) {
                if (cursorTopID >= 0) {
                    customView.setCursorDrawable(cursorTopID);
                }
                localCursorY = cursorBottomMarginFor;
            }
        } else {
            if(y > menuHeight) {
                if (cursorBottomID >= 0) {
                    customView.setCursorDrawable(cursorBottomID);
                }
                localCursorY = menuHeight - cursorTopMarginFor;
                this.place = Place.TOP;
            } else {
                if (cursorTopID >= 0) {
                    customView.setCursorDrawable(cursorTopID);
                }
                localCursorY = cursorBottomMarginFor;
                this.place = Place.BOTTOM;
            }
        }
        return localCursorY;
    }

    /**
     * Anchors to the parent's on-screen rectangle, not to view. If the popup would run past the
     * screen's right edge, it is right-aligned with the anchor; an anchor wider than the popup
     * centres it; otherwise it is left-aligned. showAtByView later treats this x as the menu
     * centre.
     */
    public void showAutoLocationByView(View view, ViewGroup parentView, boolean isShowedSoftKeyBoard, int vkbHeight) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        // Get anchor rect about actual area of view
        final Rect anchorRect = new Rect(location[0], location[1], location[0] + parent.getWidth(), location[1] + parent.getHeight());

        // Get the width, height and screen size that popup menu will use
        final int rootWidth = parentView.getMeasuredWidth();
        final int rootHeight = parentView.getMeasuredHeight();

        final WindowManager wm = (WindowManager)parent.getContext().getSystemService(Context.WINDOW_SERVICE);
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        final int screenHeight = wm.getDefaultDisplay().getHeight();

        int xPos, yPos;

        // horizontal position
        if (anchorRect.left + rootWidth > screenWidth) {
            xPos = anchorRect.left - (rootWidth - parent.getWidth());
        } else {
            if (parent.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            } else {
                xPos = anchorRect.left;
            }
        }

        // Taken before the keyboard adjustment, so it is the anchor's original top.
        final int dyTop = anchorRect.top;

        // if keyboard is shown...
        if (isShowedSoftKeyBoard) {
            anchorRect.bottom = anchorRect.bottom - vkbHeight;
        }

        // Goes above the anchor when fewer than 160 px remain below it, after the keyboard height
        // is removed. It uses y 15 when the popup is taller than the space above, else the anchor
        // top raised by the keyboard height.
        boolean onTop = (screenHeight - anchorRect.bottom) < 160;

        if (onTop) {
            setCursorMode(true, true);
            if (rootHeight > dyTop) {
                yPos = 15;
            } else {
                if (isShowedSoftKeyBoard) {
                    anchorRect.top = anchorRect.top - vkbHeight;
                }
                yPos = anchorRect.top;
            }
        } else {
            setCursorMode(true, false);
            yPos = anchorRect.bottom;
        }           

        showAtByView(view, xPos, yPos, parentView);
    }

    /**
     * Mirrors showAt, but clamps to APPLICATION_WIDTH, always shows the pointer, shows viewGroup
     * anchored to view, and enables clipping. An outside touch closes the window directly rather
     * than through dismiss.
     */
    protected void showAtByView(View view, int x, int y, ViewGroup viewGroup) {
        if (viewGroup != null) {
            PopupContentView customView = (PopupContentView) viewGroup.findViewById(R.id.custom);                
            outY = y - menuHeight;
            int fY = getCursorY(y, customView);
            if (place == Place.BOTTOM) {
                outY = y;
            }
            outX = x - menuWidth / 2;
            if (outX < marginForMenuLeft) {
                outX = marginForMenuLeft;
            } else if (outX > (APPLICATION_WIDTH - marginForMenuRight - menuWidth)) {
                outX = APPLICATION_WIDTH - marginForMenuRight - menuWidth;
            }

            int cursorX = x;
            if(x < 0) {
                cursorX = outX;
            } else if(x > APPLICATION_WIDTH) {
                cursorX = APPLICATION_WIDTH;
            }

            // fY is the cursor Y calculated by getCursorY above
            customView.setCoordinates(cursorX - outX, fY, cursorLeftMargin, cursorRightMargin);

            if (popupWindow == null) {
                popupWindow = new PopupWindow(context);
            }

            popupWindow.setContentView(viewGroup);
            popupWindow.setHeight(menuHeight);
            popupWindow.setWidth(menuWidth);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setClippingEnabled(true);
            popupWindow.setClipToScreenEnabled(true);

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent e) {
                    if (e.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            popupWindow.setAnimationStyle(R.style.Animations_GrowFromTop);
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, outX, outY);
        }
    }

    protected void cancel() {
        dismiss();
    }

    /**
     * Cancels or dismisses, then detaches from MessageBus, so this instance receives no further
     * bus events.
     */
    @MessageBusCallback("ReadersHubMessages.POPUP_DESTROY_EVENT")
    public void onPopupDestroyEvent(boolean isCanceled) {
        if(isCanceled) {
            cancel();
        } else {
            dismiss();
        }
        unsubscribe(this);
    }

    private void unsubscribe(PopupMenu obj) {
        MessageBus.detach(this);
    }

    /**
     * Reads the orientation from the current configuration on each call.
     */
    public boolean isLandscapeMode() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
