package com.sec.readershub2.store.myhub.view.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 11: the purchase history lists what the signed-in user bought, and says so when there is nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class MyPagePurchaseHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        Hosts.install(RuntimeEnvironment.getApplication());
        AESUtil.getKey(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.userId = AccountHost.USER_ID;
        user.signinState = 0;
        RHBaseDataContainer.getInstance().setUserInfo(user);
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void waitForText(Activity activity, String wanted) throws InterruptedException {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
            if (shown.contains(wanted)) return;
            Thread.sleep(50);
        }
        fail("screen shows " + shown);
    }

    @Test
    public void boughtBookIsListed() throws Exception {
        Map<String, String> order = new HashMap<String, String>();
        order.put("userId", AccountHost.USER_ID);
        order.put("productIdList", "100001");
        StoreServer.get().api.handle("POST", "/order/method/freePurchase", order, null);

        Activity activity = Robolectric.setupActivity(MyPagePurchaseHistoryActivity.class);
        waitForText(activity, "The Lighthouse Keeper");
    }

    @Test
    public void noPurchaseShowsTheEmptyMessage() throws Exception {
        RHBaseDataContainer.getInstance().getUserInfo().userId = "reader-without-purchases";
        Activity activity = Robolectric.setupActivity(MyPagePurchaseHistoryActivity.class);
        waitForText(activity, activity.getString(R.string.not_exist_purchase_history));
    }
}
