/*
 * Starts MainActivity against the app's own database and folders, with no active network, and
 * checks what the first screen shows and what startup keeps. One test inserts a book row through
 * the library content provider. It then polls the view tree until the book's title appears. The
 * other test puts an EPUB in one of two book folders that both exist and checks that startup
 * leaves it where it is. Both tests finish with joinScans, because the update check and the folder
 * scan keep running after setup.
 */
package com.sec.readershub.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.ReadersHubApplication;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.db.library.LibraryImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsOnTheMyBooksTabListingTheBooksInTheDatabase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ReadersHubApplication);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Startup runs as if the device had no active network.
        shadowOf(cm).setActiveNetworkInfo(null);

        File file = new File(app.getFilesDir(), "moby.epub");
        // An empty file is enough for the row's location to name a file that exists.
        new FileOutputStream(file).close();
        ContentValues book = new ContentValues();
        book.put("title", "Moby Dick");
        book.put("author", "Herman Melville");
        book.put("location", file.getPath());
        book.put("filetype", "EPUB");
        book.put("format", "epub");
        book.put("downDate", "2026-12-01 10:00:00");
        book.put("detailGenre", "BOOK");
        // The row is written through the provider before the activity is built, so the first query
        // can already see it.
        app.getContentResolver().insert(LibraryImpl.CONTENT_URI_BOOKS, book);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager has two pages and starts on the second one, index 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        String shown = "";
        // The list can fill after setup, so the tree's text is polled for up to 100 rounds, each a
        // 50 ms real sleep followed by a looper idle.
        for (int i = 0; i < 100 && !shown.contains("Moby Dick"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = texts(activity.getWindow().getDecorView());
        }
        assertTrue(shown.contains("Moby Dick"));
        joinScans();
    }

    @Test
    public void startKeepsTheBooksOfTheNewFolderWhenTheOldFolderIsStillThere() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // This folder is created empty, so both book folders exist when the app starts.
        new File(DirectoryManager.EXTERNAL_DIR + "/ReadersHub/Books").mkdirs();
        File book = new File(DirectoryManager.EXTERNAL_DIR + "/SamsungHub/Books/Books/lighthouse-keeper.epub");
        book.getParentFile().mkdirs();
        // The stub is read relative to the working directory, and the copy throws if the target
        // already exists, because no replace option is given.
        Files.copy(new File("stubs/host/books/lighthouse-keeper.epub").toPath(), book.toPath());

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The scans run on after setup; joining them first makes the check below see their final
        // effect.
        joinScans();

        // Neither startup nor its scans may have moved or removed the file.
        assertTrue(book.exists());
    }

    /**
     * The start's update check, and the folder scan that it starts, run on after the screen shows; the
     * test waits for both, so that neither outlives this test's content provider.
     */
    public static void joinScans() throws InterruptedException {
        // Each name is tried against both a thread's class name and its own name, and a fresh
        // snapshot of live threads is taken for each name.
        for (String scanner : new String[] {"SplashEngine$UpdateCheckThread", "mainUpdater"}) {
            for (Thread scan : Thread.getAllStackTraces().keySet()) {
                if (scan.getClass().getName().endsWith(scanner) || scan.getName().equals(scanner)) {
                    // Waits at most 60 seconds for each thread, then goes on without failing;
                    // threads started after the snapshot are not waited for.
                    scan.join(60000);
                }
            }
        }
    }

    /**
     * Collects the text of every TextView depth-first, one per line, visible or not, so the
     * caller's contains check can also match hidden text.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
