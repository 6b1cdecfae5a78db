/*
 * Builds a small PDF with PDFBox and checks what PdfFormatReaderInfra reports after reading it as
 * a book. The document sets only an Author entry and no title, so the expected title matches the
 * file name without its extension. The page count and a non-empty cover file come from reading the
 * pages.
 */
package com.sec.readershub.pdf.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.db.library.Book;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Map;

/** Importing a PDF: title, author and page count come from the document, the cover from page 1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfFormatReaderInfraTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Adds the given number of blank A6 pages, saves them to the given file and returns that same
     * file; the viewer tests reuse it. Try-with-resources closes the document after the save.
     */
    public static File makePdf(File file, int pages, String author) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                doc.addPage(new PDPage(PDRectangle.A6));
            }
            doc.getDocumentInformation().setAuthor(author);
            doc.save(file);
        }
        return file;
    }

    @Test
    public void pdfImportsWithAuthorPageCountAndCover() throws Exception {
        File pdf = makePdf(new File(tmp.getRoot(), "Sea Stories.pdf"), 4, "Jane Writer");
        PdfFormatReaderInfra reader = new PdfFormatReaderInfra(RuntimeEnvironment.getApplication(), pdf.getAbsolutePath());

        // read has to run before getMetadata, which then holds the values checked below.
        reader.read(new Book(), Genre.BOOK);
        Map<String, Object> meta = reader.getMetadata();

        assertEquals("Sea Stories", meta.get("title"));
        assertEquals("Jane Writer", meta.get("author"));
        assertEquals(4, ((Number) meta.get("page_count")).intValue());
        assertTrue(new File((String) meta.get("cover_bookshelf")).length() > 0);
    }
}
