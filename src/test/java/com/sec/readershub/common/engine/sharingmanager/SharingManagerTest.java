/*
 * Checks where each choice in the sharing manager's dialog sends the user, using a bare activity
 * as host. Each test builds a one-page comic zip in a temporary folder and imports it through the
 * shared Library singleton. It then calls StartSharing, takes the grid from the most recently
 * shown alert dialog and clicks a position. The intent of the activity that click starts is what
 * gets checked. The library must be initialised before the import, and sharing must start before
 * the dialog lookup, because the dialog is found only as the latest one shown.
 */
package com.sec.readershub.common.engine.sharingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;

import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.comics.image.engine.ImageFormatReaderTest;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.view.share.SharingActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Sharing a passage offers email and the two social networks; email composes a mail with the book and passage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubBookShelfApplication.class)
public class SharingManagerTest {

    /**
     * Each test gets a fresh directory, so the zip written under the same name in both tests
     * cannot collide, and it is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void passageGoesToEmailOrToTheSocialNetworkScreen() throws Exception {
        File comic = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "Night Sky.zip"),
                "p001.jpg", ImageFormatReaderTest.jpeg(Color.BLACK));
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book book = library.importBookFromFile(comic.getAbsolutePath(), Genre.COMIC);
        // The title is read back from the stored record rather than taken from the file name, so
        // the mail check follows whatever title the import produced.
        String title = library.getBookById(book.getBookID()).getTitle();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The passage, the mode value 0 (checked later as the "mode" extra) and the book id are
        // passed; the dialog opens as a side effect.
        SharingManager.GetInstance(activity).StartSharing("stars at dawn", 0, book.getBookID());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        GridView choices = (GridView) shadowOf(dialog).getView();
        // Exactly three entries; a new or removed entry would shift the positions clicked below.
        assertEquals(3, choices.getAdapter().getCount());

        // Position 0 is clicked for the email entry and position 2 further down for the social
        // network screen.
        choices.performItemClick(null, 0, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.email.activity.MessageCompose", mail.getComponent().getClassName());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(title));
        // The passage must appear wrapped in double quotes in the mail body, while the social
        // screen below receives it without quotes.
        assertTrue(text, text.contains("\"stars at dawn\""));

        // Sharing starts again because the first click already used up the dialog; the second
        // dialog is again found as the latest one.
        SharingManager.GetInstance(activity).StartSharing("stars at dawn", 0, book.getBookID());
        choices = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        choices.performItemClick(null, 2, 2);
        Intent sns = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), sns.getComponent().getClassName());
        // The mode given to StartSharing (0) must arrive unchanged, and the passage comes through
        // as "selectedText".
        assertEquals(0, sns.getIntExtra("mode", -1));
        assertEquals("stars at dawn", sns.getStringExtra("selectedText"));
    }

    @Test
    public void badgeIsSharedAsItsSavedImage() throws Exception {
        File comic = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "Night Sky.zip"),
                "p001.jpg", ImageFormatReaderTest.jpeg(Color.BLACK));
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book book = library.importBookFromFile(comic.getAbsolutePath(), Genre.COMIC);
        // The badge overload takes no book id, so the book is made current before sharing.
        library.setCurrentBook(library.getBookById(book.getBookID()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap badge = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // This overload passes a 40 by 40 bitmap and mode 2 instead of a book id; the test only
        // follows where the bitmap ends up.
        SharingManager.GetInstance(activity).StartSharing("ten books read", 2, badge, 1, 10, "top", "center", "bottom");

        GridView choices = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        choices.performItemClick(null, 2, 2);
        Intent sns = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), sns.getComponent().getClassName());
        // The bitmap must be written as Badge.jpg in the app's files directory before the social
        // screen starts. A non-zero length shows it was written and not merely created, and its
        // absolute path must travel as the "coverfilepath" extra.
        File saved = new File(activity.getFilesDir(), "Badge.jpg");
        assertTrue(saved.length() > 0);
        assertEquals(saved.getAbsolutePath(), sns.getStringExtra("coverfilepath"));
    }
}
