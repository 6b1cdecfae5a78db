/*
 * Implements the bookmark rules for one bookmark page, fixed at construction on the left or right,
 * using the view width and height for edge and orientation tests. The side flag decides which area
 * counts as the bookmark side in every check: animation-mode choice, touch readiness, and whether
 * a turn may start from a page. It also keeps a movable page above the bookmark.
 * onRemovePageBookmarkReal creates it on demand or re-points it when a turn or drop ends.
 * onAddPageBookmarkReal clears or narrows it when a new moving page starts on the bookmark side.
 */
package com.samsung.surc.effects.pagechange.ppte.bookmark;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.PPageTurnWrapper.AnimationMode;
import com.samsung.surc.effects.PPageTurnWrapper.Area;
import com.samsung.surc.effects.PPageTurnWrapper.DeformationMode;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePageFast;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect;
import com.samsung.surc.effects.pagechange.ppte.PlayerPages;

public class BookmarkHandlerImpl implements BookmarkHandler
{
   //bookmark
   protected final PageTurnEffect.ViewPage pageBookmark;
   /**
    * True when the bookmark sits on the left; it never changes for the lifetime of the handler.
    */
   protected final boolean pageBookmarkIsLeft;
   /**
    * Stays null until onRemovePageBookmarkReal creates it, and onAddPageBookmarkReal can set it
    * back to null.
    */
   protected MovablePageFast pageAboveBookmarkReal;
   /**
    * View size: width against height gates the turn checks, and width/10 is the edge distance.
    */
   protected float w, h;

   public BookmarkHandlerImpl(PageTurnEffect.ViewPage pageBookmark, boolean bookmarkIsLeft, float width, float height)
   {
      this.pageBookmark = pageBookmark;
      pageBookmarkIsLeft = bookmarkIsLeft;
      w = width;
      h = height;
   }

   public PageTurnEffect.ViewPage getBookmarkPage() {return pageBookmark;}
   /**
    * Fills only one slot of the caller's array and leaves the other untouched: slot 0 gets the
    * bookmark page itself when it is on the left, otherwise slot 1 gets the page after it.
    */
   public void getPageBookmarkFake(PageTurnEffect.ViewPage[] leftPageAdjRight)
   {
      if (pageBookmarkIsLeft)
         leftPageAdjRight[0] = pageBookmark;
      else
         leftPageAdjRight[1] = pageBookmark.nextPage();
   }
   public MovablePageFast getPageAboveBookmarkReal() {return pageAboveBookmarkReal;}
   public void onAddPageBookmarkReal(MovablePageFast pagePreReal)
   {
      boolean startLeft = PlayerPages.isAreaLeft(pagePreReal.startArea);
      boolean bleftStartLeft = pageBookmarkIsLeft && startLeft;
      boolean brightStartRight = !pageBookmarkIsLeft && !startLeft;
      // The page sits next to the bookmark when, on the left, the page before its left page is the
      // bookmark, or, on the right, its right page is the bookmark; then the page above the
      // bookmark is dropped.
      boolean bbookmarkLeftNow = bleftStartLeft && pageBookmark == pagePreReal.leftPage.prevPage();
      boolean bbookmarkRightNow = brightStartRight && pageBookmark == pagePreReal.rightPage;
      if (pageAboveBookmarkReal != null && (bbookmarkLeftNow || bbookmarkRightNow))
         pageAboveBookmarkReal = null;
         //if bookmark used - go to one page separation after PreReal removed
      else if (pageAboveBookmarkReal != null && (bleftStartLeft || brightStartRight))
      {
         // Otherwise the page above the bookmark keeps its outer page and takes as its inner page
         // the neighbour of the new moving page: the page before its left page, or the page after
         // its right page.
         if (pageBookmarkIsLeft)
            pageAboveBookmarkReal.setPages(pageAboveBookmarkReal.leftPage, pagePreReal.leftPage.prevPage());
         else
            pageAboveBookmarkReal.setPages(pagePreReal.rightPage.nextPage(), pageAboveBookmarkReal.rightPage);
      }
   }

   public void onRemovePageBookmarkReal(MovablePageFast pageRuntime)
   {
      boolean startLeft = PlayerPages.isAreaLeft(pageRuntime.startArea);
      boolean lbookmarkRightStartLeft = pageBookmarkIsLeft && !startLeft;
      boolean rbookmarkLeftStartLeft =!pageBookmarkIsLeft && startLeft;
      boolean leftStartLeft = pageBookmarkIsLeft && startLeft;
      boolean rightStartRight = !pageBookmarkIsLeft && !startLeft;

      // Both turn modes, including the bookmark-drop variant, count as a turn, and both drop modes
      // count as a drop.
      boolean bturn = pageRuntime.animMode == PPageTurnWrapper.AnimationMode.A_PAGETURN || pageRuntime.animMode == PPageTurnWrapper.AnimationMode.A_PAGETURN_BOOKMARK_DROP;
      boolean bdrop = pageRuntime.animMode == PPageTurnWrapper.AnimationMode.A_PAGEDROP || pageRuntime.animMode == PPageTurnWrapper.AnimationMode.A_PAGEDROP_BOOKMARK;

      // Acts only for a turn that started on the side opposite the bookmark, or a drop that
      // started on the bookmark side; any other ending leaves the page above the bookmark as it
      // is.
      boolean bbookmarkToDouble = (lbookmarkRightStartLeft || rbookmarkLeftStartLeft) && bturn;
      boolean brightLeftPage = (leftStartLeft || rightStartRight) && bdrop;
      if (bbookmarkToDouble || brightLeftPage)
      { //if bookmark not using - set PageReal right setPages
         if (pageAboveBookmarkReal != null)
         {
            // An existing page keeps its own page on the bookmark's side and takes the other side
            // from the removed page.
            if (pageBookmarkIsLeft)
               pageAboveBookmarkReal.setPages(pageAboveBookmarkReal.leftPage, pageRuntime.rightPage);
            else
               pageAboveBookmarkReal.setPages(pageRuntime.leftPage, pageAboveBookmarkReal.rightPage);
         }
         else  if (pageAboveBookmarkReal == null)
         {
            // Created first so the setPages call below never runs on null; it then copies both
            // pages of the removed page.
            createPageAboveBookmark();
            pageAboveBookmarkReal.setPages(pageRuntime.leftPage, pageRuntime.rightPage);
         }
      }
   }

   /**
    * Blocks a turn only when width exceeds height, the bookmark is on the left and it is the given
    * page; a square view counts as not wider, so turning is allowed.
    */
   public boolean isCanTurnFromLeftBookmark(PageTurnEffect.ViewPage leftPage)
   { return !(w > h) || !pageBookmarkIsLeft || pageBookmark != leftPage; }

   /**
    * Mirror of the left check: blocked only when width exceeds height, the bookmark is on the
    * right and it is the given page.
    */
   public boolean isCanTurnFromRightBookmark(PageTurnEffect.ViewPage rightPage)
   { return !(w > h) || pageBookmarkIsLeft || pageBookmark != rightPage; }

   /**
    * A touch that starts in the half holding the bookmark is ready only once XCurrent has moved
    * past the edge distance. For example, with w = 1000 and a right bookmark, a start at X 800
    * needs XCurrent below 900. A start at exactly w/2 counts as left, and starts in the other half
    * return true.
    */
   public boolean isTouchReadyBookmark(MotionState state)
   {
      float edge = getPageAboveBookmarkEdgeDist();
      boolean r = true;
      boolean isRight = state.XStart > w/2;
      if(isRight && !pageBookmarkIsLeft)
         r = state.XCurrent < w - edge;
      else if(!isRight && pageBookmarkIsLeft)
         r = state.XCurrent > edge;
      return r;
   }

   /**
    * Not declared by the interface; reports whether a bookmark page was given.
    */
   public boolean isBookmarkActive() {return pageBookmark != null;}
   public boolean isBookmarkLeft() {return pageBookmarkIsLeft;}
   /**
    * Gives the bookmark drop mode only when the previous move area is on the bookmark side,
    * otherwise the plain drop.
    */
   public AnimationMode getBookmarkAnimationDrop(Area prevMove)
   {
      AnimationMode anim = AnimationMode.A_PAGEDROP;
      if (pageBookmarkIsLeft)
         anim = PlayerPages.isAreaLeft(prevMove)? AnimationMode.A_PAGEDROP_BOOKMARK : AnimationMode.A_PAGEDROP;
      else  if (!pageBookmarkIsLeft)
         anim = !PlayerPages.isAreaLeft(prevMove)? AnimationMode.A_PAGEDROP_BOOKMARK : AnimationMode.A_PAGEDROP;
      return anim;
   }
   /**
    * The reverse of the drop rule: a move from the bookmark side gives the plain turn, and a move
    * from the other side gives the turn with bookmark drop.
    */
   public AnimationMode getBookmarkAnimationTurn(Area prevMove)
   {
      AnimationMode anim = AnimationMode.A_PAGETURN;
      if (pageBookmarkIsLeft)
         anim = PlayerPages.isAreaLeft(prevMove)? AnimationMode.A_PAGETURN : AnimationMode.A_PAGETURN_BOOKMARK_DROP;
       else  if (!pageBookmarkIsLeft)
         anim = !PlayerPages.isAreaLeft(prevMove)? AnimationMode.A_PAGETURN : AnimationMode.A_PAGETURN_BOOKMARK_DROP;
      return anim;
   }

   /**
    * One tenth of the width, e.g. 100 for w = 1000.
    */
   public float getPageAboveBookmarkEdgeDist() {return w/10;}

   /**
    * Builds a one-finger drag in user mode at mid-height, from one tenth to one fifth of the width
    * in from the bookmark's edge; e.g. w = 1000 with a right bookmark runs from X 900 to X 800.
    * The page starts with null pages, and the caller sets them right after.
    */
   private void createPageAboveBookmark()
   {
      float startY = h/2, endY = h/2, startX, endX;
      if (pageBookmarkIsLeft)
      { startX = w/10; endX = w/5; }
      else
      { startX = w - w/10; endX = w - w/5; }
      DeformationMode dmStart = DeformationMode.D_DRAG1FINGER;
      AnimationMode ammStart = AnimationMode.A_USERMODE;
      Area prevMove = PlayerPages.areaFromDirection(pageBookmarkIsLeft);
      pageAboveBookmarkReal = new MovablePageFast(prevMove, dmStart, ammStart, startX, startY, endX, endY, null, null, System.currentTimeMillis(), false);
   }
}
