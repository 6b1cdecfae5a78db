/*
 * Shows the dialog that appears on a book's last page and acts on the button the reader picks.
 * initBookData caches the current book, its series and preview flags, its post product id and a
 * next book loaded from the library. showLastpageDialog reads those cached fields to choose the
 * buttons, so initBookData has to run first. The inner listeners clear isLastPage and then open
 * the overview screen, open a store detail page through an implicit intent, or launch the next
 * book in the series. init replaces the shared instance each time it is called.
 */
package com.sec.readershub.common.engine.lastpagemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.bookshelf.common.engine.BookLauncher;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.overview.OverviewActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;

public class LastpageManager implements ReadersHubMessages {
    public Context mContext = null;

    /**
     * Shared instance, replaced on every init call rather than reused.
     */
    private static LastpageManager mLastpageManager = null;

    private Book mCurrentBook = null;
    private Book mNextBook = null;

    /**
     * Boxed flags cached by initBookData; checkCountry and showLastpageDialog read them instead of
     * asking the book again.
     */
    private Boolean isSeries = false;
    private Boolean isPreview = false;

    /**
     * Filled only by setPreProductId; initBookData does not touch it.
     */
    private String mPreBookId;
    /**
     * Post product id of the current book, where an empty string means there is no follow-up
     * volume. It is read by findNextBook, by the series branch of the dialog and by the
     * next-series listener.
     */
    private String mNextBookId;

    /**
     * Last dialog built, kept so that a second dialog is not stacked on one that is still showing.
     */
    private AlertDialog mAlertDialog = null;

    /**
     * Set from outside through setisLastPage, and reset to false by each dialog button listener.
     */
    private boolean isLastPage = false;

    String tag = "LastpageManager";

    // Creates a new manager bound to the application context
    public static LastpageManager init(Context context) {
        mLastpageManager = null;
        // Keeps the application context rather than the caller's, so the shared instance does not
        // hold on to an Activity. The listeners start activities from this context.
        mLastpageManager = new LastpageManager(context.getApplicationContext());
        return mLastpageManager;
    }

    // Constructor
    public LastpageManager(Context context) {
        super();
        // With a null context, every field keeps its default.
        if (context != null) {
            mContext = context;
            isLastPage = false;
        }
    }

    /**
     * Returns false in every case, because result is never changed.
     */
    public Boolean initBookData(Book currbook) {

        Boolean result = false;

        mCurrentBook = currbook;

        if (Log.V_ENABLED) {
            if (mCurrentBook != null) {
                Log.v(tag, "LastpageManager BookID : " + mCurrentBook.getBookID());
            }
        }

        isSeries = checkSeries(mCurrentBook);
        isPreview = checkPreview(mCurrentBook);
        // Must come before findNextBook, because that lookup reads the mNextBookId set here.
        setPostProductId(mCurrentBook);
        mNextBook = findNextBook(mContext, mCurrentBook);

        return result;
    }

    /**
     * Only drops references; the dialog is not dismissed, and the ids and flags stay as they were.
     */
    public void clear() {
        if (mAlertDialog != null) {
            mAlertDialog = null;
        }
        if (mCurrentBook != null) {
            mCurrentBook = null;
        }
        if (mNextBook != null) {
            mNextBook = null;
        }
    }

    /**
     * Returns true, which suppresses the dialog, only when both country codes are known, they
     * differ, and the book is either a preview or a series book with no next book found. For
     * example, app code A, book code B and isPreview true gives true, while equal codes always
     * give false.
     */
    private boolean checkCountry(Book currBook) {
        if (CommonApplication.getCountryCode() != null && currBook.getCountryCode() != null) {
            if (CommonApplication.getCountryCode().equals(currBook.getCountryCode())) {
                return false;
            }

            if (isPreview || ("Y".equals(currBook.getSeriesYesNo()) && mNextBook == null)) {
                return true;
            }
        }
        return false;
    }

    // Shows the dialog displayed on the last page of a book.
    public void showLastpageDialog(Context context, Book currBook) {
        if (Log.V_ENABLED) {
            Log.v(tag, " Enter showLastpageDialog() ");
        }

        // A true result means the method returns without showing anything.
        if (checkCountry(currBook)) {
            if (Log.V_ENABLED) {
                Log.v(tag, " Different Country ");
                Log.v(tag, " Application Country = " + CommonApplication.getCountryCode());
                Log.v(tag, " Book Country = " + currBook.getCountryCode());
            }
            return;
        }

        if (Log.V_ENABLED) {
            Log.v(tag, " showLastpageDialog()");
        }
        // The per-book flag, cleared through the checkbox row, turns the dialog off. A dialog that
        // is already visible blocks a duplicate.
        if (!currBook.isShowLastPageDialog()) {
            Log.v(tag, " !currBook.isShowLastPageDialog() ");
        } else if (mAlertDialog != null && mAlertDialog.isShowing()) {
            Log.v(tag, " mAlertDialog != null && mAlertDialog.isShowing() ");
        } else {
            // last page check box view
            View checkView = View.inflate(new ContextThemeWrapper(context, ThemeSettingUtil.getDialogTheme()),
                    R.layout.view_lastpage_checkbox, null);
            final AnimatedCheckBox checkBoxShowDisplay = (AnimatedCheckBox) checkView
                    .findViewById(R.id.cb_lastpage_show_display);
            // The checkbox ignores taps itself, and the row listener below toggles it, so the
            // whole row is the touch target.
            checkBoxShowDisplay.setClickable(false);

            LinearLayout showTextView = (LinearLayout) checkView.findViewById(R.id.ll_lastpage_show);

            TextView messageTextView = (TextView) checkView.findViewById(R.id.tv_lastpage_message);

            showTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    checkBoxShowDisplay.setChecked(checkBoxShowDisplay.isChecked() ? false : true);
                    // A checked box means "don't show again", so the inverse is stored. The value
                    // goes to mCurrentBook, the book set by initBookData, not to the currBook
                    // argument.
                    mCurrentBook.setShowLastPageDialog(!checkBoxShowDisplay.isChecked());
                }
            });

            String store = currBook.getStore();
            messageTextView.setText(R.string.st_lastpage_sub);
            // Store "03" together with a preview offers the book's info page and purchase.
            if (store != null && store.equals("03") && isPreview == true) {
                mAlertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, ThemeSettingUtil
                        .getDialogTheme())).setTitle(R.string.st_name_last_page)
                        .setView(checkView)
                        .setNeutralButton(R.string.st_name_go_to_info, new LastPageInfoDialogOnOkListener())
                        .setPositiveButton(R.string.st_name_purchase, new LastPagePurchaseDialogOnOkListener()).show();

            } else if (store != null && store.equals("03")) {
                if (isSeries) {
                    // A series book with neither a loaded next book nor a next id gets plain
                    // OK/Cancel. Otherwise the next-series button is offered; when only the id is
                    // known, that button opens the store page for that id.
                    if ((mNextBook == null) && (mNextBookId.length() == 0)) {
                        mAlertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, ThemeSettingUtil
                                .getDialogTheme())).setTitle(R.string.st_name_last_page).setView(checkView)
                                .setNegativeButton(R.string.st_name_cancel, new LastPageDialogOnCancelListener())
                                .setPositiveButton(R.string.st_name_ok, new LastPageInfoDialogOnOkListener()).show();

                    } else {
                        mAlertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, ThemeSettingUtil
                                .getDialogTheme())).setTitle(R.string.st_name_last_page).setView(checkView)
                                .setNegativeButton(R.string.st_name_go_to_info, new LastPageInfoDialogOnOkListener())
                                .setNeutralButton(R.string.str_name_next_series, new LastPageDialogOnSeriesListener())
                                .show();
                    }

                } else {
                    // Non-series books from store "03" get OK/Cancel, where OK opens the overview.
                    mAlertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, ThemeSettingUtil
                            .getDialogTheme())).setTitle(R.string.st_name_last_page)
                            .setView(checkView).setNegativeButton(R.string.st_name_cancel,
                                    new LastPageDialogOnCancelListener())
                            .setPositiveButton(R.string.st_name_ok, new LastPageInfoDialogOnOkListener()).show();
                }

            } else {
                // Books from any other store, or with a null store, get the same OK/Cancel dialog.
                mAlertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, ThemeSettingUtil
                        .getDialogTheme())).setTitle(R.string.st_name_last_page)
                        .setView(checkView).setNegativeButton(R.string.st_name_cancel,
                                new LastPageDialogOnCancelListener())
                        .setPositiveButton(R.string.st_name_ok, new LastPageInfoDialogOnOkListener()).show();
            }
        }
    }

    /**
     * True only for a non-null book whose series marker is exactly "Y".
     */
    public Boolean checkSeries(Book currBook) {
        Boolean result = false;
        if (currBook != null && "Y".equals(currBook.getSeriesYesNo())) {
            result = true;
        }

        return result;
    }

    /**
     * True only for a non-null book whose preview value is 1.
     */
    public Boolean checkPreview(Book currBook) {
        Boolean result = false;
        if (currBook != null && currBook.getIsPreview() == 1) {
            result = true;
        }
        return result;
    }

    /**
     * Returns null unless the book is non-null, isSeries is true and mNextBookId is non-empty. In
     * that case it loads the library book whose post product id matches, which may itself be null.
     */
    private Book findNextBook(Context context, Book currBook) {
        Book nextbook = null;

        int nIdxSeek = 0;

        if (currBook == null) {
            nextbook = null;
        } else {
            // The Library singleton is initialised with the application context before it is
            // queried.
            Library.getInstance().init(context.getApplicationContext());

            if (isSeries) {
                if ((nIdxSeek == 0) && (nIdxSeek == 0)) {

                    if (mNextBookId.length() != 0) {
                        nextbook = Library.getInstance().loadBookByPostProductId(mNextBookId);
                    }
                }
            }
        }

        return nextbook;
    }

    public void setisLastPage(Boolean value) {
        isLastPage = value;
    }

    public Boolean getisLastPage() {
        return isLastPage;
    }

    /**
     * Ignores its argument and returns the next book cached by initBookData.
     */
    public Book getNextBook(Book currBook) {
        if (Log.V_ENABLED) {
            Log.v(tag, " getNextBook()");
        }
        return mNextBook;
    }

    public void setPreProductId(Book currBook) {
        if (currBook != null) {
            mPreBookId = currBook.getPreProductId();
        }
    }

    public String getPreProductId() {
        return mPreBookId;
    }

    public void setPostProductId(Book currBook) {
        if (currBook != null) {
            mNextBookId = currBook.getPostProductId();
        }
    }

    public String getPostProductId() {
        return mNextBookId;
    }

    public AlertDialog getAlertDialog() {
        return mAlertDialog;
    }

    /**
     * Cancel only clears the last-page flag.
     */
    final class LastPageDialogOnCancelListener implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setisLastPage(false);
        }
    }

    /**
     * Opens the overview screen for mCurrentBook's id.
     */
    final class LastPageInfoDialogOnOkListener implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            LastpageManager.this.setisLastPage(false);
            // goto Description page
            Intent intent = new Intent(LastpageManager.this.mContext.getApplicationContext(),
                    OverviewActivity.class);
            // NEW_TASK is required when starting an activity from a non-Activity context such as
            // the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mode", "startMode");
            intent.putExtra("BOOK_ID", LastpageManager.this.mCurrentBook.getBookID());
            LastpageManager.this.mContext.startActivity(intent);

        }
    }

    final class LastPagePurchaseDialogOnOkListener implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            try {
                LastpageManager.this.setisLastPage(false);
                // goto store detail page
                Intent intent = new Intent();
                // MULTIPLE_TASK together with NEW_TASK lets the detail page open in a task of its
                // own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                intent.putExtra("launch_detail_productid", LastpageManager.this.mCurrentBook.getProductId());
                intent.putExtra("detailCall", true);
                // An implicit intent by action. If no activity handles it, startActivity throws,
                // and the catch below shows a toast.
                intent.setAction("com.sec.everglades.books.launch.detail");
                LastpageManager.this.mContext.startActivity(intent);

            } catch (Exception e1) {
                if (Log.V_ENABLED) {
                    e1.printStackTrace();
                }
                Toast.makeText(LastpageManager.this.mContext, R.string.st_name_no_bookdata, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the next-series button in three cases. With no local next book but a known id, it
     * opens the store page for that id. With no local next book and no id, it shows the no-data
     * toast. With a local next book, it closes the viewer and launches that book.
     */
    private final class LastPageDialogOnSeriesListener implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                LastpageManager.this.setisLastPage(false);
                if (LastpageManager.this.mNextBook == null) {
                    if (LastpageManager.this.mNextBookId.length() != 0) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        intent.putExtra("launch_detail_productid", LastpageManager.this.mNextBookId);
                        intent.putExtra("detailCall", true);
                        intent.setAction("com.sec.everglades.books.launch.detail");
                        LastpageManager.this.mContext.startActivity(intent);
                    } else {
                        Toast.makeText(LastpageManager.this.mContext, R.string.st_name_no_bookdata, Toast.LENGTH_SHORT)
                                .show();
                    }

                } else {
                    // Tells the current viewer to finish before the next book is launched.
                    MessageBus.send("ReadersHubMessages.EPUB_VIEWER_FINISH", false);

                    // Copies the page-turn direction to the next book so that both read the same
                    // way.
                    if (LastpageManager.this.mCurrentBook != null) {
                        Library.getInstance().setBookPageTurnDirection(LastpageManager.this.mNextBook.getBookID(),
                                LastpageManager.this.mCurrentBook.getDirection());
                    }
                    BookLauncher.launch(LastpageManager.this.mContext, LastpageManager.this.mNextBook, null, null, null,
                            false);

                }
            } catch (Exception e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
                Toast.makeText(LastpageManager.this.mContext, R.string.st_name_no_bookdata, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
