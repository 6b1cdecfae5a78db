/*
 * Tests of SignInActivity signing in through the hub host that Hosts installs. A normal answer
 * fills the container's EvergladesVO, an optional-update answer still leaves one set, an offline
 * device makes the activity finish, and an essential-update answer leads to the update screen.
 * Hosts.answer replies to the activity's hub request in one call. The two update tests instead
 * take the started request and deliver the result by hand with receiveResult. Three of the four
 * tests turn AES on, and it is switched off after each test.
 */
package com.sec.readershub2.store.sign.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.host.HubHost;
import com.sec.readershub.host.Hosts;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.detail.view.activity.EventAndGenreActivityTest;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Sign-in through the hub app: the hub's encrypted answer becomes the store's signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInHubTest {

    @After
    public void disable() {
        // Resets the static AES flag so the next test, including
        // essentialUpdateAnswerReachesTheUpdateScreen, which never sets it, starts with it off.
        AES.setAESEnable(false);
    }

    @Test
    public void hubSignInGivesTheStoreItsUser() {
        AES.setAESEnable(true);
        Hosts.install(RuntimeEnvironment.getApplication());
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
        // The assertions follow at once with no idling, so the reply has already been parsed into
        // the container by the time answer returns.
        Hosts.answer(activity);

        EvergladesVO vo = RHBaseDataContainer.getInstance().getEvergladesVO();
        assertNotNull(vo);
        assertEquals("hostuser0001", vo.UserId);
        assertEquals("reader@example.com", vo.EmailId);
        assertEquals("GBR", vo.Country);
        assertEquals("localhost", vo.Url);
    }

    @Test
    public void optionalUpdateAnswerStillSignsIn() {
        AES.setAESEnable(true);
        Hosts.install(RuntimeEnvironment.getApplication());
        // Clears any VO left by an earlier test, so the final assertNotNull proves this sign-in
        // set it.
        RHBaseDataContainer.getInstance().setEvergladesVO(null);
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
        // Lets the activity send its start-for-result request to the hub before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // HubHost.answer builds the reply data for this request's intent; receiveResult passes it,
        // with result code 5555, straight to the activity's onActivityResult.
        shadowOf(activity).receiveResult(request.intent, 5555, HubHost.answer(request.intent));

        assertNotNull(RHBaseDataContainer.getInstance().getEvergladesVO());
    }

    @Test
    public void hubSignInEndsWhenTheDeviceIsOffline() throws InterruptedException {
        AES.setAESEnable(true);
        Hosts.install(RuntimeEnvironment.getApplication());
        // With the active network set to null, ConnectivityManager reports no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
        Hosts.answer(activity);
        // Up to 100 rounds of 50 ms, about 5 s, for the activity to give up and finish.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(activity.isFinishing());
    }

    @Test
    public void essentialUpdateAnswerReachesTheUpdateScreen() {
        // AES stays off here, unlike the other tests, because the answer is built by updateAnswer
        // rather than encrypted by the hub host.
        Hosts.install(RuntimeEnvironment.getApplication());
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Adds the essential flag to the shared update answer; the helper then checks that the
        // update screen receives the SDK level and the version.
        shadowOf(activity).receiveResult(request.intent, 5555,
                EventAndGenreActivityTest.updateAnswer().putExtra("intent_result_update_essential", true));
        EventAndGenreActivityTest.assertUpdateGetsSdkLevelAndVersion(activity);
    }
}
