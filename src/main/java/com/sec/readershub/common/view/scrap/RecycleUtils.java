/*
 * Walks a view tree depth first, detaching each view's background and each ImageView's image and
 * recycling the bitmaps behind them; the list overload does the same for every view its weak
 * references still hold.
 */
package com.sec.readershub.common.view.scrap;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Frees the bitmaps of views that are no longer shown: image and background drawables are
 * detached and their bitmaps recycled, through all children.
 */
public class RecycleUtils {

	/**
	 * A reference whose view has been collected yields null, which the View overload ignores.
	 */
	public static void recursiveRecycle(List<WeakReference<View>> recycleList) {
		for (WeakReference<View> ref : recycleList) {
			recursiveRecycle(ref.get());
		}
	}

	public static void recursiveRecycle(View root) {
		if (root == null) {
			return;
		}
		Drawable background = root.getBackground();
		// Detaching first leaves the view without a reference to the bitmap that is about to be
		// recycled.
		root.setBackgroundDrawable(null);
		recycle(background);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
		}
		if (root instanceof ImageView) {
			ImageView image = (ImageView) root;
			Drawable d = image.getDrawable();
			image.setImageDrawable(null);
			recycle(d);
		}
	}

	private static void recycle(Drawable d) {
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			((BitmapDrawable) d).getBitmap().recycle();
		}
		if (d != null) {
			d.setCallback(null);
		}
	}
}
