package com.sec.readershub.epub.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.view.toc.TOCActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.TestEpub;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The reflowable book's table of contents, with its pages counted in the machine's Chromium (ShadowChromiumWebView):
 * each entry shows the page its chapter starts on (a chapter of one screen counts one page), a tap opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.sec.readershub.ReadersHubApplication.class)
public class EPUBViewerTocTest {

    private ActivityController<EPUBViewer> activity;

    @After
    public void close() throws Exception {
        activity.pause().stop().destroy();
        TestEpub.releaseApplicationState();
        System.clearProperty("host.chromium");
    }

    @Test
    public void entriesShowTheirPagesAndATapOpensTheChapter() throws Exception {
        System.setProperty("host.chromium", "true");
        Context context = RuntimeEnvironment.getApplication();
        Book book = TestEpub.importBook(context, TestEpub.write(new File(context.getFilesDir(), "books"), "sample", false));
        activity = Robolectric.buildActivity(EPUBViewer.class, new EpubOpener(context).createOpenIntent(book)).setup();
        EPUBController controller = activity.get().getEPUBController();
        // the main thread runs on until the page counter has counted the chapters (at most a minute of Chromium's work)
        for (int i = 0; i < 1200 && controller.getCurrentBook().getBookContext().isRecalcNeeded(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        TOCActivity toc = Robolectric.buildActivity(TOCActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) toc.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Chapter Two", ((TextView) row.findViewById(R.id.tv_toc_title)).getText().toString());
        assertEquals("2-2", ((TextView) row.findViewById(R.id.tv_toc_page_num)).getText().toString());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(toc.isFinishing());
        for (int i = 0; i < 600 && controller.getCurrPage() != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(2, controller.getCurrPage());
    }
}
