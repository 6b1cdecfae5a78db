package com.sec.readershub.news.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Color;

import com.sec.readershub.comics.image.engine.ImageFormatReaderTest;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.model.dbmanager.ArticleVO;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.epub.view.ebook.format.IFormatReader.FormatReaderException;
import com.sec.readershub.news.engine.parser.NewsArticleMetaParser;
import com.sec.readershub.news.engine.parser.NewsJoongAngPageSaxHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/** Importing a newspaper archive: the paper and date, then its articles by category. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsFormatReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static final String LIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<NEWS><CP>Daily Tide</CP><CP_CODE>DT01</CP_CODE><NAME>Daily Tide Co.</NAME><PUB_DATE>2026-12-15</PUB_DATE>"
            + "<BREAKING_NEWS url=\"null\"/>"
            + "<CATEGORY><NAME>Politics</NAME>"
            + "<ARTICLE><TITLE>Council meets</TITLE><FILE>a1.html</FILE></ARTICLE>"
            + "<ARTICLE><TITLE>Vote today</TITLE><FILE>a2.html</FILE></ARTICLE></CATEGORY>"
            + "<CATEGORY><NAME>Sports</NAME><ARTICLE><TITLE>Harbour race</TITLE><FILE>s1.html</FILE></ARTICLE></CATEGORY>"
            + "</NEWS>";

    @Test
    public void newspaperArchiveImportsWithItsArticles() throws Exception {
        File zip = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "DT0120261215.zip"),
                "news_list_info.xml", LIST.getBytes("UTF-8"), "frontview.jpg", ImageFormatReaderTest.jpeg(Color.GRAY));
        NewsFormatReader reader = new NewsFormatReader(RuntimeEnvironment.getApplication(), zip.getAbsolutePath());

        NewsVO news = new NewsVO();
        news.setId(7);
        reader.read(news, Genre.NEWS);
        Map<String, Object> meta = reader.getMetadata();

        assertEquals("CHOSUN", meta.get("zipType"));
        assertEquals("Daily Tide", meta.get("title"));
        assertEquals("DT01", meta.get("cpCode"));
        assertEquals("2026-12-15", meta.get("issueDate"));

        ArrayList<ArticleVO> articles = new NewsArticleMetaParser(zip.getAbsolutePath(),
                reader.getNewsListInfo(), null, news).getArticleList();
        assertEquals(3, articles.size());
        assertEquals("Council meets", articles.get(0).getArticleTitle());
        assertEquals("Politics", articles.get(0).getKind());
        assertEquals("Sports", articles.get(2).getKind());
        assertEquals("s1.html", articles.get(2).getFilePath());
    }

    @Test
    public void newspaperArchiveOutsideTheNewsShelfIsRefused() throws Exception {
        File zip = ImageFormatReaderTest.zip(new File(tmp.getRoot(), "DT0120261216.zip"),
                "news_list_info.xml", LIST.getBytes("UTF-8"));
        try {
            new NewsFormatReader(RuntimeEnvironment.getApplication(), zip.getAbsolutePath()).read(new NewsVO(), Genre.COMIC);
            fail("a newspaper was imported into the comics shelf");
        } catch (FormatReaderException expected) {
        }
    }

    @Test
    public void aJoongAngPageMapListsTheArticlesOfEachPage() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><paper><code>JA01</code><pages><size>2</size>"
                + "<page><number>1</number><url>p1.pdf</url><articles><article><url>a1.html</url><title>Council meets</title>"
                + "<rectangles><rectangle></rectangle></rectangles></article></articles></page>"
                + "<page><number>2</number><url>p2.pdf</url><articles><article><url>s1.html</url><title>Harbour race</title>"
                + "<rectangles><rectangle></rectangle></rectangles></article></articles></page></pages></paper>";

        NewsPageInfo pages = new NewsJoongAngPageSaxHandler().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));

        assertEquals(2, pages.getStartPrdList().size());
        assertEquals("Harbour race", pages.getStartPrdList().get(1).getStartMap().get(0).getAdded());
    }
}
