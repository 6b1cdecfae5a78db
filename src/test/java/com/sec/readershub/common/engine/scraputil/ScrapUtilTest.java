/*
 * Sets up mounted external storage with free space, imports a generated PDF and opens it in the
 * PDF viewer through the intent its opener starts. It captures the viewer's page into the
 * scrapbook temp file and checks that the file decodes as an image. The capture is then moved into
 * the test folder and saved as a scrap in a new folder. Reading the folder back shows the viewer's
 * title, and looking the scrap up by id returns the moved file's path.
 */
package com.sec.readershub.common.engine.scraputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.common.engine.dbmanager.DbCommonEngine;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.model.dbmanager.ScrapFolderVO;
import com.sec.readershub.common.model.dbmanager.ScrapVO;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.pdf.engine.PdfFormatReaderInfraTest;
import com.sec.readershub.pdf.engine.PdfOpener;
import com.sec.readershub.pdf.view.PdfBookActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

/** The PDF viewer's page is captured into the scrapbook file, and a scrap saved with it is listed in its folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ReadersHubBookShelfApplication.class)
public class ScrapUtilTest {

    /**
     * A fresh directory for each test, deleted afterwards, holds the PDF and the kept scrap image.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pageCaptureIsListedInItsScrapFolder() throws Exception {
        // the device's storage is mounted and has room (the capture needs 100 MB free)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The storage directory is registered with 100000 blocks, all counted as free and
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        File pdf = PdfFormatReaderInfraTest.makePdf(new File(tmp.getRoot(), "Sea Stories.pdf"), 2, "Jane Writer");
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        // The import gives the book the id that PdfOpener needs.
        Book book = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK);
        // Opening only records the viewer's intent, which is taken from the shadow application and
        // replayed into buildActivity.
        new PdfOpener(RuntimeEnvironment.getApplication(), book.getBookID()).openBook(pdf.getAbsolutePath());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PdfBookActivity viewer = Robolectric.buildActivity(PdfBookActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Any old capture is deleted first so only a fresh capture can decode. If no file is
        // written, decodeFile returns null and the size check throws, failing the test.
        File capture = new File(ScrapUtil.TEMP_FILE_PATH_SCRAPBOOK);
        capture.delete();
        ScrapUtil.createScrapBitmap(viewer);
        Bitmap image = BitmapFactory.decodeFile(capture.getPath());
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);

        DbCommonEngine scraps = DbCommonEngine.getInstance();
        scraps.initialize(RuntimeEnvironment.getApplication());
        ScrapFolderVO folder = new ScrapFolderVO();
        folder.setFolderName("Sea");
        folder.setFolderColor("blue");
        scraps.insertScrapFolder(folder);
        assertEquals("Sea", scraps.loadScrapFolder().get(0).getFolderName());
        // In a fresh database, the first folder inserted is assumed to get row id 1.
        int folderId = 1; // the first folder's row
        File kept = new File(tmp.getRoot(), "scrap1.jpg");
        // renameFile returns true once the capture is moved into the test folder under a new name.
        assertTrue(ScrapUtil.renameFile(capture.getPath(), kept.getPath()));
        ScrapVO scrap = new ScrapVO();
        scrap.setFolderId(folderId);
        // The title and content id come from the open viewer, not from the book.
        scrap.setTitle(viewer.getScrapContentTitle());
        scrap.setFilePath(kept.getPath());
        scrap.setContentsId((int) viewer.getScrapContentId());
        scraps.insertScrap(scrap);

        // The folder holds just this scrap. Its title is the PDF's file name without the
        // extension, and looking it up by the scrap's own id returns the moved path.
        List<ScrapVO> listed = scraps.loadScrap(folderId);
        assertEquals(1, listed.size());
        assertEquals("Sea Stories", listed.get(0).getTitle());
        assertEquals(kept.getPath(), scraps.selectScrapFilePath(listed.get(0).getId()));
    }
}
