/*
 * Makes two checks on capture blocking. First, the comic viewer, opened on an imported two-page
 * zip, must set FLAG_SECURE on its window and finish when a media-eject broadcast arrives. Second,
 * the black list kept in the common database must be replaced by the list the store server
 * provides. The viewer test initialises the library and imports the comic before building the
 * activity, because the intent carries the book id and path. The black list test polls the
 * database because the download completes only after the constructor returns.
 */
package com.sec.readershub.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.comics.image.engine.ImageFormatReaderTest;
import com.sec.readershub.comics.imagecut.view.ComicViewActivity;
import com.sec.readershub.common.engine.captureblocker.BlackListDownManager;
import com.sec.readershub.common.engine.dbmanager.DbCommonEngine;
import com.sec.readershub.common.model.dbmanager.BlackListVO;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.host.server.StoreServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The comic viewer keeps its pages out of screenshots and closes when the storage card is ejected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ReadersHubBookShelfApplication.class)
public class CaptureBlockerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pagesAreSecureAndCardEjectClosesTheViewer() throws Exception {
        File comic = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "secret.zip"),
                "p001.jpg", ImageFormatReaderTest.jpeg(Color.RED), "p002.jpg", ImageFormatReaderTest.jpeg(Color.BLUE));
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book book = library.importBookFromFile(comic.getAbsolutePath(), Genre.COMIC);
        assertNotNull(book);
        // Set before the activity is built, so the viewer starts with the simple page-turning
        // effect.
        SettingsManager.init(RuntimeEnvironment.getApplication()).setPageTurningEffect(SettingsManager.TurnEffect.SIMPLE);

        // The intent names the whole zip as plain content (isCutContent false) along with the book
        // id from the import.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicViewActivity.class)
                .putExtra("isCutContent", false).putExtra("BOOK_ID", book.getBookID())
                .putExtra("comicPath", comic.getAbsolutePath());
        ComicViewActivity activity = Robolectric.buildActivity(ComicViewActivity.class, intent).setup().get();
        // Idling runs the work posted during setup before the window flags are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The mask tests only the secure bit, whatever other flags the window carries.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertFalse(activity.isFinishing());

        // The eject is broadcast from the activity itself; idling delivers it to the viewer's
        // receiver, which must finish the activity.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///storage/extSdCard")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedBlackListFollowsTheStoreList() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        DbCommonEngine db = DbCommonEngine.getInstance();
        db.initialize(RuntimeEnvironment.getApplication());
        // A stale entry is stored first so the test can show the download removes packages the
        // store no longer lists.
        BlackListVO old = new BlackListVO();
        old.setPackageName("com.example.oldcapture");
        db.insertBlackList(old);

        // the store lists com.example.screencapture only
        new BlackListDownManager(RuntimeEnvironment.getApplication());
        // Constructing the manager is enough to start the download; nothing else is called on it.
        List<String> names = new ArrayList<String>();
        // Polls for up to 30 seconds. Each round idles the main looper, sleeps 20 ms and reloads
        // the names, and it stops as soon as the expected package is present.
        long end = System.currentTimeMillis() + 30000;
        while (!names.contains("com.example.screencapture") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            names.clear();
            for (BlackListVO vo : db.loadBlackList()) {
                names.add(vo.getPackageName());
            }
        }
        // Comparing the whole list as a string proves that the new name arrived and that the old
        // entry and any duplicate are gone.
        assertEquals("[com.example.screencapture]", names.toString());
    }
}
