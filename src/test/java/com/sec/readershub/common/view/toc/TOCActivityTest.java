/*
 * Runs the table-of-contents screen in Robolectric for a book set as the Library's current book,
 * with no intent extras. The first case imports a six-page PDF, inserts three TocVO rows in order
 * and checks the count, the title and the page range of the middle row. The second case clears the
 * book's file type and expects the empty view. Each case calls setCurrentBook before building the
 * activity, because the screen reads the book from the Library.
 */
package com.sec.readershub.common.view.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.model.dbmanager.TocVO;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The table of contents lists the chapters the library holds for the open book, with their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubBookShelfApplication.class)
public class TOCActivityTest {

    /**
     * Holds the generated PDFs for one run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheChaptersOfTheOpenBook() throws Exception {
        File pdf = new File(tmp.getRoot(), "Atlas.pdf");
        try (PDDocument doc = new PDDocument()) {
            // Six pages cover every start page the chapters name, the last being 4.
            for (int i = 0; i < 6; i++) {
                doc.addPage(new PDPage(PDRectangle.A6));
            }
            doc.save(pdf);
        }
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book imported = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK);
        assertNotNull(imported);
        Book book = library.getBookById(imported.getBookID());
        // Start pages are strings, and "4.0" checks that a decimal form is also accepted as a
        // page.
        String[][] chapters = {{"Oceans", "0"}, {"Mountains", "2"}, {"Deserts", "4.0"}};
        for (int i = 0; i < chapters.length; i++) {
            TocVO toc = new TocVO();
            // TocVO keys chapters by an int contents id, so the long book id is narrowed here.
            toc.setContentsId((int) book.getBookID());
            // The sequence gives the order of the rows, here 0, 1 and 2 in array order.
            toc.setSequence(i);
            toc.setTitle(chapters[i][0]);
            toc.setStartPage(chapters[i][1]);
            library.insertToc(toc);
        }
        library.setCurrentBook(book);

        TOCActivity activity = Robolectric.buildActivity(TOCActivity.class).setup().get();

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Three rows, one for each inserted chapter.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mountains", ((TextView) row.findViewById(R.id.tv_toc_title)).getText().toString());
        // "Mountains" starts at "2" and the next chapter at "4.0"; the row is expected to read
        // 3-4, one past its own start up to the next start.
        assertEquals("3-4", ((TextView) row.findViewById(R.id.tv_toc_page_num)).getText().toString());
    }

    @Test
    public void opensEmptyForABookWithoutAFileType() throws Exception {
        File pdf = new File(tmp.getRoot(), "Atlas.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(PDRectangle.A6));
            doc.save(pdf);
        }
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        // The import result is not null-checked here; the book is read back by its id.
        Book book = library.getBookById(library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK).getBookID());
        // setFiletype changes the in-memory book only, and the activity reads that same object
        // through setCurrentBook.
        book.setFiletype(null); // as a library row with no file type is read
        library.setCurrentBook(book);

        TOCActivity activity = Robolectric.buildActivity(TOCActivity.class).setup().get();

        // With no file type the screen shows its empty layout instead of a list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_toc_empty).getVisibility());
    }
}
