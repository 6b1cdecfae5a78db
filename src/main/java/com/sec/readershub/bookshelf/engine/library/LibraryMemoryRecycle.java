package com.sec.readershub.bookshelf.engine.library;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases the drawables held by a view tree so that a destroyed screen keeps no bitmaps alive.
 */
public class LibraryMemoryRecycle {

    /**
     * Detaches the background and image drawables of the view and of all its descendants, and
     * removes the children of every group except adapter views (these own their children).
     *
     * @param root the view to release; null is ignored
     */
    public static void recursiveRecycle(View root) {
        if (root == null) {
            return;
        }
        Drawable background = root.getBackground();
        if (background != null) {
            background.setCallback(null);
            root.setBackgroundDrawable(null);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
        if (root instanceof ImageView) {
            ImageView imageView = (ImageView) root;
            Drawable image = imageView.getDrawable();
            if (image != null) {
                image.setCallback(null);
                imageView.setImageDrawable(null);
            }
        }
    }
}
