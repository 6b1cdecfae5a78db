/*
 * Builds and fills the bookshelf's Android alert dialogs: delete confirmations for books or a
 * series, a progress box shown while deleting, an item menu, and a book information list. The
 * create methods build a new AlertDialog, most of them with FLAG_LAYOUT_IN_SCREEN set on its
 * window. The prepare methods change a dialog that already exists, and the ones that cast need it
 * to be an AlertDialog. The information dialog is first built with a one-row placeholder list, and
 * prepareContextMenuInfoDialog later puts an adapter holding the book's metadata rows on its list
 * view.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.db.library.Book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogUtils {
    /**
     * Sets the dialog title from the book's "title" metadata entry; the cast needs that entry to
     * be a String or null.
     */
    public static void prepareContextMenuDialog(Dialog dialog, Book book) {
        dialog.setTitle((String) book.getMetadata().get("title"));
    }

    public static void prepareContextMenuInfoDialog(Dialog dialog, Book book) {
        Context context = dialog.getContext();

        Map<String, Object> metadata = book.getAllMetadata();
        // A book with no metadata map gets an empty map, so every row shows the empty-name string
        // instead of failing on a null lookup.
        if (metadata == null) {
            metadata = new HashMap<String, Object>();
        }
        String title = metadataValue(metadata, "title", context.getString(R.string.st_name_empty_string));
        String creator = metadataValue(metadata, "author", context.getString(R.string.st_name_empty_string));
        String publisher = metadataValue(metadata, "publisher", context.getString(R.string.st_name_empty_string));
        String isbn = metadataValue(metadata, "isbn", context.getString(R.string.st_name_empty_string));
        String rights = metadataValue(metadata, "rights", context.getString(R.string.st_name_empty_string));

        // In each row map, the adapter binds the "name" key to popup_list_item1 and the "value"
        // key to popup_list_item2.
        List<Map<String, String>> mylist = new ArrayList<Map<String, String>>();
        Map<String, String> map0 = new HashMap<String, String>();
        map0.put("name", context.getString(R.string.st_name_title));
        map0.put("value", title);
        mylist.add(map0);

        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("name", context.getString(R.string.st_name_writer));
        map1.put("value", creator);
        mylist.add(map1);

        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("name", context.getString(R.string.for_dev_st_name_publisher));
        map2.put("value", publisher);
        mylist.add(map2);

        Map<String, String> map3 = new HashMap<String, String>();
        map3.put("name", context.getString(R.string.for_dev_st_name_copyright));
        map3.put("value", rights);
        mylist.add(map3);

        Map<String, String> map4 = new HashMap<String, String>();
        map4.put("name", context.getString(R.string.for_dev_isbn));
        map4.put("value", isbn);
        mylist.add(map4);

        SimpleAdapter infoAdapt = new MyAdapter(context, mylist,
                R.layout.bookshelf_popup_menu_info_list_row, new String[]{
                "name", "value"}, new int[]{R.id.popup_list_item1, R.id.popup_list_item2});

        ((AlertDialog) dialog).getListView().setAdapter(infoAdapt);

    }

    /**
     * Returns the string form of the value stored under key. When the key is absent or mapped to
     * null it returns fallback; an Integer 5 becomes "5".
     */
    private static String metadataValue(Map<String, Object> metadata, String key, String fallback) {
        Object value = metadata.get(key);
        return value != null ? value.toString() : fallback;
    }

    /**
     * Turns an existing AlertDialog into a delete confirmation whose message depends on how many
     * of the listed books are selected.
     */
    public static void prepareDeleteBookDialog(Dialog dialog, List<Book> books, List<Book> booksToDelete, DialogInterface.OnClickListener okClicked) {
        Context context = dialog.getContext();

        String message;
        // The all-books case is checked first. So deleting 1 of 1 book shows the all-books
        // message, 1 of 10 shows the single-book message, and 3 of 10 puts the count 3 into the
        // plural message.
        if (booksToDelete.size() == books.size()) {
            message = context.getString(R.string.for_dev_all_books_will_be_deleted);
        } else if (booksToDelete.size() == 1) {
            message = context.getString(R.string.for_dev_st_name_this_book_will_be_deleted);
        } else {
            message = String.format(context.getString(R.string.for_dev_books_will_be_deleted), booksToDelete.size());
        }

        AlertDialog ad = (AlertDialog) dialog;
        ad.setTitle(context.getResources().getString(R.string.st_name_delete));
        ad.setMessage(message);
        ad.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.st_name_delete), okClicked);
        // The cast selects the OnClickListener overload of setButton, because a bare null would
        // also match the Message overload. With no listener the button only dismisses the dialog.
        ad.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.st_name_cancel), (DialogInterface.OnClickListener) null);
    }

    /**
     * Series version of prepareDeleteBookDialog: the message is the series title, a space, then
     * the localized deletion text.
     */
    public static void prepareDeleteSeriesBookDialog(Dialog dialog, String seriestitle, DialogInterface.OnClickListener okClicked) {
        Context context = dialog.getContext();

        String message = seriestitle + " " + context.getString(R.string.for_dev__series_will_be_deleted);

        AlertDialog ad = (AlertDialog) dialog;
        ad.setTitle(context.getResources().getString(R.string.st_name_delete));
        ad.setMessage(message);
        ad.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.st_name_delete), okClicked);
        ad.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.st_name_cancel), (DialogInterface.OnClickListener) null);
    }

    /**
     * Turns a plain Dialog into a progress box labelled with the delete string that the user
     * cannot cancel; a null dialog is left as it is. setContentView has to run before findViewById
     * so the label view exists.
     */
    public static void createDeleteTaskDialog(Context context, Dialog tmpDialog) {
        if (tmpDialog != null) {
            tmpDialog.setCancelable(false);
            tmpDialog.setContentView(R.layout.progress_dialog_box);
            tmpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            TextView v = (TextView) tmpDialog
                    .findViewById(R.id.custom_progress_bar_text_id);
            v.setText(context.getResources().getString(R.string.st_name_delete));
        }
    }

    /**
     * Builds a new delete confirmation using the same message rules as prepareDeleteBookDialog.
     * The window flag is set after create(), because the window belongs to the built dialog and
     * not to the builder.
     */
    public static AlertDialog createDeleteBookDialog(Context context, List<Book> books, List<Book> booksToDelete, DialogInterface.OnClickListener okClicked) {
        String message = null;
        if (booksToDelete.size() == books.size()) {
            message = context.getString(R.string.for_dev_all_books_will_be_deleted);
        } else if (booksToDelete.size() == 1) {
            message = context.getString(R.string.for_dev_st_name_this_book_will_be_deleted);
        } else {
            message = String.format(context.getString(R.string.for_dev_books_will_be_deleted), booksToDelete.size());
        }

        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(context.getResources().getString(R.string.st_name_delete));
        ad.setMessage(message);
        ad.setPositiveButton(context.getString(R.string.st_name_delete), okClicked);
        ad.setNegativeButton(context.getString(R.string.st_name_cancel), null);

        AlertDialog tmpDialog = ad.create();
        // FLAG_LAYOUT_IN_SCREEN is passed as both value and mask, which sets that one flag and
        // leaves the others unchanged.
        tmpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        return tmpDialog;
    }

    /**
     * Series version of createDeleteBookDialog: the message is the series title followed by a
     * space and the localized deletion text.
     */
    public static AlertDialog createDeleteSeriesBookDialog(Context context, String seriestitle, DialogInterface.OnClickListener okClicked) {
        String message = null;
        message = seriestitle + " " + context.getString(R.string.for_dev__series_will_be_deleted);

        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(context.getResources().getString(R.string.st_name_delete));
        ad.setMessage(message);
        ad.setPositiveButton(context.getString(R.string.st_name_delete), okClicked);
        ad.setNegativeButton(context.getString(R.string.st_name_cancel), null);

        AlertDialog tmpDialog = ad.create();
        tmpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        return tmpDialog;
    }

    /**
     * Builds an item list dialog where tapping item i calls itemsClickListener with index i. The
     * title "Menu" is set on the dialog after create().
     */
    public static AlertDialog createContexMenuDialog(Context context, String items[], DialogInterface.OnClickListener itemsClickListener) {

        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setItems(items, itemsClickListener);
        AlertDialog tmpDialog = ab.create();
        tmpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        tmpDialog.setTitle("Menu");
        return tmpDialog;
    }

    /**
     * Builds the info dialog with a one-row placeholder adapter, so the dialog has a list view
     * that prepareContextMenuInfoDialog can later fill with the real adapter. No item-click
     * listener is registered, and icon 0 shows no icon. The transparent selector, together with
     * MyAdapter's transparent rows, leaves rows with no highlight and no background.
     */
    public static AlertDialog createContexMenuInfoDialog(Context context) {

        List<Map<String, String>> fakeList = new ArrayList<Map<String, String>>();
        Map<String, String> fakeMap = new HashMap<String, String>();

        fakeMap.put("Tname", "");
        fakeMap.put("Tvalue", "");
        fakeList.add(fakeMap);

        SimpleAdapter infoAdapt = new MyAdapter(context, fakeList,
                R.layout.bookshelf_popup_menu_info_list_row, new String[]{
                "name", "value"}, new int[]{R.id.popup_list_item1, R.id.popup_list_item2});

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setAdapter(infoAdapt, null);
        alertDialog.setInverseBackgroundForced(true);
        alertDialog.setIcon(0);
        alertDialog.setTitle(R.string.st_name_info);

        AlertDialog infoDialog = alertDialog.create();
        infoDialog.getListView().setSelector(R.color.clr_transparent);
        return infoDialog;
    }

    /**
     * Single-book delete confirmation built from resource ids; the message is the same whichever
     * book is chosen.
     */
    public static AlertDialog createContexMenuDeleteDialog(Context context, DialogInterface.OnClickListener okClicked) {

        AlertDialog.Builder ab = new AlertDialog.Builder(context)
                .setTitle(R.string.st_name_delete)
                .setMessage(R.string.for_dev_st_name_this_book_will_be_deleted)
                .setPositiveButton(R.string.st_name_delete, okClicked)
                .setNegativeButton(R.string.st_name_cancel, null);
        AlertDialog tmpDialog = ab.create();
        tmpDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        return tmpDialog;
    }

    /**
     * List adapter that makes every row transparent. This is done by returning
     * getView of super class with modified background.
     */
    static class MyAdapter extends SimpleAdapter {

        public MyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        /**
         * SimpleAdapter binds the row first, and then the background is replaced on every call.
         * This includes recycled convertView rows, so no earlier background carries over when a
         * row is reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            v.setBackgroundResource(R.color.clr_transparent);
            return v;
        }
    }
}
