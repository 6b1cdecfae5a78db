/*
 * Calls BookLauncher.launch with hand-built Book records and checks which activity, if any, is
 * started: an image zip goes to ComicViewActivity with its path, while a missing file or an
 * expired rental starts nothing and makes launch return false. One test starts
 * BookLauncherActivity directly with a path outside the content folders and expects it to finish
 * with the invalid-content toast.
 */
package com.sec.readershub.bookshelf.common.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sec.readershub.R;
import com.sec.readershub.bookshelf.common.activity.BookLauncherActivity;
import com.sec.readershub.comics.imagecut.view.ComicViewActivity;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.db.library.Book;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Opening a book hands it to the viewer of its format. */
@RunWith(RobolectricTestRunner.class)
public class BookLauncherTest {

    /**
     * Only id, path, file type and zip type are filled in; no test checks the id value.
     */
    private static Book book(File file, String filetype, String zipType) {
        Book book = new Book();
        book.setBookID(7);
        book.setPath(file.getPath());
        book.setFiletype(filetype);
        book.setZipType(zipType);
        return book;
    }

    @Test
    public void imageArchiveOpensInTheComicViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "comic.zip");
        // An empty file is enough for launch here; it has to exist, but its content is not
        // checked.
        new FileOutputStream(file).close();

        assertTrue(BookLauncher.launch(app, book(file, "ZIP", "IMAGE"), null, null, null, false));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ComicViewActivity.class.getName(), started.getComponent().getClassName());
        // The viewer receives the book's file path in the comicPath extra.
        assertEquals(file.getPath(), started.getStringExtra("comicPath"));
    }

    @Test
    public void bookWhoseFileIsMissingOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The file is never created, so launch returns false and no intent is queued.
        File missing = new File(app.getFilesDir(), "missing.zip");

        assertFalse(BookLauncher.launch(app, book(missing, "ZIP", "IMAGE"), null, null, null, false));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fileOutsideTheContentFoldersWithoutContentTypeIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // Device id and login email are set before the activity starts; the refusal asserted below
        // is the invalid-content one.
        DrmUtil.setEvergladesDeviceId("device-1");
        DrmUtil.mLoginEmail = "reader@example.com";
        // The path lies in a Download folder under the private files directory and the intent
        // carries no content type; the file need not exist.
        Intent intent = new Intent(app, BookLauncherActivity.class)
                .putExtra("path", new File(app.getFilesDir(), "Download/notes.epub").getPath());

        BookLauncherActivity activity = Robolectric.buildActivity(BookLauncherActivity.class, intent).setup().get();

        // The activity finishes itself during setup, shows the invalid-content message and starts
        // no viewer.
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.st_msg_is_not_a_vaild_content), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rentalPastItsEndDateOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "rented.zip");
        new FileOutputStream(file).close();
        Book rented = book(file, "ZIP", "IMAGE");
        // An end date long past makes the rental expired, so launch refuses it even though the
        // file exists.
        rented.setEndDrmDate("2001-01-01 10:00:00");

        assertFalse(BookLauncher.launch(app, rented, null, null, null, false));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
