/*
 * Supplies the page-turn effect with a white page background, its margins and the screen size
 * given at construction. getCoverBitmap decodes one of four drawables, picked by tablet or phone
 * and by portrait or landscape, keeps it in coverCache and hands out copies; getBlank and
 * getFullBlank crop from such a copy. Margins are fixed once, when the class loads. recycle drops
 * the cache, and the next getCoverBitmap decodes it again.
 */
package com.sec.readershub.comics.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.surc.effects.pagechange.ppte.PageTurnThemeProvider;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;

public class ComicPageTurnThemeProvider implements PageTurnThemeProvider {

	/** Application context */
	private Context mContext;

	/** Application width/height */
	protected int mAppWidth, mAppHeight;

	/**
	 * Chooses both the cover drawable and which margin set getCoverMargins returns.
	 */
	protected final boolean mIsPortrait;

	private static final int LANDSCAPE_LEFT_MARGIN;
	private static final int LANDSCAPE_TOP_MARGIN = 0;
	private static final int LANDSCAPE_RIGHT_MARGIN;
	private static final int LANDSCAPE_BOTTOM_MARGIN = 0;
	
	private static final int PORTRAIT_LEFT_MARGIN = 0;
	private static final int PORTRAIT_TOP_MARGIN = 0;
	private static final int PORTRAIT_RIGHT_MARGIN;
	private static final int PORTRAIT_BOTTOM_MARGIN = 0;

	static {
		// On phones the margins are raw pixel counts. On TV-dpi tablets they are 12 pixels, and on
		// other tablets 12 dp converted to pixels.
		LANDSCAPE_LEFT_MARGIN = !CommonApplication.isDeviceTablet() ? 12 : ModelUtil.isTvDpi()?
				12 : ResolutionSettingUtil.DpToPixel(12);
		
		LANDSCAPE_RIGHT_MARGIN = !CommonApplication.isDeviceTablet() ? 14 : ModelUtil.isTvDpi()?
				12 : ResolutionSettingUtil.DpToPixel(12);
		
		// The phone portrait right margin comes from a dimension resource, read through the
		// application context while the class loads.
		PORTRAIT_RIGHT_MARGIN = !CommonApplication.isDeviceTablet() ? (int) CommonApplication
				.getApplicaitonContext().getResources().getDimension(R.dimen.right_margin_adjust) : ModelUtil.isTvDpi()?
						12 : ResolutionSettingUtil.DpToPixel(12);
	}

	/** Cache the cover bitmap */
	private Bitmap coverCache = null;

	/**
	 * Create a page turn theme provider with a set width, height, and
	 * portrait/landscape.
	 * 
	 * 
	 * @param parent
	 *            the parent context
	 * @param appWidth
	 *            width of the layout container
	 * @param appHeight
	 *            height of the layout container
	 * @param isPortrait
	 *            layout and textures should be portrait or landscape
	 */
	public ComicPageTurnThemeProvider(Context parent, int appWidth,
			int appHeight, boolean isPortrait) {
		mContext = parent;
		mAppWidth = appWidth;
		mAppHeight = appHeight;
		mIsPortrait = isPortrait;
	}

	@Override
	public synchronized Bitmap getCoverBitmap() {

		// Decodes when nothing is cached yet or the cached bitmap was recycled elsewhere, so a
		// recycled bitmap is never copied.
		if (coverCache == null || coverCache.isRecycled()) {
			if (coverCache != null && coverCache.isRecycled()) {
				Log.e("cpte",
						"Problem, cover cache should not be recycled like this");
			}
			BitmapFactory.Options coverOptions = new BitmapFactory.Options();
			// RGB_565 drops alpha and uses two bytes per pixel, which suits an opaque white page.
			coverOptions.inPreferredConfig = Bitmap.Config.RGB_565;

			if (CommonApplication.isDeviceTablet()) {
				if (this.mIsPortrait) {
					coverCache = BitmapFactory
							.decodeResource(
									mContext.getResources(),
									R.drawable.ebook_page_white_portrait,
									coverOptions);
				} else {
					coverCache = BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.ebook_page_white, coverOptions);
				}
			} else {
				if (this.mIsPortrait) {
					coverCache = BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.ebook_bg_white_v_01, coverOptions);
				} else {
					coverCache = BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.ebook_bg_white_h, coverOptions);
				}
			}
		}

		// Returns an immutable copy, so each caller owns its bitmap. This method and recycle()
		// share the instance lock.
		return coverCache.copy(coverCache.getConfig(), false);
	}

	@Override
	public int[] getCoverMargins() {
		return this.mIsPortrait?
			new int[] { PORTRAIT_LEFT_MARGIN, PORTRAIT_TOP_MARGIN,
					PORTRAIT_RIGHT_MARGIN, PORTRAIT_BOTTOM_MARGIN }
		:
			new int[] { LANDSCAPE_LEFT_MARGIN, LANDSCAPE_TOP_MARGIN,
					LANDSCAPE_RIGHT_MARGIN, LANDSCAPE_BOTTOM_MARGIN };
	}

	@Override
	public Bitmap getBlank(double[] region) {
		Bitmap coverBitmap = getCoverBitmap();
		int[] coverMargins = getCoverMargins();

		// Region holds fractions {left, top, right, bottom} of the area inside the margins, so x =
		// L + region[0]*(W - L - R). With W 400, margins 12,0,14,0 and region {0.5,0,1,1}: x = 12
		// + 0.5*374 = 199 and width = 0.5*374 = 187, ending at 386 = W - R. Casts truncate toward
		// zero.
		int bitmapX = (int) ((1 - region[0]) * coverMargins[0] + region[0]
				* (coverBitmap.getWidth() - coverMargins[2]));
		int bitmapY = (int) ((1 - region[1]) * coverMargins[1] + region[1]
				* (coverBitmap.getHeight() - coverMargins[3]));

		int bitmapWidth = (int) ((region[2] - region[0]) * (coverBitmap
				.getWidth()
				- coverMargins[2] - coverMargins[0]));
		int bitmapHeight = (int) ((region[3] - region[1]) * (coverBitmap
				.getHeight()
				- coverMargins[3] - coverMargins[1]));

		// Bitmap.createBitmap throws IllegalArgumentException when width or height is not
		// positive, so region[2] must exceed region[0] and region[3] must exceed region[1].
		Bitmap blankPage = Bitmap.createBitmap(coverBitmap, bitmapX, bitmapY,
				bitmapWidth, bitmapHeight);
		
		return blankPage;
	}

	public Bitmap getFullBlank() {
		Bitmap coverBitmap = getCoverBitmap();
		// A one-pixel margin on every side, with the full region, yields the cover minus its
		// border: origin (1,1), size W-2 by H-2.
		int[] coverMargins = new int[] { 1,1,1,1 };
		double[] region = new double[] {0,0,1,1};

		int bitmapX = (int) ((1 - region[0]) * coverMargins[0] + region[0]
				* (coverBitmap.getWidth() - coverMargins[2]));
		int bitmapY = (int) ((1 - region[1]) * coverMargins[1] + region[1]
				* (coverBitmap.getHeight() - coverMargins[3]));

		int bitmapWidth = (int) ((region[2] - region[0]) * (coverBitmap
				.getWidth()
				- coverMargins[2] - coverMargins[0]));
		int bitmapHeight = (int) ((region[3] - region[1]) * (coverBitmap
				.getHeight()
				- coverMargins[3] - coverMargins[1]));

		Bitmap blankPage = Bitmap.createBitmap(coverBitmap, bitmapX, bitmapY,
				bitmapWidth, bitmapHeight);
		
		return blankPage;
	}
	
	@Override
	public int getColor() {
		return Color.WHITE;
	}

	@Override
	public int getScreenHeight() {
		return mAppHeight;
	}

	@Override
	public int getScreenWidth() {
		return mAppWidth;
	}

	@Override
	public synchronized void recycle() {
		if (coverCache != null) {
			BitmapUtils.recycle(coverCache);
			coverCache = null;
		}
	}
}
