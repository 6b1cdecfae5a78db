/*
 * Checks what importing an EPUB records: the title, author and cover in the metadata, the layout
 * type, the spine order, the table-of-contents labels and the unpacked files. The books are ones
 * that TestEpub writes into the app's files folder. A separate test sends a hand-built NCX
 * straight to getNavMapChunk, to check a multibyte letter that is split across two buffered reads.
 * Shared application state is released after each test.
 */
package com.sec.readershub.epub.view.ebook.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.TestEpub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Parsing an EPUB for the library: what the import stores about the book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.sec.readershub.ReadersHubApplication.class)
public class EPubFormatReaderTest {

    /**
     * Runs after every test, pass or fail, so that the next test's import starts from released
     * application state.
     */
    @After
    public void releaseApplicationState() throws Exception {
        TestEpub.releaseApplicationState();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void importReadsTitleAuthorCoverSpineAndContents() throws Exception {
        // The last argument false writes the reflowable sample; the fixed-layout test passes true
        // to the same helper.
        File epub = TestEpub.write(new File(context.getFilesDir(), "books"), "sample", false);

        Book book = TestEpub.importBook(context, epub);

        assertEquals(TestEpub.TITLE, book.getTitle());
        assertEquals(TestEpub.AUTHOR, book.getMetadata().get("author"));
        // The cover is stored as a path from the top of the book, not as a path in the app's file
        // system.
        assertEquals("/OEBPS/cover.png", book.getMetadata().get("cover"));
        assertEquals(Book.LayoutType.FLOAT, book.getLayoutType());
        // Spine entries are checked in order but only by suffix, because the uri may carry a
        // prefix that the test does not fix.
        List<BookContent.SpineElement> spine = book.getBookContent().getSpine();
        assertEquals(2, spine.size());
        assertTrue(spine.get(0).uri, spine.get(0).uri.endsWith("ch1.xhtml"));
        assertTrue(spine.get(1).uri, spine.get(1).uri.endsWith("ch2.xhtml"));
        List<BookContent.NavPoint> toc = book.getBookContent().getRootPoint().children;
        assertEquals("Chapter One", toc.get(0).label);
        assertEquals("Chapter Two", toc.get(1).label);
        // Importing also unpacks the archive, so the chapter must exist as a real file under the
        // unzip path.
        assertTrue(new File(book.getUnzipPath(), "OEBPS/ch1.xhtml").isFile());
    }

    @Test
    public void tableOfContentsLabelKeepsALetterThatSpansTwoReads() throws Exception {
        // the "é" of the label takes the 4096th and 4097th bytes of the NCX, which is read 4096 bytes at a time
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx><navMap><navPoint><navLabel><text>";
        // The head is 77 ASCII bytes, so 4095 - 77 = 4018 letters 'a' fill bytes 0 to 4094. The
        // two bytes of 'é' then fall at offsets 4095 and 4096, one on each side of the first
        // 4096-byte read.
        String label = String.format("%" + (4095 - head.length()) + "s", "").replace(' ', 'a') + "é";
        String ncx = head + label + "</text></navLabel></navPoint></navMap></ncx>";

        String read = new EPubFormatReader(context, "book.epub")
                .getNavMapChunk(new ByteArrayInputStream(ncx.getBytes(StandardCharsets.UTF_8)));

        // The whole label has to come back intact; a letter broken across the two reads would make
        // this match fail.
        assertTrue(read.contains("<text>" + label + "</text>"));
    }

    @Test
    public void displayOptionsMarkTheBookAsFixedLayout() throws Exception {
        // Only the true flag differs from the reflowable import above.
        File epub = TestEpub.write(new File(context.getFilesDir(), "books"), "fixed", true);

        Book book = TestEpub.importBook(context, epub);

        // The display options that the flag adds are the only difference, so they alone move the
        // layout from FLOAT to SAMSUNG_FIX.
        assertEquals(Book.LayoutType.SAMSUNG_FIX, book.getLayoutType());
    }
}
