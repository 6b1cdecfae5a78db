package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Pair;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.DefaultSettingBookVO;
import com.sec.readershub.common.model.dbmanager.TocVO;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("SdCardPath")
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager {
    private static final String TAG = Library.class.getSimpleName();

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
     * Returns true even when the delete throws, so a true result does not confirm that any rows
     * were removed.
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
            return true;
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
}
