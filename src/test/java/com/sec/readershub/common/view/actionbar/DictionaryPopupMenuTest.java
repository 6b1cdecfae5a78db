/*
 * Runs a dictionary lookup two ways. The first goes through a real EPUBViewer, where a selection
 * planted in its WebView drives the action bar's dictionary item. The second builds
 * DictionaryPopupMenu directly on a minimal ICommonView activity through lookUp. Both set
 * CommonApplication.isDeviceRegionKor to true and install the test hosts before looking up. The
 * static flag is captured when the test object is created and put back after each test, so other
 * tests see the original region.
 */
package com.sec.readershub.common.view.actionbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClassic;
import android.widget.TextView;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubApplication;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.TestEpub;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewer;
import com.sec.readershub.common.view.ICommonView;
import com.sec.readershub.host.Hosts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * A word selected in a book, looked up in the device's dictionary app from the dictionary popup (a Korean-region
 * device: elsewhere the popup offers web searches).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubApplication.class)
public class DictionaryPopupMenuTest {

    /**
     * The smallest activity that satisfies ICommonView, so the popup can be built without a real
     * reader: viewer type 0 and a fixed preference name.
     */
    public static class Viewer extends Activity implements ICommonView {
        public int getViewerType() {
            return 0;
        }

        public String getSharedPrefName() {
            return "viewer";
        }
    }

    /**
     * JUnit creates a new instance for each test, so this captures the flag before that test
     * changes it.
     */
    private final boolean kor = CommonApplication.isDeviceRegionKor;

    @After
    public void restore() {
        CommonApplication.isDeviceRegionKor = kor;
    }

    /**
     * Builds and sets up a Viewer, installs hosts on its application and anchors the popup on a
     * plain View. After idling, it checks that the heading echoes the word and returns the text
     * shown as its meaning.
     */
    private String lookUp(String word) {
        CommonApplication.isDeviceRegionKor = true;
        Viewer viewer = Robolectric.buildActivity(Viewer.class).setup().get();
        Hosts.install(viewer.getApplication());
        final View page = new View(viewer);
        DictionaryPopupMenu popup = new DictionaryPopupMenu(viewer, new IActionBarOptions() {
            public View getView() {
                return page;
            }
        }, word);
        shadowOf(Looper.getMainLooper()).idle();
        // The heading must repeat the word exactly, punctuation included.
        assertEquals(word, ((TextView) popup.popupView.findViewById(R.id.search_word)).getText().toString());
        return ((TextView) popup.popupView.findViewById(R.id.dictionary_content)).getText().toString();
    }

    /** The user selects a word in an EPUB and taps Dictionary in the selection's action bar. */
    @Test
    public void wordSelectedInABookGetsItsMeaning() throws Exception {
        CommonApplication.isDeviceRegionKor = true;
        Context context = RuntimeEnvironment.getApplication();
        Hosts.install(RuntimeEnvironment.getApplication());
        Book book = TestEpub.importBook(context, TestEpub.write(new File(context.getFilesDir(), "books"), "sample", false));
        EPUBViewer viewer = Robolectric.buildActivity(EPUBViewer.class, new EpubOpener(context).createOpenIntent(book)).setup().get();
        // Idling for two seconds of looper time lets delayed work in the viewer's loading run
        // before the page is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // what the device maker's WebView does on a long press: its selection controls hold the word, and it
        // starts the selection action mode with the callback the viewer handed it
        WebView page = webView(viewer.getWindow().getDecorView());
        // The selected word is planted by reflection in the WebView's selection controls, because
        // no layout or touch happens in this test.
        ReflectionHelpers.setField(WebViewClassic.fromWebView(page).getWebTextSelectionControls(), "mSelectionText", "Whale");
        // The callback is read from the viewer's private field so that the very instance the
        // viewer hands its WebView is used.
        ActionMode.Callback bar = ReflectionHelpers.getField(viewer, "SelectedPopupActionBar");
        ActionMode mode = page.startActionMode(bar);
        bar.onActionItemClicked(mode, mode.getMenu().findItem(R.id.actionbar_menu_dictionary));
        shadowOf(Looper.getMainLooper()).idle();

        View popup = shadowOf(viewer.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Whale", ((TextView) popup.findViewById(R.id.search_word)).getText().toString());
        assertEquals("a very large sea mammal that breathes through a hole on top of its head",
                ((TextView) popup.findViewById(R.id.dictionary_content)).getText().toString());
        // Runs only after every assertion passes; a failing assertion skips it.
        TestEpub.releaseApplicationState();
    }

    /**
     * Depth-first search of the view tree for the first WebView, or null. For a view that is not a
     * group, the loop condition stops the loop before it starts.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void wordWithPunctuationIsNotLookedUp() {
        // The activity is only created, not set up, just to read the string resource; lookUp
        // builds its own.
        Viewer viewer = Robolectric.buildActivity(Viewer.class).get();
        // "letter," carries a comma, so instead of a meaning the popup must show the no-result
        // message.
        assertEquals(viewer.getString(R.string.st_name_dic_no_result), lookUp("letter,"));
    }
}
