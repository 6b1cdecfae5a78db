/*
 * Stores a newspaper subscription and its matching purchase, turns on the three news update flags
 * for its content provider, and then creates the subscription download manager. It polls the sent
 * broadcasts for the store's download request and checks that one request names the newer issue,
 * the order and the paper's title. The setup must be in place before the constructor runs, because
 * nothing is called on the manager after it is created.
 */
package com.sec.readershub.common.engine.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.model.dbmanager.SubscriptionVO;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For a subscribed newspaper with automatic update on, a newer issue on the store's update list is asked for
 * with the store's download request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubBookShelfApplication.class)
public class SubscriptionDownManagerTest {

    @Test
    public void newIssueOfASubscribedPaperIsRequested() throws Exception {
        // The store server and the library are set up against the application before the news data
        // is written.
        StoreServer.point(RuntimeEnvironment.getApplication());
        Library.getInstance().init(RuntimeEnvironment.getApplication());
        // The login id is kept encrypted, and it encrypts the same user id that the subscription
        // below stores.
        DrmUtil.mLoginId = AESUtil.encrypt("reader-news");
        DbNewsEngine news = DbNewsEngine.getInstance();
        news.initialize(RuntimeEnvironment.getApplication());
        // The provider code MP is the key that the per-provider update flag uses below. The start
        // and end dates bracket the present, so the subscription counts as current.
        SubscriptionVO subscription = new SubscriptionVO();
        subscription.setUserId("reader-news");
        subscription.setCpCode("MP");
        subscription.setCpName("Morning Post");
        subscription.setGenreCategory("NEWS");
        subscription.setOrderId("order-7");
        subscription.setProductId("300000");
        subscription.setStartDate("20130101");
        subscription.setEndDate("20301231");
        news.insertSubscription(subscription);
        // The purchase ties order-7 to product 300000 with isDelete 0, marking that issue as owned
        // and not deleted.
        Map<String, Object> purchase = new HashMap<String, Object>();
        purchase.put("orderId", "order-7");
        purchase.put("productId", "300000");
        purchase.put("isDelete", 0);
        Library.getInstance().importBookPurchase(purchase);
        SettingsManager settings = SettingsManager.init(RuntimeEnvironment.getApplication());
        settings.setAutomaticNewsUpdateFlag(true);
        settings.setAutomaticUpdateListFlag("MP", true);
        settings.set3GNewsUpdateFlag(true);

        // Creating the manager is the only trigger, and its results are seen only as broadcasts
        // and in the update list.
        new SubscriptionDownManager(RuntimeEnvironment.getApplication());
        List<Intent> requests = new ArrayList<Intent>();
        // Polling uses a 30 s wall-clock deadline. The loop stops after the first pass that finds
        // any request, so that pass alone fills the list.
        long end = System.currentTimeMillis() + 30000;
        while (requests.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD".equals(sent.getAction())) {
                    requests.add(sent);
                }
            }
        }
        assertEquals(1, requests.size());
        // The requested product is 300002, a different issue from the owned 300000, and it carries
        // the subscription's order id and provider name.
        assertEquals("300002", requests.get(0).getStringExtra("PRODUCT_ID"));
        assertEquals("order-7", requests.get(0).getStringExtra("ORDER_ID"));
        assertEquals("Morning Post", requests.get(0).getStringExtra("TITLE"));
        assertTrue(requests.get(0).getBooleanExtra("AUTO_DOWNLOAD", false));
        assertEquals(1, SubscriptionDownManager.getNewsUpdateList().size());
    }
}
