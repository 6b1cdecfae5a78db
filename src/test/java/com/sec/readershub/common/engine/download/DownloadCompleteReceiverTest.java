/*
 * Feeds the download-complete receiver a finished-download intent for a two-page comic zip,
 * calling onReceive directly with no broadcast dispatch. It then polls the application's sent
 * broadcasts until an install-finish broadcast appears, and checks that broadcast's product id,
 * bare file name and flag. Last, it checks that the library holds the comic under its full path
 * with a positive id.
 */
package com.sec.readershub.common.engine.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.comics.image.engine.ImageFormatReaderTest;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A download the store finished is imported into the library, and the store is told it is installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubBookShelfApplication.class)
public class DownloadCompleteReceiverTest {

    /**
     * A fresh directory for each test, deleted afterwards, holds the downloaded zip.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void finishedDownloadAppearsInTheLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File comic = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "bought.zip"),
                "p001.jpg", ImageFormatReaderTest.jpeg(Color.RED), "p002.jpg", ImageFormatReaderTest.jpeg(Color.BLUE));

        // FILENAME carries the full path. The install broadcast checked below reports only the
        // name, bought.zip.
        Intent finished = new Intent(DownloadCompleteReceiver.FINISH_DOWNLOAD)
                .putExtra(DownloadCompleteReceiver.KEY, "k1")
                .putExtra(DownloadCompleteReceiver.PRODUCTID, "P100")
                .putExtra(DownloadCompleteReceiver.TYPE, "Comics")
                .putExtra(DownloadCompleteReceiver.UNIQUE_ID, "device-1")
                .putExtra(DownloadCompleteReceiver.FILENAME, comic.getAbsolutePath());
        new DownloadCompleteReceiver().onReceive(app, finished);

        Library library = Library.getInstance();
        library.init(app);
        Intent installed = null;
        // Each round sleeps 50 ms, idles the main looper and rescans every broadcast sent so far,
        // keeping the last match. The loop allows up to 200 rounds, about ten seconds.
        for (int i = 0; i < 200 && installed == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH".equals(sent.getAction())) {
                    installed = sent;
                }
            }
        }
        assertNotNull("no install broadcast", installed);
        assertEquals("P100", installed.getStringExtra("PRODUCTID"));
        assertEquals("bought.zip", installed.getStringExtra("FILE_NAME"));
        // the imported book has a DRM type (none), which the store hears as FLAG true
        assertTrue(installed.getBooleanExtra("FLAG", false));

        // A positive id shows that the library stored a real row for the downloaded path.
        Book book = library.loadBookByPath(comic.getAbsolutePath());
        assertNotNull(book);
        assertTrue(book.getBookID() > 0);
    }
}
