/*
 * Builds the dialog shown when the reader reaches the last page of the current book, or returns
 * null when no dialog should appear. getLastPageDialog reads the current book from Library and
 * looks up the next book in its series, first by series position and then by the book's post
 * product id. It then picks one of several button layouts from the store code, the preview flag
 * and the series flag. The button handlers reuse the fields set during that call (currBook,
 * nextBook, strNextBookID), so getLastPageDialog must run on this instance before any of its
 * clicks. A checkbox in the dialog updates the current book's show-last-page flag.
 */
package com.sec.readershub.epub.view.ebook.reader.epub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.reflect.ProxyBuilder;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.overview.OverviewActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.handlers.LastPageDialogHandler;

public class KoreanLastPageDialogHadler implements LastPageDialogHandler {

    /**
     * Used only as the tag for verbose log lines.
     */
    String TAG = "KoreanLastPageDialogHadler";
    /**
     * Set by getLastPageDialog and read by every click handler, which therefore assumes the dialog
     * was built first.
     */
    private Book currBook = null;
    private Book nextBook = null;
    Context androidContext;
    /**
     * Post product id of the next series product, used when the series lookup finds no next book;
     * an empty value means there is none.
     */
    private String strNextBookID = "";

    public KoreanLastPageDialogHadler(Context context) {
        androidContext = context;
    }

    /**
     * Returns true, meaning no dialog, only when both the app's and the book's country codes are
     * known and differ, and the book is either a preview (isPreview == 1) or a series book with no
     * next book found. Example: app code A, book code B, isPreview 0, series "Y" and nextBook null
     * gives true; the same book with a next book gives false; if either code is null the result is
     * false.
     */
    private boolean checkCountry(Book curBook, Book nextBook) {
        if (CommonApplication.getCountryCode() != null && curBook.getCountryCode() != null) {
            if (!CommonApplication.getCountryCode().equals(curBook.getCountryCode())) {
                return curBook.getIsPreview() == 1
                        || ("Y".equals(curBook.getSeriesYesNo()) && nextBook == null);
            }
        }
        return false;
    }

    @Override
    public Dialog getLastPageDialog(Activity dialogHost) {
        // The current book must be non-null here, because its series fields are read right away.
        currBook = Library.getInstance().getCurrentBook();
        nextBook = Library.getInstance().getNextSeriesBookFromDbByseriesCurrent(
                currBook.getSeriesId(), currBook.getSeriesCurrent());
        Library.getInstance().init(androidContext);
        Dialog dialog = null;
        String store = currBook.getStore();
        // The next book is looked up only for series books ("Y"), and strNextBookID is cleared so
        // a value left from an earlier call is not reused.
        if ("Y".equals(currBook.getSeriesYesNo())) {
            strNextBookID = "";
            // if next book is not downloaded or doesn't exist in db
            if (nextBook == null) {
                // get post product id field
                strNextBookID = getNextProductId(currBook);
                // An empty post product id means no further product is recorded, so the lookup is
                // skipped.
                if (strNextBookID.length() != 0) {
                    nextBook = Library.getInstance().loadBookByPostProductId(strNextBookID);
                }
            }
        }

        // The country check runs after both lookups because its series case depends on whether a
        // next book was found.
        if (checkCountry(currBook, nextBook)) {
            if (Log.V_ENABLED) {
                Log.v(TAG, " Different Country ");
                Log.v(TAG, " Application Country = " + CommonApplication.getCountryCode());
                Log.v(TAG, " Book Country = " + currBook.getCountryCode());
            }
            return null;
        }
        // OK and Go to info open the book overview screen, Cancel resets the show flag, and the
        // series button opens the next book.
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onLastPageDialogOkClicked(dialog, which);

            }
        };

        DialogInterface.OnClickListener cansel = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onLastPageDialogCanselClicked(dialog, which);

            }
        };

        DialogInterface.OnClickListener seriesListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onLastPageSeriseDialogClicked(dialog, which);
            }

        };

        // tmpDialog is used only to look up a root for inflating the layout; the inflated view and
        // every dialog built below use the dialog theme from ThemeSettingUtil.
        Dialog tmpDialog = new Dialog(new ContextThemeWrapper(androidContext, ThemeSettingUtil.getDialogTheme()));
        View last_page_dialog = View.inflate(new ContextThemeWrapper(androidContext, ThemeSettingUtil.getDialogTheme()),
                R.layout.view_lastpage_checkbox, (ViewGroup) tmpDialog.findViewById(R.id.last_page_dialog_root));
        TextView tv = (TextView) last_page_dialog.findViewById(R.id.tv_lastpage_message);
        final AnimatedCheckBox cb_lastpage_show_display =
                (AnimatedCheckBox) last_page_dialog.findViewById(R.id.cb_lastpage_show_display);
        final TextView textViewShowDisplay = (TextView) last_page_dialog.findViewById(R.id.tv_lastpage_show_display);

        // A ticked box means "do not show again", so the flag is set to the inverse of the checked
        // state.
        cb_lastpage_show_display.setOnCheckedChangeListener(new AnimatedCheckBox.OnCheckedChanagedListener() {

            @Override
            public void onCheckedChanged(View button, boolean isChecked) {
                cb_lastpage_show_display.playSoundEffect(SoundEffectConstants.CLICK);
                currBook.setShowLastPageDialog(!cb_lastpage_show_display.isChecked());
            }
        });

        // Tapping the label toggles the box and sets the same flag, so the label and the box act
        // as one control.
        textViewShowDisplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cb_lastpage_show_display.setChecked(!cb_lastpage_show_display.isChecked());
                currBook.setShowLastPageDialog(!cb_lastpage_show_display.isChecked());
            }
        });

        // The view is built before this check, so a book that has opted out still has its layout
        // inflated but gets null; the flag is read from Library's current book.
        if(!Library.getInstance().getCurrentBook().isShowLastPageDialog()) {
            return null;
        } else if (store != null && store.equals("03") && currBook.getIsPreview() == 1) {
            int messageId = R.string.st_lastpage_sub;
            tv.setText(messageId);
            dialog = new AlertDialog.Builder(new ContextThemeWrapper(dialogHost, ThemeSettingUtil.getDialogTheme()))
                    .setView(last_page_dialog)
                    .setTitle(R.string.st_name_last_page)
                    .setPositiveButton(R.string.st_name_purchase, ProxyBuilder.newSingleHandler(
                            DialogInterface.OnClickListener.class, this, "onClick", "onLastPagePurchaseDialogOkClicked",
                            DialogInterface.class, int.class))
                    .setNeutralButton(R.string.st_name_go_to_info, okListener).create();

        } else if (store != null && store.equals("03")) {
            // For series books in store "03", if there is no next book and no post product id,
            // only the OK/Cancel question is shown. Otherwise Next series and Go to info are
            // offered, even when the next book is known only by its product id.
            if ("Y".equals(currBook.getSeriesYesNo())) {
                if (nextBook == null && strNextBookID.length() == 0) {
                    int messageId = R.string.st_lastpage_sub_ask;
                    tv.setText(messageId);
                    dialog = new AlertDialog.Builder(new ContextThemeWrapper(dialogHost, ThemeSettingUtil.getDialogTheme()))
                            .setView(last_page_dialog)
                            .setTitle(R.string.st_name_last_page)
                            .setPositiveButton(R.string.st_name_ok, okListener)
                            .setNegativeButton(R.string.st_name_cancel, cansel).create();
                } else {
                    int messageId = R.string.st_lastpage_sub;
                    tv.setText(messageId);
                    dialog = new AlertDialog.Builder(new ContextThemeWrapper(dialogHost, ThemeSettingUtil.getDialogTheme())).setView(last_page_dialog)
                            .setTitle(R.string.st_name_last_page)
                            .setNeutralButton(R.string.str_name_next_series, seriesListener)
                            .setNegativeButton(R.string.st_name_go_to_info, okListener).create();
                }
            } else {
                // Store "03" books that are not in a series get the OK/Cancel question.
                int messageId = R.string.st_lastpage_sub_ask;
                tv.setText(messageId);
                dialog = new AlertDialog.Builder(new ContextThemeWrapper(dialogHost, ThemeSettingUtil.getDialogTheme())).setView(last_page_dialog)
                        .setTitle(R.string.st_name_last_page)
                        .setPositiveButton(R.string.st_name_ok, okListener)
                        .setNegativeButton(R.string.st_name_cancel, cansel).create();
            }
        } else {
            // Any other store, including a null store, gets the same OK/Cancel question.
            int messageId = R.string.st_lastpage_sub_ask;
            tv.setText(messageId);
            dialog = new AlertDialog.Builder(new ContextThemeWrapper(dialogHost, ThemeSettingUtil.getDialogTheme())).setView(last_page_dialog)
                    .setTitle(R.string.st_name_last_page).setPositiveButton(R.string.st_name_ok, okListener)
                    .setNegativeButton(R.string.st_name_cancel, cansel).create();
        }

        return dialog;
    }

    /**
     * Opens the overview screen for the current book in start mode; FLAG_ACTIVITY_NEW_TASK is
     * required because androidContext need not be an Activity.
     */
    protected void onLastPageDialogOkClicked(DialogInterface dialogInterface, int which) {

        Intent intent = new Intent();
        intent = new Intent(androidContext, OverviewActivity.class);
        intent.putExtra("mode", "startMode");
        intent.putExtra("BOOK_ID", Library.getInstance().getCurrentBook().getBookID());        
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        androidContext.startActivity(intent); 

    }

    /**
     * Repeats the series lookup at click time instead of reusing nextBook from when the dialog was
     * built. With no post product id it shows a no-data toast. If the id matches no local book, it
     * launches the store detail screen for that id. Otherwise it tells the viewer to finish and
     * opens the next book.
     */
    protected void onLastPageSeriseDialogClicked(DialogInterface dialogInterface, int which) {

        nextBook = Library.getInstance().getNextSeriesBookFromDbByseriesCurrent(
                currBook.getSeriesId(), currBook.getSeriesCurrent());
        if (nextBook == null) {
            if (strNextBookID.length() == 0) {
                Toast.makeText(androidContext, androidContext.getString(R.string.st_name_no_bookdata),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            nextBook = Library.getInstance().loadBookByPostProductId(strNextBookID);
            if (nextBook == null) {
                // launch detail activity
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("launch_detail_productid", strNextBookID);
                intent.putExtra("detailCall", true);
                intent.setAction("com.sec.everglades.books.launch.detail");
                androidContext.startActivity(intent);
                return;
            }

        }
        // The finish message is sent before opening; nextBook is not passed to OpenNextBook, which
        // gets only the context.
        MessageBus.send("ReadersHubMessages.EPUB_VIEWER_FINISH", false);
        Toast.makeText(androidContext, androidContext.getString(R.string.st_msg_please_wait_dot),
                Toast.LENGTH_SHORT).show();
        EpubOpener epubopener = new EpubOpener(androidContext);
        epubopener.OpenNextBook(androidContext);
    }

    /**
     * Cancel turns the dialog back on for this book, undoing a ticked checkbox.
     */
    protected void onLastPageDialogCanselClicked(DialogInterface dialogInterface, int which) {

        // Reset Show Last Page Dialog
        currBook.setShowLastPageDialog(true);
    }

    /**
     * Launches the store detail screen for the current book's product id. Any failure, such as no
     * activity handling the action, is swallowed, and the stack trace is printed only when verbose
     * logging is on.
     */
    protected void onLastPagePurchaseDialogOkClicked(DialogInterface dialogInterface, int which) {

        try {
            // launch detail activity
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra("launch_detail_productid", Library.getInstance().getCurrentBook()
                    .getProductId());
            intent.putExtra("detailCall", true);
            intent.setAction("com.sec.everglades.books.launch.detail");
            androidContext.startActivity(intent);

        } catch (Exception e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The next product is whatever the current book records in its post product id field.
     */
    private String getNextProductId(Book currBook) {

        return currBook.getPostProductId();
    }
}
