/*
 * Runs quick page turns started by a tap or a finished swipe. The side area is first checked
 * against the pages already queued in playerPages, then against the normal mode's turn and
 * bookmark limits. If allowed, the listener's current page moves to the previous or next page. A
 * fake movable page built from the page shown before the change is then queued for the fast
 * animation. Creating and queuing that page happen under mGLUI_Sync, and a redraw is asked for
 * after each turn.
 */
package com.samsung.surc.effects.pagechange.ppte;

import android.util.Log;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.settings.PTESettings;

// animation for page drop, page flip and drop bookmark
// input event noted as 'click' and changing page state
class PageTurnModeFast extends PageTurnMode {

    PageTurnModeFast(PageTurnModeResultListener listener, PageTurnEffect effect, PageTurnNormalMode normalMode, PTESettings settings) {
        super(listener, settings, effect, normalMode);
    }

    @Override
    protected void updateMovablePage() {
    }

    /**
     * Returns null because this mode queues its pages in playerPages and never holds a single
     * movable page.
     */
    @Override
    protected MovablePage getMovablePage() {
        return null;
    }

    void turnPage(PPageTurnWrapper.Area area) {
        boolean isAreaLeft = PlayerPages.isAreaLeft(area);

        // A turn starts only when nothing is queued or when playerPages' isLeftDirection matches
        // the tapped side, so turns in opposite directions are not mixed.
        boolean isCanTurnPage = (playerPages.getPagesCount() == 0) || (playerPages.isLeftDirection == isAreaLeft);
        if(!isCanTurnPage)
            return;

        boolean isCanTurnFromLeft = normalMode.isCanTurnFromLeft();
        boolean isCanTurnFromRight = normalMode.isCanTurnFromRight();
        // Captured before the current page changes, since the fake page must show the page being
        // turned away from.
        PageTurnEffect.ViewPage viewToApply = listener.getCurrentPage();
        boolean isCanTurnFromLeftBookmark = normalMode.isCanTurnFromLeftBookmark(viewToApply);
        boolean isCanTurnFromRightBookmark = normalMode.isCanTurnFromRightBookmark(viewToApply);
        Log.i("touchT", "turnPage: isCanTurnFromLeft = " + isCanTurnFromLeft + " isCanTurnFromRight = " + isCanTurnFromRight);
        if ((isAreaLeft && isCanTurnFromLeft && isCanTurnFromLeftBookmark) || (!isAreaLeft && isCanTurnFromRight && isCanTurnFromRightBookmark)) {
            effect.listener().onPageLifted();

            // The normal mode steps one page in portrait and two pages, one spread, in landscape.
            if (isAreaLeft)
                listener.changeCurrentPage(normalMode.getPrevPage(listener.getCurrentPage()));
            else
                listener.changeCurrentPage(normalMode.getNextPage(listener.getCurrentPage()));

            synchronized (mGLUI_Sync) {
                MovablePageFast movablePage = playerPages.createFakeMovablePageFast(area, viewToApply, null, false);
                playerPages.addPage(movablePage, movablePage.animMode, PlayerPages.ANIMATION_TIME_FAST);
            }

            effect.redraw();
        }
    }

    /**
     * Jumps straight to newPage without the side or bookmark checks, and the fake page is given
     * both the old and the new page.
     */
    void turnPage(PageTurnEffect.ViewPage newPage, PPageTurnWrapper.Area area) {
        PageTurnEffect.ViewPage viewToApply = listener.getCurrentPage();
        effect.listener().onPageLifted();
        listener.changeCurrentPage(newPage);
        synchronized (mGLUI_Sync) {
            MovablePageFast movablePage = playerPages.createFakeMovablePageFast(area, viewToApply, newPage, true);
            playerPages.addPage(movablePage, movablePage.animMode, PlayerPages.ANIMATION_TIME_FAST);
        }
        effect.redraw();
    }
}
