package com.sec.readershub.pdf.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.privenex.pdf.lib.app.PDFLib;
import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.pdf.engine.PdfOpener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Read-aloud in the PDF viewer hands the page's text to the speech engine and turns to the next page when done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ReadersHubBookShelfApplication.class)
public class PdfBookReadAloudTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readAloudReadsThePageAndTurnsToTheNext() throws Exception {
        File pdf = new File(tmp.getRoot(), "Sea Stories.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (String text : new String[] {"The whale sang at dawn", "The gulls answered at noon"}) {
                PDPage page = new PDPage(PDRectangle.A6);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    cs.newLineAtOffset(20, 200);
                    cs.showText(text);
                    cs.endText();
                }
            }
            doc.save(pdf);
        }
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book book = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK);
        new PdfOpener(RuntimeEnvironment.getApplication(), book.getBookID()).openBook(pdf.getAbsolutePath());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PdfBookActivity viewer = Robolectric.buildActivity(PdfBookActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PDFLib lib = ReflectionHelpers.getField(viewer, "mPdfLib");
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // what the read-aloud popup's "read" answer starts: the man's voice, tone 0, normal speed
        viewer.startTts(1.0f, true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lib.getCurPage());
        assertEquals("The whale sang at dawn", engine.getLastSpokenText().trim());

        // the engine says the page; when it reports the utterance done the viewer turns and reads on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, lib.getCurPage());
        assertEquals("The gulls answered at noon", engine.getLastSpokenText().trim());
    }
}
