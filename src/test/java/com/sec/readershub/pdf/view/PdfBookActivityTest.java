package com.sec.readershub.pdf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.privenex.pdf.lib.app.PDFLib;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.PhoneLibrary;
import com.sec.readershub.pdf.engine.PdfFormatReaderInfraTest;
import com.sec.readershub.pdf.engine.PdfOpener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** A PDF from the library opens through PdfOpener in the PDF viewer with all its pages and turns a page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CommonApplication.class)
public class PdfBookActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pdfOpensThroughPdfOpenerWithItsPages() throws Exception {
        File pdf = PdfFormatReaderInfraTest.makePdf(new File(tmp.getRoot(), "Sea Stories.pdf"), 4, "Jane Writer");
        // what the bookshelf application sets up at start
        Library.setLibrary(new PhoneLibrary());
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book book = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK);
        assertNotNull(book);

        new PdfOpener(RuntimeEnvironment.getApplication(), book.getBookID()).openBook(pdf.getAbsolutePath());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PdfBookActivity.class.getName(), started.getComponent().getClassName());

        PdfBookActivity activity = Robolectric.buildActivity(PdfBookActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        PDFLib lib = ReflectionHelpers.getField(activity, "mPdfLib");
        assertTrue(lib.isOpened());
        assertEquals(4, lib.getTotalPages());
        assertEquals(1, lib.getCurPage());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lib.getCurPage());
    }
}
