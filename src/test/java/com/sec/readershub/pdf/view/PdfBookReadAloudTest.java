package com.sec.readershub.pdf.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privenex.pdf.lib.app.PDFLib;
import com.sec.readershub.ReadersHubBookShelfApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        PdfBookActivity viewer = PdfBookActivityTest.openPdf(new File(tmp.getRoot(), "Sea Stories.pdf"),
                "The whale sang at dawn", "The gulls answered at noon");
        PDFLib lib = ReflectionHelpers.getField(viewer, "mPdfLib");
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // what the read-aloud popup's "read" answer starts: the man's voice, tone 0, normal speed
        viewer.startTts(1.0f, true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lib.getCurPage());
        assertEquals("The whale sang at dawn", engine.getLastSpokenText().trim());

        // the engine says the page; when it reports the utterance done the viewer turns and reads on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (long end = System.currentTimeMillis() + 60000; lib.getCurPage() != 2 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the page's drawing on a loaded machine
        }
        assertEquals(2, lib.getCurPage());
        assertEquals("The gulls answered at noon", engine.getLastSpokenText().trim());
    }
}
