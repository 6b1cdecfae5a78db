/*
 * Opens the sample book in the viewer and lets its startup run for two seconds of looper time. It
 * then walks the window's view tree to find the toolbar switcher and switches it to edit mode. The
 * same walk then finds the edit-mode toolbar, whose undo and redo buttons must exist. The activity
 * is paused, stopped and destroyed before the @After method releases the application state.
 */
package com.sec.readershub.epub.view.toolbar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.TestEpub;
import com.sec.readershub.epub.core.EPUBController;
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

/** The viewer's toolbar switched to edit mode shows the pen toolbar with its buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.sec.readershub.ReadersHubApplication.class)
public class ViewerToolbarSwitcherTest {

    @After
    public void releaseApplicationState() throws Exception {
        TestEpub.releaseApplicationState();
    }

    @Test
    public void editModeShowsThePenToolbar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Book book = TestEpub.importBook(context, TestEpub.write(new File(context.getFilesDir(), "books"), "sample", false));
        ActivityController<EPUBViewer> activity = Robolectric.buildActivity(EPUBViewer.class,
                new EpubOpener(context).createOpenIntent(book)).setup();
        // Tasks posted with delays of up to two seconds run here, before the tree is searched for
        // the switcher.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewerToolbarSwitcher switcher = find(activity.get().getWindow().getDecorView(), ViewerToolbarSwitcher.class);

        switcher.switchToolsPanel(EPUBController.ViewerMode.EDIT_MODE);
        // Idling lets any work the panel switch posted on the main looper run before the tree is
        // searched again.
        shadowOf(Looper.getMainLooper()).idle();

        EditModeToolbarLayout toolbar = find(activity.get().getWindow().getDecorView(), EditModeToolbarLayout.class);
        assertNotNull(toolbar);
        assertNotNull(toolbar.getUndoButton());
        assertNotNull(toolbar.getRedoButton());
        // Ending the activity inside the test lets its teardown run before the @After method
        // releases shared state.
        activity.pause().stop().destroy();
    }

    /**
     * Searches depth-first, checking each parent before its children. It returns the first view of
     * the type, the root itself if that matches, or null when the tree has none. Visibility is not
     * checked.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
