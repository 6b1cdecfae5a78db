/*
 * Checks how RHOperationEngine.requestAuthCode answers through a Handler on the main looper. With
 * no account installed it posts the not-exist code. After Hosts.install it posts OK, with the
 * authorization code string as obj. Each answer is copied with Message.obtain because the
 * framework recycles the original after handleMessage returns. The looper is idled after each
 * request so that the posted answer gets delivered.
 */
package com.sec.readershub2.store.common.engine.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sec.readershub.host.Hosts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account app's authorization code for the signed-in account, and no request without an account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthCodeTest {

    @Test
    public void authCodeComesFromTheAccountApp() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Message> answers = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        };
        RHOperationEngine engine = RHOperationEngine.getInstance();
        engine.requestAuthCode(app, handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RHOperationEngine.RH_RESULT_NOT_EXIST_SAMSUNG_ACCOUNT, answers.get(0).what);

        // Installs the host account; the same handler then receives a second answer, which is
        // appended at index 1 after the earlier refusal.
        Hosts.install(app);
        engine.requestAuthCode(app, handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertEquals(RHOperationEngine.RH_RESULT_OK, answers.get(1).what);
        assertEquals("authcode-hostuser0001", answers.get(1).obj);
    }
}
