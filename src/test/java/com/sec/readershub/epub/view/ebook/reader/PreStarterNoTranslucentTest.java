package com.sec.readershub.epub.view.ebook.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookAlreadyImportedException;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.TestEpub;
import com.sec.readershub.epub.view.ebook.format.ImportService;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Importing a file handed to the app, then opening it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.sec.readershub.ReadersHubApplication.class)
public class PreStarterNoTranslucentTest {

    @After
    public void releaseApplicationState() throws Exception {
        TestEpub.releaseApplicationState();
    }

    @Test
    public void handedFileIsImportedAndOpenedInTheViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Other tasks can hold AsyncTask's shared serial executor for the whole test (nothing plays
        // their servers or page scripts); the import task gets threads of its own.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        File epub = TestEpub.write(new File(app.getFilesDir(), "download"), "handed", false);

        Robolectric.buildActivity(PreStarterNoTranslucent.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(epub))).setup();
        Intent importIntent = shadowOf(app).getNextStartedService();
        assertEquals(ImportService.class.getName(), importIntent.getComponent().getClassName());
        Robolectric.buildService(ImportService.class, importIntent).create().startCommand(0, 1);
        // The import runs on a background thread; on a busy machine it may take a while. The device's clock
        // stands meanwhile, so the service's timed placeholder updates come after the import's end however long
        // it takes; then the starter opens the viewer on its timer.
        long deadline = System.currentTimeMillis() + 60000;
        while (!ImportService.getIsImportEnded() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Book current = Library.getInstance().getCurrentBook();
        assertNotNull(current);
        assertEquals(epub.getPath(), current.getPath());
        assertEquals(TestEpub.TITLE, current.getTitle());
        // a book, as the books folder's scan stores the same file (the viewer's pause reads it)
        assertEquals(Genre.BOOK, current.getDetailGenre());
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(EPUBViewer.class.getName(), viewer.getComponent().getClassName());
    }

    @Test
    public void startedWithoutAFileItOpensAndImportsNothing() {
        Application app = RuntimeEnvironment.getApplication();

        Robolectric.buildActivity(PreStarterNoTranslucent.class, new Intent(Intent.ACTION_VIEW)).setup();

        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void fileImportedBeforeIsNotImportedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File epub = TestEpub.write(new File(app.getFilesDir(), "download"), "handed", false);
        Library.getInstance().init(app);
        Book stored = Library.getInstance().importBookFromFile(epub.getPath());
        try {
            // the same file under another spelling of its path
            Library.getInstance().importBookFromFile(epub.getParent() + "/../download/" + epub.getName());
            fail("the file was imported twice");
        } catch (BookAlreadyImportedException e) {
            assertEquals(stored.getBookID(), e.getBook().getBookID());
        }
    }
}
