/*
 * Drives the comment list screen of product 100003 against the local store server, with the store
 * account signed in and a free order of that product already placed. The test waits for the
 * write-comment box, clicks it and captures the CommentActivity the list starts for result. It
 * runs that screen with a rating and a text, then clicks register and waits for it to finish. It
 * then hands a cancel result back to the list, pauses and resumes the list, and expects the new
 * text to be listed.
 */
package com.sec.readershub2.store.detail.view.activity;

import static com.sec.readershub2.store.myhub.view.activity.MyPagePurchaseHistoryActivityTest.signedInWithTheStore;
import static com.sec.readershub2.store.detail.main.DetailActivity_v12Test.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.host.AccountHost;
import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** A comment written from a product's comment list is kept by the store and listed there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class CommentListActivityTest {

    @Before
    public void setUp() throws Exception {
        // signed in (as the detail page leaves it) and owning the product: only buyers write comments
        signedInWithTheStore();
        // The order is placed directly through the server's API handler for the signed-in user's
        // id, so the product counts as owned before the list opens.
        Map<String, String> order = new HashMap<String, String>();
        order.put("userId", AccountHost.USER_ID);
        order.put("productIdList", "100003");
        StoreServer.get().api.handle("POST", "/order/method/freePurchase", order, null);
    }

    /** Runs the activity, the hub's answers and the network threads until the screen shows the text. */
    @Test
    public void commentWrittenFromTheListIsListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("productId", "100003");
        ActivityController<CommentListActivity> controller = Robolectric.buildActivity(CommentListActivity.class, intent).setup();
        CommentListActivity list = controller.get();
        // The label is read from the app's string resources, so the wait matches whatever that
        // string holds.
        waitForTexts(list, list.getString(R.string.comment_box_write));

        list.findViewById(R.id.comment_box).performClick();
        ShadowActivity.IntentForResult request = null;
        // Polls up to 600 rounds of 20 ms for the comment screen the click starts for result.
        for (int i = 0; i < 600 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = shadowOf(list).getNextStartedActivityForResult();
            Thread.sleep(20);
        }
        assertNotNull("no comment screen", request);
        assertEquals(CommentActivity.class.getName(), request.intent.getComponent().getClassName());
        // The comment screen must be started with request code 200.
        assertEquals(200, request.requestCode);

        // Built from the captured intent, so the write screen gets whatever extras the list put
        // into it.
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class, request.intent).setup().get();
        ((RatingBar) write.findViewById(R.id.rb_rating_star)).setRating(4);
        ((EditText) write.findViewById(R.id.et_comment)).setText("A fine climb");
        // The register button lives in the action bar's custom view rather than the content view,
        // so it is looked up there.
        write.getActionBar().getCustomView().findViewById(R.id.btn_register).performClick();
        // Waits up to 600 rounds of 20 ms for the write screen to finish, which the assertion
        // below requires.
        for (int i = 0; i < 600 && !write.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(write.isFinishing());

        // back on the list, which reloads when it comes to the front again
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // The result handed back is RESULT_CANCELED with no data. The list can therefore show the
        // comment only by reloading from the server on pause and resume.
        controller.pause().resume();
        waitForTexts(list, "A fine climb");
    }
}
