/*
 * Opens the sample reflowable book in EPUBViewer under Robolectric and checks bookmarking on
 * chapter one. The web views run no script, so the test reaches the page counter's web view by
 * reflection to report three pages for chapter one. After setBookmark it hands the page text to
 * the main web view's JSInterface, as the page script would. Only then is the bookmark expected in
 * the book's list, with chapter one's spine id and the present icon shown. mainWebView picks the
 * viewer's web view out of the window's views by its JSInterface's type.
 */
package com.sec.readershub.epub.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.TestEpub;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewer;
import com.sec.readershub.epub.view.ebook.reader.PageCounterManager;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.EPUBViewerJSInterface;
import com.sec.readershub.navigation.listelements.BookmarkListElement;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Bookmarks in the reflowable viewer. The test plays the page scripts: the page counter reports
 * the chapter's pages and the page hands back its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.sec.readershub.ReadersHubApplication.class)
public class EPUBControllerBookmarkTest {

    /**
     * Runs after each test, so the cover cache this test's application set up doesn't stop the
     * next one's.
     */
    @After
    public void releaseApplicationState() throws Exception {
        TestEpub.releaseApplicationState();
    }

    @Test
    public void bookmarkIsStoredWithThePageTextAndShownOnThatPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A reflowable book (fixedLayout false), written under the app's files folder and imported
        // as the current book.
        Book book = TestEpub.importBook(context, TestEpub.write(new File(context.getFilesDir(), "books"), "sample", false));
        ActivityController<EPUBViewer> activity = Robolectric.buildActivity(EPUBViewer.class,
                new EpubOpener(context).createOpenIntent(book)).setup();
        // Two seconds of main-looper time let the viewer finish opening and create its controller
        // and web views before the test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        EPUBController controller = activity.get().getEPUBController();
        // Spine entry 0 is ch1.xhtml; three pages are reported for it before any bookmark check.
        reportPageCount(book.getBookContent().getSpine().get(0).uri, 3);
        // No bookmark exists yet, so the icon is off.
        assertFalse(controller.showBookmarkPresentIcon());

        controller.setBookmark();
        EPUBViewerJSInterface page = (EPUBViewerJSInterface) shadowOf(mainWebView(activity.get().getWindow().getDecorView()))
                .getJavascriptInterface("JSInterface");
        // The text, then 0 and an empty string, are passed in the order the page's script passes
        // them to setPageText.
        page.setPageText(TestEpub.CHAPTER_ONE_TEXT, 0, "");
        // Idling runs the work setPageText posted to the main thread before the bookmarks are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<BookmarkListElement> bookmarks = book.getBookmarks(book.getBookID(), false);
        assertEquals(1, bookmarks.size());
        // The stored bookmark names chapter one's spine element, the one the viewer is showing.
        assertEquals(book.getBookContent().getSpine().get(0).id, bookmarks.get(0).getSpineElementId());
        assertTrue(controller.showBookmarkPresentIcon());
        // The activity is taken through pause, stop and destroy in lifecycle order.
        activity.pause().stop().destroy();
    }

    /** What the page counter's script reports through its JSInterface for the chapter. */
    private static void reportPageCount(String spineUri, int pages) throws Exception {
        // The counter is held through a WeakReference; it must still be reachable here, or the
        // field lookup on the next line throws a NullPointerException.
        Field counterField = PageCounterManager.class.getDeclaredField("mPageCounter");
        counterField.setAccessible(true);
        Object counter = ((WeakReference<?>) counterField.get(PageCounterManager.getInstance())).get();
        Field webViewField = counter.getClass().getDeclaredField("wv");
        webViewField.setAccessible(true);
        // The counter's web view carries a JSInterface of a type not imported here, so
        // updatePageInfo is looked up and called by reflection.
        Object script = shadowOf((WebView) webViewField.get(counter)).getJavascriptInterface("JSInterface");
        Method report = script.getClass().getMethod("updatePageInfo", String.class, int.class);
        // setAccessible lets the call go through even when the interface's class is not public.
        report.setAccessible(true);
        report.invoke(script, spineUri, pages);
    }

    /**
     * Depth-first search from the given view: the first WebView whose JSInterface is an
     * EPUBViewerJSInterface is returned, which passes over the counter's and the search's web
     * views, and null comes back when none matches.
     */
    private static WebView mainWebView(View view) {
        if (view instanceof WebView && shadowOf((WebView) view).getJavascriptInterface("JSInterface") instanceof EPUBViewerJSInterface) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = mainWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
