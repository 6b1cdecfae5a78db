/*
 * Tests the path from a stored book to an open reader under Robolectric. TestEpub writes a small
 * EPUB and imports it into the library. EpubOpener turns the Book into an Intent whose component
 * names the viewer class, and the test then starts that activity and idles the main looper so the
 * viewer can put a chapter into a WebView. The viewer class depends on the book's layout and on a
 * requested orientation. One test checks that a controller EpubOpener creates ahead of time is
 * handed to the viewer. Application-wide state that importing and opening leaves behind is
 * released after every test.
 */
package com.sec.readershub.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sec.readershub.bookshelf.common.engine.BookLauncher;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.core.EPUBController;
import com.sec.readershub.epub.view.ebook.reader.EPUBControllerHelper;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewer;
import com.sec.readershub.epub.view.ebook.reader.EpubViewerL;
import com.sec.readershub.epub.view.ebook.reader.EpubViewerP;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.EPUBViewerSamsungFixedLayout;
import com.sec.readershub.epub.view.ebook.reader.smil.MediaOverlayController;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Opening a book: EpubOpener picks the viewer and the viewer loads the first chapter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.sec.readershub.ReadersHubApplication.class)
public class EpubOpenerTest {

    /**
     * Runs after each test, so a book, controller or overlay left by one test is not seen by the
     * next.
     */
    @After
    public void releaseApplicationState() throws Exception {
        TestEpub.releaseApplicationState();
    }

    /**
     * The Robolectric application: books are written under its files directory and open intents
     * are built from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void reflowableBookOpensInTheViewerOnItsFirstChapter() throws Exception {
        // The last argument to TestEpub.write is false here and true in the fixed-layout tests;
        // importBook returns the Book as stored.
        Book book = TestEpub.importBook(context, TestEpub.write(new File(context.getFilesDir(), "books"), "sample", false));
        Intent intent = new EpubOpener(context).createOpenIntent(book);
        assertEquals(EPUBViewer.class.getName(), intent.getComponent().getClassName());

        // setup() takes the viewer through create, start and resume with the intent EpubOpener
        // built.
        ActivityController<EPUBViewer> controller = Robolectric.buildActivity(EPUBViewer.class, intent).setup();
        Activity viewer = controller.get();
        // Work the viewer queues on the main looper runs during these two seconds of simulated
        // time, before the view tree is searched for a loaded page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(viewer.isFinishing());
        // The page must come through the zipfs_rh2.0 content address and be the first chapter's
        // file inside the book.
        String url = loadedUrl(viewer.getWindow().getDecorView());
        assertNotNull(url);
        assertTrue(url, url.startsWith("content://zipfs_rh2.0/"));
        assertTrue(url, url.endsWith("OEBPS/ch1.xhtml"));
        // The viewer is torn down here so it is released before the @After hook runs.
        controller.pause().stop().destroy();
    }

    @Test
    public void bookChosenInTheLibraryOpensInTheViewer() throws Exception {
        File epub = TestEpub.write(new File(context.getFilesDir(), "books"), "sample", false);
        TestEpub.importBook(context, epub);
        Book stored = Library.getInstance().loadBookFromDbByPath(epub.getPath());

        // the library screen starts the viewer (an application context would need FLAG_ACTIVITY_NEW_TASK)
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        // launch returns true when it starts a viewer; Robolectric only records that start instead
        // of running the activity.
        assertTrue(BookLauncher.launch(library, stored, null, null, null, false));

        // The recorded start is read back from the application, where Robolectric records activity
        // starts.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EPUBViewer.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void preloadedControllerIsTakenOverByTheViewer() throws Exception {
        Book book = TestEpub.importBook(context, TestEpub.write(new File(context.getFilesDir(), "books"), "sample", false));
        // With the second constructor argument true, createOpenIntent already leaves an
        // EPUBController in EPUBControllerHelper, as the next assertion requires.
        Intent intent = new EpubOpener(context, true).createOpenIntent(book);
        EPUBController preloaded = EPUBControllerHelper.getInstance().getEpubController();
        assertNotNull(preloaded);

        ActivityController<EPUBViewer> controller = Robolectric.buildActivity(EPUBViewer.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // assertSame checks identity: the viewer must reuse the preloaded controller rather than
        // build its own.
        assertSame(preloaded, controller.get().getEPUBController());
        controller.pause().stop().destroy();
    }

    @Test
    public void requestedOrientationPicksTheHoldingViewer() throws Exception {
        Book book = TestEpub.importBook(context, TestEpub.write(new File(context.getFilesDir(), "books"), "sample", false));

        // The second argument is the requested orientation; the expected classes pair 0 with
        // EpubViewerL and 1 with EpubViewerP.
        Intent land = new EpubOpener(context).createOpenIntent(book, 0);
        Intent port = new EpubOpener(context).createOpenIntent(book, 1);

        assertEquals(EpubViewerL.class.getName(), land.getComponent().getClassName());
        assertEquals(EpubViewerP.class.getName(), port.getComponent().getClassName());
        // The landscape intent must carry HoldOrientation set to true; false is the default when
        // the extra is missing.
        assertTrue(land.getBooleanExtra("HoldOrientation", false));
    }

    @Test
    public void fixedLayoutBookOpensInTheFixedLayoutViewer() throws Exception {
        Book book = TestEpub.importBook(context, TestEpub.write(new File(context.getFilesDir(), "books"), "fixed", true));
        Intent intent = new EpubOpener(context).createOpenIntent(book);
        assertEquals(EPUBViewerSamsungFixedLayout.class.getName(), intent.getComponent().getClassName());

        ActivityController<EPUBViewerSamsungFixedLayout> controller = Robolectric.buildActivity(EPUBViewerSamsungFixedLayout.class, intent).setup();
        Activity viewer = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(viewer.isFinishing());
        String url = loadedUrl(viewer.getWindow().getDecorView());
        assertNotNull(url);
        // For the fixed-layout viewer only the chapter file is checked, not the content address.
        assertTrue(url, url.endsWith("OEBPS/ch1.xhtml"));
        controller.pause().stop().destroy();
    }

    @Test
    @Config(shadows = ShadowDevicePipe.class)
    public void fixedLayoutAudioBookHandsItsReadAloudPartsToTheMediaOverlay() throws Exception {
        // Only this test passes a fourth argument, true, to TestEpub.write. After opening,
        // MediaOverlayController must list exactly one SMIL element id, p1, for ch1.xhtml.
        Book book = TestEpub.importBook(context, TestEpub.write(new File(context.getFilesDir(), "books"), "spoken", true, true));
        Intent intent = new EpubOpener(context).createOpenIntent(book);

        ActivityController<EPUBViewerSamsungFixedLayout> controller = Robolectric.buildActivity(EPUBViewerSamsungFixedLayout.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Arrays.asList("p1"), MediaOverlayController.getInstance().getListSmilIdElements("ch1.xhtml"));
        controller.pause().stop().destroy();
    }

    /** The address the first web view that loaded a page of the book was given. */
    static String loadedUrl(View view) {
        // Depth-first search that starts at the given view. A WebView counts only if its last
        // loaded URL contains zipfs_rh2.0, so web views showing other pages are passed over.
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null && url.contains("zipfs_rh2.0")) {
                return url;
            }
        }
        // Children are searched in order and the first match wins, so with several book pages the
        // earliest in the tree is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String url = loadedUrl(((ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        // Reached by a view that is neither a matching WebView nor a group holding one.
        return null;
    }
}
