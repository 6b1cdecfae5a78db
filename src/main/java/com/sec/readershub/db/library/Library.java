package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.messageutil.MessageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import com.samsung.elibrary.service.client.interfaces.ElibraryHelper;
import com.samsung.elibrary.service.client.interfaces.IImportInfoBuilder;
import com.samsung.elibrary.service.client.interfaces.IPublication;
import com.samsung.elibrary.service.client.interfaces.ISdrmCoreInfoBuilder;
import com.samsung.elibrary.service.common.data.DownloadCompleteInfo;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.bookshelf.model.main.FolderItem;
import com.sec.readershub.comics.image.engine.ImageMetaParser;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.note.INotesInfo;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.SMemoVO;
import com.sec.readershub.common.model.SimpleMemoVO;
import com.sec.readershub.common.model.dbmanager.CaptureDataVO;
import com.sec.readershub.common.model.dbmanager.DefaultSettingBookVO;
import com.sec.readershub.common.model.dbmanager.TocVO;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.common.model.mypage.INoteBookmarkItem;
import com.sec.readershub.common.model.mypage.INoteDrawingItem;
import com.sec.readershub.common.model.mypage.INoteHighlightItem;
import com.sec.readershub.common.model.mypage.INoteItem;
import com.sec.readershub.common.model.mypage.INoteMemoItem;
import com.sec.readershub.common.model.mypage.NoteListViewItem;
import com.sec.readershub.common.model.mypage.PublicationAdapter;
import com.sec.readershub.common.model.note.BookDrawingItems;
import com.sec.readershub.common.view.actionbar.IHighlightView;
import com.sec.readershub.commonviewer.SdrmInfoBuilder;
import com.sec.readershub.epub.engine.common.utils.safeworker.SafeUser;
import com.sec.readershub.epub.engine.common.utils.safeworker.SafeWorker;
import com.sec.readershub.epub.engine.common.utils.safeworker.SafeWorkerException;
import com.sec.readershub.epub.view.ebook.format.EPubFormatReader;
import com.sec.readershub.epub.view.ebook.format.FormatReaderFactory;
import com.sec.readershub.epub.view.ebook.format.IFormatReader;
import com.sec.readershub.epub.view.ebook.reader.StoreElement;
import com.sec.readershub.epub.view.ebook.reader.views.displayitem.DisplayItem;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.reader.view.format.FormatChecker;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Suppresses the lint warning for the fixed /data/data path used by the history file.
 */
@SuppressLint("SdCardPath")
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager {
    static Library library;
    private static Category defaultCategory = null;
    private static final String TAG = Library.class.getSimpleName();
    public static final String ACSM_PATH = "acsm_path";
    public static final String ACSM_PRODUCTID = "acsm_product_id";
    private static final String UNIQUE_ID_FIELD = "_id";
    private Context _context = null;
    private ContentProviderClient _client;
    private Book currentBook;
    protected ArrayList<Book> historyBook;
    private Categories _categories;
    private Set<Book> uniqueBooks;
    private Set<Book> searchBooks;
    private String currentFilter = "";
    private ImportTransactionState importState = ImportTransactionState.TRANSACTION_INACTIVE;
    private ImportListener importListener = null;

    static boolean falzhok = false;

    /**
     * Set {@link Library}
     *
     * @param lib the Library object to be set.
     */
    public static void setLibrary(Library lib) {
        // The instance is only held here. getInstance returns null until this has been called.
        library = lib;
    }

    /**
     * Get singleton instance of Library. {@link #init(Context)} shall be called
     * before this function call.
     *
     * @return instance of {@link Library}.
     */
    public static Library getInstance() {
        return library;
    }

    /**
     * This throws until init has acquired a client, so every query method fails fast before init.
     */
    public ContentProviderClient getClient() {
        if (_client == null) {
            throw new IllegalStateException("Client is not initialized. Library.init() shall be called first.");
        }
        return _client;
    }

    /**
     * Category methods depend on init having created the Categories object.
     */
    private Categories getCategoriesObject() {
        if (_categories == null) {
            throw new IllegalStateException("Categories object is not initialized. Library.init() shall be called first.");
        }
        return _categories;
    }

    /**
     * The stored context is the application context set by init.
     */
    protected Context getContext() {
        if (_context == null) {
            throw new IllegalStateException("Context is not initialized. Library.init() shall be called first.");
        }
        return _context;
    }

    /**
     * Return the currently selected book in Library, loading it from the
     * database if it is not set yet.
     *
     * @return the object of currently selected book
     */
    public Book getCurrentBook() {
        // The result is cached only when non-null. Without a now-reading book, every call queries
        // the database again.
        if (currentBook == null) {
            currentBook = loadCurrentBookFromDb();
        }
        return currentBook;
    }

    /**
     * Removes the last book from the history and sets the previous one as the
     * currently selected book.
     *
     * @return True if the currently selected book is successfully set, False if
     * failed.
     */
    public boolean loadBookFromHistory() {
        // The in-memory history is refilled from the file only when it is empty.
        if (historyBook.isEmpty()) {
            loadBookHistory();
        }
        boolean ret;
        if (!historyBook.isEmpty()) {
            // The last entry is the book being left, so it is dropped first. The entry before it
            // becomes current.
            historyBook.remove(historyBook.size() - 1);
        }
        if (!historyBook.isEmpty()) {
            currentBook = historyBook.get(historyBook.size() - 1);
            setNowReadingBook(currentBook);
            saveBookHistory();
            ret = true;
        } else {
            saveBookHistory();
            ret = false;
        }
        return ret;
    }

    /**
     * Returns book object found at the specified unzip path.
     *
     * @param path the unzip path to the needed book object.
     * @return the Book object from the library. null will be returned if failed
     * to find the book.
     */
    public Book loadBookByUnzipPath(String path) {

        ContentProviderClient client = getClient();
        Cursor c = null;
        try {
            // Single quotes are doubled so the value stays inside the SQL string literal.
            // String.valueOf turns a null path into the text "null", which is then matched
            // literally.
            c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "unzipPath = '"
                    + String.valueOf(path).replace("'", "''") + "'", null, null);
        } catch (Exception e) {
            Log.i(TAG, "Exception happens while NEWS DB loading");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        Book book = null;
        if (c != null) {
            int _idIndex = c.getColumnIndex(UNIQUE_ID_FIELD);
            if (c.moveToFirst()) {
                // Only the first matching row is used. The book is resolved again by its _id
                // rather than built from this cursor.
                book = getBookById(c.getInt(_idIndex));
            } else {
                Log.i(TAG, "No Information in the NEWS db table");
            }
            c.close();
        }
        return book;
    }

    /**
     * Save the book history in history.hstr file.
     */
    public void saveBookHistory() {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            // The same file in the app's data folder (/data/data/com.sec.readershub) is read back by
            // loadBookHistory. Each save replaces its previous contents.
            fos = new FileOutputStream(getContext().getApplicationInfo().dataDir + "/history.hstr");
            oos = new ObjectOutputStream(fos);
            // The whole list is written with Java serialization, so Book objects must be
            // serializable. A write failure is only logged and leaves the file as far as it got.
            oos.writeObject(historyBook);
        } catch (IOException e) {
            if (Log.V_ENABLED) {
                Log.v(TAG, e.getMessage());
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }

                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                if (Log.V_ENABLED) {
                    Log.v(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Load book history from history.hstr.
     */
    @SuppressWarnings("unchecked")
    public void loadBookHistory() {
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            fis = new FileInputStream(getContext().getApplicationInfo().dataDir + "/history.hstr");
            ois = new ObjectInputStream(fis);
            try {
                // A class mismatch in the stored data resets the history to an empty list.
                historyBook = (ArrayList<Book>) ois.readObject();
            } catch (ClassNotFoundException e) {
                historyBook = new ArrayList<Book>();
                if (Log.V_ENABLED) {
                    Log.v(TAG, e.getMessage());
                }
            }
        } catch (IOException e) {
            if (Log.V_ENABLED) {
                Log.v(TAG, (e.getMessage() != null) ? e.getMessage() : "no message");
            }
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }

                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                if (Log.V_ENABLED) {
                    Log.v(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Check the existence of the currently selected book.
     *
     * @return True if the currently selected book existing and false if not.
     */
    public boolean checkCurBook() {

        final Book curBook = getCurrentBook();
        boolean result;
        if (curBook == null) {
            result = false;
        } else {
            result = curBook.checkFile();
        }
        // A toast is shown both when there is no current book and when its file is gone.
        if (!result) {
            final Context cnt = getContext();
            MessageUtils.toast(cnt,
                    cnt.getString(R.string.cur_book_file_not_found), Toast.LENGTH_LONG);
        }
        return result;
    }

    public Book loadBookFromDbByPath(String path) {
        if (Log.V_ENABLED) {
            Log.v(TAG, Log.getCallStack(20));
        }
        ContentProviderClient client = getClient();
        Cursor u = null;

        try {
            u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null,
                    "location=?",
                    new String[]
                    {
                            path
                    }, null);
            List<Book> books = getBooksFromCursor(u);
            Book book;
            if (books.isEmpty()) {
                book = null;
            } else {
                book = books.get(0);
            }
            if (book != null) {
                // The loaded book is added to uniqueBooks, which lets setCurrentBook accept it
                // afterwards.
                uniqueBooks.add(book);
            }
            return book;
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage());
            return null;
        } finally {
            if (u != null) {
                u.close();
            }
        }
    }

    public Book loadBookByPath(String path) {
        ContentProviderClient client = getClient();
        Cursor c = null;
        try {

            c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null,
                    "location = '" + String.valueOf(path).replace("'", "''") + "'", null, null);
        } catch (Exception e) {
            Log.i(TAG, "Exception happens while NEWS DB loading");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        Book book = null;
        if (c != null) {
            int _idIndex = c.getColumnIndex(UNIQUE_ID_FIELD);
            if (c.moveToFirst()) {
                book = getBookById(c.getInt(_idIndex));
            } else {
                Log.i(TAG, "No Information in the NEWS db table");
            }
            c.close();
        }
        return book;
    }

    /**
     * Returns the preview book object found with specified product ID.
     *
     * @param productId the product ID to use in order to find out
     *            needed book object.
     * @return the Book object from the library. null will be returned if failed
     * to find the book.
     */
    public Book loadBookByProductId(String productId) {

        ContentProviderClient client = getClient();
        Cursor c = null;
        try {
            c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "productId = '"
                    + String.valueOf(productId).replace("'", "''") + "' and isPreview = 1", null, null);
        } catch (Exception e) {
            Log.i(TAG, "Exception happens while NEWS DB loading");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        Book book = null;
        if (c != null) {
            int _idIndex = c.getColumnIndex(UNIQUE_ID_FIELD);
            if (c.moveToFirst()) {
                book = getBookById(c.getInt(_idIndex));
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the NEWS db table");
                }
            }
            c.close();
        }
        return book;
    }

    /**
     * Returns the book object found with specified product ID that is not a preview.
     *
     * @param productId the product ID to use in order to find out
     *            needed book object.
     * @return the Book object from the library. null will be returned if failed
     * to find the book.
     */
    public Book loadBookByProductIdNotSample(String productId) {

        ContentProviderClient client = getClient();
        Cursor c = null;
        try {
            c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "productId = '"
                    + String.valueOf(productId).replace("'", "''") + "' and isPreview = 0", null, null);
        } catch (Exception e) {
            Log.i(TAG, "Exception happens while NEWS DB loading");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        Book book = null;
        if (c != null) {
            int _idIndex = c.getColumnIndex(UNIQUE_ID_FIELD);
            if (c.moveToFirst()) {
                book = getBookById(c.getInt(_idIndex));
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the NEWS db table");
                }
            }
            c.close();
        }
        return book;
    }

    /**
     * Returns book object found with specified product ID and order ID.
     *
     * @param productId the product ID to use in order to find out
     *            needed book object.
     * @param orderId the order ID of the needed book object.
     * @return the Book object from the library. null will be returned if failed
     * to find the book.
     */
    public Book loadBookByProductIdAndOrderId(String productId, String orderId) {

        ContentProviderClient client = getClient();
        Cursor c = null;
        try {
            // Both IDs must match. Each is escaped separately, and a null ID becomes the literal
            // text "null".
            c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "productId = '"
                    + String.valueOf(productId).replace("'", "''") + "' and orderId = '"
                    + String.valueOf(orderId).replace("'", "''") + "'", null, null);
        } catch (Exception e) {
            Log.i(TAG, "Exception happens while NEWS DB loading");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        Book book = null;
        if (c != null) {
            int _idIndex = c.getColumnIndex(UNIQUE_ID_FIELD);
            if (c.moveToFirst()) {
                book = getBookById(c.getInt(_idIndex));
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the NEWS db table");
                }
            }
            c.close();
        }
        return book;
    }

    public Book loadBookByPostProductId(String postproductId) {

        ContentProviderClient client = getClient();
        Cursor c = null;
        try {
            // No preview or order filter is applied, so the first row with this product ID is
            // returned, whatever its kind.
            c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "productId = '"
                    + String.valueOf(postproductId).replace("'", "''") + "'", null, null);
        } catch (Exception e) {
            Log.i(TAG, "Exception happens while NEWS DB loading");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        Book book = null;
        if (c != null) {
            int _idIndex = c.getColumnIndex(UNIQUE_ID_FIELD);
            if (c.moveToFirst()) {
                book = getBookById(c.getInt(_idIndex));
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "No Information in the NEWS db table");
                }
            }
            c.close();
        }
        return book;
    }

    public Book loadBookBySampleId(String productId) {

        ContentProviderClient client = getClient();
        Cursor c = null;
        try {
            // Only rows whose srsYn column equals 'S' match.
            c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "productId = '"
                    + String.valueOf(productId).replace("'", "''") + "' and srsYn = 'S'", null, null);
        } catch (Exception e) {
            Log.i(TAG, "Exception happens while NEWS DB loading");
            e.printStackTrace();
        }
        Book book = null;
        if (c != null) {
            int _idIndex = c.getColumnIndex(UNIQUE_ID_FIELD);
            if (c.moveToFirst()) {
                book = getBookById(c.getInt(_idIndex));
            } else {
                Log.i(TAG, "No Information in the NEWS db table");
            }
            c.close();
        }
        return book;
    }

    /**
     * Returns book object found with adobe content ID.
     *
     * @param id the adobe content ID to use in order to find out
     *            needed epub book object.
     * @return the Book object from the library. null will be returned if failed
     * to find the book.
     */
    public Book loadBookByAdobeContentId(int id) {

        ContentProviderClient client = getClient();
        Cursor c = null;
        Log.d("CommonViewer", "loadBookByAdobeContentId with id : " + id);
        try {
            // The int id is compared as a quoted string literal.
            c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "adobeContentId = '" + id + "'", null, null);
        } catch (Exception e) {
            Log.i(TAG, "Exception happens while books DB loading");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        Book book = null;
        if (c != null) {
            int _idIndex = c.getColumnIndex(UNIQUE_ID_FIELD);
            if (c.moveToFirst()) {
                book = getBookById(c.getInt(_idIndex));
            } else {
                Log.i(TAG, "No Information in the books db table with adobe content id");
            }
            c.close();
        }
        return book;
    }

    public List<Book> loadAdobeContentList() {

        final List<Book> vecBooks = new ArrayList<Book>();

        ContentProviderClient client = getClient();
        Cursor c = null;
        // Only rows with an adobeContentId set are listed. If the query throws, the cursor stays
        // null and an empty list is returned.
        String where = " adobeContentId not null";
        try {
            c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, where, null, null);
        } catch (Exception e) {
            Log.i(TAG, "loadAdobeContentList Exception");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        if (c == null) {
            return vecBooks;
        }
        try {
            return getBooksFromCursor(c);
        } finally {
            c.close();
        }
    }

    /**
     * Returns book object which is currently read (must have isNowReading = 1)
     *
     * @return the Book object from the library. null will be returned if failed
     * to find the book or if its file has been deleted.
     */
    public Book loadCurrentBookFromDb() {
        if (Log.V_ENABLED) {
            Log.v(TAG, "loadCurrentBookFromDb() delete" + Log.getCallStack(20));
        }
        ContentProviderClient client = getClient();
        Cursor u = null;

        try {
            u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null,
                    "isNowReading=1",
                    null, null);
            final List<Book> books = getBooksFromCursor(u);
            Book now_reading;
            // Only the first row flagged isNowReading is used if more than one is set.
            if (books.isEmpty()) {
                now_reading = null;
            } else {
                now_reading = books.get(0);
            }
            if (now_reading != null) {
                final List<Book> deletedBooks = new LinkedList<Book>();
                boolean isSdRemoved = false;
                // Card state only counts on devices flagged as supporting micro SD. Elsewhere
                // isSdRemoved stays false, so every missing file leads to deletion.
                if (DirectoryManager.IS_SUPPORT_MICRO_SD) {
                    if (!DirectoryManager.mExternalStorageAvailable
                            || !DirectoryManager.mExternalStorageWriteable) {
                        isSdRemoved = true;
                    }
                }

                // A missing file whose path is on the SD card while the card is unavailable or
                // read-only keeps the book, since the file may come back. Any other missing file
                // is reported, removed from the library, and null is returned.
                if (!(new File(now_reading.getPath())).exists()) {
                    if (now_reading.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved) {
                    } else {
                        final String toastStr = now_reading.getTitle()
                                .concat(" ")
                                .concat(
                                        getContext().getResources()
                                                .getString(R.string.st_name_had_been_deleted));
                        MessageUtils.toast(getContext(), toastStr, Toast.LENGTH_LONG);
                        deletedBooks.add(now_reading);
                        now_reading = null;
                        deleteBooks(deletedBooks);
                    }
                }
            }
            return now_reading;
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage());
            return null;
        } finally {
            if (u != null) {
                u.close();
            }
        }
    }

    public Book lastReadBookFromDb() {
        if (Log.V_ENABLED) {
            Log.v(TAG, "lastReadBookFromDb() delete" + Log.getCallStack(20));
        }
        ContentProviderClient client = getClient();
        Cursor u = null;

        try {
            u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null,
                    "readDate",
                    null, "readDate DESC");
            final List<Book> books = getBooksFromCursor(u);
            Book now_reading;
            if (books.isEmpty()) {
                now_reading = null;
            } else {
                now_reading = books.get(0);
            }
            if (now_reading != null) {
                final List<Book> deletedBooks = new LinkedList<Book>();
                boolean isSdRemoved = false;
                if (DirectoryManager.IS_SUPPORT_MICRO_SD) {
                    if (!DirectoryManager.mExternalStorageAvailable
                            || !DirectoryManager.mExternalStorageWriteable) {
                        isSdRemoved = true;
                    }
                }

                // Same rule as in loadCurrentBookFromDb: a file missing because the SD card is
                // unavailable does not delete the book.
                if (!(new File(now_reading.getPath())).exists()) {
                    if (now_reading.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved) {
                    } else {
                        final String toastStr = now_reading.getTitle()
                                .concat(" ")
                                .concat(
                                        getContext().getResources()
                                                .getString(R.string.st_name_had_been_deleted));
                        MessageUtils.toast(getContext(), toastStr, Toast.LENGTH_LONG);
                        deletedBooks.add(now_reading);
                        now_reading = null;
                        deleteBooks(deletedBooks);
                    }
                }
            }
            return now_reading;
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage());
            return null;
        } finally {
            if (u != null) {
                u.close();
            }
        }
    }

    /**
     * Initializes currently selected book by its object.
     *
     * @param currentBook the object of the book to be set as currently selected
     * @throws LibraryException if input book unknown for library, if input
     * book is null.
     */
    public void setCurrentBook(Book currentBook) throws LibraryException {
        if (Log.V_ENABLED) {
            Log.v(TAG, "setCurrentBook() call");
        }

        final String exMsg;
        // A null book, or one not held in uniqueBooks, ends in a LibraryException. Only a known
        // book returns normally.
        if (currentBook == null) {
            exMsg = "Current book can not to be NULL.";
        } else if (uniqueBooks.contains(currentBook)) {
            // The history is reloaded from the file before appending, so the file's contents win
            // over the in-memory list. It is saved again straight after the add.
            loadBookHistory();
            // The history is capped at five entries. When it is full, index 1 is dropped so the
            // first entry survives and the new book goes to the end. For example, [A,B,C,D,E] plus
            // F gives [A,C,D,E,F].
            if (historyBook.size() >= 5) {
                // keeps the first entry and removes the second one
                historyBook.remove(1);
            }
            // A known book is appended on every call, even when it is already current, so the same
            // book can appear more than once in a row.
            historyBook.add(currentBook);
            saveBookHistory();
            // The now-reading flag is only written when the book differs by equals() from the
            // cached current book.
            if (!currentBook.equals(this.currentBook)) {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "setCurrentBook() set now reading book");
                }
                this.currentBook = currentBook;
                setNowReadingBook(currentBook);
            }
            return;
        } else {
            exMsg = "No such book in library! Id: " + currentBook.getBookID();
        }
        throw new LibraryException(exMsg);
    }

    /**
     * @return size of history book.
     */
    public int getBookHistorySize() {
        return historyBook.size();
    }

    private Set<Book> getUniqueBooks() {
        // While a search result set exists it replaces the full book set for internal lookups.
        return (searchBooks != null) ? searchBooks : uniqueBooks;
    }

    public Book[] getUnqueArrayBooks() {
        Book[] books = null;
        // Returns null, not an empty array, when there are no books.
        if (uniqueBooks != null && !uniqueBooks.isEmpty()) {
            final Book[] ab = new Book[uniqueBooks.size()];
            books = uniqueBooks.toArray(ab);
        }
        return books;
    }

    public boolean isSearchBooksEmpty() {
        return (searchBooks == null || searchBooks.isEmpty());
    }

    protected void setUniqueBooks(Set<Book> uniqueBooks) {
        this.uniqueBooks = uniqueBooks;
    }

    /**
     * Initializes library with specified context. All operations may be
     * performed only after the function is called.
     *
     * @param c any context to use by library.
     * @return true if successully initialized, false otherwise
     */
    public boolean init(Context c) {
        final Object o = new Object();
        synchronized (o) {
            if (_context != null) {
                _context = null;
            }
            // The application context is kept so the library does not hold on to a shorter-lived
            // context passed in by the caller.
            _context = c.getApplicationContext();
        }
        final ContentResolver cr = c.getApplicationContext().getContentResolver();

        // A client left from an earlier init is released before a new one is acquired, so repeated
        // init calls do not keep old clients. An IllegalStateException from release is ignored.
        if (_client != null) {
            try {
                _client.release();
            } catch (IllegalStateException e) {
                // ignored
            }
        }
        _client = cr.acquireContentProviderClient(LibraryImpl.CONTENT_URI);
        // Categories is created even when no client was acquired. In that case init returns false
        // and getClient throws on later use.
        _categories = new Categories(_client, c);
        return (_client != null);
    }

    /**
     * get array of categories in current ebook library.
     *
     * @return array of category object.
     */
    public Category[] getCategories() {
        return getCategoriesObject().getCategories();
    }

    /**
     * Add a category with the given (trimmed) name.
     *
     * @return category object in case of success, and null otherwise
     */
    public Category addCategory(String name) {
        // A null name returns null without touching the categories. Other names are trimmed before
        // being added.
        return (name == null) ? null : getCategoriesObject().addCategory(
                name.trim());
    }

    /**
     * Rename category; a null or empty name is passed on as an empty string.
     */
    public boolean renameCategory(Category category, String name) {
        // Both null and empty names are passed on as "". Other names are trimmed.
        return (name == null) ? getCategoriesObject().renameCategory(category, "")
                : getCategoriesObject().renameCategory(category,
                        TextUtils.isEmpty(name) ? "" : name.trim());

    }

    /**
     * Remove category in ebook library.
     *
     * @param category the category this method is trying to remove
     * @return true in case of success, false otherwise
     */
    public boolean deleteCategory(Category category) {
        return getCategoriesObject().removeCategory(category);
    }


    /**
     * Gets default category object from cache, or from database.<br>
     * If category is not found in cache or in database, returns new object but without direct ID in database.
     *
     * @param defaultCatStr
     *            title of the default category
     * @return category object
     */
    public synchronized Category getDefaultCategory(String defaultCatStr) {
        if (TextUtils.isEmpty(defaultCatStr) && Log.V_ENABLED)
            Log.v(TAG, "default category string from resources is empty or null!!!!!!");
        // The cache is replaced when it is empty or when the requested title differs from the
        // cached name, ignoring case. A changed title therefore forces a database read, which also
        // renames an unedited default category row.
        if ((defaultCategory == null) || !defaultCatStr.equalsIgnoreCase(defaultCategory.getName())) {
            if (Log.V_ENABLED) Log.v(TAG, "getDefaultCategory");
            defaultCategory = loadDefaultCategoryFromDB(defaultCatStr);
            // The fallback has id "0" and is cached like a real row. Later calls with the same
            // title return it without querying, even if a default row is added to the database
            // afterwards.
            if (defaultCategory == null) {
                /*
                 * There is no default category in db. Use "0" as its id.
                 */
                defaultCategory = new Category("0", defaultCatStr);
            }
        }
        return defaultCategory;
    }


    /**
     * Loads default category directly from database.
     *
     * @return category object
     */
    private Category loadDefaultCategoryFromDB(String defaultCatStr) {
        ContentProviderClient provider = getClient();
        Category defaultCat = null;
        Cursor cursor = null;
        try {
            cursor = provider.query(LibraryImpl.CONTENT_URI_CATEGORIES, null, "defaultCategory=1",
                    null, null);

            String categoryId = "";
            String categoryName = "";

            if (!cursor.moveToFirst()) {
                // Nothing was read here, so the id and name logged are still empty.
                if(Log.V_ENABLED) Log.v(TAG, categoryId + " : " + categoryName + "(" + Uri.withAppendedPath(LibraryImpl.CONTENT_URI_CATEGORIES, categoryId) + ")");
                if (Log.V_ENABLED) Log.v(TAG, "can't move to first");
            } else {
                int idColumn = cursor.getColumnIndex("_id");
                int nameColumn = cursor.getColumnIndex("name");
                int defaultColumn = cursor.getColumnIndex("defaultCategory");
                int bEditedColumn = cursor.getColumnIndex("edited");
                categoryId = cursor.getString(idColumn);
                categoryName = cursor.getString(nameColumn);

                // Only a default row that was never edited is renamed to the current title. A row
                // with edited > 0 keeps its stored name, and that stored name is what gets
                // returned. The update sets defaultCategory to true and edited to false again.
                if (cursor.getInt(defaultColumn) > 0 && cursor.getInt(bEditedColumn) <= 0) {
                    ContentValues cv = new ContentValues();
                    categoryName = defaultCatStr;
                    cv.put("name", categoryName);
                    cv.put("defaultCategory", true);
                    cv.put("edited", false);
                    provider.update(LibraryImpl.CONTENT_URI_CATEGORIES, cv, "_id="+categoryId, null);
                }

                defaultCat = new Category(categoryId, categoryName);

                if (Log.V_ENABLED) Log.v(TAG, categoryId + " : " + categoryName + "(" + Uri.withAppendedPath(LibraryImpl.CONTENT_URI_CATEGORIES, categoryId) + ")");
            }
        } catch (RemoteException ex) {
            Log.d(TAG, ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultCat;
    }


    /**
     * Returns false without inserting when either the name or the URL equals an existing store's,
     * ignoring case. Both fields are checked against every store until the first match.
     */
    public boolean addStore(String strNewStoreName, String strNewStoreUrl) throws RemoteException {
        final ContentProviderClient provider = getClient();
        final ArrayList<StoreElement> stores = this.getStores();
        String lowerCaseName = strNewStoreName.toLowerCase();
        String lowerCaseUrl = strNewStoreUrl.toLowerCase();
        boolean bIgualName = false;
        boolean bIgualUrl = false;
        for (StoreElement el : stores) {
            // Both flags are overwritten on every pass, so only the current store decides whether
            // to return.
            bIgualName = lowerCaseName.equals(el.getName().toLowerCase());
            bIgualUrl = lowerCaseUrl.equals(el.getUrl().toLowerCase());

            if (bIgualName || bIgualUrl) {
                return false;
            }
        }

        final ContentValues cv = new ContentValues();
        cv.put("storeName", strNewStoreName);
        cv.put("storeUrl", strNewStoreUrl);
        provider.insert(LibraryImpl.CONTENT_URI_STORES, cv);
        if (Log.V_ENABLED) Log.v(TAG, "Library.addStore() " + strNewStoreName + " " + strNewStoreUrl);
        return true;
    }


    /**
     *
     * @param deleteItem
     *            store object to lookup it in Library and delete the content from database
     * @return if deletion is successful
     */
    public boolean deleteStore(StoreElement deleteItem) {
        try {
            ContentProviderClient provider = getClient();
            // The lookup compares names exactly, with case, while addStore compares names ignoring
            // case.
            int id = getStores(deleteItem.getName());
            if (id != -1) {
                // Builds the item URI from the stores URI plus "/" and the id; for example, id 7
                // gives ".../7". The row is addressed by the URI path, and the selection is left
                // empty.
                StringBuffer uri = new StringBuffer(LibraryImpl.CONTENT_URI_STORES.toString()).append("/").append(id);
                Uri deleteUri = Uri.parse(uri.toString());
                int count = provider.delete(deleteUri, "", null);
                if (Log.V_ENABLED) Log.v(TAG, "Library.deleteStores() count=" + count + " id=" + id);
                // Returns true whenever the name was found, whatever the delete count.
                return true;
            }
        } catch (RemoteException ex) {
            Log.d(TAG, ex.getMessage());
        }
        return false;
    }


    /**
     * Remove Series books..
     *
     * @param books
     *            books to remove from the cached collections
     */
    public void deleteSeriesBook(List<Book> books) {
        // Removes books only from the in-memory sets, never from the database. Null or empty input
        // does nothing, and a set that is still null is skipped.
        if (null == books || books.isEmpty()) return;

        if (searchBooks != null) {
            for (Book b : books) {
                searchBooks.remove(b);
            }
        }
        if (uniqueBooks != null) {
            for (Book b : books) {
                uniqueBooks.remove(b);
            }
        }
    }


    /**
     * Looks up a store by its name.
     *
     * @param strStoreName
     *            name of the store
     * @return id of the store, or -1 if not found
     */
    public int getStores(String strStoreName) throws RemoteException {
        final ContentProviderClient provider = getClient();
        // Rows are ordered by _id, so when names repeat, the store with the lowest id is returned.
        // Returns -1 when no name matches, including when the table is empty.
        Cursor cursor = provider.query(LibraryImpl.CONTENT_URI_STORES, null, null, null, "_id");
        int defNameColumn, urlColumn, idColumn;

        idColumn = cursor.getColumnIndex("_id");
        defNameColumn = cursor.getColumnIndex("storeName");
        urlColumn = cursor.getColumnIndex("storeUrl");

        int id = 0;
        int result = -1;
        String name = "";
        String url = "";

        try {
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(idColumn);
                    name = cursor.getString(defNameColumn);
                    url = cursor.getString(urlColumn);

                    if (Log.V_ENABLED) Log.v(TAG, "Library.getStores()" + new StringBuffer(name).append(' ').append(url).append(' ').toString());
                    if (name.equals(strStoreName)) {
                        result = id;
                        break;
                    }
                } while (cursor.moveToNext());
            }

        } finally {
            cursor.close();
        }
        return result;
    }


    /**
     * Returns stores ordered by _id, or an empty list when there are none.
     */
    public ArrayList<StoreElement> getStores() throws RemoteException {
        final ContentProviderClient provider = getClient();
        ArrayList<StoreElement> arrStores = new ArrayList<StoreElement>();
        Cursor cursor = provider.query(LibraryImpl.CONTENT_URI_STORES, null, null, null, "_id");
        int defNameColumn, urlColumn;

        defNameColumn = cursor.getColumnIndex("storeName");
        urlColumn = cursor.getColumnIndex("storeUrl");

        String name = "";
        String url = "";
        try {
            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(defNameColumn);
                    url = cursor.getString(urlColumn);

                    if (Log.V_ENABLED) Log.v(TAG, "Library.getAllStores()" + new StringBuffer(name).append(' ').append(url).append(' ').toString());
                    arrStores.add(new StoreElement(name, url));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return arrStores;
    }


    /**
     * Recursively inserts a navigation point and all of its children into the contents table.
     *
     * @param bookID
     *            book id
     * @param point
     *            navigation point
     * @param parentId
     *            parent id
     * @throws RemoteException
     */
    private void importBookContentsTable(long bookID, BookContent.NavPoint point, String parentId) throws RemoteException {
        ContentProviderClient provider = getClient();
        ContentValues cv = new ContentValues();
        cv.put("bookId", bookID);
        cv.put("label", point.label);
        cv.put("spineIndex", point.spineIndex);
        cv.put("parentId", parentId);
        cv.put("src_path", point.src_path);
        cv.put("fragment_id", point.fragment_id);
        cv.put("pdf_pagenumber", point.pdf_pagenumber);
        cv.put("fl_orientation", point.orientation.ordinal());
        Uri insertedUri = provider.insert(LibraryImpl.CONTENT_URI_CONTENTS, cv);
        ListIterator<BookContent.NavPoint> iter = point.children.listIterator();
        while (iter.hasNext()) {
            // Each child's parentId is the last path segment of the URI returned when its parent
            // was inserted. So a parent row must always be inserted before its children, and the
            // tree is written depth-first, parent before subtree.
            importBookContentsTable(bookID, iter.next(), insertedUri.getLastPathSegment());
        }
    }


    private void importBookSpine(Book book, BookContent bookContent) throws RemoteException {
        ContentProviderClient provider = getClient();
        List<BookContent.SpineElement> uris;
        uris = bookContent.getSpine();
        for (int i = 0; i < uris.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("bookId", book.getBookID());
            cv.put("uri", uris.get(i).uri);
            // playOrder is the 0-based position in the spine list; for example, the third element
            // gets 2.
            cv.put("playOrder", i);
            cv.put("orientation", uris.get(i).orientation);
            cv.put("smilUri", uris.get(i).smilUri);
            provider.insert(LibraryImpl.CONTENT_URI_SPINE, cv);
        }
    }


    /**
     * The returned set is a read-only view of the live cache. Callers see later additions and
     * removals but cannot change the set through it.
     */
    public synchronized Collection<Book> getCachedBooks() {
        return Collections.unmodifiableSet(getUniqueBooks());
    }

    /**
     * Returns null when no row matches or the provider call fails. Only the first row is used, and
     * a found book is added to the unique-book cache if it is not already there.
     */
    public Book getBookById(long id) {
        ContentProviderClient provider = getClient();
        Cursor cursor = null;
        try {
            cursor = provider.query(LibraryImpl.CONTENT_URI_BOOKS, null,
                    "_id=" + id, null, null);

            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    cursor.close();
                    return null;
                }

                if (cursor.moveToFirst()) {
                    List<Book> bookList = getBooksFromCursor(cursor);
                    cursor.close();
                    if (bookList != null && bookList.size() > 0) {
                        Book book = bookList.get(0);
                        if (!uniqueBooks.contains(book))
                            uniqueBooks.add(book);
                        return book;
                    } else {
                        return null;
                    }
                }

                cursor.close();
            }
        } catch (RemoteException e) {
            if(Log.V_ENABLED) e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Sets the now-reading flag on every cached book with this id and clears it on all other
     * cached books. If the id is not cached, all flags are still cleared and null is returned. If
     * several books match, the last one is returned.
     */
    public Book updateBookNowReading(long id) {
        Book b = null;
        for (Book book : uniqueBooks) {
            if (book.getBookID() == id) {
                b = book;
                book.setNowReading(true);
            } else {
                book.setNowReading(false);
            }
        }
        return b;
    }


    public void loadBooks() {
        loadUniqueBooks(false);
    }


    public void loadBooksByDate() {
        loadBooksByDateOrder(true);
    }


    public void loadBooksByDate(String genre, boolean isFolderEdit, long folderId) {
        loadBooksByDateOrder(true, genre, isFolderEdit, folderId);
    }


    public void loadBooksByEditor(boolean isAddFolder) {
        loadBooksByEditorOrder(true, isAddFolder);
    }


    public void loadBooksByEditorExceptFolder(boolean isBookshelf) {
        loadBooksByEditorOrderExceptFolder(true, isBookshelf);
    }


    public void loadBooksForce() {
        loadUniqueBooks(true);
    }


    /**
     * Every column except _id is read as a string from the first row. The map is empty when no row
     * matches or the provider call fails.
     */
    public Map<String, Object> getBookMetadata(long bookId) {
        Map<String, Integer> columnNames = new HashMap<String, Integer>();
        Map<String, Object> metadata = new HashMap<String, Object>();
        ContentProviderClient provider = getClient();
        Cursor cursor = null;
        try {
            cursor = provider.query(LibraryImpl.CONTENT_URI_BOOKS, null, "_id=" + Long.toString(bookId),
                    null, null);

            for (String column : cursor.getColumnNames()) {
                if (!column.equals("_id")) {
                    columnNames.put(column, cursor.getColumnIndex(column));
                }
            }

            if (cursor.moveToFirst()) {
                for (Map.Entry<String, Integer> key : columnNames.entrySet()) {
                    metadata.put(key.getKey(), cursor.getString(key.getValue()));
                }
            }
        } catch (RemoteException ex) {
            Log.d(TAG, ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return metadata;
    }


    /**
     * Reading restarts at the first row, whatever the cursor's current position. Each book gets
     * its typed fields plus a metadata map of every column except _id as a string, together with a
     * category id-to-name map.
     */
    private List<Book> getBooksFromCursor(Cursor cursor) {
        List<Book> result = new LinkedList<Book>();
        Map<String, Integer> columnNames = new HashMap<String, Integer>();

        int idIndex = cursor.getColumnIndex("_id");
        for (String column : cursor.getColumnNames()) {
            if (!column.equals("_id")) {
                columnNames.put(column, cursor.getColumnIndex(column));
            }
        }

        Category[] categories = getCategories();
        Map<String, String> categoriesMap = new HashMap<String, String>();
        for (Category cat : categories) {
            // Keys are the category ids as strings, so they can be matched against string column
            // values.
            categoriesMap.put(String.valueOf(cat.getId()), cat.getName());
        }

        int authorIndex = cursor.getColumnIndex("author");
        int titleIndex = cursor.getColumnIndex("title");
        int descriptionIndex = cursor.getColumnIndex("description");
        int publisherIndex = cursor.getColumnIndex("publisher");
        int curPageIndex = cursor.getColumnIndex("current_page");
        int countPageIndex = cursor.getColumnIndex("page_count");

        int fixedLayoutindex = cursor.getColumnIndex("fixedLayout");
        int fixedWidthindex = cursor.getColumnIndex("fixedWidth");
        int fixedHeightindex = cursor.getColumnIndex("fixedHeight");

        int fixedWidthSecondindex = cursor.getColumnIndex("fixedWidthSecond");
        int fixedHeightSecondindex = cursor.getColumnIndex("fixedHeightSecond");

        int fileTypeIndex = cursor.getColumnIndex("filetype");
        int fileSizeIndex = cursor.getColumnIndex("filesize");
        int drmTypeIndex = cursor.getColumnIndex("drmType");
        int startDrmDateIdindex = cursor.getColumnIndex("startDrmDate");
        int endDrmDateIdindex = cursor.getColumnIndex("endDrmDate");
        int downDateIndex = cursor.getColumnIndex("downDate");
        int readDateIdindex = cursor.getColumnIndex("readDate");
        int dateindex = cursor.getColumnIndex("date");
        int srsYnindex = cursor.getColumnIndex("srsYn");
        int srsIdindex = cursor.getColumnIndex("srsId");
        int srsImagePathindex = cursor.getColumnIndex("srsImagePath");
        int srsTitleindex = cursor.getColumnIndex("srsTitle");
        int srsTotlaindex = cursor.getColumnIndex("srsTotal");
        int srsCurrentindex = cursor.getColumnIndex("srsCurrent");
        int storeindex = cursor.getColumnIndex("store");
        int summaryIndex = cursor.getColumnIndex("summary");
        int productIdindex = cursor.getColumnIndex("productId");
        int detailGenreIndex = cursor.getColumnIndex("detailGenre");
        int zipTypeIndex = cursor.getColumnIndex("zipType");
        int directionindex = cursor.getColumnIndex("direction");
        int editOrderindex = cursor.getColumnIndex("editOrder");
        int genreCategoryindex = cursor.getColumnIndex("genreCategory");
        int preProductIdindex = cursor.getColumnIndex("preProductId");
        int postProductIdindex = cursor.getColumnIndex("postProductId");
        int orderIdindex = cursor.getColumnIndex("orderId");
        int versionindex = cursor.getColumnIndex("version");
        int userIdindex = cursor.getColumnIndex("userId");
        int countryCodeindex = cursor.getColumnIndex("countryCode");
        int adobeContentId = cursor.getColumnIndex("adobeContentId");
        int storeUrlindex = cursor.getColumnIndex("storeUrl");
        int todayStartPageindex = cursor.getColumnIndex("todayStartPage");
        int todayEndPageindex = cursor.getColumnIndex("todayEndPage");
        int todayReadDateindex = cursor.getColumnIndex("todayReadDate");
        int isPreviewindex = cursor.getColumnIndex("isPreview");
        int curPageLandIndex = cursor.getColumnIndex("current_page_land");
        int countPageLandIndex = cursor.getColumnIndex("page_count_land");
        int isInFolderIndex = cursor.getColumnIndex("isInFolder");
        int isShowLastPageDialog = cursor.getColumnIndex("checkPopup");

        int orderTypeIndex = cursor.getColumnIndex("orderType");
        int languageIndex = cursor.getColumnIndex("language");

        if(Log.V_ENABLED) Log.v(TAG, new StringBuilder().append("Read_rate "+"curPageIndex"+curPageIndex)
                .append("countPageIndex"+countPageIndex).toString());

        if (cursor.moveToFirst()) {
            do {
                Book book = new Book();

                book.setBookID(cursor.getLong(idIndex));
                // getColumnIndex returns -1 for a missing column. Read progress is set only when
                // both the page and count columns exist; the same rule applies to the landscape
                // pair below.
                if (curPageIndex >= 0 && countPageIndex >= 0) {
                    book.setAlreadyRead(cursor.getInt(curPageIndex), cursor.getInt(countPageIndex));
                    if(Log.V_ENABLED) Log.v(TAG, "Read_rate "+"curPage"+cursor.getInt(curPageIndex)+"countPage"+ cursor.getInt(countPageIndex));
                }
                if (curPageLandIndex >= 0 && countPageLandIndex >= 0) {
                    book.setAlreadyReadLand(cursor.getInt(curPageLandIndex), cursor.getInt(countPageLandIndex));
                    if(Log.V_ENABLED) Log.v(TAG, "Read_rate "+"curPageLand"+cursor.getInt(curPageLandIndex)+"countPageLand"+ cursor.getInt(countPageLandIndex));
                }

                book.setAuthor(cursor.getString(authorIndex));
                book.setBookTitle(cursor.getString(titleIndex));
                book.setDescription(cursor.getString(descriptionIndex));
                book.setPublisher(cursor.getString(publisherIndex));
                book.setDetailGenre(cursor.getString(detailGenreIndex));
                book.setFiletype(cursor.getString(fileTypeIndex));
                book.setFileSize(cursor.getString(fileSizeIndex));
                book.setDownDate(cursor.getString(downDateIndex));
                book.setDate(cursor.getString(dateindex));
                book.setZipType(cursor.getString(zipTypeIndex));
                book.setSeriesYesNo(cursor.getString(srsYnindex));
                book.setSeriesId(cursor.getString(srsIdindex));
                book.setSeriseTitle(cursor.getString(srsTitleindex));
                book.setSeriseTotal(cursor.getInt(srsTotlaindex));
                book.setSeriesCurrent(cursor.getInt(srsCurrentindex));
                book.setmSeriseImagePath(cursor.getString(srsImagePathindex));
                book.setPreProductId(cursor.getString(preProductIdindex));
                book.setPostProductId(cursor.getString(postProductIdindex));
                book.setOrderId(cursor.getString(orderIdindex));
                book.setVersion(cursor.getString(versionindex));
                book.setStore(cursor.getString(storeindex));
                book.setSummary(cursor.getString(summaryIndex));
                book.setProductId(cursor.getString(productIdindex));
                book.setDrmType(cursor.getString(drmTypeIndex));
                book.setStartDrmDate(cursor.getString(startDrmDateIdindex));
                book.setEndDrmDate(cursor.getString(endDrmDateIdindex));
                book.setReadDate(cursor.getString(readDateIdindex));

                book.setUserId(cursor.getString(userIdindex));
                book.setCountryCode(cursor.getString(countryCodeindex));

                book.setStoreUrl(cursor.getString(storeUrlindex));
                book.setDirection(cursor.getInt(directionindex));
                book.setEditOrder(cursor.getInt(editOrderindex));
                book.setTodayStartPage(cursor.getFloat(todayStartPageindex));
                book.setTodayEndPage(cursor.getFloat(todayEndPageindex));
                book.setTodayReadDate(cursor.getString(todayReadDateindex));
                book.setGenreCategory(cursor.getString(genreCategoryindex));
                book.setIsPreview(cursor.getInt(isPreviewindex));
                book.setInFolder(cursor.getInt(isInFolderIndex));
                book.setAdobeContentId(cursor.getInt(adobeContentId));

                // Rows whose filetype equals the FOLDER extension name become folder entries in
                // the same list as books.
                if (ContentsEnums.Extension.FOLDER.toString().equals(cursor.getString(fileTypeIndex))) {
                    book.setFolder(true);
                }

                String fixedLayoutString = cursor.getString(fixedLayoutindex);
                // Only the two recognized strings choose a fixed layout. Any other value,
                // including null, gives FLOAT.
                if ("apple".equals(fixedLayoutString)) {
                    book.setLayoutType(Book.LayoutType.APPLE_FIX);
                } else if ("samsung".equals(fixedLayoutString)) {
                    book.setLayoutType(Book.LayoutType.SAMSUNG_FIX);
                } else {
                    book.setLayoutType(Book.LayoutType.FLOAT);
                }

                int fixedWidthInt = cursor.getInt(fixedWidthindex);
                book.setFixedLayoutWidth(fixedWidthInt);
                int fixedHeightInt = cursor.getInt(fixedHeightindex);
                book.setFixedLayoutHeight(fixedHeightInt);

                int fixedWidthSecondInt = cursor.getInt(fixedWidthSecondindex);
                book.setFixedLayoutWidthSecond(fixedWidthSecondInt);
                int fixedHeightSecondInt = cursor.getInt(fixedHeightSecondindex);
                book.setFixedLayoutHeightSecond(fixedHeightSecondInt);

                int isLastPageShow = cursor.getInt(isShowLastPageDialog);
                book.setShowLastPageDialog(isLastPageShow);

                book.setOrderType(cursor.getString(orderTypeIndex));
                book.setLanguage(cursor.getString(languageIndex));

                Map<String, Object> metadata = new HashMap<String, Object>();

                for (Map.Entry<String, Integer> key : columnNames.entrySet()) {
                    metadata.put(key.getKey(), cursor.getString(key.getValue()));
                }
                book.setMetadata(metadata, categoriesMap);
                result.add(book);
            } while (cursor.moveToNext());
        }

        return result;
    }


	private void loadUniqueBooks(boolean forced) {
        SafeWorker<ContentProviderClient, Void> worker = new SafeWorker<ContentProviderClient, Void>() {

            @Override
            public Void work(ContentProviderClient target, Object... params) throws SafeWorkerException {
                // Queries go through getClient(), not target. target is only released in deinit.
                ContentProviderClient client = getClient();

                // The cache is emptied before the query. If the query fails it stays empty, and
                // the next non-forced call loads again.
                uniqueBooks.clear();

                Cursor u = null;
                try {
                    u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, null, null, "currentPosition");
                    List<Book> savedBooks = getBooksFromCursor(u);
                    List<Book> deletedBooks = new LinkedList<Book>();
                    
                	Iterator<Book> bookIter = savedBooks.iterator();

                	boolean isSdRemoved = false;
                	// The SD state is read once per load, so a card removed during the loop is not
                	// seen until the next load.
                	if(DirectoryManager.IS_SUPPORT_MICRO_SD &&(DirectoryManager.mExternalStorageAvailable == false || DirectoryManager.mExternalStorageWriteable == false)) {
                		isSdRemoved = true; 
                	}
                	
                    while (bookIter.hasNext()) {
                    	Book curBook = bookIter.next();
                        // A book whose file is gone is removed from storage and from this load.
                        // Books under mSDDir are kept while the SD card is unavailable or
                        // read-only. Folders have no file of their own and are skipped.
                        if (!curBook.isFolder() && !(new File(curBook.getPath()).exists())) {
                        	
                        	//외장메모리 제거된 경우 (books on a removed SD card are kept)
                    		if(!(curBook.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved)) {
	                            deletedBooks.add(curBook);
	                            
	                            bookIter.remove();
                    		}
                        }
                    }
                    // Pruned rows are deleted in one call after the loop. savedBooks no longer
                    // holds them when it fills the cache.
                    deleteBooks(deletedBooks);
                    uniqueBooks.addAll(savedBooks);
                }
                catch (RemoteException ex) {
                    throw new SafeWorkerException(ex.toString(), ex);
                }
                finally {
                    if (u != null) u.close();
                }
                return null;
            }

            @Override
            public void deinit(ContentProviderClient target) throws SafeWorkerException {
                target.release();
            }
        };
        // Non-forced calls reuse the cache. An empty result counts as "not loaded", so such a call
        // queries again every time.
        if (forced || uniqueBooks.isEmpty()) {
            ContentResolver cr = getContext().getApplicationContext().getContentResolver();
            ContentProviderClient client = cr.acquireContentProviderClient(LibraryImpl.CONTENT_URI);
            try {
                SafeUser.use(worker, client);
            }
            catch (SafeWorkerException ex) {
                // A failed load is only logged, and the cache is left as work left it.
                Log.e(TAG, "FATAL ERROR! Can not load books! Reason: " + ex);
            }
        }
    }


    /**
     * Returns a fresh list sorted by earliest DRM end and leaves uniqueBooks alone. Missing-file
     * rows are pruned the same way as in the loaders. Any exception is printed and null is
     * returned, so callers must handle null.
     */
    public List<Book> loadBooksByDrmDateOrder(boolean isAll) {
        ContentProviderClient client = getClient();

        Cursor u = null;

        String WHERE_CLAUSE;
        String ORDER_BY;
        
        try {
            Date date = new Date();
            long dateTimes = date.getTime();

            Calendar cal_until = Calendar.getInstance();
            // The cutoff is now plus 86,400,000 ms (24 h). With isAll false, every book whose DRM
            // ends before this time tomorrow matches, including ones already expired.
            cal_until.setTimeInMillis(dateTimes + (1000*60*60*24));

            // endDrmDate is compared as text. This only orders correctly while the column uses the
            // same zero-padded "yyyy-MM-dd HH:mm:ss" form, which sorts the same as time.
            String today = StringUtil.toFormatedDate (cal_until.getTime(), "yyyy-MM-dd HH:mm:ss");
            
            if(isAll == false) {
                WHERE_CLAUSE = " endDrmDate < '" + today + "' " ;            
            }
            else {
                WHERE_CLAUSE = null;
            }
            
            ORDER_BY = "endDrmDate ASC"; 
            
            u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, WHERE_CLAUSE, null, ORDER_BY);
            
            List<Book> savedBooks = getBooksFromCursor(u);
            List<Book> deletedBooks = new LinkedList<Book>();

            Iterator<Book> bookIter = savedBooks.iterator();

        	boolean isSdRemoved = false;
        	if(DirectoryManager.IS_SUPPORT_MICRO_SD &&(DirectoryManager.mExternalStorageAvailable == false || DirectoryManager.mExternalStorageWriteable == false)) {
        		isSdRemoved = true; 
        	}
        	
            while (bookIter.hasNext()) {
                Book curBook = bookIter.next();
                if (!(new File(curBook.getPath()).exists())) {
                    
                	//외장메모리 제거된 경우 (books on a removed SD card are kept)
            		if(!(curBook.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved)) {
                        deletedBooks.add(curBook);
                        
                        bookIter.remove();
            		}
                
                }
            }

            deleteBooks(deletedBooks);

            return savedBooks;
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (u != null) u.close();
        }
        return null;
    }


    private void loadBooksByDateOrder(boolean forced) {
        SafeWorker<ContentProviderClient, Void> worker = new SafeWorker<ContentProviderClient, Void>() {

            @Override
            public Void work(ContentProviderClient target, Object... params) throws SafeWorkerException {
                ContentProviderClient client = getClient();

                uniqueBooks.clear();

                Cursor u = null;

                String WHERE_CLAUSE;
                String ORDER_BY;
                
                try {
                	 // Only books inside a folder, no folders themselves. IFNULL treats a null
                	 // srsYn as 'N', so such rows are kept.
                	 WHERE_CLAUSE = " isInFolder = 1 AND NOT filetype = 'FOLDER' AND NOT IFNULL(srsYn, 'N') IN ('Y', 'S')";
                	 ORDER_BY = "readDate DESC, downDate DESC";
                	 
                    u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, WHERE_CLAUSE, null, ORDER_BY);
                    List<Book> savedBooks = getBooksFromCursor(u);
                    List<Book> deletedBooks = new LinkedList<Book>();
                    
                	Iterator<Book> bookIter = savedBooks.iterator();

                	boolean isSdRemoved = false;
                	if(DirectoryManager.IS_SUPPORT_MICRO_SD &&(DirectoryManager.mExternalStorageAvailable == false || DirectoryManager.mExternalStorageWriteable == false)) {
                		isSdRemoved = true; 
                	}
                	
                    while (bookIter.hasNext()) {
                    	Book curBook = bookIter.next();
                        if (!(new File(curBook.getPath()).exists())) {
                        	
                        	//외장메모리 제거된 경우 (books on a removed SD card are kept)
                    		if(!(curBook.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved)) {
	                            deletedBooks.add(curBook);
	                            
	                            bookIter.remove();
                    		}
                        }
                    }
                    deleteBooks(deletedBooks);
                    uniqueBooks.addAll(savedBooks);
                }
                catch (RemoteException ex) {
                    throw new SafeWorkerException(ex.toString(), ex);
                }
                finally {
                    if (u != null) u.close();
                }
                return null;
            }

            @Override
            public void deinit(ContentProviderClient target) throws SafeWorkerException {
                target.release();
            }
        };
        if (forced || uniqueBooks.isEmpty()) {
            ContentResolver cr = getContext().getApplicationContext().getContentResolver();
            ContentProviderClient client = cr.acquireContentProviderClient(LibraryImpl.CONTENT_URI);
            try {
                SafeUser.use(worker, client);
            }
            catch (SafeWorkerException ex) {
                Log.e(TAG, "FATAL ERROR! Can not load books! Reason: " + ex);
            }
        }
    }

    
    private void loadBooksByDateOrder(boolean forced, final String genre, final boolean isFolderEdit, final long folderId) {
        SafeWorker<ContentProviderClient, Void> worker = new SafeWorker<ContentProviderClient, Void>() {

            @Override
            public Void work(ContentProviderClient target, Object... params) throws SafeWorkerException {
                ContentProviderClient client = getClient();

                uniqueBooks.clear();

                String WHERE_CLAUSE;
                String ORDER_BY;
                Cursor u = null;                
                try {
                	// genre is bound as an argument; String.valueOf keeps a null genre as 'null'
                	String[] genreArgs = new String[] { String.valueOf(genre) };
                	
                	// Folder edit reads the database directly instead of through the provider and
                	// shows both loose books and the books already in folderId.
                	if(isFolderEdit) {
                		SQLiteDatabase db = LibraryImpl.getStorage();
                		// AND binds tighter than OR, so every book listed in FOLDER_ITEMS for
                		// folderId is returned whatever its genre, filetype or srsYn. folderId is
                		// a long, so only digits are written into the statement.
                		String select = "SELECT * FROM books WHERE detailGenre = ? AND isInFolder = 0 AND NOT filetype = 'FOLDER' AND (srsYn is NULL OR NOT srsYn IN ('Y', 'S')) OR _id IN (SELECT bookId FROM FOLDER_ITEMS WHERE folderId = " + folderId + ") ORDER BY readDate DESC, downDate DESC";
                		// EUR devices drop the genre filter.
                		if(CommonApplication.isDeviceRegionEur) {
                			select = "SELECT * FROM books WHERE isInFolder = 0 AND NOT filetype = 'FOLDER' AND (srsYn is NULL OR NOT srsYn IN ('Y', 'S')) OR _id IN (SELECT bookId FROM FOLDER_ITEMS WHERE folderId = " + folderId + ") ORDER BY readDate DESC, downDate DESC";
                			// This statement has no ?, so the arguments must be null; SQLite
                			// rejects more bind arguments than placeholders.
                			genreArgs = null;
                		}
                		u = db.rawQuery(select, genreArgs);
                		
                	}
                	else {
                		WHERE_CLAUSE = " detailGenre = ? AND isInFolder = 0 AND NOT filetype = 'FOLDER' AND (srsYn is NULL OR NOT srsYn IN ('Y', 'S')) ";
                		
                		if(CommonApplication.isDeviceRegionEur) {
                			WHERE_CLAUSE = " isInFolder = 0 AND NOT filetype = 'FOLDER' AND (srsYn is NULL OR NOT srsYn IN ('Y', 'S')) ";
                			// The EUR clause has no ? left, so genreArgs must be null here as
                			// well.
                			genreArgs = null;
                		}
                		ORDER_BY = "readDate DESC, downDate DESC";
                		
                		u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, WHERE_CLAUSE, genreArgs, ORDER_BY);
                	}
                	
                    List<Book> savedBooks = getBooksFromCursor(u);
                    List<Book> deletedBooks = new LinkedList<Book>();
                    
                	Iterator<Book> bookIter = savedBooks.iterator();

                	boolean isSdRemoved = false;
                	if(DirectoryManager.IS_SUPPORT_MICRO_SD &&(DirectoryManager.mExternalStorageAvailable == false || DirectoryManager.mExternalStorageWriteable == false)) {
                		isSdRemoved = true; 
                	}
                	
                    while (bookIter.hasNext()) {
                    	Book curBook = bookIter.next();
                        if (!(new File(curBook.getPath()).exists())) {
                        	
                        	//외장메모리 제거된 경우 (books on a removed SD card are kept)
                    		if(!(curBook.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved)) {
	                            deletedBooks.add(curBook);
	                            
	                            bookIter.remove();
                    		}
                        }
                    }
                    deleteBooks(deletedBooks);
                    uniqueBooks.addAll(savedBooks);
                }
                catch (RemoteException ex) {
                    throw new SafeWorkerException(ex.toString(), ex);
                }
                finally {
                    if (u != null) u.close();
                }
                return null;
            }

            @Override
            public void deinit(ContentProviderClient target) throws SafeWorkerException {
                target.release();
            }
        };
        if (forced || uniqueBooks.isEmpty()) {
            ContentResolver cr = getContext().getApplicationContext().getContentResolver();
            ContentProviderClient client = cr.acquireContentProviderClient(LibraryImpl.CONTENT_URI);
            try {
                SafeUser.use(worker, client);
            }
            catch (SafeWorkerException ex) {
                Log.e(TAG, "FATAL ERROR! Can not load books! Reason: " + ex);
            }
        }
    }

    
    private void loadBooksByEditorOrder(boolean forced, final boolean isAddFolder) {
        SafeWorker<ContentProviderClient, Void> worker = new SafeWorker<ContentProviderClient, Void>() {

            @Override
            public Void work(ContentProviderClient target, Object... params) throws SafeWorkerException {
                ContentProviderClient client = getClient();

                uniqueBooks.clear();

                String WHERE_CLAUSE;
                String ORDER_BY;
                Cursor u = null;                
                try {
                	WHERE_CLAUSE = null;
                	// With isAddFolder true, there is no filter at all: books in folders and
                	// folder rows are included.
                	if(!isAddFolder) {
                		WHERE_CLAUSE = " isInFolder = 0";
                	}
                	ORDER_BY = "editOrder ASC, srsId ASC, srsCurrent ASC";
                    u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, WHERE_CLAUSE, null, ORDER_BY);
                    List<Book> savedBooks = getBooksFromCursor(u);
                    List<Book> deletedBooks = new LinkedList<Book>();
                    
                	Iterator<Book> bookIter = savedBooks.iterator();

                	boolean isSdRemoved = false;
                	if(DirectoryManager.IS_SUPPORT_MICRO_SD &&(DirectoryManager.mExternalStorageAvailable == false || DirectoryManager.mExternalStorageWriteable == false)) {
                		isSdRemoved = true; 
                	}
                	
                    while (bookIter.hasNext()) {
                    	Book curBook = bookIter.next();
                        if (!curBook.isFolder() && !(new File(curBook.getPath()).exists())) {
                        	
                        	//외장메모리 제거된 경우 (books on a removed SD card are kept)
                    		if(!(curBook.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved)) {
	                            deletedBooks.add(curBook);
	                            
	                            bookIter.remove();
                    		}
                        }
                    }
                    deleteBooks(deletedBooks);
                    uniqueBooks.addAll(savedBooks);
                }
                catch (RemoteException ex) {
                    throw new SafeWorkerException(ex.toString(), ex);
                }
                finally {
                    if (u != null) u.close();
                }
                return null;
            }

            @Override
            public void deinit(ContentProviderClient target) throws SafeWorkerException {
                target.release();
            }
        };
        if (forced || uniqueBooks.isEmpty()) {
            ContentResolver cr = getContext().getApplicationContext().getContentResolver();
            ContentProviderClient client = cr.acquireContentProviderClient(LibraryImpl.CONTENT_URI);
            try {
                SafeUser.use(worker, client);
            }
            catch (SafeWorkerException ex) {
                Log.e(TAG, "FATAL ERROR! Can not load books! Reason: " + ex);
            }
        }
    }

    
    private void loadBooksByEditorOrderExceptFolder(boolean forced, final boolean isBookshelf) {
        SafeWorker<ContentProviderClient, Void> worker = new SafeWorker<ContentProviderClient, Void>() {

            @Override
            public Void work(ContentProviderClient target, Object... params) throws SafeWorkerException {
                ContentProviderClient client = getClient();

                uniqueBooks.clear();

                String WHERE_CLAUSE;
                String ORDER_BY;
                Cursor u = null;                
                try {
                    ORDER_BY = "editOrder ASC, srsId ASC, srsCurrent ASC";
                    WHERE_CLAUSE = null;
                    // The bookshelf view hides folders and books inside folders, and puts the
                    // now-reading book first.
                    if(isBookshelf) {
                        WHERE_CLAUSE = " NOT filetype = 'FOLDER' AND isInFolder = 0";
                        ORDER_BY = "isNowReading DESC, editOrder ASC, srsId ASC, srsCurrent ASC";
                    }
                    
                    u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, WHERE_CLAUSE, null, ORDER_BY);
                    List<Book> savedBooks = getBooksFromCursor(u);
                    List<Book> deletedBooks = new LinkedList<Book>();
                    
                    Iterator<Book> bookIter = savedBooks.iterator();

                    boolean isSdRemoved = false;
                    if(DirectoryManager.IS_SUPPORT_MICRO_SD &&(DirectoryManager.mExternalStorageAvailable == false || DirectoryManager.mExternalStorageWriteable == false)) {
                        isSdRemoved = true; 
                    }

                    while (bookIter.hasNext()) {
                        Book curBook = bookIter.next();
                        if (!curBook.isFolder() && !(new File(curBook.getPath()).exists())) {

                            //외장메모리 제거된 경우 (books on a removed SD card are kept)
                            if(!(curBook.getPath().contains(DirectoryManager.mSDDir) && isSdRemoved)) {
                                deletedBooks.add(curBook);

                                bookIter.remove();
                            }
                        }
                    }
                    deleteBooks(deletedBooks);
                    uniqueBooks.addAll(savedBooks);
                }
                catch (RemoteException ex) {
                    throw new SafeWorkerException(ex.toString(), ex);
                }
                finally {
                    if (u != null) u.close();
                }
                return null;
            }

            @Override
            public void deinit(ContentProviderClient target) throws SafeWorkerException {
                target.release();
            }
        };
        if (forced || uniqueBooks.isEmpty()) {
            ContentResolver cr = getContext().getApplicationContext().getContentResolver();
            ContentProviderClient client = cr.acquireContentProviderClient(LibraryImpl.CONTENT_URI);
            try {
                SafeUser.use(worker, client);
            }
            catch (SafeWorkerException ex) {
                Log.e(TAG, "FATAL ERROR! Can not load books! Reason: " + ex);
            }
        }
    }

    
    public void setNowReadingBook(Book b) {
        ContentProviderClient client = getClient();
        try {
        	if (Log.V_ENABLED) Log.v(TAG, "setNowReadingBook()");
            ContentValues cv = new ContentValues();
           	// Only this book's row is set; isNowReading on other rows is not cleared here.
           	cv.put("isNowReading", true);
           	
           	if (Log.V_ENABLED) Log.v(TAG, "setNowReadingBook() " + b.getBookID());
            client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id="+b.getBookID(), null);
        }
        catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    
	    public void setCurrentReadingBookForDB(Book b) {
    	ContentProviderClient client = getClient();
        try {
        	if (Log.V_ENABLED) Log.v(TAG, "setCurrentReadingBook()");
            ContentValues cv = new ContentValues();
           	cv.put("isCurrentReading", true);
           	if (Log.V_ENABLED) Log.v(TAG, "setCurrentReadingBook() " + b.getBookID());
           	
           	//EUR
           	if(CommonApplication.isDeviceRegionEur ) {
           		client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id="+b.getBookID(), null);
           	}
           	else {
           		// Outside EUR, the row must also match the book's detailGenre, so a genre mismatch
           		// updates nothing. getDetailGenre() must not be null here.
           		client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id="+b.getBookID()+" AND detailGenre='"+b.getDetailGenre().toString()+"'", null);
           	}
           	//Update uniquebooks
           	setCurrentReadingBook(b);
        }
        catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    
    //해당 책만 현재 읽는 책으로 set
    public void setCurrentReadingBook (Book book) {
        // Afterwards exactly the cached books with this ID are flagged. If the ID is not cached,
        // every flag is cleared.
        if(uniqueBooks != null) {
            for (Book b : uniqueBooks) {
                if (b.getBookID() == book.getBookID()) {
                    b.setCurrentReading(true);
                }
                else {
                    b.setCurrentReading(false);
                }
            }
        }
    }


    /**
     * Builds the spine and table of contents from the provider. Unlike the loaders, a
     * RemoteException reaches the caller.
     */
    public BookContent getBookContent(Book book) throws RemoteException {
        ContentProviderClient client = getClient();
        BookContent bookContent = new BookContent(book);

        List<BookContent.SpineElement> spine = bookContent.getSpine();
        List<String> smilFiles = bookContent.getListSmilFiles();

        System.out.println("bookId: " + book.getBookID() + " => " + Long.toString(book.getBookID() ));

        Cursor u = null;

        int idIndex;
        try {
            // playOrder sorting makes the spine list follow reading order.
            u  = client.query(LibraryImpl.CONTENT_URI_SPINE, null, "bookId="+book.getBookID(), null, "playOrder");
            int orientIndex = u.getColumnIndex("orientation");
            int smilUriIndex = u.getColumnIndex("smilUri");
            int uriIndex = u.getColumnIndex("uri");
            idIndex = u.getColumnIndex("_id");
            // iterate over spine elements
            if (u.moveToFirst()) do {
                BookContent.SpineElement sel = bookContent.new SpineElement();
                sel.id = u.getLong(idIndex);

                sel.uri = u.getString(uriIndex);
                sel.smilUri = u.getString(smilUriIndex);

                // Only elements with a SMIL file add to the SMIL list; duplicates are kept.
                if (sel.smilUri != null) {
                    smilFiles.add(sel.smilUri);
                }

                sel.orientation = u.getInt(orientIndex);
                spine.add(sel);

            } while (u.moveToNext());
        } finally {
            if (u != null)
                u.close();
        }

        // query the content table for all nav points of the book
        u = null;
        BookContent.NavPoint rootPoint = null;

        try {
            u = client.query(LibraryImpl.CONTENT_URI_CONTENTS, null, "bookId="+book.getBookID(), null, "_id");
            idIndex = u.getColumnIndex("_id");
            int spineIndex = u.getColumnIndex("spineIndex");
            int srcPathIndex = u.getColumnIndex("src_path");
            int fragmentIdIndex = u.getColumnIndex("fragment_id");
            int labelIndex = u.getColumnIndex("label");
            int parentIdIndex = u.getColumnIndex("parentId");
            int pdf_pagenumber = u.getColumnIndex("pdf_pagenumber");
            int fl_orientation = u.getColumnIndex("fl_orientation");
            
            class NavPointDesc {
            	public BookContent.NavPoint point = null;
            	public String parentId;

            	public NavPointDesc() {}
            }

            Map<String, NavPointDesc> contents = new HashMap<String, NavPointDesc>();
            // iterate over nav points
            if (u.moveToFirst()) do {
                // new NavPoint object to hold this object
                NavPointDesc desc = new NavPointDesc();
                desc.point = bookContent.new NavPoint();
                desc.point.label = u.getString(labelIndex);
                desc.point.spineIndex = u.getInt(spineIndex);
                desc.point.src_path = u.getString(srcPathIndex);
                desc.point.fragment_id = u.getString(fragmentIdIndex);
                // fl_orientation holds a NavOrientation ordinal. A value outside
                // 0..values().length-1 throws ArrayIndexOutOfBoundsException and ends the whole
                // load.
                desc.point.orientation = BookContent.NavOrientation.values()[u.getInt(fl_orientation)];
                desc.point.pdf_pagenumber = u.getInt(pdf_pagenumber);
                
                // A missing fragment becomes an empty string, so fragment_id is never null on a
                // point.
                if (desc.point.fragment_id == null) desc.point.fragment_id = "";

                desc.parentId = u.getString(parentIdIndex);
                desc.point.parentId = desc.parentId;
                desc.point.id = u.getInt(idIndex);

                // a point without a parent is the root
                if (desc.parentId == null) {
                    rootPoint = desc.point;
                }
                else {
                	// Rows are read in _id order and every non-root point is attached flat to the
                	// most recent root, whatever its parentId says, so the root row must come
                	// before its children. Deeper nesting is not built here; parentId is only kept
                	// on the point.
                	rootPoint.children.add(desc.point);
                }

            	contents.put(u.getString(idIndex), desc);
            	
            } while (u.moveToNext());
        } finally {
            if (u != null)
                u.close();
        }
        
        // Only the root's children are copied into the book's own root. The root row's label and
        // other fields are dropped. With no root row, the book's root keeps whatever it was built
        // with.
        if(rootPoint != null)
        	bookContent.getRootPoint().children.addAll(rootPoint.children);

        return bookContent;
    }


	/**
	 * Returns true when a books row already has this book's path as its location. In that case
	 * nothing is inserted and the book's ID is left unchanged. Otherwise the metadata becomes a
	 * new row, and the book takes that row's ID.
	 */
	private boolean importBookMetadata(Book book, Map<String, Object> metadata) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		boolean isDuplicate = false;
		Cursor c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "location" + " = ?", new String[] { String.valueOf(book.getPath()) }, null);

		if (c != null && c.getCount() > 0) {
			isDuplicate = true;
		} else {
			// Only String, Integer, Float and Boolean values are copied. Values of any other type,
			// and null values, are dropped without notice.
			for (Map.Entry<String, Object> entry : metadata.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof String) {
					cv.put(entry.getKey(), (String) entry.getValue());
				} else if (value instanceof Integer) {
					cv.put(entry.getKey(), (Integer) entry.getValue());
				} else if (value instanceof Float) {
					cv.put(entry.getKey(), (Float) entry.getValue());
				} else if (value instanceof Boolean) {
					cv.put(entry.getKey(), (Boolean) entry.getValue());
				}
			}

			Uri u = client.insert(LibraryImpl.CONTENT_URI_BOOKS, cv);
			if (Log.V_ENABLED) {
				Log.v(TAG, "book uri: " + u.toString());
			}
			// The insert URI ends in the new row id, so a last segment of 42 gives book ID 42. A
			// segment that is not numeric makes Integer.valueOf throw.
			book.setBookID(Integer.valueOf(u.getLastPathSegment()));
		}
		// The cursor is opened before the branch, so it is closed here on both paths.
		if (c != null) {
			c.close();
		}
		return isDuplicate;
	}


	/**
	 * to import the book information into the library to store book purchase information
	 * @param metadata the metadata for book need to store to database
	 */
	public void importBookPurchase(Map<String, Object> metadata) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();

		for (Map.Entry<String, Object> entry : metadata.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof String) {
				cv.put(entry.getKey(), (String) entry.getValue());
			} else if (value instanceof Integer) {
				cv.put(entry.getKey(), (Integer) entry.getValue());
			} else if (value instanceof Float) {
				cv.put(entry.getKey(), (Float) entry.getValue());
			} else if (value instanceof Boolean) {
				cv.put(entry.getKey(), (Boolean) entry.getValue());
			}
		}

		// insert may return null; only the log line checks for it.
		Uri u = client.insert(LibraryImpl.CONTENT_URI_PURCHASE, cv);

		if (Log.V_ENABLED) {
			if (u != null) {
				Log.v(TAG, "Library importBookPurchase book URI: " + u.toString());
			}
			Log.v(TAG, "Library importBookPurchase book : " + cv.toString());
		}
	}


	/**
	 * to clear all purchase information stored in the library
	 */
	public void clearBookPurchase() throws RemoteException {
		ContentProviderClient client = getClient();

		client.delete(LibraryImpl.CONTENT_URI_PURCHASE, null, null);

		if (Log.V_ENABLED) {
			Log.v(TAG, "Library clearBookPurchase");
		}
	}


	/**
	 * to remove the purchase information of one order from the library
	 * @param orderId the order whose purchase information is removed
	 */
	public void removeBookPurchase(String orderId) throws RemoteException {
		ContentProviderClient client = getClient();
		StringBuffer where = new StringBuffer()
		                        .append("orderId").append(" = ?");

		// String.valueOf turns a null orderId into the text "null", which does not match rows
		// whose orderId is NULL.
		client.delete(LibraryImpl.CONTENT_URI_PURCHASE, where.toString(), new String[] { String.valueOf(orderId) });

		if (Log.V_ENABLED) {
			Log.v(TAG, "Library removeBookPurchase where: " + where);
		}
	}


	/**
	 * to update the delete flag of purchase
	 */
	public void updatePurchaseDeleteFlag(Object orderId, Object productId, boolean isDelete) {
		// Without an orderId nothing is updated.
		if ((orderId == null || orderId.toString().isEmpty())) {
			return;
		}

		ContentProviderClient client = getClient();
		StringBuilder where = new StringBuilder();
		String[] whereArgs;
		where.append("orderId").append(" = ?");

		// With a productId, only that product within the order is flagged. Otherwise every row of
		// the order is.
		if (!(productId == null || productId.toString().isEmpty())) {
			where.append(" AND ").append("productId")
			.append(" =?");
			whereArgs = new String[] { orderId.toString(), productId.toString() };
		} else {
			whereArgs = new String[] { orderId.toString() };
		}

		ContentValues cv = new ContentValues();
		cv.put("isDelete", isDelete);
		// A provider failure is swallowed, so the caller cannot tell whether the flag was written.
		try {
			client.update(LibraryImpl.CONTENT_URI_PURCHASE, cv, where.toString(), whereArgs);
		} catch (RemoteException e) {
			if (Log.V_ENABLED) {
				Log.v(TAG, "Library updatePurchaseDeleteFlag() exception - " + e.getCause());
			}
		}

		if (Log.V_ENABLED) {
			Log.v(TAG, "Library updatePurchaseDeleteFlag where: " + where);
		}
	}


	/**
	 * The caller owns the returned cursor and must close it. This reads the database directly
	 * rather than through the provider client.
	 */
	public Cursor getBooksPageNumber()
	{
		SQLiteDatabase db = LibraryImpl.getStorage();
		StringBuilder query = new StringBuilder();
		
		query.append("select _id, ").append("page_count")
								   .append(", ").append("current_page")
								   .append(", ").append("page_count_land")
								   .append(", ").append("current_page_land")
								   .append(" from ").append("books");

		return db.rawQuery(query.toString(), null);
	}

	
	/**
	 * The caller owns the returned cursor and must close it. In local-only mode the email is
	 * ignored, and the result is every non-folder book whose srsYn is not 'S'.
	 */
	public Cursor loadLibraryPurchaseList(String email)
	{
		SQLiteDatabase db = LibraryImpl.getStorage();
		StringBuilder query = new StringBuilder();
		String[] selectionArgs = null;
		
		if(ModelUtil.isOnlyLocalBook())
		{
			//only in local books
			query.append("select * from ").append("books").append(" ")
			.append("where ").append("((NOT ").append("srsYn").append("=\'S\') OR (")
			.append("srsYn").append(" is null)) AND ").append("(NOT ").append("filetype").append(" = \'FOLDER\') ")
			.append("order by ")
			.append("srsYn").append(" ASC, ").append("srsCurrent").append(" ASC ");
		}
		else
		{
			//separate series and not series
			if(email != null)
			{
				// Both halves of the union must yield the same 33 columns in the same order.
				// Because of the left join, the B columns, including _id, are null for purchases
				// with no matching books row. isPreview is fixed at 0 for purchases.
				query.append("select B._id as _id, P.").append("productTitle").append(" as title")
				.append(", P.").append("author").append(" as author")
				.append(", B.").append("location").append(" as location")
				.append(", B.").append("readDate").append(" as readDate")
				.append(", B.").append("cover_bookshelf").append(" as cover_bookshelf")
				.append(", P.").append("thumbnailImageUrl").append(" as thumbnailImageUrl")
				.append(", B.").append("current_page").append(" as current_page")
				.append(", B.").append("page_count").append(" as page_count")
				.append(", B.").append("current_page_land").append(" as current_page_land")
				.append(", B.").append("page_count_land").append(" as page_count_land")
				.append(", P.").append("purchaseDate").append(" as purchaseDate")
				.append(", B.").append("downDate").append(" as downDate")
				.append(", P.").append("contentType").append(" as detailGenre")
				.append(", P.").append("productId").append(" as productId")
				.append(", P.").append("srsYn").append(" as srsYn")
				.append(", P.").append("srsId").append(" as srsId")
				.append(", P.").append("srsTitle").append(" as srsTitle")
				.append(", P.").append("srsOrder").append(" as srsOrder")
				.append(", P.").append("rentStartDate").append(" as startDrmDate")
				.append(", P.").append("rentEndDate").append(" as endDrmDate")
				.append(", P.").append("orderType").append(" as orderType")
				.append(", P.").append("orderId").append(" as orderId")
				.append(", P.").append("fileSize").append(" as filesize")
				.append(", P.").append("newspaperCode").append(" as newspaperCode")
				.append(", P.").append("email").append(" as email")
				.append(", P.").append("releaseDate").append(" as releaseDate")
				.append(", 0 as isPreview")
				.append(", B.").append("version").append(" as version")
				.append(", P.").append("remainCount").append(" as remainCount")
				.append(", P.").append("bonusProductYn").append(" as bonusProductYn")
				.append(", P.").append("bonusProductTitle").append(" as bonusProductTitle")
				.append(", P.").append("bonusProductFileSize").append(" as bonusProductFileSize");

				// This half keeps only rows with isDelete 0. Since the query uses union rather
				// than union all, a row identical in every column to one from the local half
				// appears once. The trailing " union " relies on the local select always being
				// appended next.
				query.append(" from ").append("PURCHASE").append(" as P")
				.append(" left join ").append("books").append(" as B")
				.append(" on P.").append("orderId").append(" = B.").append("orderId")
				.append(" and P.").append("productId").append(" = B.").append("productId")
				.append(" where P.").append("email")
				.append("=? and ")
				.append("isDelete").append("=0").append(" union ");
				selectionArgs = new String[] { email };
			} 

			// The aliases match the purchase half's column names, so callers read the same names
			// even when the email is null and this select runs alone.
			query.append("select ").append("_id").append(", ")
			.append("title").append(", ")
			.append("author").append(", ")
			.append("location").append(" as location, ")
			.append("readDate").append(", ")
			.append("cover_bookshelf").append(", ")
			.append("null").append(" as thumbnailImageUrl, ")
			.append("current_page").append(", ")
			.append("page_count").append(", ")
			.append("current_page_land").append(", ")
			.append("page_count_land").append(", ")
			.append("null").append(" as purchaseDate, ")
			.append("downDate").append(", ")
			.append("detailGenre").append(", ")
			.append("null").append(" as productId, ")
			.append("srsYn").append(", ")
			.append("srsId").append(", ")
			.append("srsTitle").append(", ")
			.append("srsCurrent").append(" as srsOrder, ")
			.append("startDrmDate").append(", ")
			.append("endDrmDate").append(", ")
			.append("orderType").append(", ")
			.append("null").append(" as orderId, ")
			.append("filesize").append(", ")
			.append("null").append(" as newspaperCode, ")
			.append("null").append(" as email, ")
			.append("null").append(" as releaseDate, ")
			.append("isPreview").append(", ")
			.append("version").append(", ")
			.append("0").append(" as remainCount, ")
			.append("null").append(" as bonusProductYn, ")
			.append("null").append(" as bonusProductTitle, ")
			.append("null").append(" as bonusProductFileSize");
			
			// Local rows are those with no userId, or previews. Folder rows are always excluded.
			query.append(" from ").append("books")
			.append(" where (")
			.append("userId").append(" is null").append(" or ")
			.append("isPreview").append("=1)").append(" and ")
			.append("(NOT ").append("filetype").append(" = \'FOLDER\')");

			// The order by applies to the whole union. For local books srsOrder resolves to the
			// srsCurrent alias.
			query.append(" order by ")
			.append("srsId").append(", ")
			.append("srsOrder");
			
		}
		return db.rawQuery(query.toString(), selectionArgs);
	}


	/**
	 * Each half yields 11 columns. addDate is the purchase date for purchases and downDate for
	 * local books. The limit of 6 applies to the combined, date-sorted result.
	 */
	public Cursor loadLibraryRecentlyAdd(String email)
	{
		SQLiteDatabase db = LibraryImpl.getStorage();
		StringBuilder query = new StringBuilder();
		String[] selectionArgs = null;
		
		if(email != null)
		{
			query.append("select B._id as _id, P.").append("purchaseDate").append(" as addDate")
			.append(", P.").append("productTitle").append(" as title")
			.append(", P.").append("contentType").append(" as detailGenre")
			.append(", P.").append("productId").append(" as productId")
			.append(", P.").append("orderId").append(" as orderId")
			.append(", P.").append("newspaperCode").append(" as newspaperCode")
			.append(", B.").append("cover_bookshelf").append(" as cover_bookshelf")
			.append(", P.").append("thumbnailImageUrl").append(" as thumbnailImageUrl")
			.append(", P.").append("orderType").append(" as orderType")
			.append(", P.").append("rentEndDate").append(" as endDrmDate");

			query.append(" from ").append("PURCHASE").append(" as P")
			.append(" left join ").append("books").append(" as B")
			.append(" on P.").append("orderId").append(" = B.").append("orderId")
			.append(" and P.").append("productId").append(" = B.").append("productId")
			.append(" where P.").append("email")
			.append("=? ")
			.append(" and ").append("isDelete").append("=0 ").append(" union ");
			selectionArgs = new String[] { email };
		}

		query.append("select ").append("_id").append(", ")
		.append("downDate").append(" as addDate, ")
		.append("title").append(", ")
		.append("detailGenre").append(", ")
		.append("productId").append(", ")
		.append("orderId").append(", ")
		.append("null").append(" as newspaperCode, ")
		.append("cover_bookshelf").append(", ")
		.append("null").append(" as thumbnailImageUrl, ")
		.append("orderType").append(", ")
		.append("endDrmDate");

		query.append(" from ").append("books")
		.append(" where (")
		.append("userId").append(" is null").append(" or ")
		.append("isPreview").append("=1)").append(" and ")
		.append("(NOT ").append("filetype").append(" = \'FOLDER\')").append(" ");

		query.append(" order by addDate desc limit 6 ");

		return db.rawQuery(query.toString(), selectionArgs);
	}


	/**
	 * Returns at most one row, the most recently read item across books and NEWS. isNews is 0 or 1
	 * to tell the tables apart. Books without an owner have a null userId, but news rows are
	 * matched on an empty string.
	 */
	public Cursor loadNowReadingContents(String userId)
	{
		SQLiteDatabase db = LibraryImpl.getStorage();
		StringBuilder query = new StringBuilder();

		query.append("select ").append("_id").append(", 0 as isNews, ")
		.append("title").append(", ")
		.append("readDate").append(" from ").append("books")
		.append(" where ").append("readDate").append(" not null ")
		.append("AND (").append("userId").append(" is null ");

		if (userId != null)
		{
			query.append("or ").append("userId").append(" =? ");
		}
		query.append(") ");
		query.append("union ");

		query.append("select ").append("_id").append(", 1 as isNews, ")
		.append("title").append(", ")
		.append("readDate").append(" from ").append("NEWS")
		.append(" where ").append("readDate").append(" not null ")
		.append("AND (").append("userId").append("='' ");

		if (userId != null)
		{
			query.append("or ").append("userId").append(" =? ");
		}
		query.append(") ");

		query.append("order by ").append("readDate").append(" desc limit 1");

		// Each branch adds one placeholder when a userId is given, so the id is bound twice. With
		// a null userId no placeholder exists and no arguments are passed.
		String[] selectionArgs = userId != null ? new String[] { userId, userId } : null;
		return db.rawQuery(query.toString(), selectionArgs);
	}


	/**
	 * The caller owns the returned cursor and must close it. The result is null if the provider
	 * call fails. A null emailId is bound as the text "null".
	 */
	public Cursor loadMagazineSubscription(String emailId)
	{
		ContentProviderClient client = getClient();
		Cursor c = null;
		String selection = "orderType" + "=4 and "
				+ "contentType" + "='MAGAZINE' and "
				+ "isDelete" + "=0 and "
				+ "email" + "=?";

		try {
			c = client.query(LibraryImpl.CONTENT_URI_PURCHASE, null, selection, new String[] { String.valueOf(emailId) }, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return c;
	}



	/**
	 * Always returns a two-element array: [0] is rentStartDate and [1] is rentEndDate of the first
	 * matching row. Both are null when nothing matches or the query fails.
	 */
	public String[] getMagazineSubscription(String orderId)
	{
		ContentProviderClient client = getClient();
		Cursor c = null;
		String selection = "orderType" + "=4 and "
				+ "contentType" + "='MAGAZINE' and "
				+ "isDelete" + "=0 and "
				+ "orderId" + "=?";

		try {
			c = client.query(LibraryImpl.CONTENT_URI_PURCHASE, null, selection, new String[] { String.valueOf(orderId) }, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		String[] result = new String[2];
		if(c != null)
		{
			if (c.getCount() > 0)
			{
				c.moveToFirst();
				result[0] = c.getString(c.getColumnIndex("rentStartDate"));
				result[1] = c.getString(c.getColumnIndex("rentEndDate"));
			}

			c.close();
		}

		return result;
	}


	/**
	 * The rows are joined on orderId only, unlike the list query, which also matches productId.
	 */
	public Cursor loadLibrarySeriesList(String email, String srsId)
	{
		SQLiteDatabase db = LibraryImpl.getStorage();
		StringBuilder query = new StringBuilder();

		if(email == null)
		{
			// Bind arguments for rawQuery may not be null, so a missing email is bound as an empty
			// string.
			email = "";
		}
		query.append("select B._id as _id, P.").append("productTitle").append(" as title")
		.append(", P.").append("author").append(" as author")
		.append(", B.").append("location").append(" as location")
		.append(", B.").append("readDate").append(" as readDate")
		.append(", B.").append("cover_bookshelf").append(" as cover_bookshelf")
		.append(", P.").append("thumbnailImageUrl").append(" as thumbnailImageUrl")
		.append(", B.").append("current_page").append(" as current_page")
		.append(", B.").append("page_count").append(" as page_count")
		.append(", B.").append("current_page_land").append(" as current_page_land")
		.append(", B.").append("page_count_land").append(" as page_count_land")
		.append(", P.").append("purchaseDate").append(" as purchaseDate")
		.append(", B.").append("downDate").append(" as downDate")
		.append(", P.").append("contentType").append(" as detailGenre")
		.append(", P.").append("productId").append(" as productId")
		.append(", P.").append("srsYn").append(" as srsYn")
		.append(", P.").append("srsId").append(" as srsId")
		.append(", P.").append("srsTitle").append(" as srsTitle")
		.append(", P.").append("srsOrder").append(" as srsOrder")
		.append(", P.").append("rentStartDate").append(" as startDrmDate")
		.append(", P.").append("rentEndDate").append(" as endDrmDate")
		.append(", P.").append("orderType").append(" as orderType")
		.append(", P.").append("orderId").append(" as orderId")
		.append(", P.").append("fileSize").append(" as filesize")
		.append(", P.").append("newspaperCode").append(" as newspaperCode")
		.append(", P.").append("email").append(" as email")
		.append(", P.").append("releaseDate").append(" as releaseDate")
		.append(", 0 as isPreview")
		.append(", B.").append("version").append(" as version")
		.append(", P.").append("remainCount").append(" as remainCount")
		.append(", P.").append("bonusProductYn").append(" as bonusProductYn")
		.append(", P.").append("bonusProductTitle").append(" as bonusProductTitle")
		.append(", P.").append("bonusProductFileSize").append(" as bonusProductFileSize");

		query.append(" from ").append("PURCHASE").append(" as P")
		.append(" left join ").append("books").append(" as B")
		.append(" on P.").append("orderId").append(" = B.").append("orderId")
		.append(" where P.").append("email").append("=? and ")
		.append("isDelete").append("=0").append(" and ")
		.append("P.").append("srsId").append(" = ?")
		.append(" order by ").append("srsId").append(", ")
		.append("srsOrder");

		return db.rawQuery(query.toString(), new String[] { email, String.valueOf(srsId) });
	}


	/**
	 * to import the book information into the library to store book information
	 * @param book the book need to store to database
	 * @param metadata the metadata for book need to store to database
	 */
	public void importUpdateBookMetadata(Book book, Map<String, Object> metadata, String orderId) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		Cursor c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "orderId" + "=?", new String[] { String.valueOf(orderId) }, null);

		if(c != null) {
			if(c.moveToFirst()) {
				int _idIndex = c.getColumnIndex("_id");
				book.setBookID(c.getLong(_idIndex));
			} else {
				try {
					// The duplicate check here matches on location, not orderId. If another row
					// has the same location, nothing is inserted and the book ID stays unset. The
					// update below then matches only rows carrying this orderId.
					importBookMetadata(book, metadata);
				} catch(Exception e) {
					Log.d(TAG, e.getMessage());
				} finally {
					if(c != null) {
						c.close();
						// Setting the cursor to null makes the close further down skip a cursor
						// that is already closed.
						c = null;
					}
				}
			}
		} 

		for (Map.Entry<String, Object> entry : metadata.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof String) {
				cv.put(entry.getKey(), (String) entry.getValue());
			} else if (value instanceof Integer) {
				cv.put(entry.getKey(), (Integer) entry.getValue());
			} else if (value instanceof Float) {
				cv.put(entry.getKey(), (Float) entry.getValue());
			} else if (value instanceof Boolean) {
				cv.put(entry.getKey(), (Boolean) entry.getValue());
			}
		}

		if(c != null) {
			c.close();
		}
		
		client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "orderId" + "=?", new String[] { String.valueOf(orderId) });
	}


	/**
	 * On European-region devices all books are counted regardless of genre. Returns 0 if the
	 * provider call fails or the cursor is empty.
	 */
	public int checkBookCount(ContentsEnums.Genre genre) {
		ContentProviderClient client = getClient();
		int count = 0;
		Cursor u = null;

		try {
			String[] projection = new String[] {
					"COUNT (" + "_id" + ") as Total"
			};

			if( CommonApplication.isDeviceRegionEur ) {
				u = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, null, null, null);
			} else {
				u = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, "detailGenre" + " = '" + genre.toString() + "'", null, null);
			}
			if (u.moveToFirst()) {
				int totalIndex = u.getColumnIndex("Total");
				count = u.getInt(totalIndex);
			} else {
				if(Log.V_ENABLED) Log.v(TAG, "can't move to first");
			}
		} catch (RemoteException ex) {
			Log.d(TAG, ex.getMessage());
		} finally {
			if(u != null) {
				u.close();
			}
		}

		return count;
	}
 

	/**
	 * Returns the next free editOrder in the same scope as checkBookCount, e.g. a current maximum
	 * of 7 gives 8. Returns 0 when the scope holds no books or a query fails.
	 */
	public int checkBookEditOrder(String genre) {
		ContentProviderClient client = getClient();
		int count = 0;
		Cursor u = null;
		Cursor v = null;

		try {
			String[] projection = new String[] {
					"COUNT (" + "_id" + ") as Total"
			};

			if( CommonApplication.isDeviceRegionEur ) {
				u = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, null, null, null);
			} else {
				u = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, "detailGenre" + " = ?", new String[] { String.valueOf(genre) }, null);
			}

			if (u.moveToFirst()) {
				int totalIndex = u.getColumnIndex("Total");
				int total = u.getInt(totalIndex);

				if(total != 0) {
					String[] maxprojection = new String[] {
							"MAX (" + "editOrder" + ") as Max"
					};

					if( CommonApplication.isDeviceRegionEur ) {
						v = client.query(LibraryImpl.CONTENT_URI_BOOKS, maxprojection, null, null, null);
					} else {
						v = client.query(LibraryImpl.CONTENT_URI_BOOKS, maxprojection, "detailGenre" + " = ?", new String[] { String.valueOf(genre) }, null);
					}
					if (v.moveToFirst()) {
						int maxIndex = v.getColumnIndex("Max");
						int max = v.getInt(maxIndex);
						count = max + 1;
					}
				}
			} else {
				if(Log.V_ENABLED) Log.v(TAG, "can't move to first");
			}
		} catch (RemoteException ex) {
			Log.d(TAG, ex.getMessage());
		} finally {
			if(u != null) {
				u.close();
			}
			if(v != null) {
				v.close();
			}
		}

		return count;
	}


	/**
	 * Writes editOrder into the metadata map: 0 for the first book in scope, otherwise the maximum
	 * plus 1. If a query fails, the map is left without editOrder.
	 */
	private void addBookPosition(Map<String, Object> book_metadata, ContentsEnums.Genre genre, int isPreview) {
		ContentProviderClient client = getClient();
		Cursor u = null;
		Cursor v = null;

		try {
			String[] projection = new String[] {
					"COUNT (" + "_id" + ") as Total"
			};

			if( CommonApplication.isDeviceRegionEur ) {
				u = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, null, null, null);
			} else {
				u = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, "detailGenre" + " = '" + genre.toString() + "'", null, null);
			}
			if (u.moveToFirst()) {
				int totalIndex = u.getColumnIndex("Total");
				int total = u.getInt(totalIndex);

				if(total == 0) {
					book_metadata.put("editOrder", 0);
				} else {
					String[] maxprojection = new String[] {
							"MAX (" + "editOrder" + ") as Max"
					};

					if( CommonApplication.isDeviceRegionEur ) {
						v = client.query(LibraryImpl.CONTENT_URI_BOOKS, maxprojection, null, null, null);
					} else {
						v = client.query(LibraryImpl.CONTENT_URI_BOOKS, maxprojection, "detailGenre" + " = '" + genre.toString() + "'", null, null);
					}

					if (v.moveToFirst()) {
						int maxIndex = v.getColumnIndex("Max");
						book_metadata.put("editOrder", v.getInt(maxIndex) + 1);
					}
				}
			} else {
				if(Log.V_ENABLED) Log.v(TAG, "can't move to first");
			}
		} catch (RemoteException ex) {
			Log.d(TAG, ex.getMessage());
		} finally {
			if(u != null) {
				u.close();
			}

			if(v != null) {
				v.close();
			}
		}
	}


	/**
	 * Stores position as editOrder of the row with this id.
	 */
	public void updateBookPostion(long bookId, int position) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		cv.put("editOrder", position);
		client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id" + " = " + bookId, null);
	}


	/**
	 * The percentage goes into todayEndPage of the row with this id.
	 */
	public void saveLastBookmark( long bookId, float pagePercent ) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();

		cv.put("todayEndPage",  pagePercent);
		client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id" + " = " + bookId, null);
	}


	/**
	 * A null book gives null, as does a book with no bookmarks. EPUB books take the bookmark with
	 * the highest spineIndex, then the highest percent. PDF and ZIP books take the highest
	 * pdf_pagenumber. Other types pass no order, so which row comes first is up to the provider.
	 */
	public BookmarkListElement getLastBookmark( Book book ) throws RemoteException {
		if( null == book ) {
			return null;
		}

		BookmarkListElement element = null;

		ContentProviderClient client = getClient();
		Cursor u = null;

		String where = "bookId" + "=" + book.getBookID();
		String orderBy = null;

		switch(book.getFiletype()) {
		case EPUB:
			orderBy = " " + "spineIndex" + " DESC, " + "percent" + " DESC";
			break;
		case PDF:
		case ZIP:
			orderBy = " " + "pdf_pagenumber" + " DESC";
			break;
		default:
			break;
		}

		try {
			u = client.query(LibraryImpl.CONTENT_URI_BOOKMARKS, null, where, null, orderBy);
			if (u != null) {
				int recordIdIndex = u.getColumnIndex("_id");
				int bookIdIndex = u.getColumnIndex("bookId");
				int textIndex = u.getColumnIndex("text");
				int percentIndex = u.getColumnIndex("percent");
				int dateIndex = u.getColumnIndex("date");
				int spineIndex = u.getColumnIndex("spineIndex");
				int pdfPagenumber = u.getColumnIndex("pdf_pagenumber");
				int pageTextIndex = u.getColumnIndex("pageText");

				if (u.moveToFirst()) {
					int recordId = u.getInt(recordIdIndex);
					Long bookId = u.getLong(bookIdIndex);
					String text = u.getString(textIndex);
					float percent = u.getFloat(percentIndex);
					String date = u.getString(dateIndex);
					long spine = u.getLong(spineIndex);
					long pagenumber = u.getLong(pdfPagenumber);
					String pageText = u.getString(pageTextIndex);

					if (Log.V_ENABLED)
						Log.v(TAG, "Library.getBookmarks() " + new StringBuffer(text).append(' ').append(percent).append(' ').append(date).append(' ').append(
								spine).toString());
					element = new BookmarkListElement(recordId, bookId, text, percent, date, spine, pagenumber, false, pageText);
				}
			}
		} finally {
			if (u != null) {
				u.close();
			}
		}

		return element;
	}


    /**
	 * Gets the bookmark with a certain ID
	 *
	 * @param Id
	 *            ID of the bookmark in the library
	 * @return BookmarkListElement
	 */
	public BookmarkListElement getBookmarks(int Id) throws RemoteException {
		ContentProviderClient client = getClient();

		Cursor cursor = null;
		BookmarkListElement bel = null;
		try {
			cursor = client.query(LibraryImpl.CONTENT_URI_BOOKMARKS, null, "_id=" + Id,
					null, "_id");
			int recordIdIndex = cursor.getColumnIndex("_id");
			int bookIdIndex = cursor.getColumnIndex("bookId");
			int textIndex = cursor.getColumnIndex("text");
			int percentIndex = cursor.getColumnIndex("percent");
			int dateIndex = cursor.getColumnIndex("date");
			int spineIndex = cursor.getColumnIndex("spineIndex");
			int pdfPagenumberIndex = cursor.getColumnIndex("pdf_pagenumber");
			int pageTextIndex = cursor.getColumnIndex("pageText");
			if (cursor.moveToFirst()) {
				do {
					int recordId = cursor.getInt(recordIdIndex);
					Long bookId = cursor.getLong(bookIdIndex);
					String text = cursor.getString(textIndex);
					float percent = cursor.getFloat(percentIndex);
					String date = cursor.getString(dateIndex);
					long spineIndex2 = cursor.getLong(spineIndex);
					long pdfBookPageIndex = cursor.getLong(pdfPagenumberIndex);
					String pageText = cursor.getString(pageTextIndex);
					
					if (Log.V_ENABLED) {
						Log.v(TAG, "Library.getBookmarks() "
								+ new StringBuffer(text).append(' ').append(
										percent).append(' ').append(date).append(' ').append(
										spineIndex2));
					}

					bel = new BookmarkListElement(recordId, bookId, text,
							percent, date, spineIndex2, pdfBookPageIndex, false, pageText); 
				} while (cursor.moveToNext());
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return bel;
	}

	
	/**
	 * Gets the bookmarks for a certain book
	 * 
	 * @param bookId
	 *            ID of the book
	 * @return list of BookmarkListElement
	 */
	public List<BookmarkListElement> getBookmarks(Long bookId) throws RemoteException {
		ContentProviderClient client = getClient();
		List<BookmarkListElement> bel = new LinkedList<BookmarkListElement>();

		Cursor cursor = null;
		if(bookId != null) { 
			System.out.println("bookId: " + bookId + " => "+ Long.toString(bookId));
			cursor = client.query(LibraryImpl.CONTENT_URI_BOOKMARKS, null, "bookId=" + bookId,
					null, "_id");
		} else { 
			cursor = client.query(LibraryImpl.CONTENT_URI_BOOKMARKS, null, null, null, "bookId");
		}
		int recordIdIndex = cursor.getColumnIndex("_id");
		int textIndex = cursor.getColumnIndex("text");
		int percentIndex = cursor.getColumnIndex("percent");
		int dateIndex = cursor.getColumnIndex("date");
		int spineIndex = cursor.getColumnIndex("spineIndex");
		int pdfPagenumberIndex = cursor.getColumnIndex("pdf_pagenumber");
		int pageTextIndex = cursor.getColumnIndex("pageText");
		try {
			if (cursor.moveToFirst()) {
				do {
					int recordId = cursor.getInt(recordIdIndex);
					String text = cursor.getString(textIndex);
					float percent = cursor.getFloat(percentIndex);
					String date = cursor.getString(dateIndex);
					long spineIndex2 = cursor.getLong(spineIndex);
					long pdfBookPageIndex = cursor.getLong(pdfPagenumberIndex);
					String pageText = cursor.getString(pageTextIndex);
	
					if (Log.V_ENABLED) {
						Log.v(TAG, "Library.getBookmarks() "
								+ new StringBuffer(text).append(' ').append(
										percent).append(' ').append(date).append(' ').append(
										spineIndex2));
					}

					BookmarkListElement blel = new BookmarkListElement(recordId, bookId,
							text, percent, date, spineIndex2, pdfBookPageIndex,false,pageText);
					bel.add(blel);
				} while (cursor.moveToNext());
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return bel;
	}

	
	/**
	 * Deletes every handwriting row that matches book, page, orientation and context together.
	 * contextId is compared as a quoted string, the others as numbers.
	 */
	public void deleteHandwritingsItem(Handwriting.HandwritingContext hc ) throws RemoteException
	{
        ContentProviderClient client = getClient();
        try {
                final Uri uri = LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS;
                final String where = new StringBuffer("bookId = ").append(hc.contentId).toString() 
                                                + " AND " + new StringBuffer("pageNumber = ").append(hc.pageNumber).toString()
                                                + " AND " + new StringBuffer("orientationType = ").append(hc.orientationType).toString()
                                                + " AND contextId = '" + hc.contextId + "'";
                client.delete(uri, where, null);
        } catch (Exception e) {
                Log.i(TAG,"Exception happens while CONTENT_URI_HANDWRITING_ITEMS DB deleting");
                if(Log.V_ENABLED)
                {
                        e.printStackTrace();
                }
        }
    }

	
	public void deleteDrawingFromDB( List< BookDrawingItems> booksDrawingsToDelete) throws RemoteException
	{
		ContentProviderClient client = getClient();

		final BookDrawingItems[] bookDrawingItemsToDeleteArray = booksDrawingsToDelete
				.toArray(new BookDrawingItems[0]);
		final int len = bookDrawingItemsToDeleteArray.length;
		
		// Both image files are removed before the row. A file that fails to delete is only logged,
		// and the row is still deleted, so its path can be lost while the file stays on disk.
		for (int i = 0; i < len; i++) {
			int drawing_id = bookDrawingItemsToDeleteArray[i].getId();
			String bitmap_path = bookDrawingItemsToDeleteArray[i].getImagePath();
			if(!TextUtils.isEmpty(bitmap_path))
			{
				File f = new File(bitmap_path);
				if(f.delete() == false)
				{
					Log.e(getClass().getSimpleName(), "Image path: "+ bitmap_path + " was not deleted");
				}
			}
			
			String scrap_path = bookDrawingItemsToDeleteArray[i].getScrapPath();
			if(!TextUtils.isEmpty(scrap_path))
			{
				File f = new File(scrap_path);
				if(f.delete() == false)
				{
					Log.e(getClass().getSimpleName(), "Image path: "+ scrap_path + " was not deleted");
				}
			}

			// The row is addressed by appending its ID to the content URI. For example, ID 42
			// gives CONTENT_URI_HANDWRITING_ITEMS + "/42". The selection is left empty.
			final Uri uri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS.toString()).append('/').append(drawing_id).toString());
			final int count = client.delete(uri, "", null);

			if (Log.V_ENABLED) {
				Log.v(TAG, "Library.deleteBookmarks() "
						+ new StringBuffer(" count: ").append(count));
			}
		}
	}

	
	public void addHandwritingsItem(Handwriting.HandwritingContext hc) throws RemoteException
	{
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();

		cv.put("bookType", hc.contentType);
		cv.put("bookId", hc.contentId);
		cv.put("pageNumber", hc.pageNumber);
		cv.put("orientationType", hc.orientationType);
		cv.put("fontType", hc.fontType);
		cv.put("fontSize", hc.fontSize);
		cv.put("themeType", hc.themeType);
		cv.put("bitmapPath", hc.imagePath);
		cv.put("scrapPath", hc.scrapPath);
		// The row is stamped with the insert time in "yyyy-MM-dd HH:mm:ss" form.
		cv.put("date", StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		cv.put("contextId", hc.contextId);
		cv.put("contentsId", hc.contentsId);
		cv.put("label", hc.label);

		client.insert( LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS, cv);
	}

	
	/**
	 * Gets the handwriting items for a certain book
	 * 
	 * @param bookId
	 *            ID of the book, -1 or null for all books
	 * @return list of BookDrawingItems
	 */
	public ArrayList<BookDrawingItems> getHandwritings( Long bookId ) throws RemoteException {
		ContentProviderClient client = getClient();
		ArrayList<BookDrawingItems> bdi = new ArrayList<BookDrawingItems>();

		Cursor cursor = null;
		if(bookId != null) { 
			if(bookId == -1)
			{
				cursor = client.query(LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS,
					null,
					null,
					null,
					"_id");
			}
			else
			{
				cursor = client.query(LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS, null, "bookId=" + bookId,
					null, "_id");
			}
			System.out.println("bookId: " + bookId + " => "+ Long.toString(bookId));
		} else
		{ 
			cursor = client.query(LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS, null, null, null, "_id");
		}
		
		int recordIdIndex = cursor.getColumnIndex("_id");
		int contentTypeIndex = cursor.getColumnIndex("bookType");
		int bookIDIndex = cursor.getColumnIndex("bookId");
		int pageNumberIndex = cursor.getColumnIndex("pageNumber");
		int orientationTypeIndex = cursor.getColumnIndex("orientationType");
		int fontTypeIndex = cursor.getColumnIndex("fontType");
		int fontSizeIndex = cursor.getColumnIndex("fontSize");
		int themeTypeIndex = cursor.getColumnIndex("themeType");
		int bitmapPathIndex = cursor.getColumnIndex("bitmapPath");
		int scrapPathIndex = cursor.getColumnIndex("scrapPath");
		int contextIndex = cursor.getColumnIndex("contextId");
		int dateIndex = cursor.getColumnIndex("date");
		int contentsIndex = cursor.getColumnIndex("contentsId");
		int labelIndex = cursor.getColumnIndex("label");		
		try {
			if (cursor.moveToFirst()) {
				do {
					int recordId = cursor.getInt(recordIdIndex);
					int contentType = cursor.getInt(contentTypeIndex);
					long bookID = cursor.getLong(bookIDIndex);
					int pageNumber = cursor.getInt(pageNumberIndex);
					int orientationType = cursor.getInt(orientationTypeIndex);
					String fontType = cursor.getString(fontTypeIndex);
					int fontSize = cursor.getInt(fontSizeIndex);
					int themeType = cursor.getInt(themeTypeIndex);
					String bitmapPath = cursor.getString(bitmapPathIndex);
					String scrapPath = cursor.getString(scrapPathIndex);
					String date = cursor.getString(dateIndex);
					int contextId = cursor.getInt(contextIndex);
					int contentsId = cursor.getInt(contentsIndex);
					String label = cursor.getString(labelIndex);
						
					BookDrawingItems blel = new BookDrawingItems(recordId, contentType, bookID, pageNumber, orientationType, fontType, fontSize, themeType,
							bitmapPath, scrapPath, date, contextId, contentsId, label);
					bdi.add(blel);
				} while (cursor.moveToNext());
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return bdi;
	}

	   
    /**
     * Does nothing when there is no current book. Each stored row for that book becomes a
     * Handwriting added to the book's content. Nothing already on the book is removed first.
     */
    public void loadHandwritingsFromDB() throws RemoteException
	{
    	Book book = getCurrentBook();
    	if(book != null )
    	{
    		long bookId = book.getBookID();
			ContentProviderClient client = getClient();
			System.out.println("bookId: " + bookId + " => " + Long.toString(bookId));
			Cursor cursor = client.query(LibraryImpl.CONTENT_URI_HANDWRITING_ITEMS, null,
					"bookId=" + bookId, null, "_id");
			// A null cursor is tolerated here, and the method then adds nothing.
			if (null != cursor) {
				int contentTypeIndex = cursor.getColumnIndex("bookType");
				int bookIDIndex = cursor.getColumnIndex("bookId");
				int pageNumberIndex = cursor.getColumnIndex("pageNumber");
				int orientationTypeIndex = cursor.getColumnIndex("orientationType");
				int fontTypeIndex = cursor.getColumnIndex("fontType");
				int fontSizeIndex = cursor.getColumnIndex("fontSize");
				int themeTypeIndex = cursor.getColumnIndex("themeType");
				int bitmapPathIndex = cursor.getColumnIndex("bitmapPath");
				int scrapPathIndex = cursor.getColumnIndex("scrapPath");
				int contextIndex = cursor.getColumnIndex("contextId");
				int dateIndex = cursor.getColumnIndex("date");
				int contentsIndex = cursor.getColumnIndex("contentsId");
				int labelIndex = cursor.getColumnIndex("label");
				
				try {
					if (cursor.moveToFirst()) {
						do {
							int contentType = cursor.getInt(contentTypeIndex);
							long bookID = cursor.getLong(bookIDIndex);
							int pageNumber = cursor.getInt(pageNumberIndex);
							int orientationType = cursor.getInt(orientationTypeIndex);
							String fontType = cursor.getString(fontTypeIndex);
							int fontSize = cursor.getInt(fontSizeIndex);
							int themeType = cursor.getInt(themeTypeIndex);
							String bitmapPath = cursor.getString(bitmapPathIndex);
							String scrapPath = cursor.getString(scrapPathIndex);
							long contextId = cursor.getLong(contextIndex);
							String date = cursor.getString(dateIndex);
							int contentsId = cursor.getInt(contentsIndex);
							String label = cursor.getString(labelIndex);
								
							Handwriting handwriting = new Handwriting();
							// getCurrentBook() is read again for every row. The current book must
							// stay the same while the load runs.
							handwriting.contentId = this.getCurrentBook().getBookID();
							Handwriting.HandwritingContext hContext = new Handwriting.HandwritingContext(contentType, bookID, pageNumber, orientationType, fontType, fontSize, themeType, date, contextId, contentsId, label);
							hContext.scrapPath = scrapPath;
							hContext.imagePath = bitmapPath;
							handwriting.fill(hContext);
							this.getCurrentBook().getBookContent().addHandwriting(handwriting);
							
						} while (cursor.moveToNext());
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

    
    public void editPageTextBookmark(String pageText, String title, int id )
    throws RemoteException {
    		pageText.replaceAll("'", "''");
        	ContentProviderClient client = getClient();
        	ContentValues contentValues = new ContentValues();
        	contentValues.put("pageText", title);
        	contentValues.put("_id", id);
            client.update(LibraryImpl.CONTENT_URI_BOOKMARKS, contentValues, "_id = '"+id+"'", null);
    }

	
	/**
	 * Creates a new scrapbook
	 *
	 * @param title
	 *            title of the scrapbook
	 * @param cover
	 *            cover image
	 * @param cover_list
	 *            cover image for the list
	 * @param currentPos
	 *            current position
	 */
	public void addScrapbook( String title, int cover, int cover_list, int currentPos ) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();

		cv.put("title", title);
		cv.put("cover", cover);
		cv.put("cover_list", cover_list);
		cv.put("currentPosition", currentPos);

		client.insert( LibraryImpl.CONTENT_URI_SCRAPBOOKS, cv);
	}

	
	public boolean updateScrapbook(long id, String title, int cover, int cover_list, int currentPos ) throws RemoteException {
		// -1 marks a scrapbook with no row, so nothing is written and false is returned. True is
		// returned even when the update matches no row.
		if (id == -1) {
			return false;
		}
		
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		
		cv.put("_id", id);
		cv.put("title", title);
		cv.put("cover", cover);
		cv.put("cover_list", cover_list);
		cv.put("currentPosition", currentPos);

		client.update( LibraryImpl.CONTENT_URI_SCRAPBOOKS, cv, "_id = " + id, null);
		
		return true;
	}

	
	/**
	 * Deletes scrapbook
	 *
	 * @param deleteList
	 *            list of scrapbook id's
	 */
	public void deleteScrapbooks(List<Long> deleteList) throws RemoteException {
		// Each scrapbook is removed in this order: page image files, then page rows, then the
		// scrapbook row. This way no page row outlives its scrapbook. A failure partway leaves the
		// earlier scrapbooks already deleted.
		for (long index = 0; index < deleteList.size(); index++) {
			long scrapbookId = deleteList.get((int)index).longValue();
			
			//First will be deleted all pages from that scrapbook
			List<ScrapbookPage> pages = getScrapbookPages(scrapbookId);
			
			List<Long> dbDelPages = new LinkedList<Long>();
			for(long scPgNum = 0; scPgNum < pages.size(); scPgNum++)
			{
				ScrapbookPage spage = pages.get((int)scPgNum);
				deleteFile(spage.getImagePath());
				dbDelPages.add(Long.valueOf(spage.getId()));
			}
			
			deleteScrapBookPages(dbDelPages);
			
			final ContentProviderClient client = getClient();
			final Uri uri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_SCRAPBOOKS.toString()).append('/').append(scrapbookId).toString());
			final int count = client.delete(uri, "", null);

			if (Log.V_ENABLED) {
				Log.v(TAG, "Library.deleteScrapbooks() "
						+ new StringBuffer(" count: ").append(count));
			}
		}
	}

	
	/**
	 * Gets the scrapbook pages for a certain Scrapbook
	 * 
	 * @param sbookId
	 *            ID of the Scrapbook, null for all scrapbooks
	 * @return list of ScrapbookPage
	 */
	public List<ScrapbookPage> getScrapbookPages( Long sbookId ) throws RemoteException {
		ContentProviderClient client = getClient();
		List<ScrapbookPage> pages = new LinkedList<ScrapbookPage>();

		Cursor cursor = null;
		if(sbookId != null) { 
			cursor = client.query(LibraryImpl.CONTENT_URI_SCRAPBOOKS_PAGES, null, "sbookId=" + sbookId,
					null, "_id");
		} else { 
			cursor = client.query(LibraryImpl.CONTENT_URI_SCRAPBOOKS_PAGES, null, null, null, "_id");
		}
		int recordIdIndex = cursor.getColumnIndex("_id");
		int imagePathIndex = cursor.getColumnIndex("imagePath");
		int commentIndex = cursor.getColumnIndex("comment");
		int commentHeaderIndex = cursor.getColumnIndex("comment_header");
		int width = cursor.getColumnIndex("width");
		int height = cursor.getColumnIndex("height");
		try {
			if (cursor.moveToFirst()) {
				do {
					int recordId = cursor.getInt(recordIdIndex);
					String imagePath = cursor.getString(imagePathIndex);
					String comment = cursor.getString(commentIndex);
					String commentHeader = cursor.getString(commentHeaderIndex);
					// default page size when the size columns are missing
					int pwidth = 600;
					int pheight = 1024;
					// getColumnIndex returns -1 for a column the cursor lacks. Index 0 is also
					// treated as missing here, so the default size is used.
					if(width > 0 && height > 0)
					{
						pwidth = cursor.getInt(width);
						pheight = cursor.getInt(height);
					}
				
					ScrapbookPage sp = new ScrapbookPage(recordId, imagePath, comment, commentHeader, pwidth, pheight);
					pages.add(sp);
				} while (cursor.moveToNext());
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return pages;
	}

	
	public void addScrapBookPage( long sbookId, String imagePath, String comment, String commentHeader, int width, int height ) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();

		cv.put("sbookId", sbookId);
		cv.put("imagePath", imagePath);
		cv.put("comment", comment);
		cv.put("comment_header", commentHeader);
		cv.put("width", width);
		cv.put("height", height);

		client.insert( LibraryImpl.CONTENT_URI_SCRAPBOOKS_PAGES, cv);
	}

	
	//Return false as result if there is no scrapbookpage which meet the ID
	public boolean updateScrapBookPage( long id, String imagePath, String comment, String commentHeader, int width, int height ) throws RemoteException {
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		
		cv.put("sbookId", id);
		cv.put("imagePath", imagePath);
		cv.put("comment", comment);
		cv.put("comment_header", commentHeader);
		cv.put("width", width);
		cv.put("height", height);
		
		// A page is found by its scrapbook ID plus image path, not by its own _id. No row is
		// written when nothing matches.
		int _id = getScrapBookPageID(id, imagePath);
		if(_id == -1)
		{
			return false;
		}
		
		client.update( LibraryImpl.CONTENT_URI_SCRAPBOOKS_PAGES, cv, "_id = " + _id, null);
		
		return true;
	}

	
	/**
	 * Scans every scrapbook page in _id order in memory instead of filtering in the query. Returns
	 * the first row whose scrapbook ID and image path both match, or -1 when none does.
	 */
	private int getScrapBookPageID( long scrapbookId, String imagePath ) throws RemoteException {
		ContentProviderClient client = getClient();
		int returnId = -1;
		Cursor cursor = null;
		cursor = client.query(LibraryImpl.CONTENT_URI_SCRAPBOOKS_PAGES, null, null,
					null, "_id");
		int recordIdIndex = cursor.getColumnIndex("_id");
		int sbookIdIndex = cursor.getColumnIndex("sbookId");
		int imagePathIndex = cursor.getColumnIndex("imagePath");
		try {
			if (cursor.moveToFirst()) {
				do {
					int recordId = cursor.getInt(recordIdIndex);
					long sbookId_DB = cursor.getLong(sbookIdIndex);
					String imagePath_DB = cursor.getString(imagePathIndex);
					if(scrapbookId == sbookId_DB && imagePath_DB.equals(imagePath))
					{
						returnId = recordId;
						break;
					}
				} while (cursor.moveToNext());
			}
		} finally{
			if(cursor != null) {
				cursor.close();
			}
		}		
		return returnId;
	}
	
	
	/**
	 * Only the database rows are deleted here. Image files must be removed by the caller, as
	 * deleteScrapbooks does.
	 */
	public void deleteScrapBookPages(List<Long> deleteList) throws RemoteException {
		ContentProviderClient client = getClient();

		for (Long pageId : deleteList) {
			final Uri uri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_SCRAPBOOKS_PAGES.toString()).append('/').append(pageId).toString());
			final int count = client.delete(uri, "", null);

			if (Log.V_ENABLED) {
				Log.v(TAG, "Library.deleteScrapBookPages() "
						+ new StringBuffer(" count: ").append(count));
			}
		}
	}


    /**
     * The book is queued only when mSDDir is set and deleteBook is non-null. Otherwise deleteBooks
     * still runs, with an empty list. isSdRemoved can only become true when micro SD support is
     * on. Without it, any book passes the check below.
     */
    public boolean deleteBook(Book deleteBook) {
        List<Book> booksToDelete = new LinkedList<Book>();
        boolean isSdRemoved = false;
        if (DirectoryManager.IS_SUPPORT_MICRO_SD) {
            if (!DirectoryManager.mExternalStorageAvailable
                    || !DirectoryManager.mExternalStorageWriteable) {
                isSdRemoved = true;
            }
        }
        if (DirectoryManager.mSDDir != null
                && deleteBook != null) {
            // books on a removed SD card are skipped
            if (!deleteBook.getPath().contains(DirectoryManager.mSDDir) || !isSdRemoved) {
                booksToDelete.add(deleteBook);
            }
        }
        return deleteBooks(booksToDelete);
    }


    /**
     * Returns true if the provider removed at least one row across all the given books. An empty
     * list returns false. A RemoteException stops the loop at the failing book, so later books are
     * left untouched and deleteNote is not called.
     */
    public boolean deleteBooks(List<Book> books) {
        ContentProviderClient client = getClient();
        long start = System.currentTimeMillis();
        int deleted = 0;

        try {
            for (Book book : books) {
                // delete book entry
                if (book.isNowReading()) {
                    // Cleared before the provider delete, so it is null even if no row is removed
                    // for this book.
                    currentBook = null;
                }

                int del = client.delete(LibraryImpl.CONTENT_URI_BOOKS, new StringBuffer("_id = ").append(book.getBookID()).toString(), null);
                deleted += del;

                // The cached sets are pruned only when a row was actually removed. The cache,
                // cover and folder cleanup below runs whatever del is.
                if (del != 0) {
                    // Either set may be null, meaning it has not been filled, so each is checked
                    // on its own.
                    if (searchBooks != null) {
                        searchBooks.remove(book);
                    }
                    if (uniqueBooks != null) {
                        uniqueBooks.remove(book);
                    }
                }

                // delete the book's cache directory
                String bookId = String.valueOf(book.getBookID());
                // The cache path is "<cacheDir>/cache/<id>". For example, book 42 with cacheDir
                // "/data/x/cache" gives "/data/x/cache/cache/42".
                File bookDir = new File(getContext().getCacheDir().getAbsolutePath() + "/cache/" + bookId);
                deleteDirectory(bookDir);

                // delete cover image files
                deleteFile((String) book.getMetadata().get("cover_bookshelf"));
                deleteFile((String) book.getMetadata().get("cover_list"));
                deleteFile((String) book.getMetadata().get("cover_obe"));

                deleteBookInFolder(book.getBookID());

                // delete the Adobe publication of ACSM books
                if (book.getFiletype() == ContentsEnums.Extension.ACSM) {
                    CommonViewerManager cvManager = CommonViewerManager.getInstance();
                    cvManager.deletePublication(cvManager.getLaunchPub(book.getUnzipPath()));
                }
            }
            // Runs once for the whole list, after every book has been processed, not per book.
            deleteNote(books);

        } catch (RemoteException ex) {
            Log.e(TAG, "deleteBooks() Error while trying to delete books: " + ex.getMessage());
        }
        if (Log.V_ENABLED) Log.v(TAG, "Library.deleteBook(), books delete: " + deleted);

        long end = System.currentTimeMillis();
        // Integer division truncates, so 1999 ms logs as 0 seconds and 2500 ms as 2.
        if (Log.V_ENABLED) Log.v(TAG, "deleteBooks()"+"Deletion time (secs): " + (end - start)/1000);

        return deleted != 0;
    }


    /**
     * Deletes children before the directory itself, since File.delete fails on a non-empty
     * directory. Returns only whether path itself was removed, so it is false for a path that does
     * not exist.
     */
    private boolean deleteDirectory(File path) {
        if (path.exists() && path.listFiles() != null) {
            File[] files = path.listFiles();
            for (int i=0; i<files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    /**
     * Best effort. A null path or missing file is only logged, the delete result is ignored, and a
     * SecurityException is caught, so nothing reaches the caller.
     */
    void deleteFile(String filePath) {
        if (filePath == null) {
            if (Log.V_ENABLED) Log.v(TAG, "deleteFile: path null");
            return;
        }
        File imgFile = new File(filePath);
        if (imgFile.exists()) {
            try {
                imgFile.delete();
                if (Log.V_ENABLED) Log.v(TAG, "deleteFile: deleted " + filePath);
            } catch (SecurityException e) {
                if (Log.V_ENABLED) Log.v(TAG, "deleteFile: security exception " + filePath);
            }
        } else {
            if (Log.V_ENABLED) Log.v(TAG, "deleteFile: not exist " + filePath);
        }
    }


    /**
     * Looks up the highlight by id alone. The book is not part of the query and is only attached
     * to the result. Returns null when no row passes the field check, and an empty element on
     * RemoteException, so callers must handle both.
     */
    public HighlightListElement getHighlight(Book book, int highlightId) {
        ContentProviderClient client = getClient();
        HighlightListElement highlight = null;

        Cursor cursor = null;
        try {
            cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null,
                    "_id=" + highlightId, null, null);

            int idIndex = cursor.getColumnIndex("_id");
            int creationTimeIndex = cursor.getColumnIndex("create_time");
            int textIndex = cursor.getColumnIndex("text");
            int titleIndex = cursor.getColumnIndex("title");
            int startNodeIndex = cursor.getColumnIndex("startNode");
            int endNodeIndex = cursor.getColumnIndex("endNode");
            int color = cursor.getColumnIndex("color");
            int isComment = cursor.getColumnIndex("isComment");
            int comment = cursor.getColumnIndex("comment");
            int date = cursor.getColumnIndex("date");
            int index = cursor.getColumnIndex("spineIndex");
            int pdfPercent = cursor.getColumnIndex("pdf_percent");
            int recordfilePath = cursor.getColumnIndex("recordfilePath");
            int recordingTime = cursor.getColumnIndex("recordingTime");

            // _id selects at most one row. The loop still keeps the last row that passes the
            // check.
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(idIndex);
                    long creationTime = cursor.getLong(creationTimeIndex);
                    String text = cursor.getString(textIndex);
                    String title = cursor.getString(titleIndex);
                    String startNode = cursor.getString(startNodeIndex);
                    String endNode = cursor.getString(endNodeIndex);
                    String clr = cursor.getString(color);
                    int isCmt = cursor.getInt(isComment);
                    String cmt = cursor.getString(comment);
                    String memoDate = cursor.getString(date);
                    long indx = cursor.getLong(index);
                    int pdf = cursor.getInt(pdfPercent);
                    String recordFilePath = cursor.getString(recordfilePath);
                    int recordTime = cursor.getInt(recordingTime);

                    // rows missing required fields are skipped; the last valid row wins
                    if (text != null && startNode != null && endNode != null && clr != null) {
                        if (Log.V_ENABLED)
                            Log.v(TAG, "Library.getHighlights() " +
                                    (new StringBuffer(text).append(' ').append(title).append(' ').
                                            append(startNode).append(' ').append(endNode)).toString());
                        highlight = new HighlightListElement(id, book, creationTime, title, text, startNode,
                                endNode, clr, isCmt, cmt, memoDate, false, indx, pdf);
                        highlight.setRecordFilePath(recordFilePath);
                        highlight.setRecordingTime(recordTime);

                    }
                } while (cursor.moveToNext());
            }
        } catch (RemoteException ex) {
        	Log.e(TAG, "Error while getting highlights: " + ex);
        	// Gives callers a non-null placeholder on provider failure, unlike the no-match case,
        	// which stays null.
        	highlight = new HighlightListElement();
        } finally {
        	if(cursor != null) {
        		cursor.close();
        	}
        }

        return highlight;

    }

    /**
     * Same lookup without a Book. It returns the stored bookId and the sync state, and skips
     * highlights marked DELETE.
     */
    public HighlightListElement getHighlight(int highlightId) {
        ContentProviderClient client = getClient();
        HighlightListElement highlight = null;

        Cursor cursor = null;
        try {
            // The DELETE ordinal is compared as a quoted literal. The row check below tests the
            // same state again on the integer value.
            String selection = "_id=" + highlightId + " AND NOT syncstate='" + INotesInfo.NoteSyncState.DELETE.ordinal() + "'";
            cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null,
                    selection, null, null);

            int idIndex = cursor.getColumnIndex("_id");
            int bookIdIndex = cursor.getColumnIndex("bookId");
            int creationTimeIndex = cursor.getColumnIndex("create_time");
            int textIndex = cursor.getColumnIndex("text");
            int titleIndex = cursor.getColumnIndex("title");
            int startNodeIndex = cursor.getColumnIndex("startNode");
            int endNodeIndex = cursor.getColumnIndex("endNode");
            int color = cursor.getColumnIndex("color");
            int isComment = cursor.getColumnIndex("isComment");
            int comment = cursor.getColumnIndex("comment");
            int date = cursor.getColumnIndex("date");
            int index = cursor.getColumnIndex("spineIndex");
            int pdfPercent = cursor.getColumnIndex("pdf_percent");
            int recordfilePath = cursor.getColumnIndex("recordfilePath");
            int recordingTime = cursor.getColumnIndex("recordingTime");
            int syncstate = cursor.getColumnIndex("syncstate");

            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(idIndex);
                    long bookId = cursor.getLong(bookIdIndex);
                    long creationTime = cursor.getLong(creationTimeIndex);
                    String text = cursor.getString(textIndex);
                    String title = cursor.getString(titleIndex);
                    String startNode = cursor.getString(startNodeIndex);
                    String endNode = cursor.getString(endNodeIndex);
                    String clr = cursor.getString(color);
                    int isCmt = cursor.getInt(isComment);
                    String cmt = cursor.getString(comment);
                    String memoDate = cursor.getString(date);
                    long indx = cursor.getLong(index);
                    int pdf = cursor.getInt(pdfPercent);
                    String recordFilePath = cursor.getString(recordfilePath);
                    int recordTime = cursor.getInt(recordingTime);
                    // The stored syncstate must be a valid NoteSyncState ordinal. An out-of-range
                    // value makes values()[syncState] throw ArrayIndexOutOfBoundsException, which
                    // is not caught here.
                    int syncState = cursor.getInt(syncstate);

                    if (text != null && startNode != null && endNode != null && clr != null && syncState != INotesInfo.NoteSyncState.DELETE.ordinal()) {
                        if (Log.V_ENABLED)
                            Log.v(TAG, "Library.getHighlights() " +
                                    (new StringBuffer(text).append(' ').append(title).append(' ').
                                            append(startNode).append(' ').append(endNode)).toString());
                        highlight = new HighlightListElement(id, bookId, creationTime, text, startNode,
                                endNode, clr, isCmt, cmt, memoDate, false, indx, pdf, INotesInfo.NoteSyncState.values()[syncState]);
                        highlight.setRecordFilePath(recordFilePath);
                        highlight.setRecordingTime(recordTime);
                    }
                } while (cursor.moveToNext());
            }
        } catch (RemoteException ex) {
        	Log.e(TAG, "Error while getting highlights: " + ex);
        	highlight = new HighlightListElement();
        } finally {
        	if(cursor != null) {
        		cursor.close();
        	}
        }

        return highlight;

    }


    /**
     * A null book gives an empty list. Rows come back ordered by spineIndex, and every sync state
     * is included, DELETE as well, unlike getHighlight(int). On RemoteException the list returned
     * is empty.
     */
    public List<HighlightListElement> getHighlights(Book book) {
        ContentProviderClient client = getClient();
        List<HighlightListElement> highlightObjects = new LinkedList<HighlightListElement>();

        if (book == null) {
            return highlightObjects;
        }

        System.out.println("bookId: " + Long.toString(book.getBookID()));

        Cursor cursor = null;
        try {
            cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null,
                    "bookId=" + book.getBookID(), null, "spineIndex");

            int idIndex = cursor.getColumnIndex("_id");
            int creationTimeIndex = cursor.getColumnIndex("create_time");
            int textIndex = cursor.getColumnIndex("text");
            int titleIndex = cursor.getColumnIndex("title");
            int startNodeIndex = cursor.getColumnIndex("startNode");
            int endNodeIndex = cursor.getColumnIndex("endNode");
            int color = cursor.getColumnIndex("color");
            int isComment = cursor.getColumnIndex("isComment");
            int comment = cursor.getColumnIndex("comment");
            int date = cursor.getColumnIndex("date");
            int index = cursor.getColumnIndex("spineIndex");
            int pdfPercent = cursor.getColumnIndex("pdf_percent");
            int recordfilePath = cursor.getColumnIndex("recordfilePath");
            int recordingTime = cursor.getColumnIndex("recordingTime");

            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(idIndex);
                    long creationTime = cursor.getLong(creationTimeIndex);
                    String text = cursor.getString(textIndex);
                    String title = cursor.getString(titleIndex);
                    String startNode = cursor.getString(startNodeIndex);
                    String endNode = cursor.getString(endNodeIndex);
                    String clr = cursor.getString(color);
                    int isCmt = cursor.getInt(isComment);
                    String cmt = cursor.getString(comment);
                    String memoDate = cursor.getString(date);
                    long indx = cursor.getLong(index);
                    // pdf_percent is read as a double here and in getMemo, but as an int in the
                    // single-highlight lookups.
                    double pdf = cursor.getDouble(pdfPercent);
                    String recordFilePath = cursor.getString(recordfilePath);
                    int recordTime = cursor.getInt(recordingTime);
                    // Rows missing text, startNode, endNode or color are dropped, so the list can
                    // be shorter than the cursor.
                    if (text != null && startNode != null && endNode != null && clr != null) {
                        if (Log.V_ENABLED)
                            Log.v(TAG, "Library.getHighlights() " +
                                    (new StringBuffer(text).append(' ').append(title).append(' ').
                                            append(startNode).append(' ').append(endNode)).toString());
                        HighlightListElement bme = new HighlightListElement(id, book, creationTime, text, startNode,
                                endNode, clr, isCmt, cmt, memoDate, false, indx, pdf);
                        bme.setRecordFilePath(recordFilePath);
                        bme.setRecordingTime(recordTime);
                        highlightObjects.add(bme);
                    }
                } while (cursor.moveToNext());
            }
        } catch (RemoteException ex) {
        	Log.e(TAG, "Error while getting highlights: " + ex);
        } finally {
        	if(cursor != null) {
        		cursor.close();
        	}
        }

        return highlightObjects;
    }


    /**
     * Returns only rows whose isComment is 1 or 2, ordered by spineIndex. A null book gives an
     * empty list, and so does a RemoteException.
     */
    public List<HighlightListElement> getMemo(Book book) {
        ContentProviderClient client = getClient();
        List<HighlightListElement> highlightObjects = new LinkedList<HighlightListElement>();

        if (book == null) {
            return highlightObjects;
        }

        System.out.println("bookId: " + Long.toString(book.getBookID()));

        Cursor cursor = null;
        try {
            cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null,
                    "bookId=" + book.getBookID() + " AND (isComment=1 OR isComment=2)", null, "spineIndex");

            int idIndex = cursor.getColumnIndex("_id");
            int textIndex = cursor.getColumnIndex("text");
            int titleIndex = cursor.getColumnIndex("title");
            int startNodeIndex = cursor.getColumnIndex("startNode");
            int endNodeIndex = cursor.getColumnIndex("endNode");
            int color = cursor.getColumnIndex("color");
            int isComment = cursor.getColumnIndex("isComment");
            int comment = cursor.getColumnIndex("comment");
            int date = cursor.getColumnIndex("date");
            int index = cursor.getColumnIndex("spineIndex");
            int pdfPercent = cursor.getColumnIndex("pdf_percent");
            int recordfilePath = cursor.getColumnIndex("recordfilePath");
            int recordingTime = cursor.getColumnIndex("recordingTime");

            // create_time is not read for memos, so these elements are built without a creation
            // time.
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(idIndex);
                    String text = cursor.getString(textIndex);
                    String title = cursor.getString(titleIndex);
                    String startNode = cursor.getString(startNodeIndex);
                    String endNode = cursor.getString(endNodeIndex);
                    String clr = cursor.getString(color);
                    int isCmt = cursor.getInt(isComment);
                    String cmt = cursor.getString(comment);
                    String memoDate = cursor.getString(date);
                    long indx = cursor.getLong(index);
                    double pdf = cursor.getDouble(pdfPercent);
                    String recordFilePath = cursor.getString(recordfilePath);
                    int recordTime = cursor.getInt(recordingTime);
                    if (text != null && startNode != null && endNode != null && clr != null) {
                        if (Log.V_ENABLED)
                            Log.v(TAG, "Library.getHighlights() " +
                                    (new StringBuffer(text).append(' ').append(title).append(' ').
                                            append(startNode).append(' ').append(endNode)).toString());
                        HighlightListElement bme = new HighlightListElement(id, book, text, title, startNode,
                                endNode, clr, isCmt, cmt, memoDate, false, indx, pdf);
                        bme.setRecordFilePath(recordFilePath);
                        bme.setRecordingTime(recordTime);
                        highlightObjects.add(bme);
                    }
                } while (cursor.moveToNext());
            }
        } catch (RemoteException ex) {
        	Log.e(TAG, "Error while getting highlights: " + ex);
        } finally {
        	if(cursor != null) {
        		cursor.close();
        	}
        }

        return highlightObjects;
    }


    /**
     * Retrieve part highlights for given Book object
     * 
     * @param book
     *            Book object
     * @return List of highlights
     */
    public List<HighlightListElement> getPartHighlights(Book book)
    {
        ContentProviderClient client = getClient();
        List<HighlightListElement> highlights = new LinkedList<HighlightListElement>();

        Cursor cursor = null;
        if (book != null) {
            System.out.println("bookId: " + Long.toString(book.getBookID()));
            try {
                // Only plain highlights (isComment=0) are returned, in spineIndex order. A null
                // book gives an empty list without querying.
                cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, "bookId=" + book.getBookID() + " AND "
                        + "isComment" + "=0", null, "spineIndex");

                // Column indexes are looked up once per query and reused for every row.
                int recordIdIndex = cursor.getColumnIndex("_id");
                int textIndex = cursor.getColumnIndex("text");
                int titleIndex = cursor.getColumnIndex("title");
                int startNodeIndex = cursor.getColumnIndex("startNode");
                int endNodeIndex = cursor.getColumnIndex("endNode");
                int colorIndex = cursor.getColumnIndex("color");
                int isCommentIndex = cursor.getColumnIndex("isComment");
                int commentIndex = cursor.getColumnIndex("comment");
                int dateIndex = cursor.getColumnIndex("date");
                int spineIndex = cursor.getColumnIndex("spineIndex");
                int pdfPercentIndex = cursor.getColumnIndex("pdf_percent");
                int recordFilePathIndex = cursor.getColumnIndex("recordfilePath");
                int recordingTimeIndex = cursor.getColumnIndex("recordingTime");

                if (cursor.moveToFirst()) {
                    do {
                        int recordId = cursor.getInt(recordIdIndex);
                        String text = cursor.getString(textIndex);
                        String title = cursor.getString(titleIndex);
                        String startNode = cursor.getString(startNodeIndex);
                        String endNode = cursor.getString(endNodeIndex);
                        String color = cursor.getString(colorIndex);
                        int isComment = cursor.getInt(isCommentIndex);
                        String comment = cursor.getString(commentIndex);
                        String date = cursor.getString(dateIndex);
                        long spine = cursor.getLong(spineIndex);
                        double pdfPercent = cursor.getDouble(pdfPercentIndex);
                        String recordFilePath = cursor.getString(recordFilePathIndex);
                        int recordingTime = cursor.getInt(recordingTimeIndex);

                        // Rows missing text, start node, end node or color are skipped instead of
                        // failing the whole list.
                        if (null != text && null != startNode && null != endNode && null != color) {
                            if (Log.V_ENABLED) Log.v(TAG,
                                    new StringBuffer("Library.getHighlights() ").append(text).append(' ').append(title)
                                            .append(' ').append(startNode).append(' ').append(endNode).toString());

                            HighlightListElement hel = new HighlightListElement(recordId, book, text, title, startNode,
                                    endNode, color, isComment, comment, date, false, spine, pdfPercent);
                            hel.setRecordFilePath(recordFilePath);
                            hel.setRecordingTime(recordingTime);
                            highlights.add(hel);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (RemoteException ex) {
                // A provider failure is only logged. The caller gets whatever rows were collected
                // before it, possibly none.
                Log.e(TAG, new StringBuffer("Error while getting highlights: ").append(ex).toString());
            } finally {
                if (null != cursor) {

                    cursor.close();
                }
            }
        }
        return highlights;
    }


    /**
     * Update existing highlight
     * 
     * @param hle
     *            Highlight data object
     */
    public void updateHighlight(HighlightListElement hle) throws RemoteException
    {
        ContentProviderClient client = getClient();
        ContentValues cv = new ContentValues();

        if (hle.getBook() != null) {
            cv.put("bookId", hle.getBook().getBookID());
            // On update, messageId is written only for books with a product id. Otherwise the key
            // is absent from the values, and the stored messageId keeps its earlier value.
            if (hle.getBook().getProductId() != null) {
                cv.put("messageId", Long.toString(hle.getCreationTime()));
            }
        } else {
            cv.put("bookId", hle.getBookId());
            if (getBookById(hle.getBookId()) != null && getBookById(hle.getBookId()).getProductId() != null) {
                cv.put("messageId", Long.toString(hle.getCreationTime()));
            }
        }

        cv.put("create_time", hle.getCreationTime());
        cv.put("text", hle.getHighlightedText());
        cv.put("title", hle.getTitle());
        cv.put("startNode", hle.getStartNode());
        cv.put("endNode", hle.getEndNode());
        cv.put("color", hle.getColor());
        cv.put("isComment", hle.isComment());
        cv.put("comment", hle.getComment());
        cv.put("date", hle.getEditDate());
        cv.put("spineIndex", hle.getSpineElementId());

        cv.put("recordfilePath", hle.getRecordFilePath());
        cv.put("recordingTime", hle.getRecordingTime());
        cv.put("pdf_percent", hle.getPdfPercent());

        // Stored as the enum ordinal, so reordering the sync state constants changes the meaning
        // of rows already saved.
        cv.put("syncstate", hle.getSyncstate().ordinal());
        // Unlike addHighlight, an update always writes the creation time as timeStamp, whatever
        // timestamp the element holds.
        cv.put("timeStamp", hle.getCreationTime());
        client.update(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv, new StringBuffer("_id")
                .append('=').append(hle.getId()).toString(), null);
    }


    /**
     * Save highlight for given book
     * 
     * @param hle
     *            Highlight data object
     */
    public void addHighlight(HighlightListElement hle) throws RemoteException
    {
        ContentProviderClient client = getClient();
        ContentValues cv = new ContentValues();

        if (hle.getBook() != null) {
            cv.put("bookId", hle.getBook().getBookID());
            // A messageId of zero or less counts as unassigned, and the creation time as decimal
            // text takes its place; e.g. creation time 123456 is stored as "123456".
            if (hle.getMessagId() <= 0)
                cv.put("messageId", Long.toString(hle.getCreationTime()));
            else
                cv.put("messageId", hle.getMessagId());
        } else {
            cv.put("bookId", hle.getBookId());
            // For an element without a Book, the else branch also runs when no book has this id,
            // so a messageId of zero or less is then stored as is. When the book exists but has no
            // product id, messageId is left out of the row entirely.
            if (hle.getMessagId() <= 0 && getBookById(hle.getBookId()) != null) {
                Book book = getBookById(hle.getBookId());
                if (book.getProductId() != null) {
                    cv.put("messageId", Long.toString(hle.getCreationTime()));
                }
            } else {
                cv.put("messageId", hle.getMessagId());
            }
        }
        cv.put("create_time", hle.getCreationTime());
        cv.put("text", hle.getHighlightedText());
        cv.put("title", hle.getTitle());
        cv.put("startNode", hle.getStartNode());
        cv.put("endNode", hle.getEndNode());
        cv.put("color", hle.getColor());
        cv.put("isComment", hle.isComment());
        cv.put("comment", hle.getComment());
        cv.put("date", hle.getEditDate());
        cv.put("spineIndex", hle.getSpineElementId());

        cv.put("recordfilePath", hle.getRecordFilePath());
        cv.put("recordingTime", hle.getRecordingTime());
        cv.put("pdf_percent", hle.getPdfPercent());

        cv.put("syncstate", hle.getSyncstate().ordinal());
        // Likewise a timeStamp of zero or less falls back to the creation time.
        if (hle.getTimeStamp() <= 0)
            cv.put("timeStamp", hle.getCreationTime());
        else
            cv.put("timeStamp", hle.getTimeStamp());

        client.insert(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv);
    }

    
    /**
     * Delete voice recording highlight.
     * 
     * @param hId
     *            id of highlight value
     */
    public boolean deleteVoice(Book book, int hId) throws RemoteException
    {
        // The row must exist with isComment=2 and book must be non-null. An empty result makes
        // get(0) throw IndexOutOfBoundsException, and the bookId below is read through the
        // element's book.
        HighlightListElement hle = getVoice(book, hId).get(0);
        ContentProviderClient client = getClient();
        ContentValues cv = new ContentValues();
        
        cv.put("bookId", hle.getBook().getBookID());
        cv.put("text", hle.getHighlightedText());
        cv.put("startNode", hle.getStartNode());
        cv.put("endNode", hle.getEndNode());
        cv.put("color", hle.getColor());
        // Clearing the voice turns the row back into a plain memo (isComment 1) and keeps its
        // text, position and comment. Title and create_time are not in the values, so they stay
        // unchanged.
        cv.put("isComment", "1");
        cv.put("comment", hle.getComment());
        cv.put("date", hle.getEditDate());
        cv.put("spineIndex", hle.getSpineElementId());
        cv.put("recordfilePath", "");
        cv.put("recordingTime", "0");

        client.update(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv, "_id" + " = " + hId, null);
        // The path comes from the element read before the update, so clearing the column does not
        // lose it. The file is removed only after the row update returns, because a
        // RemoteException from update skips this line.
        FileManager.deleteFile(hle.getRecordFilePath());
        // Always true when no exception is thrown, even if no row was updated.
        return true;
    }

    
    /**
     * Retrieve voice for given Book object
     * 
     * @param book
     *            Book object
     * @return List of voice highlights
     */
    public List<HighlightListElement> getVoice(Book book, int hId)
    {
        ContentProviderClient client = getClient();
        List<HighlightListElement> highlights = new LinkedList<HighlightListElement>();
        Cursor cursor = null;
        if (hId != 0) {
            System.out.println("highlightId: " + hId);
            try {
                // Only voice highlights (isComment=2) with this _id match. An hId of 0 returns an
                // empty list without querying.
                cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, "_id" + "="
                        + hId + " AND " + "isComment" + "=2", null,
                        "spineIndex");

                int recordIdIndex = cursor.getColumnIndex("_id");
                int textIndex = cursor.getColumnIndex("text");
                int titleIndex = cursor.getColumnIndex("title");
                int startNodeIndex = cursor.getColumnIndex("startNode");
                int endNodeIndex = cursor.getColumnIndex("endNode");
                int colorIndex = cursor.getColumnIndex("color");
                int isCommentIndex = cursor.getColumnIndex("isComment");
                int commentIndex = cursor.getColumnIndex("comment");
                int dateIndex = cursor.getColumnIndex("date");
                int spineIndex = cursor.getColumnIndex("spineIndex");
                int pdfPercentIndex = cursor.getColumnIndex("pdf_percent");
                int recordFilePathIndex = cursor.getColumnIndex("recordfilePath");
                int recordingTimeIndex = cursor.getColumnIndex("recordingTime");

                if (cursor.moveToFirst()) {
                    do {
                        int recordId = cursor.getInt(recordIdIndex);
                        String text = cursor.getString(textIndex);
                        String title = cursor.getString(titleIndex);
                        String startNode = cursor.getString(startNodeIndex);
                        String endNode = cursor.getString(endNodeIndex);
                        String color = cursor.getString(colorIndex);
                        int isComment = cursor.getInt(isCommentIndex);
                        String comment = cursor.getString(commentIndex);
                        String date = cursor.getString(dateIndex);
                        long spine = cursor.getLong(spineIndex);
                        double pdfPercent = cursor.getDouble(pdfPercentIndex);
                        String recordFilePath = cursor.getString(recordFilePathIndex);
                        int recordingTime = cursor.getInt(recordingTimeIndex);

                        if (null != text && null != startNode && null != endNode && null != color) {
                            if (Log.V_ENABLED) Log.v(TAG,
                                    new StringBuffer("Library.getHighlights() ").append(text).append(' ').append(title)
                                            .append(' ').append(startNode).append(' ').append(endNode).toString());

                            HighlightListElement hel = new HighlightListElement(recordId, book, text, title, startNode,
                                    endNode, color, isComment, comment, date, false, spine, pdfPercent);
                            hel.setRecordFilePath(recordFilePath);
                            hel.setRecordingTime(recordingTime);
                            highlights.add(hel);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (RemoteException ex) {
                Log.e(TAG, new StringBuffer("Error while getting highlights: ").append(ex).toString());
            } finally {
                if (null != cursor) {

                    cursor.close();
                }
            }
        }
        return highlights;
    }


    /**
     * Delete highlight from DB
     * 
     * @param deleteList
     *            List of highlight data objects
     */
    public void deleteHighlights(List<HighlightListElement> deleteList) throws RemoteException
    {
        ContentProviderClient client = getClient();
        if (deleteList != null) {
            int count = 0;

            for (HighlightListElement el : deleteList) {
                Uri deleteUri = null;
                if (el != null) {
                    deleteUri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_HIGHLIGHTS.toString()).append('/')
                            .append(el.getId()).toString());
                }
                if (null != deleteUri) {

                    // Each element is deleted through its item URI (base URI, "/", id) with an
                    // empty selection. Null elements are skipped.
                    count = client.delete(deleteUri, "", null);
                }
                if (Log.V_ENABLED) Log.v(TAG, new StringBuffer("Library.deleteHighlights() ")
                        .append(" count: ").append(count).toString());
            }
        }
    }


    /**
     * Delete highlight from DB by creation time
     * 
     * @param creationTime
     *            of highlight value
     */
    public void deleteHighlightByCreationTime(long creationTime)
    {
        Uri deleteUri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_HIGHLIGHTS.toString()).append('/')
                .toString());
        try {
            String where = "create_time" + "=?";

            // Deletes every highlight row that shares this creation time, passed as a bound
            // argument. Provider failures are swallowed.
            getClient().delete(deleteUri, where, new String[] { String.valueOf(creationTime) });
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Get hightlight id by creationtime
     * 
     * @param creationTime
     *            of highlight value
     */
    public int getHighlightIdByCreationTime(long creationTime)
    {
        int id;
        Cursor cursor = null;
        try {
            // Ordered by _id, so when several rows share the creation time, the lowest id is
            // returned.
            cursor = getClient().query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null,
                    "create_time" + "=" + creationTime, null,
                    "_id");

            int hlIdIndex = cursor.getColumnIndex("_id");
            id = cursor.moveToFirst() ? cursor.getInt(hlIdIndex) : -1;

        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            // -1 is returned for a provider failure or when no row matches.
            id = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    
    /**
     * insert rectangular to highlight
     * 
     * @param hiId
     *            highlight id value
     * @param pageRects
     *            Vector of highlight value
     * @param type
     *            String rectangular type
     */
    public void insertRect(int hiId, Vector<Rect> pageRects, String type)
    {
        ContentValues contentValues = new ContentValues();
        for (Rect rect : pageRects) {
            // Stored as "left|top|right|bottom"; e.g. Rect(10, 20, 110, 40) becomes
            // "10|20|110|40", the format getRect parses back.
            String rectValue = (rect.left + "|" + rect.top + "|" + rect.right + "|" + rect.bottom);
            if (Log.V_ENABLED) Log.v(TAG, "insetRect: " + rectValue);
            // The same ContentValues is reused for every rect. Each put replaces the previous
            // rect's value, so every insert carries exactly the current rect, its highlight id and
            // its type.
            contentValues.put("hiId", hiId);
            contentValues.put("type", type);
            contentValues.put("info", rectValue);
            try {
                getClient().insert(LibraryImpl.CONTENT_URI_RECTS, contentValues);
            } catch (RemoteException e) {
                // A failed insert is skipped and the remaining rects are still attempted.
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * get rectangular to highlight for given hightlight id and type
     * 
     * @param hiId
     *            highlight id value
     * 
     * @param type
     *            String rectangular type
     */
    public Vector<Rect> getRect(int hiId, String type)
    {
        Vector<Rect> rectInfo = new Vector<Rect>();

        Cursor cursor = null;
        
        try {

            // type is passed as a bound argument while hiId is concatenated. No sort order is
            // given, so rects come back in provider order.
            cursor = getClient().query(LibraryImpl.CONTENT_URI_RECTS, null,
                    "hiId" + " = " + hiId + " and " + "type" + " = ?",
                    new String[] { String.valueOf(type) }, null);
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }

        // A provider failure leaves cursor null and yields an empty vector.
        if (cursor != null && cursor.moveToFirst()) {

            do {
                String rectStr = cursor.getString(cursor.getColumnIndex("info"));
                // split takes a regular expression, so the pipe must be escaped. An unescaped "|"
                // would split between every character.
                String[] twoCoordinates = rectStr.split("\\|");

                Rect rect = new Rect();
                rect.left = Integer.parseInt(twoCoordinates[0]);
                rect.top = Integer.parseInt(twoCoordinates[1]);
                rect.right = Integer.parseInt(twoCoordinates[2]);
                rect.bottom = Integer.parseInt(twoCoordinates[3]);

                rectInfo.add(rect);

            } while (cursor.moveToNext());

        }
        if (cursor != null) {

            cursor.close();
        }

        return rectInfo;

    }


    /**
     * delete highlight from db
     * 
     * @param deleteList
     *            List of highlight ids
     */
    public void deleteHighlightsFromDB(List<Integer> deleteList) throws RemoteException
    {
        ContentProviderClient client = getClient();
        // A null list throws NullPointerException. Each id is deleted through its item URI with an
        // empty selection.
        for (Integer i : deleteList) {
            Uri deleteUri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_HIGHLIGHTS.toString()).append('/')
                    .append(i).toString());
            int count = client.delete(deleteUri, "", null);
            if (Log.V_ENABLED) Log.v(TAG, new StringBuffer("Library.deleteBookmarks() ").append(" count: ")
                    .append(count).toString());
        }
    }


    /**
     * delete highlight context data value
     * 
     * @param highlightId
     *            Integer as highlightId
     */
    public void deleteHighlightContext(int highlightId) throws RemoteException
    {
        // Removes all context rows tied to this highlight id from the context table, not the
        // highlight row itself.
        String where = "highlightId" + "=?";
        Uri deleteUri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_CONTEXT_HIGHLIGHTS_DATA.toString())
                .append('/').toString());
        getClient().delete(deleteUri, where, new String[] { String.valueOf(highlightId) });
    }


    /**
     * Update highlight annotation
     * 
     * @param id
     *            highlight ID
     * @param color
     *            New highlight color value
     * @return <code>true</code> if operation was successful; <code>false</code>
     *         otherwise
     */
    public boolean updateHighlight(String id, String color)
    {
        ContentProviderClient client = getClient();
        boolean result = true;
        try {

            ContentValues cv = new ContentValues();
            cv.put("color", color);

            // id goes into the selection unquoted, so it must be the numeric text of an _id.
            // Returns true even when no row matches and false only on a provider failure.
            client.update(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv, "_id" + "=" + id, null);
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
            result = false;
        }
        return result;
    }


    /**
     * Update memo annotation
     * 
     * @param id
     *            highlight ID
     * @param isComment
     *            hight have comment
     * @param comment
     *            highlight comment
     * @param date
     *            update date
     * @param image
     *            memo image
     * @return <code>true</code> if operation was successful; <code>false</code>
     *         otherwise
     */
    public boolean updateComment(String id, String isComment, String comment, String date, byte[] image)
    {
        ContentProviderClient client = getClient();
        boolean result = true;
        try {

            ContentValues cv = new ContentValues();
            cv.put("isComment", isComment);
            cv.put("comment", comment);
            cv.put("date", date);
            // the image is only stored for handwritten memos
            if (Integer.parseInt(isComment) == 2 && image != null) {
                cv.put("image", image);
            }
            client.update(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv, "_id" + "=" + id, null);
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
            result = false;
        }
        return result;
    }


    /**
     * get Hand write comment image value from highlight id
     * 
     * @param id
     *            highlight ID
     */
    public HandwriteComment getCommentImage(String id)
    {
        ContentProviderClient client = getClient();
        Cursor cursor = null;
        // These defaults are returned when no row matches or the query fails: a null image and an
        // empty comment.
        HandwriteComment data = new HandwriteComment();
        try {
            cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, "_id" + "=" + id,
                    null, null);
            if (cursor.moveToFirst()) {

                data.image = cursor.getBlob(cursor.getColumnIndex("image"));
                data.comment = cursor.getString(cursor.getColumnIndex("comment"));

                // Normalised so a found row never yields a null comment.
                if (data.comment == null) {

                    data.comment = "";
                }
            }
        } catch (RemoteException ex) {

            Log.d(TAG, ex.getMessage());
        } finally {
            if (null != cursor) {

                cursor.close();
            }
        }
        return data;
    }


    
    /**
     * Memo image wrapper class for storing to DB
     */
    public static class HandwriteComment
    {
        /**
         * Defaults used when no row is found.
         */
        public byte[] image = null;
        public String comment = "";
    }


    @Override
    public int saveAdobeContentId(String filePath, int id)
    {
        ContentProviderClient client = getClient();
        ContentValues addParams = new ContentValues();
        // Both the in-memory Book and the books row get the id. Returns the number of rows
        // updated, or 0 when no book is stored under this path or the provider fails.
        Book book = loadBookByPath(filePath);
        if (book != null) {
            book.setAdobeContentId(id);
            if (Log.V_ENABLED) Log.v(TAG, new StringBuffer("saveAdobeContentId() with id : ").append(id).toString());
            addParams.put("adobeContentId", id);
            try {
                return client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, new StringBuffer("_id")
                        .append('=').append(book.getBookID()).toString(), null);
            } catch (RemoteException e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }


    /**
     * Save book in the library.
     * 
     * @param book
     * @param cur_page
     * @param page_count
     * @return number of updated rows
     */
    public int saveBook(Book book, int cur_page, int page_count)
    {
        ContentValues addParams = new ContentValues();
        // The single-orientation counts are reused as landscape counts too.
        return saveAlreadyReadRatio(book, cur_page, page_count, cur_page, page_count, addParams);
    }

    
    /**
     * Save book in the library.
     * 
     * @param book
     * @param cur_page_port
     * @param page_count_port
     * @param cur_page_land
     * @param page_count_land
     * @return number of updated rows
     */
    public int saveBook(Book book, int cur_page_port, int page_count_port, int cur_page_land, int page_count_land)
    {
        ContentValues addParams = new ContentValues();
        return saveAlreadyReadRatio(book, cur_page_port, page_count_port, cur_page_land, page_count_land, addParams);
    }


    /**
     * Save book in the library.
     * 
     * @param book
     * @param cur_page
     * @param page_count
     * @param direction
     * @return number of updated rows
     */
    public int saveBook(Book book, int cur_page, int page_count, int direction)
    {
        ContentValues addParams = new ContentValues();
        // direction is written in the same update as the page counts.
        addParams.put("direction", direction);
        return saveAlreadyReadRatio(book, cur_page, page_count, cur_page, page_count, addParams);
    }


    /**
     * Save book in the library.
     * 
     * @param book
     * @return number of updated rows
     */
    public int saveBook(Book book)
    {
        ContentValues addParams = new ContentValues();
        // This overload also stores the reading position and spine index, and takes all page
        // counts from the book itself.
        addParams.put("currentPosition", book.getCurrentPosition());
        addParams.put("currentSpineIndex", book.getCurrentSpineIndex());
        return saveAlreadyReadRatio(book, book.getCurrentPage(), book.getPageCount(), book.getCurrentPageLand(), book
                .getPageCountLand(), addParams);
    }


    /**
     * Save book in the library.
     * 
     * @param book
     * @param cur_page
     * @param page_count
     * @param cur_page_land
     * @param page_count_land
     * @param addParams
     * @return number of updated rows
     */
    private int saveAlreadyReadRatio(Book book, int cur_page, int page_count, int cur_page_land, int page_count_land,
            ContentValues addParams)
    {
        // Stays 0 when the write is skipped or the provider fails.
        int count = 0;
        ContentProviderClient client = getClient();

        // compute alreadyRead
        float alreadyRead = 0;
        // Portrait counts take priority and landscape counts are the fallback; e.g. page 30 of 120
        // gives 0.25. When both counts are zero or negative the ratio stays 0, which still passes
        // the check below, so the row is saved.
        if (page_count > 0) {
            alreadyRead = ((float) cur_page) / page_count;
        } else if (page_count_land > 0) {
            alreadyRead = ((float) cur_page_land) / page_count_land;
        }

        if (Log.V_ENABLED) {
            Log.v(TAG, new StringBuffer("saveAlreadyReadRatio() already_read ").append(alreadyRead).append(" cur_page ")
                    .append(cur_page).append("  page_count").append(page_count).append(" current_page_land").append(
                            cur_page_land).append(" page_count_land").append(page_count_land).toString());
        }
        

        // The write runs only when the ratio is not negative. A negative current page with a
        // positive count, e.g. -1 of 100, gives -0.01 and skips everything below, so the method
        // returns 0 and the Book object is left unchanged.
        if (alreadyRead >= 0.0f) {

            // update already read
            book.setAlreadyRead(cur_page, page_count);
            book.setAlreadyReadLand(cur_page_land, page_count_land);

            if (Log.V_ENABLED) Log.v(TAG, new StringBuffer("saveAlreadyReadRatio() already_read ").append(alreadyRead)
                    .toString());
            // insert all
            addParams.put("current_page", cur_page);
            // Negative page counts are stored as 0, while current pages are stored exactly as
            // given.
            addParams.put("page_count", (page_count > 0 ? page_count : 0));
            addParams.put("current_page_land", cur_page_land);
            addParams.put("page_count_land", (page_count_land > 0 ? page_count_land : 0));
            // readDate is set to the local time of this save on every successful call.
            addParams.put("readDate", StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            try {
                count = client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, new StringBuffer("_id")
                        .append('=').append(book.getBookID()).toString(), null);

            } catch (RemoteException e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    
	/**
	 * saved == false marks an entry that saveContext still has to insert. The default true means a
	 * new entry is skipped until a caller clears it.
	 */
	public static class NavPointContext {
		public long navPointID = 0;
		public int pageOffset = 0;
		public boolean parity = false;
        public boolean saved = true;
	}

	
	/**
	 * saved == false marks an entry that saveContext still has to insert. The default true means a
	 * new entry is skipped until a caller clears it.
	 */
	public static class SpineContext {
		public long spineID = 0;
		public int pageOffset = 0;
		public int pageCount = 0;
        public boolean saved = true;
	}

    
    /**
     * Returns the number of updated rows. Returns 0 for a null book or on RemoteException.
     */
    public int saveAlreadyReadRatio(Book book, int cur_page, int page_count) {
        int count = 0;
        if(null == book) {
            Log.e(TAG, "Can't save already read page of book, because the book is null!");
        }
        else {
            final ContentProviderClient client = getClient();
            final ContentValues addParams = new ContentValues();
            
            float already_read = 0.0f;
            
            // The ratio is used only for the log and the gate below. For example, 30 of 120 gives
            // 0.25. With page_count of 0 or less the ratio stays 0, so the page is still saved.
            if(page_count > 0) {
               already_read = (float) cur_page / (float) page_count; 
            }
            
            if(Log.V_ENABLED) {
                Log.v(TAG, "saveAlreadyReadRatio() already_read " + already_read + " cur_page " + cur_page + "  page_count" + page_count);
            }
            
            // A negative cur_page with a positive page_count makes the ratio negative, and then
            // nothing is stored and 0 is returned.
            if(already_read >= 0) {
                book.setAlreadyRead(cur_page, page_count);
                
                if(Log.V_ENABLED) {
                    Log.v(TAG, "saveAlreadyReadRatio() already_read " + already_read);
                }
                addParams.put("current_page", cur_page);
                // A non-positive page count is stored as 0.
                page_count = page_count <= 0 ? 0 : page_count;
                addParams.put("page_count", page_count);
                addParams.put("readDate", StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                
                try {
                    count = client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, "_id=" + book.getBookID(), null);
                } catch (RemoteException e) {
                    if(Log.V_ENABLED) {
                        e.printStackTrace();
                    }
                }
            }
        } 
        return count;
    }

    
    public int saveAlreadyReadRatio(Book book, int cur_page, int page_count,int cur_page_land, int page_count_land,String cur_date) {
        int count = 0;
        final ContentProviderClient client = getClient();
        final ContentValues addParams = new ContentValues();
        
        float already_read = 0.0f;
        // The portrait counts are preferred. The landscape counts are used for the gate only when
        // page_count is 0 or less.
        if(page_count > 0) {
           already_read = (float) cur_page / (float) page_count;
        } else if(page_count_land > 0){
            already_read = (float) cur_page_land / (float) page_count_land;
        }
        if(already_read >= 0) {
            book.setAlreadyRead(cur_page, page_count);
            book.setAlreadyReadLand(cur_page_land, page_count_land);
            if(Log.V_ENABLED) {
                Log.v(TAG, "saveAlreadyReadRatio() already_read " + already_read);
            }
            
            addParams.put("current_page", cur_page);
            page_count = page_count <= 0 ? 0 : page_count;
            addParams.put("page_count", page_count);
            
            addParams.put("current_page_land", cur_page_land);
            page_count_land = page_count_land <= 0 ? 0 : page_count_land;
            addParams.put("page_count_land", page_count_land);
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            // If cur_date does not match the pattern, date keeps the current time set above.
            try {
                date = sdf.parse(cur_date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }            
            addParams.put("readDate", StringUtil.toFormatedDate(date, "yyyy-MM-dd HH:mm:ss"));
            
            try {
                count = client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, "_id=" + book.getBookID(), null);
            } catch (RemoteException e) {
                if(Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    
    /**
     * Stamps readDate with the current time in the same pattern the other writers use.
     */
    public int updateReaddate(Book book) {
        int count = 0;
        final ContentProviderClient client = getClient();
        final ContentValues addParams = new ContentValues();
        addParams.put("readDate", StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));            

        try {
            count = client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, "_id=" + book.getBookID(), null);
        } catch (RemoteException e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        return count;
    }

    
    /**
     * Returns the _id of the context row for this book and UID, inserting a row if there is none.
     * Returns UNDEFINED_ID if the insert fails or a RemoteException is thrown.
     */
    public int acquireContext(final BookContext bookContext) {
        int retVal = BookContext.UNDEFINED_ID;
        Cursor c = null;
        final ContentProviderClient client = getClient();
        try {
            c = client.query(LibraryImpl.CONTENT_URI_BOOK_CONTEXT, 
                             null, 
                             "bookId=" + bookContext.getBookID() + " AND context=?", 
                             new String[] { bookContext.getUID() }, 
                             null);
            if(0 == c.getCount()) {
                // Data not found. Insert.
                final ContentValues cv = new ContentValues();
                cv.put("bookId", bookContext.getBookID());
                cv.put("context", bookContext.getUID());
                cv.put("ready", !bookContext.isRecalcNeeded());
                cv.put("pdf_hash", bookContext.getPdfHash());
                cv.put("pdf_data", bookContext.getPdfData());
                Uri res = null;
                try {
                    res = client.insert(LibraryImpl.CONTENT_URI_BOOK_CONTEXT, cv);
                } catch (RemoteException ex) {
                    Log.e(TAG, "Error while acquiring context: " + ex);
                }
                if(null != res) {
                    // The new row id is taken from the last path segment of the URI returned by
                    // the insert.
                    retVal = Integer.valueOf(res.getLastPathSegment());
                }
            } else {
                // Data found. 
                c.moveToFirst();
                final int readyFieldIndex = c.getColumnIndex("ready");
                final int contextIdFieldIndex = c.getColumnIndex("_id");
                // A stored nonzero "ready" is the inverse of isRecalcNeeded. It clears the
                // in-memory recalc flag, so a previously finished layout is not redone.
                if(0 != c.getShort(readyFieldIndex)) {
                    bookContext.finishRecalc();
                }
                // If several rows match, the first row from the query is used.
                retVal = c.getInt(contextIdFieldIndex);
            }
        } catch (RemoteException ex) {
          Log.e(TAG, "Error while acquiring context: " + ex);
        } finally {
          if(null != c) {
            c.close();
          }
        }
        return retVal;
    }


    public String getBookContext(int bookContextId) { 
        final ContentProviderClient client = getClient();
        Cursor c = null;
        try { 
            c = client.query(LibraryImpl.CONTENT_URI_BOOK_CONTEXT,
                             null,
                             "_id=" + bookContextId,
                             null, 
                             null);
            // Anything but exactly one row, including none, ends with the empty string below.
            if(1 == c.getCount()) {
                c.moveToFirst();
                int columnIndex = c.getColumnIndex("context");
                return c.getString(columnIndex);
            } else {
                Log.e(TAG, "Cant find book context by id ");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            if(null != c) {
                c.close();
            }
        }
        return "";
    }


  /**
   * This is synchronized so that two saves of the same context cannot interleave their begin,
   * approve and end transaction calls.
   */
  public synchronized void saveContext(final BookContext bookContext) {
    final ContentProviderClient client = getClient();
    try {
      client.query(LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION,
                   null,
                   null,
                   null,
                   null);
      // This block runs once. The early return leaves it but still passes through the finally, so
      // END_TRANSACTION runs without APPROVE_TRANSACTION.
      do {
        int acquiredContextId = bookContext.getConextId();
        if(BookContext.UNDEFINED_ID == acquiredContextId) {
          // Context was not acquired already, acquire it. 
          acquiredContextId = acquireContext(bookContext);
          bookContext.setContextId(acquiredContextId);
          if(BookContext.UNDEFINED_ID == acquiredContextId) {
            // Nothing to save; the transaction ends without approval.
            return;
          }
        }
        Set<Map.Entry<Long, SpineContext>> s = bookContext.getSpineList()
                                                      .entrySet();
        for( Map.Entry<Long, SpineContext> spineDataEntry : s ) {
          SpineContext spineData = spineDataEntry.getValue();
          // Only entries changed since the last load or save are written. Loaded entries start
          // with saved = true.
          if(false == spineData.saved) {
            saveBookContextSpineData(bookContext.getConextId(), 
                                     spineData );
          }
        }
        Set<Map.Entry<Long, NavPointContext>> np = bookContext.getNavPointList().entrySet();
        for( Map.Entry<Long, NavPointContext> navPointEntry : np) {
          NavPointContext navPointContext = navPointEntry.getValue();
          if(false == navPointContext.saved) {
            saveBookContextNavigation(bookContext.getConextId(), navPointContext);
          }
        }
        
        final ContentValues cv = new ContentValues();
        cv.put("ready", !bookContext.isRecalcNeeded());
        cv.put("pdf_hash", bookContext.getPdfHash());
        cv.put("pdf_data", bookContext.getPdfData());
        client.update(LibraryImpl.CONTENT_URI_BOOK_CONTEXT, 
                      cv, 
                      "_id=" + bookContext.getConextId(),
                      null);
        
      } while(false);
      // Approval is reached only when no RemoteException was thrown above. The context row update,
      // and the spine and navigation inserts made before it, are then committed together.
      client.query(LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION,
                   null,
                   null,
                   null,
                   null);
      
    } catch (RemoteException e) {
        Log.d(TAG, e.getMessage());
    }
    finally {
      try {
        // This runs on every exit, including the early return and a RemoteException, so each
        // BEGIN_TRANSACTION is always matched by an END.
        client.query(LibraryImpl.CONTENT_URI_END_TRANSACTION,
                     null,
                     null, 
                     null,
                     null);
      } catch (RemoteException e) {
        Log.d(TAG, e.getMessage());
      }  
    }
  }


    public void saveBookContextSpineData (long contextID, SpineContext spineContext) {
        final ContentProviderClient client = getClient();
        final ContentValues cv = new ContentValues();
        cv.put("contextId", contextID);
        cv.put("spineId", spineContext.spineID);
        cv.put("pageOffset", spineContext.pageOffset);
        cv.put("pageCount", spineContext.pageCount);
        try {
            client.insert(LibraryImpl.CONTENT_URI_CONTEXT_SPINE_DATA, cv);
        } catch (RemoteException e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        // The entry is marked saved even when the insert threw, so saveContext will not write it
        // again.
        spineContext.saved = true;
    }


    /**
     * Rows are ordered by spineId. Returns an empty list when there are no rows, and null only on
     * RemoteException.
     */
    public List<SpineContext> getBookContextSpineData(long contextID) {
        Cursor c = null;
        List<SpineContext> retVal = null;
        final ContentProviderClient client = getClient();
        try {
            c = client.query(LibraryImpl.CONTENT_URI_CONTEXT_SPINE_DATA, 
                             null, 
                             "contextId=" + contextID, 
                             null, 
                             "spineId");
            retVal = new LinkedList<SpineContext>();
            final int spine_id_idx = c.getColumnIndex("spineId");
            final int page_offset_idx = c.getColumnIndex("pageOffset");
            final int page_count_idx = c.getColumnIndex("pageCount");
            if(c .moveToFirst()) {
                do {
                    SpineContext spineContext = new SpineContext();
                    spineContext.pageCount = c.getInt(page_count_idx);
                    spineContext.pageOffset = c.getInt(page_offset_idx);
                    spineContext.spineID = c.getInt(spine_id_idx);
                    spineContext.saved = true;
                    retVal.add(spineContext);
                } while( c.moveToNext());
            }
        } catch (RemoteException e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
            retVal = null;
        }
        finally {
            if(null != c) {
                c.close();
            }
        }
        return retVal;
    }


    public Integer getBookContextId(String bookUid, Book book) {
        final ContentProviderClient client = getClient();
        Cursor cursor = null;
        Integer result = null;
        try {
            cursor = client.query(LibraryImpl.CONTENT_URI_BOOK_CONTEXT, 
                    null, 
                    "context=? AND bookId=" + book.getBookID(), 
                    new String[] { String.valueOf(bookUid) }, 
                    null);
            // If several rows match, the last row is taken, unlike acquireContext, which reads the
            // first. Returns null when nothing matches or on RemoteException.
            if(cursor.moveToLast()) {              
                int bookContextIdFieldIndex = cursor.getColumnIndex("_id");
                result = cursor.getInt(bookContextIdFieldIndex);
            }
            } catch (RemoteException e) {
              if(Log.V_ENABLED) {
                  e.printStackTrace();
              }
            }
            finally {
              if(null != cursor) {
                  cursor.close();
              }
            }
        return result;
    }


    /**
     * No sort order is requested, so entries come back in provider order. Returns an empty list
     * when there are no rows, and null on RemoteException.
     */
    public List<NavPointContext> getBookContextNavigation(long contextID) {
        Cursor c = null;
        List<NavPointContext> retVal = null;
        final ContentProviderClient client = getClient();
        try {
            c = client.query(LibraryImpl.CONTENT_URI_CONTEXT_CONTENTS_DATA, 
                             null, 
                             "contextId=" + contextID, 
                             null, 
                             null);
            retVal = new LinkedList<NavPointContext>();
            final int contents_idx = c.getColumnIndex("contentsId");
            final int page_offset_idx = c.getColumnIndex("pageOffset");
            final int parity_idx = c.getColumnIndex("parity");
            if(c .moveToFirst()) {
                do {
                	NavPointContext navPointContext = new NavPointContext();
                	// parity is stored from a boolean and read back as an int, where any positive
                	// value means true.
                	navPointContext.parity = c.getInt(parity_idx) > 0;
                	navPointContext.pageOffset = c.getInt(page_offset_idx);
                	navPointContext.navPointID = c.getInt(contents_idx);
                    navPointContext.saved = true;
                    retVal.add(navPointContext);
                } while( c.moveToNext());
            }
        } catch (RemoteException e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
            retVal = null;
        }
        finally {
            if(null != c) {
                c.close();
            }
        }
        return retVal;
    }

    
    public void saveBookContextNavigation(long contextID, NavPointContext navPointContext) {
        final ContentProviderClient client = getClient();
        final ContentValues cv = new ContentValues();
        cv.put("contextId", contextID);
        cv.put("contentsId", navPointContext.navPointID);
        cv.put("pageOffset", navPointContext.pageOffset);
        cv.put("parity", navPointContext.parity);
        try {
            client.insert(LibraryImpl.CONTENT_URI_CONTEXT_CONTENTS_DATA, cv);
        } catch (RemoteException e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        // The entry is marked saved even when the insert threw, so saveContext will not write it
        // again.
        navPointContext.saved = true;
    }

    
    /**
     * Returns the number of rows updated. Returns 0 when the book has no category or on
     * RemoteException.
     */
    public int saveCategory(Book book) {
        int result = 0;
        final ContentProviderClient client = getClient();
        if(null != book.getCategory()) {
            final ContentValues cv = new ContentValues();
            cv.put("categoryId", book.getCategory().getId());
            try {
                result = client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id=" + book.getBookID(), null);
            } catch (RemoteException e) {
                if(Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    public int saveBooksPositions(List<DisplayItem> book_list){
    	ContentProviderClient client = getClient();
    	
    	if(null != book_list){
          try {
            client.query(LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION,
                         null,
                         null,
                         null,
                         null);
    		    // The index of the display item is the position. Every book grouped in the same
    		    // item gets the same currentPosition, so item 2 holding books A and B stores 2 for
    		    // both.
    		    for(int i = 0; i < book_list.size(); i++){
    		        ContentValues cv = new ContentValues();
                cv.put("currentPosition", i);
                // A RemoteException here skips only this item. The loop goes on, and the
                // transaction is still approved.
                try{
                  List<Book> books = book_list.get(i).getBooks();
                  if(null != books) {
                    for (int j = 0; j < books.size(); j++ ) {
                        client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, new StringBuffer("_id=").append(books.get(j).getBookID()).toString(), null);
                    }
                  }
                }catch(RemoteException e){
                  if(Log.V_ENABLED) {
                    e.printStackTrace();
                  }
                }
    		    }
    		    client.query(LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION,
                   null, 
                   null, 
                   null, 
                   null);
          } catch (RemoteException e) {
            Log.e(TAG, "Error while saving book positions: " + e);
          } finally {
            try {
              client.query(LibraryImpl.CONTENT_URI_END_TRANSACTION,
                           null, 
                           null, 
                           null, 
                           null);
            } catch (RemoteException ex) {
              Log.e(TAG, "Error while saving book positions: " + ex);
            }
          }
    	}else{
    		if(Log.V_ENABLED) {
                Log.v(TAG, "saveBooksPositions() CRITICAL: book_list is NULL");
            }
    	}
    	
    	// Always returns 0, whatever was updated.
    	return 0;
    }


    /**
     * The set is created on first use. A book already present is not added twice.
     */
    public void addFilteredBooks(Book ... books) {
    	if (searchBooks == null) {
    		searchBooks=new CopyOnWriteArraySet<Book>();
		}
    	if (books!=null && books.length>0) {
    		for(Book book : books) {
    			searchBooks.add(book);
    		}
    	}
    }

    
    /**
     * The set is emptied before the field is dropped, so any holder of the old reference also sees
     * it empty.
     */
    public void clearFilteredBooks() {
    	if (searchBooks!=null) {
			searchBooks.clear();
		}
    	searchBooks=null;
    }


    public void setFilter(String filter) {
        this.currentFilter = filter;
    }


    public void filterBooks(String filter, boolean onlyTxt) {
        this.searchBooks = null;
        this.currentFilter = filter;
        // When onlyTxt is set and the filter is empty, searchBooks stays null. Without onlyTxt, an
        // empty filter matches every book that has a title or an author, because every string
        // contains "".
        if (!onlyTxt || !TextUtils.isEmpty(currentFilter)) {
            boolean forced = false;
            
                this.loadUniqueBooks(forced);

            List<Book> search_in = new ArrayList<Book>(getCachedBooks());

            this.searchBooks = new CopyOnWriteArraySet<Book>();
            for (Book book : search_in) {
                Object objTitle = book.getMetadata().get("title");
                Object objAuthor = book.getMetadata().get("author");
                // A book with neither title nor author could never match, so it is skipped.
                if((objAuthor == null) && (objTitle == null)){
                    Log.w(TAG, "LibrarySearch, handleSearch. objTitle == null, objAuthor == null. skip book");
                    continue;   /* In this case, some element values of metadata(title and author) become empty(null) */
                }
                
                String t = objTitle != null ? objTitle.toString().toLowerCase()
                        : "";

                String a = objAuthor != null ? objAuthor
                        .toString().toLowerCase() : "";

                // The match is a case-insensitive substring match on either title or author.
                if (t.contains(currentFilter.toLowerCase()) || a.contains(currentFilter.toLowerCase())) {
                    this.searchBooks.add(book);
                }
            }
        }
    }

    
    public void filterBooks(String filter) {
        this.searchBooks = null;
        this.currentFilter = filter;

            // An empty filter leaves searchBooks null. This overload does not reload the books, so
            // it works on the current cache.
            if (!TextUtils.isEmpty(currentFilter)) {
                List<Book> search_in = new ArrayList<Book>(getCachedBooks());

                this.searchBooks = new CopyOnWriteArraySet<Book>();
                // The ALL genre, or a device with isDeviceRegionEur set, selects every cached book
                // without checking genre.
                if (currentFilter.equals(ContentsEnums.Genre.ALL.toString())) { 
                    searchBooks.addAll(search_in);
                } else if(CommonApplication.isDeviceRegionEur) {                    
                    searchBooks.addAll(search_in);
                }
                else {
                    for (Book book : search_in) {
                        String genre = book.getDetailGenre().toString();
                        if (currentFilter.equals(genre)) {
                            this.searchBooks.add(book);
                        }
                    }
                }
            }
    }

    
    public void filterBooks(long[] bookIdArrayToFind) {
        this.searchBooks = null;

            // The argument is not the filter here. The check uses currentFilter from an earlier
            // call, and if that is empty, searchBooks stays null.
            if (!TextUtils.isEmpty(currentFilter)) {
                boolean forced = false;
                this.loadBooksByDateOrder(forced);                

                List<Book> search_in = new ArrayList<Book>(getCachedBooks());

                this.searchBooks = new CopyOnWriteArraySet<Book>();

                // Each book is compared against every requested id. Repeated ids add nothing
                // extra, because searchBooks is a set.
                for (Book book : search_in) {    
                    for(int i=0; i<bookIdArrayToFind.length; i++){
                        if(bookIdArrayToFind[i] == (book.getBookID())) {
                            this.searchBooks.add(book);
                        }
                    }
                }
            }
    }

    
    public void filterBooksByUserId(String filter) {
        this.searchBooks = null;
        this.currentFilter = filter;

            if (!TextUtils.isEmpty(currentFilter)) {
                List<Book> search_in = new ArrayList<Book>(getCachedBooks());

                this.searchBooks = new CopyOnWriteArraySet<Book>();

                for (Book book : search_in) {   
                    // This is an exact, case-sensitive comparison with the book's user id.
                    if(currentFilter.equals(book.getUserId())){
                        this.searchBooks.add(book);
                    }
                }
            }
    }

    
    public String getCurrentFilter() {
        return currentFilter;
    }
   
    
    public int getLastBookmarkId() {
        return getLastId(LibraryImpl.CONTENT_URI_BOOKMARKS, "_id");
    }

    
    public static class HighlightContext
    {
        /**
         * Marks a context that has no database row yet; loadHighlightContext replaces it with the
         * row's _id.
         */
        public static final long UNDEF_ID = -1L;
        
        public long highlightID = 0L;
        // offset of this highlight from first visible element of text on page
        // in symbols
        public int pageOffset = 0;
        /**
         * True means the context matches what is stored; saveContextHighlights writes only entries
         * where this is false.
         */
        public boolean saved = true;
        public boolean parity = true;
        public long id = UNDEF_ID;
    }

    
    /**
     * Inserts a highlight row for the book and returns its new id, or -1 when the insert fails.
     */
    public int createHighlight(long bookID)
    {
        ContentProviderClient client = getClient();
        try
        {
            // generate a new highlight list in db and getting its id from db;
            ContentValues cv = new ContentValues();
            cv.put("bookId", bookID);
            Uri uri = client.insert(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv);
            // The new row id is the last path segment of the returned URI, e.g. a URI ending in
            // /42 gives 42.
            String lastPathSegment = uri.getLastPathSegment();
            
            // Returns -1 if the segment is not a number or does not fit in an int.
            return (Integer.valueOf(lastPathSegment));
        }
        catch (NumberFormatException ex)
        {
            Log.d(TAG, ex.getMessage());
        }
        catch (RemoteException ex)
        {
            Log.d(TAG, ex.getMessage());
        }
        
        return -1;
    }

    
    /**
     * Same as createHighlight(long) but also stores a title with the new row.
     */
    public int createHighlight(long bookID, String title)
    {
        ContentProviderClient client = getClient();
        try
        {
            // generate a new highlight list in db and getting its id from db;
            ContentValues cv = new ContentValues();
            cv.put("bookId", bookID);
            cv.put("title", title);
            Uri uri = client.insert(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv);
            String lastPathSegment = uri.getLastPathSegment();
            
            return (Integer.valueOf(lastPathSegment));
        }
        catch (NumberFormatException ex)
        {
            Log.d(TAG, ex.getMessage());
        }
        catch (RemoteException ex)
        {
            Log.d(TAG, ex.getMessage());
        }
        
        return -1;
    }

    
    /**
     * Returns the largest value of column id over all rows of url, 0 when there are no rows and -1
     * when the query yields no cursor.
     */
    private int getLastId(Uri url, String id)
    {
        ContentProviderClient client = getClient();
        long time = System.currentTimeMillis();
        Cursor cursor = null;
        try
        {
            // The column name doubles as the sort order; the loop still takes the maximum, so the
            // result does not depend on the order.
            cursor = client.query(url, null, null, null, id);
        }
        catch (RemoteException ex)
        {
            Log.d(TAG, ex.getMessage());
        }
        if (cursor == null)
        {
            Log.e(TAG, "getLastId() failed: unable to get cursor");
            
            return -1;
        }
        int lastId = 0;
        int recordIdIndex = cursor.getColumnIndex(id);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    int recordId = cursor.getInt(recordIdIndex);
                    
                    if (recordId > lastId)
                    {
                        lastId = recordId;
                    }
                    
                    if (Log.V_ENABLED)
                    {
                        Log.v(TAG, new StringBuffer("getLastBookmarkId(): ").append(recordId).toString());
                    }
                }
                while (cursor.moveToNext());
            }
        }
        finally
        {
            cursor.close();
        }
        if (Log.V_ENABLED)
        {
            Log.v(TAG, "getLastId() finish and takes " + (System.currentTimeMillis() - time) + "ms.");
        }
        return lastId;
    }

    
    private void saveHighlightContextElement(long contextID, HighlightContext hldesc)
    {
        ContentProviderClient client = getClient();
        ContentValues cv = new ContentValues();
        cv.put("contextId", contextID);
        cv.put("highlightId", hldesc.highlightID);
        cv.put("pageOffset", hldesc.pageOffset);
        cv.put("parity", hldesc.parity);
        try
        {
            // Only a context with no row yet (id still UNDEF_ID) is inserted; one already loaded
            // from the database is not written again.
            if (hldesc.id == HighlightContext.UNDEF_ID)
            {
                client.insert(LibraryImpl.CONTENT_URI_CONTEXT_HIGHLIGHTS_DATA, cv);
            }
        }
        catch (RemoteException e)
        {
            if (Log.V_ENABLED)
            {
                e.printStackTrace();
            }
        }
        // The element is marked saved even when the insert was skipped or threw, so
        // saveContextHighlights will not pick it up again.
        hldesc.saved = true;
    }

    
    /**
     * Returns every stored context element for contextID, or an empty list when there are none or
     * the query fails.
     */
    public List<HighlightContext> loadHighlightContext(long contextID)
    {
        ContentProviderClient client = getClient();
        List<HighlightContext> result = new LinkedList<HighlightContext>();
        Cursor cursor = null;
        try
        {
            
            cursor = client.query(LibraryImpl.CONTENT_URI_CONTEXT_HIGHLIGHTS_DATA, null, "contextId"
                    + "=" + contextID, null, null);
            int pageOffsetIndex = cursor.getColumnIndex("pageOffset");
            int idIndex = cursor.getColumnIndex("_id");
            int highlightIdIndex = cursor.getColumnIndex("highlightId");
            int parityIndex = cursor.getColumnIndex("parity");
            if (cursor.moveToFirst())
            {
                do
                {
                    HighlightContext hldesc = new HighlightContext();
                    hldesc.pageOffset = cursor.getInt(pageOffsetIndex);
                    hldesc.highlightID = cursor.getLong(highlightIdIndex);
                    hldesc.id = cursor.getInt(idIndex);
                    // Parity is stored as an integer; any value above zero reads back as true.
                    hldesc.parity = cursor.getInt(parityIndex) > 0;
                    hldesc.saved = true;
                    result.add(hldesc);
                }
                while (cursor.moveToNext());
            }
            
        }
        catch (RemoteException e)
        {
            if (Log.V_ENABLED)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    
    /**
     * Writes the book's unsaved context highlights inside one provider transaction: begin, insert,
     * approve, then end.
     */
    public void saveContextHighlights(BookContext context, Book book)
    {
        ContentProviderClient client = getClient();
        try
        {
            client.query(LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION, null, null, null, null);
            
            Set<Map.Entry<Long, HighlightContext>> highlights = Collections
                    .synchronizedSet(context.getHighlightList().entrySet());
            List<HighlightContext> needAdd = new ArrayList<HighlightContext>();
            // Unsaved entries are first copied into needAdd under the lock, so the provider
            // inserts below run without holding the set's monitor.
            synchronized (highlights)
            {
                for (Map.Entry<Long, HighlightContext> elem : highlights)
                {
                    final HighlightContext entry;
                    entry = elem.getValue();
                    // An entry is written only when it is still unsaved and its highlight still
                    // exists in the book; the lookup narrows the long highlightID to int.
                    if (!entry.saved
                            && (book.getHighlightById((int) entry.highlightID) != null))
                    {
                        needAdd.add(entry);
                    }
                }
            }
            for (HighlightContext highlightElem : needAdd)
            {
                saveHighlightContextElement(context.getConextId(), highlightElem);
            }
            // Approve is reached only when every insert ran without an exception; any caught error
            // skips it, so only the end call below runs.
            client.query(LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION, null, null, null, null);
            
        }
        catch (RemoteException ex)
        {
            Log.d(TAG, "Error while saving context highlights: " + ex);
        }
        catch (ConcurrentModificationException ex)
        {
            Log.d(TAG, "Error while saving context highlights: " + ex);
        }
        finally
        {
            try
            {
                // End always runs, even after a failure, so a transaction opened above is never
                // left open.
                client.query(LibraryImpl.CONTENT_URI_END_TRANSACTION, null, null, null, null);
            }
            catch (RemoteException ex)
            {
                Log.d(TAG, "Error while saving context highlights: " + ex);
            }
        }
    }

    
    /**
     * Always reports the card as usable; both arguments are ignored.
     */
    public boolean checkSDcardState(Context cnt, boolean isWithToast)
    {
        return true;
    }

    
    public void addUniqueBook(Book book)
    {
        uniqueBooks.add(book);
    }

    
    /**
     * Builds a Book from the cursor's current row; the cursor must already be positioned on a row.
     */
    private Book getCursorBook(Cursor cursor)
    {
        Book book = new Book();
        // Build metadata from column_names
        Map<String, Integer> columnNames = new HashMap<String, Integer>();
        int idIndex = cursor.getColumnIndex("_id");
        for (String column : cursor.getColumnNames())
        {
            // Every column except _id is also copied into the metadata map as a string.
            if (!column.equals("_id"))
            {
                columnNames.put(column, cursor.getColumnIndex(column));
            }
        }
        
        Category[] categories = getCategories();
        Map<String, String> categoriesMap = new HashMap<String, String>();
        // Category ids are keyed as strings so they can be matched against metadata values, which
        // are read as strings.
        for (Category cat : categories)
        {
            categoriesMap.put(String.valueOf(cat.getId()), cat.getName());
        }
        
        int authorIndex = cursor.getColumnIndex("author");
        int titleIndex = cursor.getColumnIndex("title");
        int descriptionIndex = cursor.getColumnIndex("description");
        int publisherIndex = cursor.getColumnIndex("publisher");
        int curPageIndex = cursor.getColumnIndex("current_page");
        int countPageIndex = cursor.getColumnIndex("page_count");
        int fixedLayoutindex = cursor.getColumnIndex("fixedLayout");
        int fixedWidthindex = cursor.getColumnIndex("fixedWidth");
        int fixedHeightindex = cursor.getColumnIndex("fixedHeight");
        int fixedWidthSecondindex = cursor.getColumnIndex("fixedWidthSecond");
        int fixedHeightSecondindex = cursor.getColumnIndex("fixedHeightSecond");
        int fileTypeIndex = cursor.getColumnIndex("filetype");
        int fileSizeIndex = cursor.getColumnIndex("filesize");
        int drmTypeIndex = cursor.getColumnIndex("drmType");
        int startDrmDateIdindex = cursor.getColumnIndex("startDrmDate");
        int endDrmDateIdindex = cursor.getColumnIndex("endDrmDate");
        int downDateIndex = cursor.getColumnIndex("downDate");
        int readDateIdindex = cursor.getColumnIndex("readDate");
        int dateindex = cursor.getColumnIndex("date");
        int srsYnindex = cursor.getColumnIndex("srsYn");
        int srsIdindex = cursor.getColumnIndex("srsId");
        int srsImagePathindex = cursor.getColumnIndex("srsImagePath");
        int srsTitleindex = cursor.getColumnIndex("srsTitle");
        int srsTotlaindex = cursor.getColumnIndex("srsTotal");
        int srsCurrentindex = cursor.getColumnIndex("srsCurrent");
        int storeindex = cursor.getColumnIndex("store");
        int summaryIndex = cursor.getColumnIndex("summary");
        int productIdindex = cursor.getColumnIndex("productId");
        int detailGenreIndex = cursor.getColumnIndex("detailGenre");
        int zipTypeIndex = cursor.getColumnIndex("zipType");
        int directionindex = cursor.getColumnIndex("direction");
        int editOrderindex = cursor.getColumnIndex("editOrder");
        int genreCategoryindex = cursor.getColumnIndex("genreCategory");
        int preProductIdindex = cursor.getColumnIndex("preProductId");
        int postProductIdindex = cursor.getColumnIndex("postProductId");
        int orderIdindex = cursor.getColumnIndex("orderId");
        int versionindex = cursor.getColumnIndex("version");
        int userIdindex = cursor.getColumnIndex("userId");
        int countryCodeindex = cursor.getColumnIndex("countryCode");
        int adobeContentIdindex = cursor.getColumnIndex("adobeContentId");
        int storeUrlindex = cursor.getColumnIndex("storeUrl");
        int todayStartPageindex = cursor.getColumnIndex("todayStartPage");
        int todayEndPageindex = cursor.getColumnIndex("todayEndPage");
        int todayReadDateindex = cursor.getColumnIndex("todayReadDate");
        int isPreviewindex = cursor.getColumnIndex("isPreview");
        int curPageLandIndex = cursor.getColumnIndex("current_page_land");
        int countPageLandIndex = cursor.getColumnIndex("page_count_land");
        int isShowLastPageDialog = cursor.getColumnIndex("checkPopup");
        int orderTypeIndex = cursor.getColumnIndex("orderType");
        int languageIndex = cursor.getColumnIndex("language");
        book.setBookID(cursor.getLong(idIndex));
        // Read progress is set only when both page columns exist, since getColumnIndex returns -1
        // for a missing column.
        if (curPageIndex >= 0 && countPageIndex >= 0)
        {
            book.setAlreadyRead(cursor.getInt(curPageIndex), cursor.getInt(countPageIndex));
            if (Log.V_ENABLED)
            {
                Log.v(TAG, "Read_rate curPage" + cursor.getInt(curPageIndex) + "countPage"
                        + cursor.getInt(countPageIndex));
            }
        }
        // Same rule for the landscape page columns.
        if (curPageLandIndex >= 0 && countPageLandIndex >= 0)
        {
            book.setAlreadyReadLand(cursor.getInt(curPageLandIndex), cursor.getInt(countPageLandIndex));
            if (Log.V_ENABLED)
            {
                Log.v(TAG, "Read_rate curPageLand" + cursor.getInt(curPageLandIndex) + "countPageLand"
                        + cursor.getInt(countPageLandIndex));
            }
        }
        
        book.setAuthor(cursor.getString(authorIndex));
        book.setBookTitle(cursor.getString(titleIndex));
        book.setDescription(cursor.getString(descriptionIndex));
        book.setPublisher(cursor.getString(publisherIndex));
        book.setDetailGenre(cursor.getString(detailGenreIndex));
        book.setFiletype(cursor.getString(fileTypeIndex));
        book.setFileSize(cursor.getString(fileSizeIndex));
        book.setDownDate(cursor.getString(downDateIndex));
        book.setDate(cursor.getString(dateindex));
        book.setZipType(cursor.getString(zipTypeIndex));
        book.setSeriesYesNo(cursor.getString(srsYnindex));
        book.setSeriesId(cursor.getString(srsIdindex));
        book.setSeriseTitle(cursor.getString(srsTitleindex));
        book.setSeriseTotal(cursor.getInt(srsTotlaindex));
        book.setSeriesCurrent(cursor.getInt(srsCurrentindex));
        book.setmSeriseImagePath(cursor.getString(srsImagePathindex));
        book.setPreProductId(cursor.getString(preProductIdindex));
        book.setPostProductId(cursor.getString(postProductIdindex));
        book.setOrderId(cursor.getString(orderIdindex));
        book.setVersion(cursor.getString(versionindex));
        book.setStore(cursor.getString(storeindex));
        book.setSummary(cursor.getString(summaryIndex));
        book.setProductId(cursor.getString(productIdindex));
        book.setDrmType(cursor.getString(drmTypeIndex));
        book.setStartDrmDate(cursor.getString(startDrmDateIdindex));
        book.setEndDrmDate(cursor.getString(endDrmDateIdindex));
        book.setReadDate(cursor.getString(readDateIdindex));
        book.setUserId(cursor.getString(userIdindex));
        book.setCountryCode(cursor.getString(countryCodeindex));
        book.setStoreUrl(cursor.getString(storeUrlindex));
        book.setDirection(cursor.getInt(directionindex));
        book.setEditOrder(cursor.getInt(editOrderindex));
        book.setTodayStartPage(cursor.getFloat(todayStartPageindex));
        book.setTodayEndPage(cursor.getFloat(todayEndPageindex));
        book.setTodayReadDate(cursor.getString(todayReadDateindex));
        book.setGenreCategory(cursor.getString(genreCategoryindex));
        book.setIsPreview(cursor.getInt(isPreviewindex));
        book.setAdobeContentId(cursor.getInt(adobeContentIdindex));
        String fixedLayoutString = cursor.getString(fixedLayoutindex);
        // "apple" and "samsung" select the fixed layouts; any other value, including null, falls
        // back to FLOAT.
        if ("apple".equals(fixedLayoutString))
        {
            book.setLayoutType(Book.LayoutType.APPLE_FIX);
        }
        else if ("samsung".equals(fixedLayoutString))
        {
            book.setLayoutType(Book.LayoutType.SAMSUNG_FIX);
        }
        else
        {
            book.setLayoutType(Book.LayoutType.FLOAT);
        }
        int fixedWidthInt = cursor.getInt(fixedWidthindex);
        book.setFixedLayoutWidth(fixedWidthInt);
        int fixedHeightInt = cursor.getInt(fixedHeightindex);
        book.setFixedLayoutHeight(fixedHeightInt);
        int fixedWidthSecondInt = cursor.getInt(fixedWidthSecondindex);
        book.setFixedLayoutWidthSecond(fixedWidthSecondInt);
        int fixedHeightSecondInt = cursor.getInt(fixedHeightSecondindex);
        book.setFixedLayoutHeightSecond(fixedHeightSecondInt);
        int isLastPageShow = cursor.getInt(isShowLastPageDialog);
        book.setShowLastPageDialog(isLastPageShow);
        book.setOrderType(cursor.getString(orderTypeIndex));
        book.setLanguage(cursor.getString(languageIndex));
        Map<String, Object> metadata = new HashMap<String, Object>();
        for (Map.Entry<String, Integer> key : columnNames.entrySet())
        {
            metadata.put(key.getKey(), cursor.getString(key.getValue()));
        }
        book.setMetadata(metadata, categoriesMap);
        return book;
    }

    
    /**
     * Returns the number of capture rows, or 0 when the count cannot be read.
     */
    public int checkCaptureAllDataCount()
    {
        ContentProviderClient client = getClient();
        Cursor cursor = null;
        int count = 0;
        try
        {
            // The count is aliased as Total so it can be found by column name below.
            String projection[] = { "COUNT (_id) as Total" };
            cursor = client.query(LibraryImpl.CONTENT_URI_CAPTURE_DATA, projection, null, null, null);
            if (cursor.moveToFirst())
            {
                int totalIndex = cursor.getColumnIndex("Total");
                count = cursor.getInt(totalIndex);
            }
            else
            {
                if (Log.V_ENABLED)
                {
                    Log.v(TAG, "can't move to first");
                }
            }
        }
        catch (RemoteException ex)
        {
            Log.d(TAG, ex.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return count;
    }

    
    /**
     * Returns the capture rows for contentsId, newest _id first, or an empty list when there are
     * none or the query fails.
     */
    public List<CaptureDataVO> loadCaptureData(long contentsId)
    {
        ContentProviderClient client = getClient();
        Cursor c = null;
		List<CaptureDataVO> result = new ArrayList<CaptureDataVO>();
        try
        {
            c = client.query(LibraryImpl.CONTENT_URI_CAPTURE_DATA, null,
                    "contentsId" + " = '" + contentsId + "'", null,
                    "_id" + " DESC");
        }
        catch (Exception e)
        {
            Log.i(TAG, "Exception happens while CAPTURE_DATA DB table loading");
            
            if (Log.V_ENABLED)
            {
                e.printStackTrace();
            }
        }
        
        if (c != null)
        {
            int _idIndex = c.getColumnIndex("_id");
            int contentsIdIndex = c.getColumnIndex("contentsId");
            int contentsTypeIndex = c.getColumnIndex("contentsType");
            int typeIndex = c.getColumnIndex("type");
            int parentIdIndex = c.getColumnIndex("parentId");
            int currentPageNumberIndex = c.getColumnIndex("currentPageNumber");
            int currentPagePercentIndex = c.getColumnIndex("currentPagePercent");
            int imagePathIndex = c.getColumnIndex("imagePath");
            int insertDateIndex = c.getColumnIndex("insertDate");
            
            if (c.moveToFirst())
            {
                do
                {
                    CaptureDataVO capturedatavo = new CaptureDataVO();
                    
                    capturedatavo.setId(c.getInt(_idIndex));
                    capturedatavo.setContentsId(c.getInt(contentsIdIndex));
                    capturedatavo.setContentsType(c.getString(contentsTypeIndex));
                    capturedatavo.setType(c.getInt(typeIndex));
                    capturedatavo.setParentId(c.getInt(parentIdIndex));
                    capturedatavo.setCurrentPageNumber(c.getInt(currentPageNumberIndex));
                    capturedatavo.setCurrentPagePercent(c.getFloat(currentPagePercentIndex));
                    capturedatavo.setImagePath(c.getString(imagePathIndex));
                    capturedatavo.setInsertDate(c.getString(insertDateIndex));
					result.add(capturedatavo);
                }
                while (c.moveToNext());
            }
            else
            {
                Log.i(TAG, "No Information in the CAPTURE_DATA db table");
            }
            c.close();
        }
        return result;
    }


    public void insertToc(TocVO tocvo)
    {
        ContentProviderClient client = getClient();
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("contentsId", tocvo.getContentsId());
            cv.put("detailGenre", tocvo.getDetailGenre());
            cv.put("sequence", tocvo.getSequence());
            cv.put("title", tocvo.getTitle());
            cv.put("startPage", tocvo.getStartPage());
            // The startLocation column takes the TOC entry's pdf location value.
            cv.put("startLocation", tocvo.getPdfLocation());
            client.insert(LibraryImpl.CONTENT_URI_TOC, cv);
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "Exception happens while TOC DB inserting");
            if (Log.V_ENABLED)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Deletes the TOC row with this _id; any failure is logged and swallowed.
     */
    public void deleteToc(int id)
    {
        ContentProviderClient client = getClient();
        try
        {
            client.delete(LibraryImpl.CONTENT_URI_TOC, "_id" + " = " + id, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "Exception happens while TOC DB deleting");
            if (Log.V_ENABLED)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the TOC rows of one content id in provider order. The list is empty when there are
     * no rows or the query fails.
     */
    public List<TocVO> loadToc(int contentsid) {
        ContentProviderClient client = getClient();
        Cursor c = null;
        List<TocVO> temp = new ArrayList<>();
        try {
            c = client.query(LibraryImpl.CONTENT_URI_TOC, null, "contentsId = '" + contentsid + "'", null, null);
        } catch (Exception e) {
            Log.i(TAG, "Exception happens while TOC DB table loading");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        if (c != null) {
            int indexId = c.getColumnIndex("_id");
            int indexContentsId = c.getColumnIndex("contentsId");
            int indexDetailGenre = c.getColumnIndex("detailGenre");
            int indexSequence = c.getColumnIndex("sequence");
            int indexTitle = c.getColumnIndex("title");
            int indexStartPage = c.getColumnIndex("startPage");
            int indexStartLocation = c.getColumnIndex("startLocation");
            if (c.moveToFirst()) {
                do {
                    TocVO tocVO = new TocVO();
                    tocVO.setId(c.getInt(indexId));
                    tocVO.setContentsId(c.getInt(indexContentsId));
                    tocVO.setDetailGenre(c.getString(indexDetailGenre));
                    tocVO.setSequence(c.getInt(indexSequence));
                    tocVO.setTitle(c.getString(indexTitle));
                    tocVO.setStartPage(c.getString(indexStartPage));
                    tocVO.setPdfLocation(c.getString(indexStartLocation));
                    temp.add(tocVO);
                } while (c.moveToNext());
            } else {
                Log.i(TAG, "No Information in the TOC db table");
            }
            c.close();
        }
        return temp;
    }


    /**
     * Returns {row count, summed filesize in bytes} as strings, e.g. sizes "100" and "250" give
     * {"2", "350"}. Genres 0 and 1 both count as BOOK. Any other genre returns {"0", "0"} without
     * querying.
     */
    public String[] memoryUsageByContents(int detailGenre) {
        String wherePath;
        ContentProviderClient client = getClient();
        Cursor cursor = null;
        String[] memory = new String[2];
        switch (detailGenre) {
            case 0:
                wherePath = "'BOOK'";
                break;
            case 1:
                wherePath = "'BOOK'";
                break;
            case 2:
                wherePath = "'MAGAZINE'";
                break;
            case 3:
                wherePath = "'COMIC'";
                break;
            case 4:
                wherePath = "'EXPERTISE'";
                break;
            default:
                memory[0] = "0";
                memory[1] = "0";
                return memory;
        }
        // If the query yields no cursor or throws, the two slots are returned unset, so they are
        // null rather than "0".
        try {
            cursor = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "detailGenre= " + wherePath + " AND NOT filetype ='FOLDER'", null, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    memory[0] = "0";
                    memory[1] = "0";
                } else {
                    cursor.moveToFirst();
                    memory[0] = "" + cursor.getCount();
                    int indexFileSize = cursor.getColumnIndex("filesize");
                    long usageSize = 0;
                    do {
                        String fileSize = cursor.getString(indexFileSize);
                        usageSize += Long.parseLong(fileSize);
                    } while (cursor.moveToNext());
                    memory[1] = usageSize + "";
                }
            }
            return memory;
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            return memory;
        } catch (IllegalStateException e2) {
            e2.getMessage();
            if (Log.V_ENABLED) {
                e2.printStackTrace();
            }
            return memory;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public int getContentsNum(String detailGenre, int condition) {
        ContentProviderClient client = getClient();
        Cursor ctimsCursor = null;
        int count = 0;
        String orderCondition = condition == 0 ? "readDate" : "filesize";
        try {
            // In the Europe region the genre filter is dropped and every non-folder row is
            // counted. The sort order never affects the count.
            if (CommonApplication.isDeviceRegionEur) {
                ctimsCursor = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "NOT filetype ='FOLDER'", null, orderCondition);
            } else {
                // detailGenre is spliced in unquoted, so the caller must pass a complete SQL
                // literal such as "'BOOK'".
                String exceptFolderSelection = "detailGenre=" + detailGenre + " AND NOT filetype ='FOLDER'";
                ctimsCursor = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, exceptFolderSelection, null, orderCondition);
            }
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        } catch (IllegalStateException e2) {
            e2.getMessage();
            if (Log.V_ENABLED) {
                e2.printStackTrace();
            }
        }
        if (ctimsCursor != null) {
            count = ctimsCursor.getCount();
            ctimsCursor.close();
        }
        return count;
    }


    /**
     * Returns null, not an empty list, when the provider call fails, as well as when there are no
     * rows.
     */
    public ArrayList<DefaultSettingBookVO> getContentsInfo(String detailGenre, int condition) {
        ArrayList<DefaultSettingBookVO> bookdataList = new ArrayList<>();
        ContentProviderClient client = getClient();
        Cursor ctimsCursor = null;
        // Adding 0 makes SQLite compare filesize numerically, so "900" sorts below "1000" instead
        // of above it as text would.
        String orderCondition = condition == 0 ? "readDate" : "filesize+0 DESC";
        try {
            ctimsCursor = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "detailGenre=" + detailGenre + " AND NOT filetype ='FOLDER'", null, orderCondition);
            // No cursor or no rows yields null rather than an empty list
            if (ctimsCursor == null || ctimsCursor.getCount() == 0) {
                return null;
            }
            ctimsCursor.moveToFirst();
            int row = 0;
            int indexTitle = ctimsCursor.getColumnIndex("title");
            int indexId = ctimsCursor.getColumnIndex("_id");
            int indexFileSize = ctimsCursor.getColumnIndex("filesize");
            do {
                DefaultSettingBookVO tempVo = new DefaultSettingBookVO();
                tempVo.setId(String.valueOf(ctimsCursor.getInt(indexId)));
                String fileSize = ctimsCursor.getString(indexFileSize);
                tempVo.setSize(fileSize);
                tempVo.setTitle(ctimsCursor.getString(indexTitle));
                bookdataList.add(row, tempVo);
                row++;
            } while (ctimsCursor.moveToNext());
            return bookdataList;
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            return null;
        } catch (IllegalStateException e2) {
            e2.getMessage();
            if (Log.V_ENABLED) {
                e2.printStackTrace();
            }
            return null;
        } finally {
            if (ctimsCursor != null) {
                ctimsCursor.close();
            }
        }
    }


    /**
     * Only the first matching row is read. "" is returned when the id has no row or the query
     * fails.
     */
    public String GetBookCoverFilePath(long bookId) {
        ContentProviderClient client = getClient();
        Cursor ctimsCursor = null;
        String coverImageFilePath = "";
        try {
            ctimsCursor = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "_id=" + bookId, null, null);
            if (ctimsCursor != null && ctimsCursor.getCount() != 0) {
                ctimsCursor.moveToFirst();
                int indexCover = ctimsCursor.getColumnIndex("cover_bookshelf");
                coverImageFilePath = ctimsCursor.getString(indexCover);
            }
            return coverImageFilePath;
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            return coverImageFilePath;
        } finally {
            if (ctimsCursor != null) {
                ctimsCursor.close();
            }
        }
    }


    public HashMap<String, String> getPathandSizeListFromDb(ContentsEnums.Genre category) {
        ContentProviderClient client = getClient();
        Cursor c = null;
        HashMap<String, String> temp = new HashMap<>();
        // Each row becomes a key of the form location^filesize mapped to its _id, e.g.
        // "/books/a.epub^2048" maps to "17". The ifnull keeps the key non-null when filesize is
        // NULL, because SQLite concatenation with NULL yields NULL; such rows get a key ending in
        // "^". Rows sharing a key overwrite each other, so the last one read keeps its _id.
        String[] projection = {"_id", "location||'^'|| ifnull(cast(filesize as TEXT),'') as checkFile", "location as path"};
        try {
            // This filter uses the format column, unlike the other book queries, which exclude
            // folders by filetype.
            String folderUri = "NOT format='folder'";
            if (ContentsEnums.Genre.ALL == category) {
                c = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, folderUri, null, null);
            } else {
                folderUri = "detailGenre = '" + category.toString() + "' AND " + folderUri;
                c = client.query(LibraryImpl.CONTENT_URI_BOOKS, projection, folderUri, null, null);
            }
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        temp.put(c.getString(c.getColumnIndex("checkFile")), c.getString(c.getColumnIndex("_id")));
                    } while (c.moveToNext());
                } else {
                    Log.i(TAG, "No Information in the BOOKS db table");
                }
            }
            return temp;
        } catch (Exception e) {
            Log.i(TAG, "Exception happens while BOOKS DB table loading");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            return temp;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }


    /**
     * Returns false when the delete throws.
     */
    public boolean deleteDbTable(Uri dbTable) {
        ContentProviderClient client = getClient();
        try {
            client.delete(dbTable, null, null);
            return true;
        } catch (Exception e) {
            if (Log.V_ENABLED) {
                Log.v(TAG, "Exception happens while" + dbTable.toString() + " DB deleting");
            }
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            return false;
        }
    }


    /**
     * BOOK, MAGAZINE, COMIC and EXPERTISE remove only the rows of that genre, and ALL empties the
     * table. Any other genre, or a failed delete, returns false.
     */
    public boolean deleteDbTable(Uri dbTable, ContentsEnums.Genre category) {
        ContentProviderClient client = getClient();
        switch (category) {
            case BOOK:
            case MAGAZINE:
            case COMIC:
            case EXPERTISE:
                try {
                    String selection = "detailGenre = '" + category.toString() + "'";
                    client.delete(dbTable, selection, null);
                    return true;
                } catch (Exception e) {
                    if (Log.V_ENABLED) {
                        Log.v(TAG, "Exception happens while" + dbTable.toString() + " DB deleteing");
                    }
                    if (Log.V_ENABLED) {
                        e.printStackTrace();
                    }
                    return false;
                }
            case ALL:
                try {
                    client.delete(dbTable, null, null);
                    return true;
                } catch (Exception e2) {
                    if (Log.V_ENABLED) {
                        Log.v(TAG, "Exception happens while" + dbTable.toString() + " DB deleteing");
                    }
                    if (Log.V_ENABLED) {
                        e2.printStackTrace();
                    }
                    return false;
                }
            default:
                return false;
        }
    }


    /**
     * Any capture already stored under parentId is removed before the new row is inserted. The new
     * row id is taken from the last segment of the insert Uri, e.g. ".../capture/42" gives 42. -1
     * is returned when that id cannot be parsed or the provider call fails.
     */
    public int createCapture(long bookId, int type, int parentId, int currentPageNumber, String images) {
        deleteCaptureNote(parentId);
        ContentProviderClient client = getClient();
        int result = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("contentsId", Long.valueOf(bookId));
            cv.put("type", Integer.valueOf(type));
            cv.put("parentId", Integer.valueOf(parentId));
            cv.put("currentPageNumber", Integer.valueOf(currentPageNumber));
            cv.put("imagePath", images);
            // The insert date is kept as a yyyy-MM-dd string, so it sorts and compares as text.
            String curDate = StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd");
            cv.put("insertDate", curDate);
            Uri uri = client.insert(LibraryImpl.CONTENT_URI_CAPTURE_DATA, cv);
            String lastPathSegment = uri.getLastPathSegment();
            result = Integer.valueOf(lastPathSegment).intValue();
        } catch (NumberFormatException ex) {
            Log.d(TAG, ex.getMessage());
        } catch (RemoteException ex2) {
            Log.d(TAG, ex2.getMessage());
        }
        return result;
    }


    /**
     * Every matching row is visited and the last one read wins. "" is returned when nothing
     * matches.
     */
    public String getCapturePath(int type, int targetId) {
        ContentProviderClient client = getClient();
        Cursor highLightCursor = null;
        try {
            highLightCursor = client.query(LibraryImpl.CONTENT_URI_CAPTURE_DATA, null, "type=" + type + " AND parentId=" + targetId, null, null);
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        String imagePath = "";
        if (highLightCursor != null) {
            int indexImage = highLightCursor.getColumnIndex("imagePath");
            try {
                if (highLightCursor.moveToFirst()) {
                    do {
                        imagePath = highLightCursor.getString(indexImage);
                    } while (highLightCursor.moveToNext());
                }
            } finally {
                highLightCursor.close();
            }
        }
        return imagePath;
    }


    /**
     * Returns one image path per capture row of the book, and an empty list when there are none or
     * the query fails.
     */
    public List<String> getCapturePath(Long bookId) {
        ContentProviderClient client = getClient();
        Cursor highLightCursor = null;
        List<String> paths = new ArrayList<>();
        try {
            highLightCursor = client.query(LibraryImpl.CONTENT_URI_CAPTURE_DATA, null, "contentsId=" + bookId, null, null);
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        if (highLightCursor != null) {
            int indexImage = highLightCursor.getColumnIndex("imagePath");
            try {
                if (highLightCursor.moveToFirst()) {
                    do {
                        String imagePath = highLightCursor.getString(indexImage);
                        paths.add(imagePath);
                    } while (highLightCursor.moveToNext());
                }
            } finally {
                highLightCursor.close();
            }
        }
        return paths;
    }


    /**
     * As with the image path, the last matching row wins. 0 is returned when nothing matches or
     * the query fails.
     */
    public int getCapturePage(int type, int targetId) {
        ContentProviderClient client = getClient();
        Cursor highLightCursor = null;
        try {
            highLightCursor = client.query(LibraryImpl.CONTENT_URI_CAPTURE_DATA, null, "type=" + type + " AND parentId=" + targetId, null, null);
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        int pageNumber = 0;
        if (highLightCursor != null) {
            int index = highLightCursor.getColumnIndex("currentPageNumber");
            try {
                if (highLightCursor.moveToFirst()) {
                    do {
                        pageNumber = highLightCursor.getInt(index);
                    } while (highLightCursor.moveToNext());
                }
            } finally {
                highLightCursor.close();
            }
        }
        return pageNumber;
    }


    /**
     * The last matching row wins, and "" is returned when nothing matches.
     */
    public String getCaptureDate(int type, int targetId) {
        ContentProviderClient client = getClient();
        Cursor highLightCursor = null;
        try {
            highLightCursor = client.query(LibraryImpl.CONTENT_URI_CAPTURE_DATA, null, "type=" + type + " AND parentId=" + targetId, null, null);
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        String insertDate = "";
        if (highLightCursor != null) {
            int indexInsertDate = highLightCursor.getColumnIndex("insertDate");
            try {
                if (highLightCursor.moveToFirst()) {
                    do {
                        insertDate = highLightCursor.getString(indexInsertDate);
                    } while (highLightCursor.moveToNext());
                }
            } finally {
                highLightCursor.close();
            }
        }
        return insertDate;
    }


    /**
     * Capture image files are deleted before any rows. The result is the sum of rows removed from
     * the capture, bookmark and highlight tables for all books. -1 is returned on the first
     * failure, and books already processed stay deleted.
     */
    public int deleteNote(List<Book> deleteList) {
        try {
            int deletedTotalCnt = 0;
            for (Book deleteBook : deleteList) {
                Long bookId = deleteBook.getBookID();
                ContentProviderClient client = getClient();
                new ArrayList<>();
                ArrayList<String> capturePaths = (ArrayList) getCapturePath(bookId);
                for (String path : capturePaths) {
                    FileManager.deleteFile(path);
                }
                deletedTotalCnt += client.delete(LibraryImpl.CONTENT_URI_CAPTURE_DATA, new StringBuffer().append("contentsId = ").append(bookId).toString(), null) + client.delete(LibraryImpl.CONTENT_URI_BOOKMARKS, new StringBuffer().append("bookId = ").append(bookId).toString(), null) + client.delete(LibraryImpl.CONTENT_URI_HIGHLIGHTS, new StringBuffer().append("bookId = ").append(bookId).toString(), null);
            }
            return deletedTotalCnt;
        } catch (NumberFormatException ex) {
            Log.d(TAG, ex.getMessage());
            return -1;
        } catch (RemoteException ex2) {
            Log.d(TAG, ex2.getMessage());
            return -1;
        }
    }


    /**
     * Returns the number of capture rows removed for this type and parent, or -1 when the provider
     * call fails.
     */
    public int deleteCapture(int type, int targetId) {
        int deletedTotalCnt;
        try {
            ContentProviderClient client = getClient();
            deletedTotalCnt = client.delete(LibraryImpl.CONTENT_URI_CAPTURE_DATA, new StringBuffer().append("type = ").append(type).append(" AND ").append("parentId = ").append(targetId).toString(), null);
        } catch (NumberFormatException ex) {
            Log.d(TAG, ex.getMessage());
            deletedTotalCnt = -1;
        } catch (RemoteException ex2) {
            Log.d(TAG, ex2.getMessage());
            deletedTotalCnt = -1;
        }
        return deletedTotalCnt;
    }


    private void importTocTable(long bookID, TreeMap<Double, Pair<String, String>> tocdata, ContentsEnums.Genre category) throws RemoteException {
        // TreeMap iterates in ascending key order, so TOC rows are inserted by page. The key is
        // stored as text from Double.toString, e.g. 12.0 becomes "12.0". The sequence field is
        // left unset.
        Iterator<Map.Entry<Double, Pair<String, String>>> i = tocdata.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<Double, Pair<String, String>> me = i.next();
            TocVO tocvo = new TocVO();
            // The book id is narrowed to int, so it has to fit in an int to match the contentsId
            // stored elsewhere.
            tocvo.setContentsId((int) bookID);
            tocvo.setDetailGenre(category.toString());
            tocvo.setStartPage(Double.toString(me.getKey().doubleValue()));
            tocvo.setTitle(me.getValue().first);
            tocvo.setPdfLocation(me.getValue().second);
            insertToc(tocvo);
        }
    }


    /**
     * Matches the keyword anywhere in the bookmark text or the page text. The keyword is quoted,
     * but % and _ inside it still act as LIKE wildcards.
     */
    public List<BookmarkListElement> searchBookmark(String query) {
        ArrayList<BookmarkListElement> bookmarks = new ArrayList<>();
        ContentProviderClient client = getClient();
        Cursor cursor = null;
        try {
            // Double single quotes so the keyword stays inside the SQL string literal
            String escaped = query == null ? null : query.replace("'", "''");
            String where = " text like '%" + escaped + "%' OR pageText like'%" + escaped + "%' ";
            cursor = client.query(LibraryImpl.CONTENT_URI_BOOKMARKS, null, where, null, null);
        } catch (Exception e) {
            Log.i(TAG, "Exception happens while ARTICLE DB loading");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        if (cursor != null) {
            int indexRecordId = cursor.getColumnIndex("_id");
            int indexBookId = cursor.getColumnIndex("bookId");
            int indexText = cursor.getColumnIndex("text");
            int indexPercent = cursor.getColumnIndex("percent");
            int indexDate = cursor.getColumnIndex("date");
            int indexSpineIndex = cursor.getColumnIndex("spineIndex");
            int indexPDFPage = cursor.getColumnIndex("pdf_pagenumber");
            int indexPageText = cursor.getColumnIndex("pageText");
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int recordId = cursor.getInt(indexRecordId);
                        Long bookId = Long.valueOf(cursor.getLong(indexBookId));
                        String text = cursor.getString(indexText);
                        float percent = cursor.getFloat(indexPercent);
                        String date = cursor.getString(indexDate);
                        long spineIndex = cursor.getLong(indexSpineIndex);
                        long pdfpage = cursor.getLong(indexPDFPage);
                        String pageText = cursor.getString(indexPageText);
                        if (Log.V_ENABLED) {
                            Log.v(TAG, "Library.getBookmarks() " + new StringBuffer(text).append(' ').append(percent).append(' ').append(date).append(' ').append(spineIndex).toString());
                        }
                        BookmarkListElement bel = new BookmarkListElement(recordId, bookId, text, percent, date, spineIndex, pdfpage, false, pageText);
                        bookmarks.add(bel);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return bookmarks;
    }


	/**
	 * Search highlights whose comment or text contains the keyword
	 * 
	 * @return List<HighlightListElement>
	 */
	public List<HighlightListElement> searchHighlgiht(String keyword)
	{
		List<HighlightListElement> highlights = new ArrayList<HighlightListElement>();
		ContentProviderClient client = getClient();
		Cursor c = null;

		try
		{
			String WHERE_CLAUSE = " comment like ? OR text like ?";
			// The keyword is wrapped in wildcards unescaped, so any '%' or '_' it contains also
			// acts as a wildcard. An empty keyword matches every row whose comment or text is
			// non-null.
			String likeArg = "%" + keyword + "%";

			c = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, WHERE_CLAUSE, new String[] { likeArg, likeArg }, null);

			int recordIdIndex = c.getColumnIndex("_id");
			int bookIdIndex = c.getColumnIndex("bookId");
			int textIndex = c.getColumnIndex("text");
			int titleIndex = c.getColumnIndex("title");
			int startNodeIndex = c.getColumnIndex("startNode");
			int endNodeIndex = c.getColumnIndex("endNode");
			int colorIndex = c.getColumnIndex("color");
			int isCommentIndex = c.getColumnIndex("isComment");
			int commentIndex = c.getColumnIndex("comment");
			int dateIndex = c.getColumnIndex("date");
			int spineIndex = c.getColumnIndex("spineIndex");
			int pdfPercentIndex = c.getColumnIndex("pdf_percent");
			int recordFilePathIndex = c.getColumnIndex("recordfilePath");
			int recordingTimeIndex = c.getColumnIndex("recordingTime");

			if (c.moveToFirst())
			{
				do
				{
					int recordId = c.getInt(recordIdIndex);
					Long bookId = c.getLong(bookIdIndex);
					String text = c.getString(textIndex);
					String title = c.getString(titleIndex);
					String startNode = c.getString(startNodeIndex);
					String endNode = c.getString(endNodeIndex);
					String color = c.getString(colorIndex);
					int isComment = c.getInt(isCommentIndex);
					String comment = c.getString(commentIndex);
					String date = c.getString(dateIndex);
					long spine = c.getLong(spineIndex);
					double pdfPercent = c.getDouble(pdfPercentIndex);
					String recordFilePath = c.getString(recordFilePathIndex);
					int recordingTime = c.getInt(recordingTimeIndex);

					// Rows missing text, nodes or color are skipped rather than returned
					// half-filled.
					if (text != null && startNode != null && endNode != null && color != null)
					{
						if (Log.V_ENABLED)
						{
							Log.v(TAG, "Library.getHighlights() "
									+ new StringBuffer(text).append(' ').append(title).append(' ').append(startNode).append(' ').append(endNode));
						}

						HighlightListElement hel = new HighlightListElement(recordId, bookId, System.currentTimeMillis(), text, startNode, endNode, color,
								isComment, comment, date, false, spine, pdfPercent);

						hel.setRecordFilePath(recordFilePath);
						hel.setRecordingTime(recordingTime);

						highlights.add(hel);
					}

				}
				while (c.moveToNext());
			}
		}
		catch (RemoteException ex)
		{
			Log.e(TAG, "Error while getting highlights: " + ex);
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return highlights;
	}


	public ArrayList<String> getBookIDsByUserID(String userID)
	{
		ContentProviderClient client = getClient();
		Cursor c = null;

		ArrayList<String> BookIDArray = new ArrayList<String>();

		try
		{
			// String.valueOf turns a null userID into the text "null", which is then matched
			// literally.
			c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "userId = ?", new String[] { String.valueOf(userID) }, null);
		}
		catch (RemoteException e)
		{
			if (Log.V_ENABLED)
			{
				e.printStackTrace();
			}
		}
		if (c != null)
		{
			// An empty result closes the cursor here because do-while would otherwise read a row
			// that does not exist.
			if (c.getCount() == 0)
			{
				c.close();
			}
			else
			{
				int bookIDIndex = c.getColumnIndex("_id");

				c.moveToFirst();

				do
				{
					BookIDArray.add(c.getString(bookIDIndex));
				}
				while (c.moveToNext());

				c.close();
			}
		}
		return BookIDArray;
	}


	/**
	 * @Mehod name : updateDrmDate
	 * @brief : Updates the drm dates of the first books only (see updateDrmDates)
	 * @return : None
	 */
	public void updateDrmDate()
	{
		updateDrmDates(false);
	}


	/**
	 * @Mehod name : updateDrmDates
	 * @brief : Refreshes the drm dates of expired rental books and, if requested, acquires the rights of all Samsung DRM books
	 * @param isAll
	 *            : TRUE if all books should be checked for RO acquisition
	 * @return : None
	 */

	public void updateDrmDates(boolean isAll)
	{
		if (Log.V_ENABLED)
		{
			Log.v("NEWSDRM", "updateDrmDates isAll :  " + isAll);
		}

		List<Book> bookList = loadBooksByDrmDateOrder(isAll);

		if (bookList != null)
		{
			for (Book book : bookList)
			{

				if (isExpiredRental(book))
				{

					// The stored dates are the fallback. They are kept for file types not handled
					// below, and when ImageMetaParser throws.
					String startDrmDate = book.getStartDrmDate();
					String newDrmDate = book.getEndDrmDate();
					// The DRM user is switched to this book's owner before its rights are read,
					// because books in the list may belong to different users.
					DrmUtil.setUserId(book.getUserId(), getContext());

					ContentsEnums.Extension type = book.getFiletype();
					if (type == ContentsEnums.Extension.EPUB)
					{
						DrmUtil drmUtil = new DrmUtil(book.getUnzipPath() + "/META-INF/container.xml", null, getContext());
						String[] drmdate = drmUtil.getDrmDate(drmUtil.getDrmType(), true);

						startDrmDate = drmdate[0];
						newDrmDate = drmdate[1];
					}
					else if (type == ContentsEnums.Extension.PDF)
					{
						DrmUtil drmUtil = new DrmUtil(book.getPath(), null, getContext());
						String[] drmdate = drmUtil.getDrmDate(drmUtil.getDrmType(), true);

						startDrmDate = drmdate[0];
						newDrmDate = drmdate[1];

					}
					else if (type == ContentsEnums.Extension.ZIP || type == ContentsEnums.Extension.DIR)
					{
						try
						{
							ImageMetaParser imp = new ImageMetaParser(book.getPath(), getContext(), type);

							startDrmDate = imp.getStartDrmDate();
							newDrmDate = imp.getEndDrmDate();
						}
						catch (Exception e)
						{
							if (Log.V_ENABLED)
							{
								e.printStackTrace();
							}
						}
					}

					try
					{
						updateDrmDate(book.getBookID(), startDrmDate, newDrmDate);
					}
					catch (RemoteException e)
					{
						if (Log.V_ENABLED)
						{
							e.printStackTrace();
						}
					}
				}
				else if (isAll)
				{
					DrmUtil.setUserId(book.getUserId(), getContext());
					ContentsEnums.Extension type = book.getFiletype();

					if (book.getDrmType() == DrmEnums.Type.SAMSUNG)
					{
						if (CommonApplication.isDeviceRegionEur)
						{
							// For the European region, the store address is pointed at the book's
							// own store before its rights are acquired.
							INetworkManager.setStoreAddress(book.getStoreUrl());
						}
						if (Log.V_ENABLED)
						{
							Log.v("NEWSDRM", "updateDrmDates start");
						}

						if (type == ContentsEnums.Extension.EPUB)
						{
							DrmUtil drmUtil = new DrmUtil(book.getUnzipPath() + "/META-INF/container.xml", null, getContext());
							// The returned dates are ignored here. The call is made for its effect
							// on the book's rights, not to update stored dates.
							drmUtil.getDrmDate(drmUtil.getDrmType(), true);
						}
						else if (type == ContentsEnums.Extension.PDF)
						{
							DrmUtil drmUtil = new DrmUtil(book.getPath(), null, getContext());
							drmUtil.getDrmDate(drmUtil.getDrmType(), true);
						}
						else if (type == ContentsEnums.Extension.ZIP || type == ContentsEnums.Extension.DIR)
						{
							try
							{
								// The parser is built and then dropped. Any rights work for image
								// books happens in its constructor.
								new ImageMetaParser(book.getPath(), getContext(), type);
							}
							catch (Exception e)
							{
								if (Log.V_ENABLED)
								{
									e.printStackTrace();
								}
							}
						}

						if (Log.V_ENABLED)
						{
							Log.v("NEWSDRM", "updateDrmDates end");
						}
					}
				}
				else
				{
					// When isAll is false, the first book that is not an expired rental ends the
					// loop. Later books are skipped, so this only covers every expired book if
					// loadBooksByDrmDateOrder returns expired books first.
					break;
				}

			}

			// The migration state is set to 1 once the loop finishes. Per-book failures above are
			// only logged, so they do not prevent this.
			if (isAll)
			{
				if (Log.V_ENABLED)
				{
					Log.v("NEWSDRM", "updateDrmDates RO Aquire success!!");
				}
				SharedPreferences prefs = getContext().getSharedPreferences("sdrm_migration_fail", 0);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("sdrm_migration_state", 1);
				editor.commit();

			}
		}
	}


	/**
	 * @Mehod name : getDrmDate
	 * @brief : this method is for getting the drm end date of a book
	 * @retrun the parsed end date, or the current date if it is missing or unparsable
	 */
	public Date getDrmDate(Book book)
	{
		if (book.getEndDrmDate() != null && book.getEndDrmDate().length() != 0)
		{
			SimpleDateFormat mDetailDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			try
			{
				return mDetailDateFormat.parse(book.getEndDrmDate());
			}
			catch (ParseException e)
			{
				if (Log.V_ENABLED)
				{
					e.printStackTrace();
				}
			}
		}
		// A missing or unparsable end date yields the device's current time, so isExpiredRental
		// then compares device time against server time.
		return new Date();
	}


	/**
	 * @Mehod name : updateDrmDate
	 * @brief : this method is for updating the drm dates of a book.
	 * @return : None
	 */
	public void updateDrmDate(long bookId, String startdrmdate, String enddrmdate) throws RemoteException
	{
		ContentProviderClient client = getClient();

		ContentValues cv = new ContentValues();
		cv.put("startDrmDate", startdrmdate);
		cv.put("endDrmDate", enddrmdate);

		client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id = " + bookId, null);

	}


	/**
	 * @Mehod name : isExpiredRental
	 * @brief : this method is for checking whether rental book is expired or not
	 * @return : TRUE if rental book is expired
	 */
	public boolean isExpiredRental(Book book)
	{
		Date endDrmDate = getDrmDate(book);
		long drmDateTimes = endDrmDate.getTime();
		long cuDateTimes = ConvertSystemTime.getServerTime();
		// The comparison is strict, so an end date equal to the server time still counts as not
		// expired.
		return (drmDateTimes < cuDateTimes) ? true : false;
	}


	/**
	 * @Mehod name : GetBestBookCoverFilePath
	 * @brief : this method is for getting the cover for the book.
	 * @return : cover image file path
	 */
	public String GetBestBookCoverFilePath(long _id)
	{
		String coverImageFilePath = "";
		ContentProviderClient client = getClient();
		Cursor c = null;

		try
		{
			c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "_id=" + _id, null, null);
		}
		catch (RemoteException e)
		{
			if (Log.V_ENABLED)
			{
				e.printStackTrace();
			}
		}

		if (c != null)
		{
			// The result is "" when no row matches, and null when the row has no cover.
			if (c.getCount() != 0)
			{
				c.moveToFirst();
				int path = c.getColumnIndex("cover");
				coverImageFilePath = c.getString(path);
			}

			c.close();
		}

		return coverImageFilePath;
	}


	/**
	 * @Mehod name : GetBookUnzipPath
	 * @brief : this method is for getting the unzipped path .
	 * @return : coverImageFilePath
	 */
	public String GetBookUnzipPath(long _id)
	{
		String coverImageFilePath = "";
		ContentProviderClient client = getClient();
		Cursor c = null;

		try
		{
			c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "_id=" + _id, null, null);

			if (c != null && c.getCount() != 0)
			{
				c.moveToFirst();
				int path = c.getColumnIndex("unzipPath");
				coverImageFilePath = c.getString(path);
			}
		}
		catch (RemoteException e)
		{
			if (Log.V_ENABLED)
			{
				e.printStackTrace();
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return coverImageFilePath;
	}


	/**
	 * Get active book bookmarks list
	 * 
	 * @param fromCache
	 *            boolean flag
	 * @return List<BoomarkListElement>
	 */
	public List<BookmarkListElement> getBookmarksListItems(boolean fromCache)
	{
		Book book = getCurrentBook();

		// With no current book, the result is an empty list rather than null.
		return (book != null) ? book.getBookmarks(book.getBookID(), fromCache) : new LinkedList<BookmarkListElement>();
	}


	/**
	 * Get next book
	 * 
	 * @param seriseId
	 * @param seriseCurrent
	 * @return Book
	 */
	public Book getNextSeriesBookFromDbByseriesCurrent(String seriseId, int seriseCurrent)
	{
		Log.i(TAG, "getNextSeriesBookFromDbByseriesCurrent()" + Log.getCallStack(20));

		ContentProviderClient client = getClient();
		Book book = null;

		Cursor cursor = null;

		try
		{
			String where;

			where = "srsId=? AND srsCurrent>" + seriseCurrent;

			String sortOrder = "srsCurrent ASC";

			// Ascending order makes the first row the next part, meaning the lowest srsCurrent
			// above the current one. The result is null if there is none or the query fails.
			cursor = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, where, new String[] { String.valueOf(seriseId) }, sortOrder);

			List<Book> books = getBooksFromCursor(cursor);

			if (books.isEmpty() == false)
			{
				book = books.get(0);
			}
		}
		catch (RemoteException ex)
		{
			Log.d(TAG, ex.getMessage());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return book;
	}


	/**
	 * CheckSMemoSync
	 */
	public boolean checkSMemoSync()
	{
		boolean reply = false;

		List<SMemoVO> smemo = getSMemoList();
		List<SimpleMemoVO> memo = getMemoList();

		// When there are no SMemos at all, nothing is deleted, even though every memo would then
		// lack its SMemo.
		if (smemo != null && smemo.size() != 0)
		{
			if ((memo != null) && (memo.size() != 0))
			{
				for (int i = 0, length = memo.size(); i < length; i++)
				{
					if (hasMemo(smemo, memo.get(i).getsMemoId()) != true)
					{
						deleteMemo(memo.get(i).getId());
						reply = true;
					}
				}
			}
		}

		return reply;
	}


	/**
	 * CheckSMemoSync
	 */
	public boolean checkSMemoSync(IHighlightView context)
	{
		boolean reply = false;

		List<SMemoVO> smemo = getSMemoList();
		List<SimpleMemoVO> memo = getMemoList();

		if (smemo != null && smemo.size() != 0)
		{
			if ((memo != null) && (memo.size() != 0))
			{
				for (int i = 0, length = memo.size(); i < length; i++)
				{
					if (hasMemo(smemo, memo.get(i).getsMemoId()) != true)
					{
						context.deleteHighlight(memo.get(i).getId());
						reply = true;
					}
				}
			}
		}
		return reply;
	}


	/**
	 * has Memo
	 */
	private boolean hasMemo(List<SMemoVO> tartget, int id)
	{
		boolean reply = false;

		for (int i = 0, length = tartget.size(); i < length; i++)
		{
			if (tartget.get(i).getId() == id)
			{
				reply = true;

				// Removing the matched entry means each SMemo can satisfy only one memo. A second
				// memo pointing at the same SMemo id is then treated as orphaned, and the caller
				// deletes it. The caller's list is also emptied as a side effect.
				tartget.remove(i);
				break;
			}
		}

		return reply;
	}


	/**
	 * Get SMemo list
	 * 
	 * @return List<SMemoVO>
	 */
	private List<SMemoVO> getSMemoList()
	{
		ContentResolver resolver = _context.getContentResolver();
		List<SMemoVO> memoList = new LinkedList<SMemoVO>();

		Cursor cursor = null;

		cursor = resolver.query(LibraryImpl.CONTENT_URI_SMEMO_PEN, null, null, null, null);

		int idIndex;
		int filePathIndex;

		if (cursor != null)
		{
			idIndex = cursor.getColumnIndex("_id");
			filePathIndex = cursor.getColumnIndex("SwitcherImage");

			if (cursor.moveToFirst())
			{
				do
				{
					memoList.add(new SMemoVO(cursor.getInt(idIndex), cursor.getString(filePathIndex)));
				}
				while (cursor.moveToNext());
			}

			cursor.close();
		}

		return memoList;
	}


	/**
	 * Get SMemo list by array
	 * 
	 * @param idList
	 *            array
	 * @return List<SMemoVo>
	 */
	public List<SMemoVO> getSMemoList(int[] idList)
	{
		// A null idList returns null, not an empty list.
		List<SMemoVO> list = null;
		if (idList != null)
		{
			int SmemoIdList[] = getMemoIdList(idList);
			ContentResolver resolver = _context.getContentResolver();
			List<SMemoVO> memoList = new LinkedList<SMemoVO>();
			Cursor cursor = null;
			cursor = resolver.query(LibraryImpl.CONTENT_URI_SMEMO_PEN, null, null, null, null);

			int idIndex = -1;
			int filePathIndex = -1;

			if (cursor != null)
			{
				idIndex = cursor.getColumnIndex("_id");
				filePathIndex = cursor.getColumnIndex("SwitcherImage");
			}
			for (int i = 0; i < SmemoIdList.length; i++)
			{
				if (cursor != null)
				{

					if (cursor.moveToFirst())
					{
						do
						{
							// Results follow the order of idList. A repeated id adds its SMemo
							// twice, and an id left at 0 by getMemoIdList matches only an SMemo
							// whose id is 0.
							if (SmemoIdList[i] == cursor.getInt(idIndex))
							{
								memoList.add(new SMemoVO(cursor.getInt(idIndex), cursor.getString(filePathIndex)));
							}
						}
						while (cursor.moveToNext());
					}

				}
			}
			if (cursor != null)
			{
				cursor.close();
			}
			list = memoList;
		}
		return list;
	}


	/**
	 * Get memo list
	 * 
	 * @return List<SimpleMemoVO>
	 */
	public List<SimpleMemoVO> getMemoList()
	{
		ContentProviderClient client = getClient();
		List<SimpleMemoVO> memos = new LinkedList<SimpleMemoVO>();
		Cursor c = null;

		try
		{
			c = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, "isComment=1 OR isComment=2", null, "comment");

			if (c != null)
			{
				int recordIdIndex = c.getColumnIndex("_id");
				int commentIndex = c.getColumnIndex("comment");
				if (c.moveToFirst())
				{
					do
					{
						int recordId = c.getInt(recordIdIndex);
						String comment = c.getString(commentIndex);

						// Memo rows (isComment 1 or 2) hold the SMemo id as text in comment. A
						// non-numeric comment throws NumberFormatException, which is not caught
						// here.
						memos.add(new SimpleMemoVO(recordId, Integer.parseInt(comment)));
					}
					while (c.moveToNext());
				}
			}
		}
		catch (RemoteException ex)
		{
			Log.e(TAG, "Error while getting simple memos: " + ex);
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return memos;
	}


	/**
	 * Get the SMemo ids stored in the comments of the given highlight records
	 * 
	 * @param IdList
	 *            array of highlight record ids
	 * @return int[] SMemo ids in the same order
	 */
	public int[] getMemoIdList(int[] IdList)
	{
		ContentProviderClient client = getClient();
		int[] memos = new int[IdList.length];
		Cursor c = null;

		try
		{
			c = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, "isComment=1 OR isComment=2", null, "comment");

			if (c != null)
			{
				int recordIdIndex = c.getColumnIndex("_id");
				int commentIndex = c.getColumnIndex("comment");
				for (int i = 0; i < IdList.length; i++)
				{
					if (c != null)
					{

						if (c.moveToFirst())
						{
							do
							{
								// The cursor is rescanned for every requested id. An id with no
								// matching record leaves 0 in its slot, and the output keeps the
								// input order.
								if (IdList[i] == c.getInt(recordIdIndex))
								{
									memos[i] = Integer.parseInt(c.getString(commentIndex));
								}
							}
							while (c.moveToNext());
						}

					}
				}
			}
		}
		catch (RemoteException ex)
		{
			Log.e(TAG, "Error while getting simple memos: " + ex);
		}
		finally
		{
			if (c != null)
				c.close();
		}

		return memos;
	}


	/**
	 * delete memo
	 * 
	 * @param id
	 *            record id, or -1 to delete all memos
	 * @return int
	 */
	public int deleteMemo(int id)
	{
		ContentProviderClient client = getClient();
		int count = 0;

		try
		{
			// An id of -1 deletes every memo row (isComment 1 or 2), not just one record.
			if (id == -1)
			{
				count = client.delete(LibraryImpl.CONTENT_URI_HIGHLIGHTS, "isComment=1 OR isComment=2", null);
			}
			else
			{
				count = client.delete(LibraryImpl.CONTENT_URI_HIGHLIGHTS, new StringBuffer("_id = ").append(id).toString(), null);
			}
		}

		catch (RemoteException e)
		{
			e.printStackTrace();
		}

		return count;
	}


	/**
	 * Get store url
	 * 
	 * @param bookid
	 *            long
	 * @return String current
	 */
	public String getStoreUrl(long bookid)
	{
		ContentProviderClient client = getClient();
		Cursor c = null;
		int _urlIndex;
		String url = null;
		try
		{
			// Any exception from the query is logged and treated like a missing row. The result is
			// null in both cases.
			c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "_id = '" + bookid + "'", null, null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "Exception happens while DB loading");
			if (Log.V_ENABLED)
				e.printStackTrace();
		}

		if (c != null)
		{

			_urlIndex = c.getColumnIndex("storeUrl");

			if (c.moveToFirst())
			{
				url = c.getString(_urlIndex);
			}
			else
			{
				Log.i(TAG, "No Information in the NEWS db table");
			}

			c.close();
		}

		return url;
	}


	/**
	 * Update folder
	 * 
	 * @param folder
	 *            Book
	 * @throws RemoteException
	 */
	public long updateFolder(Book folder) throws RemoteException
	{
		long rowId = -1;
		if (folder.isFolder())
		{
			SQLiteDatabase db = LibraryImpl.getStorage();

			ContentValues cv = new ContentValues();
			cv.put("title", folder.getBookTitle());
			cv.put("detailGenre", folder.getDetailGenre().toString());
			cv.put("format", "folder");
			cv.put("filetype", ContentsEnums.Extension.FOLDER.toString());
			cv.put("location", folder.getPath());
			cv.put("editOrder", checkBookEditOrder(folder.getDetailGenre().toString()));
			cv.put("filesize", 0);

			// This writes straight to the database rather than through the provider client. It
			// returns -1 when the item is not a folder or when the insert fails.
			rowId = db.insert("books", null, cv);
		}
		return rowId;
	}


	/**
	 * Delete folder item
	 * 
	 * @param folderId
	 *            long
	 * @throws RemoteException
	 */
	public void deleteFolderItem(long folderId) throws RemoteException
	{
		ContentProviderClient client = getClient();

		Cursor cursor = null;
		Cursor c = null;

		try
		{
			c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "_id = " + folderId, null, null);

			// The folder's own book row is removed first. Its member books are then released, and
			// the membership rows are deleted last because they are read to find the members. A
			// RemoteException part way through skips the remaining steps.
			if (c.moveToFirst())
			{
				Book folder = getCursorBook(c);
				deleteBook(folder);
			}

			cursor = client.query(LibraryImpl.CONTENT_URI_FOLDER_ITEMS, null, "folderId = " + folderId, null, null);

			int bookIdIndex = cursor.getColumnIndex("bookId");
			int categoryIndex = cursor.getColumnIndex("category");

			if (cursor.moveToFirst())
			{
				do
				{
					int bookId = cursor.getInt(bookIdIndex);
					String genre = cursor.getString(categoryIndex);

					ContentValues cv = new ContentValues();
					cv.put("isInFolder", 0);
					// Each released book gets a fresh edit order within its own genre, so it
					// reappears outside the folder.
					cv.put("editOrder", checkBookEditOrder(genre));

					client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id=" + bookId, null);
				}
				while (cursor.moveToNext());
			}

			client.delete(LibraryImpl.CONTENT_URI_FOLDER_ITEMS, "folderId = " + folderId, null);
		}
		catch (RemoteException ex)
		{
			Log.d(TAG, ex.getMessage());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (c != null)
			{
				c.close();
			}
		}
	}

	
	/**
	 * When folder was newly created, put books in that.
	 *
	 * @param folder
	 * @param currRowId
	 * @param from
	 * @param isFromAddPage
	 * @throws RemoteException
	 */

	public void insertBooksInFolder(FolderItem folder, long currRowId, String from, boolean isFromAddPage) throws RemoteException  {
		// A currRowId of -1 skips the insert. Otherwise every book in the folder gets a
		// FOLDER_ITEMS row and is flagged in the books table. On SQLException the method returns
		// without setTransactionSuccessful, so endTransaction rolls back the inserts made on db.
		SQLiteDatabase db = LibraryImpl.getStorage();
		if (currRowId != -1) {
			List<Book> bookList = folder.getBookList();
			try {
				db.beginTransaction();
				for (Book book : bookList) {
					ContentValues cv = new ContentValues();
					cv.put("folderId", currRowId);
					cv.put("category", from);
					cv.put("bookId", book.getBookID());
					db.insert("FOLDER_ITEMS", null, cv);
					setInFolder(book.getBookID());
				}
				db.setTransactionSuccessful();
			} catch(SQLException e) {
				return;
			}finally{
				db.endTransaction();
			}
		}
	}


	/**
	 * get folder information from db
	 *
	 * @param _rowIndex
	 * 
	 */

	public FolderItem getFolderItemFromDB(long _rowIndex) {
		SQLiteDatabase db = LibraryImpl.getStorage();
		Cursor folderCursor = null;
		try {
			folderCursor = db.query(true, "books", new String[] {
					"_id", "categoryId", "title", }, "_id=" + _rowIndex, null, null, null, null, null);
			if (!folderCursor.moveToFirst())
				return null;
			// Index 2 is "title" in the projection above, so reordering that projection changes
			// which column is read here.
			String folderName = folderCursor.getString(2);

			FolderItem ret = FolderItem.getInstance();
			ret.init();
			ret.setFolderName(folderName);
			ret.setFolderId(_rowIndex);

			Cursor itemCursor = null;
			try {
				itemCursor = db.query(true, "FOLDER_ITEMS",
						new String[] {
								"_id",
								"folderId",
								"category",
								"bookId" }, "folderId=" + _rowIndex, null, null, null, null, null);
				if (itemCursor.moveToFirst()) {

					List<Book> bookList = ret.getBookList();
					do {
						// Index 3 is "bookId" in this projection. A book is added for every
						// FOLDER_ITEMS row, in cursor order.
						Book book = getBookById(itemCursor.getInt(3));
						bookList.add(book);

					} while (itemCursor.moveToNext());
				}
			} finally {
				if (itemCursor != null)
					itemCursor.close();
			}
			// Returning inside the outer try still runs the finally block, so folderCursor is
			// closed on every path.
			return ret;
		}finally{
			if(folderCursor!= null){
				folderCursor.close();
			}
		}
	}



	/**
	 * Whether book was in folder.
	 *
	 * @param bookId
	 */

	public void setInFolder(long bookId) {
		ContentProviderClient client = getClient();
		try {
			ContentValues cv=new ContentValues();
			cv.put("isInFolder", 1);
			cv.put("editOrder", -1);
			// Books inside a folder get editOrder -1. setOutFolder gives them a real order again
			// when they leave.
			client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id=" + bookId, null);
		} catch (RemoteException e) {
			Log.e(TAG, e.getMessage(), e);

		}

	}


	/**
	 * Whether book was out folder.
	 * 
	 * @param bookId
	 * @param genre
	 */
	public void setOutFolder(long bookId, String genre) {
		ContentProviderClient client = getClient();
		try {

			ContentValues cv=new ContentValues();
			cv.put("isInFolder", 0);
			cv.put("editOrder", checkBookEditOrder(genre));
			client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id=" + bookId, null);
			// This deletes by bookId alone, so the book leaves every folder, not just the one
			// being edited.
			client.delete(LibraryImpl.CONTENT_URI_FOLDER_ITEMS, "bookId=" + bookId, null);

		} catch (RemoteException e) {
			Log.e(TAG, e.getMessage(), e);

		}
	}



	/**
	 * 책장에 책을 넣었을 시, folder에 업데이트 된다.
	 *
	 * @param rowId
	 * 
	 */

	public void applyFolder(long rowId, String bookshelfType) {

		try {
			SQLiteDatabase db = LibraryImpl.getStorage();
			Cursor folderCursor = null;

			try {
				folderCursor = db.query(true, "FOLDER_ITEMS",
						new String[] {"_id","bookId" },
						"folderId=" + rowId, null, null, null, null, null);

				if (folderCursor == null || folderCursor.getCount() == -1) {
					if (Log.V_ENABLED)
						Log.v(TAG, "folderCursor is null or -1!!");
					return;
				}

				boolean hasBooksinFolder = true;
				if (folderCursor.getCount() == 0 ||
						!folderCursor.moveToFirst()) {

					if (Log.V_ENABLED)
						Log.v(TAG, "folderCursor is 0!!");
					hasBooksinFolder = false;

				}

				if (hasBooksinFolder) {
					do {
						int bookId = folderCursor.getInt(1);
						// Every book currently in folder rowId is taken out before the insert
						// below. The order matters because setOutFolder deletes all FOLDER_ITEMS
						// rows for a bookId. If the insert ran first, books that stay in the
						// folder would lose their new rows.
						getInstance().setOutFolder(bookId, bookshelfType);
					} while (folderCursor.moveToNext());

				}
			} finally {
				if (folderCursor != null)
					folderCursor.close();
			}

			FolderItem folder = FolderItem.getInstance();

			// The folder is rebuilt from the books held by FolderItem.getInstance(), under the
			// same rowId.
			insertBooksInFolder(folder, rowId, bookshelfType, false);

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	public boolean saveGoToPage(Book book, int page) {
		long bookId = book.getBookID();
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		cv.put("current_page", page);
		try {
			client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id = " + bookId, null);
		} catch (RemoteException e) {
			if(Log.V_ENABLED)
				e.printStackTrace();
		}
		// This returns true even when the update throws RemoteException.
		return true;
	}

	
	/**
	 * 시리즈 책 리스트 가져옴
	 * @param SeriesId
	 * @return list
	 */
	public List<Book> getSeriesListBook(String SeriesId){
		ContentProviderClient client = getClient();
		Cursor u = null;
		List<Book> bookList;
		try {
			u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "srsId = ?", new String[] { String.valueOf(SeriesId) }, "srsCurrent ASC");
			bookList = getBooksFromCursor(u);
			// An empty result gives null, not an empty list, so callers must check for null.
			if(bookList==null || bookList.size() == 0)
				return null;
		} catch (RemoteException e) {
			if(Log.V_ENABLED)
				e.printStackTrace();
			return null;
		}finally{
			if(u!=null){
				u.close();
			}
		}
		return bookList;
	}

	
	/**
	 * 최근 읽은 책 가져옴
	 * @return
	 */
	public Book getLatestReadBook(){
		ContentProviderClient client = getClient();
		Cursor u = null;
		Book now_reading = null;
		List<Book> now_readings;
		try{
			// The selection is the bare column "readDate", so SQLite keeps only rows where
			// readDate is non-null and non-zero.
			u = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "readDate" , null, "readDate DESC");
			now_readings = getBooksFromCursor(u);
			if(now_readings==null || now_readings.size() == 0 )
				return null;

			// Only BOOK-genre entries are compared, and the one with the largest getMilliTimes
			// wins. The strict < keeps the earlier entry on ties. now_reading starts as null, so
			// the first comparison passes null to getMilliTimes.
			for (int i = 0, length = now_readings.size(); i < length; i++ ){
				if(now_readings.get(i).getDetailGenre().equals(ContentsEnums.Genre.BOOK)){
					if (StringUtil.getMilliTimes(now_reading) < StringUtil.getMilliTimes(now_readings.get(i))) {
						now_reading = now_readings.get(i);
					}
				}
			}
		} 
		catch (RemoteException e) {
			if(Log.V_ENABLED)
				e.printStackTrace();
			return null;
		}finally{
			if(u!=null){
				u.close();
			}
		}
		return now_reading;
	}


	/**
	 * insert capture Data 
	 * @param capturedatavo
	 * 
	 */
	public void insertCaptureData(CaptureDataVO capturedatavo)
	{
		ContentProviderClient client = getClient();
		ContentValues cv = new ContentValues();
		
		cv.put("contentsId", capturedatavo.getContentsId());
		cv.put("contentsType", capturedatavo.getContentsType());
		cv.put("type", capturedatavo.getType());
		cv.put("parentId", capturedatavo.getParentId());
		cv.put("currentPageNumber", capturedatavo.getCurrentPageNumber());
		cv.put("currentPagePercent", capturedatavo.getCurrentPagePercent());
		cv.put("imagePath", capturedatavo.getImagePath());
		cv.put("insertDate", capturedatavo.getInsertDate());
		
		
		try {
			client.insert(LibraryImpl.CONTENT_URI_CAPTURE_DATA, cv);
		} catch (RemoteException e) {
    		Log.i(TAG,"Exception happens while CAPTURE_DATA DB inserting");
			if(Log.V_ENABLED)
				e.printStackTrace();
		}
	}

	
	/**
	 * delete capture Data
	 * @param id
	 */
	public void deleteCaptureData(int id)
	{
		ContentProviderClient client = getClient();			
		try 
		{
			client.delete(LibraryImpl.CONTENT_URI_CAPTURE_DATA,  new StringBuffer("_id = ").append(id).toString(), null);
		} 
		catch (Exception e) 
		{
    		Log.i(TAG,"Exception happens while CAPTURE_DATA DB deleting");
			if(Log.V_ENABLED)
				e.printStackTrace();
		}
	}

	
	/**
	 * delete capture Data
	 * @param type
	 * @param parentId
	 */
	public void deleteCaptureData(int type, int parentId)
	{
		ContentProviderClient client = getClient();			
		try 
		{
			client.delete(LibraryImpl.CONTENT_URI_CAPTURE_DATA, 
					new StringBuffer("type = ").append(type).toString() + " AND "+
					new StringBuffer("parentId = ").append(parentId).toString(), null);
		} 
		catch (Exception e) 
		{
			Log.i(TAG,"Exception happens while CAPTURE_DATA DB deleting");
			if(Log.V_ENABLED)
				e.printStackTrace();
		}
	}


	/**
	 * delete capture images while delete the memo
	 * @param parentId
	 */
	public void deleteCaptureNote(int parentId)
	{
		ContentProviderClient client = getClient();
		try
		{
			client.delete(LibraryImpl.CONTENT_URI_CAPTURE_DATA, 
					new StringBuffer("parentId = ").append(parentId).toString(), null);
		}
		catch (Exception e)
		{
			Log.i(TAG,"Exception happens while CAPTURE_DATA DB deleting");
			if(Log.V_ENABLED)
				e.printStackTrace();
		}
	}


	/**
	 * delete capture images while delete the book
	 * @param contentsId
	 */
	public void deleteCaptureBook(int contentsId)
	{
		ContentProviderClient client = getClient();
		try
		{
			client.delete(LibraryImpl.CONTENT_URI_CAPTURE_DATA,
					new StringBuffer("contentsId = ").append(contentsId).toString(), null);
		}
		catch (Exception e)
		{
			Log.i(TAG,"Exception happens while CAPTURE_DATA DB deleting");
			if(Log.V_ENABLED)
				e.printStackTrace();
		}
	}


	/**
	 * 현재 페이지의 총 페이지 수
	 * @param book
	 * @return
	 */
	public int getTotalPage(Book book){
		 int totalPage = 0;


		 Book curBook=getCurrentBook();
		 // A null book returns 0.
		 if(book != null){
			//같은 책인 경우
			 if(curBook != null && curBook.getBookID() == book.getBookID()){
				List<BookContent.SpineElement> spineList=null;
				try {
					// If getBookContent throws, spineList stays null and the stored page count of
					// curBook is used.
					spineList = getBookContent(curBook).getSpine();
				} catch (RemoteException e) {
					if(Log.V_ENABLED)
						e.printStackTrace();
				}
				if(spineList != null){ // 리플로우 책일 경우
					//전체 페이지 수를구함.
					int length = spineList.size();
					// For reflowable books the total is the sum of the spine page counts. For
					// example, spines of 3, 5 and 2 pages give 10.
					for(int i = 0 ; i < length; i++){
						 totalPage += spineList.get(i).getPageCount();
					}
					// A sum of 0 falls back to the BookContext page count. If that context is
					// missing, the total stays 0.
					if(totalPage==0){
						BookContext bk = curBook.getBookContext();
						if(bk!=null)
							totalPage = bk.getPageCount();
						else
							Log.e("AndroidRuntime","book context is null");
					}
				}else{ // 리플로우아닌 책의 경우
					 totalPage = curBook.getPageCount();
				}
			 }else{ //다른 책인경우
				 // For a book other than the current one, only its stored page count is used.
				 totalPage = book.getPageCount();
			 }
		 }
		if(Log.V_ENABLED)
			Log.v(TAG, "current book totalPage : "+totalPage);
		 return totalPage;
	}

	
	public ArrayList<NoteListViewItem> loadNoteAllData() {
		// This overload passes null to the one-argument loadNoteAllData.
		return loadNoteAllData(null);
	}


    /**
     * Builds the combined note list. It starts with local highlights, bookmarks and handwriting
     * items, then adds mStory viewer bookmarks and eLibrary notes. If there is no storage, it
     * returns an empty list.
     */
    public ArrayList<NoteListViewItem> loadNoteAllData(String userId) {
        ArrayList<NoteListViewItem> notelist = new ArrayList<NoteListViewItem>();

        SQLiteDatabase db = LibraryImpl.getStorage();
        if (db == null) {
            return notelist;
        }
        // A null user matches only books with no owner. Otherwise the user's books and ownerless
        // books both match. The id goes through sqlEscapeString, so it is inserted as a quoted SQL
        // literal.
        String userQuery = null;
        if (userId == null) {
            userQuery = " AND books.userId is null ";
        } else {
            userQuery = " AND (books.userId=" + DatabaseUtils.sqlEscapeString(userId) + " OR books.userId is null) ";
        }

        // The books _id is aliased in every branch so that each row can resolve its book.
        String bookQuery = " books._id as _id, books.userId, ";

        // Highlights, bookmarks and handwriting items united into one row layout
        String unitedtable = " SELECT "
                + bookQuery
                + "highlights._id as h_id,highlights.bookId as hBookId,highlights.create_time as hCreate_time,highlights.text as hText,highlights.title as hTitle,highlights.startNode as hStartNode,highlights.endNode as hEndNode,highlights.color as hColor,highlights.isComment as hIsComment,highlights.comment as hComment,highlights.date as hDate,highlights.spineIndex as hSpineIndex,highlights.image as hImage,highlights.pdf_percent as hPdf_percent,highlights.recordfilePath as hRecordfilePath,highlights.recordingTime as hRecordingTime,highlights.syncstate as hSyncstate,"
                + "0 as b_id,0 as bBookId,null as bText,0 as bPercent,null as bDate,0 as bSpineIndex,0 as bPdf_pagenumber,0 as bPageText, 0 as bSyncstate, "
                + "0 as d_id,0 as dBookType,null as dBookId,0 as dPageNumber,0 as dOrientationType,null as dFontType,0 as dFontSize,0 as dThemeType,null as dBitmapPath,null as dScrapPath,null as dDate, 0 as dContextId, 0 as dContentsId, null as dLabel FROM books, highlights WHERE books._id = highlights.bookId AND highlights.isComment NOT NULL AND NOT highlights.syncstate=2"
                + userQuery
                + " UNION SELECT " + bookQuery
                + "0 as h_id,null as hBookId,null as hCreate_time,null as hText,null as hTitle,null as hStartNode,null as hEndNode,null as hColor,null as hIsComment,null as hComment,null as hDate,null as hSpineIndex,null as hImage,null as hPdf_percent,null as hRecordfilePath,null as hRecordingTime,0 as hSyncstate,"
                + "bookmarks._id as b_id,bookmarks.bookId as bBookId,bookmarks.text as bText,bookmarks.percent as bPercent,bookmarks.date as bDate,bookmarks.spineIndex as bSpineIndex,bookmarks.pdf_pagenumber as bPdf_pagenumber,bookmarks.pageText as bPageText, bookmarks.syncstate as bSyncstate,"
                + "0 as d_id,0 as dBookType,null as dBookId,0 as dPageNumber,0 as dOrientationType,null as dFontType,0 as dFontSize,0 as dThemeType,null as dBitmapPath,null as dScrapPath,null as dDate, 0 as dContextId, 0 as dContentsId, null as dLabel FROM books, bookmarks WHERE books._id = bookmarks.bookId AND NOT bookmarks.syncstate=2"
                + userQuery
                + " UNION SELECT "
                + bookQuery
                + "0 as h_id,null as hBookId,null as hCreate_time,null as hText,null as hTitle,null as hStartNode,null as hEndNode,null as hColor,null as hIsComment,null as hComment,null as hDate,null as hSpineIndex,null as hImage,null as hPdf_percent,null as hRecordfilePath,null as hRecordingTime,0 as hSyncstate,"
                + "0 as b_id,0 as bBookId,null as bText,0 as bPercent,null as bDate,0 as bSpineIndex,0 as bPdf_pagenumber,0 as bPageText, 0 as bSyncstate, "
                + "handwriting_items._id as d_id,handwriting_items.bookType as dBookType,handwriting_items.bookId as dBookId,handwriting_items.pageNumber as dPageNumber,handwriting_items.orientationType as dOrientationType,handwriting_items.fontType as dFontType,handwriting_items.fontSize as dFontSize,handwriting_items.themeType as dThemeType,handwriting_items.bitmapPath as dBitmapPath,handwriting_items.scrapPath as dScrapPath,handwriting_items.date as dDate, handwriting_items.contextId as dContextId, handwriting_items.contentsId as dContentsId, handwriting_items.label as dLabel FROM books, handwriting_items WHERE books._id = handwriting_items.bookId "
                + userQuery;

        // The three SELECTs must list the same columns in the same order. Each branch fills the
        // other two kinds' columns with 0 or null. UNION also drops rows that are exact
        // duplicates. Rows with syncstate 2 are left out of highlights and bookmarks. Highlights
        // also need a non-null isComment.
        Cursor c_var = db.rawQuery(unitedtable, null);
        if (c_var != null) {


            int b_cursorRecordIdIndex = c_var.getColumnIndex("b_id");
            int b_cursorTextIndex = c_var.getColumnIndex("bText");
            int b_cursorPercentIndex = c_var.getColumnIndex("bPercent");
            int b_cursorDateIndex = c_var.getColumnIndex("bDate");
            int b_cursorSpineIndex = c_var.getColumnIndex("bSpineIndex");
            int b_cursorPdf_pagenumber = c_var.getColumnIndex("bPdf_pagenumber");
            int b_cursorPageText = c_var.getColumnIndex("bPageText");
            int b_cursorSyncstate = c_var.getColumnIndex("bSyncstate");

            int h_cursorRecordIdIndex = c_var.getColumnIndex("h_id");
            int h_cursorCreationTimeIdIndex = c_var.getColumnIndex("hCreate_time");
            int h_cursorTextIndex = c_var.getColumnIndex("hText");
            int h_cursorTitleIndex = c_var.getColumnIndex("hTitle");
            int h_cursorstartNodeIndex = c_var.getColumnIndex("hStartNode");
            int h_cursorendNodeIndex = c_var.getColumnIndex("hEndNode");
            int h_cursorColorIndex = c_var.getColumnIndex("hColor");
            int h_cursorIsCommentIndex = c_var.getColumnIndex("hIsComment");
            int h_cursorCommentIndex = c_var.getColumnIndex("hComment");
            int h_cursorDateIndex = c_var.getColumnIndex("hDate");
            int h_cursorSpineIndex = c_var.getColumnIndex("hSpineIndex");
            int h_cursorPdf_precent = c_var.getColumnIndex("hPdf_percent");
            int h_cursorRecordFilePath = c_var.getColumnIndex("hRecordfilePath");
            int h_cursorRecordingTime = c_var.getColumnIndex("hRecordingTime");
            int h_cursorSyncstate = c_var.getColumnIndex("hSyncstate");

            int d_cursorRecordIdIndex = c_var.getColumnIndex("d_id");
            int d_cursorBookTypeIndex = c_var.getColumnIndex("dBookType");
            int d_cursorBookIdIndex = c_var.getColumnIndex("dBookId");
            int d_cursorPageNumberIndex = c_var.getColumnIndex("dPageNumber");
            int d_cursorOrientationTypeIndex = c_var.getColumnIndex("dOrientationType");
            int d_cursorFontTypeIndex = c_var.getColumnIndex("dFontType");
            int d_cursorFontSizeIndex = c_var.getColumnIndex("dFontSize");
            int d_cursorThemeTypeIndex = c_var.getColumnIndex("dThemeType");
            int d_cursorBitmapPathIndex = c_var.getColumnIndex("dBitmapPath");
            int d_cursorScrapPathIndex = c_var.getColumnIndex("dScrapPath");
            int d_cursorDateIndex = c_var.getColumnIndex("dDate");
            int d_contextIndex = c_var.getColumnIndex("dContextId");
            int d_contentsIndex = c_var.getColumnIndex("dContentsId");
            int d_labelIndex = c_var.getColumnIndex("dLabel");
            // An empty result still falls through, so the viewer and eLibrary notes are merged
            // anyway.
            if (c_var.moveToFirst()) {
                do {
                    // Every column is read on every row. Columns padded for another kind come back
                    // as 0 or null, and the id checks below ignore them.
                    int b_id = c_var.getInt(b_cursorRecordIdIndex);
                    String b_text = c_var.getString(b_cursorTextIndex);
                    float b_percent = c_var.getFloat(b_cursorPercentIndex);
                    String b_date = c_var.getString(b_cursorDateIndex);
                    long b_spineIndex = c_var.getLong(b_cursorSpineIndex);
                    long b_pdfNumber = c_var.getLong(b_cursorPdf_pagenumber);
                    String b_pageText = c_var.getString(b_cursorPageText);
                    int b_syncstate = c_var.getInt(b_cursorSyncstate);

                    int h_id = c_var.getInt(h_cursorRecordIdIndex);
                    long hCreate_time = c_var.getLong(h_cursorCreationTimeIdIndex);
                    String h_text = c_var.getString(h_cursorTextIndex);
                    String h_title = c_var.getString(h_cursorTitleIndex);
                    String h_startNode = c_var.getString(h_cursorstartNodeIndex);
                    String h_endNode = c_var.getString(h_cursorendNodeIndex);
                    String h_color = c_var.getString(h_cursorColorIndex);
                    int h_isComment = c_var.getInt(h_cursorIsCommentIndex);
                    String h_comment = c_var.getString(h_cursorCommentIndex);
                    String h_date = c_var.getString(h_cursorDateIndex);
                    long h_spine = c_var.getLong(h_cursorSpineIndex);
                    int h_pdfPercent = c_var.getInt(h_cursorPdf_precent);
                    String h_recordFilePath = c_var.getString(h_cursorRecordFilePath);
                    int h_recordingTime = c_var.getInt(h_cursorRecordingTime);
                    int h_syncstate = c_var.getInt(h_cursorSyncstate);

                    int d_id = c_var.getInt(d_cursorRecordIdIndex);
                    int d_bookType = c_var.getInt(d_cursorBookTypeIndex);
                    long d_bookId = c_var.getLong(d_cursorBookIdIndex);
                    int d_pageNumber = c_var.getInt(d_cursorPageNumberIndex);
                    int d_orientationType = c_var.getInt(d_cursorOrientationTypeIndex);
                    String d_fontType = c_var.getString(d_cursorFontTypeIndex);
                    int d_fontSize = c_var.getInt(d_cursorFontSizeIndex);
                    int d_themeType = c_var.getInt(d_cursorThemeTypeIndex);
                    String d_bitmapPath = c_var.getString(d_cursorBitmapPathIndex);
                    String d_scrapPath = c_var.getString(d_cursorScrapPathIndex);
                    String d_date = c_var.getString(d_cursorDateIndex);
                    int dContextId = c_var.getInt(d_contextIndex);
                    int dContentsId = c_var.getInt(d_contentsIndex);
                    String dLabel = c_var.getString(d_labelIndex);

                    // get book info
                    int cursorBookId_id = c_var.getColumnIndex("_id");
                    // The book is looked up once per row. Several notes on one book trigger
                    // several lookups.
                    long bookId = c_var.getLong(cursorBookId_id);
                    Book book = getBookById(bookId);

                    BookmarkListElement mBookMarkListViewItem = null;
                    HighlightListElement m_HighlightListViewItem = null;
                    BookDrawingItems mBookDrawingItem = null;

                    // The kind of a row is decided only by a non-zero id, because the padding uses
                    // 0. This relies on real ids never being 0.
                    if (b_id != 0) {
                        mBookMarkListViewItem = new BookmarkListElement(b_id,
                                book, b_text, b_percent, b_date, b_spineIndex,
                                b_pdfNumber, false, b_pageText, INotesInfo.NoteSyncState.values()[b_syncstate]);
                    }

                    if (h_id != 0) {
                        m_HighlightListViewItem = new HighlightListElement(h_id, book, hCreate_time,
                                h_title, h_text, h_startNode, h_endNode, h_color, h_isComment, h_comment,
                                h_date, false, h_spine, h_pdfPercent, INotesInfo.NoteSyncState.values()[h_syncstate]);
                        // The recording path and time are not constructor arguments, so they are
                        // set afterwards.
                        m_HighlightListViewItem.setRecordFilePath(h_recordFilePath);
                        m_HighlightListViewItem.setRecordingTime(h_recordingTime);
                    }

                    if (d_id != 0) {
                        mBookDrawingItem = new BookDrawingItems(d_id, d_bookType,
                                d_bookId, d_pageNumber, d_orientationType,
                                d_fontType, d_fontSize, d_themeType, d_bitmapPath,
                                d_scrapPath, d_date, dContextId, dContentsId, dLabel);
                    }

                    // Each row becomes exactly one list item, and two of its three note parts stay
                    // null.
                    NoteListViewItem listViewItem = new NoteListViewItem(book, mBookMarkListViewItem,
                            m_HighlightListViewItem, mBookDrawingItem, false);
                    notelist.add(listViewItem);
                } while (c_var.moveToNext());
            } else {
                Log.i(TAG, "No Information in the CAPTURE_DATA db table");
            }

            // setting mStory viewer items
            try {
                // This may return a different list, so the result is reassigned. A failure is only
                // logged, and the notes gathered so far are kept.
                notelist = getBookmarkListElement(notelist);
            } catch (Exception e) {
                Log.e(TAG, "exception occurred while getting mstory viewer bookmarks for all note");
                e.printStackTrace();
            }

            // getting ADOBE viewer items
            try {
                // As above, an eLibrary failure leaves the local and mStory notes in place.
                notelist = getElibraryNoteList(notelist);
            } catch (Exception e) {
                Log.e(TAG, "exception occurred while getting adobe viewer user data for all note");
                e.printStackTrace();
            }

            if (c_var != null) {
                c_var.close();
            }
        }
        return notelist;
    }


    /**
     * A null list is ignored. Each note removes its own database record.
     */
    public void deleteElibraryUserNotes(List<INoteItem> userNotes) {
        if (userNotes != null) {
            for (INoteItem item : userNotes) {
                Log.d("CommonViewer", "removeItemFromDB() is called to remove user note of id : " + item.getId() + ", on location : " + item.getLocation());
                item.removeItemFromDB();
            }
        }
    }


    /**
     * Appends eLibrary notes to the given list and returns that same list. If the service is
     * unbound or there are no publications, the list is returned unchanged.
     */
    public ArrayList<NoteListViewItem> getElibraryNoteList(ArrayList<NoteListViewItem> original) {
        Log.d("CommonViewer", "start to get elibrary note list");
        CommonViewerManager cvManager = CommonViewerManager.getInstance();
        if (!cvManager.isElibraryServiceBinded()) {
            Log.e("CommonViewer", "Elibrary user data can't be loaded, because elibrary service has not been binded yet!");
        } else {
            List<IPublication> publications = cvManager.getmPublications();
            if (publications == null) {
                Log.d("CommonViewer", "Skipped getting Elibrary note list, because publications is null");
            } else if (publications.size() < 1) {
                Log.d("CommonViewer", "Skipped getting Elibrary note list, because publication size is 0");
            } else {
                Book book;
                String path;
                PublicationAdapter pubAdapter;

                // Four separate passes keep the list grouped by kind across all publications: all
                // highlights, then memos, then bookmarks, then drawings. Each pass rebuilds the
                // adapter and reloads the book.
                for (IPublication pub : publications) {
                    pubAdapter = new PublicationAdapter(pub);
                    // Books are stored by plain path, so the file scheme prefix is removed before
                    // the lookup.
                    path = checkPathValidation(pub.getFileName());
                    book = loadBookByUnzipPath(path);
                    for (INoteHighlightItem hl : pubAdapter.getHighlights()) {
                        HighlightListElement hlElement = new HighlightListElement(hl);
                        NoteListViewItem noteListViewItem = new NoteListViewItem(book, hlElement);
                        original.add(noteListViewItem);
                    }
                }

                for (IPublication pub : publications) {
                    pubAdapter = new PublicationAdapter(pub);
                    path = checkPathValidation(pub.getFileName());
                    book = loadBookByUnzipPath(path);
                    // Memos are shown as highlight elements.
                    for (INoteMemoItem hl : pubAdapter.getMemos()) {
                        HighlightListElement hlElement = new HighlightListElement(hl);
                        NoteListViewItem noteListViewItem = new NoteListViewItem(book, hlElement);
                        original.add(noteListViewItem);
                    }
                }

                for (IPublication pub : publications) {
                    pubAdapter = new PublicationAdapter(pub);
                    path = checkPathValidation(pub.getFileName());
                    book = loadBookByUnzipPath(path);
                    for (INoteBookmarkItem bm : pubAdapter.getBookmarks()) {
                        BookmarkListElement bmElement = new BookmarkListElement(bm);
                        NoteListViewItem noteListViewItem = new NoteListViewItem(book, bmElement);
                        original.add(noteListViewItem);
                    }
                }

                for (IPublication pub : publications) {
                    pubAdapter = new PublicationAdapter(pub);
                    path = checkPathValidation(pub.getFileName());
                    book = loadBookByUnzipPath(path);
                    for (INoteDrawingItem bm : pubAdapter.getDrawings()) {
                        BookDrawingItems drawingElement = new BookDrawingItems(bm);
                        NoteListViewItem noteListViewItem = new NoteListViewItem(book, drawingElement);
                        original.add(noteListViewItem);
                    }
                }
            }
        }
        return original;
    }


    private String checkPathValidation(String path) {
        final String LOCFILEHEAD = "file://";
        if (path.indexOf(LOCFILEHEAD) >= 0) {
            path = path.substring(LOCFILEHEAD.length());
        }
        return path;
    }


    /**
     * Removes only the book's folder membership rows, not the book itself. A RemoteException is
     * printed and ignored.
     */
    public void deleteBookInFolder(long bookId) {
        ContentProviderClient provider = getClient();
        try {
            String whereClause = "bookId = " + bookId;
            provider.delete(LibraryImpl.CONTENT_URI_FOLDER_ITEMS, whereClause, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Counts books of the genre that are outside any folder. Folder entries and books whose srsYn
     * is Y or S are not counted. A null genre is compared as the text "null". A RemoteException
     * yields 0.
     */
    public int getBookNotInFolderCount(String genre) {
        ContentProviderClient provider = getClient();
        Cursor u = null;
        int count = 0;
        try {
            {
                String WHERE_CLAUSE = "";

                WHERE_CLAUSE += " detailGenre = " + DatabaseUtils.sqlEscapeString(String.valueOf(genre)) + " AND ";
                WHERE_CLAUSE += "isInFolder = 0 AND ";
                // Folders are rows of the books table, so they have to be excluded explicitly.
                WHERE_CLAUSE += "NOT filetype = 'FOLDER' AND ";
                WHERE_CLAUSE += "(srsYn is NULL OR NOT srsYn IN ('Y', 'S')) ";

                u = provider.query(LibraryImpl.CONTENT_URI_BOOKS, null, WHERE_CLAUSE, null, null);
                count = u.getCount();
            }
        } catch (RemoteException e) {
            return count;
        } finally {
            if (null != u) {
                u.close();
            }
        }
        return count;
    }


    /**
     * The folder is a books row, and its title becomes whatever name the FolderItem singleton
     * holds at call time.
     */
    public void updateFolderName(long rowId) {
        SQLiteDatabase db = LibraryImpl.getStorage();
        ContentValues cv = new ContentValues();
        String whereClause;
        whereClause = "_id=" + rowId;
        cv.put("title", FolderItem.getInstance().getFolderName());
        db.update("books", cv, whereClause, null);
    }


    /**
     * Parses the file, stores its metadata, spine and contents table in one provider transaction,
     * and returns the book. It returns null if no reader can be created or reading fails. Imports
     * are synchronized so that their begin/end transaction calls never interleave.
     */
    public synchronized Book importBookFromFile(String path) throws RemoteException, BookAlreadyImportedException, BookPathCouldNotBeResolved{
        long startTime = 0, endTime = 0;
        ContentProviderClient provider = getClient();

        startTime = System.currentTimeMillis();

        // a book already stored under the same canonical path is not imported again
        try {
            String importBookCanonicalPath = new File(path).getCanonicalPath();
            loadUniqueBooks(false);
            for (Book b : uniqueBooks) {
                if (importBookCanonicalPath.equals(new File(b.getPath()).getCanonicalPath())) {
                    throw new BookAlreadyImportedException(b);
                }
            }
        } catch (IOException e) {
            throw new BookPathCouldNotBeResolved(path);
        }

        if (Log.V_ENABLED) {
            Log.v(TAG, "Import book from " + path);
        }

        Book book = new Book();

        {
            IFormatReader reader;
            try {
                reader = FormatReaderFactory.createReader(getContext(), path);
                reader.read(book);
            } catch (FormatReaderFactory.FormatReaderFactoryException e) {
                e.printStackTrace();
                return null;
            } catch (IFormatReader.FormatReaderException e) {
                e.printStackTrace();
                return null;
            }

            // The path and content are set after read, and the content is needed for the spine and
            // contents import below.
            book.setPath(path);
            book.setBookContent(reader.getBookContent());
            Map<String, Object> book_metadata = reader.getMetadata();
            if (book_metadata != null) {
                book.setMetadata(book_metadata, null);
                book.setDetailGenre((String) book_metadata.get("detailGenre")); // as a book loaded from the database has it
            }

            // The default category is looked up by a name taken from a string resource.
            String kies = getContext().getString(R.string.no_need_to_translate_st_name_default);
            book.setCategory(getDefaultCategory(kies));

            BookContent content = book.getBookContent();
            try {
                // Make a huge transaction out of the entire set of operations
                // 1. Start transaction
                provider.query(LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION, null, null, null, null);

                // 2. Perform the operations
                // Insert book metadata into book database
                if (book_metadata != null) {
                    // Metadata is imported first. The spine and contents table rely on getBookID,
                    // which is read after it.
                    importBookMetadata(book, book_metadata);
                }

                // Insert book spine into database
                importBookSpine(book, content);

                // Insert book contents table into database
                importBookContentsTable(book.getBookID(), content.getRootPoint(), null);

                // 3. Approve transaction
                provider.query(LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION, null, null, null, null);
            } finally {
                // 4. Get out of transaction
                provider.query(LibraryImpl.CONTENT_URI_END_TRANSACTION, null, null, null, null);
            }
            // The returned book no longer holds its content tree. Callers that need it have to
            // load it again.
            book.setBookContent(null);

            endTime = System.currentTimeMillis();

            if (Log.V_ENABLED) {
                // Integer division truncates to whole seconds: 1999 ms logs as 1.
                Log.v(TAG, "Import time (secs): " + (endTime - startTime) / 1000);
            }
            // These four values come straight from the reader metadata, and each one is cast to
            // String.
            book.setOrderId((String)reader.getMetadata().get("orderId"));
            book.setUserId((String)reader.getMetadata().get("userId"));
            book.setDrmType((String)reader.getMetadata().get("drmType"));
            book.setFiletype((String)reader.getMetadata().get("filetype"));
            book.setProductId((String)reader.getMetadata().get("productId"));
        }

        // Clears the purchase delete flag for this order and product, so a re-imported book counts
        // as present.
        updatePurchaseDeleteFlag(book.getOrderId(), book.getProductId(), false);

        // This is effectively "common-viewer-only mode OR the path contains .acsm", with the path
        // compared in lower case. Example: "Book.ACSM" is handed to the common viewer in either
        // mode.
        if (CommonViewerManager.isCommonViewerOnlyMode()
                || !CommonViewerManager.isCommonViewerOnlyMode() && path.toLowerCase().contains(".acsm")) {
            importBookToCommonViewer(book);
        }

        return book;
    }


    /**
     * This overload holds the instance lock for the whole import, so two calls on the same Library
     * never run at once. The isPreview overload below is not synchronized.
     */
    public synchronized Book importBookFromFile(String path, ContentsEnums.Genre genre)
    throws RemoteException, BookAlreadyImportedException, BookPathCouldNotBeResolved,BadDrmException, Exception {
        // prevent from importing same books simultaneously.
        ContentProviderClient client = getClient();
        long startTime = System.currentTimeMillis();

        if (Log.V_ENABLED)
            Log.v(TAG, "Import book from " + path);
        Book book = new Book();

        IFormatReader reader; 
        try {
            reader = FormatReaderFactory.createReader(getContext(), path, genre);
            reader.read(book, genre);
        } catch (FormatReaderFactory.FormatReaderFactoryException e2) {
            e2.printStackTrace();
            throw new Exception("FormatReaderFactoryException");
        } catch (IFormatReader.FormatReaderException e3) {
            e3.printStackTrace();
            throw new Exception("FormatReaderException");
        }
        catch (BadDrmException e) {
            e.printStackTrace();
            throw new BadDrmException(e.getMessage());
        }
       
        book.setPath(path);
        book.setBookContent(reader.getBookContent());
        
        Map<String, Object> book_metadata = reader.getMetadata();
        Log.w(TAG,"book_metadata == null "+ (book_metadata == null) );
        
        int ispreview = 0;
        
        // A book counts as a preview only when its file name starts with "SMPREVIEW_".
        if(path != null && FileManager.getFileName(path).startsWith("SMPREVIEW_")){
        	ispreview = 1;
        	}
        
        if(book_metadata != null){
            // The preview flag goes into the metadata map before setMetadata so it is stored with
            // the rest of the metadata.
            book_metadata.put("isPreview", ispreview);
            book.setMetadata(book_metadata, null);
        }
        
        book.setCategory(getDefaultCategory(getContext().getString(R.string.no_need_to_translate_st_name_default)));
        
        BookContent content = book.getBookContent();
        try {
            // Begin, approve and end form one provider transaction. Approve is reached only when
            // every import step returns without throwing. End always runs in the finally,
            // including after the early return below.
            client.query(LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION, null, null,
                        null, null);
        if(book_metadata != null){
            addBookPosition(book_metadata, genre, 0);
            if ( importBookMetadata(book, book_metadata) ) {
                // A true result stops the import here and returns null, skipping the spine,
                // contents and TOC steps. The transaction is still ended by the finally.
                return null;
            }
        }
        importBookSpine(book, content);
        importBookContentsTable(
            book.getBookID(),
            content.getRootPoint(),
            null
        );
        
        // The TOC table is filled only for PDF files whose reader returned TOC data. Other formats
        // rely on the contents table alone.
        if ( book_metadata != null && ContentsEnums.Extension.PDF.toString().equals(book_metadata.get("filetype")) ) {
            final TreeMap<Double, Pair<String, String>> tocdata = reader.getTocData();
            if (tocdata != null) {
                importTocTable(
                    book.getBookID(),
                    tocdata,
                    genre
                );
            }
        }
        client.query(LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION, null, null,
                    null, null);
        } finally {
        client.query(LibraryImpl.CONTENT_URI_END_TRANSACTION, null, null,
                    null, null);
        }
        // The parsed content is dropped once it is written to the database, so the returned Book
        // never carries it.
        book.setBookContent(null);
        long endTime = System.currentTimeMillis();
        if (Log.V_ENABLED)
            Log.v(TAG, "Import time (secs): " + (endTime - startTime) / 1000);
        
        // Purchase fields are read from the reader after the transaction has ended. They are not
        // part of what the transaction writes.
        book.setOrderId((String) reader.getMetadata().get("orderId"));
        book.setUserId((String) reader.getMetadata().get("userId"));
        book.setDrmType((String) reader.getMetadata().get("drmType"));
        book.setProductId((String) reader.getMetadata().get("productId"));
        
        // Clears the delete flag for this order and product, so re-importing a purchase marks it
        // as present again.
        updatePurchaseDeleteFlag(book.getOrderId(), book.getProductId(), false);
        
        // The extension check is case-insensitive here, so ".ACSM" also triggers the hand-off.
        if (CommonViewerManager.isCommonViewerOnlyMode() || path.toLowerCase().contains(".acsm")) {
        	importBookToCommonViewer(book);
		}
        
        return book;
    }


    /**
     * This variant replaces any stored book with the same canonical path and takes the preview
     * flag from the caller instead of the file name.
     */
    public Book importBookFromFile(String path, ContentsEnums.Genre genre, int isPreview)
            throws RemoteException, BookAlreadyImportedException, BookPathCouldNotBeResolved, Exception {
        ContentProviderClient client = getClient();
        long startTime = System.currentTimeMillis();

        String importBookCanonicalPath;
        try {
            // Canonical paths make different spellings of one file compare equal, for example
            // "/a/../b.epub" and "/b.epub".
            importBookCanonicalPath = new File(path).getCanonicalPath();
        } catch (IOException e1) {
            throw new BookPathCouldNotBeResolved(path);
        }

        // an already imported book with the same path is replaced
        loadUniqueBooks(false);
        for (Book b : uniqueBooks) {
            File f = new File(b.getPath());
            String bookCanonicalPath;
            try {
                bookCanonicalPath = f.getCanonicalPath();
            } catch (IOException e) {
                // The exception carries the path being imported, even when it was a stored book's
                // path that failed to resolve.
                throw new BookPathCouldNotBeResolved(path);
            }

            if (importBookCanonicalPath.equals(bookCanonicalPath)) {
                // Only the first match is deleted, because the loop stops there.
                deleteBook(b);
                break;
            }
        }

        if (Log.V_ENABLED)
            Log.v(TAG, "Import book from " + path);
        
        Book book = new Book();

        IFormatReader reader;
        try {
            reader = FormatReaderFactory.createReader(getContext(), path, genre);
            reader.read(book, genre);
        } catch (FormatReaderFactory.FormatReaderFactoryException e2) {
            e2.printStackTrace();
            throw new Exception("FormatReaderFactoryException");
        } catch (IFormatReader.FormatReaderException e3) {
            e3.printStackTrace();
            throw new Exception("FormatReaderException");
        }
        catch (BadDrmException e) {
            e.printStackTrace();
            throw new BadDrmException(e.getMessage());
        }
        book.setPath(path);
        book.setBookContent(reader.getBookContent());
        Map<String, Object> book_metadata = reader.getMetadata();

        Log.w(TAG,"book_metadata == null "+ (book_metadata == null) );
        if (book_metadata != null) {
            book_metadata.put("isPreview", isPreview);
            book.setMetadata(book_metadata, null);
        }

        book.setCategory(getDefaultCategory(getContext().getString(R.string.no_need_to_translate_st_name_default)));
        
        BookContent content = book.getBookContent();
        // Listeners see IN_PROGRESS before the transaction begins and INACTIVE after it ends,
        // whether the import succeeds, returns early or throws.
        setImportTransactionState(ImportTransactionState.TRANSACTION_IN_PROGRESS);
        try {
            client.query(LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION, null, null, null, null);
            if (book_metadata != null) {
                addBookPosition(book_metadata, genre,isPreview);
                if (importBookMetadata(book, book_metadata)) {
                    return null;
                }
            }
            importBookSpine(book, content);
            importBookContentsTable(book.getBookID(), content.getRootPoint(),null);

            if (book_metadata != null && ContentsEnums.Extension.PDF.toString().equals(book_metadata.get("filetype")) ) {
                final TreeMap<Double, Pair<String, String>> tocdata = reader.getTocData();
                if (tocdata != null) {
                    importTocTable(book.getBookID(), tocdata, genre);
                }
            }
            client.query(LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION, null, null, null, null);
        } finally {
            client.query(LibraryImpl.CONTENT_URI_END_TRANSACTION, null, null, null, null);
            setImportTransactionState(ImportTransactionState.TRANSACTION_INACTIVE);
        }

        book.setBookContent(null);
        long endTime = System.currentTimeMillis();
        if (Log.V_ENABLED)
            Log.v(TAG, "Import time (secs): " + (endTime - startTime) / 1000);
        
        book.setOrderId((String) reader.getMetadata().get("orderId"));
        book.setUserId((String) reader.getMetadata().get("userId"));
        book.setDrmType((String) reader.getMetadata().get("drmType"));
        book.setProductId((String) reader.getMetadata().get("productId"));
        
        updatePurchaseDeleteFlag(book.getOrderId(), book.getProductId(), false);
        
        if (CommonViewerManager.isCommonViewerOnlyMode() || path.toLowerCase().contains(".acsm")) {
        	importBookToCommonViewer(book);
		}
        
        return book;
    }

    
    /**
     * Null books are logged and ignored. A book is handed on only when the viewer storage exists,
     * the format is recognized and the file is not sample content.
     */
    public void importBookToCommonViewer(Book book) {
        if (book == null) {
            Log.e("CommonViewer", "Failed to import book to adobe viewer, because the book is null");
            return;
        }

        Log.v("CommonViewer", "importBookToCommonViewer RefCount : " + OnImportFinishedHandler.getImportRef());
        String szPath = book.getPath();
        FormatChecker formatchecker = new FormatChecker();
        if (CommonViewerManager.getInstance().getStillage() != null
                && formatchecker.check(szPath) != FormatChecker.SupportedFormats.UNKNOWN
                && !EPubFormatReader.isSampleContent(szPath)) {
            IImportInfoBuilder iib = ElibraryHelper.createImportInfoBuilder();

            iib.setPath(book.getPath());
            // For ACSM files the path and product id travel in a bundle alongside the import path.
            if (szPath.contains(".acsm")) {
                Bundle acsmBundle = new Bundle();
                acsmBundle.putString("acsm_path", book.getPath());
                acsmBundle.putString("acsm_product_id", book.getProductId());

                iib.setContentInfo(acsmBundle);
            }

            if (book.getDrmType() != null && book.getDrmType().equals(DrmEnums.Type.SAMSUNG)) {
                Log.d("CommonViewer", "SDRM type book. Set sdrm info to be used in common viewer");
                iib.setSdrmCoreInfo(SdrmInfoBuilder.prepareSdrmCoreInfo(getContext(), book));
                iib.setSdrmInfo(SdrmInfoBuilder.prepareSdrmInfo(getContext(), book));
            }

            Log.v("CommonViewer", "acsm is passed to Adobe Viewer. path : " + book.getPath());
            Log.v("CommonViewer", "acsm is passed to Adobe Viewer. acsm id : " + book.getPath());
            CommonViewerManager.getInstance().importAcsmToCommonViewer(iib.build(), book.getProductId());
        }
    }


    @Override
    public String getAcsmTargetFolder(String acsmPath) {
        String target;
        final Book book = loadBookByPath(acsmPath);
        // EXPERTISE and any unlisted genre share the "Books" folder with BOOK.
        if (book.getDetailGenre().equals(ContentsEnums.Genre.BOOK)) {
            target = "Books";
        } else if (book.getDetailGenre().equals(ContentsEnums.Genre.COMIC)) {
            target = "Comics";
        } else if (book.getDetailGenre().equals(ContentsEnums.Genre.MAGAZINE)) {
            target = "Magazine";
        } else if (book.getDetailGenre().equals(ContentsEnums.Genre.NEWS)) {
            target = "News";
        } else if (book.getDetailGenre().equals(ContentsEnums.Genre.EXPERTISE)) {
            target = "Books";
        } else {
            target = "Books";
        }

        Log.v("CommonViewer", "ACSM Contents("+book.getDetailGenre()+") moved folder : " + target);

        return target;
    }


    @Override
    public String updateACSMBookPath(String acsmPath, String realPath) throws RemoteException {
        final Book book = loadBookByPath(acsmPath);
        final long id = book.getBookID();
        String ret = null;
        // Nothing is written unless the stored id is positive and realPath is non-empty. The
        // method then returns null instead of the product id.
        if (0 < id && realPath != null && realPath.length() > 0) {
            final ContentProviderClient client = getClient();
            final ContentValues cv = new ContentValues();
            cv.put("unzipPath", realPath);
            cv.put("location", realPath);
            // File.length() returns 0 when realPath does not exist, so a missing file is stored
            // with size 0.
            cv.put("filesize", Long.valueOf(new File(realPath).length()));
            // Cover paths are derived from realPath. For example, "/x/a.epub" gives
            // "/x/a.epub_bookshelf.cover" and "/x/a.epub.cover".
            cv.put("cover_bookshelf", realPath + "_bookshelf.cover");
            cv.put("cover", realPath + ".cover");

            client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id = " + id, null);
            ret = book.getProductId();
        }
        return ret;
    }


    @Override
    public void importAdobeContentToCommonViewer(DownloadCompleteInfo info, String newPath) {
        Log.v("CommonViewer", "importBookToCommonViewer RefCount : " + OnImportFinishedHandler.getImportRef());
        // This does nothing unless both the viewer storage and info are present. The SDRM core
        // info passed on is built with no fields set.
        if (CommonViewerManager.getInstance().getStillage() != null && info != null) {
            IImportInfoBuilder iib = ElibraryHelper.createImportInfoBuilder();
            ISdrmCoreInfoBuilder sb = ElibraryHelper.createSdrmCoreBuilder();

            iib.setPath(newPath)
                    .setParams(info.getAcsm())
                    .setSdrmCoreInfo(sb.build());

            CommonViewerManager.getInstance().importPublicationToCommonViewer(iib.build());
        }
    }

   
	/**
	 * The return value is the new row id, parsed from the last segment of the URI returned by
	 * insert.
	 */
	public int addBookmark(long bookID, String text, float percent,
			String date, long spineIndex, long pdfPagenumber,
			String pageText) throws RemoteException {
		ContentProviderClient client = getClient();

		ContentValues cv = new ContentValues();
		cv.put("bookId", bookID);
		cv.put("text", text);
		cv.put("percent", percent);
		cv.put("date", date);
		cv.put("spineIndex", spineIndex);
		cv.put("pdf_pagenumber", pdfPagenumber);
		cv.put("pageText", pageText);

		String currentTime = Long.toString(System.currentTimeMillis());
		cv.put("timeStamp", currentTime);
		// When the book is not found, neither messageId nor syncstate is written, and the row
		// relies on the provider's defaults.
		if(getBookById(bookID) != null) {
			Book item = getBookById(bookID);
			
			if(item.getProductId() != null) 
				cv.put("messageId", currentTime);//new timestamp
			String userId = item.getUserId();
			// Books with a non-empty user id start unsynced. Books without one are excluded from
			// sync.
			if (userId != null && userId.length() > 0) {
				cv.put("syncstate",
						INotesInfo.NoteSyncState.NOSYCN.ordinal());
			} else {
				cv.put("syncstate",
						INotesInfo.NoteSyncState.SYNCEXCLUED.ordinal());
			}
		}
		
		return Integer.valueOf(client.insert(LibraryImpl.CONTENT_URI_BOOKMARKS, cv)
				.getLastPathSegment());
	}

	 /**
	  * Same as above, but the caller chooses syncstate regardless of the book's user id.
	  */
	 public int addBookmark(long bookID, String text, float percent, String date, long spineIndex, long pdfPagenumber, String pageText,
             int syncstate) throws RemoteException {
 		ContentProviderClient client = getClient();

 		ContentValues cv = new ContentValues();
 		cv.put("bookId", bookID);
 		cv.put("text", text);
 		cv.put("percent", percent);
 		cv.put("date", date);
 		cv.put("spineIndex", spineIndex);
 		cv.put("pdf_pagenumber", pdfPagenumber);
 		cv.put("pageText", pageText);
 		cv.put("syncstate",syncstate);
 		String currentTime = Long.toString(System.currentTimeMillis());
 		cv.put("timeStamp", currentTime);
 		if(getBookById(bookID) != null) {
			Book item = getBookById(bookID);       		
        	if(item.getProductId() != null) 
        		cv.put("messageId", currentTime);//new timestamp
 		}
 		return Integer.valueOf(client.insert(LibraryImpl.CONTENT_URI_BOOKMARKS, cv)
 				.getLastPathSegment());
 	}

	 
	 /**
	  * To insert Bookmarks with old timestamp and messageid.
	  */
	 public int addBookmark(long bookID, String text, float percent, String date, long spineIndex, long pdfPagenumber,
	             String pageText, int syncstate, long timeStamp, long messageId) throws RemoteException {
		 ContentProviderClient client = getClient();
		 ContentValues cv = new ContentValues();
		 cv.put("bookId", bookID);
		 cv.put("text", text);
		 cv.put("percent", percent);
		 cv.put("date", date);
		 cv.put("spineIndex", spineIndex);
		 cv.put("pdf_pagenumber", pdfPagenumber);
		 cv.put("pageText", pageText);
		 cv.put("syncstate",syncstate);
		 // Timestamp and messageId are stored exactly as given, so restored bookmarks keep their
		 // original identity.
		 cv.put("timeStamp", timeStamp);
		 cv.put("messageId",messageId );
		 return Integer.valueOf(client.insert(LibraryImpl.CONTENT_URI_BOOKMARKS, cv)
 				.getLastPathSegment());
	 }


	 
	public void deleteBookmarks(List<Integer> deleteList)
			throws RemoteException {
		final ContentProviderClient client = getClient();

		// Each id is deleted through its own row URI, one provider call per id. An empty list
		// makes no calls.
		for (Integer i : deleteList) {
		    final Uri deleteUri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_BOOKMARKS.toString())
			    .append('/').append(i).toString());

		    final int count = client.delete(deleteUri, "", null);
		    if (Log.V_ENABLED)
			Log.v(TAG, "Library.deleteBookmarks() "
				+ new StringBuffer(" count: ").append(count).toString());

		}
	}


	public boolean setCheckPopup(long bookId, String strCheckAvgs) {
		// Non-positive ids return false without touching the database. Any positive id returns
		// true, even when the update throws, because the RemoteException is swallowed.
		if (0 >= bookId)
			return false;

		ContentProviderClient client = getClient();
		ContentValues addParams = new ContentValues();
		addParams.put("checkPopup", strCheckAvgs);

		try {
			client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, "_id= "
				+ bookId, null);
		} catch (RemoteException e) {
		}

		return true;
	}


	public void setBookPageTurnDirection(final long bookId, final int direction) {

		final ContentProviderClient client = getClient();
		try {
			final ContentValues cv = new ContentValues();
			cv.put("direction", direction);
			// No id check is made here. A non-positive id matches no rows in the _id selection.
			client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id=" + bookId, null);
		} catch (RemoteException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}


	public static boolean checkSDcard(Context cnt, boolean isWithToast) {


		// This depends on the static library instance having been assigned before the call.
		return library.checkSDcardState(cnt, isWithToast);
	}


	
	/**
	 * save the last page
	 * 
	 * @return boolean
	 */
	public boolean saveGoToPage(Book book, int totalPage, final int currentPage) {
		// Update the current page and page count in the database

		long bookId = book.getBookID();
		final ContentProviderClient client = getClient();
		final ContentValues cv = new ContentValues();
		cv.put("current_page", currentPage);
		cv.put("page_count", totalPage);

		try {
			client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id = " + bookId, null);
		} catch (RemoteException e) {
			if (Log.V_ENABLED)
				e.printStackTrace();
		}
		// Always returns true. A failed update is only printed when verbose logging is on.
		return true;
	}


    
    public void setImportTransactionListener(ImportListener l){
        importListener = l;
    }

    
    public ImportTransactionState getImportTransactionState() {
        return importState;
    }

    
    private void setImportTransactionState(ImportTransactionState st) {
        this.importState = st;
        // The listener is called on the thread that changes the state, including when the new
        // state equals the old one.
        if ( importListener!=null) {
            importListener.onChangedTransactionState(st);
        }
    }

   

	/**
	 * Check whether productId is in the purchase list
	 * @param productId product to look for
	 * @return boolean
	 */
	public boolean hasListProductId(String productId) {		
		ContentProviderClient client = getClient();
		Cursor u = null;
		try {
			 // Any exception, including a null cursor, yields false, as does an empty result.
			 u = client.query(LibraryImpl.CONTENT_URI_PURCHASE, null,
				"productId = ?",
				new String[] { productId }, null);
			 
			 if (u.getCount() > 0) {
     				return true;
     			}
		} catch (Exception e) {
			if (Log.V_ENABLED)
				e.printStackTrace();
		}
		finally {
			 if (u != null) {
		            u.close();
		        }

		}
		return false;
	}


	public boolean hasListProductIdNotRental(String productId) {		
        ContentProviderClient client = getClient();
        Cursor u = null;
        try {
            u = client.query(LibraryImpl.CONTENT_URI_PURCHASE, null,
                "productId = ? AND orderType = 1",
                new String[] { productId }, null);
            if (u.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            if (Log.V_ENABLED)
                e.printStackTrace();
        }
        finally {
             if (u != null) {
                    u.close();
                }

        }
        return false;
    }


	/**
	 * A row must match both the product id and the order id.
	 */
	public boolean hasListProductOrderId(String productId, String OrderId) {		
        ContentProviderClient client = getClient();
        Cursor u = null;
        try {
             u = client.query(LibraryImpl.CONTENT_URI_PURCHASE, null,
                "productId = ? AND orderId = ?",
                new String[] { productId, OrderId }, null);
             if (u.getCount() > 0) {
                    return true;
                }
        } catch (Exception e) {
            if (Log.V_ENABLED)
                e.printStackTrace();
        }
        finally {
             if (u != null) {
                    u.close();
                }

        }
        return false;
    }


	public Book loadAnySamsungBookFromDb() {
		int _idIndex;
		Book book = null;
		ContentProviderClient client = getClient();
		Cursor c = null;
		try {
			// The DRM type is inlined as a quoted literal in the selection rather than passed as
			// an argument.
			c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "drmType"
					+ " = '" + DrmEnums.Type.SAMSUNG.toString() + "'", null, null);
		} catch (Exception e) {
			Log.i(TAG, "Exception happens while NEWS DB loading");
			if (Log.V_ENABLED)
				e.printStackTrace();
		}
		// A failed query leaves c null and the method returns null. Only the first matching row is
		// loaded, so with several matches which one is returned depends on the provider's row
		// order.
		if (c != null) {
			_idIndex = c.getColumnIndex("_id");
			if (c.moveToFirst()) {
				book = getBookById(c.getInt(_idIndex));
			} else {
				Log.i(TAG, "No Information in the NEWS db table");
			}
			c.close();
		}
		return book;
	}

	
	public List<Book> loadGenreBooksFromDb(ContentsEnums.Genre genre) {
		List<Book> genreBooks = new ArrayList<Book>();
		ContentProviderClient provider = getClient();
		String selection = null;
		Cursor cursor = null;

		// Only books of this genre whose DRM type is SAMSUNG are matched. Both values are embedded
		// as quoted literals.
		selection = new StringBuilder()
		.append(" detailGenre = '")
		.append(genre.toString()).append("'")
		.append(" AND drmType = '" + DrmEnums.Type.SAMSUNG.toString() + "'")
		.toString();

		try {
			cursor = provider.query(LibraryImpl.CONTENT_URI_BOOKS, null,
					selection, null, null);
		} catch (Exception e) {
			Log.i(TAG, "loadGenreBooksFromDb Exception");
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}

		if (cursor != null) {
			try {
				genreBooks = getBooksFromCursor(cursor);
			} finally {
				cursor.close();
			}
		}

		return genreBooks;
	}


	/**
	 * The caller owns the returned cursor and must close it. The "c._id is not null" test turns
	 * the LEFT JOIN into a match of books that have bookmarks only. Only syncstate 0 or 1 rows are
	 * returned. playOrder is NULL when no spine row matches.
	 */
	public Cursor getSaveBookmarkList(String userId) {
		SQLiteDatabase database = LibraryImpl.getStorage();

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT s.playOrder, b.productId, b.version, c.* FROM books as b ");
		sb.append("LEFT JOIN bookmarks as c ON b._id = c.bookId ");
		sb.append("LEFT OUTER JOIN spine s ON c.spineIndex=s._id ");
		sb.append("WHERE b.userId = ? AND c._id is not null AND (c.syncstate=1 OR c.syncstate=0)");
		
		// String.valueOf on a null userId yields the text "null", so a null argument matches only
		// that literal value, never SQL NULL.
		return database.rawQuery(sb.toString(), new String[] { String.valueOf(userId) });
	}


	/**
	 * The caller owns the returned cursor. The "b.userId = ?" test drops highlights without a
	 * matching book, despite the outer join. Highlights are excluded only when both nodes are
	 * null; one missing node still passes.
	 */
	public Cursor getSaveHighlightMemoList(String userId) {
		SQLiteDatabase database = LibraryImpl.getStorage();

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT s.playOrder, b.productId, b.version, h.* FROM highlights h ");
		sb.append("LEFT OUTER JOIN books b ON h.bookId=b._id ");
		sb.append("LEFT OUTER JOIN spine s ON h.spineIndex=s._id ");
		sb.append("WHERE b.userId = ? AND (h.syncstate=1 OR h.syncstate=0) AND NOT (h.startNode is null AND h.endNode is null)");
		
		
		return database.rawQuery(sb.toString(), new String[] { String.valueOf(userId) });
	}


	/**
	 * The caller owns the returned cursor. It is null when the query throws.
	 */
	public Cursor getSaveCurrentpageList(String userId) {
		ContentProviderClient provider = getClient();
		Cursor cursor = null;
		String selection = "userId=?";
		String projections[] = { "title", "productId",
				"readDate", "current_page",
				"page_count", "current_page_land",
				"page_count_land", "version" };

		try {
			cursor = provider.query(LibraryImpl.CONTENT_URI_BOOKS, projections, selection,
					new String[] { String.valueOf(userId) }, null);
		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}

		return cursor;
	}


	/**
	 * Returns the _id of the first spine row for this book and playOrder. It returns -1 when no
	 * row matches or the query fails.
	 */
	public long getSpineIndex(long bookId, int playOrder) {
		ContentProviderClient provider = getClient();
		String selection = "bookId=" + bookId + " AND "
				+ "playOrder=" + playOrder;

		Cursor cursor = null;
		long result = -1;

		try {
			cursor = provider.query(LibraryImpl.CONTENT_URI_SPINE, null, selection, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex("_id");
					result = cursor.getLong(index);
				}
			}

		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}


	/**
	 * Index 0 holds the portrait count and index 1 the landscape count. Both stay -1 when the book
	 * row is missing or the query fails.
	 */
	public int[] getPageCount(long bookId) {
		ContentProviderClient provider = getClient();
		String selection = "_id=" + bookId;
		Cursor cursor = null;
		int[] result = { -1, -1 };
		String projections[] = new String[] { "page_count",
				"page_count_land" };

		try {
			cursor = provider.query(LibraryImpl.CONTENT_URI_BOOKS, projections, selection,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index_portrait = cursor
							.getColumnIndex("page_count");
					int index_landscape = cursor
							.getColumnIndex("page_count_land");
					result[0] = cursor.getInt(index_portrait);
					result[1] = cursor.getInt(index_landscape);
				}
			}

		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	

	/**
	 * Deletes every bookmark whose syncstate is not the SYNCEXCLUED ordinal. Rows with a NULL
	 * syncstate survive, because NOT (NULL = n) is NULL in SQL. Stored values are enum ordinals,
	 * so reordering NoteSyncState changes which rows match.
	 */
	public void deleteBookmarkNotSyncExclud() {
		ContentProviderClient provider = getClient();
		String selection = null;
		
		selection = "syncstate"
				+ "=" + INotesInfo.NoteSyncState.SYNCEXCLUED.ordinal();
		selection = "NOT " + selection;

		try {
			provider.delete(LibraryImpl.CONTENT_URI_BOOKMARKS,
					selection, null);
		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
		
	}

	
	/**
	 * Same rule as the bookmark delete, applied to highlights: only SYNCEXCLUED rows and rows with
	 * a NULL syncstate are kept.
	 */
	public void deleteHighlightNotSyncExclud() {
		ContentProviderClient provider = getClient();
		String selection = null;
		
		selection = "syncstate"
				+ "=" + INotesInfo.NoteSyncState.SYNCEXCLUED.ordinal();
		selection = "NOT " + selection;

		try {
			provider.delete(LibraryImpl.CONTENT_URI_HIGHLIGHTS,
					selection, null);
		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
		
	}

	

	/**
	 * Clears the portrait and landscape page position and page count of every book whose userId is
	 * not NULL. Books with a NULL userId keep their values.
	 */
	public void removeReadPage() {
		ContentProviderClient provider = getClient();
		String where = "userId is null";

		try {
			where = "NOT " + where;
			final ContentValues cv = new ContentValues();
			cv.putNull("current_page");
			cv.putNull("page_count");
			cv.putNull("current_page_land");
			cv.putNull("page_count_land");
			provider.update(LibraryImpl.CONTENT_URI_BOOKS, cv, where, null);
		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * The three context tables are emptied before the book context is flagged not ready. Only a
	 * RemoteException from that final update is caught.
	 */
	public void cleanNavigationData() {
		deleteDbTable(LibraryImpl.CONTENT_URI_CONTEXT_CONTENTS_DATA);
		deleteDbTable(LibraryImpl.CONTENT_URI_CONTEXT_HIGHLIGHTS_DATA);
		deleteDbTable(LibraryImpl.CONTENT_URI_CONTEXT_SPINE_DATA);
		ContentValues cv = new ContentValues();
		cv.put("ready", false);
		ContentProviderClient client = getClient();
		try {
			client.update(LibraryImpl.CONTENT_URI_BOOK_CONTEXT, cv, null, null);
		} catch (RemoteException e) {
			Log.e(TAG, "Cannot update book context");
		}

	}

	
	/**
	 * The loop overwrites the result on each row, so only the last match is returned. With the
	 * "_id" sort order, that is the row with the highest _id. It returns null when nothing matches
	 * or the provider call fails.
	 */
	public BookmarkListElement searchBookmarkForMessageId(long id) {
		ContentProviderClient client = getClient();
		BookmarkListElement bookmarkListElement = null;
		Cursor cursor = null;
		try {
			String selection = "messageId=" + id
					+ " AND NOT " + "syncstate" + "="
					+ INotesInfo.NoteSyncState.SYNCEXCLUED.ordinal();

			cursor = client.query(LibraryImpl.CONTENT_URI_BOOKMARKS, null, selection,
					null, "_id");

			final int recordIdIndex = cursor.getColumnIndex("_id");
			final int bookIdIndex = cursor.getColumnIndex("bookId");
			final int textIndex = cursor.getColumnIndex("text");
			final int percentIndex = cursor.getColumnIndex("percent");
			final int dateIndex = cursor.getColumnIndex("date");
			final int spineIndex = cursor.getColumnIndex("spineIndex");
			final int pdfPagenumberIndex = cursor.getColumnIndex("pdf_pagenumber");
			final int pageTextIndex = cursor.getColumnIndex("pageText");
			final int syncstateIndex = cursor.getColumnIndex("syncstate");
			final int timestampIndex = cursor.getColumnIndex("timeStamp");
			final int messageIdIndex = cursor.getColumnIndex("messageId");


			if (cursor.moveToFirst()) {
				do {
					final int recordId = cursor.getInt(recordIdIndex);
					final Long bookId = cursor.getLong(bookIdIndex);
					final String text = cursor.getString(textIndex);
					final float percent = cursor.getFloat(percentIndex);
					final String date = cursor.getString(dateIndex);
					final long spine = cursor.getLong(spineIndex);
					final long pdfPagenumber = cursor.getLong(pdfPagenumberIndex);
					final String pageText = cursor.getString(pageTextIndex);
					final int syncstate = cursor.getInt(syncstateIndex);
					final long timestamp = cursor.getLong(timestampIndex);
					final long messageId = cursor.getLong(messageIdIndex);

					if(Log.V_ENABLED) {
						Log.v(
								TAG,
								"Library.getBookmarks() "
										+ new StringBuffer(text).append(' ')
										.append(percent).append(' ')
										.append(date).append(' ')
										.append(spine).toString());
					}

					// The stored syncstate must be a valid NoteSyncState ordinal. An out-of-range
					// value throws ArrayIndexOutOfBoundsException, and the catch below does not
					// handle that.
					bookmarkListElement = new BookmarkListElement(
							recordId, bookId, text, percent, date,
							spine, pdfPagenumber, false, pageText, INotesInfo.NoteSyncState.values()[syncstate], timestamp, messageId);
				} while (cursor.moveToNext());
			}
		} catch (RemoteException e) {
			Log.e(TAG, "Error while getting highlights: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookmarkListElement;
	}


	/**
	 * Returns the last row that has text, both nodes and a color. No sort order is given, so which
	 * row counts as last depends on the provider. It returns null when no row qualifies. On
	 * RemoteException it returns an empty element rather than null.
	 */
	public HighlightListElement searchHighlightForMessageId(long id) {
		ContentProviderClient client = getClient();
		HighlightListElement highlightListElement = null;
		Cursor cursor = null;
		try {
			String selection = "messageId=" + id
					+ " AND NOT " + "syncstate" + "="
					+ INotesInfo.NoteSyncState.SYNCEXCLUED.ordinal();

			cursor = client.query(LibraryImpl.CONTENT_URI_HIGHLIGHTS, null, selection,
					null, null);

			final int recordIdIndex = cursor.getColumnIndex("_id");
			final int bookIdIndex = cursor.getColumnIndex("bookId");
			final int creationTimeIdIndex = cursor.getColumnIndex("create_time");
			final int textIndex = cursor.getColumnIndex("text");
			final int titleIndex = cursor.getColumnIndex("title");
			final int startNodeIndex = cursor.getColumnIndex("startNode");
			final int endNodeIndex = cursor.getColumnIndex("endNode");
			final int colorIndex = cursor.getColumnIndex("color");
			final int isCommentIndex = cursor.getColumnIndex("isComment");
			final int commentIndex = cursor.getColumnIndex("comment");
			final int dateIndex = cursor.getColumnIndex("date");
			final int spineIndex = cursor.getColumnIndex("spineIndex");
			final int pdfPercherIndex = cursor.getColumnIndex("pdf_percent");
			final int recordFilePathIndex = cursor.getColumnIndex("recordfilePath");
			final int recordingTimeIndex = cursor.getColumnIndex("recordingTime");
			final int syncstateIndex = cursor.getColumnIndex("syncstate");
			final int timestampIndex = cursor.getColumnIndex("timeStamp");
			final int messageIdIndex = cursor.getColumnIndex("messageId");

			if (cursor.moveToFirst()) {
				do {
					final int highlightId = cursor.getInt(recordIdIndex);
					final long bookId = cursor.getLong(bookIdIndex);
					final long creationTime = cursor.getLong(creationTimeIdIndex);
					final String text = cursor.getString(textIndex);
					final String title = cursor.getString(titleIndex);
					final String startNode = cursor.getString(startNodeIndex);
					final String endNode = cursor.getString(endNodeIndex);
					final String color = cursor.getString(colorIndex);
					final int isComment = cursor.getInt(isCommentIndex);
					final String comment  = cursor.getString(commentIndex);
					final String date = cursor.getString(dateIndex);
					final long spine  = cursor.getLong(spineIndex);
					final int pdfPercent = cursor.getInt(pdfPercherIndex);
					final String recordFilePath = cursor.getString(recordFilePathIndex);
					final int recordingTime = cursor.getInt(recordingTimeIndex);
					final int syncstate = cursor.getInt(syncstateIndex);
					final long timestamp = cursor.getLong(timestampIndex);
					final long messageId = cursor.getLong(messageIdIndex);

					// Rows without text, nodes or color are skipped
					if (text != null) {
						if (startNode != null && endNode != null && color != null) {
							if(Log.V_ENABLED) {
								Log.v(
										TAG,
										"Library.getHighlights() "
												+ new StringBuffer(text).append(' ')
												.append(title).append(' ')
												.append(startNode).append(' ')
												.append(endNode).toString());
							}

							highlightListElement = new HighlightListElement(
									highlightId, Long.valueOf(bookId), creationTime,
									text, startNode, endNode, color,
									isComment, comment, date, false, spine, pdfPercent, INotesInfo.NoteSyncState.values()[syncstate], timestamp, messageId );

							highlightListElement.setRecordFilePath(recordFilePath);
							highlightListElement.setRecordingTime(recordingTime);
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (RemoteException e) {
			Log.e(TAG, "Error while getting highlights: " + e);
			// Callers get a non-null element here, so null only means no highlight qualified.
			highlightListElement = new HighlightListElement();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return highlightListElement;
	}



	/**
	 * A null cv is a no-op. Every bookmark row with this messageId is updated, not just one.
	 */
	public void updateBookmarkForMessageId(long messageId, ContentValues cv) throws RemoteException {
		if(cv != null ){
			ContentProviderClient client = getClient();

			final String where = "messageId=" + messageId;
			client.update(LibraryImpl.CONTENT_URI_BOOKMARKS, cv, where, null);
		}
	}


	/**
	 * A null cv is a no-op. Every highlight row with this messageId is updated.
	 */
	public void updateHighlightForMessageId(long messageId, ContentValues cv) throws RemoteException {
		if(cv != null ){
			ContentProviderClient client = getClient();

			final String where = "messageId=" + messageId;
			client.update(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv, where, null);
		}
	}


	/**
	 * Removes rows in the DELETE state from bookmarks, then highlights. If the first delete
	 * throws, highlights are left untouched.
	 */
	public void removeSyncDeleteItem() throws RemoteException{
		ContentProviderClient client = getClient();
		String where = "syncstate=" + INotesInfo.NoteSyncState.DELETE.ordinal();
		client.delete(LibraryImpl.CONTENT_URI_BOOKMARKS, where, null);
		client.delete(LibraryImpl.CONTENT_URI_HIGHLIGHTS, where, null);
	}



	/**
	 * Moves NOSYCN rows to SYNCED in both tables. The two updates are separate calls, so a failure
	 * after the first leaves bookmarks updated and highlights not.
	 */
	public void changeSyncStateSaveItem() throws RemoteException{
		ContentProviderClient client = getClient();
		String where = "syncstate=" + INotesInfo.NoteSyncState.NOSYCN.ordinal();

		ContentValues cv = new ContentValues();
		cv.put("syncstate", INotesInfo.NoteSyncState.SYNCED.ordinal());
		client.update(LibraryImpl.CONTENT_URI_BOOKMARKS, cv, where, null);

		client.update(LibraryImpl.CONTENT_URI_HIGHLIGHTS, cv, where, null);
	}


	abstract public void clearEmptyHighlights() throws RemoteException;

	abstract public List<Scrapbook> getScrapbooks() throws RemoteException;

	abstract public List<BookmarkListElement> searchIMSBookmark(String filter);

	abstract public void deleteIMSBookmarks(List<Integer> messageId) throws RemoteException;

	abstract public void deleteHighlightById(int id) throws RemoteException;

	abstract public int getCurrentPage(Book book);

	abstract public boolean updateTodayReadPage(long bookId, float percent, boolean isAddingPercent);

	abstract public ArrayList<NoteListViewItem> getBookmarkListElement(ArrayList<NoteListViewItem> list);

	abstract public int updateBookPath(Long bookId, String filePath) throws RemoteException;
}
