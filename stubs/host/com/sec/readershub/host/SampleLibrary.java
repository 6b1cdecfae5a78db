/*
 * Stands in for what the user's device already holds before the start command opens a screen: a PDF book in the
 * library's books folder (SamsungHub/Books/Books on the external storage, where the start-up scan keeps books) with a bookmark, a highlight and a memo, and a downloaded newspaper issue with its articles.
 * Everything goes in through the app's own library code (Library.importBookFromFile, addBookmark, createHighlight /
 * updateHighlight as the PDF viewer saves a note, DbNewsEngine.insertNews / insertArticle), so the screens read
 * it from the library database as they would on a device. The start command fills it when the environment
 * variable START_LIBRARY is set (START_LIBRARY=sample ./start.sh ...); the ids it prints are those the callers pass.
 */
package com.sec.readershub.host;

import android.app.Application;
import android.os.Environment;

import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.model.dbmanager.ArticleVO;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.common.engine.note.INotesInfo;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public final class SampleLibrary {
    public static final String[] PAGES = {"Sea Stories", "The whale sang at dawn", "A lighthouse on the cape",
            "The boat came home"};

    private SampleLibrary() {
    }

    public static void fill(Application app) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Books");
        dir.mkdirs();
        File pdf = new File(DirectoryManager.mBooksDir, "Sea Stories.pdf"); // where the library keeps its books
        pdf.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (String line : PAGES) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                    s.beginText();
                    s.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
                    s.newLineAtOffset(72, 700);
                    s.showText(line);
                    s.endText();
                }
            }
            doc.getDocumentInformation().setAuthor("Jane Writer");
            doc.save(pdf);
        }
        Library library = Library.getInstance();
        library.init(app);
        Book book = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK);
        String now = "2026-12-01 09:30:00";
        library.addBookmark(book.getBookID(), "unused", 0, now, 0, 3, null);
        note(library, book, 2, PAGES[1], 0, "", now);
        note(library, book, 3, PAGES[2], 1, "visit in summer", now);

        DbNewsEngine news = DbNewsEngine.getInstance();
        news.initialize(app);
        NewsVO issue = new NewsVO();
        issue.setTitle("Harbour Daily");
        issue.setCopyright("Harbour Daily");
        issue.setCpCode("HD");
        issue.setIssueDate("20261201");
        issue.setDownDate("20261201");
        issue.setZipPath(new File(dir, "harbour.zip").getAbsolutePath());
        issue.setZipType("epub");
        news.insertNews(issue);
        String[][] articles = {{"Harbour", "Whale seen from the pier"}, {"Weather", "Storm on the cape"}};
        for (int i = 0; i < articles.length; i++) {
            ArticleVO article = new ArticleVO();
            article.setNewsId(1);
            article.setArticleNumber(String.valueOf(i + 1));
            article.setKind(articles[i][0]);
            article.setArticleTitle(articles[i][1]);
            article.setFilePath(new File(dir, "article" + (i + 1) + ".xhtml").getAbsolutePath());
            article.setIssueDate("20261201");
            news.insertArticle(article);
        }
        System.out.println("Library: book " + book.getBookID() + " \"" + book.getTitle() + "\" (" + pdf
                + "), 1 bookmark, 1 highlight, 1 memo; newspaper issue 1 \"Harbour Daily\" with 2 articles");
    }

    /** A highlight (isComment 0) or memo (1) saved the way the PDF viewer saves one. */
    private static void note(Library library, Book book, int page, String text, int isComment, String comment,
            String date) throws Exception {
        int id = library.createHighlight(book.getBookID());
        library.updateHighlight(new HighlightListElement(id, book, System.currentTimeMillis(), text, "start", "end",
                "FFFF00", isComment, comment, date, true, 0, page, INotesInfo.NoteSyncState.SYNCEXCLUED));
    }
}
