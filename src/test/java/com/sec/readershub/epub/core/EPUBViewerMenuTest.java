package com.sec.readershub.epub.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.view.toc.TOCActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.TestEpub;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewer;
import com.sec.readershub.host.StartApp;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.reader.settings.CurrentViewManager;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The reflowable viewer's MENU key, with the book's pages in the machine's Chromium (ShadowChromiumWebView): the
 * viewer declines its menu while the page-turn effect's view is on top, which it leaves once the page counter's
 * script has counted and the page reports itself drawn. A word selected on the page and highlighted is stored. The
 * table of contents shows the page each chapter starts on (a chapter of one screen counts one page); a tap opens it.
 * Reading aloud turns to the next page once the speech engine has said the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.sec.readershub.ReadersHubApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EPUBViewerMenuTest {

    private ActivityController<EPUBViewer> activity;

    @After
    public void close() throws Exception {
        activity.pause().stop().destroy();
        TestEpub.releaseApplicationState();
        System.clearProperty("host.chromium");
    }

    private Book open() throws Exception {
        System.setProperty("host.chromium", "true");
        Context context = RuntimeEnvironment.getApplication();
        Book book = TestEpub.importBook(context, TestEpub.write(new File(context.getFilesDir(), "books"), "sample", false));
        activity = Robolectric.buildActivity(EPUBViewer.class, new EpubOpener(context).createOpenIntent(book)).setup();
        EPUBController controller = activity.get().getEPUBController();
        // the main thread runs on until the effect's view has left the top
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> !controller.isEffectsPlaying());
        assertFalse(controller.isEffectsPlaying());
        return book;
    }

    /** Runs the main thread on while Chromium works, until done holds (at most a minute). */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void menuKeyOpensTheViewersMenu() throws Exception {
        open();

        // as the device's keyboard sends it to the viewer's window: down, then up
        View window = activity.get().getWindow().getDecorView();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            window.dispatchKeyEvent(new KeyEvent(0, 0, action, KeyEvent.KEYCODE_MENU, 0, 0, 1, 0, 0, InputDevice.SOURCE_KEYBOARD));
        }

        Object panel = ReflectionHelpers.callInstanceMethod(activity.get().getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        assertTrue(ReflectionHelpers.<Boolean>getField(panel, "isOpen"));
        Menu menu = ReflectionHelpers.getField(panel, "menu");
        assertTrue(menu.findItem(R.id.menu_my_note).isVisible());
    }

    @Test
    public void highlightedSelectionIsStored() throws Exception {
        Book book = open();
        // a finger selects a word on the page, then Highlight in the selection's action bar
        StartApp.select(activity.get(), "Whale");
        StartApp.selectionCallback.onActionItemClicked(StartApp.selection,
                StartApp.selection.getMenu().findItem(R.id.actionbar_menu_highlight));
        idleUntil(() -> !book.getHighlights(false).isEmpty());
        List<HighlightListElement> stored = book.getHighlights(false);
        assertEquals(1, stored.size());
        assertEquals("Whale", stored.get(0).getHighlightedText());
    }

    @Test
    public void readingAloudGoesOnToTheNextPageOnceThePageIsSaid() throws Exception {
        open();
        EPUBController controller = activity.get().getEPUBController();
        CurrentViewManager.getInstance().setTTSPlaying(true);
        // what the speech engine reports once it has said the first page's text
        controller.onStopSynthesize();
        idleUntil(() -> controller.getCurrPage() == 2);
        CurrentViewManager.getInstance().setTTSPlaying(false);
        assertEquals(2, controller.getCurrPage());
    }

    @Test
    public void tocEntriesShowTheirPagesAndATapOpensTheChapter() throws Exception {
        open();
        EPUBController controller = activity.get().getEPUBController();
        TOCActivity toc = Robolectric.buildActivity(TOCActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) toc.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Chapter Two", ((TextView) row.findViewById(R.id.tv_toc_title)).getText().toString());
        assertEquals("2-2", ((TextView) row.findViewById(R.id.tv_toc_page_num)).getText().toString());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(toc.isFinishing());
        idleUntil(() -> controller.getCurrPage() == 2);
        assertEquals(2, controller.getCurrPage());
    }
}
