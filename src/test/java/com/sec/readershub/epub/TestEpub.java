/*
 * Builds a small EPUB archive for viewer tests and passes it through the app's library. write zips
 * the container, package document, NCX table of contents, two chapters, an audio entry and a PNG
 * cover, and can add a fixed-layout display-options file and a SMIL media overlay. importBook then
 * imports that file, registers it and makes it the current book. releaseApplicationState clears
 * the cover cache's static instance between tests, and readServed drains a served descriptor until
 * a marker text arrives or five seconds pass.
 */
package com.sec.readershub.epub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.CoverCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test data: writes a small EPUB (two chapters, a table of contents and a cover) and imports it
 * through the library the way the import task does.
 */
public final class TestEpub {

    /**
     * The title and creator are spliced into both content.opf and toc.ncx, so tests can compare
     * them with what the import reads back.
     */
    public static final String TITLE = "Test Book";
    public static final String AUTHOR = "Jane Author";
    /**
     * Chapter one's only paragraph; tests that play the page scripts hand this back as the page's
     * text.
     */
    public static final String CHAPTER_ONE_TEXT = "Whale ahead.";

    private TestEpub() {
    }

    /**
     * Shorthand for a book with no media overlay.
     */
    public static File write(File dir, String name, boolean fixedLayout) throws IOException {
        return write(dir, name, fixedLayout, false);
    }

    /** With mediaOverlay, an audio book: chapter one's paragraph is read aloud from sound.mp3 (ch1.smil). */
    public static File write(File dir, String name, boolean fixedLayout, boolean mediaOverlay) throws IOException {
        // The result of mkdirs is ignored: an existing folder is fine, and a folder that can't be
        // made makes the FileOutputStream below throw.
        dir.mkdirs();
        // The name is both the file's stem and the book's identifier in content.opf and the NCX
        // uid, so two books written with one name into one folder overwrite each other.
        File file = new File(dir, name + ".epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The mimetype entry goes first and uncompressed, as the EPUB container format
            // requires, which is why put takes a stored flag.
            put(zip, "mimetype", "application/epub+zip", true);
            // container.xml points to OEBPS/content.opf, so every href in the package below is
            // relative to OEBPS.
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>", false);
            // Only fixed-layout books get the display-options file, which sets fixed layout for
            // the platform name "*".
            if (fixedLayout) {
                put(zip, "META-INF/samsung.display-options.xml", "<?xml version=\"1.0\"?><display_options>"
                        + "<platform name=\"*\"><option name=\"fixed-layout\">true</option></platform></display_options>", false);
            }
            // The spine lists ch1 then ch2, so spine index 0 is chapter one, and the cover meta
            // names the cover-img item. With mediaOverlay the package also gains the audiobook
            // meta, the SMIL item and ch1's media-overlay attribute.
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" unique-identifier=\"id\" version=\"2.0\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:opf=\"http://www.idpf.org/2007/opf\">"
                    + "<dc:title>" + TITLE + "</dc:title><dc:creator opf:role=\"aut\">" + AUTHOR + "</dc:creator>"
                    + "<dc:language>en</dc:language><dc:identifier id=\"id\">" + name + "</dc:identifier>"
                    + "<meta name=\"cover\" content=\"cover-img\"/>" + (mediaOverlay ? "<meta name=\"audiobook\" content=\"true\"/>" : "")
                    + "</metadata><manifest>" + (mediaOverlay ? "<item id=\"ch1-smil\" href=\"ch1.smil\" media-type=\"application/smil+xml\"/>" : "")
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"cover-img\" href=\"cover.png\" media-type=\"image/png\"/>"
                    + "<item id=\"ch1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"" + (mediaOverlay ? " media-overlay=\"ch1-smil\"" : "") + "/>"
                    + "<item id=\"ch2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"sound\" href=\"sound.mp3\" media-type=\"audio/mpeg\"/>"
                    + "</manifest><spine toc=\"ncx\"><itemref idref=\"ch1\"/><itemref idref=\"ch2\"/></spine></package>", false);
            // Two navPoints, play orders 1 and 2, labelled Chapter One and Chapter Two, each
            // pointing at the start of its chapter file.
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                    + "<head><meta name=\"dtb:uid\" content=\"" + name + "\"/></head><docTitle><text>" + TITLE + "</text></docTitle><navMap>"
                    + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Chapter One</text></navLabel><content src=\"ch1.xhtml\"/></navPoint>"
                    + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"ch2.xhtml\"/></navPoint>"
                    + "</navMap></ncx>", false);
            put(zip, "OEBPS/ch1.xhtml", chapter("One", CHAPTER_ONE_TEXT), false);
            put(zip, "OEBPS/ch2.xhtml", chapter("Two", "The end."), false);
            // Written for every book, since the manifest lists sound.mp3 whether or not an overlay
            // uses it.
            put(zip, "OEBPS/sound.mp3", "ID3 sound bytes", false);
            if (mediaOverlay) {
                // The single par ties ch1.xhtml#p1 to the clip of sound.mp3 from 0s to 2s.
                put(zip, "OEBPS/ch1.smil", "<smil xmlns=\"http://www.w3.org/ns/SMIL\" version=\"3.0\"><body><seq textref=\"ch1.xhtml\">"
                        + "<par><text src=\"ch1.xhtml#p1\"/><audio src=\"sound.mp3\" clipBegin=\"0s\" clipEnd=\"2s\"/></par></seq></body></smil>", false);
            }
            // The cover is a 30 by 40 pixel bitmap filled with blue and compressed as PNG straight
            // into the open entry, so it is deflated like the text entries; the quality of 100 has
            // no effect on PNG.
            zip.putNextEntry(new ZipEntry("OEBPS/cover.png"));
            Bitmap cover = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
            cover.eraseColor(Color.BLUE);
            cover.compress(Bitmap.CompressFormat.PNG, 100, zip);
            zip.closeEntry();
        }
        // try-with-resources has closed the zip by now, so the returned file is a complete
        // archive.
        return file;
    }

    /** Imports the book as ImportTask does and makes it the library's current book. */
    public static Book importBook(Context context, File epub) throws Exception {
        // The library is reached through getInstance and set up with this context before the
        // import.
        Library library = Library.getInstance();
        library.init(context);
        // The Book is built from the file's path and then handed to addUniqueBook.
        Book book = library.importBookFromFile(epub.getPath());
        library.addUniqueBook(book);
        // A fresh device has no reading history. Book is not Serializable, so a saved history holds an
        // aborted stream, which Robolectric's sandbox cannot read back (the app's fixed path is this machine's).
        new File("/data/data/com.sec.readershub/history.hstr").delete();
        library.setCurrentBook(book);
        return book;
    }

    /**
     * The application object is created again for every test while static state stays, and the
     * cover cache may be set up only once per process: let the next test's application set it up.
     */
    public static void releaseApplicationState() throws Exception {
        // The private static field is reached by reflection and set with a null target, as it is
        // static, so the next application finds no instance and sets the cache up again.
        Field instance = CoverCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Reads a served stream to its end. The pipe FsProvider answers with is filled by a
     * background writer, so reading waits until the whole page has arrived.
     */
    public static String readServed(ParcelFileDescriptor served, String endMarker) throws Exception {
        // Closing this stream at the end also closes the descriptor the caller passed in.
        InputStream in = new FileInputStream(served.getFileDescriptor());
        StringBuilder text = new StringBuilder();
        byte[] buffer = new byte[4096];
        // The deadline is checked only between reads; once it passes, whatever text has arrived is
        // returned even without the marker.
        long deadline = System.currentTimeMillis() + 5000;
        // The whole text so far is searched each round, so a marker split across two reads is
        // still found.
        while (!text.toString().contains(endMarker) && System.currentTimeMillis() < deadline) {
            // read gives -1 at the end of the stream; with n at 0 or -1 the loop sleeps 20 ms and
            // tries again until the deadline.
            int n = in.read(buffer);
            if (n > 0) {
                text.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            } else {
                Thread.sleep(20);
            }
        }
        in.close();
        return text.toString();
    }

    /**
     * Each chapter is one XHTML page with a fixed 600 by 800 viewport and one paragraph holding
     * the given text; the title appears only in the head.
     */
    private static String chapter(String title, String text) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title
                + "</title><meta name=\"viewport\" content=\"width=600, height=800\"/></head><body><p>" + text
                + "</p></body></html>";
    }

    /**
     * A stored entry needs its size and CRC before putNextEntry, because ZipOutputStream writes
     * them into the local header; deflated entries work them out as they are written.
     */
    private static void put(ZipOutputStream zip, String name, String text, boolean stored) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ZipEntry entry = new ZipEntry(name);
        if (stored) {
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
        }
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }
}
