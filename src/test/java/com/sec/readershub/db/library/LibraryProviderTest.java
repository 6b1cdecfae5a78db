/*
 * Tests the book content provider behind Library under Robolectric. Rows go in through the
 * application's ContentResolver at LibraryImpl.CONTENT_URI_BOOKS and are then read, deleted or
 * pruned through the Library singleton, so each check crosses from the raw provider to the Library
 * API. Each test creates a real file for each row it expects to keep, because loadBooks drops rows
 * whose location is missing on disk. The last test lowers the on-disk database version before a
 * new provider is created, so the provider's upgrade path runs before the first insert.
 */
package com.sec.readershub.db.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The book database provider through the Library the application sets up. */
@RunWith(RobolectricTestRunner.class)
public class LibraryProviderTest {

    /**
     * Inserts one EPUB row holding only the columns these tests need and returns its id, which
     * ContentUris.parseId reads from the last path segment of the Uri that insert returned.
     */
    private static long insertBook(Context app, String title, String location) {
        ContentValues book = new ContentValues();
        book.put("title", title);
        book.put("location", location);
        book.put("filetype", "EPUB");
        book.put("format", "epub");
        book.put("detailGenre", "BOOK");
        Uri uri = app.getContentResolver().insert(LibraryImpl.CONTENT_URI_BOOKS, book);
        return ContentUris.parseId(uri);
    }

    @Test
    public void bookStoredThroughTheProviderIsReadBackAndDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "moby.epub");
        // The file is created empty before the insert, so the stored location exists on disk.
        new FileOutputStream(file).close();
        long id = insertBook(app, "Moby Dick", file.getPath());

        // The Library singleton reads the database the resolver just wrote, so the new row is
        // found by its id.
        Library library = Library.getInstance();
        Book book = library.getBookById(id);
        assertEquals("Moby Dick", book.getBookTitle());
        assertEquals(file.getPath(), book.getPath());

        // The raw query below expects zero rows, so deleteBook must remove the database row itself
        // and not only the Library's copy, and no other row may be in the table.
        assertTrue(library.deleteBook(book));
        assertNull(library.getBookById(id));
        Cursor c = app.getContentResolver().query(LibraryImpl.CONTENT_URI_BOOKS, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void loadingTheBooksDropsTheRowsWhoseFileIsGone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File kept = new File(app.getFilesDir(), "kept.epub");
        new FileOutputStream(kept).close();
        long keptId = insertBook(app, "Kept", kept.getPath());
        // This location is never created, so the row points at a missing file.
        long goneId = insertBook(app, "Gone", new File(app.getFilesDir(), "gone.epub").getPath());

        Library library = Library.getInstance();
        // Pruning happens in loadBooks: afterwards the row with a file must still resolve and the
        // row without one must not.
        library.loadBooks();

        assertEquals("Kept", library.getBookById(keptId).getBookTitle());
        assertNull(library.getBookById(goneId));
    }

    @Test
    public void aDatabaseOlderThanTheLastRebuildIsUpgradedAndOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Opens the provider's "ereader" database file directly and gives it an older user
        // version, so the next provider creation must upgrade it.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(app.getDatabasePath("ereader").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        old.setVersion(70);
        old.close();

        // A fresh LibraryImpl sees the lowered version when it is created; the insert and lookup
        // that follow prove the upgraded schema still takes the columns insertBook writes.
        Robolectric.buildContentProvider(LibraryImpl.class).create();

        File file = new File(app.getFilesDir(), "moby.epub");
        new FileOutputStream(file).close();
        long id = insertBook(app, "Moby Dick", file.getPath());
        assertEquals("Moby Dick", Library.getInstance().getBookById(id).getBookTitle());
    }
}
