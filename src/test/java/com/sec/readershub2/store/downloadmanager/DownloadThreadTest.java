/*
 * Runs the download thread synchronously against a local HTTP server and checks what ends up on
 * disk. setUp fills a 20000-byte book with a fixed pattern, mounts fake external storage with free
 * space, and empties and recreates the download folder. It also loads the AES key and starts a
 * server with two routes: a plain file, and one that puts a result line before the body. Each test
 * builds a DownloadDataVO through book(), calls run() on the test thread, and checks mStatus along
 * with the files in the library or temp folder. The tests share the BOOK array, and the server
 * handler writes the rangeSeen field.
 */
package com.sec.readershub2.store.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.download.model.DownloadDataVO;
import com.sec.readershub2.store.download.model.ProductBriefInfoVO;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** A purchased book file is fetched from the URL the store issued and lands in the library folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadThreadTest {
    /**
     * The book body. At 20000 bytes, the resume test can leave a 5000-byte part and have 15000
     * bytes still to fetch.
     */
    private static final byte[] BOOK = new byte[20000];
    private HttpServer server;
    /**
     * Only the /book.epub handler sets this, and only when a Range header arrives, so it stays
     * null for a fresh download.
     */
    private String rangeSeen;

    @Before
    public void setUp() throws Exception {
        // Byte i is i*31 cut to a byte, so i=10 gives 310, which wraps to 54. A varying pattern
        // makes any wrong offset show up in the array comparison. This runs before every test,
        // which also resets BOOK[0] to 0 after the header-route test changes it.
        for (int i = 0; i < BOOK.length; i++) BOOK[i] = (byte) (i * 31);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000000 total blocks and 900000 free and available blocks for the external
        // storage directory, so free-space checks find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        deleteAll(new File(DownloadUtil.DEFAULT_DOWNLOAD_PATH));
        // Recreates the folders after the delete, so the temp folder exists before a test writes a
        // part file into it with FileOutputStream.
        DownloadUtil.makeDownloadDirectory();
        // Prepares the AES key for the application context; the sidecar test relies on it when it
        // decrypts the login id.
        AESUtil.getKey(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free loopback port; book() reads the chosen port back from
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/book.epub", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (range != null) {
                rangeSeen = range;
                // Removing every non-digit turns a header such as "bytes=5000-" into 5000, the
                // offset of the first byte to send.
                from = Integer.parseInt(range.replaceAll("\\D", ""));
            }
            // A fresh request gets 200 with all 20000 bytes. A resumed one gets 206 with
            // BOOK.length - from bytes, for example 15000 when from is 5000.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, BOOK.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BOOK, from, BOOK.length - from);
            }
        });
        server.createContext("/textore.epub", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // This route writes the result line before the book bytes, and the declared length
            // counts it.
            byte[] header = "<RESULT>0</RESULT>\r\n".getBytes("UTF-8");
            // For a fresh fetch the length is header.length + 20000; for a resumed fetch only the
            // remainder after the offset is added.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, header.length + BOOK.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(header);
                out.write(BOOK, from, BOOK.length - from);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** DownloadUtil's paths are fixed when the class loads, so each test starts from an empty library. */
    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteAll(c);
        // Children are deleted first because File.delete does not remove a non-empty directory.
        f.delete();
    }

    private DownloadDataVO book(String path) {
        DownloadDataVO vo = new DownloadDataVO();
        vo.productId = "1001";
        vo.contentType = "Books";
        vo.fileName = "reader_1001.epub";
        vo.fileType = DownloadUtil.DOWNLOAD_CONTENTS;
        // The URL uses the running server's port, so it is valid only after setUp has started the
        // server.
        vo.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return vo;
    }

    private File libraryFile() {
        // The expected destination is the default path, then the "Books" content type folder, then
        // the file name that book() sets.
        return new File(DownloadUtil.DEFAULT_DOWNLOAD_PATH + "Books/reader_1001.epub");
    }

    @Test
    public void purchasedBookLandsInTheLibrary() throws Exception {
        DownloadThread thread = new DownloadThread(book("/book.epub"), null, 1);
        // Calls run() directly rather than start(), so the whole download finishes on the test
        // thread before the asserts.
        thread.run();

        // The test expects mStatus 4 after a complete download, compared with 6 for the refused
        // URL below.
        assertEquals(4, thread.mStatus);
        assertArrayEquals(BOOK, Files.readAllBytes(libraryFile().toPath()));
    }

    @Test
    public void interruptedDownloadResumesFromThePartOnDisk() throws Exception {
        // Leaves the first 5000 bytes in the temp folder under the same file name, as a part the
        // thread should continue from.
        try (FileOutputStream part = new FileOutputStream(DownloadUtil.DEFAULT_TEMP_PATH + "reader_1001.epub")) {
            part.write(BOOK, 0, 5000);
        }
        DownloadThread thread = new DownloadThread(book("/book.epub"), null, 1);
        thread.run();

        // Shows that the thread asked only for the rest, starting at offset 5000, instead of
        // fetching the whole file again.
        assertEquals("bytes=5000-", rangeSeen);
        assertEquals(4, thread.mStatus);
        assertArrayEquals(BOOK, Files.readAllBytes(libraryFile().toPath()));
    }

    @Test
    public void textoreBookLeftOverPartIsFetchedAgainWhole() throws Exception {
        BOOK[0] = 1; // zero bytes right after the DRM header are dropped as padding
        try (FileOutputStream part = new FileOutputStream(DownloadUtil.DEFAULT_TEMP_PATH + "reader_1001.epub")) {
            part.write(BOOK, 0, 5000);
        }
        // Uses the header route, so the thread has to drop the result line before the book bytes
        // reach the library file. The whole-array comparison after the run checks that.
        DownloadThread thread = new DownloadTextoreBookThread(book("/textore.epub"), null, 1);
        thread.run();

        assertEquals(4, thread.mStatus);
        assertArrayEquals(BOOK, Files.readAllBytes(libraryFile().toPath()));
    }

    @Test
    public void refusedUrlLeavesNothingInTheLibrary() {
        // No context is registered for /missing.epub, and the JDK server answers 404 for a path
        // that matches no context.
        DownloadThread thread = new DownloadThread(book("/missing.epub"), null, 1);
        thread.run();

        assertEquals(6, thread.mStatus);
        assertFalse(libraryFile().exists());
    }

    @Test
    public void sidecarCarriesTheUserIdEncrypted() throws Exception {
        UserInfo user = new UserInfo();
        user.userId = "reader";
        // The user id goes into the shared RHBaseDataContainer singleton before the run, because
        // the sidecar's login id is checked against it.
        RHBaseDataContainer.getInstance().setUserInfo(user);
        DownloadDataVO vo = book("/book.epub");
        // With DOWNLOAD_JSON the test expects a JSON sidecar in the temp folder, built from
        // jsonData, rather than a file fetched from the URL.
        vo.fileType = DownloadUtil.DOWNLOAD_JSON;
        vo.fileName = "reader_1001.json";
        // The embedded quotes test escaping: if they were written raw, the JSONObject parse below
        // would fail or return a different title.
        vo.title = "A \"quoted\" title";
        ProductBriefInfoVO info = new ProductBriefInfoVO();
        info.description = "";
        info.publisher = "";
        vo.jsonData = info;
        new DownloadThread(vo, null, 1).run();

        JSONObject json = new JSONObject(new String(Files.readAllBytes(
                new File(DownloadUtil.DEFAULT_TEMP_PATH + "reader_1001.json").toPath()), "UTF-8"));
        JSONObject product = json.getJSONObject("product");
        assertEquals("1001", product.getString("productId"));
        assertEquals("A \"quoted\" title", product.getString("productTitle"));
        // First checks that the plain id does not appear, then that decrypting returns it.
        // Together these show the value is encrypted, not copied.
        assertFalse(product.getString("loginId").contains("reader"));
        assertEquals("reader", AESUtil.decrypt(product.getString("loginId")));
    }
}
