/*
 * Wraps another page-turn theme provider and forwards six calls to it unchanged. The cover bitmap
 * is the exception: it comes back as a mutable copy made with the original's config, so drawing on
 * it leaves the wrapped provider's bitmap untouched.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.samsung.surc.effects.pagechange.ppte.PageTurnThemeProvider;

public class BookmarkThemeProviderProxy implements PageTurnThemeProvider {

	private final PageTurnThemeProvider mRealThemeProvider;

	/**
	 * A null provider fails here with NullPointerException, so the delegating methods need no null
	 * checks.
	 */
	public BookmarkThemeProviderProxy(PageTurnThemeProvider themeProvider) {
		if (themeProvider == null) {
			throw new NullPointerException();
		}
		this.mRealThemeProvider = themeProvider;
	}

	@Override
	public Bitmap getBlank(double[] region) {
		return mRealThemeProvider.getBlank(region);
	}

	@Override
	public int getColor() {
		return mRealThemeProvider.getColor();
	}

	@Override
	public Bitmap getCoverBitmap() {
		final Bitmap original = mRealThemeProvider.getCoverBitmap();
		// The copy flag true makes the copy mutable; a null cover from the wrapped provider throws
		// here.
		final Bitmap result = original.copy(original.getConfig(), true);
		new Canvas(result);
		return result;
	}

	@Override
	public int[] getCoverMargins() {
		return mRealThemeProvider.getCoverMargins();
	}

	@Override
	public int getScreenHeight() {
		return mRealThemeProvider.getScreenHeight();
	}

	@Override
	public int getScreenWidth() {
		return mRealThemeProvider.getScreenWidth();
	}

	@Override
	public void recycle() {
		mRealThemeProvider.recycle();
	}
}
