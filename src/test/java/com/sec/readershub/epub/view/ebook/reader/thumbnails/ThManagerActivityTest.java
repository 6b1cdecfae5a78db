/*
 * Imports the fixed-layout sample and opens it in the fixed-layout viewer through the opener's
 * intent. It then lets two seconds of main-looper time pass, so that the viewer's delayed startup
 * work runs. After that it triggers the thumbnail action, reads back the started intent and builds
 * the grid activity from it. Last, it counts the grid adapter's items.
 */
package com.sec.readershub.epub.view.ebook.reader.thumbnails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.sec.readershub.R;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.TestEpub;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.EPUBViewerSamsungFixedLayout;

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

/** The page-thumbnail grid of a fixed-layout book, opened from its viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.sec.readershub.ReadersHubApplication.class)
public class ThManagerActivityTest {

    @After
    public void releaseApplicationState() throws Exception {
        TestEpub.releaseApplicationState();
    }

    @Test
    public void gridShowsOneThumbnailPerSpread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The true flag writes the fixed-layout variant of the sample, to match the fixed-layout
        // viewer opened below.
        Book book = TestEpub.importBook(context, TestEpub.write(new File(context.getFilesDir(), "books"), "fixed", true));
        ActivityController<EPUBViewerSamsungFixedLayout> viewer = Robolectric.buildActivity(EPUBViewerSamsungFixedLayout.class,
                new EpubOpener(context).createOpenIntent(book)).setup();
        // This is looper time, not wall time: idleFor runs the tasks posted with delays of up to
        // two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        viewer.get().onThManagerClick();
        // Under Robolectric a started activity is only recorded, not launched, so the intent is
        // read back here and the grid is built from it below.
        Intent grid = shadowOf(viewer.get()).getNextStartedActivity();
        assertEquals(ThManagerActivity.class.getName(), grid.getComponent().getClassName());
        ActivityController<ThManagerActivity> thumbnails = Robolectric.buildActivity(ThManagerActivity.class, grid).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The grid must still be open after setup before its item count means anything.
        assertFalse(thumbnails.get().isFinishing());
        // The grid view is looked up by its layout id in the thumbnail activity, not in the
        // viewer.
        GridView gridView = (GridView) thumbnails.get().findViewById(R.id.th_manager_gridview);
        // The book allows both orientations, so its two pages make one two-page spread.
        assertEquals(1, gridView.getAdapter().getCount());
    }
}
