/*
 * Registers coupons through PopupCouponActivity against the store, after the shared
 * signedInWithTheStore helper has signed in. register() types a 16-character code as four blocks
 * of 4, presses Done, and idles the main looper until the popup finishes or a dialog appears. A
 * known code finishes the popup. An unknown one leaves it open and shows an AlertDialog. A
 * registration answered after the activity is recreated must still finish the new instance.
 */
package com.sec.readershub2.store.common.view;

import static com.sec.readershub2.store.myhub.view.activity.MyPagePurchaseHistoryActivityTest.signedInWithTheStore;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A coupon number typed into the four fields is registered; an unknown one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class PopupCouponActivityTest {

    @Before
    public void setUp() throws Exception {
        signedInWithTheStore();
    }

    /** Types the code in its four blocks, presses Done and runs until the server's answer is handled. */
    private static PopupCouponActivity register(String code) throws InterruptedException {
        PopupCouponActivity activity = Robolectric.setupActivity(PopupCouponActivity.class);
        for (int i = 0; i < 4; i++) {
            // substring(i * 4, i * 4 + 4) splits WELCOME10READERS into WELC, OME1, 0REA and DERS;
            // a code shorter than 16 characters throws StringIndexOutOfBoundsException.
            activity.vecCouponBlock.get(i).setText(code.substring(i * 4, i * 4 + 4));
        }
        done(activity.getWindow().getDecorView()).performClick();
        // Waits up to 600 rounds of 50 ms, about 30 seconds; either outcome, a finish or a dialog,
        // ends the wait, and the caller decides which one counts.
        for (int i = 0; i < 600 && !activity.isFinishing() && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    /**
     * Depth-first search for a Button whose text is exactly Done; it returns null when none
     * exists, and the performClick call on that result would then throw NullPointerException.
     */
    private static View done(View v) {
        if (v instanceof Button && "Done".contentEquals(((Button) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = done(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void catalogueCouponIsRegistered() throws Exception {
        assertTrue(register("WELCOME10READERS").isFinishing());
    }

    @Test
    public void couponRegisteredDuringARotationClosesTheNewPopup() throws Exception {
        RHBaseDataContainer.getInstance().getUserInfo().userId = "reader-who-rotates";
        ActivityController<PopupCouponActivity> controller = Robolectric.buildActivity(PopupCouponActivity.class).setup();
        for (int i = 0; i < 4; i++) {
            controller.get().vecCouponBlock.get(i).setText("WELCOME10READERS".substring(i * 4, i * 4 + 4));
        }
        done(controller.get().getWindow().getDecorView()).performClick();
        // The activity is recreated right after Done is pressed, so the server's answer arrives
        // while the new instance is showing, and that new instance is the one that must finish.
        PopupCouponActivity rotated = controller.recreate().get();
        for (int i = 0; i < 600 && !rotated.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(rotated.isFinishing());
    }

    @Test
    public void unknownCouponIsRefused() throws Exception {
        PopupCouponActivity activity = register("WELCOME10READERX");
        assertFalse(activity.isFinishing());
        // The refusal appears as an AlertDialog while the popup stays open.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
