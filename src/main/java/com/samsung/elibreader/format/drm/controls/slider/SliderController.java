/*
 * Presents a reader's pages as a scrolling strip through a slider effect added to the given view,
 * and keeps up to twelve part-sized page textures ready around the place being viewed. Each page
 * is cut into parts along its long axis, and pages are linked to their neighbours as the adapter
 * supplies them. checkingProcedure drives the work: it collects the locations nearest the current
 * one, fetches unknown neighbour pages, renders a zoom image when one is needed, then renders
 * missing part textures. Only one adapter request is in flight at a time, guarded by
 * isCheckingBusy, and every callback clears the flag and calls checkingProcedure again until
 * notifySliderUpdated is reached.
 */
package com.samsung.elibreader.format.drm.controls.slider;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;

import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.samsung.surc.effects.pagechange.PageChangeEffectController;
import com.samsung.surc.opengl.surface.EffectsView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TreeMap;

public class SliderController extends PageChangeEffectController {
	protected static String TAG = SliderController.class.getSimpleName();

	private SliderEffect mSlider;
	private Handler mHandler;
	private SliderEffect.SliderListenerInternal mSliderListenerInternal;

	/**
	 * Key for one part of one page; cache lookups and the nearest-location list rely on this
	 * equals, and since ViewPageImpl does not override equals, two locations match only when they
	 * hold the same page object and part index.
	 */
	private static class PageLocation {
		ViewPageImpl	mPage;
		int				mPartIndex;

		PageLocation(ViewPageImpl page, int partIndex) {
			this.mPage		 = page;
			this.mPartIndex	 = partIndex;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((mPage == null) ? 0 : mPage.hashCode());
			result = prime * result + mPartIndex;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			PageLocation other = (PageLocation) obj;
			if (mPage == null) {
				if (other.mPage != null)
					return false;
			} else if (!mPage.equals(other.mPage))
				return false;
			if (mPartIndex != other.mPartIndex)
				return false;
			return true;
		}
	}

	/**
	 * Copy of the location the current search started from, with the search's breadth-first queue
	 * and its visited list, kept in nearest-first order; both survive between calls, so a search
	 * paused for a request resumes where it stopped.
	 */
	PageLocation mNearestLocation;
	ArrayList<PageLocation> mNearestLocations;
	Queue<PageLocation> mFindHelper;
	/**
	 * Updated in place by the slider listener, which is why the search keeps its own copy in
	 * mNearestLocation instead of this object.
	 */
	private PageLocation mCurrentLocation = new PageLocation(null, 0);
	/**
	 * Page last reported through notifySliderPageChanged, so a page is reported only when the
	 * shown page really changes.
	 */
	private ViewPageImpl mLastPageNotifited = null;

	/**
	 * One page of the strip, split into parts along its long axis; mCurrentPart remembers which
	 * part was last viewed, and the neighbour links stay null until the adapter supplies those
	 * pages.
	 */
	class ViewPageImpl implements SliderPage {
		private SliderPage	mNextPage;
		private SliderPage	mPrevPage;

		private int		mCurrentPart = 0;

		private ControlsDataAdapter.Page mPage;
		ViewPagePartImpl[] mParts;

		private double			mLength;
		private double			mProgress;

		boolean					mIsHorisontal;

		@Override
		public boolean isHorisontal() {
			return mIsHorisontal;
		}

		public ViewPageImpl(ControlsDataAdapter.Page	page,
							final int[]					windowSize,
							int[]						partSize)
		{
			this.mPage = page;

			// A page wider, relative to its height, than the window is laid out horizontally: with
			// an 800x1280 window (0.625), an aspect ratio of 1.0 gives horizontal and 0.5 gives
			// vertical.
			mIsHorisontal = (double)windowSize[0] / (double)windowSize[1] < mPage.getAspectRatio();

			int partLength;
			if (mIsHorisontal)
				partLength = partSize[0];
			else
				partLength = partSize[1];

			int pageLength;

			// The page is fitted to the window's short side, and mLength is its long side in
			// window lengths: a vertical page in an 800x1280 window with aspect 0.5 is 800 / 0.5 =
			// 1600 pixels long, so mLength is 1600 / 1280 = 1.25.
			if (mIsHorisontal) {
				pageLength = (int)(windowSize[1] * mPage.getAspectRatio());
				mLength = (double)pageLength/(double)windowSize[0];
			} else {
				pageLength = (int)((double)windowSize[0] / mPage.getAspectRatio());
				mLength = (double)pageLength/(double)windowSize[1];
			}

			// Rounds up, so a short tail gets its own part: 1600 pixels in 512-pixel parts gives
			// three full parts plus one of 64, so four.
			int count = pageLength / partLength +
				((pageLength % partLength != 0) ? 1 : 0);

			mParts = new ViewPagePartImpl[count];
			int length = pageLength;
			for (int i = 0; i < count; ++i) {
				// Only the last part can be shorter than partLength; length is not read again
				// after the final step.
				int currentPartLength = (length < partLength) ? length : partLength;

				double[] region = new double[2];
				// Part bounds as fractions of the page: the four parts above span 0 to 0.32, 0.32
				// to 0.64, 0.64 to 0.96 and 0.96 to 1, and part lengths become 1.25 times those
				// widths, so 0.4 each and 0.05 for the last.
				region[0] = (double)(i * partLength) / pageLength;
				region[1] = (double)(i * partLength + currentPartLength) / pageLength;

				// Regions are x start, y start, x end, y end, matching imageSize's
				// width-then-height order; the cross axis always spans the whole page.
				if (mIsHorisontal)
					mParts[i] = new ViewPagePartImpl(
							mLength * (region[1] - region[0]),
							new double[] {region[0], 0, region[1], 1},
							new int[] {currentPartLength, windowSize[1]});
				else
					mParts[i] = new ViewPagePartImpl(
							mLength * (region[1] - region[0]),
							new double[] {0, region[0], 1, region[1]},
							new int[] {windowSize[0], currentPartLength});

				length -= partLength;
			}
		}

		@Override
		public double getLength() {
			return mLength;
		}

		@Override
		public SliderPage.SliderPart getPart(int partIndex) {
			return mParts[partIndex];
		}

		@Override
		public int getPartsCount() {
			return mParts.length;
		}

		@Override
		public SliderPage nextPage() {
			return mNextPage;
		}

		@Override
		public SliderPage prevPage() {
			return mPrevPage;
		}

		public void setNextPage(SliderPage nextPage) {
			mNextPage = nextPage;
		}

		public void setPrevPage(SliderPage prevPage) {
			mPrevPage = prevPage;
		}

		@Override
		public void setProgress(double progress) {
			this.mProgress = progress;
		}

		@Override
		public double getProgress() {
			return mProgress;
		}

		public void setCurrentPart(int currentPart) {
			mCurrentPart = currentPart;
		}

		public int getCurrentPart() {
			return mCurrentPart;
		}
		
	}

	/**
	 * Exactly one ViewPageImpl per adapter page, looked up through Page.compareTo, so
	 * PageLocation's identity-based equality holds across lookups.
	 */
	TreeMap<ControlsDataAdapter.Page, ViewPageImpl> mPages = new TreeMap<ControlsDataAdapter.Page, ViewPageImpl>();

	private int[] mPartSize;
	int[] mWindowSize;
	ZoomElement mZoomElement = null;
	/**
	 * Known ends of the document; both stay null until the adapter answers a neighbour request
	 * with the same page.
	 */
	ViewPageImpl mFirstPage;
	ViewPageImpl mLastPage;

	/**
	 * True while one render or page request is outstanding; checkingProcedure does nothing until a
	 * callback clears it.
	 */
	boolean isCheckingBusy = false;

	/**
	 * Both the number of texture slots and the size limit of the nearest-location search, so the
	 * search never collects more locations than there are slots.
	 */
	private static final int mCacheSize = 12;

	class ViewPagePartImpl implements SliderPage.SliderPart {
		private double		mLength;
		private double[]	mRegion;
		private int[]		mImageSize;

		ViewPagePartImpl(double length, double[] region, int[] imageSize) {
			this.mLength	 = length;
			this.mRegion	= region;
			this.mImageSize = imageSize;
		}

		@Override
		public double getLength() {
			return mLength;
		}
	}

	/**
	 * Walks the parts' cumulative lengths to find the one containing doublePoint; with parts of
	 * 0.4, 0.4, 0.4, 0.05, a point of 0.5 falls before 0.8 and gives part 1, and any point past
	 * the end gives the last part.
	 */
	private int getPart(SliderPage page, double doublePoint) {
		double point = 0;

		for (int i = 0; i < page.getPartsCount(); ++i) {
			point += page.getPart(i).getLength();
			if (doublePoint < point)
				return i;
		}

		return page.getPartsCount() - 1;
	}

	/**
	 * Texture update handed to the slider; isFinished false marks an intermediate image, and
	 * isValid false marks a broken one.
	 */
	static class UpdateTextureDataImpl implements SliderEffect.UpdateTextureData {
		PageLocation location;
		Bitmap bitmap;
		int cacheIndex;
		boolean isValid;
		boolean isFinished;
		
		
		UpdateTextureDataImpl(PageLocation location, Bitmap bitmap, int cacheIndex, boolean isValid, boolean isFinished) {
			this.location = location;
			this.bitmap = bitmap;
			this.cacheIndex = cacheIndex;
			this.isValid = isValid;
			this.isFinished = isFinished;
		}
		
		@Override
		public SliderPage.SliderPart getPart() {
			return location.mPage.getPart(location.mPartIndex);
		}

		@Override
		public Bitmap getBitmap() {
			return bitmap;
		}

		
	}

	/**
	 * Receives the rendering of one part destined for a cache slot; prevLocation is the slot's old
	 * occupant, whose texture must be dropped when the new image arrives.
	 */
	class RenderRequestListener implements ControlsDataAdapter.ControlsDataAdapterListener {
		PageLocation location;
		PageLocation prevLocation;
		int cacheIndex;
		boolean needRefresh = true;
		
		RenderRequestListener(PageLocation location, int cacheIndex) {
			this.location = location;
			this.cacheIndex = cacheIndex;
			this.prevLocation = mCache[cacheIndex].location;
			this.prevLocation = mCache[cacheIndex].location;
			// Re-rendering the slot's own location, as after an invalidation, needs no texture
			// removal, and its intermediate and broken images are not shown.
			if (location.equals(prevLocation)){
				needRefresh = false;
				prevLocation = null;
			}
		}

		@Override
		public void onPageObtained(ControlsDataAdapter.Page page) {

		}

		@Override
		public void onPageRendered(ControlsDataAdapter.Page page, Bitmap bitmap) {
			Log.v(TAG, "onPageRendered() " + String.valueOf(page) +
					" : " + location.mPartIndex);
			// The old occupant's texture is removed once, just before the slot's texture is first
			// replaced, and the field is cleared so later updates do not remove it again.
			if (prevLocation != null){
				mSlider.removeTexture(prevLocation.mPage.getPart(prevLocation.mPartIndex));
				prevLocation = null;
			}
			mSlider.updateTexture(new UpdateTextureDataImpl(location,
					bitmap, cacheIndex, true, true));
		}

		@Override
		public void onPageRefreshed(ControlsDataAdapter.Page page, Bitmap bitmap) {
			Log.v(TAG, "onPageRefreshed() " + String.valueOf(page) +
					" : " + location.mPartIndex);
			if (needRefresh) {
				if (prevLocation != null){
					mSlider.removeTexture(prevLocation.mPage.getPart(prevLocation.mPartIndex));
					prevLocation = null;
				}
				// Intermediate images are sent unfinished, so onTextureUpdated neither updates the
				// slot nor clears the busy flag for them.
				mSlider.updateTexture(new UpdateTextureDataImpl(location,
						bitmap, cacheIndex, true, false));
			}
		}

		@Override
		public void onPageBroken(ControlsDataAdapter.Page page, Bitmap bitmap) {
			Log.v(TAG, "onPageBroken() " + String.valueOf(page) +
					" : " + location.mPartIndex);
			if (needRefresh) {
				if (prevLocation != null){
					mSlider.removeTexture(prevLocation.mPage.getPart(prevLocation.mPartIndex));
					prevLocation = null;
				}
				mSlider.updateTexture(new UpdateTextureDataImpl(location,
						bitmap, cacheIndex, false, true));
			} else {
				recycle(bitmap);
				isCheckingBusy = false;
				checkingProcedure();
			}
		}
	}

	/**
	 * Receives the neighbour page asked for on one side of mCurrent and links the two pages both
	 * ways.
	 */
	class PageRequestListener implements ControlsDataAdapter.ControlsDataAdapterListener {
		ViewPageImpl mCurrent;
		boolean	 mIsFromLeft;

		public PageRequestListener(ViewPageImpl current, boolean isFromLeft) {
			this.mCurrent   = current;
			this.mIsFromLeft = isFromLeft;
		}

		@Override
		public void onPageObtained(ControlsDataAdapter.Page page) {
			if (page.compareTo(mCurrent.mPage) != 0) {
				// Reuses the existing ViewPageImpl when the page is already known, keeping one
				// object per page.
				ViewPageImpl newPage = mPages.get(page);
				if (newPage == null) {
					newPage = new ViewPageImpl(page, mWindowSize, mPartSize);
					mPages.put(page, newPage);
				}

				if (mIsFromLeft) {
					newPage.setNextPage(mCurrent);
					mCurrent.setPrevPage(newPage);
				} else {
					newPage.setPrevPage(mCurrent);
					mCurrent.setNextPage(newPage);
				}
			} else {
				// The adapter returned the same page: there is no neighbour in that direction
				if (mIsFromLeft)
					mFirstPage = mCurrent;
				else
					mLastPage = mCurrent;
			}
			// Runs on both branches, so the paused search resumes with the new link or the newly
			// known end.
			isCheckingBusy = false;
			checkingProcedure();
		}

		@Override
		public void onPageRendered(ControlsDataAdapter.Page page, Bitmap bitmap) {

		}

		@Override
		public void onPageRefreshed(ControlsDataAdapter.Page page, Bitmap bitmap) {

		}

		@Override
		public void onPageBroken(ControlsDataAdapter.Page page, Bitmap bitmap) {

		}
	}

	/**
	 * Zoom image for an area of a page; zoomElement is the element that was current at request
	 * time.
	 */
	static class UpdateZoomDataImpl implements SliderEffect.UpdateZoomData {
		SliderPage page;
		Bitmap bitmap;
		double[] area;
		ZoomElement zoomElement;
		UpdateZoomDataImpl(SliderPage page, Bitmap bitmap, double[] area, ZoomElement zoomElement) {
			this.page = page;
			this.bitmap = bitmap;
			this.area = area;
			this.zoomElement = zoomElement;
		}

		@Override
		public SliderPage getPage() {
			return page;
		}

		@Override
		public Bitmap getBitmap() {
			return bitmap;
		}

		@Override
		public double[] getArea() {
			return area;
		}
	}

	class RenderZoomRequestListener implements ControlsDataAdapter.ControlsDataAdapterListener {
		UpdateZoomDataImpl updateZoomDataImpl;
		RenderZoomRequestListener(SliderPage page, double[] area, ZoomElement zoomElement) {
			updateZoomDataImpl = new UpdateZoomDataImpl(page, null, area, zoomElement);
		}

		@Override
		public void onPageRendered(ControlsDataAdapter.Page page, Bitmap bitmap) {
			Log.v(TAG, "onZoomRendered() " + String.valueOf(page));
			// The listener keeps the data created at request time and only fills in the bitmap
			// before passing it on.
			updateZoomDataImpl.bitmap = bitmap;
			mSlider.updateZoom(updateZoomDataImpl);
		}

		@Override
		public void onPageObtained(ControlsDataAdapter.Page page) {

		}

		@Override
		public void onPageRefreshed(ControlsDataAdapter.Page page, Bitmap bitmap) {

		}

		/**
		 * A broken zoom image is dropped and the element stays invalid, so a later check can
		 * request it again.
		 */
		@Override
		public void onPageBroken(ControlsDataAdapter.Page page, Bitmap bitmap) {
			Log.v(TAG, "onZoomPageBroken() " + String.valueOf(page));
			recycle(bitmap);
			isCheckingBusy = false;
			checkingProcedure();
		}
	}

	/**
	 * Zoomed viewport area with a flag set once its image has been accepted by the slider.
	 */
	private class ZoomElement {
		boolean isValid = false;
		double[] mArea;

		ZoomElement(double[] area) {
			this.mArea = area;
		}

		/**
		 * Matches when the arrays are the same or all four bounds differ by less than 1E-6, so
		 * repeated viewport events for the same area keep the existing element and its flag.
		 */
		boolean checkArea(double[] area) {
			return mArea == area || Transformation.doubleEquals(this.mArea[0], area[0], 1E-6)
								&& Transformation.doubleEquals(this.mArea[1], area[1], 1E-6)
								&& Transformation.doubleEquals(this.mArea[2], area[2], 1E-6)
								&& Transformation.doubleEquals(this.mArea[3], area[3], 1E-6);
		}
	}

	/**
	 * One texture slot: the location it holds and whether its image is current; an invalidated
	 * slot keeps its location so the same slot is reused.
	 */
	private class CacheElement {
		PageLocation location = null;
		boolean isValid = false;
	}

	private CacheElement[] mCache;

	public SliderController(EffectsView			view,
							SliderThemeProvider	themeProvider,
							int                 partWidth,
							int                 partHeight)
	{
		super();

		// Slider callbacks; the texture and zoom results are posted to mHandler so cache state
		// changes on that handler's thread.
		mSliderListenerInternal = new SliderEffect.SliderListenerInternal() {
			@Override
			public void onSliderPageChanged(SliderPage newPage) {
				// Only the page is replaced; the part index stays as it was until the next
				// viewport change sets it.
				mCurrentLocation.mPage = (ViewPageImpl)newPage;
				mZoomElement = null;
			}

			@Override
			public void onAnimationFinished() {
				// Reports a page change only once the animation ends, and only if the page differs
				// from the one last reported.
				if (mCurrentLocation.mPage != mLastPageNotifited) {
					mLastPageNotifited = mCurrentLocation.mPage;
					notifySliderPageChanged(mLastPageNotifited.mPage);
				}
			}

			@Override
			public void onSliderViewportChanged(double[] r, boolean isZoom) {
				if (isZoom) {
					// An unchanged zoom area keeps the current element, so an already valid zoom
					// image is not rendered again.
					if (mZoomElement != null && mZoomElement.checkArea(r)) {
					} else {
							mZoomElement = new ZoomElement(r);
						}
				} else {
					 mZoomElement = null;
				}
				// The current part is the one under the vertical centre of the viewport
				mCurrentLocation.mPage.setCurrentPart(
						getPart(mCurrentLocation.mPage,
								((r[3] + r[1]) * 0.5) *
								(mCurrentLocation.mPage.getLength())
							)
						);
				// Example: a viewport from 0.2 to 0.6 has its centre at 0.4, times a page length
				// of 1.25 gives 0.5, which is part 1 of the four-part page above.
				mCurrentLocation.mPartIndex = mCurrentLocation.mPage.getCurrentPart();

				notifySliderRegionChanged(r);
				Log.w(TAG, "N: mSliderManagerListener.onScreenAreaChanged: " + r[0] + " " + r[1] + " " + r[2] + " " + r[3]);

				// A changed current location makes checkingProcedure start a new search unless a
				// request is still outstanding.
				checkingProcedure();
			}

			@Override
			public void onZoomUpdated(final SliderEffect.UpdateZoomData data, final boolean success) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						UpdateZoomDataImpl updateZoomDataInternal =  (UpdateZoomDataImpl)data;
						if (success) {
							Log.i(TAG, "onZoomUpdated: Sucess");
							recycle(updateZoomDataInternal.getBitmap());
							// Marks the element captured at request time; if the viewport has
							// since made a new element, that one stays invalid and gets its own
							// render.
							updateZoomDataInternal.zoomElement.isValid = true;
							isCheckingBusy = false;
							checkingProcedure();
						} else {
							Log.i(TAG, "onZoomUpdated: Failed");
							// A rejected zoom image is resubmitted with the same data and bitmap.
							mSlider.updateZoom(data);
						}
					}});
			}

			@Override
			public void onTextureUpdated(final SliderEffect.UpdateTextureData data, final boolean success) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						final UpdateTextureDataImpl updateTextureDataImpl = (UpdateTextureDataImpl)data;
						// Unfinished updates are ignored, so only the final image of a render
						// fills the slot and lets the next request start.
						if (updateTextureDataImpl.isFinished) {
							if (success) {
								Log.i(TAG, "onTextureUpdated: Sucess");
								recycle(updateTextureDataImpl.getBitmap());
								// The slot records its new occupant only after the slider has
								// taken the texture; a broken image leaves the slot invalid, so
								// checkImage can choose it again.
								mCache[updateTextureDataImpl.cacheIndex].location =  updateTextureDataImpl.location;
								mCache[updateTextureDataImpl.cacheIndex].isValid = updateTextureDataImpl.isValid;
								isCheckingBusy = false;
								checkingProcedure();
							} else {
								Log.i(TAG, "onTextureUpdated: Failed");
								// A rejected texture is resubmitted as it is, and the busy flag
								// stays set meanwhile.
								mSlider.updateTexture(data);
							}
						}
					}});
			}
		};

		mSlider = new SliderEffect(themeProvider, true);
		mSlider.setListener(mSliderListenerInternal);

		view.addEffect(mSlider);
		view.setTopEffect(mSlider);

		mPartSize = new int[] {partWidth, partHeight};
		// Read once here, so every page is split for the size the surface has when the controller
		// is built.
		mWindowSize = new int []{ view.surfaceView().getWidth(), 
								  view.surfaceView().getHeight() };
		
		mCache = new CacheElement[mCacheSize];
		for (int i = 0; i < mCache.length; ++i)
			mCache[i] = new CacheElement();
	}

	@Override
	public void setCurrentPage(ControlsDataAdapter.Page page) {
		// Created on the first call, on the calling thread, so this must run before any texture or
		// zoom result is posted.
		if (mHandler == null)
			mHandler = new Handler();

		ViewPageImpl castedPage = mPages.get(page);

		if (castedPage == null) {
			castedPage = new ViewPageImpl(page, mWindowSize, mPartSize);
			mPages.put(page, castedPage);
		}

		// Set before the comparison, so a page set from outside is not reported back when its
		// animation finishes.
		mLastPageNotifited = castedPage;
		if (mCurrentLocation.mPage != castedPage) {
			this.mZoomElement = null;
			mCurrentLocation.mPage = castedPage;
			mSlider.setCurrentPage(castedPage);
		}
	}

	public SliderEffect getSliderEffect() {
		return mSlider;
	}

	/**
	 * Does at most one step per call: fetch a missing neighbour page, render a zoom image, or
	 * render one part texture; each step returns at once, and its callback calls this method
	 * again.
	 */
	void checkingProcedure() {
		Log.w(TAG, "checkingProcedure + " + isCheckingBusy);

		if (isCheckingBusy)
			return;

		// A new current location restarts the search from a fresh copy of it; the first call also
		// lands here because mNearestLocation starts null.
		if (!mCurrentLocation.equals(mNearestLocation)) {
			mNearestLocation = new PageLocation(mCurrentLocation.mPage, mCurrentLocation.mPartIndex);
			mFindHelper = new LinkedList<PageLocation>();
			mNearestLocations = new ArrayList<PageLocation>();

			mFindHelper.add(mNearestLocation);
			mNearestLocations.add(mNearestLocation);
		}

		ViewPageImpl currentPage;
		// At the start of a search, unknown neighbours of the current page are fetched first, the
		// previous page before the next.
		if (mFindHelper.size() > 0 && mNearestLocations.size() == 1) {
			currentPage = mFindHelper.peek().mPage;

			if (getPrevPage(currentPage) == currentPage) {
				requestPage(currentPage, true);
				return;
			}

			if (getNextPage(currentPage) == currentPage) {
				requestPage(currentPage, false);
				return;
			}
		}

		// Breadth-first search for the locations nearest to the current one
		while (mFindHelper.size() > 0 && mNearestLocations.size() < mCacheSize) {
			PageLocation current = mFindHelper.peek();
			PageLocation prevLocation = getPrevLocation(current);
			// Neighbour lookups return their argument when the adjacent page is unknown; the
			// location stays at the head of the queue, so after the page arrives the loop retries
			// it.
			if (prevLocation == current) {
				requestPage(current.mPage, true);
				return;
			}

			PageLocation nextLocation = getNextLocation(current);
			if (nextLocation == current) {
				requestPage(current.mPage, false);
				return;
			}

			PageLocation top = getTopPosition(current);
			PageLocation bottom = getBottomPosition(current);

			PageLocation bottomLocation, topLocation = null, topTopLocation, bottomBottomLocation = null;

			if (top != null)
				topTopLocation = getTopPosition(top);
			else
				topTopLocation = null;

			if (bottom != null)
				bottomBottomLocation = getBottomPosition(bottom);
			else
				bottomBottomLocation = null;

			// Removed only here, after both neighbour lookups succeeded, so a paused search keeps
			// this location queued.
			mFindHelper.poll();

			// Neighbours are added in the order below, above, two below, two above, next and
			// previous, each skipped if already collected, stopping as soon as the list is full.
			bottomLocation = bottom;
			if (bottomLocation != null && !mNearestLocations.contains(bottomLocation)) {
				mFindHelper.add(bottomLocation);
				mNearestLocations.add(bottomLocation);
			}
			if (mNearestLocations.size() == mCacheSize)
				break;

			topLocation = top;
			if (topLocation != null && !mNearestLocations.contains(topLocation)) {
				mFindHelper.add(topLocation);
				mNearestLocations.add(topLocation);
			}
			if (mNearestLocations.size() == mCacheSize)
				break;

			bottomLocation = bottomBottomLocation;
			if (bottomLocation != null && !mNearestLocations.contains(bottomLocation)) {
				mFindHelper.add(bottomLocation);
				mNearestLocations.add(bottomLocation);
			}
			if (mNearestLocations.size() == mCacheSize)
				break;

			topLocation = topTopLocation;
			if (topLocation != null && !mNearestLocations.contains(topLocation)) {
				mFindHelper.add(topLocation);
				mNearestLocations.add(topLocation);
			}
			if (mNearestLocations.size() == mCacheSize)
				break;

			bottomLocation = nextLocation;
			if (bottomLocation != null && !mNearestLocations.contains(bottomLocation)) {
				mFindHelper.add(bottomLocation);
				mNearestLocations.add(bottomLocation);
			}
			if (mNearestLocations.size() == mCacheSize)
				break;

			topLocation = prevLocation;
			if (topLocation != null && !mNearestLocations.contains(topLocation)) {
				mFindHelper.add(topLocation);
				mNearestLocations.add(topLocation);
			}
		}

		// A zoom image waits while any collected location of the current page still has a texture
		// to render; checkImage returns -1 once a location needs nothing or no slot can be given.
		if (mZoomElement != null && !mZoomElement.isValid) {
			boolean needRecalc = true;
			for (PageLocation i: mNearestLocations) {
				if (i.mPage == mNearestLocation.mPage) {
					if (checkImage(i) != -1) {
						needRecalc = false;
						break;
					}
				}
			}
			if (needRecalc) {
				int[] imageSize = new int[] { mWindowSize[0], mWindowSize[1] };
				double[] pageArea = new double[] {
						mZoomElement.mArea[0],
						mZoomElement.mArea[1],
						mZoomElement.mArea[2],
						mZoomElement.mArea[3] };
				// Example: with an 800x1280 window and area -0.1, 0.2, 0.4, 0.6, size is 0.5 by
				// 0.4; clamping gives 0, 0.2, 0.4, 0.6, so the image becomes round(800 * 0.4 /
				// 0.5) = 640 by round(1280 * 0.4 / 0.4) = 1280.
				double[] size = new double[] { pageArea[2] - pageArea[0], pageArea[3] - pageArea[1] };
				for (int i = 0; i < 4; ++i) {
					pageArea[i] = Math.min(Math.max(0, pageArea[i]), 1);
				}
				imageSize[0] = (int) Math.round(imageSize[0] * ((pageArea[2] - pageArea[0])/size[0]));
				imageSize[1] = (int) Math.round(imageSize[1] * ((pageArea[3] - pageArea[1])/size[1]));

				// Odd sizes drop one pixel, so 641 becomes 640.
				if (imageSize[0] % 2 == 1)
					imageSize[0] -= 1;
				if (imageSize[1] % 2 == 1)
					imageSize[1] -= 1;

				// An area wholly outside the page gives a zero size and is not requested; without
				// an adapter the part textures below are checked instead.
				if (getControlsDataAdapter() != null &&
						imageSize[1] != 0 && imageSize[0] != 0) {
					isCheckingBusy = true;
					getControlsDataAdapter().requestRenderPage(mNearestLocation.mPage.mPage,
																pageArea,
																imageSize,
																new RenderZoomRequestListener(mNearestLocation.mPage, pageArea, mZoomElement));
					return;
				}
			}
		}

		// Textures are requested nearest first, one per call, in the order the search collected
		// them.
		for (PageLocation p: mNearestLocations) {
			int imageState = checkImage(p);
			if (imageState != -1) {
				requestImage(p, imageState);
				return;
			}
		}

		// Reached only when no neighbour, zoom or texture request was started.
		notifySliderUpdated();
		Log.w(TAG, "N: mSliderManagerListener.onScreensUpdated");
	}

	/**
	 * Chooses the slot to render a location into, or -1 when none is needed: its own slot if it
	 * holds an invalid image, else an unused slot, else a slot whose location is no longer among
	 * the nearest; -1 also when its image is valid or every slot holds a nearest location.
	 */
	int checkImage(PageLocation location) {
		for (int i = 0; i < mCacheSize; ++i) {
			if (location.equals(mCache[i].location)) {
				if (mCache[i].isValid)
					return -1;
				else
					return i;
			}
		}
		for (int i = 0; i < mCacheSize; ++i) {
			if (mCache[i].location == null)
				return i;
		}
		for (int i = 0; i < mCacheSize; ++i) {
			if (!mNearestLocations.contains(mCache[i].location))
				return i;
		}
		return -1;
	}

	/**
	 * Renders the part's region at its part image size; without an adapter nothing is requested
	 * and the busy flag stays clear.
	 */
	void requestImage(PageLocation location, int cacheIndex) {
		if (getControlsDataAdapter() != null) {
			Log.v(TAG, "requestImage() " + String.valueOf(location.mPage.mPage) +
					" : " + location.mPartIndex);
			isCheckingBusy = true;
			
			final ViewPagePartImpl part = 
					(ViewPagePartImpl) location.mPage.getPart(location.mPartIndex);
			
			getControlsDataAdapter().requestRenderPage(location.mPage.mPage,
												part.mRegion,
												part.mImageSize,
												new RenderRequestListener(location, cacheIndex));
		}
	}

	/**
	 * isLeft asks for the previous page, otherwise the next; a null page or missing adapter
	 * requests nothing.
	 */
	void requestPage(ViewPageImpl location, boolean isLeft) {
		if (getControlsDataAdapter() != null && location != null) {
			isCheckingBusy = true;
			if (isLeft)
				getControlsDataAdapter().requestPrevPage(location.mPage,
						new PageRequestListener(location, isLeft));
			else
				getControlsDataAdapter().requestNextPage(location.mPage,
						new PageRequestListener(location, isLeft));
		}
	}


	// Returns the given location itself when the previous page is not loaded yet
	PageLocation getPrevLocation(PageLocation location) {
		// Only horizontal pages step to a neighbouring part here; a vertical page's parts are
		// reached through getTopPosition and getBottomPosition.
		if (location.mPartIndex != 0 && location.mPage.isHorisontal())
			return new PageLocation(location.mPage, location.mPartIndex - 1);

		// Returns null only at the known first page; a horizontal previous page is entered at its
		// last part, a vertical one at the part last viewed.
		if (location.mPage != mFirstPage) {
			ViewPageImpl prevPage = (ViewPageImpl)location.mPage.prevPage();

			if (prevPage != null) {
				if (prevPage.isHorisontal())
					return new PageLocation(prevPage, prevPage.getPartsCount() - 1);
				else
					return new PageLocation(prevPage, prevPage.getCurrentPart());
			}

			return location;
		}

		return null;
	}

	// Returns the given location itself when the next page is not loaded yet
	PageLocation getNextLocation(PageLocation location) {
		// Mirrors getPrevLocation: a horizontal page steps to its next part, otherwise the next
		// page is entered at part 0 or at its last viewed part, null at the known last page.
		if (location.mPartIndex != location.mPage.getPartsCount() - 1 && location.mPage.isHorisontal()) {
			return new PageLocation(location.mPage, location.mPartIndex + 1);
		}

		if (location.mPage != mLastPage) {
			ViewPageImpl nextPage = (ViewPageImpl)location.mPage.nextPage();

			if (nextPage != null) {
				if (nextPage.isHorisontal())
					return new PageLocation(nextPage, 0);
				else
					return new PageLocation(nextPage, nextPage.getCurrentPart());
			}

			return location;
		}

		return null;
	}

	/**
	 * Above and below exist only inside a vertical page; getBottomPosition likewise returns null
	 * on the last part or on a horizontal page.
	 */
	private PageLocation getTopPosition(PageLocation location) {
		if (!location.mPage.isHorisontal() && location.mPartIndex > 0)
			return new PageLocation(location.mPage, location.mPartIndex - 1);

		return null;
	}

	private PageLocation getBottomPosition(PageLocation location) {
		if (!location.mPage.isHorisontal() && location.mPartIndex < location.mPage.getPartsCount() - 1)
			return new PageLocation(location.mPage, location.mPartIndex + 1);

		return null;
	}

	// Returns the given page itself when the previous page is not loaded yet
 	ViewPageImpl getPrevPage(ViewPageImpl current) {
		// Null at the known first page, the page itself while its previous page is still unknown;
		// getNextPage does the same for the next page.
		if (current != mFirstPage) {
			ViewPageImpl prevPage = (ViewPageImpl)current.prevPage();

			if (prevPage != null)
				return prevPage;

			return current;
		}

		return null;
	}

	// Returns the given page itself when the next page is not loaded yet
	ViewPageImpl getNextPage(ViewPageImpl current) {
		if (current != mLastPage) {
			ViewPageImpl nextPage = (ViewPageImpl)current.nextPage();

			if (nextPage != null)
				return nextPage;

			return current;
		}

		return null;
	}

	@Override
	public void updatePages(ControlsDataAdapter.Page... pages) {
		for (int i = 0; i < pages.length; ++i) {
			for (int j = 0; j < mCacheSize; ++j) {
				if (mCache[j].location == null)
					continue;
				if (pages[i].compareTo(mCache[j].location.mPage.mPage) == 0) {
					mCache[j].isValid = false;
				}
			}
		}
		if (mZoomElement != null)
			mZoomElement.isValid = false;
		checkingProcedure();
	}

	@Override
	public void updateAllPages() {
		for (int i = 0; i < mCacheSize; ++i) {
			mCache[i].isValid = false;
		}
		if (mZoomElement != null)
			mZoomElement.isValid = false;
		checkingProcedure();
	}
	
	
	@Override
	public void updateAllPages(RectF region) {
		for (int i = 0; i < mCacheSize; ++i) {
			mCache[i].isValid = false;
		}
		if (mZoomElement != null)
			mZoomElement.isValid = false;
		checkingProcedure();
	}
	
	@Override
	public void updatePages(RectF region, ControlsDataAdapter.Page... pages) {
		for (int i = 0; i < pages.length; ++i) {
			for (int j = 0; j < mCacheSize; ++j) {
				if (mCache[j].location == null)
					continue;
				if (pages[i].compareTo(mCache[j].location.mPage.mPage) == 0) {
					mCache[j].isValid = false;
				}
			}
		}
		if (mZoomElement != null)
			mZoomElement.isValid = false;
		checkingProcedure();
	}
	
	@Override
	public void onButtonClick(int buttonId) {
	}
	
	/**
	 * Null and already recycled bitmaps are only logged.
	 */
	private void recycle(Bitmap bitmap) {
		if (bitmap == null) {
			Log.v(TAG, "Bitmap is null! ");
		} else if (bitmap.isRecycled()) {
			Log.v(TAG, "Already recycled! " + bitmap + " [" + bitmap.getWidth() +
					"x" + bitmap.getHeight() + "] ");
		} else {
			Log.v(TAG, "recycle: " + bitmap + " [" + bitmap.getWidth() +
					"x" + bitmap.getHeight() + "] ");
			bitmap.recycle();
		}
	}

}
