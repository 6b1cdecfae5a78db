/*
 * Exercises the product detail activity end to end on Robolectric, against the local store server
 * and the installed hosts. Each test opens the page by product id and polls until the expected
 * texts are visible before it clicks or asserts. One test follows a free product from the download
 * button to DownloadService, then checks the epub and its JSON sidecar on disk. Others send a paid
 * product to the billing client and feed its result back, or broadcast an essential-update answer.
 * texts and waitForTexts are public and reused by other screens' tests.
 */
package com.sec.readershub2.store.detail.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvolio.billingup.client.UnifiedPaymentMainActivity;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.host.AccountHost;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.PhoneLibrary;
import com.sec.readershub.host.Hosts;
import com.sec.readershub.host.HubHost;
import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.detail.view.activity.EventAndGenreActivityTest;
import com.sec.readershub2.store.downloadmanager.DownloadService;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** A product's detail page, loaded from the store server, shows its title and price. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class DetailActivity_v12Test {

    /**
     * The order matters: the server is pointed at and the hosts are installed before the AES key
     * is read, and the library is chosen before it is initialised. External storage is mounted and
     * given room so that a download can be written.
     */
    @Before
    public void setUp() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        Hosts.install(RuntimeEnvironment.getApplication());
        // what the app's Application does at start
        AESUtil.getKey(RuntimeEnvironment.getApplication());
        // Library.getInstance is used right after setLibrary, so the phone library must be set
        // first.
        Library.setLibrary(new PhoneLibrary());
        Library.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000000 blocks, with 900000 free and 900000 available, for the external
        // storage directory, so any free-space check during a download finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
    }

    /**
     * Builds the activity with the product id extra and runs it through setup (create, start,
     * resume). Network answers still arrive after this returns, so callers wait for texts.
     */
    private static DetailActivity_v12 open(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity_v12.class)
                .putExtra("launch_detail_productid", productId);
        return Robolectric.buildActivity(DetailActivity_v12.class, intent).setup().get();
    }

    /**
     * Collects, depth first, the non-empty texts of visible TextViews under v. An invisible view
     * hides its whole subtree because the check returns before recursing. Buttons are TextViews,
     * so labels such as Buy are collected too.
     */
    public static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Runs the activity, the hub's answers and the network threads until the screen holds all the texts. */
    public static List<String> waitForTexts(Activity activity, String... wanted) throws InterruptedException {
        List<String> shown = new ArrayList<String>();
        // Up to 600 rounds with a 50 ms sleep each, so about 30 s plus the work per round, before
        // the test fails.
        for (int i = 0; i < 600; i++) {
            // Each round first lets the hosts answer the activity's hub requests. It then drains
            // the main looper so those answers and finished network callbacks reach the views.
            Hosts.answer(activity);
            shadowOf(Looper.getMainLooper()).idle();
            // The list is rebuilt every round so it holds only the current screen, and on failure
            // it reports the last screen seen.
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
            boolean all = true;
            // Every wanted text must equal a whole TextView text, so a substring does not count.
            // With no wanted texts the first round returns.
            for (String w : wanted) all &= shown.contains(w);
            if (all) return shown;
            Thread.sleep(50);
        }
        // fail throws an AssertionError, so the return below is never reached.
        fail("screen shows " + shown);
        return shown;
    }

    @Test
    public void detailOfAStoreProductShowsTitleAndPrice() throws Exception {
        DetailActivity_v12 activity = open("100002");

        List<String> shown = waitForTexts(activity, "Harbour Lights", "Anna Berg", "Buy");
        boolean price = false;
        // The price is matched by prefix only: a text starting with the pound sign and 4, such as
        // one for 4.99, passes.
        for (String t : shown) price |= t.startsWith("\u00a34");
        assertTrue(shown.toString(), price);
    }

    /** From the detail page: a free product is ordered, its download service fetches it into the library. */
    @Test
    public void freeProductDownloadsIntoTheLibrary() throws Exception {
        DetailActivity_v12 activity = open("100001");
        waitForTexts(activity, "The Lighthouse Keeper", "Free", "Download");

        // For the free product this button reads Download. Clicking it starts the order that ends
        // in a started download service.
        activity.findViewById(R.id.detail_buy_subs_down_button).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Peeks rather than takes, so the started intent stays queued for getNextStartedService
        // below.
        for (int i = 0; i < 600 && app.peekNextStartedService() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent download = app.getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("100001", download.getStringExtra("PRODUCT_ID"));
        // Robolectric does not run started services by itself. The service is therefore built from
        // the captured intent and given one start command with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

        // The file name is the hash of the host account's email plus _100001.epub, placed in the
        // Books folder of the default download path. The JSON sidecar sits beside it with .json
        // appended.
        String name = AESUtil.makeHash(AccountHost.USER_EMAIL) + "_100001.epub";
        File book = new File(DownloadUtil.DEFAULT_DOWNLOAD_PATH + "Books/" + name);
        File sidecar = new File(book.getPath() + ".json");
        // The download completes asynchronously, so the loop waits until both files exist, idling
        // the main looper between 50 ms sleeps for at most 600 rounds.
        for (int i = 0; i < 600 && !(book.exists() && sidecar.exists()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Opening the file as a zip and finding META-INF/container.xml shows it is a zip that
        // carries the epub container entry.
        try (ZipFile epub = new ZipFile(book)) {
            assertNotNull(epub.getEntry("META-INF/container.xml"));
        }
        // The sidecar is UTF-8 JSON holding a product object, whose id and title must match the
        // product the page showed.
        JSONObject product = new JSONObject(new String(Files.readAllBytes(sidecar.toPath()), "UTF-8")).getJSONObject("product");
        assertEquals("100001", product.getString("productId"));
        assertEquals("The Lighthouse Keeper", product.getString("productTitle"));
    }

    /** Clicks Buy on a paid product and returns the checkout request it sends to the billing client. */
    private static ShadowActivity.IntentForResult checkout(DetailActivity_v12 activity) throws InterruptedException {
        waitForTexts(activity, "Harbour Lights", "Buy");
        activity.findViewById(R.id.btn_purchase).performClick();
        ShadowActivity.IntentForResult request = null;
        // Polls for the activity started for result, up to 600 rounds of 20 ms, draining the main
        // looper each time.
        for (int i = 0; i < 600 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = shadowOf(activity).getNextStartedActivityForResult();
            Thread.sleep(20);
        }
        assertEquals(UnifiedPaymentMainActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("PAYMENT", request.intent.getAction());
        // The order travels as a serializable extra. Its first detail item must carry the product
        // id, and its total must be 4.99.
        UnifiedPaymentData order = (UnifiedPaymentData) request.intent.getSerializableExtra("UNIFIED_PAYMENT_REQUEST");
        assertEquals("100002", order.productInfo.detailProductInfos[0].productID);
        assertEquals("4.99", order.productInfo.totalAmount);
        return request;
    }

    /** Hands the request to the billing client and its answer back to the detail page. */
    private static int answer(DetailActivity_v12 activity, ShadowActivity.IntentForResult request) {
        // Running the billing activity through setup lets it settle its result at once. That
        // result code and result intent are then delivered to the detail page as its activity
        // result for the original request.
        UnifiedPaymentMainActivity billing = Robolectric.buildActivity(UnifiedPaymentMainActivity.class, request.intent).setup().get();
        int result = shadowOf(billing).getResultCode();
        shadowOf(activity).receiveResult(request.intent, result, shadowOf(billing).getResultIntent());
        return result;
    }

    /** Through the billing client: the checkout takes no payment, so the product stays unbought. */
    @Test
    public void paidPurchaseEndsUnpaid() throws Exception {
        DetailActivity_v12 activity = open("100002");
        ShadowActivity.IntentForResult request = checkout(activity);

        // RESULT_CANCELD is the billing client's result when it takes no payment. Afterwards
        // pIntent stays null, the page still offers Buy, and no toast has been shown.
        assertEquals(UnifiedPaymentMainActivity.RESULT_CANCELD, answer(activity, request));
        assertNull(activity.pIntent);
        waitForTexts(activity, "Harbour Lights", "Buy");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void essentialUpdateReachesTheUpdateScreen() {
        RHBaseDataContainer.getInstance().getUserInfo().countryCode = ""; // the page asks the hub for the country
        DetailActivity_v12 detail = open("100001");
        // The hub's update answer is broadcast on the background country-code action with the
        // essential flag set. After the looper drains, the page must have started the update
        // screen with the hub's SDK level and version.
        RuntimeEnvironment.getApplication().sendBroadcast(EventAndGenreActivityTest.updateAnswer()
                .setAction(HubHost.COUNTRYCODE_RESPONSE_BACKGROUND).putExtra("intent_result_update_essential", true));
        shadowOf(Looper.getMainLooper()).idle();
        EventAndGenreActivityTest.assertUpdateGetsSdkLevelAndVersion(detail);
    }
}
