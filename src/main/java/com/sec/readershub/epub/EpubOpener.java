/*
 * Builds the Intent that starts the reading screen for a book, and opens the next book of a series
 * after a delay. createOpenIntent records the book as the library's current book, then picks a
 * viewer Activity from the book's format, its layout type and a requested orientation, optionally
 * preparing an EPUB controller ahead of time. OpenNextBook later reads that current book back from
 * the library to find what follows it.
 */
package com.sec.readershub.epub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.bookshelf.common.engine.BookLauncher;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.LibraryException;
import com.sec.readershub.epub.core.EPUBController;
import com.sec.readershub.epub.view.ebook.reader.EPUBControllerHelper;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewer;
import com.sec.readershub.epub.view.ebook.reader.EpubViewerL;
import com.sec.readershub.epub.view.ebook.reader.EpubViewerP;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.EPUBViewerSamsungFixedLayout;
import com.sec.readershub.reader.PerformanceCheckHelper;
import com.sec.readershub.reader.view.format.FormatChecker;

public class EpubOpener {

    private static String strNextBookID = "";
    /**
     * Created when the class loads, so it posts to that thread's looper; every instance shares it.
     */
    public static Handler mDelayExec = new Handler();

    private final Context mContext;
    /**
     * When true, opening a floating-layout EPUB also pre-initializes a controller and hands it to
     * EPUBControllerHelper before the viewer starts.
     */
    private boolean preload = false;

    public EpubOpener(Context context) {
        this(context, false);
    }

    public EpubOpener(Context context, boolean preload) {
        if (context == null) {
            throw new NullPointerException();
        }

        mContext = context;
        this.preload = preload;
    }

    public void open(Book book) {
        mContext.startActivity(createOpenIntent(book));
    }

    public Intent createOpenIntent(Book book) {
        return createOpenIntent(book, -1);
    }

    public Intent createOpenIntent(Book book, int screenOrientation) {
        Intent intent;

        // Set book UserId if DrmType is Samsung
        if (book != null && book.getDrmType() == DrmEnums.Type.SAMSUNG) {
            DrmUtil.setUserId(book.getUserId(), mContext);
        }

        if (book == null) {
            throw new NullPointerException();
        }

        try {
            // A LibraryException here is only logged, and building the intent continues.
            Library.getInstance().setCurrentBook(book);
        } catch (LibraryException e) {
            Log.e("EpubOpener", "Exception in setCurrentBook: " + e.toString());
            e.printStackTrace();
        }

        FormatChecker.SupportedFormats format = book.getFormat();

        if (format == FormatChecker.SupportedFormats.EPUB) {
            if (book.getLayoutType() == Book.LayoutType.FLOAT) {
                // Orientation parity picks the viewer: 0 or any even value gives EpubViewerL and
                // any odd value gives EpubViewerP, both with HoldOrientation set. The default of
                // -1 gives -1 % 2 == -1 in Java, which matches neither branch, so the plain
                // EPUBViewer is used.
                if (screenOrientation % 2 == 0) {
                    intent = new Intent(mContext, EpubViewerL.class);
                    intent.putExtra("HoldOrientation", true);
                } else if (screenOrientation % 2 == 1) {
                    intent = new Intent(mContext, EpubViewerP.class);
                    intent.putExtra("HoldOrientation", true);
                } else {
                    intent = new Intent(mContext, EPUBViewer.class);
                }
                if (preload) {
                    EPUBController epubController = new EPUBController(CommonApplication
                            .getApplicaitonContext(), mContext);
                    // The controller is stored only if preInitialize succeeds; otherwise the
                    // viewer starts without one.
                    if (epubController.preInitialize()) {
                        EPUBControllerHelper.getInstance().setEpubController(epubController);
                    } else {
                        Log.e("EpubOpener", "Failed to preintialize");
                    }
                }
            } else if (book.getLayoutType() == Book.LayoutType.SAMSUNG_FIX) {
                intent = new Intent(mContext, EPUBViewerSamsungFixedLayout.class);
            } else {
                // Any layout other than floating or Samsung fixed, and any non-EPUB format, throws
                // instead of returning an intent.
                throw new RuntimeException("Unknown layout type: " + book.getLayoutType());
            }
        } else {
            throw new RuntimeException("Unsupported format: " + format);
        }

        // Performance check
        PerformanceCheckHelper.reset();
        Log.v("Performance", "Fixed Epub Opening Time :" + PerformanceCheckHelper.getTiming());

        Bundle bundle = new Bundle();
        // The bundle always names EPUBViewer as the start class, whichever viewer the intent
        // targets.
        bundle.putSerializable("StartActivityClass", getViewerClass());
        intent.putExtra("EPUBViewer", bundle);
        return intent;

    }

    public static void setStartedEpubViewer(boolean startedEpubViewer) {
    }

    public static Class<? extends Activity> getViewerClass() {
        return EPUBViewer.class;
    }

    public void OpenNextBook(final Context context) {
        // Runs two seconds later on the shared handler. The library is re-initialized with the
        // given context and force-reloaded before the current book is read, but the launch uses
        // this opener's own context, not the argument.
        mDelayExec.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                Library DBLibrary = Library.getInstance();
                DBLibrary.init(context);
                DBLibrary.loadBooksForce();
                Book curBook = Library.getInstance().getCurrentBook();
                Book nextBook = Library.getInstance().getNextSeriesBookFromDbByseriesCurrent(
                        curBook.getSeriesId(), curBook.getSeriesCurrent());

                // With no next book in the series, the lookup falls back to the current book's
                // post product id; an empty id skips that lookup and nothing is launched.
                if (nextBook == null) {
                    strNextBookID = getNextProductId(curBook);
                    if (strNextBookID.length() != 0) {
                        nextBook = Library.getInstance().loadBookByPostProductId(strNextBookID);
                    }

                }

                if (nextBook != null) {
                    BookLauncher.launch(mContext, nextBook, null, null, null, false);
                }

            }
        }, 2000);
    }

    /**
     * Returns the given book's own post product id.
     */
    private static String getNextProductId(Book currBook) {
        return currBook.getPostProductId();
    }
}
