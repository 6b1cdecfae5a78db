/*
 * Builds small comic archives on the fly, real JPEG pages in zips or a folder, runs
 * ImageFormatReader over them and checks the metadata map it returns: zip type, unpack folder,
 * cover and page count. The zip and jpeg helpers are public and static because the comic viewer
 * tests reuse them. Native graphics mode makes Bitmap.compress produce real JPEG bytes.
 */
package com.sec.readershub.comics.image.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.view.ebook.format.IFormatReader.FormatReaderException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Importing a comic archive: its pages are unpacked, the first page becomes the cover. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFormatReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call gives a 60 by 80 image filled with one colour at JPEG quality 90, so pages are
     * valid images that differ only by colour.
     */
    public static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A zip of the given entries: names, each followed by its bytes. */
    public static File zip(File file, Object... entries) throws Exception {
        // Entries alternate name and bytes, index i being the name and i+1 its content, so an odd
        // count fails on the last name; try-with-resources closes the stream, which writes the
        // zip's directory.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                out.write((byte[]) entries[i + 1]);
                out.closeEntry();
            }
        }
        return file;
    }

    /**
     * Each read uses a new reader and an empty Book, and the metadata map is taken after read has
     * run.
     */
    private Map<String, Object> read(File file) throws Exception {
        ImageFormatReader reader = new ImageFormatReader(RuntimeEnvironment.getApplication(), file.getAbsolutePath());
        reader.read(new Book(), Genre.COMIC);
        return reader.getMetadata();
    }

    @Test
    public void comicZipImportsWithItsFirstPageAsCover() throws Exception {
        // Entries are stored out of order with p002 first, so the cover check shows the reader
        // picks the first page by name, not the first entry in the archive.
        File comic = zip(new File(tmp.getRoot(), "hero.zip"),
                "p002.jpg", jpeg(Color.GREEN), "p001.jpg", jpeg(Color.RED), "p003.jpg", jpeg(Color.BLUE));

        Map<String, Object> meta = read(comic);

        assertEquals("IMAGE", meta.get("zipType"));
        String unzipPath = (String) meta.get("unzipPath");
        // All three pages are unpacked as .jpg files into the folder named by unzipPath.
        assertEquals(3, new File(unzipPath).list((dir, name) -> name.endsWith(".jpg")).length);
        assertTrue((String) meta.get("cover"), ((String) meta.get("cover")).endsWith("p001.jpg"));
    }

    @Test
    public void cutComicIsRecognisedByItsContentXml() throws Exception {
        File comic = zip(new File(tmp.getRoot(), "cut.zip"),
                "p001.jpg", jpeg(Color.RED), "content.xml", "<content/>".getBytes("UTF-8"));

        // A content.xml entry changes the zip type to IMAGECUT.
        assertEquals("IMAGECUT", read(comic).get("zipType"));
    }

    @Test
    public void folderComicCountsBothHalvesOfASplitPage() throws Exception {
        // A plain folder instead of an archive; p01a and p01b are the two halves of one page.
        File comic = tmp.newFolder("scans");
        for (String name : new String[] {"p01a.jpg", "p01b.jpg", "p02.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(comic, name))) {
                out.write(jpeg(Color.RED));
            }
        }

        // For a folder, filesize holds the page count, and both halves count, giving 3 for three
        // files.
        assertEquals(3, read(comic).get("filesize")); // a folder's page count
    }

    @Test
    public void archiveWithoutPagesIsRefused() throws Exception {
        // Only a text entry and no image pages, so read must throw FormatReaderException.
        File comic = zip(new File(tmp.getRoot(), "empty.zip"), "readme.txt", "no pages".getBytes("UTF-8"));
        try {
            read(comic);
            fail("an archive without page images was imported");
        } catch (FormatReaderException expected) {
        }
    }
}
