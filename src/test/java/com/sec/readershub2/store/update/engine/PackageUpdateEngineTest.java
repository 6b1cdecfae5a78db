/*
 * Runs PackageUpdateEngine against the loopback store server with a chosen client version and
 * checks the message code its handler receives.
 */
package com.sec.readershub2.store.update.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.common.engine.util.DebugUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The update check asks the app store's appCheck.as (the loopback server) with the app's version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class PackageUpdateEngineTest {

    /**
     * Waits up to 30 s for the engine to answer. Because what starts at 0 and the loop ends on the
     * first nonzero code, a reply whose what is 0 would look the same as no answer and is returned
     * as 0.
     */
    private static int check(String version) throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        // The version is passed through a static DebugUtil field, which stays set after this
        // method returns.
        DebugUtil.testHttpHeaderClientVer = version;
        // A one-element array lets the anonymous handler write a value that the enclosing method
        // reads after the loop.
        final int[] what = {0};
        new PackageUpdateEngine().start(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (what[0] == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return what[0];
    }

    @Test
    public void olderVersionIsToldToUpdateAndCurrentOneIsNot() throws Exception {
        // Version 2.9.1 yields 1111 and 3.0.0 yields 1112, the two codes the test's name ties to
        // "update" and "no update".
        assertEquals(1111, check("2.9.1"));
        assertEquals(1112, check("3.0.0"));
    }
}
