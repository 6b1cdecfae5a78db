/*
 * Keeps the content database in step with the content files on storage, and clears or edits its
 * tables. Each method gets one or more of three singletons (Library, DbNewsEngine, DbCommonEngine)
 * and initializes it with the Context before using it. getFileListByContents lists the files on
 * storage as "path^size" strings, and getDbListCheckPath or getDBListCheckPathWithId give a map
 * read from the database. isChangedContents, removeInvalidDataFromDB and
 * removeHiddenFolderWithFileList compare that list against the map. Single files are added through
 * updateByOneFile, which passes them to a scanner for their genre, and subscription records are
 * copied from Rh10MigrationEngine into the news engine.
 */
package com.sec.readershub.common.engine.dbmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.docmanager.BookScanner;
import com.sec.readershub.common.engine.docmanager.ComicScanner;
import com.sec.readershub.common.engine.docmanager.ExpertiseScanner;
import com.sec.readershub.common.engine.docmanager.ExtensionChecker;
import com.sec.readershub.common.engine.docmanager.MagazineScanner;
import com.sec.readershub.common.engine.docmanager.NewsScanner;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.ContentsEnums.Extension;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.dbmanager.Rh10SubscriptionVO;
import com.sec.readershub.common.model.dbmanager.SubscriptionVO;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.LibraryImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class DbEngine {
    /**
     * Log tag used by every Log.e call in this class.
     */
    private final String TAG = "DbEngine";

    public DbEngine() {
    }
    /**
     * Maps a table name to the engine that owns that table and deletes the table; only one table
     * is cleared per call. All three engines are initialized before the name is checked, so they
     * are all initialized even when the name does not match. An unmatched name only logs an error,
     * and nothing is deleted.
     */
    public void clearTargetTable(Context context, String subscription) {
        Library lib = Library.getInstance();
        lib.init(context);

        DbNewsEngine newengine = DbNewsEngine.getInstance();
        newengine.initialize(context);

        DbCommonEngine comengine = DbCommonEngine.getInstance();
        comengine.initialize(context);
        if (subscription.equals("SCRAPFOLDER")) {
            comengine.deleteDbTable(LibraryImpl.CONTENT_URI_SCRAPFOLDER);
        } else if (subscription.equals("SCRAP")) {
            comengine.deleteDbTable(LibraryImpl.CONTENT_URI_SCRAP);
        } else if (subscription.equals("SUBSCRIPTION")) {
            newengine.deleteDbTable(LibraryImpl.CONTENT_URI_SUBSCRIPTION);
        } else if (subscription.equals("ARTICLE")) {
            newengine.deleteDbTable(LibraryImpl.CONTENT_URI_ARTICLE);
        } else if (subscription.equals("NEWSPAPER_LIST")) {
            newengine.deleteDbTable(LibraryImpl.CONTENT_URI_NEWSPAPER_LIST);
        } else if (subscription.equals("NEWS_HEADLINE")) {
            newengine.deleteDbTable(LibraryImpl.CONTENT_URI_NEWS_HEADLINE);
        } else if (subscription.equals("PLANNER")) {
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_PLANNER);
        } else if (subscription.equals("PLANNER_DAILY")) {
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_PLANNER_DAILY);
        } else if (subscription.equals("TOC")) {
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_TOC);
        } else if (subscription.equals("CAPTURE_DATA")) {
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_CAPTURE_DATA);
        } else if (subscription.equals("BLACKLIST")) {
            comengine.deleteDbTable(LibraryImpl.CONTENT_URI_BLACKLIST);
        } else if (subscription.equals("BADGE")) {
            comengine.deleteDbTable(LibraryImpl.CONTENT_URI_BADGE);
        } else {
            Log.e(TAG, "NO MATCH TABLENAME");
        }
    }
    /**
     * Clears every table tied to a genre. BOOK and COMIC clear their own content, context and
     * spine tables and then fall through to the tables shared with MAGAZINE and EXPERTISE, so a
     * BOOK call clears 5 + 9 tables. NEWS clears the article, headline and scrap tables and the
     * news rows for that genre. ALL clears the union of both sets, and any other genre clears
     * nothing.
     */
    public void clearGenreTable(Context context, Genre genre) {
        Library lib = Library.getInstance();
        lib.init(context);
        DbNewsEngine newengine = DbNewsEngine.getInstance();
        newengine.initialize(context);
        switch (genre) {
        case BOOK:
        case COMIC:
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_CONTENTS);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_BOOK_CONTEXT);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_CONTEXT_CONTENTS_DATA);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_SPINE);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_CONTEXT_SPINE_DATA);
            // falls through to the tables shared with magazines and expertise

        case MAGAZINE:
        case EXPERTISE:
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_BOOKMARKS);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_HIGHLIGHTS);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_CONTEXT_HIGHLIGHTS_DATA);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_PLANNER);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_PLANNER_DAILY);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_TOC);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_CAPTURE_DATA);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_SCRAP);
            // The books table is the only one deleted with the genre passed in, so it is filtered
            // by genre and not wiped whole. Under ALL the same call receives Genre.ALL.
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_BOOKS, genre);
            break;
        case NEWS:
            newengine.deleteDbTable(LibraryImpl.CONTENT_URI_ARTICLE);
            newengine.deleteDbTable(LibraryImpl.CONTENT_URI_NEWS_HEADLINE);
            // Scrap rows are cleared through Library even for news, alongside the tables owned by
            // the news engine.
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_SCRAP);
            newengine.deleteDbTable(LibraryImpl.CONTENT_URI_NEWS, genre);
            break;
        case ALL:
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_CONTENTS);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_BOOK_CONTEXT);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_CONTEXT_CONTENTS_DATA);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_SPINE);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_CONTEXT_SPINE_DATA);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_BOOKMARKS);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_HIGHLIGHTS);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_CONTEXT_HIGHLIGHTS_DATA);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_PLANNER);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_PLANNER_DAILY);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_TOC);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_CAPTURE_DATA);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_SCRAP);
            lib.deleteDbTable(LibraryImpl.CONTENT_URI_BOOKS, genre);
            newengine.deleteDbTable(LibraryImpl.CONTENT_URI_ARTICLE);
            newengine.deleteDbTable(LibraryImpl.CONTENT_URI_NEWS_HEADLINE);
            newengine.deleteDbTable(LibraryImpl.CONTENT_URI_NEWS, genre);
            break;
        default:
            break;
        }
    }

    /**
     * Deletes one item's database row and its files on storage. For the four book-like genres, id
     * must parse as a long, or Long.parseLong throws NumberFormatException. An id with no matching
     * book deletes nothing. For NEWS, the zip file and the articles under that news id are removed
     * as well. Other genres do nothing.
     */
    public void deleteOneContentFromDbandFile(Context context, String id, Genre genrecategory) {
        switch (genrecategory) {
        case EXPERTISE:
        case MAGAZINE:
        case COMIC:
        case BOOK:
            Library DBLibrary = Library.getInstance();
            DBLibrary.init(context);
            Book book = DBLibrary.getBookById(Long.parseLong(id));
            if (book != null) {
                DBLibrary.deleteBook(book);
                // The file type stored with the book is passed along with the path, so the files
                // removed depend on the type.
                FileManager.deleteRelationFile(book.getPath(), book.getFiletype());
            }
            break;
        case NEWS:
            DbNewsEngine DBNews = DbNewsEngine.getInstance();
            DBNews.initialize(context);
            NewsVO news = DBNews.loadNewsByID(id);
            DBNews.deleteNews(news);
            if (news != null) {
                FileManager.deleteRelationFile(news.getZipPath(), Extension.ZIP);
                DBNews.deleteArticlebyNewID(news.getId());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns the database's path-and-size map for a genre, read through the engine that owns it.
     * For ALL, the library map for Genre.ALL and the news map are merged into one map. Because the
     * news map is put second, its value wins when both maps hold the same key. Any other genre
     * returns an empty map.
     */
    public HashMap<String, String> getDbListCheckPath(Context context, Genre genrecategory) {
         HashMap<String, String> retValue = new HashMap<String, String>();
        switch (genrecategory) {
          case NEWS:
        	  DbNewsEngine engine = DbNewsEngine.getInstance();
              engine.initialize(context);
              retValue = engine.getPathandSizeListFromDb(genrecategory);
          break;
          case EXPERTISE:
          case MAGAZINE:
          case COMIC:
          case BOOK:
        	  Library lib = Library.getInstance();
              lib.init(context);
              retValue = lib.getPathandSizeListFromDb(genrecategory);
          break;
          case ALL:
            Library alib = Library.getInstance();
            alib.init(context);
            HashMap<String, String> retValue1 = alib.getPathandSizeListFromDb(Genre.ALL);
            DbNewsEngine aengine = DbNewsEngine.getInstance();
            aengine.initialize(context);
            HashMap<String, String> retValue2 = aengine.getPathandSizeListFromDb(Genre.NEWS);
            retValue.putAll(retValue1);
            retValue.putAll(retValue2);
          break;
        default:
          break;
        }
        return retValue;
    }
    /**
     * Same lookup and merge as getDbListCheckPath, returned as a Map. Its result is the type that
     * isChangedContents and the other comparison methods take.
     */
    public Map<String, String> getDBListCheckPathWithId(Context context, Genre genrecategory) {
        Map<String, String> retValue = new HashMap<String, String>();
        switch (genrecategory) {
          case NEWS:
            DbNewsEngine engine = DbNewsEngine.getInstance();
            engine.initialize(context);
            retValue = engine.getPathandSizeListFromDb(genrecategory);
          break;
          case EXPERTISE:
          case MAGAZINE:
          case COMIC:
          case BOOK:
            Library lib = Library.getInstance();
            lib.init(context);
            retValue = lib.getPathandSizeListFromDb(genrecategory);
            break;
          case ALL:
            Library alib = Library.getInstance();
            alib.init(context);
            HashMap<String, String> retValue1 = alib.getPathandSizeListFromDb(Genre.ALL);
            DbNewsEngine aengine = DbNewsEngine.getInstance();
            aengine.initialize(context);
            HashMap<String, String> retValue2 = aengine.getPathandSizeListFromDb(Genre.NEWS);
            retValue.putAll(retValue1);
            retValue.putAll(retValue2);
          break;
        default:
          break;
        }
        return retValue;
    }
    /**
     * Lists content files for a genre as "absolutePath^size" strings, for example
     * "/x/Books/a.epub^1200". The main directory is always scanned. The matching SL directory is
     * scanned only if it exists. The SD directories are scanned only when micro SD is supported
     * and external storage is both available and writable. Only the top level of each directory is
     * read, and a directory that is missing or cannot be listed is skipped.
     */
    public List<String> getFileListByContents(Genre genregubun) {
        String directory;
        File oneDir;
        List<String> arrDirectory = new ArrayList<String>();
        List<String> retValue = new ArrayList<String>();
        Genre tempoarygenre = genregubun;

        // Holds the micro SD support flag as well, so the later checks that test
        // IS_SUPPORT_MICRO_SD again get the same answer as isMounted alone.
        Boolean isMounted = DirectoryManager.IS_SUPPORT_MICRO_SD
                                && DirectoryManager.mExternalStorageAvailable
                                && DirectoryManager.mExternalStorageWriteable;

        switch (genregubun) {
        case NEWS:
            arrDirectory.add(DirectoryManager.mNewsDir);
            if (new File(DirectoryManager.mSLNewsDir).exists()) {
                arrDirectory.add(DirectoryManager.mSLNewsDir);
            }
            if (DirectoryManager.IS_SUPPORT_MICRO_SD && isMounted) {
                arrDirectory.add(DirectoryManager.mSDNewsDir);
                if (new File(DirectoryManager.mSDSLNewsDir).exists()) {
                	arrDirectory.add(DirectoryManager.mSDSLNewsDir);
                }
            }
            break;
        case MAGAZINE:
            arrDirectory.add(DirectoryManager.mMagazineDir);
            if (new File(DirectoryManager.mSLMagazineDir).exists()) {
                arrDirectory.add(DirectoryManager.mSLMagazineDir);
            }
            if (DirectoryManager.IS_SUPPORT_MICRO_SD && isMounted) {
                arrDirectory.add(DirectoryManager.mSDMagazineDir);
                if (new File(DirectoryManager.mSDSLMagazineDir).exists()) {
                	arrDirectory.add(DirectoryManager.mSDSLMagazineDir);
                }
            }
            break;
        case COMIC:
            arrDirectory.add(DirectoryManager.mComicsDir);
            if (new File(DirectoryManager.mSLComicsDir).exists()) {
                arrDirectory.add(DirectoryManager.mSLComicsDir);
            }
            if (DirectoryManager.IS_SUPPORT_MICRO_SD && isMounted) {
                arrDirectory.add(DirectoryManager.mSDComicsDir);
                if (new File(DirectoryManager.mSDSLComicsDir).exists()) {
                	arrDirectory.add(DirectoryManager.mSDSLComicsDir);
                }
            }
            break;
        case EXPERTISE:
            arrDirectory.add(DirectoryManager.mExpertiseDir);
            if (new File(DirectoryManager.mSLExpertiseDir).exists()) {
                arrDirectory.add(DirectoryManager.mSLExpertiseDir);
            }
            if (DirectoryManager.IS_SUPPORT_MICRO_SD && isMounted) {
                arrDirectory.add(DirectoryManager.mSDExpertiseDir);
                if (new File(DirectoryManager.mSDSLExpertiseDir).exists()) {
                	arrDirectory.add(DirectoryManager.mSDSLExpertiseDir);
                }
            }
            break;
        case BOOK:
            arrDirectory.add(DirectoryManager.mBooksDir);
            if (new File(DirectoryManager.mSLBooksDir).exists()) {
                arrDirectory.add(DirectoryManager.mSLBooksDir);
            }
            if (DirectoryManager.IS_SUPPORT_MICRO_SD && isMounted) {
                arrDirectory.add(DirectoryManager.mSDBooksDir);
                if (new File(DirectoryManager.mSDSLBooksDir).exists()) {
                	arrDirectory.add(DirectoryManager.mSDSLBooksDir);
                }
            }
            break;
        // ALL adds all five main directories, then the SL directories that exist, then the SD
        // ones, so the order of the result follows this list.
        case ALL:
            arrDirectory.add(DirectoryManager.mBooksDir);
            arrDirectory.add(DirectoryManager.mNewsDir);
            arrDirectory.add(DirectoryManager.mComicsDir);
            arrDirectory.add(DirectoryManager.mExpertiseDir);
            arrDirectory.add(DirectoryManager.mMagazineDir);
            if (new File(DirectoryManager.mSLBooksDir).exists()) {
                arrDirectory.add(DirectoryManager.mSLBooksDir);
            }
            if (new File(DirectoryManager.mSLComicsDir).exists()) {
                arrDirectory.add(DirectoryManager.mSLComicsDir);
            }
            if (new File(DirectoryManager.mSLMagazineDir).exists()) {
                arrDirectory.add(DirectoryManager.mSLMagazineDir);
            }
            if (new File(DirectoryManager.mSLExpertiseDir).exists()) {
                arrDirectory.add(DirectoryManager.mSLExpertiseDir);
            }
            if (new File(DirectoryManager.mSLNewsDir).exists()) {
                arrDirectory.add(DirectoryManager.mSLNewsDir);
            }
            if (DirectoryManager.IS_SUPPORT_MICRO_SD && isMounted) {
                arrDirectory.add(DirectoryManager.mSDBooksDir);
                arrDirectory.add(DirectoryManager.mSDNewsDir);
                arrDirectory.add(DirectoryManager.mSDComicsDir);
                arrDirectory.add(DirectoryManager.mSDExpertiseDir);
                arrDirectory.add(DirectoryManager.mSDMagazineDir);
                if (new File(DirectoryManager.mSDSLBooksDir).exists()) {
                	arrDirectory.add(DirectoryManager.mSDSLBooksDir);
                }
                if (new File(DirectoryManager.mSDSLComicsDir).exists()) {
                	arrDirectory.add(DirectoryManager.mSDSLComicsDir);
                }
                if (new File(DirectoryManager.mSDSLMagazineDir).exists()) {
                	arrDirectory.add(DirectoryManager.mSDSLMagazineDir);
                }
                if (new File(DirectoryManager.mSDSLExpertiseDir).exists()) {
                	arrDirectory.add(DirectoryManager.mSDSLExpertiseDir);
                }
                if (new File(DirectoryManager.mSDSLNewsDir).exists()) {
                	arrDirectory.add(DirectoryManager.mSDSLNewsDir);
                }
            }
            break;
         default:
            break;
        }

        for (Iterator<String> iterator = arrDirectory.iterator(); iterator
                .hasNext();) {
            directory = iterator.next();
            oneDir = new File(directory);
            // listFiles returns null when the directory cannot be read, which is why it is checked
            // before its length is used.
            if (oneDir.isDirectory() && oneDir.listFiles() != null) {
                File[] contentsFiles = oneDir.listFiles();
                int count = contentsFiles.length;
                for (int j = 0; j < count; j++) {
                    String filePath = contentsFiles[j].getAbsolutePath();
                    String fileName = contentsFiles[j].getName();
                    long fileSize = contentsFiles[j].length();
                    File checkDir = new File(filePath);

                    // Under ALL, each file's genre comes from its path; the first of Books, News,
                    // Comics, Expertise, Magazine found wins. A match at index 0 is not counted.
                    // If none matches, the genre left from the previous file is kept, and before
                    // the first file that is Genre.ALL.
                    if (genregubun.equals(Genre.ALL)) {
                        if (filePath.indexOf("/Books") > 0) {
                            tempoarygenre = Genre.BOOK;
                        } else if (filePath.indexOf("/News") > 0) {
                            tempoarygenre = Genre.NEWS;
                        } else if (filePath.indexOf("/Comics") > 0) {
                            tempoarygenre = Genre.COMIC;
                        } else if (filePath.indexOf("/Expertise") > 0) {
                            tempoarygenre = Genre.EXPERTISE;
                        } else if (filePath.indexOf("/Magazine") > 0) {
                            tempoarygenre = Genre.MAGAZINE;
                        }
                    } else {
                        tempoarygenre = genregubun;
                    }

                    // Directories are kept only when their genre is COMIC. Directories of any
                    // other genre, and names starting with a dot, add nothing to the list.
                    if (checkDir.isDirectory()) { // Comic Case Only.
                        if (fileName.indexOf(".") == 0) {
                            continue;
                        } else {
                            if (tempoarygenre.equals(Genre.COMIC)) {
                                // a comic folder's size is its entry count
                                if (checkDir.isDirectory() && checkDir.list() != null) {
                                    // Example: a folder "/x/Comics/One" holding 12 entries becomes
                                    // "/x/Comics/One^12". An empty folder, or one whose path ends
                                    // in ".fail", gets a blanked path, and the ".fail" case also
                                    // gets size 0. If list() returns null, the size stays the
                                    // value taken from File.length().
                                    fileSize = checkDir.list().length;
                                	if (0 == fileSize) {
                                		filePath = "";
                                	} else if (filePath.endsWith(".fail")) {
                                    	filePath = "";
                                    	fileSize = 0;
                                	}
                                }
                            	ExtensionChecker extChecker = new ExtensionChecker();
                                Extension type = extChecker.check(contentsFiles[j], Genre.COMIC);
                                // Only entries that ExtensionChecker recognizes are used. A
                                // recognized entry with size 0 is passed to handleExceptionFile
                                // instead of being listed.
                                if (Extension.UNKNOWN != type) {
                                    String inFileName = filePath+"^"+fileSize;
                                    if (0 != fileSize) {
                                        retValue.add(inFileName);
	                                } else {
	                                	FileManager.handleExceptionFile(filePath);
	                                }
                                }
                            }
                        }
                    } else {
                        // Names starting with a dot are hidden entries and are skipped without an
                        // extension check.
                        if (fileName.indexOf(".") == 0) { // hidden file
                            continue;
                        } else {
                           ExtensionChecker extChecker = new ExtensionChecker();
                           Extension type = extChecker.check(contentsFiles[j], tempoarygenre);
                           if (Extension.UNKNOWN != type) {
                               String inFileName = filePath+"^"+fileSize;
                               // A recognized file of zero bytes is not listed; it is passed to
                               // FileManager.handleExceptionFile with its path.
                               if (0 != fileSize) {
                                   retValue.add(inFileName);
                               } else {
                                   FileManager.handleExceptionFile(filePath);
                               }
                           }
                        }
                    }
                }
            }
        }
        return retValue;
    }
    /**
     * Converts a genre name to the enum by comparing it with each constant's toString(). NEWS is
     * among the names matched. A name that matches none leaves genre null. addToDB then throws
     * ExceptionInInitializerError, which is an Error and not an Exception, so the catch in the
     * other overload does not stop it and the caller receives it.
     */
    public boolean updateByOneFile(Context mContext, String genregubun, String jobfilepath) {
        Genre genre = null;
        if (genregubun.equals(Genre.BOOK.toString())) {
            genre = Genre.BOOK;
        } else if (genregubun.equals(Genre.NEWS.toString())) {
            genre = Genre.NEWS;
        } else if (genregubun.equals(Genre.MAGAZINE.toString())) {
            genre = Genre.MAGAZINE;
        } else if (genregubun.equals(Genre.COMIC.toString())) {
            genre = Genre.COMIC;
        } else if (genregubun.equals(Genre.EXPERTISE.toString())) {
            genre = Genre.EXPERTISE;
        } else if (genregubun.equals(Genre.ALL.toString())) {
            genre = Genre.ALL;
        }
        return updateByOneFile(mContext, genre, jobfilepath);
    }
    /**
     * Adds one file to the database through the scanner for its genre. Any Exception is logged and
     * the result is false, so false means the file was not added or the add failed.
     */
    public boolean updateByOneFile(Context mContext, Genre genregubun, String jobfilepath) {
        boolean retValue = false;

        File file = new File(jobfilepath);
        try {
            retValue = addToDB(mContext, genregubun, file);
        } catch (Exception e) {
            Log.e(TAG, "updateByOneFile()"+e);
        }
        return retValue;
    }
    /**
     * Dispatches to a new scanner for the genre and returns that scanner's result. ALL has no
     * scanner and returns false, while null throws before the switch is reached.
     */
    private boolean addToDB(Context context, Genre genregubun, File file) throws Exception {
        if (genregubun ==  null) {
            throw new ExceptionInInitializerError("genregubun is null");
        }

        boolean addToDBforThread = false;
        switch (genregubun) {
        case NEWS:
            NewsScanner nScanner = new NewsScanner();
            addToDBforThread = nScanner.addToDBforThread(context, file);
            break;
        case MAGAZINE:
            MagazineScanner mScanner = new MagazineScanner();
            addToDBforThread = mScanner.addToDBforThread(context, file);
            break;
        case COMIC:
            ComicScanner cScanner = new ComicScanner();
            addToDBforThread = cScanner.addToDBforThread(context, file);
            break;
        case EXPERTISE:
            ExpertiseScanner eScanner = new ExpertiseScanner();
            addToDBforThread = eScanner.addToDBforThread(context, file);
            break;
        case BOOK:
            BookScanner bScanner = new  BookScanner();
            addToDBforThread = bScanner.addToDBforThread(context, file);
            break;
        default:
            break;
        }
        return addToDBforThread;
    }
    /**
     * True when the file list and the database map differ. Sizes are compared first. When they are
     * equal, each list entry found among the map's keys is removed, and any entry left means a
     * change. Example: keys {"a^1","b^2"} and files ["a^1","b^3"] leave ["b^3"], so the result is
     * true. Entries must equal the keys exactly to count as a match. removeAll works on the
     * caller's list, so matched entries are gone from it afterwards.
     */
    public boolean isChangedContents(Map<String, String> p_aDBList, List<String> p_aFileList) {
        boolean bChanged = false;

        Map<String, String> dbList = p_aDBList;
        List<String> fileList = p_aFileList;

        if (dbList.size() != fileList.size()) {
           bChanged = true;
        } else {
           fileList.removeAll(dbList.keySet());
           if (fileList.size() > 0) {
              bChanged = true;
           }
        }
        return bChanged;
    }
    /**
     * Runs only when the database map is empty and the file list is not. For each "path^size"
     * entry, it deletes the dot-prefixed folder beside the file that is named after the file minus
     * its last extension. Example: "/x/Books/a.epub^1200" gives the path "/x/Books/a.epub", the
     * folder "/x/Books/" and the name "a", so "/x/Books/.a" is removed if present. It always
     * returns true.
     */
    public boolean removeHiddenFolderWithFileList(Map<String, String> p_aDBList, List<String> p_aFileList) {
        Map<String, String> dbList = p_aDBList;
        List<String> fileList = p_aFileList;
        if ((dbList != null) && (dbList.size() == 0) && (fileList.size() > 0)) {
            String filepath;
            String folderpath;
            String fileheadName;
            String fileName;
            String unzipfolderpath;
            for (int i = 0; i < fileList.size(); i++) {
                String fulldata = fileList.get(i);
                // Splitting at the last "^" keeps a path that itself contains "^" whole, because
                // the size is always the final field.
                filepath = fulldata.substring(0, fulldata.lastIndexOf("^"));
                folderpath = FilenameUtils.getFullPath(filepath);
                fileName = FilenameUtils.getName(filepath);
                if (fileName.contains(".")) {
                    // Only the last extension is dropped, so "a.b.epub" gives "a.b". A name
                    // without a dot is used as it is.
                    fileheadName = fileName.substring(0, fileName.lastIndexOf("."));
                } else {
                    fileheadName = fileName;
                }

                // hidden folder holding the unpacked content
                unzipfolderpath = folderpath+ "." + fileheadName;

                if (true == FileManager.isExistFile(unzipfolderpath)) {
                	FileManager.removeAll(new File(unzipfolderpath));
                }
            }
        }
        return true;
    }
    // Returns 0 if nothing changed, 1 if entries were removed, 2 if paths were updated.
    @SuppressLint("SdCardPath")
	public int removeInvalidDataFromDB(Context context, Genre genre,Map<String, String> p_aDBList, List<String> p_aFileList) {
        int bChanged = 0;

        String filenameKey;
        String filenameValue;
        List<String> aIDsToBeRemoved = new ArrayList<String>();
        List<String> aIDsToBeUpdated = new ArrayList<String>();
        @SuppressWarnings("rawtypes")
		Iterator it = p_aDBList.entrySet().iterator();
        while (it.hasNext()) {
           @SuppressWarnings("rawtypes")
		   Map.Entry pairs = (Map.Entry)it.next();
           filenameKey = (String)pairs.getKey();
           filenameValue = (String)pairs.getValue();
           if (p_aFileList.contains(filenameKey) == false) {
              // API level 17 and above maps "/storage/sdcard0/" or else "/mnt/sdcard/" to
              // "/storage/emulated/0/". Example: "/mnt/sdcard/Books/a.epub^1200" is retried as
              // "/storage/emulated/0/Books/a.epub^1200". API level 16 maps only "/mnt/sdcard/" to
              // "/storage/sdcard0/", and lower levels queue every missing key for removal.
              if (android.os.Build.VERSION.SDK_INT > 16) {
                 String jbpFilenameKey;
                 if (filenameKey.contains("/storage/sdcard0/")) {
                    jbpFilenameKey = filenameKey.replaceFirst("/storage/sdcard0/", "/storage/emulated/0/");
                 } else {
                    jbpFilenameKey = filenameKey.replaceFirst("/mnt/sdcard/", "/storage/emulated/0/");
                 }
                 if (p_aFileList.contains(jbpFilenameKey)) {
                    aIDsToBeUpdated.add(filenameValue);
                 } else {
                    aIDsToBeRemoved.add(filenameValue);
                 }
              } else if (android.os.Build.VERSION.SDK_INT > 15) {
                 String jbFilenameKey = filenameKey.replaceFirst("/mnt/sdcard/", "/storage/sdcard0/");
                 if (p_aFileList.contains(jbFilenameKey)) {
                    aIDsToBeUpdated.add(filenameValue);
                 } else {
                    aIDsToBeRemoved.add(filenameValue);
                 }
              } else {
                 aIDsToBeRemoved.add(filenameValue);
              }
           }
        }

        if (aIDsToBeRemoved.size() > 0) {
           Library lib;
           DbNewsEngine newengine;
           int count;
           String id;
           switch (genre) {
           case BOOK:
           case COMIC:
           case MAGAZINE:
           case EXPERTISE:
        	   lib = Library.getInstance();
                lib.init(context);
                // The book list is loaded again before ids are looked up, and book ids are parsed
                // with Long.valueOf. A value that is not numeric throws NumberFormatException.
                lib.loadBooksForce();
                count = aIDsToBeRemoved.size();
                for (int i = 0; i < count; i++) {
                    id = aIDsToBeRemoved.get(i);
                    Book book = lib.getBookById(Long.valueOf(id));
                    if (book != null) {
                          lib.deleteBook(book);
                          FileManager.deleteRelationFile(book.getPath());
                    }
                }
                // Set to 1 once the genre branch runs, even if no book was found for any of the
                // queued ids.
                bChanged = 1;
               break;
           case NEWS:
                newengine = DbNewsEngine.getInstance();
                newengine.initialize(context);
                count = aIDsToBeRemoved.size();
                for (int i = 0; i < count; i++) {
                    id = aIDsToBeRemoved.get(i);
                    NewsVO newsvo = newengine.loadNewsByID(id);
                    if (newsvo != null) {
                       // The zip path is read before deleteNews so the related files can still be
                       // located after the row is gone.
                       String filepath = newsvo.getZipPath();
                       newengine.deleteNews(newsvo);
                       FileManager.deleteRelationFile(filepath);
                    }
                }
                bChanged = 1;
              break;
           default:
              break;
           }
        }
        if (aIDsToBeUpdated.size() > 0) {
           switch (genre) {
           case BOOK:
           case COMIC:
           case MAGAZINE:
           case EXPERTISE:
              Library lib = Library.getInstance();
              lib.init(context);
              lib.loadBooksForce();

              // The new path is derived again from the stored path rather than from the key that
              // matched. The update queue is filled only on API level 16 and above, so
              // sdkFilenameKey is always set by one of the two branches here.
              int count = aIDsToBeUpdated.size();
              for (int i = 0; i < count; i++) {
                 String id = aIDsToBeUpdated.get(i);
                 Book book = lib.getBookById(Long.valueOf(id));
                 if (book != null) {
                    String sdkFilenameKey = null;
                    if (android.os.Build.VERSION.SDK_INT > 16) {

                        if (book.getPath().contains("/storage/sdcard0/")) {
                            sdkFilenameKey = book.getPath().replaceFirst("/storage/sdcard0/", "/storage/emulated/0/");
                        } else {
                            sdkFilenameKey = book.getPath().replaceFirst("/mnt/sdcard/", "/storage/emulated/0/");
                        }
                    } else if (android.os.Build.VERSION.SDK_INT > 15) {
                       sdkFilenameKey = book.getPath().replaceFirst("/mnt/sdcard/", "/storage/sdcard0/");
                    }
                    try {
                    	// A RemoteException skips only this book; it is printed only when verbose
                    	// logging is on, and the loop goes on with the next id.
                    	lib.updateBookPath(book.getBookID(), sdkFilenameKey);
                    } catch (RemoteException e) {
            			if(Log.V_ENABLED) {
            				e.printStackTrace();
            			}
            		}
                 }
              }
              // The book list is loaded again after the path changes. The news branch below has no
              // matching reload.
              lib.loadBooksForce();
              bChanged = 2;

              break;
           case NEWS:
              DbNewsEngine newengine = DbNewsEngine.getInstance();
              newengine.initialize(context);

              count = aIDsToBeUpdated.size();
              for (int i = 0; i < count; i++) {
                 String id = aIDsToBeUpdated.get(i);
                 NewsVO newsvo = newengine.loadNewsByID(id);
                 if (newsvo != null) {
                    String sdkFilenameKey = null;
                    if (android.os.Build.VERSION.SDK_INT > 16) {
                        if (newsvo.getZipPath().contains("/storage/sdcard0/")) {
                            sdkFilenameKey = newsvo.getZipPath().replaceFirst("/storage/sdcard0/", "/storage/emulated/0/");
                        } else {
                            sdkFilenameKey = newsvo.getZipPath().replaceFirst("/mnt/sdcard/", "/storage/emulated/0/");
                        }
                    } else if (android.os.Build.VERSION.SDK_INT > 15) {
                       sdkFilenameKey = newsvo.getZipPath().replaceFirst("/mnt/sdcard/", "/storage/sdcard0/");
                    }
                    try {
                    	newengine.updateNewsPath(newsvo.getId(), sdkFilenameKey);
                    } catch (RemoteException e) {
            			if(Log.V_ENABLED) {
            				e.printStackTrace();
            			}
            		}
                 }
              }
              bChanged = 2;
              break;
           default:
              break;
           }
        }
        return bChanged;
    }


    /**
     * Inserts the subscription only when the news engine reports that no matching record exists.
     * It returns true for an insert and false when the record was already present.
     */
    public boolean updateSubscriptionWithDbData(Context context, SubscriptionVO subvo) {
        DbNewsEngine dbeng = DbNewsEngine.getInstance();
        dbeng.initialize(context);

        boolean result = false;
        boolean isExistSubscription = dbeng.isExistSubscriptionData(subvo);
        if (!isExistSubscription) {
            dbeng.insertSubscription(subvo);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Copies each subscription loaded by Rh10MigrationEngine into a new SubscriptionVO for the
     * news genre. The start date and store code are fixed values, and the order and product ids
     * are null. Each copy goes through updateSubscriptionWithDbData, so subscriptions already
     * stored are skipped, and whether each was inserted is not checked. A null or empty list
     * changes nothing.
     */
    public void updateSubscriptionFromReadersHubDb(Context context) {
        Rh10MigrationEngine rh10eng =
                        new Rh10MigrationEngine(context);
        ArrayList<Rh10SubscriptionVO> rh10List =
                        rh10eng.loadSubscription();
        if (rh10List != null && rh10List.size() > 0) {
            for (int i = 0; i < rh10List.size(); i++) {
                SubscriptionVO ssvo = new SubscriptionVO();
                ssvo.setCpName(rh10List.get(i).getSubCpName());
                ssvo.setCpCode(rh10List.get(i).getSubCpCode());
                ssvo.setUserId(rh10List.get(i).getSubUserId());
                ssvo.setStartDate("20100926");
                ssvo.setEndDate(rh10List.get(i).getSubEndDate());
                ssvo.setOrderId(null);
                ssvo.setGenreCategory(Genre.NEWS.toString());
                ssvo.setProductId(null);
                ssvo.setStore("02");
                updateSubscriptionWithDbData(context, ssvo);
            }
        }
    }
}
