/*
 * Checks that the update checker opens the app store only when the installed version name is older
 * than the one the store server reports. The helper check rewrites the package's versionName in
 * the shadow package manager and runs the checker on the test thread with a main-looper handler.
 * It then drains the looper so posted results run, and returns the next started activity or null.
 */
package com.sec.readershub.common.engine.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.host.server.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The update check asks the app store about this version and opens the store only when it has a newer one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubBookShelfApplication.class)
public class UpdateCheckAppsTest {

    private Intent check(String version) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        // run is called directly, so the check happens on this thread; whatever it posts to the
        // handler runs only when the main looper is idled next.
        new UpdateCheckApps(app, new Handler(Looper.getMainLooper()), UpdateCheckApps.SETTING).run();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void olderVersionOpensTheAppStoreAndCurrentOneDoesNot() throws Exception {
        // The store server must be set up before either check, since both ask it for the latest
        // version.
        StoreServer.point(RuntimeEnvironment.getApplication());

        // Version 3.0.0 counts as current, so nothing starts and null comes back.
        assertNull(check("3.0.0"));

        // Version 2.5.0 is older, so the store's main screen opens with this package name as the
        // "GUID" extra.
        Intent store = check("2.5.0");
        assertNotNull(store);
        assertEquals("com.sec.android.app.samsungapps.Main", store.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), store.getStringExtra("GUID"));
    }
}
