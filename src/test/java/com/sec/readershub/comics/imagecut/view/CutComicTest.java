/*
 * Builds a two-page cut comic as a zip in a temporary folder, imports it into the library and
 * launches it through the book launcher. It then drives the comic viewer activity with a double
 * tap and right-key presses, checking the viewer's current page and panel after each step. A
 * double tap enters panel mode and must come first, because the later checks read the panel
 * position that it sets up. The helpers idle the main looper after each input, so every assertion
 * sees the viewer once its posted work has run.
 */
package com.sec.readershub.comics.imagecut.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.bookshelf.common.engine.BookLauncher;
import com.sec.readershub.comics.image.engine.ImageFormatReaderTest;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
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

/** A cut comic from the library opens in the comic viewer on its first panel and is read panel by panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CommonApplication.class)
public class CutComicTest {

    /**
     * A fresh directory for each test, deleted afterwards, holds the zip built below.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Two pages of two panels each: the first page cut across, the second cut down the middle. */
    static final String CONTENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<content_info device_cd=\"3\" view_direction=\"1\" image_width=\"240\" image_height=\"320\" ver=\"1\">"
            + "<story page_count=\"2\">"
            + "<page_info page_sequence=\"0\" contents_file_path=\"p1.jpg\" preview_file_path=\"t1.jpg\">"
            + "<cut_info cut_sequence=\"0\" cut_type=\"r\" x1=\"0\" y1=\"0\" x2=\"240\" y2=\"160\" cut_effect=\"\" animation_speed=\"1\" vibration=\"false\"/>"
            + "<cut_info cut_sequence=\"1\" cut_type=\"r\" x1=\"0\" y1=\"160\" x2=\"240\" y2=\"320\" cut_effect=\"\" animation_speed=\"1\" vibration=\"false\"/>"
            + "</page_info>"
            + "<page_info page_sequence=\"1\" contents_file_path=\"p2.jpg\" preview_file_path=\"t2.jpg\">"
            + "<cut_info cut_sequence=\"0\" cut_type=\"r\" x1=\"0\" y1=\"0\" x2=\"120\" y2=\"320\" cut_effect=\"\" animation_speed=\"1\" vibration=\"false\"/>"
            + "<cut_info cut_sequence=\"1\" cut_type=\"r\" x1=\"120\" y1=\"0\" x2=\"240\" y2=\"320\" cut_effect=\"\" animation_speed=\"1\" vibration=\"false\"/>"
            + "</page_info></story></content_info>";

    @Test
    public void cutComicOpensOnItsFirstPanelAndMovesPanelByPanel() throws Exception {
        // The helper takes the entry names and contents as pairs. The content.xml entry is
        // followed by the page and preview images that its contents_file_path and
        // preview_file_path attributes name. Page one is red and page two is blue, so the two
        // pages differ.
        File comic = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "harbour.zip"),
                "content.xml", CONTENT.getBytes("UTF-8"),
                "p1.jpg", ImageFormatReaderTest.jpeg(Color.RED), "t1.jpg", ImageFormatReaderTest.jpeg(Color.RED),
                "p2.jpg", ImageFormatReaderTest.jpeg(Color.BLUE), "t2.jpg", ImageFormatReaderTest.jpeg(Color.BLUE));
        // The phone library is installed before the instance is fetched and initialised against
        // the test application, and the import on the next lines depends on that order.
        Library.setLibrary(new PhoneLibrary());
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        // The import result is only used for its id, and the book is read back from the library by
        // that id. ZipType IMAGECUT shows that the cut data in content.xml was recognised.
        Book book = library.getBookById(library.importBookFromFile(comic.getAbsolutePath(), Genre.COMIC).getBookID());
        assertNotNull(book);
        assertEquals(ContentsEnums.ZipType.IMAGECUT, book.getZipType());

        // The page-turning effect is fixed before launch, so the viewer starts with a known
        // effect.
        SettingsManager.init(RuntimeEnvironment.getApplication()).setPageTurningEffect(SettingsManager.TurnEffect.SIMPLE);
        BookLauncher.launch(RuntimeEnvironment.getApplication(), book, null, null, null, false);
        // Under Robolectric, launching only records the intent. That intent is taken from the
        // shadow application and replayed into buildActivity, so the viewer receives the
        // launcher's own extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ComicViewActivity.class.getName(), started.getComponent().getClassName());
        ComicViewActivity activity = Robolectric.buildActivity(ComicViewActivity.class, started).setup().get();
        // Running the work posted during setup before checking isFinishing shows that the viewer
        // kept the book open instead of closing itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // Page numbers are 1-based here, so page_sequence 0 is page 1.
        assertEquals(1, activity.getCurrentPageNo());

        // a double tap on the page's first panel (its upper half) reads the page panel by panel from there
        doubleTap(activity);
        // Cut numbers keep the 0-based cut_sequence, so the upper-half panel of page 1 reads as
        // (1, 0).
        assertCut(activity, 1, 0);
        // each press of the right key moves to the next panel, then on to the next page's first one
        next(activity);
        // The second key press goes past page 1's last cut (sequence 1), so the position moves to
        // (2, 0).
        assertCut(activity, 1, 1);
        next(activity);
        assertCut(activity, 2, 0);
        next(activity);
        assertCut(activity, 2, 1);
    }

    /**
     * The tap lands at half the width and a quarter of the height, inside the upper half that cut
     * 0 of page 1 covers (y 0 to 160 of 320). Two down/up pairs start 120 ms apart, each lifting
     * 40 ms after touching down. Idling 2 s afterwards lets the gesture and any panel move finish
     * before the caller asserts.
     */
    private static void doubleTap(ComicViewActivity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 4f;
        long t = android.os.SystemClock.uptimeMillis();
        for (long at : new long[] {t, t + 120}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + 40, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /**
     * Only a key-down is dispatched. The 2 s idle lets the move to the next panel settle before
     * the position is read.
     */
    private static void next(ComicViewActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /**
     * The three private fields are read by reflection, so renaming any of them in the activity
     * breaks this check at run time.
     */
    private static void assertCut(ComicViewActivity activity, int page, int cut) {
        assertTrue((Boolean) ReflectionHelpers.getField(activity, "mIsCut"));
        assertEquals(page, (int) (Integer) ReflectionHelpers.getField(activity, "mCurCutPageNo"));
        assertEquals(cut, (int) (Integer) ReflectionHelpers.getField(activity, "mCurCutSeq"));
    }
}
