package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.epub.view.ebook.reader.StoreElement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

@SuppressLint("SdCardPath")
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager {
    private static final String TAG = Library.class.getSimpleName();
    /** Collection of unique books. */
    private Set<Book> uniqueBooks;
    /** Collection of books found by searching. */
    private Set<Book> searchBooks;
    /** Default category object cache. */
    private static Category defaultCategory = null;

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
}
