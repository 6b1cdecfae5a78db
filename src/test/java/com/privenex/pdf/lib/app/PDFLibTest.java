/*
 * Builds a three-page A6 PDF with PDFBox, opens it through PDFLib into a RenderView hosted in a
 * Robolectric activity, and drives the main looper so that callbacks arrive. The first test
 * checks, in order, the callback log, metadata and page text, pixels of a rendered page and of the
 * drawn view, search, and page navigation including a page beyond the last. The second test checks
 * how Annotation turns rectangles and int paths into float arrays and page rectangles. Native
 * graphics mode is on so that bitmap pixels hold real rendered colours.
 */
package com.privenex.pdf.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** A PDF opens through PDFLib (its native engine played by the host) and pages through. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFLibTest {

    /**
     * A fresh folder per test, deleted afterwards, holds the generated PDF.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Three A6 pages; page 1 has a black square at the top left (0..50 pt) and its title text. */
    private File makePdf() throws Exception {
        File file = tmp.newFile("three.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= 3; i++) {
                PDPage page = new PDPage(PDRectangle.A6);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    if (i == 1) {
                        cs.setNonStrokingColor(0f, 0f, 0f);
                        // PDF coordinates start at the bottom left, so a y of height minus 50 puts
                        // the 50-point square in the top-left corner.
                        cs.addRect(0, PDRectangle.A6.getHeight() - 50, 50, 50);
                        cs.fill();
                    }
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
                    // Every page gets the same "Chapter N lighthouse" line, so each page contains
                    // the search word.
                    cs.newLineAtOffset(60, 200);
                    cs.showText("Chapter " + i + " lighthouse");
                    cs.endText();
                }
            }
            // Set so that PROP_AUTHOR can be read back from the document information.
            doc.getDocumentInformation().setAuthor("Test Author");
            doc.save(file);
        }
        return file;
    }

    @Test
    public void pdfOpensShowsFirstPageAndPagesThrough() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RenderView view = new RenderView(activity, null);
        activity.setContentView(view);
        Events events = new Events();
        PDFLib lib = new PDFLib();

        // Opening reports back through events; the idle below lets the posted callbacks run before
        // anything is asserted.
        lib.openDocument(events, new RandomAccessFile(makePdf(), "r"), null, view, 1, 10);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(lib.isOpened());
        assertEquals(3, lib.getTotalPages());
        // the opening page loading and loaded (again as the view's surface is made and sized)
        assertEquals("[open 0, event 1 page 1, event 2 page 1]", events.log.subList(0, 3).toString());
        assertEquals("Test Author", lib.getPropString(PDFLib.PROP_AUTHOR));
        assertTrue(lib.getText(1).contains("Chapter 1 lighthouse"));

        // First page: the square is black, the rest of the page white.
        int w = lib.getPageWidthFromEngine(1);
        int h = lib.getPageHeightFromEngine(1);
        // A6 is about 297.6 points wide, and the engine is expected to report 298.
        assertEquals(298, w);
        Bitmap page = lib.getBitmap(1, w, h);
        // ORing in full alpha compares only the RGB part; (25, 25) lies inside the square, while
        // (150, 100) lies right of it and above the text line.
        assertEquals(Color.BLACK, page.getPixel(25, 25) | 0xff000000);
        assertEquals(Color.WHITE, page.getPixel(150, 100) | 0xff000000);

        // The view shows it: draw the view as the screen does.
        view.layout(0, 0, 320, 470);
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // Over 100 pixels with RGB exactly 0 shows page content reached the screen bitmap.
        assertTrue(countDark(screen) > 100);

        // Although all three pages hold the word, exactly one hit, on page 2, is expected with 2
        // passed.
        Vector<PDFLib.SearchResult> found = lib.search("lighthouse", 2, 4000);
        assertEquals(1, found.size());
        assertEquals(2, found.get(0).getPageNum());

        // Cleared so the log below holds only the events caused by goToPage.
        events.log.clear();
        lib.goToPage(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lib.getCurPage());
        assertEquals("[event 1 page 2, event 2 page 2]", events.log.toString());
        // The document has three pages, so asking for page 4 leaves the current page at 2 and logs
        // an event of type 4 for page 2.
        lib.goToPage(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lib.getCurPage());
        assertTrue(events.log.contains("event 4 page 2"));

        lib.closeDocument();
        assertTrue(!lib.isOpened());
    }

    @Test
    public void annotationPathsReadAsFloatArrays() {
        PDFLib lib = new PDFLib();
        Vector<Rect> rects = new Vector<Rect>();
        rects.add(new Rect(10, 20, 30, 40));
        // Index 2 of the first float array holds the rectangle's right edge, 30.
        float[] corners = lib.new Annotation(1, rects, 0L, 1, 2, 0, 0, "").getPaths().get(0);
        assertEquals(30f, corners[2], 0f);

        Vector<int[]> paths = new Vector<int[]>();
        paths.add(new int[] {5, 6, 7, 8});
        paths.add(new int[] {50, 60, 70, 80});
        // Each int path keeps its values as floats and also yields a Rect built from its four
        // numbers, in the order added.
        PDFLib.Annotation pen = lib.new Annotation(1, paths, 0L, 1, 5, 0, 1, "");
        assertEquals(8f, pen.getPaths().get(0)[3], 0f);
        assertEquals(new Rect(5, 6, 7, 8), pen.getPageRects().get(0));
        assertEquals(new Rect(50, 60, 70, 80), pen.getPageRects().get(1));
    }

    /**
     * Counts pixels whose RGB bits are all zero, ignoring alpha.
     */
    private static int countDark(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if ((b.getPixel(x, y) & 0xffffff) == 0) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Logs only the open and page events as strings for comparison; every other callback does
     * nothing or returns null or false.
     */
    private static class Events implements PDFLib.Callback {
        final List<String> log = new ArrayList<String>();

        @Override public void onOpenDocument(int ret) { log.add("open " + ret); }
        @Override public void onPageEvent(int type, int page) { log.add("event " + type + " page " + page); }
        @Override public void onRenderedPage(int page) { }
        @Override public void onTextSelected(int page, Vector<Rect> rects, String text) { }
        @Override public void onPenCompleted(int type, Object obj, String status) { }
        @Override public void onTextSelected(Vector<PDFLib.SelectedTextInfo> infos) { }
        @Override public void onTextUnselected() { }
        @Override public void onUpdatedAnnotation(PDFLib.Annotation annotation) { }
        @Override public void onSearchCompleted() { }
        @Override public void onAnnotationClicked(Vector<PDFLib.Annotation> annotations) { }
        @Override public void onAnnotationLongClicked(Vector<PDFLib.Annotation> annotations) { }
        @Override public void onGotoURI(String uri) { }
        @Override public Vector<PDFLib.Annotation> getAnnotations(int page) { return null; }
        @Override public boolean onDrawAnnotation(PDFLib.Annotation annotation, Canvas canvas) { return false; }
        @Override public boolean onDrawTextDecoration(PDFLib.Annotation annotation, Canvas canvas, Rect rect) { return false; }
        @Override public Bitmap getDecodedBitmap(byte[] data, int dataLen, byte[] mask, int maskLen, int width,
                int height, int bitsPerPixel, int colorComp) { return null; }
    }
}
