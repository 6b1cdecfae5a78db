/*
 * Declares what a page-turn effect asks of a bookmark. It picks turn and drop animation modes from
 * the area a move came from, and decides whether touches and turns near the bookmark may start. It
 * also tracks a movable page lying above the bookmark as moving pages are added and removed.
 */
package com.samsung.surc.effects.pagechange.ppte.bookmark;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePageFast;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect;

public interface BookmarkHandler
{
   PPageTurnWrapper.AnimationMode getBookmarkAnimationTurn(PPageTurnWrapper.Area prevMove);

   PPageTurnWrapper.AnimationMode getBookmarkAnimationDrop(PPageTurnWrapper.Area prevMove);

   boolean isBookmarkLeft();

   boolean isTouchReadyBookmark(MotionState ellipseAtStart);

   boolean isCanTurnFromLeftBookmark(PageTurnEffect.ViewPage leftPage);

   boolean isCanTurnFromRightBookmark(PageTurnEffect.ViewPage rightPage);

   float getPageAboveBookmarkEdgeDist();

   void getPageBookmarkFake(PageTurnEffect.ViewPage[] leftPageAdjRight);

   PageTurnEffect.ViewPage getBookmarkPage();

   MovablePageFast getPageAboveBookmarkReal();

   void onAddPageBookmarkReal(MovablePageFast pagePreReal);

   void onRemovePageBookmarkReal(MovablePageFast pageRuntime);
}
