package com.sec.readershub.host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sec.readershub.db.library.Library;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The ways in from the first screen on a phone of 360x740 dp, by touch: each control touched, and every other control
 * on the screens passed, has a size, lies on the screen (or in a list, scroll view or pager that brings it in) and is
 * what a finger on its middle reaches; the touch leads where the control does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-hdpi")
public class PhoneScreenWalkTest {

    /**
     * The screen's controls have a size and lie on it; then a finger on NAME's middle for ms (a tap, or a long press)
     * leads to a screen showing NEXT.
     */
    private static Activity touch(Activity activity, String name, long ms, String next) throws Exception {
        View root = StartApp.top(StartApp.until(activity, name));
        checkControls(root, root, activity.getClass().getSimpleName());
        View view = StartApp.find(root, activity, name);
        checkShown(root, view, name);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        StartApp.press(root, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, ms);
        activity = StartApp.until(StartApp.settle(), next);
        StartApp.frames(StartApp.top(activity)); // the screen settles in them (a pager's page scrolls in, a list fills)
        return StartApp.settle();
    }

    /** Every control (a view that listens for taps) on the screen has a size, lies on it and takes a finger on its middle. */
    private static void checkControls(View root, View view, String screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable() && view.hasOnClickListeners() && checkShown(root, view, screen)) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            View under = StartApp.hit(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, true);
            assertTrue(name(view, screen) + " is under " + under,
                    under == view || under != null && (StartApp.isWithin(under, view) || StartApp.isWithin(view, under)));
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkControls(root, ((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }

    /** The view has a size and lies on the screen; false where a list, scroll view or pager holds it away. */
    private static boolean checkShown(View root, View view, String screen) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        boolean inside = at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight();
        if (!inside && StartApp.scrolls(view)) {
            return false;
        }
        assertTrue(name(view, screen) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name(view, screen) + " is off the screen", inside);
        return true;
    }

    private static String name(View view, String screen) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return screen + ": " + view.getClass().getSimpleName()
                + (view.getId() > 0 ? " @" + view.getResources().getResourceEntryName(view.getId()) : "") + " at " + at[0] + "," + at[1];
    }

    @Test
    public void firstScreensReachedByTouchShowTheirControlsOnThePhone() throws Exception {
        Activity activity = StartApp.launch(RuntimeEnvironment.getApplication());

        activity = touch(activity, "Sign in", 50, "Go to store");
        activity = touch(activity, "Go to store", 50, "Categories");
        activity = touch(activity, "Categories", 50, "Mystery");
        activity = touch(StartApp.play(activity, "back"), "Mountain Roads", 50, "Free");
        activity = touch(activity, "@detail_buy_subs_down_button", 50, "Comment");
        for (int i = 0; i < 300 && Library.getInstance().loadBookByProductId("100003") == null; i++) {
            activity = StartApp.play(activity, "wait:100");
        }
        activity = touch(StartApp.play(StartApp.play(activity, "back"), "swipe:left"), "@library_list_row_title", StartApp.HOLD_MS, "Delete");
        checkControls(StartApp.top(activity), StartApp.top(activity), "the book's menu");
    }
}
