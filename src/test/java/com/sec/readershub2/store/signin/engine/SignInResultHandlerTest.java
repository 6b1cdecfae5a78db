/*
 * Feeds SignInResultHandler hand-built Messages and checks the UserInfo held by
 * RHBaseDataContainer. When arg1 is 0, the UserInfo in obj becomes the signed-in user, and a local
 * CHECK_LOGIN broadcast carries its user ID. That UserInfo is parsed from a JSON answer by
 * UserInfoVOEngine.SignIn. When arg1 holds a failure code, the code is stored as the sign-in
 * state.
 */
package com.sec.readershub2.store.signin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hub app's sign-in answer sets the signed-in user and tells the library. */
@RunWith(RobolectricTestRunner.class)
public class SignInResultHandlerTest {
    /**
     * Set by the receiver registered in the success test; stays null until that broadcast is
     * delivered.
     */
    private Intent received;

    @Test
    public void successSignsInAndAnnouncesTheLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts from a blank UserInfo so no earlier test's user leaks into the checks.
        RHBaseDataContainer.getInstance().setUserInfo(new UserInfo());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received = intent;
            }
        }, new IntentFilter("com.sec.readershub.ACTION.CHECK_LOGIN"));

        // Parsed by the real engine so the reply has the same shape as a network answer;
        // adultAuthYn "Y" is expected to become adultAuth true.
        UserInfo reply = (UserInfo) new UserInfoVOEngine.SignIn().parseData(
                "{\"resultCode\":0,\"adultAuthYn\":\"Y\",\"blackListCheck\":1,\"userId\":\"u7\",\"deviceRegistResult\":1,\"userAge\":30}");
        Message msg = Message.obtain();
        msg.arg1 = 0;
        msg.obj = reply;
        new SignInResultHandler(app).handleMessage(msg);
        // LocalBroadcastManager delivers sendBroadcast through a main-thread handler, so the
        // looper must run before received is set.
        shadowOf(Looper.getMainLooper()).idle();

        UserInfo user = RHBaseDataContainer.getInstance().getUserInfo();
        assertEquals(0, user.signinState);
        assertEquals("u7", user.userId);
        assertTrue(user.adultAuth);
        assertEquals(30, user.userAge);
        assertEquals("u7", received.getStringExtra("USERID"));
    }

    @Test
    public void failureCodeIsKeptAsState() {
        RHBaseDataContainer.getInstance().setUserInfo(new UserInfo());
        Message msg = Message.obtain();
        // A nonzero code; the test only checks that it is copied into signinState unchanged.
        msg.arg1 = 3013;
        new SignInResultHandler(RuntimeEnvironment.getApplication()).handleMessage(msg);
        assertEquals(3013, RHBaseDataContainer.getInstance().getUserInfo().signinState);
    }
}
