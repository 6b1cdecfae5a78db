/*
 * Builds the main screen, waits until the viewer bridge reports a non-null getStillage, and then
 * imports one generated PDF into both the library and the bridge. It polls until the library row
 * for that path carries a positive viewer content id. The library import comes first so that a row
 * already exists when the bridge import finishes, and the final checks confirm that this same row
 * received the bridge's id.
 */
package com.sec.readershub.common.engine.commonviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.samsung.elibrary.service.client.interfaces.ElibraryHelper;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.host.Hosts;
import com.sec.readershub.main.activity.MainActivity;
import com.sec.readershub.pdf.engine.PdfFormatReaderInfraTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The main screen binds the e-book viewer app's library service; a book of the library imported through the
 * bridge is stored in the viewer's shelf and the library keeps the viewer's content id for it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonViewerManagerTest {

    @Test
    public void bookImportedThroughTheBridgeKeepsTheViewersId() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Hosts.install(RuntimeEnvironment.getApplication());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the test runs as if offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        File pdf = PdfFormatReaderInfraTest.makePdf(new File(app.getFilesDir(), "Sea Stories.pdf"), 2, "Jane Writer");

        // Setting up the main screen starts the bind. The loop then allows up to 200 rounds of
        // idling plus a 20 ms sleep, about four seconds, for getStillage to become non-null.
        Robolectric.buildActivity(MainActivity.class).setup();
        CommonViewerManager bridge = CommonViewerManager.getInstance();
        for (int i = 0; i < 200 && bridge.getStillage() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Library library = Library.getInstance();
        // The second loop polls the same way until the row found by path has a positive
        // getAdobeContentId.
        Book book = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK);
        bridge.importPublicationToCommonViewer(ElibraryHelper.createImportInfoBuilder().setPath(pdf.getAbsolutePath()).build());
        for (int i = 0; i < 200 && library.loadBookByPath(pdf.getAbsolutePath()).getAdobeContentId() <= 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The bridge must hold exactly one publication, whose id is positive and matches the
        // stored id. An unchanged book id shows that the existing row was updated and no second
        // row was added.
        assertEquals(1, bridge.getmPublications().size());
        int viewerId = bridge.getmPublications().get(0).getId();
        assertTrue(viewerId > 0);
        assertEquals(viewerId, library.loadBookByPath(pdf.getAbsolutePath()).getAdobeContentId());
        assertEquals(book.getBookID(), library.loadBookByPath(pdf.getAbsolutePath()).getBookID());
    }
}
