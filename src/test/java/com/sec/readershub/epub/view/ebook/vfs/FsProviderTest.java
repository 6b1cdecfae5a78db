/*
 * Imports the sample book, gives the content provider its static context and file filter, and
 * acquires a client for the provider's authority. Files are then opened through URIs built by
 * createFileUri. Each URI carries three parts: the current reader preferences as a string, the
 * unzip folder, and a path inside that folder. Chapters come back with the reader style added and
 * media bytes come back unchanged. A folder that is not an unpacked book gives null.
 */
package com.sec.readershub.epub.view.ebook.vfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.TestEpub;
import com.sec.readershub.epub.view.ebook.reader.ProviderFileFilterImpl;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Serving the files of an opened book to the WebView through the zipfs_rh2.0 authority. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.sec.readershub.ReadersHubApplication.class)
public class FsProviderTest {


    private final Context context = RuntimeEnvironment.getApplication();
    private ContentProviderClient client;
    private Book book;
    private String pageContext;

    @Before
    public void setUp() throws Exception {
        book = TestEpub.importBook(context, TestEpub.write(new File(context.getFilesDir(), "books"), "sample", false));
        // The provider gets its context and filter through static calls, before any file is opened
        // through the client.
        FsProvider.setApplicationContext(context);
        FsProvider.registerFileFilter(new ProviderFileFilterImpl(context, false));
        // The string form of the current preference set goes into every URI built below.
        pageContext = SettingsManager.init(context).getCurrentPreferenceSet().toString();
        client = context.getContentResolver().acquireContentProviderClient(FsProvider.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        // The filter is static, so it is cleared here to keep it out of later tests in the same
        // process.
        FsProvider.registerFileFilter(null);
        client.close();
        TestEpub.releaseApplicationState();
    }

    @Test
    public void servesAChapterWithTheReaderStyleInjected() throws Exception {
        Uri uri = FsProvider.createFileUri(pageContext, book.getUnzipPath(), book.getBookContent().getSpine().get(0).uri);

        ParcelFileDescriptor fd = client.openFile(uri, "r");

        assertNotNull(fd);
        String page = TestEpub.readServed(fd, "</html>");
        assertTrue(page, page.contains(TestEpub.CHAPTER_ONE_TEXT));
        // The injected style is recognised by its name appearing in the served page text.
        assertTrue(page, page.contains("rh_theme_style"));
    }

    @Test
    public void servesMediaFilesAsTheyAre() throws Exception {
        Uri uri = FsProvider.createFileUri(pageContext, book.getUnzipPath(), "OEBPS/sound.mp3");

        ParcelFileDescriptor fd = client.openFile(uri, "r");

        // The file is read up to the last word of its fake audio content; the exact match shows
        // nothing was added to a file that is not a page.
        assertEquals("ID3 sound bytes", TestEpub.readServed(fd, "bytes"));
    }

    @Test
    public void refusesPathsOutsideAnUnpackedBook() throws Exception {
        File outside = new File(context.getFilesDir(), "plain/notes.html");
        outside.getParentFile().mkdirs();
        outside.createNewFile();
        Uri uri = FsProvider.createFileUri(pageContext, outside.getParent(), "notes.html");

        // The file does exist, so the null comes from the provider turning the folder away, not
        // from a missing file.
        assertNull(client.openFile(uri, "r"));
    }
}
