/*
 * Checks when the Done button of the card and coupon popups becomes enabled. The card popup needs
 * all four number blocks and the security code. The coupon popup moves focus to the next block
 * once a block is filled, and it needs all four blocks. findButton locates the button by its
 * visible text through the window's decor view.
 */
package com.sec.readershub2.store.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Card and coupon popups: the input the confirm button waits for. */
@RunWith(RobolectricTestRunner.class)
public class PopupCardActivityTest {

    @Test
    public void cardConfirmWaitsForNumberAndSecurityCode() {
        PopupCardActivity activity = Robolectric.buildActivity(PopupCardActivity.class).setup().get();
        EditText[] blocks = { activity.etCardNumber01, activity.etCardNumber02, activity.etCardNumber03, activity.etCardNumber04 };
        String[] digits = { "4111", "1111", "2222", "3333" };
        for (int i = 0; i < 4; i++) {
            blocks[i].setText(digits[i]);
        }
        // Idles the looper so that any work posted by the text changes has run before the button
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View confirm = findButton(activity, "Done");
        // The card number alone does not enable Done.
        assertFalse(confirm.isEnabled());

        activity.etSecurityCode.setText("123");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.isEnabled());
        // Also checks which card type the spinner shows after this input.
        assertEquals("Visa", activity.spCardType.getSelectedItem());
    }

    @Test
    public void couponFocusMovesOnAndConfirmNeedsAllBlocks() {
        PopupCouponActivity activity = Robolectric.buildActivity(PopupCouponActivity.class).setup().get();
        android.view.View confirm = findButton(activity, "Done");
        activity.etCouponNumber01.requestFocus();
        // Four characters fill a block and move focus on to the next one.
        activity.etCouponNumber01.setText("ABCD");
        assertTrue(activity.etCouponNumber02.hasFocus());
        activity.etCouponNumber02.setText("EFGH");
        activity.etCouponNumber03.setText("IJKL");
        assertFalse(confirm.isEnabled());
        activity.etCouponNumber04.setText("MNOP");
        assertTrue(confirm.isEnabled());
    }

    private static android.view.View findButton(android.app.Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches text that contains the search string, ignoring case; get(0)
        // throws IndexOutOfBoundsException when nothing matches and takes the first match
        // otherwise.
        return found.get(0);
    }
}
