package com.samsung.common.view;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    
    /**
     *  This method change view parent to new ViewGroup and add to it optionally with new layoutparams
     *  
     * @param view - view that should be moved
     * @param newParent - new viewParent
     * @param newViewLayoutParams - optional new viewParam param
     */
    public static void changeViewParent(View view, ViewGroup newParent, ViewGroup.LayoutParams newViewLayoutParams) {
        // A null view or parent makes this a silent no-op.
        if ((view == null) || (newParent == null)) {
            return;
        }
        
        // A parent that is a ViewParent but not a ViewGroup cannot be removed from, so the view is
        // left there.
        ViewGroup oldParent = view.getParent() instanceof ViewGroup ?
                                        (ViewGroup)view.getParent() : null;
                                                        
        if (oldParent != null) {
            // Removal must come first, because addView throws if the child still has a parent.
            oldParent.removeView(view);
        }
        
        if (newViewLayoutParams != null) {
            newParent.addView(view, newViewLayoutParams);
        } else {
            newParent.addView(view);
        }
    }
}
