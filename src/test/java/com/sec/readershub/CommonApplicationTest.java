/*
 * Checks that the update-check message sent through CommonApplication finds a registered splash
 * activity by its class name and sets the static isUpdate flag.
 */
package com.sec.readershub;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sec.readershub.comics.imagecut.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonApplicationTest {

    @Test
    public void updateCheckMessageFindsTheOpenSplashScreenByItsClassName() {
        // The activity is only created, not set up; registering it is what makes it visible to the
        // message.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).get();
        CommonApplication.isUpdate = false;
        CommonApplication.registerActiveActivity(splash);

        CommonApplication.sendEmptyMessage(0);

        assertTrue(CommonApplication.isUpdate);
        // Unregistering keeps the static list of active activities from carrying over into other
        // tests.
        CommonApplication.unregisterActiveActivity(splash);
    }
}
