/*
 * Feeds the store's subscription intents straight into SubscriptionBroadcastReceiver.onReceive and
 * reads the result back through DbNewsEngine. Each test first points Library at a PhoneLibrary and
 * initializes it, then initializes the engine, keeping that order. Insert and delete intents
 * differ only in the mode extra, so a delete names exactly the paper and period the insert added.
 */
package com.sec.readershub.news.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.model.dbmanager.SubscriptionVO;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.PhoneLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The store's subscription broadcast adds a paper's subscription to the library and takes it away again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class SubscriptionBroadcastReceiverTest {

    /**
     * Fills every extra the receiver is sent: paper DT01 for user "reader", with both dates
     * carrying a time of day.
     */
    private static Intent subscription(String mode) {
        return new Intent(SubscriptionBroadcastReceiver.ACTION_SUBSCRIPTION)
                .putExtra(SubscriptionBroadcastReceiver.EXTRA_MODE, mode)
                .putExtra(SubscriptionBroadcastReceiver.EXTRA_ID, "reader")
                .putExtra(SubscriptionBroadcastReceiver.EXTRA_PUBLISHER_NAME, "Daily Tide")
                .putExtra(SubscriptionBroadcastReceiver.EXTRA_PUBLISHER_CODE, "DT01")
                .putExtra(SubscriptionBroadcastReceiver.EXTRA_STARTDATE, "2026-12-01 00:00:00")
                .putExtra(SubscriptionBroadcastReceiver.EXTRA_DATE, "2027-01-01 00:00:00")
                .putExtra(SubscriptionBroadcastReceiver.EXTRA_ORDERID, "O-77")
                .putExtra(SubscriptionBroadcastReceiver.EXTRA_PRODUCTID, "900001")
                .putExtra(SubscriptionBroadcastReceiver.EXTRA_STORE, "samsung");
    }

    @Test
    public void subscriptionIsInsertedAndDeleted() {
        Library.setLibrary(new PhoneLibrary());
        Library.getInstance().init(RuntimeEnvironment.getApplication());
        DbNewsEngine news = DbNewsEngine.getInstance();
        news.initialize(RuntimeEnvironment.getApplication());

        // offline: the issue check that follows the insert stays on this machine
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The network is already off here, before the receiver runs.
        new SubscriptionBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), subscription(SubscriptionBroadcastReceiver.MODE_INSERT));

        SubscriptionVO vo = news.loadSubscriptionbyCpCode("DT01");
        assertNotNull(vo);
        assertEquals("Daily Tide", vo.getCpName());
        // Only the date part is stored: "2026-12-01 00:00:00" becomes "2026-12-01". The store
        // extra is stored as the code "03".
        assertEquals("2026-12-01", vo.getStartDate());
        assertEquals("2027-01-01", vo.getEndDate());
        assertEquals("03", vo.getStore());

        new SubscriptionBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), subscription(SubscriptionBroadcastReceiver.MODE_DELETE));

        // After the delete, the lookup still returns an object, one whose cp name is null, so
        // absence shows in a field rather than as a null result.
        assertNull(news.loadSubscriptionbyCpCode("DT01").getCpName());
    }

    @Test
    public void deletingOnePeriodKeepsTheNextPaperInItsPlace() {
        Library.setLibrary(new PhoneLibrary());
        Library.getInstance().init(RuntimeEnvironment.getApplication());
        DbNewsEngine news = DbNewsEngine.getInstance();
        news.initialize(RuntimeEnvironment.getApplication());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        // Daily Tide has two periods in the first place, Sea Star comes second
        new SubscriptionBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), subscription(SubscriptionBroadcastReceiver.MODE_INSERT));
        // Inserted directly through DbNewsEngine: a renewal of the same paper that starts the day
        // after the broadcast's period ends, then a second paper.
        SubscriptionVO renewal = new SubscriptionVO();
        renewal.setCpName("Daily Tide");
        renewal.setCpCode("DT01");
        renewal.setUserId("reader");
        renewal.setStartDate("2027-01-02");
        renewal.setEndDate("2027-02-01");
        renewal.setGenreCategory("NEWS");
        news.insertSubscription(renewal);
        SubscriptionVO other = new SubscriptionVO();
        other.setCpName("Sea Star");
        other.setCpCode("SS02");
        other.setUserId("reader");
        other.setStartDate("2026-12-01");
        other.setEndDate("2027-01-01");
        other.setGenreCategory("NEWS");
        news.insertSubscription(other);
        // Edit order belongs to the paper, not the row: Daily Tide's periods hold place 0 and Sea
        // Star takes place 1.
        assertEquals(0, news.loadSubscriptionbyCpCode("DT01").getEditOrder());
        assertEquals(1, news.loadSubscriptionbyCpCode("SS02").getEditOrder());

        // This intent describes only the first Daily Tide period.
        new SubscriptionBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), subscription(SubscriptionBroadcastReceiver.MODE_DELETE));

        // The DT01 row left is the renewal, ending 2027-02-01, and neither paper's place changed.
        // Removing one period of a paper that still has another leaves the order alone.
        assertEquals("2027-02-01", news.loadSubscriptionbyCpCode("DT01").getEndDate());
        assertEquals(0, news.loadSubscriptionbyCpCode("DT01").getEditOrder());
        assertEquals(1, news.loadSubscriptionbyCpCode("SS02").getEditOrder());
    }
}
