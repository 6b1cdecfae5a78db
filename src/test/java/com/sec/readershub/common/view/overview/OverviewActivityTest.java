/*
 * Runs the book information screen in Robolectric against the shared Library. One case imports a
 * two-image comic zip and checks that the title and file type views match the stored book and that
 * the size view is filled. The other case opens the screen with an id no import made and checks
 * that it stays open with an empty title. Both cases init the Library singleton before building
 * the activity, which reads the book from the BOOK_ID extra.
 */
package com.sec.readershub.common.view.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.comics.image.engine.ImageFormatReaderTest;
import com.sec.readershub.common.model.ContentsEnums.Genre;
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

import java.io.File;

/** The information page shows the title and file data the library holds for a book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubBookShelfApplication.class)
public class OverviewActivityTest {

    /**
     * Holds the generated zip for the length of one run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheBookOfTheLibrary() throws Exception {
        // The zip helper and its JPEG encoder come from ImageFormatReaderTest; here they produce
        // two solid-colour pages, red and green.
        File comic = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "hero.zip"),
                "p001.jpg", ImageFormatReaderTest.jpeg(Color.RED), "p002.jpg", ImageFormatReaderTest.jpeg(Color.GREEN));
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        // Importing with Genre.COMIC returns the new Book, or null, which the next assert rejects.
        Book book = library.importBookFromFile(comic.getAbsolutePath(), Genre.COMIC);
        assertNotNull(book);

        // LIBRARY set to true opens the screen for a book that is held in the library.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverviewActivity.class)
                .putExtra("BOOK_ID", book.getBookID()).putExtra("LIBRARY", true);
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        // The expected values come from the stored row, so a title derived at import time is
        // compared as saved, not as guessed from the file name.
        Book stored = library.getBookById(book.getBookID());
        assertEquals(stored.getTitle(), ((TextView) activity.findViewById(R.id.moremenu_title)).getText().toString());
        assertEquals(stored.getFiletype().toString(),
                ((TextView) activity.findViewById(R.id.overview_text_file_type)).getText().toString());
        // Guards the equality above: two empty strings would pass it without showing anything.
        assertFalse(stored.getTitle().isEmpty());
        assertFalse(((TextView) activity.findViewById(R.id.overview_text_file_size)).getText().toString().isEmpty());
    }

    /**
     * Checks that an unknown book id leaves the page open and blank instead of finishing it.
     */
    @Test
    public void aBookGoneFromTheLibraryLeavesTheEmptyPage() throws Exception {
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverviewActivity.class)
                .putExtra("BOOK_ID", 4711L).putExtra("LIBRARY", true);
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        assertEquals("", ((TextView) activity.findViewById(R.id.moremenu_title)).getText().toString());
    }
}
