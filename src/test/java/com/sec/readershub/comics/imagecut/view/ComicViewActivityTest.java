/*
 * Imports a generated comic zip through the phone library, launches ComicViewActivity on it with
 * the book id and path, and drives it with key presses or taps while checking getCurrentPageNo.
 * Each test sets the Library singleton to a new PhoneLibrary and initialises it before importing.
 * Two tests force the simple page turn through SettingsManager; another keeps the default and
 * waits for the GL surface, using until to poll while background render threads work. The last
 * test checks that pausing the viewer inserts a reading-session row carrying the book's isbn while
 * the static isAlwaysInstalled flag is set.
 */
package com.sec.readershub.comics.imagecut.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.comics.image.engine.ImageFormatReaderTest;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.LibraryImpl;
import com.sec.readershub.db.library.PhoneLibrary;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** An image comic from the library opens in the comic viewer on its first page and pages on and back, plainly or in 3-D. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CommonApplication.class)
public class ComicViewActivityTest {

    /**
     * Archives live in a per-test folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void comicZipOpensOnItsFirstPageAndTurnsToTheNext() throws Exception {
        File comic = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "hero.zip"),
                "p001.jpg", ImageFormatReaderTest.jpeg(Color.RED), "p002.jpg", ImageFormatReaderTest.jpeg(Color.GREEN),
                "p003.jpg", ImageFormatReaderTest.jpeg(Color.BLUE));
        // what the bookshelf application sets up at start
        Library.setLibrary(new PhoneLibrary());
        // The instance is the PhoneLibrary just set, and init must run before importBookFromFile.
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        // Import returns the stored Book whose id the viewer intent carries.
        Book book = library.importBookFromFile(comic.getAbsolutePath(), Genre.COMIC);
        assertNotNull(book);

        // the plain page turn; the 3-D one needs the GL surface
        SettingsManager.init(RuntimeEnvironment.getApplication()).setPageTurningEffect(SettingsManager.TurnEffect.SIMPLE);
        // The viewer finds the book by BOOK_ID and the file by comicPath; isCutContent false
        // matches the IMAGE zip type such a zip imports as.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicViewActivity.class)
                .putExtra("isCutContent", false).putExtra("BOOK_ID", book.getBookID())
                .putExtra("comicPath", comic.getAbsolutePath());
        ComicViewActivity activity = Robolectric.buildActivity(ComicViewActivity.class, intent).setup().get();
        // Page loading is posted to the main looper, so it is drained before the first page is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals(1, activity.getCurrentPageNo());

        // DPAD_RIGHT turns one page forward and DPAD_LEFT one back, each settled by draining the
        // looper before checking.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getCurrentPageNo());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getCurrentPageNo());
    }

    @Test
    public void comicShowsBothHalvesOfASplitPage() throws Exception {
        // p01a and p01b are two halves of one page; with p02 the viewer shows three pages.
        File comic = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "scans.zip"),
                "p01a.jpg", ImageFormatReaderTest.jpeg(Color.RED), "p01b.jpg", ImageFormatReaderTest.jpeg(Color.GREEN),
                "p02.jpg", ImageFormatReaderTest.jpeg(Color.BLUE));
        Library.setLibrary(new PhoneLibrary());
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book book = library.importBookFromFile(comic.getAbsolutePath(), Genre.COMIC);
        SettingsManager.init(RuntimeEnvironment.getApplication()).setPageTurningEffect(SettingsManager.TurnEffect.SIMPLE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicViewActivity.class)
                .putExtra("isCutContent", false).putExtra("BOOK_ID", book.getBookID())
                .putExtra("comicPath", comic.getAbsolutePath());
        ComicViewActivity activity = Robolectric.buildActivity(ComicViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Two presses must reach page 2 and then page 3, so the split halves are shown as separate
        // pages.
        for (int page = 2; page <= 3; page++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, activity.getCurrentPageNo());
        }
    }

    @Test
    @Config(application = ReadersHubBookShelfApplication.class) // it sets the display class up at start, as the app's does
    public void comicTurnsItsPageOnATapAtTheRightEdgeThroughThe3dPageTurnWithTheDefaultSetting() throws Exception {
        File comic = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "fox.zip"),
                "p001.jpg", ImageFormatReaderTest.jpeg(Color.RED), "p002.jpg", ImageFormatReaderTest.jpeg(Color.GREEN));
        Library.setLibrary(new PhoneLibrary());
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book book = library.importBookFromFile(comic.getAbsolutePath(), Genre.COMIC);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicViewActivity.class)
                .putExtra("isCutContent", false).putExtra("BOOK_ID", book.getBookID())
                .putExtra("comicPath", comic.getAbsolutePath());
        // No turn effect is set here, so the default setting is in force.
        ComicViewActivity activity = Robolectric.buildActivity(ComicViewActivity.class, intent).setup().get();
        // the GL surface's render thread makes the context and the page-turn effect; the UI thread hears of it
        until(() -> ReflectionHelpers.<Boolean>getField(activity, "isGLViewReady"));
        // The page number is checked only once the private isGLViewReady field, read by
        // reflection, is true.
        assertEquals(1, activity.getCurrentPageNo());

        // a finger's tap at the right edge of the host's 540-pixel screen, in the right-turn zone (its right tenth)
        long t = SystemClock.uptimeMillis();
        // x 530 on a 540-pixel screen falls inside the right tenth, pixels 486 to 540; down and up
        // share the same point and are 50 ms apart, which makes them a tap rather than a drag.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 530, 480, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 530, 480, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // no second tap follows
        // The page turn finishes on other threads, so the page number is polled rather than
        // checked once.
        until(() -> activity.getCurrentPageNo() == 2);
    }

    @Test
    public void readingSessionIsLoggedToAlwaysWithTheBooksIsbn() throws Exception {
        File comic = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "owl.zip"),
                "p001.jpg", ImageFormatReaderTest.jpeg(Color.RED), "p002.jpg", ImageFormatReaderTest.jpeg(Color.GREEN));
        Library.setLibrary(new PhoneLibrary());
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book book = library.importBookFromFile(comic.getAbsolutePath(), Genre.COMIC);
        // The isbn is written straight into the books table through the content resolver after
        // import and before the viewer loads the book.
        ContentValues isbn = new ContentValues();
        isbn.put("isbn", "9788901234567");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.update(LibraryImpl.CONTENT_URI_BOOKS, isbn, "_id=?", new String[] {String.valueOf(book.getBookID())});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicViewActivity.class)
                .putExtra("isCutContent", false).putExtra("BOOK_ID", book.getBookID())
                .putExtra("comicPath", comic.getAbsolutePath());
        // The static flag is reset in finally so later tests start with it off.
        CommonApplication.isAlwaysInstalled = true; // the Always provider's app is on the device
        try {
            // Setup followed by pause ends a reading session; the session row is written during
            // the pause.
            Robolectric.buildActivity(ComicViewActivity.class, intent).setup().pause();
        } finally {
            CommonApplication.isAlwaysInstalled = false;
        }

        // The first insert the shadow resolver recorded is the session row, and it must carry the
        // isbn set above.
        ContentValues session = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
        assertEquals("9788901234567", session.getAsString("isbn"));
    }

    /** Runs the main looper until the render and page-turn threads have brought the condition about. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 60 seconds by failing the assertion; between checks it drains the main
        // looper and sleeps 10 ms so that background threads can post their results.
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
