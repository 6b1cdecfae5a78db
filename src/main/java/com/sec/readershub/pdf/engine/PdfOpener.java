/*
 * Launches the PDF viewer activity for a library book. Constructors look up the Book by id. For
 * SAMSUNG DRM books they also register the book's user id with DrmUtil before openBook is called.
 * A static opening flag is shared by every instance.
 */
package com.sec.readershub.pdf.engine;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.pdf.view.PdfBookActivity;

public class PdfOpener extends ContextWrapper {
    public static final String IS_RECOMMENDED_BOOK = "isRecommendedBook";
    public static final String BOOK_ID = "currentBookId";
    private Context mContext;
    /**
     * Static, so every PdfOpener shares one value; it changes only through setOpening.
     */
    private static boolean isOpening = false;

    private long mBookId;
    private boolean mIsArticle;
    private Book mBook;

    public static Object mLockToc = new Object();


    /**
     * Leaves mBook null and mBookId 0, while openBook reads mBook.getDetailGenre().
     */
    @Deprecated
    public PdfOpener(Context base) {
        super(base);
        mContext = base;
    }

    public PdfOpener(Context base, long book_id) {
        super(base);
        mContext = base;
        mBookId = book_id;
        mBook = Library.getInstance().getBookById(book_id);
        if (mBook != null && mBook.getDrmType() == DrmEnums.Type.SAMSUNG) {
            DrmUtil.setUserId(mBook.getUserId(), base);
        }
    }

    public PdfOpener(Context base, long book_id, boolean isArticle) {
        super(base);
        mContext = base;
        mBookId = book_id;
        mIsArticle = isArticle;
        mBook = Library.getInstance().getBookById(book_id);
        if (mBook != null && mBook.getDrmType() == DrmEnums.Type.SAMSUNG) {
            DrmUtil.setUserId(mBook.getUserId(), base);
        }
    }

    public static boolean isOpening() {
        return isOpening;
    }

    public static void setOpening(boolean opening) {
        PdfOpener.isOpening = opening;
    }

    /**
     * The intent carries the path, the genre name, the book id and the article flag.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
     */
    public void openBook(String book_path) {
        Intent i = new Intent(mContext, getViewerClass());
        i.putExtra("FROM_PDFOPENER", true);
        i.putExtra("PDF_PATH", book_path);
        i.putExtra("GUBUN", this.mBook.getDetailGenre().name());
        i.putExtra(PdfOpener.BOOK_ID, mBookId);
        i.putExtra(IS_RECOMMENDED_BOOK, mIsArticle);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    public static Class<? extends Activity> getViewerClass() {
        return PdfBookActivity.class;
    }
}
