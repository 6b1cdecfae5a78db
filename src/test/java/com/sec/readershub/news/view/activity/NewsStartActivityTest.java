/*
 * Imports a newspaper zip through DbNewsEngine into a PhoneLibrary, then starts NewsStartActivity
 * with the issue's id. It checks which viewer the activity launches, by reading the launched
 * intent from the application's shadow and building that viewer from it. Other tests drive the
 * activity's handlers directly, through its fields and reflection, to deliver a finished download
 * or a late server reply. Each test sets up the library and engine singletons afresh, library
 * first, before the import.
 */
package com.sec.readershub.news.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;

import com.privenex.pdf.lib.app.PDFLib;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.comics.image.engine.ImageFormatReaderTest;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.PhoneLibrary;
import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub.news.engine.NewsFormatReaderTest;
import com.sec.readershub.news.engine.NewsUtil;
import com.sec.readershub.news.model.Download;
import com.sec.readershub.pdf.engine.PdfFormatReaderInfraTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * A newspaper issue without page PDFs opens from NewsStartActivity in the article-list view on its first section; one
 * with a PDF per page opens in the page view, which turns to the next page's file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CommonApplication.class)
public class NewsStartActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void issueOpensInTheArticleList() throws Exception {
        File zip = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "DT0120261215.zip"),
                "news_list_info.xml", NewsFormatReaderTest.LIST.getBytes("UTF-8"),
                "frontview.jpg", ImageFormatReaderTest.jpeg(Color.GRAY));
        Library.setLibrary(new PhoneLibrary());
        Library.getInstance().init(RuntimeEnvironment.getApplication());
        DbNewsEngine engine = DbNewsEngine.getInstance();
        engine.initialize(RuntimeEnvironment.getApplication());
        NewsVO news = engine.importNewsFromFile(zip.getAbsolutePath(), Genre.NEWS);
        assertNotNull(news);

        // ContentID must be a long, so the int id is cast; the import returned the stored NewsVO
        // that carries it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsStartActivity.class)
                .putExtra("ContentID", (long) news.getId()).putExtra("contentType", "News");
        Robolectric.buildActivity(NewsStartActivity.class, intent).setup();
        // The viewer launch is read right after setup, so NewsStartActivity starts it during setup
        // itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsIReaderViewActivity.class.getName(), started.getComponent().getClassName());

        NewsIReaderViewActivity reader = Robolectric.buildActivity(NewsIReaderViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reader.isFinishing());
        // Shows "Politics", the first CATEGORY in LIST, so the article list opens on that section.
        assertEquals("Politics", ((Button) reader.findViewById(R.id.ireader_section_btn)).getText().toString());
    }

    /**
     * The timeout, 120000 ms or two minutes, bounds the native PDF work this test triggers.
     */
    @Test(timeout = 120000)
    public void issueWithPagePdfsTurnsToTheNextPage() throws Exception {
        // Page list named by the issue date, which NEWS_DATE and the archive name also carry. It
        // lists two pages whose IMG_URL values name PDFs stored under pdf/.
        String pages = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESULT><NEWS_DATE>20261215</NEWS_DATE>"
                + "<TOTAL_PAGE>2</TOTAL_PAGE><START_PRD_LIST>"
                + "<START_ITEM><IMG_URL>p1.pdf</IMG_URL><PAGE_NAME>Politics</PAGE_NAME></START_ITEM>"
                + "<START_ITEM><IMG_URL>p2.pdf</IMG_URL><PAGE_NAME>Sports</PAGE_NAME></START_ITEM>"
                + "</START_PRD_LIST></RESULT>";
        File zip = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "DT0120261215.zip"),
                "news_list_info.xml", NewsFormatReaderTest.LIST.getBytes("UTF-8"),
                "frontview.jpg", ImageFormatReaderTest.jpeg(Color.GRAY), "20261215.xml", pages.getBytes("UTF-8"),
                "pdf/p1.pdf", Files.readAllBytes(PdfFormatReaderInfraTest.makePdf(tmp.newFile("p1.pdf"), 1, "").toPath()),
                "pdf/p2.pdf", Files.readAllBytes(PdfFormatReaderInfraTest.makePdf(tmp.newFile("p2.pdf"), 2, "").toPath()));
        Library.setLibrary(new PhoneLibrary());
        Library.getInstance().init(RuntimeEnvironment.getApplication());
        DbNewsEngine engine = DbNewsEngine.getInstance();
        engine.initialize(RuntimeEnvironment.getApplication());
        NewsVO news = engine.importNewsFromFile(zip.getAbsolutePath(), Genre.NEWS);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsStartActivity.class)
                .putExtra("ContentID", (long) news.getId()).putExtra("contentType", "News");
        Robolectric.buildActivity(NewsStartActivity.class, intent).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With page PDFs present, the start screen picks the PDF viewer over the article list.
        assertEquals(NewsPDFViewActivity.class.getName(), started.getComponent().getClassName());

        NewsPDFViewActivity viewer = Robolectric.buildActivity(NewsPDFViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A right d-pad key turns one page; getCurrPage counts from 0, so 1 is the second page.
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, viewer.getCurrPage());
        // The viewer's PDF library, read through its mPdfLib field, reports two pages.
        assertEquals(2, ((PDFLib) ReflectionHelpers.getField(viewer, "mPdfLib")).getTotalPages());
    }

    @Test
    public void issueWithoutSectionsOpensInTheArticleList() throws Exception {
        // LIST cut just before its first CATEGORY and closed again: paper, code, date and the
        // breaking-news entry stay, and no section remains.
        String list = NewsFormatReaderTest.LIST.substring(0, NewsFormatReaderTest.LIST.indexOf("<CATEGORY>")) + "</NEWS>";
        File zip = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "DT0120261215.zip"),
                "news_list_info.xml", list.getBytes("UTF-8"), "frontview.jpg", ImageFormatReaderTest.jpeg(Color.GRAY));
        Library.setLibrary(new PhoneLibrary());
        Library.getInstance().init(RuntimeEnvironment.getApplication());
        DbNewsEngine engine = DbNewsEngine.getInstance();
        engine.initialize(RuntimeEnvironment.getApplication());
        NewsVO news = engine.importNewsFromFile(zip.getAbsolutePath(), Genre.NEWS);

        // Opens the article-list viewer directly, without NewsStartActivity, and expects it to
        // stay open with no section to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsIReaderViewActivity.class)
                .putExtra("ContentID", (long) news.getId());
        NewsIReaderViewActivity reader = Robolectric.buildActivity(NewsIReaderViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reader.isFinishing());
    }

    @Test
    public void updateWhosePageListDoesNotParseKeepsTheOldDateAndOpensOnlyTheArticleList() throws Exception {
        File zip = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "DT0120261215.zip"),
                "news_list_info.xml", NewsFormatReaderTest.LIST.getBytes("UTF-8"), "frontview.jpg", ImageFormatReaderTest.jpeg(Color.GRAY));
        Library.setLibrary(new PhoneLibrary());
        Library.getInstance().init(RuntimeEnvironment.getApplication());
        DbNewsEngine engine = DbNewsEngine.getInstance();
        engine.initialize(RuntimeEnvironment.getApplication());
        NewsVO news = engine.importNewsFromFile(zip.getAbsolutePath(), Genre.NEWS);
        // The stored down date before the update, compared after the failed one.
        String downDate = engine.loadNewsByID(String.valueOf(news.getId())).getDownDate();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsStartActivity.class)
                .putExtra("ContentID", (long) news.getId()).putExtra("contentType", "News");
        NewsStartActivity start = Robolectric.buildActivity(NewsStartActivity.class, intent).setup().get();
        // Drops the viewer launched at start, so the only activity counted later is the one the
        // download result causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the downloaded page list came cut short
        NewsUtil util = ReflectionHelpers.getField(start, "mNewsUtil");
        // getXmlPath names the page-list file that completion processing reads. A document broken
        // off inside NEWS_DATE cannot parse.
        Files.write(new File(util.getXmlPath()).toPath(), "<RESULT><NEWS_DATE>".getBytes("UTF-8"));
        // Sets the date a successful update would store, so an unchanged down date shows it was
        // not applied.
        ReflectionHelpers.setField(start, "updateDate", "2026-12-16 05:00:00");
        // Sends COMPLETE straight to the download handler; idling runs it.
        start.mWatchDownloadHandler.sendEmptyMessage(Download.COMPLETE);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one viewer starts, the article list, and no PDF viewer follows it.
        assertEquals(downDate, engine.loadNewsByID(String.valueOf(news.getId())).getDownDate());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsIReaderViewActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void leavingDuringTheUpdateCheckOpensNoViewerLater() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        File zip = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "DT0120261215.zip"),
                "news_list_info.xml", NewsFormatReaderTest.LIST.getBytes("UTF-8"), "frontview.jpg", ImageFormatReaderTest.jpeg(Color.GRAY));
        Library.setLibrary(new PhoneLibrary());
        Library.getInstance().init(RuntimeEnvironment.getApplication());
        DbNewsEngine engine = DbNewsEngine.getInstance();
        engine.initialize(RuntimeEnvironment.getApplication());
        NewsVO news = engine.importNewsFromFile(zip.getAbsolutePath(), Genre.NEWS);
        // an issue whose articles the server may update
        ContentValues values = new ContentValues();
        // Updates only zipType, by a where clause on the issue's _id, so that opening the issue
        // shows the checking dialog.
        values.put("zipType", "JOONGANG");
        engine.updateNews(values, "_id = " + news.getId());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsStartActivity.class)
                .putExtra("ContentID", (long) news.getId()).putExtra("contentType", "News");
        ActivityController<NewsStartActivity> controller = Robolectric.buildActivity(NewsStartActivity.class, intent).setup();
        // The newest dialog is the one shown while the check runs.
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking.isShowing());
        // Destroying the activity dismisses that dialog.
        controller.pause().stop().destroy();
        assertFalse(checking.isShowing());
        // the server's answer comes after the user has left
        controller.get().mLastUpdateHandler.sendMessage(new Message());
        shadowOf(Looper.getMainLooper()).idle();

        // The message posted to mLastUpdateHandler after destroy, once run, has started no
        // activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
