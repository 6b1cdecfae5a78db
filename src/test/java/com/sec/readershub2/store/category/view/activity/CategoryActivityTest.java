/*
 * Drives CategoryActivity under Robolectric against the loopback store server. Each test points
 * the application at StoreServer, builds the activity from an Intent, and then checks what the
 * screen shows or does. The product-list test polls the main looper until the detail ListView's
 * adapter fills, because the products arrive from a request answered asynchronously. It then reads
 * each row's title view. The other tests check that an NFC NDEF intent with no messages leaves the
 * activity running, and that an update answer passed to onActivityResult meets
 * EventAndGenreActivityTest's shared assertion.
 */
package com.sec.readershub2.store.category.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.detail.view.activity.EventAndGenreActivityTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Category products: a sub category opened from the category list shows the loopback store's products of that category. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Test
    public void listsTheProductsOfTheCategory() throws Exception {
        // Must run before buildActivity, because the test then waits for product data that the
        // activity fetches from this server.
        StoreServer.point(RuntimeEnvironment.getApplication());
        RHBaseDataContainer.getInstance().getUserInfo().countryCode = "GB"; // as the store's start-up leaves it
        // the extras CategorySubTitleFragment passes for the chosen sub category
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("serverAddress", INetworkManager.SAMSUNG_SERVER_ADDRESS).putExtra("brandshopName", "")
                .putExtra("sellerId", "").putExtra("partnerCode", "").putExtra("selectDate", "")
                .putExtra("categoryId", "1002").putExtra("categoryTitle", "Adventure").putExtra("categorySubTitle", "All")
                .putExtra("categoryLangFilterYn", "0").putExtra("categoryProductCnt", "2").putExtra("sortType", "bestselling");
        // setup() runs create, start and resume, so the list view exists when the next line reads
        // it; the product rows may still be pending at this point.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        ListView list = activity.mMainView.detailView.mDetailListView;
        // Polls up to 600 times with a 25 ms sleep, about 15 seconds, and stops as soon as the
        // adapter has a row; idling the main looper runs the posted callbacks that fill the
        // adapter.
        for (int i = 0; i < 600 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<String>();
        // Builds each row with no recycled view; a null row or a row without the title view is
        // skipped rather than failing, so the list equality below catches both missing and extra
        // titles.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView title = row == null ? null : (TextView) row.findViewById(R.id.tv_common_contents_type1_book_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        // Order matters: two titles, matching the categoryProductCnt extra, in the order the list
        // shows them for category 1002 with the bestselling sort.
        assertEquals(Arrays.asList("Mountain Roads", "Field Guide to Rivers"), titles);
    }

    @Test
    public void resumesOnAnNdefIntentWithoutMessages() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        RHBaseDataContainer.getInstance().getUserInfo().countryCode = "GB";
        // A bare NDEF-discovered action with no extras and no NDEF messages attached; the only
        // check is that the activity does not finish on it.
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .setClass(RuntimeEnvironment.getApplication(), CategoryActivity.class);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passesTheHubsUpdateOn() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        // Only categoryId is given here, and every other extra the product-list test passes is
        // left unset.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("categoryId", "1002")).setup().get();
        // Feeds the activity the same update answer that EventAndGenreActivityTest uses, so both
        // screens are held to one shared assertion on the hub update.
        activity.onActivityResult(2212, 5555, EventAndGenreActivityTest.updateAnswer());
        EventAndGenreActivityTest.assertUpdateGetsSdkLevelAndVersion(activity);
    }
}
