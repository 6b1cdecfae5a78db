/*
 * Tracks the page turns that are currently animating, oldest first, and hands them out in the
 * order that rendering and turn logic each need. addPage stamps a turn with its start time and
 * mode and adds it to the list. animatePages advances every turn once per frame and drops the
 * finished ones, telling normalMode at once and again through a queued UI event. The direction of
 * the last page added decides which new turns are allowed while any remain. Static helpers map a
 * touch point to one of six areas and an area to its corner or edge coordinates.
 */
package com.samsung.surc.effects.pagechange.ppte;

import com.samsung.surc.effects.PPageTurnWrapper.AnimationMode;
import com.samsung.surc.effects.PPageTurnWrapper.Area;
import com.samsung.surc.effects.PPageTurnWrapper.DeformationMode;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect.ViewPage;

import java.util.ArrayList;
import java.util.Iterator;

public class PlayerPages
{

	PageTurnNormalMode normalMode;

	static long ANIMATION_TIME_FAST = 850;

	/**
	 * Turns in flight in insertion order; both getPagesForRender and getPagesForLogic derive their
	 * ordering from it.
	 */
	private final ArrayList<MovablePageFast> mPages = new ArrayList<MovablePageFast>();

	/**
	 * Direction of the most recently added turn, which decides which new turns are allowed while
	 * pages remain.
	 */
	public boolean isLeftDirection;
	boolean isPort;


	public PlayerPages(final PageTurnNormalMode normalMode)
	{
		isLeftDirection = false;
		this.normalMode = normalMode;
		// Orientation is read once, at construction; it chooses both the render order and the drop
		// rule in animatePages.
		isPort = normalMode.getEffect().isPortrait();
	}

	public void addPage(final MovablePageFast movablePage, AnimationMode animationTurn, long animTime)
	{
		// Start time, duration, mode and T = 0 are set before the page joins the list, so the next
		// animatePages pass sees a fresh turn.
		movablePage.startTime = System.currentTimeMillis();
		movablePage.animTime = animTime;
		movablePage.animMode = animationTurn;
		movablePage.T = 0f;
		mPages.add(movablePage);
		// Each add overwrites the direction, so the last page added wins.
		isLeftDirection = isAreaLeft(movablePage.startArea);
		normalMode.onAddPageBookmarkReal(movablePage);
	}

	public int getPagesCount()
	{
		return mPages.size();
	}

	public MovablePageFast getPage(int i)
	{
		return mPages.get(i);
	}

	/**
	 * Returns null, not an empty list, when no turn is active, so callers must check.
	 */
	public ArrayList<MovablePageFast> getPagesForRender()
	{
		ArrayList<MovablePageFast> ret = null;
		if (getPagesCount() > 0)
		{
			ret = new ArrayList<MovablePageFast>(getPagesCount()); // arraylist
					// order is important!
			if (!isPort)
			{

				// Landscape: the newest page past halfway (T > 0.5) at index i splits the list,
				// with pages 0..i going first in order and later pages after them from newest
				// down. For example, four pages with only index 1 past half give 0, 1, 3, 2.
				for (int i = getPagesCount() - 1; i >= 0; i--)
				{
					if (getPage(i).T > 0.5f)
					{
						for (int j = 0; j <= i; j++)
						{
							ret.add(getPage(j));
						}

						for (int j = getPagesCount() - 1; j > i; j--)
						{
							ret.add(getPage(j));
						}
						break;
					}
				}

			}

			// Portrait, or no page past half: newest first, for example 3, 2, 1, 0.
			if (isPort || ret.isEmpty())
			{
				for (int i = getPagesCount() - 1; i >= 0; i--)
				{
					ret.add(getPage(i));
				}
			}
		}
		return ret;
	}

	/**
	 * Left turns are listed newest first and right turns oldest first; returns null when empty.
	 */
	public ArrayList<MovablePageFast> getPagesForLogic()
	{
		ArrayList<MovablePageFast> ret = null;
		if (getPagesCount() > 0)
		{
			ret = new ArrayList<MovablePageFast>(getPagesCount()); // arraylist
																				// order is
																				// important!
			if (isLeftDirection)
			{
				// for direction logic, from top to bottom page
				for (int i = getPagesCount() - 1; i >= 0; i--)
					ret.add(getPage(i));
			}
			else
				ret.addAll(mPages);

		}
		return ret;
	}

	/**
	 * When idle a turn is allowed in either direction, otherwise only in the direction already
	 * running.
	 */
	public boolean isCanTurnLeft()
	{
		return (mPages.size() == 0 || isLeftDirection);
	}

	public boolean isCanTurnRight()
	{
		return (mPages.size() == 0 || !isLeftDirection);
	}

	/**
	 * Advances every page to one shared timestamp and drops finished ones through the iterator, so
	 * the list can shrink during the loop. Slow portrait turns leave at progress 0.5, all others
	 * at 1.
	 */
	public void animatePages()
	{
		final Iterator<MovablePageFast> itr = mPages.iterator();
		boolean isEndAnim = false;
		boolean isHalfDone = false;
		long curTime = System.currentTimeMillis();
		while (itr.hasNext())
		{
			final MovablePageFast page = itr.next();
			float val = page.animate(curTime, isPort);
			isEndAnim = false;
			isHalfDone = (isPort && val >= 0.5f && !page.isQuick);
			// slow portrait turns are dropped at half way, all others at the end
			if (!isPort || page.isQuick)
			{
				isEndAnim = (val >= 1);
			}

			if (isHalfDone || isEndAnim)
			{
				// Bookmark removal runs here at once and again on the UI queue, where
				// onPageDropped follows it.
				normalMode.onRemovePageBookmarkReal(page);
				itr.remove();
				normalMode.getEffect().queueUIEvent(new Runnable()
				{
					@Override
					public void run()
					{
						normalMode.onRemovePageBookmarkReal(page);
						normalMode.onPageDropped();
					}
				});
			}
		}
	}

	/**
	 * Builds a turn that starts and ends at the same edge point of the touched area, then moves
	 * only the destination x when a bookmark edge distance is set. For example, cw = 1000 and a
	 * distance of 200 give a destination x of 200 for a left turn and 800 for a right one.
	 */
	public MovablePageFast createFakeMovablePageFast(final Area turnFromArea,
			ViewPage currentViewPage, ViewPage fastSwipeTargetViewPage,
			boolean goToAnyPage)
	{
		final int ch = normalMode.getEffect().controlHeight( );
		final int cw = normalMode.getEffect().controlWidth( );
		float[] coords = new float[4];
		setCoordsForTurn(turnFromArea, cw, ch, coords);
		float xCenterSrc = coords[0];
		float yCenterSrc = coords[1];
		float xCenterDest = coords[2];
		float yCenterDest = coords[3];
		// This local shadows the field, which this method leaves unchanged.
		boolean isLeftDirection = isAreaLeft(turnFromArea);

		//half-bookmark style - override card center coords
		float xBookmarkRemapped = normalMode.getPageAboveBookmarkEdgeDist();
		if (xBookmarkRemapped > 0)
		{
			xCenterDest = isLeftDirection?xBookmarkRemapped:cw-xBookmarkRemapped;
		}

		DeformationMode deformationMode = DeformationMode.D_DRAG1FINGER;
		AnimationMode aninmationMode = normalMode.getBookmarkAnimationTurn(turnFromArea);

		// Entries 0 and 1 of the returned array become the new page's two view pages.
		ViewPage[] viewPages;
		if (goToAnyPage)
			viewPages = normalMode.getViewPagesGoToAnyPage(isLeftDirection, currentViewPage, fastSwipeTargetViewPage);
		else
			viewPages = normalMode.getViewPages(isLeftDirection, currentViewPage);

		return new MovablePageFast(turnFromArea, deformationMode, aninmationMode,
				xCenterSrc, yCenterSrc, xCenterDest, yCenterDest,
				viewPages[0], viewPages[1], System.currentTimeMillis(), true);
	}

	/**
	 * Splits the control into left and right halves and three vertical bands. A point exactly on
	 * w/2 counts as left; with w = 1000 and h = 900, (500, 300) lands in Left because 300 is not
	 * below h/3. A negative y, or y of 2h/3 or more, falls into a bottom area.
	 */
	public static Area areaFromPosition(float x, float y, float w, float h)
	{
		Area result;

		if (x > w / 2)
			if (y >= 0.0f && y < h / 3)
				result = Area.RightTop;
			else if (y >= h / 3 && y < 2 * h / 3)
				result = Area.Right;
			else
				result = Area.RightBottom;
		else
		{
			if (y >= 0.0f && y < h / 3)
				result = Area.LeftTop;
			else if (y >= h / 3 && y < 2 * h / 3)
				result = Area.Left;
			else
				result = Area.LeftBottom;
		}
		return result;
	}

	/**
	 * Writes source x, y and destination x, y into coords, which needs at least four slots. Every
	 * listed area gives a source equal to its destination (a corner or an edge midpoint); any
	 * other value leaves coords untouched.
	 */
	public static void setCoordsForTurn(final Area area, float cw, float ch, float[] coords)
	{
		switch (area)
		{

			case LeftTop:
			{
				coords[0] = 0;
				coords[1] = 0;
				coords[2] = 0;
				coords[3] = 0;
				break;
			}
   			case Left:{
				coords[0] = 0;
				coords[1] = ch/2;
				coords[2] = 0;
				coords[3] = ch/2;
				break;
			}
   			case LeftBottom:{
				coords[0] = 0;
				coords[1] = ch;
				coords[2] = 0;
				coords[3] = ch;
				break;
			}
			case RightBottom:
			{
				coords[0] = cw;
				coords[1] = ch;
				coords[2] = cw;
				coords[3] = ch;
				break;
			}
			case Right:{
				coords[0] = cw;
				coords[1] = ch/2;
				coords[2] = cw;
				coords[3] = ch/2;
				break;
			}

			case RightTop:{
				coords[0] = cw;
				coords[1] = 0;
				coords[2] = cw;
				coords[3] = 0;
				break;
			}

			default:
				break;

		}

	}

	public static boolean isAreaLeft(Area area)
	{
		return (area == Area.LeftTop || area == Area.Left || area == Area.LeftBottom);
	}

	/**
	 * Maps a direction back to its middle edge area, never a top or bottom one.
	 */
	public static Area areaFromDirection(boolean isLeftDirection)
	{
		return isLeftDirection?Area.Left:Area.Right;
	}
}
