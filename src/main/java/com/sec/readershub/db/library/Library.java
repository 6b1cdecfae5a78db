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
            // The same fixed file is read back by loadBookHistory. Each save replaces its previous
            // contents.
            fos = new FileOutputStream("/data/data/com.sec.readershub/history.hstr");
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
            fis = new FileInputStream("/data/data/com.sec.readershub/history.hstr");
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
                    "location",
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
    @Override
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
        // null and is still passed on.
        String where = " adobeContentId not null";
        try {
            c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, where, null, null);
        } catch (Exception e) {
            Log.i(TAG, "loadAdobeContentList Exception");
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        return getBooksFromCursor(c);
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

}
