package com.sec.readershub2.store.wishlist.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.wishlist.view.WishListDetailView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Wish list: the screen lists what the signed-in user keeps in the loopback store's wish list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class WishListActivityTest {

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTheUsersWishItems() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreServer.point(app);
        UserInfo user = new UserInfo();
        user.userId = "wish-reader";
        user.userKey = "token";
        user.signinState = 0;
        RHBaseDataContainer.getInstance().setUserInfo(user);

        final Message[] added = new Message[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", "wish-reader");
        params.put("productId", "100001");
        params.put("deviceId", "GT-I9300");
        NetworkEngine.request((byte) 1, "/member/method/addWishItems", params, new IParseManager() {
            @Override
            public Object parseData(String data) {
                return data;
            }
        }, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                added[0] = Message.obtain(msg);
            }
        });
        idleUntil(() -> added[0] != null);
        assertEquals(0, added[0].arg1);

        WishListActivity activity = Robolectric.buildActivity(WishListActivity.class).setup().get();
        final WishListDetailView list = (WishListDetailView) ((FrameLayout) activity.findViewById(R.id.wishlist_listlayout)).getChildAt(0);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void refreshShowsOneList() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.userId = "wish-reader";
        user.userKey = "token";
        user.signinState = 0;
        RHBaseDataContainer.getInstance().setUserInfo(user);

        WishListActivity activity = Robolectric.buildActivity(WishListActivity.class).setup().get();
        activity.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.wishlist_listlayout)).getChildCount());
    }
}
