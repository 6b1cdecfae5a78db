/*
 * Starts the storage scan from an activity that implements the scan's finish callback, after
 * placing a one-page comic zip in the comics folder. It waits until the callback fires, then looks
 * the comic up by path in the library. Finally it checks the broadcasts sent during the scan for
 * an update alert that marks the COMIC mission.
 */
package com.sec.readershub.common.engine.docmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;

import com.sec.readershub.ReadersHubApplication;
import com.sec.readershub.comics.image.engine.ImageFormatReaderTest;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.model.docmanager.IThreadDocManagerCallback;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/** The storage scan registers the books it finds in the app's folders and reports when it is done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubApplication.class)
public class ThreadDocManagerTest {

    /**
     * The scan reports completion through onFinshThread (spelled as the interface spells it), and
     * this activity records that in finished for the wait loop.
     */
    public static class ShelfActivity extends Activity implements IThreadDocManagerCallback {
        boolean finished;

        @Override
        public void onFinshThread() {
            finished = true;
        }
    }

    @Test
    public void comicInTheComicsFolderIsRegistered() throws Exception {
        ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
        // The folder is created first because a fresh test file system need not have it.
        new File(DirectoryManager.mComicsDir).mkdirs();
        File comic = ImageFormatReaderTest.zip(new File(DirectoryManager.mComicsDir, "found.zip"),
                "p001.jpg", ImageFormatReaderTest.jpeg(Color.GREEN));

        // Each round sleeps 50 ms and idles the main looper for 50 ms, up to 300 rounds, about 30
        // seconds of wall time.
        ThreadDocManager.getInstance(shelf).submitMissionAll();
        for (int i = 0; i < 300 && !shelf.finished; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("scan did not finish", shelf.finished);

        Library library = Library.getInstance();
        // The library is initialised here, after the scan has finished, before the lookup by path.
        library.init(shelf);
        Book book = library.loadBookByPath(comic.getAbsolutePath());
        assertNotNull(book);
        boolean reported = false;
        // Every update alert found must carry mission_gubun COMIC, and at least one must be
        // present.
        for (android.content.Intent sent : shadowOf(shelf.getApplication()).getBroadcastIntents()) {
            if (ThreadDocManager.DB_UPDATER_ALERT.equals(sent.getAction())) {
                assertEquals("COMIC", sent.getStringExtra("mission_gubun"));
                reported = true;
            }
        }
        assertTrue(reported);
    }
}
