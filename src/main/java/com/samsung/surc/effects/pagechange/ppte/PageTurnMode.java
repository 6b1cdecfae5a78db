/*
 * Renders one frame of the page-turn animation. Under a lock, onDraw advances the page player,
 * lets the subclass update its movable page, and gathers the pages in motion. It then sends each
 * page to the native renderer, picks the resting pages on either side and renders. Last, it asks
 * for another frame or posts an end-of-animation callback. Subclasses supply the movable page.
 * realPagesRender and realPagesLogic only hold values during an onDraw call, so collectStaticPages
 * and isOnlyPageAboveBookmark must run after collectRealPages in that call.
 */
package com.samsung.surc.effects.pagechange.ppte;

import android.util.Log;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.settings.PTESettings;

import java.util.ArrayList;

public abstract class PageTurnMode {

	protected final PageTurnModeResultListener listener;
	protected final PTESettings settings;

	protected PlayerPages playerPages;
	protected PageTurnEffect effect;
	protected PageTurnNormalMode normalMode;
	
	private ArrayList<MovablePageFast> realPagesRender;
	private ArrayList<MovablePageFast> realPagesLogic;
	
	private boolean animationStarted;
	
	protected Object mGLUI_Sync;
	
	public PageTurnModeResultListener getResultListener() {
		return listener;
	}
	
	public PageTurnNormalMode getNormalMode() {
		return normalMode;
	}
	public PageTurnEffect getEffect() {
		return effect;
	}

	public PageTurnMode(PageTurnModeResultListener listener, PTESettings settings, PageTurnEffect effect, PageTurnNormalMode normalMode) {
		this.listener = listener;
		this.settings = settings;
		this.effect = effect;
		this.normalMode = normalMode;
		
		playerPages = new PlayerPages(normalMode);
		mGLUI_Sync = new Object();
	}
	
	public PTESettings getSettings() {
		return settings;
	}

	public void onDraw() {

		int realPagesCount = 0;
		// Any other code that locks mGLUI_Sync cannot change the pages while they are animated,
		// updated and collected.
		synchronized (mGLUI_Sync) {
			playerPages.animatePages();

			updateMovablePage();
			
			realPagesCount = collectRealPages();

		}

		// Each page goes to its render index. For a quick turn to the left in portrait, progress
		// is mirrored, so a T of 0.3 is sent as 0.7.
		for (int i = 0; i < realPagesRender.size(); ++i) {
			MovablePageFast page = realPagesRender.get(i);
			effect.mNative.setPage(i, page.startArea, effect.getTextureId(page.leftPage, true),
					effect.getTextureId(page.rightPage, false), page.xFinger1, page.yFinger1, page.xFinger2, page.yFinger2,
					page.xStart, page.yStart,
					playerPages.isLeftDirection && effect.isPortrait() && page.isQuick ? 1 - page.T : page.T,
					page.defMode.Value(), page.animMode.Value(), page.isQuick);
		}

		// Closes the batch opened by startProcess in collectRealPages.
		effect.mNative.finishProcess();

		PageTurnEffect.ViewPage[] fakePages = collectStaticPages();

		// If a static page has no loaded texture, the flag picks the blank. False gives
		// blankTexture1 (the left half in landscape) and true gives blankTexture2.
		int leftStatic = effect.getTextureId(fakePages[0], false);
		int rightStatic = effect.getTextureId(fakePages[1], true);

		PPageTurnWrapper.CalcStatus calcStatus = effect.mNative.render(leftStatic, rightStatic, effect.coverTexture.id());

		// Animation should play when it is not bookmarked page alone
		if (realPagesCount > 0 && !isOnlyPageAboveBookmark()) { // Start animation
			animationStarted = true;
			effect.redraw(); // call for GL redraw
		} else { // Animation had just stopped
			if (animationStarted) { // Callback will be played
				// Posted to the UI thread. Because the flag is then cleared, the callback fires
				// once, on the first frame with no page in motion.
				getEffect().queueUIEvent(new Runnable() {

					@Override
					public void run() {
						normalMode.onAnimationFinished();
					}
				});
				animationStarted = false;
			}
		}

		// Clean up
		realPagesRender = null;
		realPagesLogic = null;

		if (calcStatus != PPageTurnWrapper.CalcStatus.CS_GOOD) {
			Log.i("touchT", "PageTurnMode.onDraw. mCalcStatus != CS_GOOD");
		}
	}

	/**
	 * Counts the player pages plus one each for the movable page and the bookmark anchor: two
	 * player pages with both present give 4. In the logic list the anchor comes first when the
	 * bookmark is on the left and last otherwise.
	 */
	private int collectRealPages() {
		MovablePage movable = getMovablePage();
		MovablePageFast anchor = normalMode.getPageAboveBookmarkReal();

		ArrayList<MovablePageFast> pages = playerPages.getPagesForRender();
		ArrayList<MovablePageFast> logicalOrder = playerPages.getPagesForLogic();

		int numRealPages = playerPages.getPagesCount();
		int connectionResult = 0;
		if (movable != null)
			connectionResult++;
		if (anchor != null)
			connectionResult++;

		int realPagesCount = numRealPages + connectionResult;
		effect.mNative.startProcess(realPagesCount);

		// REAL APPEND

		realPagesRender = new ArrayList<MovablePageFast>(realPagesCount); // Order for rendering
		realPagesLogic = new ArrayList<MovablePageFast>(realPagesCount); // For correct pair of pages when setCurrentPage

		if (anchor != null) {
			realPagesRender.add(anchor);
		}
		if (anchor != null && normalMode.isBookmarkLeft()) {
			realPagesLogic.add(anchor);
		}
		if (pages != null && logicalOrder != null) {
			realPagesRender.addAll(pages);
			realPagesLogic.addAll(logicalOrder);
		}
		if (movable != null) {
			realPagesRender.add(movable);
			realPagesLogic.add(movable);
		}
		if (anchor != null && !normalMode.isBookmarkLeft()) {
			realPagesLogic.add(anchor);
		}
		return realPagesCount;
	}
	/**
	 * Returns left and right resting pages around the outermost pages in logical order, or around
	 * the current page when nothing moves.
	 */
	private PageTurnEffect.ViewPage[] collectStaticPages() {
		int count = realPagesLogic.size();
		PageTurnEffect.ViewPage[] fakePages;
		PageTurnEffect.ViewPage left, right;
		if (count > 0) {
			left = realPagesLogic.get(0).leftPage;
			right = realPagesLogic.get(count - 1).rightPage;
			fakePages = normalMode.getFakePages(left, right);
		} else {
			fakePages = normalMode.getFakePages(normalMode.getCurrentPage());
		}
		return fakePages;
	}

	/**
	 * Whether the page above the bookmark is the only real page.
	 * 
	 * @return true if only the page above the bookmark is present
	 */
	private boolean isOnlyPageAboveBookmark() {
		// Lets a bookmark anchor that sits alone stop asking for more frames.
		return realPagesLogic.size() == 1 && normalMode.getPageAboveBookmarkReal() != null;
	}

	/**
	 * Counts only the pages the player animates, not the movable page or the anchor.
	 */
	public boolean isWorking() {
		return playerPages.getPagesCount() != 0;
	}

	/**
	 * Called every frame while holding mGLUI_Sync, before pages are collected.
	 */
	protected abstract void updateMovablePage();

	/**
	 * A null result adds no movable page to the frame.
	 */
	protected abstract MovablePage getMovablePage();

	public interface PageTurnModeResultListener {
		void onAnimationFinished();

		void onPageLifted();

		void onPageDropped();

		void changeCurrentPage(PageTurnEffect.ViewPage viewPage);

		PageTurnEffect.ViewPage getCurrentPage();
	}

}
