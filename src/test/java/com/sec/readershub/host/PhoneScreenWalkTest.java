package com.sec.readershub.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.sec.readershub.db.library.Library;
import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub.main.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** Plays short waits until the screen shows the view named as the start command names it. */
    private static Activity until(Activity activity, String name) throws Exception {
        for (int i = 0; i < 300 && StartApp.find(StartApp.top(activity), activity, name) == null; i++) {
            activity = StartApp.play(activity, "wait:100");
        }
        assertNotNull("no " + name + " on " + activity, StartApp.find(StartApp.top(activity), activity, name));
        return activity;
    }

    /**
     * The screen's controls have a size and lie on it; then a finger on NAME's middle for ms (a tap, or a long press)
     * leads to a screen showing NEXT.
     */
    private static Activity touch(Activity activity, String name, long ms, String next) throws Exception {
        View root = StartApp.top(until(activity, name));
        checkControls(root, root, activity.getClass().getSimpleName());
        View view = StartApp.find(root, activity, name);
        checkShown(root, view, name);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        StartApp.press(root, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, ms);
        activity = until(StartApp.settle(), next);
        // the display draws the frames in which the screen settles (a pager's page scrolls in, a list fills)
        View shown = StartApp.top(activity);
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            shown.draw(new android.graphics.Canvas(frame));
        }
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
        if (!inside && scrolls(view)) {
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

    private static boolean scrolls(View view) {
        for (android.view.ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AdapterView
                    || p instanceof android.support.v4.view.ViewPager) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstScreensReachedByTouchShowTheirControlsOnThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreServer.point(app);
        Hosts.install(app);
        StartApp.stack.push(Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup());
        Activity activity = StartApp.stack.peek().get();
        Hosts.answer(activity);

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
