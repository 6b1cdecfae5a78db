/*
 * Applies typefaces read from /system/fonts to views. Each loaded Typeface is cached by file name
 * under a SoftReference, so memory pressure can clear it and the next request reloads it. The
 * attribute-based setCustomFont reads a font name from styled attributes and hands it to the
 * name-based overload. That overload uses Roboto-Regular when the name is empty, then asks getFont
 * for the typeface.
 */
package com.sec.readershub.common.engine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.common.debug.Log;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class FontUtil {

	public static final String DEFAULT_FONT = "Roboto-Regular.ttf";
	public static final String DEFAULT_BOLD_FONT = "Roboto-Bold.ttf";
	
	private static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<String, SoftReference<Typeface>>();
	public static final String LOG_TAG = "CustomFont";

	/**
	 * The font name comes from index fontId of the styled attributes. The TypedArray is recycled
	 * after the font is applied.
	 */
	public static void setCustomFont(View view, Context ctx, AttributeSet set, int[] attr, int fontId) {
		TypedArray ta = ctx.obtainStyledAttributes(set, attr);
		String customFont = ta.getString(fontId);
		setCustomFont(view, customFont);
		ta.recycle();
	}

	/**
	 * Returns true once a typeface is set. Any exception is logged and gives false, including the
	 * cast failure for a view that is neither a TextView nor a Button.
	 */
	public static boolean setCustomFont(View view, String asset) {
		if (TextUtils.isEmpty(asset)) {
			asset = DEFAULT_FONT;
		}
		boolean result = false;
		try {
			final Typeface tf = getFont(asset);
			if (view instanceof TextView) {
				((TextView) view).setTypeface(tf);
		} else {
				((Button) view).setTypeface(tf);
			}
			result = true;

		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not get typeface: " + asset, e);
		}
		return result;
	}

	public static Typeface getFont(String name) {
		// Locking on the cache keeps threads from racing between the lookup and the put.
		synchronized (fontCache) {
			if (fontCache.get(name) != null) {
				SoftReference<Typeface> ref = fontCache.get(name);
				if (ref.get() != null) {
					return ref.get();
				}
			}

			// Reached on a cache miss or when the soft reference was cleared. The new typeface
			// replaces the old entry.
			Typeface typeface = Typeface.createFromFile("/system/fonts/" + name);
			fontCache.put(name, new SoftReference<Typeface>(typeface));
			return typeface;
		}
	}
}
