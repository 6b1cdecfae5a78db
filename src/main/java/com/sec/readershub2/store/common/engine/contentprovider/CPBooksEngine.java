/*
 * Builds a map from product id to Books entries by querying two tables of the library content
 * provider: a books table filtered to the current user, then a news table that is not filtered by
 * user. getData creates the map and passes it first to getBooksData and then to getNewsData, so a
 * news row whose product id matches a book entry replaces it. Raw store codes and genre labels
 * read from the rows are translated into the store-name constants and two-digit content codes
 * declared below. If a query throws, that method logs and returns, and the map keeps whatever was
 * added before.
 */
package com.sec.readershub2.store.common.engine.contentprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * CPBooksEngine Class
 * Reads book and newspaper entries from the library Content Provider, keyed by product id.
 */
public class CPBooksEngine implements ICPManager {

    /**
     * Inner Model Class
     */
    public static class Books {
        /**
         * Store-name constant chosen from the row's store code; null when the code is missing or
         * not one of the known values.
         */
        public String spName;
        public String productId;
        /**
         * Two-digit content code: book rows derive it from detailGenre, and news rows always get
         * the newspaper code.
         */
        public String contentType;
        /**
         * Only the last path segment of the stored location, e.g. a location ending in
         * "/lib/abc.epub" gives "abc.epub"; stays null when the column is null.
         */
        public String fileName;
    }
    /**
     * Codes compared against the books table's "store" column; each maps to one of the store-name
     * constants below.
     */
    private final String SAMSUNG_CODE = "03";
    private final String KYOBO_CODE = "01";
    private final String TEXTORE_CODE = "02";

    private final String SAMSUNG_STORE = "Samsung";
    private final String KYOBO_STORE = "Kyobo";
    private final String TEXTORE_STORE = "Textore";

    /**
     * Values compared against the news table's "zipType" column; each maps to a store-name
     * constant.
     */
    private final String SAMSUNG_NEWS_PAPER = "JOONGANG";
    private final String TEXTORE_NEWS_PAPER = "CHOSUN";

    /**
     * Labels compared against the books table's "detailGenre" column.
     */
    private final String CONTENT_TYPE_BOOKS = "BOOK";
    private final String CONTENT_TYPE_COMIC = "COMIC";
    private final String CONTENT_TYPE_MAGAZINE = "MAGAZINE";
    private final String CONTENT_TYPE_NEWS = "NEWS";
    private final String CONTENT_TYPE_EXPERTISE = "EXPERTISE";

    /**
     * Values written into Books.contentType; the "00" code is used only when a book row's genre is
     * null.
     */
    private final String CONTENT_CODE_NONE = "00";
    private final String CONTENT_CODE_EBOOK = "01";
    private final String CONTENT_CODE_COMIC = "02";
    private final String CONTENT_CODE_MAGAZINE = "03";
    private final String CONTENT_CODE_NEWSPAPER = "04";
    private final String CONTENT_CODE_REFERENCE = "05";

    /**
     * Both tables live under the same provider authority; each is queried with no projection or
     * selection, so every row and column is returned.
     */
    private final String CP_BOOKS_ADDRESS = "content://com.sec.readershub.android.ebook.library/books";
    private final String CP_NEWS_ADDRESS = "content://com.sec.readershub.android.ebook.library/NEWS";

    /**
     * Obtained once from the context at construction and reused by every query.
     */
    private ContentResolver contentResolver = null;

    /**
     * Constructor
     */
    public CPBooksEngine(Context c) {
        contentResolver = c.getContentResolver();
    }

    /**
     * Returns a new map that is never null; it is empty when both tables yield nothing. The
     * books-then-news order decides which entry wins on a duplicate product id.
     */
    public Map<String, Books> getData() {
        Map<String, Books> data = new HashMap<String, Books>();

        getBooksData(data);
        getNewsData(data);

        return data;
    }

    /**
     * To read the current user's book list information from the Content Provider
     */
    private void getBooksData(Map<String, Books> data) {

        if (null == data) {
            return;
        }

        Uri uri = Uri.parse(CP_BOOKS_ADDRESS);
        Cursor cursor = null;

        try {
            // Rows come back in ascending editOrder for all users, so filtering by user happens in
            // the loop below. An exception here leaves the map untouched.
            cursor = contentResolver.query(uri, null, null, null, "editOrder ASC");
        } catch (Exception e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            Log.e(LOG_TAG, "Contents resolver query cause exception!");
            return;
        }

        RHBaseDataContainer storeDataContainer = RHBaseDataContainer.getInstance();

        // The current user comes from the shared RHBaseDataContainer singleton; when it has no
        // user info, no book rows are added at all.
        UserInfo userInfo = storeDataContainer.getUserInfo();
        String userId1 = null;
        if (userInfo != null) {
            userId1 = userInfo.userId;
            if (cursor != null) {
                // Column indexes are resolved once, before iterating, and reused for every row.
                int userId = cursor.getColumnIndex("userId");
                int productId = cursor.getColumnIndex("productId");
                int spName = cursor.getColumnIndex("store");
                int contentType = cursor.getColumnIndex("detailGenre");
                int fileName = cursor.getColumnIndex("location");

                if (cursor.moveToFirst()) {
                    do {
                        String rowUserId = cursor.getString(userId);
                        // A row is kept only when its userId equals the current user's id; rows
                        // with a null userId are skipped.
                        if (rowUserId != null && rowUserId.equals(userId1)) {
                            Books tmp = new Books();

                            // Store-code mapping: a null or unrecognised code leaves spName null.
                            String spShortName = cursor.getString(spName);
                            if (spShortName == null) {
                                tmp.spName = null;
                            }
                            else if (spShortName.equals(SAMSUNG_CODE)) {
                                tmp.spName = SAMSUNG_STORE;
                            }
                            else if (spShortName.equals(KYOBO_CODE)) {
                                tmp.spName = KYOBO_STORE;
                            }
                            else if (spShortName.equals(TEXTORE_CODE)) {
                                tmp.spName = TEXTORE_STORE;
                            }
                            else {
                                tmp.spName = null;
                            }

                            tmp.productId = cursor.getString(productId);

                            // Genre mapping, e.g. "MAGAZINE" becomes "03" and "EXPERTISE" becomes
                            // "05"; a null genre gives "00", while an unrecognised label gives
                            // null.
                            String type = cursor.getString(contentType);
                            if (type == null) {
                                tmp.contentType = CONTENT_CODE_NONE;
                            }
                            else if (type.equals(CONTENT_TYPE_BOOKS)) {
                                tmp.contentType = CONTENT_CODE_EBOOK;
                            }
                            else if (type.equals(CONTENT_TYPE_COMIC)) {
                                tmp.contentType = CONTENT_CODE_COMIC;
                            }
                            else if (type.equals(CONTENT_TYPE_MAGAZINE)) {
                                tmp.contentType = CONTENT_CODE_MAGAZINE;
                            }
                            else if (type.equals(CONTENT_TYPE_NEWS)) {
                                tmp.contentType = CONTENT_CODE_NEWSPAPER;
                            }
                            else if (type.equals(CONTENT_TYPE_EXPERTISE)) {
                                tmp.contentType = CONTENT_CODE_REFERENCE;
                            }
                            else {
                                tmp.contentType = null;
                            }

                            // Only the file name is kept, not the full location stored in the
                            // provider.
                            String productFileName = cursor.getString(fileName);
                            if (productFileName != null) {
                                tmp.fileName = Uri.parse(productFileName).getLastPathSegment();
                            }

                            // Keyed by product id, so a later row with the same id replaces an
                            // earlier one; with ascending editOrder, the row with the highest
                            // editOrder wins. A null product id is stored under the HashMap's null
                            // key.
                            data.put(tmp.productId, tmp);
                        }
                    } while (cursor.moveToNext());
                }
                else {
                    Log.w(LOG_TAG, "No Information in the BOOKS db table");
                }
                cursor.close();
            }
            else {
                Log.e(LOG_TAG, "No Information in the BOOKS db table");
            }
        }

        // Reached on every path after a successful query; this is where the cursor gets closed
        // when no user info was available.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Adds every news row regardless of user. The product id is not a column here: it is derived
     * from the zip file name, and rows where that fails are skipped.
     */
    private void getNewsData(Map<String, Books> data) {

        if (null == data) {
            return;
        }

        Uri uri = Uri.parse(CP_NEWS_ADDRESS);
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(uri, null, null, null, "editOrder ASC");
        } catch (Exception e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            Log.e(LOG_TAG, "Contents resolver query cause exception!");
            return;
        }

        if (cursor != null) {
            // "zipType" holds the newspaper label used to pick a store, and "zipPath" holds the
            // archive's path.
            int spName = cursor.getColumnIndex("zipType");
            int fileName = cursor.getColumnIndex("zipPath");

            if (cursor.moveToFirst()) {
                do {
                    Books tmp = new Books();

                    String file = cursor.getString(fileName);
                    if (file != null) {
                        tmp.fileName = Uri.parse(file).getLastPathSegment();
                        if (tmp.fileName != null) {
                            // DownloadUtil.getProductIdFromFile turns the file name into the
                            // product id that becomes the map key.
                            tmp.productId = DownloadUtil.getProductIdFromFile(tmp.fileName);
                        }
                    }

                    // Without a product id the row has no key, so it is logged and dropped rather
                    // than added.
                    if (tmp.productId != null) {
                        tmp.contentType = CONTENT_CODE_NEWSPAPER;

                        // Newspaper-label mapping: only the two known labels produce a store name;
                        // anything else, including null, leaves spName null.
                        String spShortName = cursor.getString(spName);
                        if (spShortName == null) {
                            tmp.spName = null;
                        }
                        else if (spShortName.equals(SAMSUNG_NEWS_PAPER)) {
                            tmp.spName = SAMSUNG_STORE;
                        }
                        else if (spShortName.equals(TEXTORE_NEWS_PAPER)) {
                            tmp.spName = TEXTORE_STORE;
                        }
                        else {
                            tmp.spName = null;
                        }

                        // Runs after getBooksData, so this entry replaces any book entry with the
                        // same product id.
                        data.put(tmp.productId, tmp);
                    }
                    else {
                        Log.w(LOG_TAG, "product id is null");
                    }
                } while (cursor.moveToNext());

            }
            else {
                Log.w(LOG_TAG, "No Information in the NEWS db table");
            }
            cursor.close();
        }
        else {
            Log.e(LOG_TAG, "No Information in the NEWS db table");
        }

    }
}
