/*
 * Sits between the outside touch source and two page-turn modes. Drag gestures are filtered and
 * fed event by event through proxyTouchHandler toward single mode, while taps and some shift ends
 * become fast-mode turns. At each onStartShift, isSkipSingleMode decides whether the following
 * shift and zoom callbacks forward events, and fast turns are refused while single mode is
 * working. It also owns the current page and works out neighbour and fake pages for the portrait
 * and landscape layouts. It computes animation times from finger distance and passes bookmark
 * queries to an optional handler, with fixed defaults when none is set.
 */
package com.samsung.surc.effects.pagechange.ppte;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.bookmark.BookmarkHandler;
import com.samsung.surc.effects.pagechange.ppte.bookmark.BookmarkHandlerImpl;
import com.samsung.surc.effects.pagechange.ppte.settings.PTESettings;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.Swipe2f3fListener;
import com.samsung.surc.effects.pagechange.ppte.single.profiles.SingleModeProfileId;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

// dispatch input events from outside to single and fast modes
// does selection for the single or fast mode for processing touches
public class PageTurnNormalMode implements TouchHandlerListenerMulti, PageTurnMode.PageTurnModeResultListener, BookmarkHandler {
    /**
     * Base time that one full control width of travel maps to in calcAnimTime, before the per-mode
     * and landscape factors are applied.
     */
    private static final int MAX_ANIMATION_TIME = 850;

    private PageTurnModeSingle singleMode;
    private PageTurnModeFast fastMode;
    private PageTurnEffect effect;
    private PTESettings settings;

    /**
     * Receives the filtered MotionEvents from enumerateTouches, and setCurrentPage registers this
     * object as its listener.
     */
    private TouchHandlerMulti proxyTouchHandler = new TouchHandlerMulti();

    /**
     * Set at each onStartShift; while true, the rest of that gesture's shift and zoom events are
     * not forwarded, and onFinishShift may fire a fast turn instead.
     */
    boolean isSkipSingleMode = false;

    private PageTurnEffect.ViewPage mCurrentPage;  // top rendered page used for do pagecurl/animation
    private BookmarkHandler bookmarkHandler;

    PageTurnNormalMode(PageTurnEffect effect, PTESettings settings, SingleModeProfileId profileId) {
        this.effect = effect;
        this.settings = settings;
        // Both modes get this object as their result listener and as the normal mode they query
        // for neighbour pages and limits.
        singleMode = new PageTurnModeSingle(this, this.effect, this, settings, profileId);
        fastMode = new PageTurnModeFast(this, this.effect, this, settings);
    }

    /**
     * The listener is attached on the first call, and a different listener already in place is
     * kept and only logged; single mode then restarts on the new page.
     */
    void setCurrentPage(PageTurnEffect.ViewPage page) {
        if (proxyTouchHandler.getListener() == null) {
            proxyTouchHandler.setListener(this);
        } else if (proxyTouchHandler.getListener() != this) {
            Log.w("PTE", "The TouchHandlerListener isn't equal to the current PTE object !!!");
        }

        mCurrentPage = page;
        singleMode.start(mCurrentPage);
    }

    void setSwipe2f3fListener(Swipe2f3fListener swipe2f3fListener) {
        singleMode.setSwipe2f3fListener(swipe2f3fListener);
    }

    public PageTurnEffect getEffect() {
        return effect;
    }

    // used for draw
    void onDraw() {
        // both modes draw only themselves objects
        if (fastMode.isWorking())
            fastMode.onDraw();
        else
            singleMode.onDraw();
    }

    /**
     * Only single mode is paused here.
     */
    public void onPause() {
        singleMode.onPause();
    }

    /**
     * True if either mode reports it is working.
     */
    public boolean isPTEWorking() {
        return singleMode.isWorking() || fastMode.isWorking();
    }

    // TouchHandler touch/move interface
    @Override
    public int onTouch(MotionState state, boolean onBookmark) {
        // Each touch callback hands its state straight to single mode and returns its result; fast
        // mode never sees these.
        return singleMode.onTouch(state, onBookmark);
    }

    @Override
    public int onTouchUp(MotionState state) {
        return singleMode.onTouchUp(state);
    }

    @Override
    public int onMove(MotionState[] list) {
        return singleMode.onMove(list);
    }

    @Override
    public int onCancel() {
        return singleMode.onCancel();
    }

    // TouchHandlerListenerMulti interface
    public int onClick(View v, float x, float y) {
        // Click, double click, long touch and the x/y touch-up callbacks are accepted and ignored,
        // each returning 0.
        return 0;
    }

    public int onDoubleClick(View v, float x, float y) {
        return 0;
    }

    public int onLongTouch(float x, float y) {
        return 0;
    }

    public int onLongTouchMove(float x, float y) {
        return 0;
    }

    public int onLongTouchUpAfterMove(float x, float y) {
        return 0;
    }

    public int onTouchUp(float x, float y) {
        return 0;
    }

    /**
     * Returns 1 when events were forwarded to single mode and 0 otherwise, including when events
     * is null. With width 1000, a drag from x 100 to 300 goes to single mode if a previous page
     * exists, but a drag from 600 to 800 is skipped because moving right is only taken on the left
     * half.
     */
    public int onStartShift(float startX, float startY, float currentX, float currentY, long l, MotionEvent[] events) {
        dumpEvents("PTNM", "onStartShift()", events);

        int retVal = 1;
        float halfCameraWidth = effect.controlWidth() * 0.5f;
        // Equals halfCameraWidth, so both sides split at the middle of the control.
        float rightSideX = effect.controlWidth() - halfCameraWidth;
        PageTurnEffect.ViewPage prevPage = getPrevPage(getCurrentPage());
        PageTurnEffect.ViewPage nextPage = getNextPage(getCurrentPage());
        // single mode takes the gesture only when it heads towards an existing page
        // from the matching half of the screen and fast mode is idle
        isSkipSingleMode = true;
        if ((((currentX > startX) && (currentX < halfCameraWidth) && (prevPage != null)) ||
                ((currentX < startX) && (currentX > rightSideX) && (nextPage != null))) && !fastMode.isWorking()) {
            isSkipSingleMode = false;
        }

        if (events != null && !isSkipSingleMode) {
            // Forwards only the first ACTION_DOWN and the first ACTION_POINTER_DOWN, plus every
            // move, with no cap on the total.
            enumerateTouches(null, events, new ActionQuantityPair[]{
                    new ActionQuantityPair(MotionEvent.ACTION_DOWN, 1),
                    new ActionQuantityPair(MotionEvent.ACTION_POINTER_DOWN, 1),
                    new ActionQuantityPair(MotionEvent.ACTION_MOVE, 0)
            }, 0);
        } else {
            retVal = 0;
        }

        return retVal;
    }

    /**
     * Mid-gesture, every move and every pointer down or up is forwarded while the gesture belongs
     * to single mode.
     */
    public int onProcessShift(float v, float v1, MotionEvent[] events) {
        dumpEvents("PTNM", "onProcessShift()", events);

        int retVal = 1;
        if (events != null && !isSkipSingleMode) {
            enumerateTouches(null, events, new ActionQuantityPair[]{
                    new ActionQuantityPair(MotionEvent.ACTION_MOVE, 0),
                    new ActionQuantityPair(MotionEvent.ACTION_POINTER_DOWN, 0),
                    new ActionQuantityPair(MotionEvent.ACTION_POINTER_UP, 0)
            }, 0);
        } else {
            retVal = 0;
        }

        return retVal;
    }

    public int onFinishShift(float v, float v1, float v2, float v3, MotionEvent[] events) {
        int retVal = 1;

        dumpEvents("PTNM", "onFinishShift()", events);
        if (events != null && !isSkipSingleMode) {
            // A startPoint of 1 forwards a single event, the first UP or POINTER_UP found in the
            // array.
            enumerateTouches(null, events, new ActionQuantityPair[]{
                    new ActionQuantityPair(MotionEvent.ACTION_UP, 1),
                    new ActionQuantityPair(MotionEvent.ACTION_POINTER_UP, 1)
            }, 1);
        } else {
            // A skipped gesture can still turn a page: a v above the control width turns with
            // areaFromDirection(true), below minus the width with false, and values in between do
            // nothing. Nothing fires when events was null on a gesture that was not skipped.
            if (isSkipSingleMode) {
                if (v > effect.controlWidth())
                    turnPage(PlayerPages.areaFromDirection(true));
                if (v < -effect.controlWidth())
                    turnPage(PlayerPages.areaFromDirection(false));
            }
            retVal = 0;
        }

        return retVal;
    }

    /**
     * Pairs an action code with how many events of that action enumerateTouches may pass, where 0
     * means no limit.
     */
    private class  ActionQuantityPair {
        private int actionCode;
        private int quantity;
        public ActionQuantityPair(int action, int times) {
            actionCode = action;
            quantity = times;
        }

        public int getActionCode() {
            return actionCode;
        }

        public int getQuantity() {
            return quantity;
        }
    }

    /**
     * Zoom callbacks use the same isSkipSingleMode gate as shifts; the start forwards only the
     * first DOWN and the first POINTER_DOWN.
     */
    public int onStartZoom(float v, float v1, MotionEvent[] events) {
        dumpEvents("PTNM", "onStartZoom()", events);
        int retVal = 1;
        if (events != null && !isSkipSingleMode) {
            enumerateTouches(null, events, new ActionQuantityPair[]{
                    new ActionQuantityPair(MotionEvent.ACTION_DOWN, 1),
                    new ActionQuantityPair(MotionEvent.ACTION_POINTER_DOWN, 1)
            }, 0);
        } else {
            retVal = 0;
        }
        return retVal;
    }

    public int onProcessZoom(float v, float v1, float v2, MotionEvent[] events) {
        dumpEvents("PTNM", "onProcessZoom()", events);
        int retVal = 1;
        if (events != null && !isSkipSingleMode) {
            // Every move event is forwarded during a zoom.
            enumerateTouches(null, events, new ActionQuantityPair[]{
                    new ActionQuantityPair(MotionEvent.ACTION_MOVE, 0),
            }, 0);
        } else {
            retVal = 0;
        }
        return retVal;
    }

    public int onFinishZoom(MotionEvent[] events) {
        dumpEvents("PTNM", "onFinishZoom()", events);
        int retVal = 1;

        if (events != null && !isSkipSingleMode) {
            // A startPoint of 2 stops after two forwarded events, so at most one UP and one
            // POINTER_UP get through.
            enumerateTouches(null, events, new ActionQuantityPair[]{
                    new ActionQuantityPair(MotionEvent.ACTION_UP, 1),
                    new ActionQuantityPair(MotionEvent.ACTION_POINTER_UP, 1)
            }, 2);
        } else {
            retVal = 0;
        }
        return retVal;
    }

    /**
     * A plain tap becomes a fast turn on the area under the finger unless single mode is working;
     * the result is always 0.
     */
    public int onTouch(float x, float y) {
        if (!singleMode.isWorking()) {
            PPageTurnWrapper.Area area = PlayerPages.areaFromPosition(x, y, effect.controlWidth(), effect.controlHeight());
            Log.i("touchT", "normalMode.onTouch: area = " + area);
            turnPage(area);
        }
        return 0;
    }
    // end TouchHandlerListener interface


    // start fast mode control
    public void turnPage(PPageTurnWrapper.Area area) {
        // Fast turns are dropped while single mode is working.
        if (!singleMode.isWorking())
            fastMode.turnPage(area);
    }
    public void turnPage(PageTurnEffect.ViewPage newPage, PPageTurnWrapper.Area area) {
        if (!singleMode.isWorking())
            fastMode.turnPage(newPage, area);
    }

    public void finishBookMarkMode(boolean fromLeft) {
        // True when the finishing side is opposite the bookmark side. With the bookmark on the
        // left, fromLeft false turns to the bookmark page, while fromLeft true drops the page
        // above the bookmark back through single mode.
        boolean isTurnPageMode = (isBookmarkLeft() && !fromLeft) || (!isBookmarkLeft() && fromLeft);
        if (isTurnPageMode) {
            turnPage(getBookmarkPage(), PlayerPages.areaFromDirection(isBookmarkLeft()));
        } else {

            MovablePageFast movablePage = getPageAboveBookmarkReal();
            if (movablePage != null) {
                // With the bookmark on the left, the lifted page's right page is shown; otherwise
                // the page before its left page is shown.
                PageTurnEffect.ViewPage pageView = isBookmarkLeft() ? movablePage.rightPage : movablePage.leftPage.prevPage();
                PPageTurnWrapper.AnimationMode animationMode = PPageTurnWrapper.AnimationMode.A_PAGEDROP;
                long animTime = calcAnimTime(animationMode, movablePage);
                singleMode.playAnimationShift(movablePage, pageView, animationMode, animTime);
            }
        }
        // Cleared last, because isBookmarkLeft, getBookmarkPage and getPageAboveBookmarkReal above
        // all read the handler and return defaults once it is gone.
        setBookmarkPage(null, false);
    }
    // end fast mode control

    public PageTurnEffect.ViewPage[] getViewPages(boolean isForward, PageTurnEffect.ViewPage viewPage) {
        // Find each page[j] which requires to create
        PageTurnEffect.ViewPage[] retPages = {null, null};
        PageTurnEffect.ViewPage leftView = viewPage != null ? viewPage.prevPage() : null;
        PageTurnEffect.ViewPage rightView = viewPage != null ? viewPage.nextPage() : null;
        PageTurnEffect.ViewPage rightRight = rightView != null ? rightView.nextPage() : null;

        // With neighbours A, V, B, C, where V is viewPage, forward gives [A, A] in portrait and
        // [A, V] in landscape, and backward gives [V, V] in portrait and [B, C] in landscape. A
        // null viewPage gives [null, null].
        if (isForward) {
            if(effect.mIsPortrait)
                retPages[0] = retPages[1] = leftView;
            else {
                retPages[0] = leftView;
                retPages[1] = viewPage;
            }
        } else {
            if(effect.mIsPortrait)
                retPages[0] = retPages[1] = viewPage;
            else {
                retPages[0] = rightView;
                retPages[1] = rightRight;
            }
        }
        return retPages;
    }

    public PageTurnEffect.ViewPage[] getViewPagesGoToAnyPage(boolean isForward, PageTurnEffect.ViewPage viewPage,
            PageTurnEffect.ViewPage anyPage) {
        // Find each page[j] which requires to create
        PageTurnEffect.ViewPage[] retPages = {null, null};
        PageTurnEffect.ViewPage leftView = viewPage != null ? viewPage.prevPage() : null;
        PageTurnEffect.ViewPage rightView = viewPage != null ? viewPage.nextPage() : null;
        PageTurnEffect.ViewPage rightRight = rightView != null ? rightView.nextPage() : null;
        PageTurnEffect.ViewPage anyRight = anyPage != null ? anyPage.nextPage() : null;

         // Same slots as getViewPages, with anyPage as the target. Forward gives [anyPage,
         // anyPage] in portrait and [page after anyPage, viewPage] in landscape. Backward gives
         // [viewPage, viewPage] in portrait and [page after viewPage, anyPage] in landscape.
         if (isForward) {
             if(effect.mIsPortrait)
                 retPages[0] = retPages[1] = anyPage;
             else {
                 retPages[0] = anyRight;
                 retPages[1] = viewPage;
             }
        } else {
            if(effect.mIsPortrait)
                retPages[0] = retPages[1] = viewPage;
            else {
                retPages[0] = rightView;
                retPages[1] = anyPage;
            }
        }
        return retPages;
    }

    /**
     * False when there is no current page, or when nothing lies one page back in portrait or one
     * spread back in landscape; isCanTurnFromRight mirrors this forward.
     */
    public boolean isCanTurnFromLeft() {
        return mCurrentPage != null && getPrevPage(mCurrentPage) != null;
    }

    public boolean isCanTurnFromRight() {
        return mCurrentPage != null && getNextPage(mCurrentPage) != null;
    }

    /**
     * viewPage must not be null. In landscape it steps back two pages, one spread, so from the
     * sixth page it returns the fourth, and if either step finds no page the result is null.
     */
    public PageTurnEffect.ViewPage getPrevPage(PageTurnEffect.ViewPage viewPage) {
        PageTurnEffect.ViewPage leftPage = viewPage.prevPage();
        if(!effect.isPortrait() && leftPage != null)
            leftPage = leftPage.prevPage();
        return leftPage;
    }

    /**
     * Mirror of getPrevPage: one page forward in portrait, two in landscape, and null past the
     * end.
     */
    public PageTurnEffect.ViewPage getNextPage(PageTurnEffect.ViewPage viewPage) {
        PageTurnEffect.ViewPage rightPage = viewPage.nextPage();
        if(!effect.isPortrait() && rightPage != null)
            rightPage = rightPage.nextPage();
        return rightPage;
    }

    // get animation step length
    public float getAnimStep(PPageTurnWrapper.AnimationMode animationMode, MovablePageFast movablePageFast) {
        // One minus (reqTime - tick) / reqTime reduces to tick / reqTime, so with reqTime 595 each
        // tick advances 5/595, about 0.0084 of the animation.
        long reqTime = calcAnimTime(animationMode, movablePageFast);
        return 1.0f - (float)(reqTime - getAnimTimerTick()) / (float)reqTime;
    }

    public long calcAnimTime(PPageTurnWrapper.AnimationMode animationMode, MovablePageFast movablePageFast) {
        float screenWidth = effect.controlWidth();
        float screenHieght = effect.controlHeight();
        // The side comes from where the drag started, and the distance from the finger's current
        // x.
        boolean isRight = movablePageFast.xStart > (screenWidth / 2.0f);
        long result = 0;
        float distance = movablePageFast.xFinger1;
        // Drops measure toward the near edge and turns toward the far edge. In portrait with width
        // 1000, height 1600, a start at x 800 and the finger at 300, A_PAGEDROP gives 1000 - 300 =
        // 700, scaled by 850/1000 to 595. In the same case A_PAGETURN gives 300, times 0.9 is 270,
        // scaled to 229.
        switch (animationMode) {
            case A_PAGEDROP:
                if (isRight)
                    distance = screenWidth - distance;
                result = (long) distance;
                break;
            case A_PAGETURN: {
                if (!isRight)
                    distance = screenWidth - distance;
                result = (long) distance;

                // if dimension is portrait
                if(screenHieght > screenWidth)
                    result = (long)(result * 0.9f);
                break;
            }
            case A_PAGETURN_BOOKMARK_DROP:

                if (!isRight)
                    distance = screenWidth - distance;
                result = (long) (distance);

                // if dimension is portrait
                if(screenHieght > screenWidth)
                    result = (long)(result * 0.9f);
                break;
            case A_PAGEDROP_BOOKMARK:
                if (isRight)
                    distance = screenWidth - distance;
                result = (long) distance;
                break;
            // Fixed base for a mode switch, which is still halved in landscape and scaled by width
            // below.
            case A_SWITCHMODE:
                result = 100;
                break;
            default:
                result = 0;
        }
        // if dimension is landscape, easy to making swipe, so must reduce result
        if(screenWidth > screenHieght)
            result *= 0.5f;
        // correction screen size
        result = (long)(result * (MAX_ANIMATION_TIME / screenWidth));
        // In landscape with width 1600, height 1000, a start on the right and the finger at 400,
        // A_PAGEDROP gives 1200, halved to 600, then times 850/1600 gives 318.
        return result;
    }

    /**
     * Fixed tick length that getAnimStep divides by the animation time.
     */
    public int getAnimTimerTick() {
        return 5;
    }

    /**
     * Portrait fills only the right slot with viewPage, while landscape fills both slots with
     * viewPage and the page after it.
     */
    PageTurnEffect.ViewPage[] getFakePages(PageTurnEffect.ViewPage viewPage) {
        PageTurnEffect.ViewPage[] retPages = {null, null};
        if(effect.isPortrait()) {
            retPages[1] = viewPage;
        } else {
            retPages[0] = viewPage;
            retPages[1] = viewPage != null ? viewPage.nextPage() : null;
        }
        return retPages;
    }

    /**
     * Portrait puts only the page after viewPageRight into the right slot. Landscape fills the
     * slots with the page before viewPageLeft and the page after viewPageRight, and any missing
     * neighbour stays null.
     */
    PageTurnEffect.ViewPage[] getFakePages(PageTurnEffect.ViewPage viewPageLeft, PageTurnEffect.ViewPage viewPageRight) {
        PageTurnEffect.ViewPage[] retPages = {null, null};
        if(effect.isPortrait()) {
            retPages[1] = viewPageRight != null ? viewPageRight.nextPage() : null;
        } else {
            retPages[0] = viewPageLeft != null ? viewPageLeft.prevPage() : null;
            retPages[1] = viewPageRight != null ? viewPageRight.nextPage() : null;
        }
        return retPages;
    }

    @Override
    public PageTurnEffect.ViewPage getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public void changeCurrentPage(PageTurnEffect.ViewPage newPage) {
        mCurrentPage = newPage;
        effect.listener().onPageChanged(mCurrentPage);
    }

    @Override
    public void onPageLifted() {
        effect.listener().onPageLifted();
    }

    @Override
    public void onPageDropped() {
        effect.listener().onPageDroped();
    }

    @Override
    public void onAnimationFinished() {
        effect.listener().onAnimationFinished();
    }

    /**
     * Logs each event of the array, and a null array is ignored.
     */
    private void dumpEvents(String TAG, String prefixMsg, MotionEvent[] eventArray) {
        if (eventArray == null)
            return;
        for (MotionEvent ev : eventArray) {
            dumpEvent(TAG, prefixMsg, ev);
        }
    }

    private void dumpEvent(String TAG, MotionEvent ev) {
        dumpEvent(TAG, "", ev);
    }

    /**
     * Writes one line per event, e.g. event ACTION_MOVE[pointers: 2#0(pid 0)=120,340;#1(pid
     * 1)=600,310]. Pointer down and up events also show the bits of the action above
     * ACTION_POINTER_ID_SHIFT.
     */
    private void dumpEvent(String TAG, String prefixMsg, MotionEvent ev) {
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = ev.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        sb.append("pointers: ").append(ev.getPointerCount());
        for (int i = 0; i < ev.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(ev.getPointerId(i));
            sb.append(")=" ).append((int) ev.getX(i));
            sb.append("," ).append((int) ev.getY(i));
            if (i + 1 < ev.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d(TAG, prefixMsg + sb.toString());
    }

    // Passes to the touch handler the events whose action is listed, at most the given quantity
    // of each action (0 means no limit), and stops after startPoint events (0 means no limit)
    private int enumerateTouches(View v, MotionEvent[] eventArray, ActionQuantityPair[] reqActionQuantity, int startPoint) {
        // Counts events passed so far across all listed actions, for the startPoint cutoff.
        int currActionCounter = 0;
        // Per-action count of passed events, starting at 0 for every listed action code.
        Map<Integer, Integer> actTypeCount = new TreeMap<Integer, Integer>();

        for(ActionQuantityPair actionPair : reqActionQuantity) {
            actTypeCount.put(actionPair.getActionCode(), 0);
        }

        ArrayList<MotionEvent> eventArrayFiltered = new ArrayList<MotionEvent>();
        // For onFinishZoom, UP and POINTER_UP are allowed once each with startPoint 2. From
        // [POINTER_UP, MOVE, POINTER_UP, UP] it passes the first POINTER_UP and ignores MOVE. The
        // second POINTER_UP is over quota and skipped, then UP is passed and the loop stops at two
        // events.
        for (MotionEvent ev : eventArray) {
            for(ActionQuantityPair actions : reqActionQuantity) {
                // Compares the masked action, so pointer down or up for any pointer index counts
                // as the same action.
                if(actions.getActionCode() == ev.getActionMasked() ) {
                    // if no more than count then make the action
                    if ((actTypeCount.get(ev.getActionMasked())).compareTo(actions.getQuantity()) < 0 || actions.getQuantity() == 0) {
                        currActionCounter++;
                        eventArrayFiltered.add(ev);
                        // Adds one to the count of this event's action.
                        for (Map.Entry<Integer, Integer> entry : actTypeCount.entrySet()) {
                            if (entry.getKey().compareTo(ev.getActionMasked()) == 0)
                                entry.setValue(entry.getValue() + 1);
                        }
                        // Stops at the first matching pair, so an event is added at most once.
                        break;
                    }
                }
            }
            // break loop if not needing anymore events
            if (currActionCounter >= startPoint && startPoint != 0)
                break;
        }
        dumpEvents("PTNM", "enumerateTouches(); passed event ", eventArrayFiltered.toArray(new MotionEvent[eventArrayFiltered.size()]));

        // Events reach the touch handler in their original order, only after all filtering is
        // done; every caller here passes a null view.
        for(MotionEvent ev : eventArrayFiltered) {
            proxyTouchHandler.onTouch(v, ev);
        }
        return eventArrayFiltered.size();
    }

    // bookmark processing
    public void setBookmarkPage(PageTurnEffect.ViewPage viewBookmrk, boolean isSoundEnable) {
        // A new handler is built on each call with the control size at that moment, and null
        // removes bookmark handling.
        if (viewBookmrk != null) {
            bookmarkHandler = new BookmarkHandlerImpl(viewBookmrk, isSoundEnable, effect.controlWidth(), effect.controlHeight());
        } else {
            bookmarkHandler = null;
        }
    }
    @Override
    public PageTurnEffect.ViewPage getBookmarkPage() {
        PageTurnEffect.ViewPage result = null;
        if(bookmarkHandler != null)
            result = bookmarkHandler.getBookmarkPage();
        return result;
    }
    @Override
    public void getPageBookmarkFake(PageTurnEffect.ViewPage[] pageBookmarkFake) {
        if(bookmarkHandler != null)
            bookmarkHandler.getPageBookmarkFake(pageBookmarkFake);
    }

    @Override
    public MovablePageFast getPageAboveBookmarkReal() {
        MovablePageFast result = null;
        if(bookmarkHandler != null)
            result = bookmarkHandler.getPageAboveBookmarkReal();
        return result;
    }

    @Override
    public void onAddPageBookmarkReal(MovablePageFast page) {
        if(bookmarkHandler != null)
            bookmarkHandler.onAddPageBookmarkReal(page);
    }

    @Override
    public void onRemovePageBookmarkReal(MovablePageFast page) {
        if(bookmarkHandler != null)
            bookmarkHandler.onRemovePageBookmarkReal(page);
    }

    @Override
    public boolean isCanTurnFromLeftBookmark(PageTurnEffect.ViewPage viewToApply) {
        boolean retVal = true;
        if(bookmarkHandler != null)
            retVal = bookmarkHandler.isCanTurnFromLeftBookmark(viewToApply);
        return retVal;
    }

    @Override
    public boolean isCanTurnFromRightBookmark(PageTurnEffect.ViewPage viewToApply) {
        boolean retVal = true;
        if(bookmarkHandler != null)
            retVal = bookmarkHandler.isCanTurnFromRightBookmark(viewToApply);
        return retVal;
    }

    @Override
    public boolean isTouchReadyBookmark(MotionState motionState) {
        boolean retVal = true;
        if(bookmarkHandler != null)
            retVal = bookmarkHandler.isTouchReadyBookmark(motionState);
        return retVal;
    }

    @Override
    public boolean isBookmarkLeft() {
        boolean retVal = false;
        if(bookmarkHandler != null)
            retVal = bookmarkHandler.isBookmarkLeft();
        return retVal;
    }

    @Override
    public PPageTurnWrapper.AnimationMode getBookmarkAnimationDrop(PPageTurnWrapper.Area eventArea) {
        PPageTurnWrapper.AnimationMode retVal = PPageTurnWrapper.AnimationMode.A_PAGEDROP;
        if(bookmarkHandler != null)
            retVal = bookmarkHandler.getBookmarkAnimationDrop(eventArea);
        return retVal;
    }

    @Override
    public PPageTurnWrapper.AnimationMode getBookmarkAnimationTurn(PPageTurnWrapper.Area eventArea) {
        PPageTurnWrapper.AnimationMode retVal = PPageTurnWrapper.AnimationMode.A_PAGETURN;
        if(bookmarkHandler != null)
            retVal = bookmarkHandler.getBookmarkAnimationTurn(eventArea);
        return retVal;
    }

    @Override
    public float getPageAboveBookmarkEdgeDist() {
        float retVal = -1f;
        if(bookmarkHandler != null)
            retVal = bookmarkHandler.getPageAboveBookmarkEdgeDist();
        return retVal;
    }
}
