/*
 * Drives the app through StartApp steps: launch, open the store, pick the book, press its download
 * button, wait for the library to hold the book's product, go back and swipe across. It then
 * checks, with a search for visible text, that the book's title is shown and the empty-library
 * hint is not.
 */
package com.sec.readershub.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.readershub.db.library.Library;
import com.sec.readershub.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ordering a free book as the user does, with the start command's steps: launcher, store tab, the book's cover,
 * its download button; the book is fetched from the store server, imported, and shown in the library tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreOrderTest {

    /**
     * A view that is not visible hides its whole subtree, so no text under it counts; the match is
     * exact, not a substring.
     */
    private static boolean showsText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void freeBookOrderedInTheStoreTabAppearsInTheLibrary() throws Exception {
        Activity activity = StartApp.launch(RuntimeEnvironment.getApplication());

        // Each step waits with until for the screen to show its label, and only then plays the
        // click.
        activity = StartApp.play(StartApp.until(activity, "Go to store"), "click:Go to store");
        activity = StartApp.play(StartApp.until(activity, "Mountain Roads"), "click:Mountain Roads");
        // Once the price label is shown, the button is found by its resource name instead of by
        // its text.
        activity = StartApp.play(StartApp.until(activity, "Free"), "click:@detail_buy_subs_down_button");
        // Allows at most 300 steps of wait:100 for the download and import to store the product;
        // the loop ends as soon as the library finds it.
        for (int i = 0; i < 300 && Library.getInstance().loadBookByProductId("100003") == null; i++) {
            activity = StartApp.play(activity, "wait:100");
        }
        activity = StartApp.play(activity, "back");
        activity = StartApp.play(activity, "swipe:left");
        // Waiting for this text makes sure the library page has filled before its contents are
        // checked.
        activity = StartApp.until(activity, "Tom Hale");

        assertTrue(activity instanceof MainActivity);
        assertTrue(showsText(StartApp.top(activity), "Mountain Roads"));
        assertFalse(showsText(StartApp.top(activity), "Books you download from the store appear here."));
    }
}
