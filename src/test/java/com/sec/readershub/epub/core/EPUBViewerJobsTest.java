/*
 * Drives the reflowable viewer's jobs under Robolectric, from navigation and the last page to
 * search, keys, highlights and bookmarks. openBook writes and imports the sample book, opens
 * EPUBViewer on it and finds the main web view. It then plays the page counter for both chapters
 * through countPages, which uses waitFor to wait on the counter's background thread while pumping
 * the main looper. Each test then sends bus messages, key or touch events, or JS interface calls,
 * and idles the looper before it asserts. close destroys the activity and clears the cover cache.
 */
package com.sec.readershub.epub.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlight;
import com.sec.readershub.R;
import com.sec.readershub.common.view.toolbar.activity.SearchPopupActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.TestEpub;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewer;
import com.sec.readershub.epub.view.ebook.reader.PageCounterManager;
import com.sec.readershub.epub.view.ebook.reader.TurnDirection;
import com.sec.readershub.epub.view.ebook.reader.epub.KoreanEpubFactory;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.EPUBViewerJSInterface;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.HighlightJSInterface;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;
import com.sec.readershub.factories.ReadersHubFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * The reader's jobs in the reflowable viewer, as the toolbar, the note lists and the page scripts
 * drive them. Robolectric's web view runs no script: the test calls the Java side's JS interfaces
 * as the page scripts would, and plays the web view's page-loaded callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.sec.readershub.ReadersHubApplication.class)
public class EPUBViewerJobsTest {

    /**
     * The Robolectric application, read afresh for each test instance.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Book book;
    /**
     * Set in openBook; highlightOfAPreloadedBookIsInTheViewersList replaces activity and page with
     * a second viewer.
     */
    private ActivityController<EPUBViewer> activity;
    private EPUBController controller;
    private WebView page;

    @Before
    public void openBook() throws Exception {
        book = TestEpub.importBook(context, TestEpub.write(new File(context.getFilesDir(), "books"), "sample", false));
        activity = Robolectric.buildActivity(EPUBViewer.class, new EpubOpener(context).createOpenIntent(book)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller = activity.get().getEPUBController();
        // Picked by its EPUBViewerJSInterface, so the counter's and the search's web views are
        // passed over.
        page = mainWebView(activity.get().getWindow().getDecorView());
        // the page counter's script counts one page for each chapter
        for (int i = 0; i < 2; i++) {
            // Counted in spine order, since the counter moves from chapter to chapter and each
            // count first waits for its own chapter to load.
            countPages(book.getBookContent().getSpine().get(i).uri, 1);
        }
    }

    @After
    public void close() throws Exception {
        // The activity is torn down in lifecycle order before the cover cache is cleared.
        activity.pause().stop().destroy();
        TestEpub.releaseApplicationState();
    }

    @Test
    public void pageChosenInANoteListIsShown() {
        // what the TOC, highlight and memo lists send for the second page of the book
        MessageBus.send("ReadersHubMessages.GO_TO_PAGE_EVENT", 2, 0, "");
        // With one page per chapter, book page 2 is the first page of ch2, so the main web view
        // should load ch2.xhtml.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Failing assertions print the URL actually loaded.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.endsWith("OEBPS/ch2.xhtml"));
    }

    @Test
    public void linkUpToTheBooksFolderOpensItsChapter() {
        // what the page's link script reports for a tap on <a href="../OEBPS/ch2.xhtml"> in OEBPS/ch1.xhtml
        ((EPUBViewerJSInterface) shadowOf(page).getJavascriptInterface("JSInterface")).getLinkedPage(-1, 0, "../OEBPS/ch2.xhtml");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.endsWith("OEBPS/ch2.xhtml"));
    }

    @Test
    public void turningPastTheLastPageShowsTheLastPageDialog() throws Exception {
        // the store's last-page dialog is the Korean build's
        ReadersHubFactory.setEpubFactory(new KoreanEpubFactory());
        // Going to page 2 loads ch2; Robolectric never fires onPageFinished, so the test calls it
        // by hand before the controller reports spine index 1 as current.
        MessageBus.send("ReadersHubMessages.GO_TO_PAGE_EVENT", 2, 0, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, controller.getCurrentPage().spineNumber());

        // One page past the last page of this two-page book.
        controller.turnPage(TurnDirection.NEXT, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // the viewer asks for its last-page dialog; Robolectric's showDialog builds dialogs through
        // onCreateDialog(int) only, so the test builds it as Android would, through onCreateDialog(int, Bundle)
        assertEquals(Integer.valueOf(7), shadowOf(activity.get()).getLastShownDialogId());
        Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
        create.setAccessible(true);
        Dialog dialog = (Dialog) create.invoke(activity.get(), 7, null);
        // show() builds the dialog's content, so the message view can be found only after it.
        dialog.show();
        assertEquals(context.getString(R.string.st_lastpage_sub_ask),
                ((TextView) dialog.findViewById(R.id.tv_lastpage_message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's click posts work that idling runs; after it, the viewer has
        // started an activity carrying this book's id as BOOK_ID.
        shadowOf(Looper.getMainLooper()).idle();
        Intent info = shadowOf(activity.get()).getNextStartedActivity();
        assertNotNull(info);
        assertEquals(book.getBookID(), info.getLongExtra("BOOK_ID", -1));
    }

    @Test
    public void turningPastTheLastPageOfTheGlobalBuildShowsOnlyAToast() throws Exception {
        // The same path as the test above, but without swapping the factory.
        MessageBus.send("ReadersHubMessages.GO_TO_PAGE_EVENT", 2, 0, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.turnPage(TurnDirection.NEXT, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(7), shadowOf(activity.get()).getLastShownDialogId());
        Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
        create.setAccessible(true);
        // Here onCreateDialog gives null for the same id, so no dialog appears and the
        // no-more-next toast is the only notice.
        assertNull(create.invoke(activity.get(), 7, null));
        assertEquals(context.getString(R.string.st_name_no_more_next), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListsTheHitsThePageReportsRightAfterItsLoad() throws Exception {
        // The search item starts SearchPopupActivity; the intent it sent is built into a real
        // activity so its views can be used.
        activity.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_book));
        SearchPopupActivity popup = Robolectric.buildActivity(SearchPopupActivity.class,
                shadowOf(activity.get()).getNextStartedActivity()).setup().get();
        ((EditText) popup.findViewById(R.id.view_search_setting_edittext)).setText("whale");
        popup.findViewById(R.id.view_search_setting_find).performClick();
        // the search's thread loads the chapter into the hidden web view and waits for its page
        WebView search = controller.getInvisibleWebView();
        // Up to 800 rounds of 25 ms, about 20 seconds, idling the main looper each time so the
        // search thread's posts to the hidden web view run; String.valueOf turns a null URL into
        // the text null, so endsWith can't throw.
        for (int i = 0; i < 800 && !String.valueOf(shadowOf(search).getLastLoadedUrl()).endsWith("OEBPS/ch1.xhtml"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The hidden web view's SimpleSearchManager interface, whose type isn't imported here.
        Object manager = shadowOf(search).getJavascriptInterface("SimpleSearchManager");
        // the page loads and its search script reports the hit before the search's thread runs again
        synchronized (manager) {
            // Both calls run while this thread holds the manager's monitor, so any code of the
            // search's thread that needs that lock waits until the page is finished and the hit is
            // reported.
            shadowOf(search).getWebViewClient().onPageFinished(search, shadowOf(search).getLastLoadedUrl());
            manager.getClass().getMethod("handleResults", String.class, String.class)
                    .invoke(manager, "whale", "0#1#Whale ahead.");
        }
        ExpandableListView list = (ExpandableListView) popup.findViewById(R.id.view_search_setting_search_result_list);
        // The same 20-second polling, until the popup's list has an adapter with at least one
        // group.
        for (int i = 0; i < 800 && (list.getExpandableListAdapter() == null || list.getExpandableListAdapter().getGroupCount() == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ExpandableListAdapter results = list.getExpandableListAdapter();
        assertNotNull(results);
        assertEquals(1, results.getGroupCount());
        // Group 0, child 0 is the first hit; a null convert view makes the adapter build a fresh
        // row.
        View row = results.getChildView(0, 0, true, null, list);
        assertEquals("Whale ahead.", ((TextView) row.findViewById(R.id.tvSearchResultText)).getText().toString());
    }

    @Test
    public void backKeyOfTheDeviceClosesTheBook() {
        // as the device's keyboard sends it to the viewer's window: down, then up
        View window = activity.get().getWindow().getDecorView();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // KeyEvent takes down time, event time, action, code, repeat, meta state, device id,
            // scan code, flags and source; here it is device 1 with a keyboard source.
            window.dispatchKeyEvent(new KeyEvent(0, 0, action, KeyEvent.KEYCODE_BACK, 0, 0, 1, 0, 0, InputDevice.SOURCE_KEYBOARD));
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The viewer closes the book by finishing its activity.
        assertTrue(activity.get().isFinishing());
    }

    @Test
    public void backKeyOfTheDeviceClosesAPictureShownFullScreen() {
        // what a double tap on a picture of the page opens
        controller.showImageView(FsProvider.createFileUri(book.getBookContext().getUID(), book.getUnzipPath(), "OEBPS/cover.png").toString());
        View window = activity.get().getWindow().getDecorView();

        // Only the key-down is sent: dispatchKeyEvent returns true because the full-screen picture
        // takes it, and that one event already closes the picture.
        assertTrue(window.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 1, 0, 0, InputDevice.SOURCE_KEYBOARD)));
        assertFalse(controller.isImageFullScreen());
    }

    @Test
    public void highlightOfAPreloadedBookIsInTheViewersList() {
        // The viewer openBook made is torn down first, so one viewer is alive at a time.
        activity.pause().stop().destroy();
        // the library's open from a cover prepares the viewer's controller before the viewer starts
        activity = Robolectric.buildActivity(EPUBViewer.class, new EpubOpener(context, true).createOpenIntent(book)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The new viewer has its own web views, so page is looked up again.
        page = mainWebView(activity.get().getWindow().getDecorView());

        // what the page's highlight script reports for a selection the user highlighted
        ((HighlightJSInterface) shadowOf(page).getJavascriptInterface("HlJSInterface"))
                .addHighlight("c4", "c8", "gate", "#ffff00", "1", "0", 0, "", "", "");
        // Idling runs what the interface posted to the main thread before the controller's list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Index 0 is the only highlight stored.
        assertEquals("gate", activity.get().getEPUBController().getHighlightItem(0).getHighlightedText());
    }

    @Test
    public void bookmarkTextsAreReportedDoneOnceAfterTheLastBookmark() {
        // Both bookmarks sit on chapter one's spine id, so the obtainer waits for one page text
        // for each.
        long chapter = book.getBookContent().getSpine().get(0).id;
        book.addBookmark(book.getBookID(), "first", 0f, "", 0, chapter, "");
        book.addBookmark(book.getBookID(), "second", 0f, "", 0, chapter, "");
        // The receiver is a plain Handler on the main looper, so the test can ask whether a
        // message with what 0 has been queued.
        Handler receiver = new Handler(Looper.getMainLooper());
        BookMarkTextPageObtainer obtainer = new BookMarkTextPageObtainer(book, SettingsManager.init(context),
                controller.getInvisibleWebView(), context.getResources(), false, receiver);
        obtainer.reobtainPageTextForBookmarksAfterCalculation();

        // what the page's script reports for each bookmark's page, in turn; the main thread goes on
        obtainer.setPageText("Whale ahead.");
        // After the first text, the looper is drained and still no message 0 is queued, because
        // one bookmark is left.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(receiver.hasMessages(0));
        // The second text belongs to the last bookmark. runOneTask runs just the next main-thread
        // task, after which message 0 waits in the receiver's queue: the done report comes only
        // after the last bookmark.
        obtainer.setPageText("Whale ahead.");
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(receiver.hasMessages(0));
    }

    @Test
    public void penHighlightKeepsTheStrokeWhereTheFingerDrewIt() {
        // Shows the pen highlight view, then idles so it is laid out before touches reach it.
        controller.firePenHighlightView(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        View pen = activity.get().findViewById(R.id.pen_highlight_view);
        // The page panel's left and right margin, in pixels.
        float margin = context.getResources().getDimension(R.dimen.reader_control_pagepanel_view_left_right_margin);
        // A stroke from x 100 to x 200 at y 300: down, move and up, 5 ms apart.
        pen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 200, 300, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200, 300, 0));

        // The stored x values are relative to the page panel, so each is shifted left by the
        // margin; with a margin of 16 the expected text is 84.0,184.0.
        assertEquals((100 - margin) + "," + (200 - margin), PenHighlight.getInstance().getStartX() + "," + PenHighlight.getInstance().getEndX());
    }

    /**
     * What the page counter's script reports through its JSInterface for the chapter the counter has
     * loaded, then its finish message; the counter goes on to the next chapter from its background thread.
     */
    private static void countPages(String spineUri, int pages) throws Exception {
        Field counterField = PageCounterManager.class.getDeclaredField("mPageCounter");
        counterField.setAccessible(true);
        // The counter comes from PageCounterManager's singleton through its WeakReference.
        Object counter = ((WeakReference<?>) counterField.get(PageCounterManager.getInstance())).get();
        Field webViewField = counter.getClass().getDeclaredField("wv");
        webViewField.setAccessible(true);
        WebView counterView = (WebView) webViewField.get(counter);
        // isFinished lets waitFor stop early once the counter has gone through all chapters.
        Field finished = counter.getClass().getDeclaredField("isFinished");
        finished.setAccessible(true);
        // First wait until the counter's web view has loaded this chapter.
        waitFor(counterView, spineUri, finished, counter);
        Object script = shadowOf(counterView).getJavascriptInterface("JSInterface");
        Method report = script.getClass().getMethod("updatePageInfo", String.class, int.class);
        Method finish = script.getClass().getMethod("postMessage", String.class);
        report.setAccessible(true);
        finish.setAccessible(true);
        report.invoke(script, spineUri, pages);
        // After the page count comes the finish message under the event id the counter listens
        // for; the second wait then returns once the counter loads any other URL or has finished.
        finish.invoke(script, "PageCounterFinishingEventID");
        waitFor(counterView, null, finished, counter);
    }

    /** Lets the main looper run until the counter loads the chapter (or any other one), or has finished. */
    private static void waitFor(WebView counterView, String spineUri, Field finished, Object counter) throws Exception {
        // The URL loaded on entry is the baseline: with spineUri null, any change from it counts
        // as the next load.
        String start = shadowOf(counterView).getLastLoadedUrl();
        // At most 400 rounds of 25 ms, about ten seconds; on timeout the method returns with no
        // error, and a stall shows up in later assertions.
        for (int i = 0; i < 400 && !finished.getBoolean(counter); i++) {
            String url = shadowOf(counterView).getLastLoadedUrl();
            // A given spine URI must end the loaded URL, while a null one needs only a URL
            // different from the starting one.
            if (url != null && (spineUri != null ? url.endsWith(spineUri) : !url.equals(start))) {
                return;
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The same depth-first lookup as the bookmark test's: it returns null when no view carries an
     * EPUBViewerJSInterface.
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
