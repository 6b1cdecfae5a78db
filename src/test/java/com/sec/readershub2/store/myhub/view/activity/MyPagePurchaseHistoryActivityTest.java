/*
 * Checks the purchase history screen against the loopback store with a signed-in test user.
 * signedInWithTheStore points the store at the application, installs the hosts, loads the AES key
 * and stores a UserInfo in the shared RHBaseDataContainer. It runs before each test and is public
 * static so other tests can reuse it. One test records a free purchase of product 100001 directly
 * through the server's API and waits for its title to appear. The other switches the user id to
 * one with no purchases and waits for the empty message, using waitForTexts from the detail test
 * class.
 */
package com.sec.readershub2.store.myhub.view.activity;

import static com.sec.readershub2.store.detail.main.DetailActivity_v12Test.waitForTexts;

import android.app.Activity;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.host.AccountHost;
import com.sec.readershub.host.Hosts;
import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The purchase history lists what the signed-in user bought, and says so when there is nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class MyPagePurchaseHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with the standard user signed in;
        // noPurchaseShowsTheEmptyMessage changes the id only after this.
        signedInWithTheStore();
    }

    /** The loopback store and the other apps set up, and the test user signed in to the store. */
    public static void signedInWithTheStore() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        Hosts.install(RuntimeEnvironment.getApplication());
        AESUtil.getKey(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.userId = AccountHost.USER_ID;
        user.signinState = 0;
        RHBaseDataContainer.getInstance().setUserInfo(user);
    }

    @Test
    public void boughtBookIsListed() throws Exception {
        Map<String, String> order = new HashMap<String, String>();
        order.put("userId", AccountHost.USER_ID);
        order.put("productIdList", "100001");
        // Calls the server's API handler directly rather than over HTTP, so the order exists
        // before the activity asks for the history.
        StoreServer.get().api.handle("POST", "/order/method/freePurchase", order, null);

        Activity activity = Robolectric.setupActivity(MyPagePurchaseHistoryActivity.class);
        waitForTexts(activity, "The Lighthouse Keeper");
    }

    @Test
    public void noPurchaseShowsTheEmptyMessage() throws Exception {
        // Changes the id on the same UserInfo object the container holds, so the history request
        // goes out for the user with no purchases.
        RHBaseDataContainer.getInstance().getUserInfo().userId = "reader-without-purchases";
        Activity activity = Robolectric.setupActivity(MyPagePurchaseHistoryActivity.class);
        waitForTexts(activity, activity.getString(R.string.not_exist_purchase_history));
    }
}
