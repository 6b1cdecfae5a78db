/*
 * Two tests around unregistering a device. The first runs ReleaseDeviceRegistrationActivity
 * without signing anyone in during the test, and checks that an imported PDF and its library
 * record are still there afterwards. The second signs in through the hub, opens the
 * registered-device list and unregisters the first entry through its popup. It then runs the
 * release activity that the list starts, hands its result back, and expects an empty list and a
 * success toast. Both tests move forward through the shared run loop, which answers hub requests,
 * drains the main looper and sleeps so network threads can finish.
 */
package com.sec.readershub2.store.settings.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.bookshelf.view.main.activity.ReleaseDeviceRegistrationActivity;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.PhoneLibrary;
import com.sec.readershub.host.Hosts;
import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub.pdf.engine.PdfFormatReaderInfraTest;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.model.RegistDeviceVO;
import com.sec.readershub2.store.sign.view.activity.SignInActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Registered devices: after the hub's sign-in the device list shows this device, registered; unregistering it
 * clears the device's data (ReleaseDeviceRegistrationActivity) and the store removes it from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class SettingsDeviceActivityTest {

    /**
     * Holds the PDF made in releaseWithoutTheUserIdKeepsTheLibrary; JUnit deletes the folder and
     * its contents after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void disable() {
        // setAESEnable is a static call, so the flag is switched off after every test; otherwise
        // listShowsThisDevice's setAESEnable(true) could reach whichever test runs next.
        AES.setAESEnable(false);
    }

    /** Runs the activity, the hub's answers and the network threads until the condition holds. */
    private static void run(Activity activity, java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of a 50 ms sleep plus the work, roughly 30 s or more. The loop then
        // returns quietly whether or not done holds, so callers check the condition themselves
        // afterwards.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            // Replies to whatever the activity has asked of the hub since the last round, before
            // the looper runs the code that handles the reply.
            Hosts.answer(activity);
            shadowOf(Looper.getMainLooper()).idle();
            // idle() only runs work already queued on the main looper; the sleep gives background
            // network threads time to post their results.
            Thread.sleep(50);
        }
    }

    /** The button with the given text on the screen (the popup's). */
    private static View button(View v, String text) {
        // contentEquals compares by characters against the CharSequence text, so a button whose
        // text is not a plain String still matches.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v;
        // Depth-first search. The instanceof test in the loop condition stops a plain View from
        // being treated as a group, and the first match in child order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        // Null when no button under v carries the text.
        return null;
    }

    @Test
    public void releaseWithoutTheUserIdKeepsTheLibrary() throws Exception {
        // Installs a new PhoneLibrary as the shared instance before init, so this test does not
        // reuse a library set up by an earlier test.
        Library.setLibrary(new PhoneLibrary());
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        File pdf = PdfFormatReaderInfraTest.makePdf(tmp.newFile("Sea Stories.pdf"), 1, "Jane Writer");
        // The ID is kept so the record can be looked up again once the release activity has run.
        long id = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK).getBookID();

        ReleaseDeviceRegistrationActivity releasing = Robolectric.buildActivity(ReleaseDeviceRegistrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseDeviceRegistrationActivity.class)).setup().get();
        // Returns once the activity is finishing, or when run gives up; the assertion below
        // decides which.
        run(releasing, releasing::isFinishing);

        assertTrue(releasing.isFinishing());
        assertNotNull(library.getBookById(id));
        assertTrue(pdf.exists());
    }

    @Test
    public void listShowsThisDevice() throws Exception {
        // Turns encryption on for the hub's answers during this test; disable() turns it off
        // again.
        AES.setAESEnable(true);
        // Points the store at the loopback StoreServer and installs the test hub host, so sign-in
        // and the device list are answered locally; getKey prepares the AES key before sign-in
        // starts.
        StoreServer.point(RuntimeEnvironment.getApplication());
        Hosts.install(RuntimeEnvironment.getApplication());
        AESUtil.getKey(RuntimeEnvironment.getApplication());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
        // Sign-in counts as done only when the container holds a user whose deviceRegist is 1,
        // meaning the store reports this device as registered.
        run(signIn, () -> RHBaseDataContainer.getInstance().getUserInfo() != null
                && RHBaseDataContainer.getInstance().getUserInfo().deviceRegist == 1);

        SettingsDeviceActivity activity = Robolectric.setupActivity(SettingsDeviceActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_settings_device_list);
        // The list fills asynchronously, so the loop waits until the adapter is set and holds at
        // least one row.
        run(activity, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // run does not fail on a timeout, so an empty list is reported here, before getItem(0) is
        // reached.
        if (list.getAdapter() == null || list.getAdapter().getCount() == 0) fail("no device listed");
        RegistDeviceVO mine = (RegistDeviceVO) list.getAdapter().getItem(0);
        assertTrue(mine.bRegist && mine.isMyDevice);

        // Builds row 0's view directly from the adapter, with no layout pass needed, and clicks
        // its unregister button; the confirmation popup appears once the looper runs.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_settings_device_item_unregist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's confirm button is found by its text anywhere under the decor view; clicking
        // it should start ReleaseDeviceRegistrationActivity for a result.
        button(activity.getWindow().getDecorView(), activity.getString(R.string.unregist_device)).performClick();
        ShadowActivity.IntentForResult release = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ReleaseDeviceRegistrationActivity.class.getName(), release.intent.getComponent().getClassName());
        Library.setLibrary(new PhoneLibrary()); // as the app's Application does
        ReleaseDeviceRegistrationActivity releasing = Robolectric.buildActivity(ReleaseDeviceRegistrationActivity.class,
                release.intent).setup().get();
        run(releasing, releasing::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(releasing).getResultCode());
        // Robolectric does not carry results between activities on its own, so the release's
        // result code is delivered to the list activity by hand, paired with the request's intent.
        shadowOf(activity).receiveResult(release.intent, shadowOf(releasing).getResultCode(), null);
        // The store's answer to the unregister request shows up as the list dropping to zero rows.
        run(activity, () -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
        // The latest toast must be the success message, which comes after the result reached the
        // list.
        assertEquals(activity.getString(R.string.success_unregist_device), ShadowToast.getTextOfLatestToast());
    }
}
