/*
 * Runs store requests through NetworkEngine and the response parsers against the loopback
 * StoreServer, which the @Before step points the application at. call() sends one request with a
 * Handler on the main looper. await() idles that looper until the answer Message arrives or 30
 * seconds pass. The answer is copied because the framework recycles the original. Tests cover
 * store panel listings and paging, search, a POST with a null value, a free order and its EPUB
 * download through DownloadService, refusal of an unpaid order, and a billing receipt sent to the
 * store.
 */
package com.sec.readershub2.store.common.engine.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sec.readershub.host.server.StoreApi;
import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.ReadersHubStoreApplication;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.model.CommonDataListVO.CommonData;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.download.engine.ProductDownloadUrlVOEngine;
import com.sec.readershub2.store.download.model.DownloadDataVO;
import com.sec.readershub2.store.downloadmanager.DownloadManager;
import com.sec.readershub2.store.downloadmanager.DownloadService;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.main.engine.SMSsProductVOEngine;
import com.sec.readershub2.store.payment.engine.OrderFreePurchaseVOEngine;
import com.sec.readershub2.store.payment.model.OrderFreePurchaseVO;
import com.sec.readershub2.store.search.engine.SearchProductVOEngine;
import com.sec.readershub2.store.search.model.SearchProductVO;
import com.sec.readershub2.store.signin.engine.UserInfoVOEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The store jobs through NetworkEngine and the parsers, against the loopback store server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubStoreApplication.class)
public class NetworkEngineTest {

    @Before
    public void pointAtServer() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the answer Message: arg1 holds the result code, 0 on success, and obj holds the
     * value object the given parser built.
     */
    private static Message call(byte type, String path, Map<String, Object> params, IParseManager parser) throws Exception {
        // A one-slot array lets the anonymous Handler hand the answer out; the handler runs only
        // when await() idles the main looper.
        final Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = Message.obtain(msg);
            }
        };
        NetworkEngine.request(type, path, params, parser, handler);
        return await(got);
    }

    private static Message await(Message[] got) throws InterruptedException {
        // Idles the main looper in 10 ms steps so the posted answer gets dispatched; the 30 second
        // limit bounds a request that never answers, and the assertion then reports no answer.
        long end = System.currentTimeMillis() + 30000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", got[0]);
        return got[0];
    }

    /**
     * Keys and values alternate, so params("a", 1, "b", 2) gives {a=1, b=2}; values may be null,
     * an odd count throws ArrayIndexOutOfBoundsException at kv[i + 1], and a non-String key throws
     * ClassCastException.
     */
    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Collects product ids in list order, so the assertions check both membership and order.
     */
    private static List<String> ids(CommonDataListVO vo) {
        List<String> ids = new ArrayList<String>();
        for (CommonData d : vo.commonDataList) {
            ids.add(d.productId);
        }
        return ids;
    }

    @Test
    public void storePanelsListTheCatalogueItems() throws Exception {
        Message featured = call(NetworkEngine.GET, "/main/store/featured",
                params("deviceId", "GT-I9300", "startNum", 1, "endNum", 101, "egInitYn", "Y"), new SMSsProductVOEngine.ContentsList());
        assertEquals(0, featured.arg1);
        assertEquals(List.of("100001", "100002", "200001"), ids((CommonDataListVO) featured.obj));

        // startNum 1 to endNum 2 asks for a page of two items, yet totalCount reports all 4 free
        // items, so the total comes from the reply and not from the page size.
        Message frees = call(NetworkEngine.GET, "/main/store/frees",
                params("deviceId", "GT-I9300", "startNum", 1, "endNum", 2), new SMSsProductVOEngine.ContentsList());
        CommonDataListVO page = (CommonDataListVO) frees.obj;
        assertEquals(List.of("100001", "100003"), ids(page));
        assertEquals(4, page.totalCount.intValue());
    }

    @Test
    public void searchFindsOnlyTheItemsHoldingTheWord() throws Exception {
        // The keyword captain matches two titles and Tom Hale matches two items by writer;
        // submarine matches none and gives an empty list, not null, since size() is called on it.
        Message found = call(NetworkEngine.POST, "/products/method/search",
                params("deviceId", "GT-I9300", "keyword", "captain", "sort", "1", "contentType", "", "startNum", 1, "endNum", 20),
                new SearchProductVOEngine.ContentsList());
        SearchProductVO vo = (SearchProductVO) found.obj;
        List<String> titles = new ArrayList<String>();
        for (SearchProductVO.SearchList item : vo.searchList) {
            titles.add(item.productTitle);
        }
        assertEquals(List.of("Captain Comet 1", "Captain Comet 2"), titles);

        Message byWriter = call(NetworkEngine.POST, "/products/method/search",
                params("deviceId", "GT-I9300", "keyword", "Tom Hale", "startNum", 1, "endNum", 20),
                new SearchProductVOEngine.ContentsList());
        assertEquals(2, ((SearchProductVO) byWriter.obj).searchList.size());

        Message none = call(NetworkEngine.POST, "/products/method/search",
                params("deviceId", "GT-I9300", "keyword", "submarine", "startNum", 1, "endNum", 20),
                new SearchProductVOEngine.ContentsList());
        assertEquals(0, ((SearchProductVO) none.obj).searchList.size());
    }

    @Test
    public void postWithOneUnsetValueStillSendsTheOthers() throws Exception {
        // With sort null, the request must still carry the other values and return both captain
        // titles.
        Message found = call(NetworkEngine.POST, "/products/method/search",
                params("deviceId", "GT-I9300", "keyword", "captain", "sort", null, "startNum", 1, "endNum", 20),
                new SearchProductVOEngine.ContentsList());
        assertTrue(found.obj instanceof SearchProductVO);
        assertEquals(2, ((SearchProductVO) found.obj).searchList.size());
    }

    /**
     * Signs the user in with the store and stores the returned UserInfo in the shared data
     * container as the app's current user.
     */
    private static void signIn(String user) throws Exception {
        Message signed = call(NetworkEngine.POST, "/member/method/signIn",
                params("deviceId", "GT-I9300", "accessToken", "token", "uniqueId", "U1", "egUserId", user),
                new UserInfoVOEngine.SignIn());
        RHBaseDataContainer.getInstance().setUserInfo((UserInfo) signed.obj);
    }

    /**
     * Places a free order for one product, with total selling price 0 and empty coupon and entry
     * point codes.
     */
    private static Message order(String user, String productId) throws Exception {
        return call(NetworkEngine.POST, "/order/method/freePurchase",
                params("deviceId", "GT-I9300", "productIdList", productId, "pricingTypeCode", "01", "uniqueId", "U1",
                        "userId", user, "totalSellingPrice", "0", "couponCode", "", "entryPointCode", ""),
                new OrderFreePurchaseVOEngine.ContentsList());
    }

    /**
     * Builds the request through ProductDownloadUrlVOEngine from a DownloadDataVO instead of
     * call(), then waits for its answer with await() in the same way.
     */
    private static Message downloadUrl(String productId, String orderId) throws Exception {
        DownloadDataVO data = new DownloadDataVO();
        data.productId = productId;
        data.orderId = orderId;
        final Message[] got = new Message[1];
        new ProductDownloadUrlVOEngine.ContentsList(RuntimeEnvironment.getApplication()).request(data,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        got[0] = Message.obtain(msg);
                    }
                });
        return await(got);
    }

    @Test
    public void freeItemIsOrderedAndDownloaded() throws Exception {
        signIn("reader-free");
        Message ordered = order("reader-free", "100001");
        assertEquals(0, ordered.arg1);
        OrderFreePurchaseVO vo = (OrderFreePurchaseVO) ordered.obj;
        assertEquals("100001", vo.purchaseInfoList.get(0).productId);

        // the device has room on its storage; the store's download service fetches the file the server names
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes the path's block count, free blocks and available blocks, so the
        // storage reports free space for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);
        Application app = RuntimeEnvironment.getApplication();
        // This only queues a service start; Robolectric does not run the service, so the next line
        // builds DownloadService from that intent and delivers it through startCommand.
        new DownloadManager(app).startProductDownload("100001", vo.orderId, "");
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 30000;
        // Waits until a FINISH_DOWNLOAD broadcast has been sent, or until 30 seconds pass.
        while (!finished(app) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(finished(app));
        // An EPUB is a zip archive holding META-INF/container.xml; the file name is the product id
        // with a leading underscore, under Books.
        try (ZipFile epub = new ZipFile(DownloadUtil.DEFAULT_DOWNLOAD_PATH + "Books/_100001.epub")) {
            assertNotNull(epub.getEntry("META-INF/container.xml"));
        }
    }

    /**
     * Scans every broadcast the application has sent so far, so any earlier finish broadcast also
     * counts.
     */
    private static boolean finished(Application app) {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (DownloadUtil.FINISH_DOWNLOAD.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void paidItemIsRefusedUntilPaid() throws Exception {
        signIn("reader-paid");
        Message refused = order("reader-paid", "100002");
        // An unpaid item is declined with no value object, and the download URL request for it is
        // also refused.
        assertEquals(StoreApi.PAYMENT_DECLINED, refused.arg1);
        assertNull(refused.obj);
        assertEquals(StoreApi.INVALID_VALUE, downloadUrl("100002", "").arg1);

        // After the server marks the product as paid for this user, the same order succeeds.
        StoreServer.get().api.markPaid("reader-paid", "100002");
        assertEquals(0, order("reader-paid", "100002").arg1);
    }

    /** The billing receipt goes over https to the store's address and is answered there: refused, nothing paid. */
    @Test
    public void billingReceiptReachesTheStoreAndIsDeclined() throws Exception {
        final Message[] got = new Message[1];
        NetworkEngine.requestUnifiedPayment(null, "{\"receipt\":\"r1\"}", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = Message.obtain(msg);
            }
        }, "token", "signature", RuntimeEnvironment.getApplication());
        // The answer's obj is the raw JSON reply as a string, whose resultCode carries the store's
        // decline.
        assertEquals(StoreApi.PAYMENT_DECLINED, new JSONObject((String) await(got).obj).getInt("resultCode"));
    }
}
