/*
 * Exercises RHOperationEngine's sign-in state against the user record that RHAccountEngine stores
 * on the device. setUp fixes the device id at device-1, deletes the stored access and re-inits the
 * engine, so each test starts signed out with result at the sentinel -100. Tests then write a
 * user, call init, and read isSignIn and the access token. The listener copies the code passed to
 * onDataLoaded into result, so a test can tell whether the engine called back and with what code.
 */
package com.sec.readershub2.store.common.engine.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.sign.view.activity.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in state hub: the state it reports, the sign-in it requires, the user it keeps on the device. */
@RunWith(RobolectricTestRunner.class)
public class RHOperationEngineTest {
    private Application app;
    private RHOperationEngine engine;
    /**
     * The last code handed to the listener; -100 means no callback has happened yet.
     */
    private int result;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AESUtil.getKey(app);
        // The stored user is tied to this device id; savedUserComesBackOnlyOnTheSameDevice changes
        // it to device-2 to show that init then rejects the record.
        RHBaseDataContainer.getInstance().getDeviceInfo().uniqueId = "device-1";
        // Removes any user left by an earlier test, so the init below starts signed out.
        new RHAccountEngine().deleteAccess(app);
        engine = RHOperationEngine.getInstance();
        engine.init(app);
        result = -100;
    }

    private IDataLoadedManager listener() {
        return new IDataLoadedManager() {
            @Override
            public void onDataLoaded(int resultCode) {
                result = resultCode;
            }
        };
    }

    private UserInfo signedInUser() {
        UserInfo user = new UserInfo();
        user.userId = "u1";
        user.userKey = "token-1";
        // signinState 0 is the value these tests use for a signed-in user.
        user.signinState = 0;
        return user;
    }

    @Test
    public void requireSignInStartsSignInAndHandsOnItsResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(engine.isSignIn(activity));

        // With nobody signed in, the engine starts SignInActivity with internal set to true and
        // keeps the listener without calling it yet.
        engine.requireSamsungAccount(activity, listener());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("internal", false));
        assertEquals(-100, result);

        // doAction(0) hands result 0 to the listener that was kept while the sign-in screen was
        // pending.
        engine.doAction(0);
        assertEquals(0, result);
    }

    @Test
    public void signedInUserPassesWithoutSignInScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RHBaseDataContainer.getInstance().setUserInfo(signedInUser());

        // A signed-in user in the data container is enough: the listener gets 0 at once and no
        // activity is started.
        engine.requireSamsungAccountNoRegistPopup(activity, listener());
        assertEquals(0, result);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedUserComesBackOnlyOnTheSameDevice() {
        new RHAccountEngine().writeUserInfo(app, signedInUser());

        // init reads the saved record back; on the same device it restores sign-in and exposes
        // userKey as the access token.
        engine.init(app);
        assertTrue(engine.isSignIn(app));
        assertEquals("token-1", RHBaseDataContainer.getInstance().getAccessToken());

        // Once the device id no longer matches, init refuses the saved record and the engine
        // reports signed out.
        RHBaseDataContainer.getInstance().getDeviceInfo().uniqueId = "device-2";
        engine.init(app);
        assertFalse(engine.isSignIn(app));
    }

    @Test
    public void deviceStateChangeKeepsTheSavedTime() {
        UserInfo user = signedInUser();
        user.savedtime = 1000L;
        new RHAccountEngine().writeUserInfo(app, user);

        user.deviceRegist = 1;
        // Stores the changed deviceRegist but must leave savedtime at 1000, the value written
        // first.
        new RHAccountEngine().writeUserInfoWithoutSavedTime(app, user);
        assertEquals(1000L, new RHAccountEngine().readUserInfo(app).savedtime);
    }

    @Test
    public void clearUserSignsOut() {
        new RHAccountEngine().writeUserInfo(app, signedInUser());
        engine.init(app);

        // Signs out both in memory and in the stored record, since the second init still finds no
        // user.
        engine.clearUserForLogIn(app);
        assertFalse(engine.isSignIn(app));
        engine.init(app);
        assertFalse(engine.isSignIn(app));
    }

    @Test
    public void accountExistsOnlyForTheAccountAppType() {
        assertFalse(engine.isExistSamsungAccount(app));
        // Only an account whose type equals ACCOUNT_TYPE counts; an account of another type with
        // the same name does not.
        shadowOf(AccountManager.get(app)).addAccount(new Account("a@b.c", "com.other"));
        assertFalse(engine.isExistSamsungAccount(app));
        shadowOf(AccountManager.get(app)).addAccount(new Account("a@b.c", RHOperationEngine.ACCOUNT_TYPE));
        assertTrue(engine.isExistSamsungAccount(app));
    }
}
