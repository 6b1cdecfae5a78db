/*
 * Serves the reading app's library as a ContentProvider over one SQLite database. Each content URI
 * under AUTHORITY is mapped to the table named by its first path segment. getTableName resolves
 * that segment against PROVIDER_ENTITIES, and query, insert, update and delete then act on the
 * static storage connection that onCreate opens through DatabaseHelper. A URI of the form
 * table/number narrows a call to that _id. Three query-only URIs begin, approve and end a
 * transaction on the same shared connection, so callers must issue them in that order.
 * DatabaseHelper builds the schema, rebuilds it wholesale below LAST_TRIGGER_DB_VERSION and
 * applies per-version steps above it.
 */
package com.sec.readershub.db.library;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every instance of this provider reads and writes the one static storage field, so the connection
 * assigned by the most recent onCreate serves all URI calls and all getStorage callers alike.
 */
public class LibraryImpl extends ContentProvider {
    public static final String TAG = "LibraryImpl";
    private static final boolean DEBUG = false;

    /**
     * DatabaseHelper.onCreate inserts this value as the name of the single category row with
     * defaultCategory true, and that row's id becomes the default categoryId of every book.
     */
    public static final String DEFAULT_CATEGORY = "59728b4082a1778c788e4b4a405a1bd13912fff5";

    /**
     * getTableName accepts only URIs whose authority equals this one; a URI under any other
     * authority resolves to no table, and every operation on it becomes a no-op.
     */
    public static final String AUTHORITY = "com.sec.readershub.android.ebook.library";

    /**
     * Has no path segment, so getTableName skips it while scanning and uses it only as the source
     * of the expected authority; getType can still return its key for an exact match.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri CONTENT_URI_CATEGORIES = Uri.parse("content://"
            + AUTHORITY + "/categories");
    public static final Uri CONTENT_URI_BOOKS = Uri.parse("content://"
            + AUTHORITY + "/books");
    public static final Uri CONTENT_URI_CONTENTS = Uri.parse("content://"
            + AUTHORITY + "/contents");
    public static final Uri CONTENT_URI_SPINE = Uri.parse("content://"
            + AUTHORITY + "/spine");
    public static final Uri CONTENT_URI_BOOK_CONTEXT = Uri.parse("content://"
            + AUTHORITY + "/book_context");
    public static final Uri CONTENT_URI_CONTEXT_SPINE_DATA = Uri
            .parse("content://" + AUTHORITY + "/context_spine_data");
    public static final Uri CONTENT_URI_CONTEXT_CONTENTS_DATA = Uri
            .parse("content://" + AUTHORITY + "/context_contents_data");
    public static final Uri CONTENT_URI_BOOKMARKS = Uri.parse("content://"
            + AUTHORITY + "/bookmarks");
    public static final Uri CONTENT_URI_STORES = Uri.parse("content://"
            + AUTHORITY + "/stores");
    public static final Uri CONTENT_URI_HIGHLIGHTS = Uri.parse("content://"
            + AUTHORITY + "/highlights");
    public static final Uri CONTENT_URI_RECTS = Uri.parse("content://"
            + AUTHORITY + "/rects");
    public static final Uri CONTENT_URI_CONTEXT_HIGHLIGHTS_DATA = Uri
            .parse("content://" + AUTHORITY + "/context_highlights_data");
    public static final Uri CONTENT_URI_SCRAPBOOKS = Uri.parse("content://"
            + AUTHORITY + "/scrapbooks");
    public static final Uri CONTENT_URI_SCRAPBOOKS_PAGES = Uri
            .parse("content://" + AUTHORITY + "/scrapbooks_pages");
    public static final Uri CONTENT_URI_HANDWRITING_ITEMS = Uri
            .parse("content://" + AUTHORITY + "/handwriting_items");
    public static final Uri CONTENT_URI_HANDWRITING_OBJECTS = Uri
            .parse("content://" + AUTHORITY + "/handwriting_objects");

    /**
     * Not registered in PROVIDER_ENTITIES; query recognises it by exact equality and calls
     * beginTransaction on the shared connection instead of reading a table, returning a null
     * cursor.
     */
    public static final Uri CONTENT_URI_BEGIN_TRANSACTION = Uri
            .parse("content://" + AUTHORITY + "/begin_transaction");
    /**
     * Marks the open transaction successful; if the end URI is queried without this step first,
     * the work done since the begin URI is rolled back.
     */
    public static final Uri CONTENT_URI_APPROVE_TRANSACTION = Uri
            .parse("content://" + AUTHORITY + "/approve_transaction");
    /**
     * Closes the transaction opened by the begin URI, committing only when the approve URI was
     * queried in between.
     */
    public static final Uri CONTENT_URI_END_TRANSACTION = Uri
            .parse("content://" + AUTHORITY + "/end_transaction");

    /**
     * These paths are upper case to match the upper-case table names created in
     * DatabaseHelper.onCreate, because getTableName compares segments with equals and does not
     * fold case.
     */
    public static final Uri CONTENT_URI_SCRAPFOLDER = Uri.parse("content://"
            + AUTHORITY + "/SCRAPFOLDER");
    public static final Uri CONTENT_URI_SCRAP = Uri.parse("content://"
            + AUTHORITY + "/SCRAP");
    public static final Uri CONTENT_URI_SUBSCRIPTION = Uri
            .parse("content://" + AUTHORITY + "/SUBSCRIPTION");
    public static final Uri CONTENT_URI_NEWS = Uri.parse("content://"
            + AUTHORITY + "/NEWS");
    public static final Uri CONTENT_URI_ARTICLE = Uri.parse("content://"
            + AUTHORITY + "/ARTICLE");
    public static final Uri CONTENT_URI_NEWS_HEADLINE = Uri
            .parse("content://" + AUTHORITY + "/NEWS_HEADLINE");
    public static final Uri CONTENT_URI_PLANNER = Uri.parse("content://"
            + AUTHORITY + "/PLANNER");
    public static final Uri CONTENT_URI_PLANNER_DAILY = Uri.parse("content://"
            + AUTHORITY + "/PLANNER_DAILY");
    public static final Uri CONTENT_URI_TOC = Uri.parse("content://"
            + AUTHORITY + "/TOC");
    public static final Uri CONTENT_URI_CAPTURE_DATA = Uri.parse("content://"
            + AUTHORITY + "/CAPTURE_DATA");
    public static final Uri CONTENT_URI_NEWSPAPER_LIST = Uri.parse("content://"
            + AUTHORITY + "/NEWSPAPER_LIST");
    public static final Uri CONTENT_URI_BLACKLIST = Uri.parse("content://"
            + AUTHORITY + "/BLACKLIST");
    public static final Uri CONTENT_URI_BADGE = Uri.parse("content://"
            + AUTHORITY + "/BADGE");
    /**
     * The path NEWSJOIN has no table of its own in onCreate; query rewrites this exact URI to
     * CONTENT_URI_NEWS before the table lookup, so reads through it return rows of NEWS.
     */
    public static final Uri CONTENT_URI_NEWS_OUTERJOIN = Uri.parse("content://"
            + AUTHORITY + "/NEWSJOIN");

    /**
     * These use authorities other than AUTHORITY and are not in PROVIDER_ENTITIES, so getTableName
     * never resolves them and this provider does not serve them; they are only published as
     * constants.
     */
    public static final Uri CONTENT_URI_SMEMO = Uri
            .parse("content://com.sec.android.widgetapp.q1_penmemo");
    public static final Uri CONTENT_URI_SMEMO_PEN = Uri
            .parse("content://com.sec.android.widgetapp.q1_penmemo/PenMemo");
    public static final Uri CONTENT_URI_SMEMO_EXTDATA = Uri
            .parse("content://com.sec.android.widgetapp.q1_penmemo/ExtData");

    public static final Uri CONTENT_URI_SMEMO_TAGLINK = Uri
            .parse("content://com.sec.android.widgetapp.q1_penmemo/TagLink");
    public static final Uri CONTENT_URI_SMEMO_WIDGETDATE = Uri
            .parse("content://com.sec.android.widgetapp.q1_penmemo/WidgetData");

    /**
     * Another authority outside this provider; like the constants above, no method of this class
     * resolves it.
     */
    public static final Uri CONTENT_URI_IMS_BOOKMARK = Uri
            .parse("content://com.mstory.provider.Provider/bookmark");

    /**
     * Reaches the FOLDER_ITEMS table, which both onCreate and upgrade step 80 create with IF NOT
     * EXISTS.
     */
    public static final Uri CONTENT_URI_FOLDER_ITEMS = Uri.parse("content://"
            + AUTHORITY + "/FOLDER_ITEMS");

    /**
     * Reaches the PURCHASE table, which onCreate creates and upgrade step 82 drops and recreates.
     */
    public static final Uri CONTENT_URI_PURCHASE = Uri.parse("content://"
            + AUTHORITY + "/PURCHASE");

    /**
     * Registry of every URI this provider serves, keyed by the constant's own name. getTableName
     * scans its values for a matching first path segment, and getType returns the key of an exact
     * match. A new table must be added both here and in DatabaseHelper.onCreate; otherwise its
     * URIs resolve to null and every operation on them returns null or 0.
     */
    private static final Map<String, Uri> PROVIDER_ENTITIES = new HashMap<String, Uri>() {
        {
            put("CONTENT_URI", CONTENT_URI);
            put("CONTENT_URI_CATEGORIES", CONTENT_URI_CATEGORIES);
            put("CONTENT_URI_BOOKS", CONTENT_URI_BOOKS);
            put("CONTENT_URI_CONTENTS", CONTENT_URI_CONTENTS);
            put("CONTENT_URI_SPINE", CONTENT_URI_SPINE);
            put("CONTENT_URI_BOOKMARKS", CONTENT_URI_BOOKMARKS);
            put("CONTENT_URI_STORES", CONTENT_URI_STORES);
            put("CONTENT_URI_HIGHLIGHTS", CONTENT_URI_HIGHLIGHTS);
            put("CONTENT_URI_RECTS", CONTENT_URI_RECTS);
            put("CONTENT_URI_BOOK_CONTEXT", CONTENT_URI_BOOK_CONTEXT);
            put("CONTENT_URI_CONTEXT_SPINE_DATA",
                    CONTENT_URI_CONTEXT_SPINE_DATA);
            put("CONTENT_URI_CONTEXT_CONTENTS_DATA",
                    CONTENT_URI_CONTEXT_CONTENTS_DATA);
            put("CONTENT_URI_CONTEXT_HIGHLIGHTS_DATA",
                    CONTENT_URI_CONTEXT_HIGHLIGHTS_DATA);
            put("CONTENT_URI_SCRAPBOOKS", CONTENT_URI_SCRAPBOOKS);
            put("CONTENT_URI_SCRAPBOOKS_PAGES", CONTENT_URI_SCRAPBOOKS_PAGES);
            put("CONTENT_URI_HANDWRITING_ITEMS", CONTENT_URI_HANDWRITING_ITEMS);
            put("CONTENT_URI_HANDWRITING_OBJECTS",
                    CONTENT_URI_HANDWRITING_OBJECTS);
            put("CONTENT_URI_SCRAPFOLDER", CONTENT_URI_SCRAPFOLDER);
            put("CONTENT_URI_SCRAP", CONTENT_URI_SCRAP);
            put("CONTENT_URI_SUBSCRIPTION", CONTENT_URI_SUBSCRIPTION);
            put("CONTENT_URI_NEWS", CONTENT_URI_NEWS);
            put("CONTENT_URI_ARTICLE", CONTENT_URI_ARTICLE);
            put("CONTENT_URI_NEWS_HEADLINE", CONTENT_URI_NEWS_HEADLINE);
            put("CONTENT_URI_PLANNER", CONTENT_URI_PLANNER);
            put("CONTENT_URI_PLANNER_DAILY", CONTENT_URI_PLANNER_DAILY);
            put("CONTENT_URI_TOC", CONTENT_URI_TOC);
            put("CONTENT_URI_CAPTURE_DATA", CONTENT_URI_CAPTURE_DATA);
            put("CONTENT_URI_NEWSPAPER_LIST", CONTENT_URI_NEWSPAPER_LIST);
            put("CONTENT_URI_BLACKLIST", CONTENT_URI_BLACKLIST);
            put("CONTENT_URI_BADGE", CONTENT_URI_BADGE);
            put("CONTENT_URI_NEWS_OUTERJOIN", CONTENT_URI_NEWS_OUTERJOIN);
            put("CONTENT_URI_FOLDER_ITEMS", CONTENT_URI_FOLDER_ITEMS);
            put("CONTENT_URI_PURCHASE", CONTENT_URI_PURCHASE);
        }
    };

    /**
     * The single connection shared by all provider instances and by getStorage callers; it stays
     * null until onCreate has run.
     */
    private static SQLiteDatabase storage = null;

    /**
     * Gives direct access to the shared connection, bypassing URI resolution and change
     * notification; it returns null if called before the provider's onCreate.
     */
    public static final SQLiteDatabase getStorage() {
        return LibraryImpl.storage;
    }

    /**
     * Code returned by sURIMatcher for a table/number URI; any other shape matches NO_MATCH.
     */
    private static final int ROW_ID = 102;
    static UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // '*' matches any single segment and '#' only digits, so ROW_ID means exactly two segments
        // with a numeric second one: books/12 matches, while books/abc and plain books do not.
        sURIMatcher.addURI(AUTHORITY, "*/#", ROW_ID);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int numberDeleted = 0;

        String name = getTableName(uri);
        if (name != null) {
            int uriType = sURIMatcher.match(uri);
            switch (uriType) {
            case ROW_ID:
                // The second segment is the row id; the '#' pattern in sURIMatcher guarantees it
                // is digits, so bookmarks/9 becomes the clause _id=9.
                String id = uri.getPathSegments().get(1);
                numberDeleted = LibraryImpl.storage.delete(name,
                        BaseColumns._ID + "=" + id, null);
                // Only this row form sends a change notification; the selection form below returns
                // without notifying observers.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                numberDeleted = LibraryImpl.storage.delete(name, selection,
                        selectionArgs);
                break;
            }

        }

        return numberDeleted;
    }

    private String getTableName(Uri entityUri) {
        if (entityUri == null) {
            return null;
        }

        String authorityUri = entityUri.getAuthority();
        Uri contentUri = PROVIDER_ENTITIES.get("CONTENT_URI");
        if (contentUri == null) {
            return null;
        }
        String authorityContentUri = contentUri != null ? contentUri
                .getAuthority() : null;

        if (authorityUri == null || authorityContentUri == null) {
            return null;
        }
        String table = null;
        // Zero segments (the bare CONTENT_URI) and three or more both fall outside the accepted
        // range and leave table null.
        int pathSegmentsSize = entityUri.getPathSegments().size();
        if (authorityUri.equals(authorityContentUri) && pathSegmentsSize > 0
                && pathSegmentsSize < 3) {

            String entityPath = entityUri.getPathSegments().get(0);
            String filter = null;
            if (entityUri.getPathSegments().size() == 2) {
                filter = entityUri.getPathSegments().get(1);
            }

            // All registered first segments are distinct, so the undefined iteration order of the
            // HashMap cannot change which table is found.
            for (Uri uri : PROVIDER_ENTITIES.values()) {
                List<String> uriPathList = uri.getPathSegments();

                // The isEmpty check skips CONTENT_URI, which has no segment to compare, before
                // get(0) is called.
                if (!uriPathList.isEmpty()
                        && entityPath.equals(uri.getPathSegments().get(0))) {
                    table = uri.getPathSegments().get(0);

                    break;
                }
            }
        }
        return table;
    }

    @Override
    public String getType(Uri uri) {
        for (Map.Entry<String, Uri> eUri : PROVIDER_ENTITIES.entrySet()) {
            if (uri.compareTo(eUri.getValue()) == 0) {
                return eUri.getKey();
            }
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        // Copying leaves the caller's ContentValues untouched; a null argument becomes an empty
        // set rather than failing.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        String name = getTableName(uri);
        Uri out = null;

        if (name != null) {
            // SQLiteDatabase.insert reports failure as -1, which the check below treats the same
            // as an unknown table.
            long lastId = LibraryImpl.storage.insert(name, "", values);
            if (lastId > 0) {
                // The id is appended to the URI that was passed in, and the notification below
                // goes to that row URI.
                out = ContentUris.withAppendedId(uri, lastId);
                getContext().getContentResolver().notifyChange(out, null);
            }
        }

        return out;
    }

    @Override
    public boolean onCreate() {
        LibraryImpl.storage = new DatabaseHelper(getContext())
                .getWritableDatabase();
        return LibraryImpl.storage != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        // These checks use exact equality, so a transaction URI with an extra segment is not
        // recognised here and falls through to the table lookup, which finds no table.
        if (uri.equals(CONTENT_URI_BEGIN_TRANSACTION)) {
            LibraryImpl.storage.beginTransaction();
            return cursor;
        }
        if (uri.equals(CONTENT_URI_APPROVE_TRANSACTION)) {
            LibraryImpl.storage.setTransactionSuccessful();
            return cursor;
        }
        if (uri.equals(CONTENT_URI_END_TRANSACTION)) {
            LibraryImpl.storage.endTransaction();
            return cursor;
        }
        // The rewrite happens before getTableName, so reads through NEWSJOIN resolve to the NEWS
        // table.
        if (uri.equals(CONTENT_URI_NEWS_OUTERJOIN)) {
            uri = CONTENT_URI_NEWS;
        }
        String name = getTableName(uri);
        if (name != null) {
            String[] pNames = projection;
            if (pNames != null) {
                for (String pName : pNames) {

                }
            }

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(name);
            // Only a table/number URI adds the id condition; other URIs use the caller's selection
            // unchanged.
            if (sURIMatcher.match(uri) == ROW_ID) {
                // concatenateWhere ANDs the two clauses and appendSelectionArgs adds the id after
                // the caller's arguments, so selection bookId=? with args [3] on spine/7 becomes
                // (bookId=?) AND (_id=?) with args [3, 7]; a null selection leaves just _id=?.
                selection = DatabaseUtils.concatenateWhere(selection, BaseColumns._ID + "=?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                        new String[] { uri.getPathSegments().get(1) });
            }
            qb.buildQuery(projection, selection, selectionArgs, null, null,
                    sortOrder, null);
            // No notification URI is set on the returned cursor here, so it is not refreshed by
            // the notifyChange calls in insert and delete.
            cursor = qb.query(LibraryImpl.storage, projection, selection,
                    selectionArgs, null, null, sortOrder);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int updatedItems = 0;

        String name = getTableName(uri);
        if (name != null) {
            if (sURIMatcher.match(uri) == ROW_ID) {
                // Same narrowing as in query: spine/7 with a null selection updates only the row
                // whose _id is 7.
                selection = DatabaseUtils.concatenateWhere(selection, BaseColumns._ID + "=?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                        new String[] { uri.getPathSegments().get(1) });
            }
            updatedItems = LibraryImpl.storage.update(name, values, selection,
                    selectionArgs);
        }

        return updatedItems;
    }

    /**
     * Opens the database named ereader at DATABASE_VERSION and keeps its schema in step through
     * onCreate, onUpgrade and onDowngrade; onOpen then configures every writable connection.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "ereader";
        /**
         * Raising this value needs a matching case in upgradeTo, because a version with no case
         * there only logs and changes nothing.
         */
        private static final int DATABASE_VERSION = 88;
        private static final boolean DEBUG = false;
        /**
         * Databases older than this are rebuilt from scratch by preTrigger on upgrade. The step
         * cases are numbered relative to it, so LAST_TRIGGER_DB_VERSION + 1 is 78, + 2 is 79 and +
         * 3 is 80.
         */
        private static final int LAST_TRIGGER_DB_VERSION = 77;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String CATEGORY_TITLE = "name";
            String CATEGORY_DEFAULT = "defaultCategory";
            String CATEGORY_EDITED = "edited";
            // The column names are held in locals so the CREATE statement and the ContentValues
            // insert below use the same spelling.
            String CATEGORY_TBL = "categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + CATEGORY_TITLE
                    + " TEXT, " + CATEGORY_DEFAULT + " BOOLEAN, " + CATEGORY_EDITED + " BOOLEAN);";
            db.execSQL("CREATE TABLE " + CATEGORY_TBL);

            ContentValues values = new ContentValues();
            values.put(CATEGORY_TITLE, DEFAULT_CATEGORY);
            values.put(CATEGORY_DEFAULT, true);
            values.put(CATEGORY_EDITED, false);
            // The default category is inserted before books is created because the books table's
            // categoryId default is built from this row id; in a freshly created AUTOINCREMENT
            // table the first row gets id 1.
            long defaultCategoryId = db.insert("categories", CATEGORY_TITLE, values);

            // categoryId uses ON DELETE SET DEFAULT, so deleting a category moves its books to the
            // default category row once foreign keys are enabled in onOpen.
            String BOOKS_TBL = "books (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "author TEXT, title TEXT, location TEXT, description TEXT, rights TEXT, publisher TEXT, date TEXT, cover TEXT, cover_bookshelf TEXT, cover_list TEXT, cover_obe TEXT, identifier TEXT, isbn TEXT, "
                    + " isNowReading BOOLEAN DEFAULT NULL, currentPosition FLOAT, currentSpineIndex INTEGER, format TEXT, "
                    + " current_page INTEGER, page_count INTEGER, categoryId REFERENCES categories(_id) ON DELETE SET DEFAULT DEFAULT "
                    + Long.toString(defaultCategoryId)
                    + ", fixedLayout TEXT, orientationLock TEXT, openToSpread TEXT, fixedWidth INTEGER, fixedHeight INTEGER, fixedWidthSecond INTEGER, fixedHeightSecond INTEGER, "
                    + "isMediaOverlayEnable TEXT, zipRootPath TEXT, unzipPath TEXT, "
                    + " filetype TEXT, filesize TEXT, drmType TEXT, startDrmDate TEXT, endDrmDate TEXT, downDate TEXT, readDate TEXT, "
                    + "srsYn TEXT, srsId TEXT, srsTitle TEXT, srsImagePath TEXT, srsTotal INTEGER DEFAULT 0, srsCurrent INTEGER DEFAULT 0, "
                    + "editOrder INTEGER DEFAULT 0, isPreview INTEGER DEFAULT 0, store TEXT, summary TEXT, "
                    + "productId TEXT, detailGenre TEXT, zipType TEXT, isCurrentReading BOOLEAN DEFAULT NULL, direction INTEGER DEFAULT 0, "
                    + "genreCategory TEXT, orderId TEXT, version TEXT, userId TEXT, todayStartPage FLOAT DEFAULT 0.0, todayEndPage FLOAT DEFAULT 0.0, "
                    + "todayReadDate TEXT, preProductId TEXT, postProductId TEXT, storeUrl TEXT, checkPopup TEXT DEFAULT 0, "
                    + "isInFolder INTEGER DEFAULT 0, current_page_land INTEGER DEFAULT 0, page_count_land INTEGER DEFAULT 0, orderType TEXT, language TEXT, "
                    + "countryCode TEXT, adobeContentId INTEGER, ttsYn TEXT);";
            db.execSQL("CREATE TABLE " + BOOKS_TBL);

            // Keeps at most one book with isNowReading = 1: after any update of that column on a
            // row, all other rows holding 1 are set to NULL. If book 3 holds 1 and book 5 is set
            // to 1, book 3 becomes NULL.
            db.execSQL("CREATE TRIGGER update_now_reading AFTER "
                    + "UPDATE OF isNowReading ON books BEGIN "
                    + "UPDATE books SET isNowReading = NULL WHERE "
                    + "isNowReading = 1 AND _id <> NEW._id; END;");

            // The region flag is read only when the schema is created, so the trigger variant is
            // fixed for the life of the database. Outside that region one current book is kept per
            // detailGenre; a row whose detailGenre is NULL never equals NEW.detailGenre and is
            // never cleared by this variant.
            if (!CommonApplication.isDeviceRegionEur) {
                db.execSQL("CREATE TRIGGER update_current_reading AFTER "
                        + "UPDATE OF isCurrentReading ON books BEGIN "
                        + "UPDATE books SET isCurrentReading = NULL WHERE "
                        + "isCurrentReading = 1 AND _id <> NEW._id AND detailGenre = NEW.detailGenre; END;");
            } else {
                // This variant keeps at most one current book across the whole library, whatever
                // its detailGenre.
                db.execSQL("CREATE TRIGGER update_current_reading AFTER " +
                        "UPDATE OF isCurrentReading ON books BEGIN " +
                        "UPDATE books SET isCurrentReading = NULL WHERE " +
                        "isCurrentReading = 1 AND _id <> NEW._id; END;");
            }

            // Rows here are deleted and re-keyed with their book through the cascades. parentId
            // has no ON DELETE action, so while foreign keys are on, a contents row still
            // referenced as a parent cannot be deleted on its own.
            String CONTENTS_TBL = "contents (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "bookId REFERENCES books(_id) "
                    + " ON DELETE CASCADE ON UPDATE CASCADE, "
                    + "parentId REFERENCES contents(_id), "
                    + "label TEXT, src_path TEXT, fragment_id TEXT, spineIndex INTEGER, pdf_pagenumber INTEGER, fl_orientation INTEGER);";
            db.execSQL("CREATE TABLE " + CONTENTS_TBL);

            // Spine rows cascade from their book; context_spine_data rows in turn cascade from the
            // spine rows.
            String SPINE_TBL = "spine (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "bookId REFERENCES books(_id) ON DELETE CASCADE ON UPDATE CASCADE, "
                    + "uri TEXT, playOrder INTEGER, orientation INTEGER DEFAULT 0, smilUri TEXT);";
            db.execSQL("CREATE TABLE " + SPINE_TBL);

            // syncstate starts at 1 for each new bookmark unless the caller supplies another
            // value.
            String BOOKMARK_TBL = "bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "bookId REFERENCES books(_id) ON DELETE CASCADE ON UPDATE CASCADE, "
                    + "text STRING, percent FLOAT, date STRING, spineIndex INTEGER, pdf_pagenumber INTEGER, pageText STRING"
                    + ", syncstate INTEGER DEFAULT 1, timeStamp INTEGER, messageId INTEGER"
                    + ");";
            db.execSQL("CREATE TABLE " + BOOKMARK_TBL);

            // Highlights cascade from their book, and both rects and context_highlights_data
            // cascade from the highlight.
            String HIGHLIGHT_TBL = "highlights (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "bookId REFERENCES books(_id) ON DELETE CASCADE ON UPDATE CASCADE, "
                    + "create_time INTEGER, text STRING, title STRING, startNode STRING, endNode STRING, color STRING, isComment INTEGER, comment TEXT, "
                    + "date STRING, spineIndex INTEGER, image BLOB, pdf_percent FLOAT, recordfilePath TEXT, recordingTime INTEGER, "
                    + "syncstate INTEGER DEFAULT 1, timeStamp INTEGER, messageId INTEGER);";
            db.execSQL("CREATE TABLE " + HIGHLIGHT_TBL);

            // Each rect belongs to one highlight through hiId and is removed with it.
            String RECT_TBL = "rects (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "hiId REFERENCES highlights(_id) ON DELETE CASCADE ON UPDATE CASCADE, "
                    + "type TEXT, info TEXT);";
            db.execSQL("CREATE TABLE " + RECT_TBL);

            // Deleting a book removes its context, which in turn removes the three context_*_data
            // tables' rows for that context.
            String BOOK_CONTEXT_TBL = "book_context (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "bookId REFERENCES books(_id) ON DELETE CASCADE ON UPDATE CASCADE, "
                    + "context TEXT, ready BOOLEAN, pdf_hash INTEGER, pdf_data TEXT);";
            db.execSQL("CREATE TABLE " + BOOK_CONTEXT_TBL);

            // Each row is removed when either its context or its spine row is deleted.
            String CONTEXT_SPINE_TBL = "context_spine_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "contextId REFERENCES book_context(_id) ON DELETE CASCADE ON UPDATE CASCADE, "
                    + "spineId REFERENCES spine(_id) ON DELETE CASCADE ON UPDATE CASCADE, "
                    + "pageOffset INTEGER, pageCount INTEGER );";
            db.execSQL("CREATE TABLE " + CONTEXT_SPINE_TBL);

            // Each row is removed when either its context or its contents row is deleted.
            String CONTEXT_CONTENTS_TBL = "context_contents_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "contextId REFERENCES book_context(_id) ON DELETE CASCADE ON UPDATE CASCADE, "
                    + "contentsId REFERENCES contents(_id) ON DELETE CASCADE ON UPDATE CASCADE, "
                    + "pageOffset INTEGER, parity BOOLEAN );";
            db.execSQL("CREATE TABLE " + CONTEXT_CONTENTS_TBL);

            String CONTEXT_HIGHLIGHTS_TBL = "context_highlights_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "contextId REFERENCES book_context(_id) ON DELETE CASCADE ON UPDATE CASCADE, "
                    + "highlightId REFERENCES highlights(_id) ON DELETE CASCADE ON UPDATE CASCADE, "
                    + "pageOffset INTEGER, parity BOOLEAN);";
            db.execSQL("CREATE TABLE " + CONTEXT_HIGHLIGHTS_TBL);

            String SCRAP_BOOKS_TBL = "scrapbooks (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    +
                    "title TEXT, cover INTEGER, cover_list INTEGER, currentPosition INTEGER);";
            db.execSQL("CREATE TABLE " + SCRAP_BOOKS_TBL);

            String SCRAP_BOOKS_PAGES_TBL = "scrapbooks_pages (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    +
                    "sbookId REFERENCES scrapbooks(_id) ON DELETE CASCADE ON UPDATE CASCADE, "
                    + "imagePath TEXT, comment TEXT, comment_header TEXT, width INTEGER, height INTEGER);";
            db.execSQL("CREATE TABLE " + SCRAP_BOOKS_PAGES_TBL);

            // Seven columns are NOT NULL, so an insert through the provider must supply all of
            // them or SQLite rejects the row. contextId and contentsId are plain integers with no
            // REFERENCES clause, so they are not cleaned up when the rows they name are deleted.
            db.execSQL("CREATE TABLE handwriting_items (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " bookType INTEGER NOT NULL," +
                    " bookId REFERENCES books(_id) ON DELETE CASCADE ON UPDATE CASCADE NOT NULL," +
                    " pageNumber INTEGER NOT NULL," +
                    " orientationType INTEGER NOT NULL," +
                    " fontType TEXT NOT NULL," +
                    " fontSize INTEGER NOT NULL," +
                    " themeType INTEGER NOT NULL," +
                    " bitmapPath TEXT," +
                    " scrapPath TEXT," +
                    " date TEXT," +
                    " contextId INTEGER," +
                    " contentsId INTEGER," +
                    " label TEXT" +
                    ");");

            // Objects are deleted with their handwriting item, and a NOT NULL handwritingItemId
            // ties every object to an item.
            db.execSQL("CREATE TABLE handwriting_objects (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " handwritingItemId REFERENCES handwriting_items(_id) ON DELETE CASCADE ON UPDATE CASCADE NOT NULL," +
                    " object TEXT NOT NULL" +
                    ");");

            // Spaces before the parenthesis are ignored by SQL, so the table is named exactly
            // SCRAPFOLDER, matching the path segment of CONTENT_URI_SCRAPFOLDER.
            String SCRAPFOLDER_TBL = "SCRAPFOLDER     (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "folderName TEXT, folderColor TEXT);";
            db.execSQL("CREATE TABLE " + SCRAPFOLDER_TBL);

            // folderId is a plain NOT NULL integer with no REFERENCES clause, so deleting a folder
            // leaves its scraps in place.
            String SCRAP_TBL = "SCRAP           (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "folderId INTEGER NOT NULL, title TEXT, memo TEXT, "
                    + "filePath TEXT, date TEXT, contentsId INTEGER, contentsType TEXT);";
            db.execSQL("CREATE TABLE " + SCRAP_TBL);

            String SUBSCRIPTION_TBL = "SUBSCRIPTION    (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "cpName TEXT, cpCode TEXT, userId TEXT, startDate TEXT, endDate TEXT, editOrder INTEGER, orderId TEXT, "
                    + "genreCategory TEXT, productId TEXT, store TEXT, issueNumOneDay INTEGER);";
            db.execSQL("CREATE TABLE " + SUBSCRIPTION_TBL);

            // cpCode is NOT NULL, so every NEWS insert must carry it.
            String NEWS_TBL = "NEWS            (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    +
                    "title TEXT, imagePath TEXT, coverBookshelf TEXT, curArticle INTEGER, currentPage INTEGER, cpCode TEXT NOT NULL, "
                    + "copyright TEXT, zipPath TEXT, downDate TEXT, issueDate TEXT, readDate TEXT, "
                    + "fileSize TEXT, zipType TEXT, isAllPdfDowned INTEGER DEFAULT 0, totalPdfCount INTEGER, "
                    + "issueOrder INTEGER, userId TEXT, ttsYn TEXT);";
            db.execSQL("CREATE TABLE " + NEWS_TBL);

            // newsId is a plain integer, so ARTICLE rows are not removed when their NEWS row is
            // deleted.
            String ARTICLE_TBL = "ARTICLE         (_id INTEGER PRIMARY KEY AUTOINCREMENT, newsId INTEGER NOT NULL, "
                    + "num TEXT, priority INTEGER, kind TEXT, title TEXT, memo TEXT, "
                    + "imagePath TEXT, path TEXT, reporter TEXT, date TEXT);";
            db.execSQL("CREATE TABLE " + ARTICLE_TBL);

            String NEWS_HEADLINE_TBL = "NEWS_HEADLINE   (_id INTEGER PRIMARY KEY AUTOINCREMENT, cpCode TEXT NOT NULL, newsId INTEGER, "
                    +
                    "issueDate TEXT, title TEXT, imagePath TEXT, imageUrl TEXT, issueOrder INTEGER, productId TEXT);";
            db.execSQL("CREATE TABLE " + NEWS_HEADLINE_TBL);

            // bookId here is a plain integer, so PLANNER rows are not removed with their book.
            String PLANNER_TBL = "PLANNER         (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "genre TEXT, bookId INTEGER, contentsExtension TEXT, todayReaded INTEGER, totalReaded INTEGER, planToRead TEXT, "
                    + "setDate TEXT, startDate TEXT, endDate TEXT, readType TEXT, readTypeDetail INTEGER, readTypeDetailPercent INTEGER, "
                    + "isAlarm INTEGER, alarmTime TEXT, issuedBadge INTEGER INTEGER DEFAULT 0);";
            db.execSQL("CREATE TABLE " + PLANNER_TBL);

            String PLANNER_DAILY_TBL = "PLANNER_DAILY   (_id INTEGER PRIMARY KEY AUTOINCREMENT, planDate TEXT, planId INTEGER NOT NULL, spineIndex INTEGER, chapterTitle TEXT, "
                    + "planReadState INTEGER, startOffset FLOAT, readStartOffset FLOAT, readStart INTEGER, readEnd INTEGER, readEndOffset FLOAT, "
                    + "endOffset FLOAT, pageOffset FLOAT, spinePercent FLOAT, pageCount FLOAT, readedDate TEXT, latestReadDate TEXT, todayStartOffset FLOAT, "
                    + "todayEndOffset FLOAT);";
            db.execSQL("CREATE TABLE " + PLANNER_DAILY_TBL);

            String TOC_TBL = "TOC             (_id INTEGER PRIMARY KEY AUTOINCREMENT, contentsId INTEGER, detailGenre TEXT, "
                    + "sequence INTEGER, title TEXT, startPage TEXT, startLocation TEXT);";
            db.execSQL("CREATE TABLE " + TOC_TBL);

            String CAPTURE_DATA_TBL = "CAPTURE_DATA    (_id INTEGER PRIMARY KEY AUTOINCREMENT, contentsId INTEGER, contentsType TEXT, "
                    + "type INTEGER, parentId INTEGER, currentPageNumber INTEGER DEFAULT 0, currentPagePercent FLOAT DEFAULT 0.0, imagePath TEXT, insertDate TEXT);";
            db.execSQL("CREATE TABLE " + CAPTURE_DATA_TBL);

            String NEWSPAPER_LIST_TBL = "NEWSPAPER_LIST  (_id INTEGER PRIMARY KEY AUTOINCREMENT, countryCode TEXT, store TEXT, "
                    + "contentType TEXT, name TEXT, cpCode TEXT, paperViewYn TEXT, paperViewPdf INTEGER, paperViewJpg INTEGER, "
                    + "iReaderViewYn TEXT, breakingNewsUrl TEXT, internetNewsUrl TEXT, issueNumOneDay INTEGER);";
            db.execSQL("CREATE TABLE " + NEWSPAPER_LIST_TBL);

            String BLACKLIST_TBL = "BLACKLIST       (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "packageName TEXT, issueDate TEXT, downDate TEXT);";
            db.execSQL("CREATE TABLE " + BLACKLIST_TBL);

            String BADGE_TBL = "BADGE           (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "badgeId TEXT);";
            db.execSQL("CREATE TABLE " + BADGE_TBL);

            // The statement matches upgrade step 80, and IF NOT EXISTS lets it run on a database
            // that already has the table.
            db.execSQL("CREATE TABLE IF NOT EXISTS FOLDER_ITEMS     (_id INTEGER PRIMARY KEY AUTOINCREMENT, folderId INTEGER, category TEXT, bookId INTEGER);");

            // Same table definition that upgrade step 82 recreates, so a fresh database and an
            // upgraded one share the PURCHASE schema.
            db.execSQL("CREATE TABLE IF NOT EXISTS PURCHASE \t\t(_id INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT, orderId TEXT, orderType INTEGER, " +
                    "contentType TEXT, newspaperCode TEXT, productId TEXT, productTitle TEXT, subTitle TEXT, releaseDate TEXT, packageYn TEXT, premiumBadgeYn TEXT," +
                    " bestRank INTEGER, rentStartDate TEXT, rentEndDate TEXT, availCount INTEGER, remainCount INTEGER, periodType TEXT, periodValue INTEGER," +
                    " thumbnailImageUrl TEXT, purchaseDate TEXT, normalPrice FLOAT, purchasePrice FLOAT, bonusProductYn TEXT, bonusProductTitle TEXT," +
                    " bonusProductPageCnt INTEGER, bonusProductFileSize TEXT, deviceSupportYn TEXT, publisher TEXT, ageLimit TEXT, srsYn TEXT, srsId TEXT," +
                    " srsTitle TEXT, srsOrder INTEGER, formatCode TEXT, fileSize TEXT, writerType INTEGER, title TEXT, author TEXT, isDelete BOOLEAN default 0);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            if (Log.V_ENABLED) {
                Log.v(TAG, "[CALLBACK] onUpgrade DB, oldVersion: "
                        + oldVersion + " newVersion : " + newVersion);
            }
            int localDbVersion = oldVersion;

            if (LAST_TRIGGER_DB_VERSION > localDbVersion) {
                if (Log.V_ENABLED) {
                    Log.v(TAG,
                            "LAST_TRIGGER_DB_VERSION > newVersion, LAST_TRIGGER_DB_VERSION: "
                                    + LAST_TRIGGER_DB_VERSION
                                    + " newVersion : " + newVersion);
                }
                preTrigger(db);
                // onCreate has already produced the newVersion schema, so skipping the loop keeps
                // steps such as 86's unconditional ALTER from adding a column that already exists,
                // which SQLite would reject.
                localDbVersion = newVersion;
                if (Log.V_ENABLED) {
                    Log.v(TAG, "localDbVersion: " + localDbVersion);
                }
            }

            while (localDbVersion < newVersion) {
                if (Log.V_ENABLED) {
                    Log.v(TAG,
                            "localDbVersion < newVersion, localDbVersion: "
                                    + localDbVersion + " newVersion : "
                                    + newVersion);
                }
                // Pre-increment makes the first step oldVersion + 1; the step numbered oldVersion
                // itself is never replayed.
                upgradeTo(++localDbVersion, db);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            if (Log.V_ENABLED) {
                Log.v(TAG,
                        "[CALLBACK] onDowngrade(), oldVersion: " + oldVersion
                                + " newVersion : " + newVersion);
            }
            int localDbVersion = oldVersion;

            if (LAST_TRIGGER_DB_VERSION > localDbVersion) {
                if (Log.V_ENABLED) {
                    Log.v(TAG,
                            "LAST_TRIGGER_DB_VERSION > newVersion, localDbVersion: "
                                    + localDbVersion + " oldVersion : "
                                    + oldVersion);
                }
                preTrigger(db);
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG,
                            "LAST_TRIGGER_DB_VERSION < newVersion, localDbVersion: "
                                    + localDbVersion + " newVersion : "
                                    + newVersion);
                }
                int previousDbVersion = LAST_TRIGGER_DB_VERSION;

                while (localDbVersion > previousDbVersion) {
                    if (Log.V_ENABLED) {
                        Log.v(TAG,
                                "localDbVersion > newVersion, localDbVersion: "
                                        + localDbVersion + " newVersion : "
                                        + previousDbVersion);
                    }
                    // Post-decrement passes the current version before lowering it, so the step
                    // named is the one being undone and 77 itself is never passed.
                    downgradeTo(localDbVersion--, db);
                }
                preTrigger(db);
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);

            if (!db.isReadOnly()) {
                db.execSQL("PRAGMA synchronous=OFF;");
                db.execSQL("PRAGMA temp_store=MEMORY;");
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        }


        /**
         * Drops every table onCreate creates and then calls onCreate. IF EXISTS lets it run on
         * older databases that lack some of these tables. Dropping books also removes its two
         * triggers, so the CREATE TRIGGER statements in onCreate do not collide with old ones.
         */
        private void preTrigger(SQLiteDatabase db) {
            Log.i(TAG, "[METHOD] preTrigger()");
            db.execSQL("DROP TABLE IF EXISTS categories");
            db.execSQL("DROP TABLE IF EXISTS books");
            db.execSQL("DROP TABLE IF EXISTS contents");
            db.execSQL("DROP TABLE IF EXISTS spine");
            db.execSQL("DROP TABLE IF EXISTS bookmarks");
            db.execSQL("DROP TABLE IF EXISTS rects");
            db.execSQL("DROP TABLE IF EXISTS highlights");
            db.execSQL("DROP TABLE IF EXISTS book_context");
            db.execSQL("DROP TABLE IF EXISTS context_spine_data");
            db.execSQL("DROP TABLE IF EXISTS context_contents_data");
            db.execSQL("DROP TABLE IF EXISTS context_highlights_data");
            db.execSQL("DROP TABLE IF EXISTS scrapbooks");
            db.execSQL("DROP TABLE IF EXISTS scrapbooks_pages");
            db.execSQL("DROP TABLE IF EXISTS handwriting_items");
            db.execSQL("DROP TABLE IF EXISTS handwriting_objects");
            db.execSQL("DROP TABLE IF EXISTS SCRAPFOLDER");
            db.execSQL("DROP TABLE IF EXISTS SCRAP");
            db.execSQL("DROP TABLE IF EXISTS SUBSCRIPTION");
            db.execSQL("DROP TABLE IF EXISTS NEWS");
            db.execSQL("DROP TABLE IF EXISTS ARTICLE");
            db.execSQL("DROP TABLE IF EXISTS NEWS_HEADLINE");
            db.execSQL("DROP TABLE IF EXISTS PLANNER");
            db.execSQL("DROP TABLE IF EXISTS PLANNER_DAILY");
            db.execSQL("DROP TABLE IF EXISTS TOC");
            db.execSQL("DROP TABLE IF EXISTS CAPTURE_DATA");
            db.execSQL("DROP TABLE IF EXISTS NEWSPAPER_LIST");
            db.execSQL("DROP TABLE IF EXISTS BLACKLIST");
            db.execSQL("DROP TABLE IF EXISTS BADGE");
            db.execSQL("DROP TABLE IF EXISTS FOLDER_ITEMS");
            db.execSQL("DROP TABLE IF EXISTS PURCHASE");
            onCreate(db);
        }

        /**
         * Applies the single step that brings the schema to newVersionNumber. Steps 78 to 80 and
         * 83 to 85 probe for a column and add it only when the probe throws, so they tolerate a
         * column that is already present. Steps 82, 86, 87 and 88 alter without probing and depend
         * on running only once per database.
         */
        private void upgradeTo(int newVersionNumber, SQLiteDatabase db) {
            if (Log.V_ENABLED) {
                Log.v(TAG, "[METHOD] upgradeTo()");
            }
            if (Log.V_ENABLED) {
                Log.v(TAG, "newVersionNumber : " + newVersionNumber);
            }
            switch (newVersionNumber) {
            case LAST_TRIGGER_DB_VERSION + 1: {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "LAST_TRIGGER_DB_VERSION + 1 : "
                            + (LAST_TRIGGER_DB_VERSION + 1));
                }
                // Compiling a select on a missing column throws, and the catch then adds the
                // column; when the column exists the select succeeds and the ALTER is skipped.
                try {
                    db.execSQL("select preProductId from books");
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE books ADD preProductId TEXT");
                }
                try {
                    db.execSQL("select postProductId from books");
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE books ADD postProductId TEXT");
                }
                try {
                    db.execSQL("select storeUrl from books");
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE books ADD storeUrl TEXT");
                }
                // The same probe pattern covers handwriting_items, whose date and contextId
                // columns are added here for databases that lack them.
                try {
                    db.execSQL("select date from handwriting_items");
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE handwriting_items ADD date TEXT");
                }
                try {
                    db.execSQL("select contextId from handwriting_items");
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE handwriting_items ADD contextId INTEGER");
                }

                break;
            }
            case LAST_TRIGGER_DB_VERSION + 2: {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "LAST_TRIGGER_DB_VERSION + 2 : "
                            + (LAST_TRIGGER_DB_VERSION + 2));
                }
                // Adds the remaining two handwriting_items columns using the same probe-then-alter
                // pattern.
                try {
                    db.execSQL("select contentsId from handwriting_items");
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE handwriting_items ADD contentsId INTEGER");
                }
                try {
                    db.execSQL("select label from handwriting_items");
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE handwriting_items ADD label TEXT");
                }

                break;
            }
            case LAST_TRIGGER_DB_VERSION + 3: {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "LAST_TRIGGER_DB_VERSION + 3 : "
                            + (LAST_TRIGGER_DB_VERSION + 3));
                }
                // IF NOT EXISTS lets this step run on a database that already has FOLDER_ITEMS.
                db.execSQL("CREATE TABLE IF NOT EXISTS FOLDER_ITEMS     (_id INTEGER PRIMARY KEY AUTOINCREMENT, folderId INTEGER, category TEXT, bookId INTEGER);");
                try {
                    // The probed columns come back with the same defaults that onCreate gives
                    // them, so upgraded and fresh books rows read 0 for each of them.
                    db.execSQL("select checkPopup from books");
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE books ADD checkPopup TEXT DEFAULT 0");
                }
                try {
                    db.execSQL("select isInFolder from books");
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE books ADD isInFolder INTEGER DEFAULT 0");
                }
                try {
                    db.execSQL("select current_page_land from books");
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE books ADD current_page_land INTEGER DEFAULT 0");
                }
                try {
                    db.execSQL("select page_count_land from books");
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE books ADD page_count_land INTEGER DEFAULT 0");
                }
                try {
                    db.execSQL("select pageText from bookmarks");
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE bookmarks ADD pageText STRING");
                }
                try {
                    db.execSQL("select scrapPath from handwriting_items");
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE handwriting_items ADD scrapPath TEXT");
                }
                break;
            }
            case 81: {
                // Existing handwriting items and their objects are discarded; both tables come
                // back empty with the current column set.
                db.execSQL("DROP TABLE IF EXISTS handwriting_items");
                db.execSQL("DROP TABLE IF EXISTS handwriting_objects");

                db.execSQL("CREATE TABLE handwriting_items (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " bookType INTEGER NOT NULL," +
                        " bookId REFERENCES books(_id) ON DELETE CASCADE ON UPDATE CASCADE NOT NULL," +
                        " pageNumber INTEGER NOT NULL," +
                        " orientationType INTEGER NOT NULL," +
                        " fontType TEXT NOT NULL," +
                        " fontSize INTEGER NOT NULL," +
                        " themeType INTEGER NOT NULL," +
                        " bitmapPath TEXT," +
                        " scrapPath TEXT," +
                        " date TEXT," +
                        " contextId INTEGER," +
                        " contentsId INTEGER," +
                        " label TEXT" +
                        ");");

                // Recreated after handwriting_items because its handwritingItemId column
                // references that table.
                db.execSQL("CREATE TABLE handwriting_objects (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " handwritingItemId REFERENCES handwriting_items(_id) ON DELETE CASCADE ON UPDATE CASCADE NOT NULL," +
                        " object TEXT NOT NULL" +
                        ");");

                break;
            }
            case 82: {
                // These ALTERs have no probe, so they expect columns absent, which holds for a
                // database arriving from 81 through the onUpgrade loop.
                db.execSQL("ALTER TABLE books ADD orderType TEXT");
                db.execSQL("ALTER TABLE books ADD language TEXT");
                db.execSQL("ALTER TABLE bookmarks ADD syncstate INTEGER DEFAULT 1");
                db.execSQL("ALTER TABLE bookmarks ADD timeStamp INTEGER");
                db.execSQL("ALTER TABLE bookmarks ADD messageId INTEGER");
                db.execSQL("ALTER TABLE highlights ADD syncstate INTEGER DEFAULT 1");
                db.execSQL("ALTER TABLE highlights ADD timeStamp INTEGER");
                db.execSQL("ALTER TABLE highlights ADD messageId INTEGER");
                // Any stored purchases are lost here, and the table returns with the full current
                // column list, isDelete included.
                db.execSQL("DROP TABLE IF EXISTS PURCHASE");
                db.execSQL("CREATE TABLE IF NOT EXISTS PURCHASE \t\t(_id INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT, orderId TEXT, orderType INTEGER, contentType TEXT, newspaperCode TEXT," +
                        " productId TEXT, productTitle TEXT, subTitle TEXT, releaseDate TEXT, packageYn TEXT, premiumBadgeYn TEXT"+
                        ", bestRank INTEGER, rentStartDate TEXT, rentEndDate TEXT, availCount INTEGER, remainCount INTEGER, periodType TEXT"+", periodValue INTEGER" +
                        ", thumbnailImageUrl TEXT, purchaseDate TEXT, normalPrice FLOAT, purchasePrice FLOAT, bonusProductYn TEXT, bonusProductTitle TEXT"+
                        ", bonusProductPageCnt INTEGER, bonusProductFileSize TEXT, deviceSupportYn TEXT, publisher TEXT, ageLimit TEXT, srsYn TEXT, srsId TEXT"+
                        ", srsTitle TEXT, srsOrder INTEGER, formatCode TEXT, fileSize TEXT, writerType INTEGER, title TEXT, author TEXT, isDelete BOOLEAN default 0);");
                break;
            }
            case 83: {
                try {
                    // rawQuery compiles the select, so a missing column throws into the catch; the
                    // cursor is closed when the column exists so no cursor is left open.
                    Cursor cursor = db.rawQuery("select isDelete from PURCHASE", null);
                    if (cursor != null)
                        cursor.close();
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE PURCHASE ADD isDelete BOOLEAN default 0");
                }
                break;
            }
            case 84: {
                try {
                    // Same probe as step 83, adding userId to NEWS only when it is missing.
                    Cursor cursor = db.rawQuery("select userId from NEWS", null);
                    if (cursor != null)
                        cursor.close();
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE NEWS ADD userId TEXT");
                }
                break;
            }
            case 85: {
                try {
                    // Same probe, adding countryCode to books only when it is missing.
                    Cursor cursor = db.rawQuery("select countryCode from books", null);
                    if (cursor != null)
                        cursor.close();
                } catch (Exception e) {
                    db.execSQL("ALTER TABLE books ADD countryCode TEXT");
                }
                break;
            }
            case 86: {
                // No probe here, so this step runs exactly once, when a database moves from 85 to
                // 86.
                db.execSQL("ALTER TABLE books ADD adobeContentId INTEGER");
                break;
            }
            case 87: {
                // The default depends on the region flag at upgrade time, and every existing book
                // row reads that default in the new column.
                if (CommonApplication.isDeviceRegionKor)
                    db.execSQL("ALTER TABLE books ADD ttsYn TEXT default Y");
                else
                    db.execSQL("ALTER TABLE books ADD ttsYn TEXT default N");
                break;
            }
            case 88: {
                // Same region-dependent default, applied to the NEWS table.
                if (CommonApplication.isDeviceRegionKor)
                    db.execSQL("ALTER TABLE NEWS ADD ttsYn TEXT default Y");
                else
                    db.execSQL("ALTER TABLE NEWS ADD ttsYn TEXT default N");
                break;
            }
            // Any version without a case, such as 77 or anything above 88, only logs and leaves
            // the schema unchanged.
            default:
                if (Log.V_ENABLED) {
                    Log.v(TAG, "default: newVersionNumber = "
                            + newVersionNumber);
                }
                break;
            }
        }

        /**
         * Handles one version on the way down before onDowngrade's final preTrigger; only 80 does
         * anything, dropping FOLDER_ITEMS, while 78 and 79 and unknown versions only log.
         */
        private void downgradeTo(int previousVersionNumber, SQLiteDatabase db) {
            if (Log.V_ENABLED) {
                Log.v(TAG, "[METHOD] downgradeTo()");
            }
            if (Log.V_ENABLED) {
                Log.v(TAG, "previousVersionNumber : " + previousVersionNumber);
            }
            switch (previousVersionNumber) {
            case LAST_TRIGGER_DB_VERSION + 1:
                if (Log.V_ENABLED) {
                    Log.v(TAG, " LAST_TRIGGER_DB_VERSION + 1 : "
                            + (LAST_TRIGGER_DB_VERSION + 1));
                }
                break;
            case LAST_TRIGGER_DB_VERSION + 2:
                if (Log.V_ENABLED) {
                    Log.v(TAG, " LAST_TRIGGER_DB_VERSION + 2 : "
                            + (LAST_TRIGGER_DB_VERSION + 2));
                }
                break;
            case LAST_TRIGGER_DB_VERSION + 3:
                if (Log.V_ENABLED) {
                    Log.v(TAG, "LAST_TRIGGER_DB_VERSION + 3 : "
                            + (LAST_TRIGGER_DB_VERSION + 3));
                }
                // IF EXISTS keeps this step from failing on a database that never got the table.
                db.execSQL("DROP TABLE IF EXISTS FOLDER_ITEMS");

                break;

            default:
                if (Log.V_ENABLED) {
                    Log.v(TAG, " default: newVersionNumber = "
                            + previousVersionNumber);
                }
                break;

            }
        }
    }
}
