/*
 * Static helpers that add or replace a fragment in the fl_common_fragment container. Each call
 * first checks that the activity has that container and does nothing when it doesn't.
 */
package com.sec.readershub2.store.component.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;

public class CommonFragmentUtil {
    /**
     * True only for a non-null activity whose current layout holds fl_common_fragment. A false
     * result makes add and replace return silently, and it is logged only when verbose logging is
     * on.
     */
    private static boolean isEnable(Activity activity) {
        boolean show = false;
        if (activity != null && activity.findViewById(R.id.fl_common_fragment) != null) {
            show = true;
        }
        if (Log.V_ENABLED) {
            Log.v("ReadersHubStore", "isEnable : " + show);
        }
        return show;
    }

    public static void add(Activity activity, Fragment fragment) {
        if (CommonFragmentUtil.isEnable(activity)) {
            final FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.add(R.id.fl_common_fragment, fragment);
            ft.commit();
        }
    }

    public static void replace(Activity activity, Fragment fragment) {
        // Defaults to true, so a plain replace can be undone with Back.
        replace(activity, fragment, true);
    }

    /**
     * With addBack true, the open transition is set and the transaction goes onto the back stack;
     * with false, the old fragment is replaced with no history. commit only schedules the change,
     * which runs later.
     */
    public static void replace(Activity activity, Fragment fragment, boolean addBack) {
        if (CommonFragmentUtil.isEnable(activity)) {
            final FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.replace(R.id.fl_common_fragment, fragment);
            if (addBack) {
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
            }
            ft.commit();
        }
    }
}
