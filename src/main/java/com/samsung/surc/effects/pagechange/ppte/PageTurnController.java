/*
 * Keeps a small cache of rendered page textures around the current page for a page-turn effect.
 * View pages form a doubly linked chain whose neighbours are fetched one at a time from the data
 * adapter. checkingProcedure walks that chain breadth-first from the current page to pick the
 * nearest pages, then asks the adapter to render the first one whose slot is empty or invalid. At
 * most one adapter request is outstanding: isCheckingBusy is set when a request goes out and
 * cleared in its callback, which reruns checkingProcedure, so each response drives the next step
 * until every nearest page is valid. Landscape splits each page into left and right halves with
 * separate slots, and bookmark mode pins one half and blocks turns past it.
 */
package com.samsung.surc.effects.pagechange.ppte;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.samsung.surc.effects.PPageTurnWrapper.Area;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter.ControlsDataAdapterListener;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter.Page;
import com.samsung.surc.effects.pagechange.PageChangeEffectController;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect.PageTurnEffectListenerInternal;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect.UpdateTextureData;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect.ViewPage;
import com.samsung.surc.effects.pagechange.ppte.single.Swipe2f3fListener;
import com.samsung.surc.effects.pagechange.ppte.single.profiles.SingleModeProfileId;
import com.samsung.surc.opengl.surface.Effect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TreeMap;

public class PageTurnController extends PageChangeEffectController {

	/**
	 * Normalised page areas as fractions of the page width and height; the landscape halves split
	 * at x = 0.5.
	 */
	public static RectF WholePageRect = new RectF(0, 0, 1, 1);
	public static RectF LandscapeLeftPageRect = new RectF(0, 0, 0.5f, 1);
	public static RectF LandscapeRightPageRect = new RectF(0.5f, 0, 1, 1);
	protected static String TAG = PageTurnController.class.getSimpleName();

	public enum Mode {
		PortraitRight, PortraitLeft, Landscape
	}

	private PageTurnThemeProvider mPageTurnThemeProvider;

	public void setPageTurnThemeProvider(PageTurnThemeProvider provider) {
		mPageTurnThemeProvider = provider;
		mPTE.setPageTurnThemeProvider(provider);
	}

	public void setSwipeListener(Swipe2f3fListener listener) {
		mPTE.setSwipe2f3fListener(listener);
	}

	private final PageTurnEffect mPTE;
	final private int[] mWindowSize;
	private final int mDeviceType;

	public PageTurnController(Mode mode, int w, int h, SingleModeProfileId id,
			int deviceType) {
		mWindowSize = new int[] { w, h };
		mDeviceType = deviceType;
		// Any mode other than Landscape is passed as portrait (true), so PortraitLeft and
		// PortraitRight are not told apart by the effect.
		mPTE = new PageTurnEffect(mode != Mode.Landscape, w, h, id, mDeviceType);
		// Field initialisers run before the constructor body, so the internal listener already
		// exists when it is handed over here.
		mPTE.setListener(mPageTurnEffectListenerInternal);
        mMode = mode;
        // initCache reads mMode and mDeviceType, so it must run after both are assigned.
        initCache();
	}

	public PageTurnController(Mode mode, int w, int h, SingleModeProfileId id) {
		mWindowSize = new int[] { w, h };
		mDeviceType = 0;
		mPTE = new PageTurnEffect(mode != Mode.Landscape, w, h, id, mDeviceType);
		mPTE.setListener(mPageTurnEffectListenerInternal);
        mMode = mode;
        initCache();
	}

    private void initCache() {
        // Device type 1 keeps the four-slot cache even in landscape. The slot count also caps how
        // many pages checkingProcedure collects as nearest.
        if (mMode == Mode.Landscape && mDeviceType != 1) {
            mCacheSize = 7; //for dual page
        } else {
            mCacheSize = 4; //for single page
        }
        // Each new slot starts Invalid with no page, which checkImage treats as a free slot.
        mCache = new CacheElement[mCacheSize];
        for (int i = 0; i< mCache.length; i++) {
            mCache[i] = new CacheElement();
        }
    }

    public PageTurnEffect getPageTurnEffect() {
		return mPTE;
	}

    public Effect getEffect() {
        return mPTE;
    }

    @Deprecated
	public Page getCurrentPage() {
		return mCurrentPage != null ? mCurrentPage.mPage : null;
	}

	public boolean isPTEWorking() {
		return mPTE.isPTEWorking();
	}

    private Mode getMode() {
        return mMode;
    }

    @Override
    public void setCurrentPage(Page current) {
        // A null current page makes checkingProcedure return at once until a page is set again.
        if (current == null) {
            mCurrentPage = null;
        } else {
            // addPage returns the existing view page for a known Page, so setting the same page
            // again does nothing; in landscape the left half becomes current.
            ViewPageImpl newCurrentPage = addPage(current);
            if (mCurrentPage != newCurrentPage) {
                mCurrentPage = newCurrentPage;
                mPTE.setCurrentPage(newCurrentPage);
                checkingProcedure();
            }
        }
    }

    @Override
    @Deprecated
    public void updatePages(Page ... pages) {
        updatePages(null, pages);
    }

    @Override
    @Deprecated
    public void updateAllPages() {
        updateAllPages(null);
    }

    @Override
    public void updatePages(RectF area, Page ... pages) {
        Log.i(TAG, "updatePages");
        if (area == null) {
            area = WholePageRect;
        }

        // Pages match slots by compareTo, and in landscape both halves share one Page, so both of
        // their slots are passed on; updatePage then clips the area to each half.
        for(int p = 0; p < pages.length; p++) {
            for (int s = 0; s < mCacheSize; s++) {
                if (mCache[s].page != null &&
                        pages[p].compareTo(mCache[s].page.mPage) == 0) {
                    updatePage(mCache[s], area);
                }
            }
        }
        // Reruns the check so that slots just marked Invalid get requested again.
        checkingProcedure();
    }

    @Override
    public void updateAllPages(RectF area) {
        Log.i(TAG, "updateAllPages");
        if (area == null) {
            area = WholePageRect;
        }
        for (int s = 0; s < mCacheSize; s++) {
            updatePage(mCache[s], area);
        }
        checkingProcedure();
    }

    /**
     * Clips the dirty area to the part of the page this slot shows. Example: area (0.4, 0, 0.6, 1)
     * on a right-half slot becomes (0.5, 0, 0.6, 1); on a left-half slot it becomes (0.4, 0, 0.5,
     * 1).
     */
    private void updatePage(CacheElement cache, RectF area) {
        if (cache.page != null) {
            RectF new_area = new RectF(area);
            boolean changed = false;

            if (getMode() != Mode.Landscape) {
                changed = new_area.intersect(WholePageRect);
            } else {
                if (cache.page.mIsLeft) {
                    changed = new_area.intersect(LandscapeLeftPageRect);
                } else {
                    changed = new_area.intersect(LandscapeRightPageRect);
                }
            }
            // RectF.intersect returns false and leaves the rectangle unchanged when there is no
            // overlap, so a slot outside the area keeps its state.
            if (changed) {
                // The state is forced to Invalid even while the slot is in Request or Loading.
                // onPageRendered and onTextureUpdated then see that the state moved on, so the
                // slot is not marked Valid and gets requested again.
                cache.state = CacheElement.ValidState.Invalid;
                if (cache.invalidRegion == null) {
                    cache.invalidRegion = new_area;
                } else {
                    // Repeated updates before a render merge into one bounding rectangle, which
                    // requestImage renders as a whole.
                    cache.invalidRegion.union(new_area);
                }
            }
        }
    }

	public boolean startBookmarkMode(boolean bookmarkLeft) {
		// The effect decides whether bookmark mode may start; only on success does the controller
		// record which half is pinned.
		boolean b = mPTE.startBookMarkMode(bookmarkLeft);
		if (b) {
			Log.i("touchT", "controller.startBookmarkMode: mCurrentPage.isLeft() = " + mCurrentPage.isLeft());
			// A left bookmark pins the current half; otherwise the half after it, which in
			// portrait is the following page.
			if (bookmarkLeft) {
				mBookmarkedPage = mCurrentPage;
			} else {
				mBookmarkedPage = mCurrentPage.nextPage;
			}
			mPTE.createResetThemeAnchorPage(mBookmarkedPage);
			mPTE.redraw();
		}
		return b;
	}

	public void finishBookmarkMode(boolean bookmarkLeftPage) {
		// On finish, the bookmarked page's slots are invalidated over the whole page so they are
		// rendered again. Then the bookmark is cleared and the theme is reset.
		if (mPTE.finishBookMarkMode(bookmarkLeftPage)) {
			mPTE.createResetThemeAnchorPage(mBookmarkedPage);
			if (mBookmarkedPage != null) {
				updatePages(new Page[] { mBookmarkedPage.mPage});
			}
			mBookmarkedPage = null;
			mPTE.resetTheme();
			mPTE.redraw();
		}
	}

	/**
	 * Bookmark mode is tracked only by a non-null mBookmarkedPage.
	 */
	public boolean isBookmarkMode() {
		return (mBookmarkedPage != null);
	}

	public boolean isBookmarkOnLeft() {
		return mBookmarkedPage.isLeft();
	}

	/**
	 * Tells whether the bookmarked half belongs to the visible spread. If the current page is a
	 * left half, its partner is nextPage; if it is a right half, its partner is prevPage.
	 */
	public boolean isBookmarkOnCurrentPage() {

		if (mBookmarkedPage == null) {
			return false;
		}
		if (mBookmarkedPage.isLeft()) {
			if (mCurrentPage.isLeft()) {
				return mBookmarkedPage == mCurrentPage;
			}
			return mBookmarkedPage == mCurrentPage.prevPage;
		}
		if (mCurrentPage.isLeft()) {
			return mBookmarkedPage == mCurrentPage.nextPage;
		}
		return mBookmarkedPage == mCurrentPage;
	}

    public void turnPage(boolean toLeft) {
        mPTE.turnPage(toLeft);
    }

    /**
     * The direction comes from comparing the target with the current page: a later page turns with
     * toLeft false, an earlier one with true, and an equal page does nothing.
     */
    public void turnPage(Page page) {
        if (!isBookmarkAgreesTurn(page)) {
            return;
        }
        if (page.compareTo(mCurrentPage.mPage) > 0) {
            mPTE.turnPage(false, addPage(page));
        } else if (page.compareTo(mCurrentPage.mPage) < 0) {
            mPTE.turnPage(true, addPage(page));
        }
    }

	public void turnPage(Area area) {
        mPTE.turnPage(area);
	}

	public void turnPage(ViewPage page, Area area) {
        ViewPageImpl viewPage = (ViewPageImpl) page;
        // Casting null yields null, so the cast before the null check cannot fail for a null page.
        if (viewPage == null || !isBookmarkAgreesTurn(viewPage.mPage)) {
            return;
        }
        mPTE.turnPage(page, area);
	}

	/**
	 * With the bookmark on the left, a target before the bookmarked page is refused; with it on
	 * the right, a target after it is refused. Example: left bookmark on page 5 refuses page 3 and
	 * allows page 7.
	 */
	private boolean isBookmarkAgreesTurn(Page page) {
		if (mBookmarkedPage != null) {
			if (mPTE.pageTurnMode.isBookmarkLeft()) {
				if (page.compareTo(mBookmarkedPage.mPage) < 0) {
					return false;
				}
			} else if (page.compareTo(mBookmarkedPage.mPage) > 0) {
				return false;
			}
		}
		return true;
	}


    /**
     * One displayed page, or one landscape half, linked to its neighbours; mArea holds the
     * normalised left, top, right and bottom.
     */
    static class ViewPageImpl implements ViewPage {
        Page mPage;
        double[] mArea;
        boolean mIsLeft = true;
        protected ViewPageImpl nextPage = null;
        protected ViewPageImpl prevPage = null;

        ViewPageImpl(Page page, double[] area) {
            mPage = page;
            mArea = area;
            if (area != null) {
                // Only an area starting at x = 0.5, the right landscape half, counts as right; a
                // null area, as in PageUnknown, stays left.
                if (area[0] == 0.5) {
                    mIsLeft = false;
                }
            }
        }

        public void setNextPage(ViewPage nextPage) {
            this.nextPage = (ViewPageImpl) nextPage;
        }

        public void setPrevPage(ViewPage prevPage) {
            this.prevPage = (ViewPageImpl) prevPage;
        }

        @Override
        public ViewPage nextPage() {
            return nextPage;
        }

        @Override
        public ViewPage prevPage() {
            return prevPage;
        }

        Page page() {
            return mPage;
        }

        boolean isLeft() {
            return mIsLeft;
        }

        @Override
        public String toString() {
            return mPage.toString() + "[" + isLeft() + "]";
        }
    }

    /**
     * Carries a rendered bitmap to the effect, together with its slot index, the page that held
     * the slot before and the pixel offset of the rendered region within the page.
     */
    class UpdateTextureDataImpl implements UpdateTextureData {
        ViewPageImpl page;
        int[] position = new int[] { 0, 0 };
        Bitmap bitmap;
        int cacheIndex;
        ViewPageImpl prevPage;

        @Override
        public ViewPage getPage() {
            return page;
        }
		
		@Override
		public ViewPage getPrevPage() {
			return prevPage;
		}

        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public int[] position() {
            return position;
        }

        @Override
        public void freeBitmap() {
            // The bitmap goes back to the adapter once the effect is done with it; with no adapter
            // it is not returned.
            if (getControlsDataAdapter() != null) {
                getControlsDataAdapter().freeBitmap(bitmap);
            }
        }
    }

	// ////////////////////// InternalListener implementation /////////////////

	/**
	 * Listens {@link PageTurnEffect} events and passes them on to the controller's listeners.
	 */
	private PageTurnEffectListenerInternal mPageTurnEffectListenerInternal = new PageTurnEffect.PageTurnEffectListenerInternal() {

		@Override
		public void onPageChanged(final ViewPage page) {
			if (mPTE != null) {
				mPTE.queueUIEvent(new Runnable() {
					@Override
					public void run() {
						mCurrentPage = (ViewPageImpl) page;
						PageTurnController.this.notifyPageChanged(mCurrentPage.mPage);
						checkingProcedure();
					}
				});
			}
		}

		@Override
		public void onPageLifted() {
			notifyPageLifted();
		}

		@Override
		public void onPageDroped() {
			notifyPageDroped();
		}

		@Override
		public void onAnimationFinished() {
			notifyAnimationFinished();
		}

		@Override
		public void onTextureUpdated(UpdateTextureData data, boolean success) {
			UpdateTextureDataImpl data_ = (UpdateTextureDataImpl) data;
			if (success) {
				if (mCache[data_.cacheIndex].state == CacheElement.ValidState.Loading) {
					mCache[data_.cacheIndex].state = CacheElement.ValidState.Valid;
					mCache[data_.cacheIndex].invalidRegion = null;
				}
				isCheckingBusy = false;
				checkingProcedure();
			} else {
				mPTE.updateTexture(data);
			}
		}
	};

	// //////////////////// End of InternalListener implementation ////////////

    private int mCacheSize;

    /**
     * Slot lifecycle: Invalid, then Request (render asked), then Loading (bitmap handed to the
     * effect), then Valid (texture uploaded). A broken render returns the slot to Invalid, and
     * invalidRegion null means the whole area must be rendered.
     */
    private static class CacheElement {
        ViewPageImpl page;
        ValidState state = ValidState.Invalid;
        RectF invalidRegion = null;

        enum ValidState {
            Invalid,
            Request,
            Loading,
            Valid
        }
    }

    private CacheElement[] mCache;

    private Mode mMode;

	private ViewPageImpl mCurrentPage;
	/**
	 * The current page for which mNearestPages was last built; a different current page restarts
	 * the search.
	 */
	private ViewPageImpl mNearestPage;

	private ViewPageImpl mBookmarkedPage;

	/**
	 * Maps each Page to its whole view page, or to its left half in landscape.
	 */
	private TreeMap<Page, ViewPageImpl> mPages = new TreeMap<Page, ViewPageImpl>();

	/**
	 * Breadth-first queue kept between checkingProcedure calls, so a search paused for a neighbour
	 * request resumes where it stopped.
	 */
	private final Queue<ViewPageImpl> mFindHelper = new LinkedList<ViewPageImpl>();
	private final ArrayList<ViewPageImpl> mNearestPages = new ArrayList<ViewPageImpl>();

	private boolean isCheckingBusy = false;
    /**
     * Sentinel for a neighbour not fetched yet, as opposed to null, which means there is no
     * neighbour beyond the first or last page.
     */
    private static ViewPageImpl PageUnknown = new ViewPageImpl(null, null);
	/**
	 * Set when the adapter answers a neighbour request with the same page, which marks the end of
	 * the book.
	 */
	private ViewPageImpl mFirstPage;
	private ViewPageImpl mLastPage;


    /////////////////////// Page checking and requesting /////////////////////

    private void checkingProcedure() {
        // While a request is outstanding, each new trigger is ignored; the callback that clears
        // the flag reruns this.
        if (isCheckingBusy || mCurrentPage == null) {
            return;
        }
        // Only a changed current page restarts the search; otherwise the queue and list left over
        // from the last run are reused.
        if (mCurrentPage != mNearestPage) {
            mNearestPage = mCurrentPage;
            //Finds mCacheSize nearest pages
            mFindHelper.clear();
            mFindHelper.add(mNearestPage);
            mNearestPages.clear();
            mNearestPages.add(mNearestPage);
        }

        // The bookmarked half stays among the nearest pages, so its slot is never chosen for
        // eviction.
        if (mBookmarkedPage != null && !mNearestPages.contains(mBookmarkedPage)) {
            mNearestPages.add(mBookmarkedPage);
        }

        // For each page, an unknown neighbour is requested and the method returns with that page
        // still at the queue head, to be retried after the callback. Next pages are added before
        // previous ones. Example: with four portrait slots, current page 5 and known neighbours,
        // the nearest pages become 5, 6, 4, 7.
        while (mFindHelper.size() > 0 && mNearestPages.size() < mCacheSize) {
            ViewPageImpl page = mFindHelper.peek();
            ViewPageImpl prevPage = getPrevPage(page);
            if (prevPage == PageUnknown) {
                requestPage(page, true);
                return;
            }
            ViewPageImpl nextPage = getNextPage(page);
            if (nextPage == PageUnknown) {
                requestPage(page, false);
                return;
            }
            mFindHelper.poll();
            if (mNearestPages.size() == mCacheSize) {
                break;
            }
            if (nextPage != null && !mNearestPages.contains(nextPage)) {
                mFindHelper.add(nextPage);
                mNearestPages.add(nextPage);
            }
            if (mNearestPages.size() == mCacheSize) {
                break;
            }
            if (prevPage != null && !mNearestPages.contains(prevPage)) {
                mFindHelper.add(prevPage);
                mNearestPages.add(prevPage);
            }
        }

        // Sorting changes only the order in which the remaining nearest pages are requested.
        sortPagesBeforeRequest();

        int requestIndex;

        // try to request current page
        requestIndex = checkImage(mCurrentPage);
        if (requestIndex != -1) {
            requestImage(mCurrentPage, requestIndex);
            return;
        }

        // try to request nearest pages
        for (int i = 0; i< mNearestPages.size(); i++) {
            ViewPageImpl page = mNearestPages.get(i);
            requestIndex = checkImage(page);
            if (requestIndex != -1) {
                requestImage(page, requestIndex);
                return;
            }
        }

        // Reached only when every nearest page has a Valid slot.
        notifyPagesUpdated();
        Log.w(TAG, "N: mSliderManagerListener.onScreensUpdated");
    }

    /**
     * Sorts {@link #mNearestPages} using the adapter's comparator, if it provides one.
     * Halves of the same page are ordered left first.
     */
    private void sortPagesBeforeRequest() {
        final ControlsDataAdapter a = getControlsDataAdapter();
        if (a != null) {
            final Comparator<Page> original =
                a.getComparatorForSortingBeforeRequestRender();
            if (original != null) {
                Log.d(TAG, "sort pages : " + mNearestPages);
                Collections.sort(mNearestPages, new Comparator<ViewPageImpl>() {
					@Override
                    public int compare(ViewPageImpl lhs, ViewPageImpl rhs) {
                        int r = original.compare(lhs.mPage, rhs.mPage);
                        // Both halves of one page compare equal, so the left half is put first.
                        if (r == 0) {
                            r = lhs.isLeft() ? -1 : 1;
                        }
                        return r;
                    }
                });
                Log.d(TAG, "comparator : " + original);
                Log.d(TAG, "    result : " + mNearestPages);
            }
        }
    }

    /**
     * Finds the cache slot to render the given page into.
     *
     * @param page Given {@link ViewPageImpl} to check.
     * @return -1 if the page is cached and valid; the index of its slot if it is cached
     *            and invalid; otherwise the first empty slot, or else the first slot
     *            holding a page that is not among the nearest pages.
     */
    private int checkImage(ViewPageImpl page) {
        // A page found here in Request or Loading means a request is still outstanding, which the
        // busy flag is meant to rule out, so that case throws.
        for (int i = 0; i < mCacheSize; i++) {
            if (page == mCache[i].page) {
                if (mCache[i].state == CacheElement.ValidState.Valid) {
                    return -1;
                }
                if (mCache[i].state == CacheElement.ValidState.Invalid) {
                    return i;
                }
                throw new RuntimeException("Wrong state. isCheckingBusy is broken.");
            }
        }
        for (int i = 0; i < mCacheSize; i++) {
            if (mCache[i].page == null) {
                return i;
            }
        }
        // Eviction picks the first slot whose page is no longer among the nearest pages.
        for (int i = 0; i < mCacheSize; i++) {
            if (!mNearestPages.contains(mCache[i].page)) {
                return i;
            }
        }
        throw new RuntimeException("Wrong state. Can't find slot");
    }

    /**
     * Initiates request to renderer for the given cache slot.<br>
     * If the page already occupies the slot only its invalid region is requested,
     * otherwise the whole page area (or the left/right half in landscape mode).
     */
    private void requestImage(ViewPageImpl page, int index) {
        if (getControlsDataAdapter() == null) {
            return;
        }
        if (mPageTurnThemeProvider == null) {
            return;
        }
        // Margins are read as left, top, right and bottom, and the pixel page is the window inset
        // by them.
        final int[] margins = mPageTurnThemeProvider.getCoverMargins();
        final Rect pageRect = new Rect(margins[0], margins[1],
                mWindowSize[0] - margins[2], mWindowSize[1] - margins[3]);
        final RectF area;
        // A slot that held another page, or has no dirty region, is rendered over its full page or
        // half.
        if (page != mCache[index].page || mCache[index].invalidRegion == null) {
            if (getMode() != Mode.Landscape) {
                area = new RectF(WholePageRect);
            } else {
                if (page.isLeft()) {
                    area = new RectF(LandscapeLeftPageRect);
                } else {
                    area = new RectF(LandscapeRightPageRect);
                }
            }
        } else {
            area = mCache[index].invalidRegion;
        }

        final int[] position = new int[] {
                (int) (area.left * pageRect.width()),
                (int) (area.top * pageRect.height()),
        };

        // In landscape, positions are relative to the half. Example: 1000 px wide, right-half
        // region from 0.6 gives 600 − 500 = 100.
        if (getMode() == Mode.Landscape ) {
            if (!page.isLeft()) {
                position[0] -= pageRect.width() / 2;
            }
        }

        final int[] size = new int[] {
                (int) (pageRect.width() * (area.right - area.left)),
                (int) (pageRect.height() * (area.bottom - area.top))
        };

        // Marked before the async call; onPageRendered accepts the bitmap only if the slot is
        // still in Request.
        mCache[index].state = CacheElement.ValidState.Request;

        // The listener captures the page currently in the slot before the slot is overwritten on
        // success.
        final RenderRequestListener listener = new RenderRequestListener(page, index, position);
        listener.request(page.mPage, new double[] {
                area.left, area.top, area.right, area.bottom}, size);
    }

    /**
     * Initiates current page request.
     */
    @Deprecated
    public void requestCurrentImage(final ControlsDataAdapterListener l) {
        if (getControlsDataAdapter() == null || mPageTurnThemeProvider == null || mCurrentPage == null) {
            return;
        }
        Log.i(TAG, "+ requestCurrentImage: ");

        // A one-off render of the current view with the caller's listener, bypassing the cache;
        // the busy flag is raised only for these calls and then restored.
        final boolean wasCheckingBusy = isCheckingBusy;
        isCheckingBusy = true;
        getControlsDataAdapter().unlock();

        final int[] margins = mPageTurnThemeProvider.getCoverMargins();

        // Width is the window minus horizontal margins, halved in landscape; height is the full
        // window, with no vertical margins taken off.
        final int[] size = new int[] { getMode() != Mode.Landscape
                        ? mWindowSize[0] - margins[0] - margins[2]
                        : (mWindowSize[0] - margins[0] - margins[2]) / 2,
                        mWindowSize[1]
        };

        getControlsDataAdapter().requestRenderPage(mCurrentPage.mPage, mCurrentPage.mArea, size, l);
        // In landscape the right half, reached through nextPage, is requested as well.
        if (getMode() == Mode.Landscape && mCurrentPage.nextPage != null) {
            getControlsDataAdapter().requestRenderPage(mCurrentPage.nextPage.mPage, mCurrentPage.nextPage.mArea, size, l);
        }
        isCheckingBusy = wasCheckingBusy;
    }

    private void requestPage(ViewPageImpl current, boolean isFromLeft) {
        final PageRequestListener listener = new PageRequestListener(current, isFromLeft);
        listener.request(current.mPage, isFromLeft);
    }

    /**
     * Returns null at the known first page, and PageUnknown when the link has not been fetched
     * yet.
     */
    private ViewPageImpl getPrevPage(ViewPageImpl current) {
        ViewPageImpl result = null;
        if (current == mFirstPage) {
            return result;
        }
        if (current == null) {
            result = PageUnknown;
        } else {
            result = (ViewPageImpl) current.prevPage();
            if (result == null) {
                result = PageUnknown;
            }
        }
        return result;
    }

    private ViewPageImpl getNextPage(ViewPageImpl current) {
        ViewPageImpl result = null;
        if (current == mLastPage) {
            return result;
        }
        if (current == null) {
            result = PageUnknown;
        } else {
            result = (ViewPageImpl) current.nextPage();
            if (result == null) {
                result = PageUnknown;
            }
        }
        return result;
    }

    ////////////////////////////// Listeners ////////////////////////////

	private class PageRequestListener implements ControlsDataAdapterListener {
		ViewPageImpl mCurrent;
		boolean mIsFromLeft;

		public PageRequestListener(ViewPageImpl current, boolean isFromLeft) {
			mCurrent = current;
			mIsFromLeft = isFromLeft;
		}

        /**
         * A reply equal to the asked page means no neighbour exists, so the boundary is recorded.
         * In landscape a left half always links to its right half, so previous pages are requested
         * only for left halves and next pages only for right halves.
         */
        @Override
        public void onPageObtained(Page page) {
            if (page.compareTo(mCurrent.mPage) != 0) {
                ViewPageImpl viewPage = addPage(page);
                if (mIsFromLeft) {
                    if (mMode != Mode.Landscape) {
                        viewPage.setNextPage(mCurrent);
                        mCurrent.setPrevPage(viewPage);
                    } else {
                        ((ViewPageImpl) viewPage.nextPage()).setNextPage(mCurrent);
                        mCurrent.setPrevPage(viewPage.nextPage());
                    }
                } else {
                    viewPage.setPrevPage(mCurrent);
                    mCurrent.setNextPage(viewPage);
                }
            } else {
                if (mIsFromLeft) {
                    mFirstPage = mCurrent;
                } else {
                    mLastPage = mCurrent;
                }
            }
            // The busy flag is cleared in both branches so the rerun can continue the search.
            isCheckingBusy = false;
            checkingProcedure();
        }

        @Override
        public void onPageRefreshed(Page page, Bitmap fullResBmp) {
            throw new RuntimeException("Not implemented.");
        }

        @Override
        public void onPageBroken(Page page, Bitmap scaledBmp) {
            throw new RuntimeException("Not implemented.");
        }

        @Override
        public void onPageRendered(Page page, Bitmap scaledBmp) {
            throw new RuntimeException("Not implemented.");
        }

        /**
         * The busy flag is set only when there is an adapter to answer the request.
         */
        public void request(Page page, boolean isFromLeft) {
            if (getControlsDataAdapter() != null) {
                isCheckingBusy = true;
                if (isFromLeft) {
                    getControlsDataAdapter().requestPrevPage(page, this);
                } else {
                    getControlsDataAdapter().requestNextPage(page, this);
                }
            }
        }
    }

	private class RenderRequestListener implements ControlsDataAdapterListener {
        /**
         * True from sending the request until its single response arrives.
         */
        boolean isRequestSended = false;
		UpdateTextureDataImpl updateTextureDataImpl = new UpdateTextureDataImpl();

		RenderRequestListener(ViewPageImpl page, int index, int[] position) {
			updateTextureDataImpl.page = page;
			updateTextureDataImpl.cacheIndex = index;
			updateTextureDataImpl.prevPage = mCache[index].page;
			updateTextureDataImpl.position = position;
		}

		@Override
        public void onPageRendered(Page page, Bitmap scaledBmp) {
            if (!isRequestSended) {
                throw new RuntimeException("More then one response.");
            }
            isRequestSended = false;
            // A slot no longer in Request was invalidated meanwhile, so the bitmap is dropped and
            // the rerun requests the slot again. The busy flag stays set on the accepted path
            // until onTextureUpdated.
            if (mCache[updateTextureDataImpl.cacheIndex].state == CacheElement.ValidState.Request) {

				updateTextureDataImpl.bitmap = scaledBmp;
                mCache[updateTextureDataImpl.cacheIndex].state = CacheElement.ValidState.Loading;
                mCache[updateTextureDataImpl.cacheIndex].page = updateTextureDataImpl.page;
                mPTE.updateTexture(updateTextureDataImpl);
            } else {
                if (getControlsDataAdapter() != null) {
                    getControlsDataAdapter().freeBitmap(scaledBmp);
                }
                isCheckingBusy = false;
                checkingProcedure();
            }
        }

	    @Override
        public void onPageObtained(Page page) {
            throw new RuntimeException("Not implemented.");
        }

        @Override
        public void onPageRefreshed(Page page, Bitmap fullResBmp) {
        }

		@Override
        public void onPageBroken(Page page, Bitmap scaledBmp) {
            if (!isRequestSended) {
                throw new RuntimeException("More then one response.");
            }
            isRequestSended = false;
            if (getControlsDataAdapter() != null) {
                getControlsDataAdapter().freeBitmap(scaledBmp);
            }
            isCheckingBusy = false;
            // The slot goes back to Invalid, so a later pass can request it again.
            mCache[updateTextureDataImpl.cacheIndex].state = CacheElement.ValidState.Invalid;
            checkingProcedure();
        }

        public void request(Page page, double[] area, int[] bitmapSize) {
            // Both flags are set before the call, so a response delivered while requestRenderPage
            // is still running finds them set.
            isCheckingBusy = true;
            isRequestSended  = true;
            getControlsDataAdapter().requestRenderPage(page, area, bitmapSize, this);
        }
	}

    ////////////////////////// Page creation and registration ////////////



    /**
     * Returns the {@link ViewPageImpl} for the given {@link Page}, creating and
     * registering it in {@link #mPages} if needed. In landscape mode the page is
     * split into linked left and right halves and the left half is returned.
     */
    private ViewPageImpl addPage(Page page) {
        // In landscape the local named prevPage holds the right half, linked as the next page of
        // the left half.
        ViewPageImpl viewPage = mPages.get(page);
        if (viewPage == null) {
            ViewPageImpl prevPage = null;
            if (mMode != Mode.Landscape) {
                viewPage = new ViewPageImpl(page, new double[]{0, 0, 1, 1});
            } else {
                viewPage = new ViewPageImpl(page, new double[]{0, 0, 0.5, 1});
                prevPage = new ViewPageImpl(page, new double[]{0.5, 0, 1, 1});
                viewPage.setNextPage(prevPage);
                prevPage.setPrevPage(viewPage);
            }
            mPages.put(page, viewPage);
        }
        return viewPage;
    }

    /**
     * Forgets all view pages and boundaries and drops the effect's textures; setCurrentPage must
     * be called again before checkingProcedure does anything.
     */
    public void reset() {
        for (int i = 0; i < mCacheSize; i++) {
            mCache[i].page = null;
        }
        mPages.clear();
        mCurrentPage = null;
        mLastPage = null;
        mFirstPage = null;
        mPTE.removeTextures();
        mPTE.resetTheme();
    }

    public void resetTheme() {
        mPTE.resetTheme();
    }

    public void onPause() {
        mPTE.onPause();
    }

    public void onResume() {
        mPTE.onResume();
    }

    @Override
    public void onButtonClick(int buttonId) {
        // Button 0 bookmarks the left half; any other id bookmarks the right.
        startBookmarkMode(buttonId == 0);
    }

    /**
     * Reports whether an adapter request is outstanding.
     */
    public boolean getisCheckingBusy() {
        return isCheckingBusy;
    }
}
