/*
 * Imports a single path into the library under the COMIC genre when ExtensionChecker classifies it
 * as PDF, EPUB, ZIP or DIR, and reports success as a boolean. Both import methods classify the
 * path, initialize the shared Library singleton with the application context, call
 * importBookFromFile, and then in a finally block send any failed file to
 * FileManager.handleExceptionFile. A BadDrmException whose message matches one DRM type while no
 * network is connected sets a flag that keeps the file out of that handling. Deletion goes through
 * DbEngine, and network state is read from ConnectivityManager.
 */
package com.sec.readershub.common.engine.docmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.dbmanager.DbEngine;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.docmanager.IContentsScanner;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.db.library.BookAlreadyImportedException;
import com.sec.readershub.db.library.BookPathCouldNotBeResolved;
import com.sec.readershub.db.library.Library;

import java.io.File;

/***
 * Class to check the file if it is comic or not and add to database with supported extension
 */
public class ComicScanner implements IContentsScanner {
    // Debugging
    private final String TAG = "ComicScanner";

    /**
     * Returns false only when the import threw. An unsupported type falls to default and still
     * returns true, so callers cannot tell a skipped path from an imported one by the result.
     */
    @Override
    public boolean addToDBforThread(Context context, File fileName) throws EbookException {
        boolean retValue = true;
        // Set only in the DRM branch below while the device is offline; it is the only way a
        // failed path avoids exception-file handling.
        boolean SkipExceptionFile = false;
        String fileFullPath = fileName.getAbsolutePath();

        ExtensionChecker fc = new ExtensionChecker();
        // DIR is accepted here, so a directory path is passed to the import as it is. The text,
        // HTML and ACSM types fall to default in this scanner.
        ContentsEnums.Extension type = fc.check(fileFullPath, ContentsEnums.Genre.COMIC);
        switch (type) {
            case PDF:
            case EPUB:
            case ZIP:
            case DIR:
                Library library = Library.getInstance();
                // The singleton is initialized with the application context on every call, before
                // the import.
                library.init(context.getApplicationContext());
                try {
                    library.importBookFromFile(fileFullPath, ContentsEnums.Genre.COMIC);
                } catch (RemoteException e) {
                    Log.i(TAG, "Library.getInstance().importBookFromFile in ComicScanner - RemoteException");
                    retValue = false;
                } catch (BookAlreadyImportedException e) {
                    Log.e(TAG, "Library.getInstance().importBookFromFile in ComicScanner - BookAlreadyImportedException");
                    retValue = false;
                } catch (BookPathCouldNotBeResolved e) {
                    Log.e(TAG, "Library.getInstance().importBookFromFile in ComicScanner - BookPathCouldNotBeResolved");
                    retValue = false;
                } catch (BadDrmException e) {
                    Log.e(TAG, "Library.getInstance().importBookFromFile in ComicScanner - BadDrmException");
                    retValue = false;
                    // A null message bypasses the DRM-type comparison, so that failure is handled
                    // like any other.
                    if (e.getMessage() != null &&  true == e.getMessage().equals(DrmEnums.Type.SAMSUNG.toString())) {
                        if(false == isNetWorkConnected(context.getApplicationContext())) {
                            SkipExceptionFile = true;
                        }
                    }
                } catch (Exception e) {
                    // Only the fixed message is logged here, with no stack trace, before the
                    // failure is recorded.
                    Log.e(TAG, "Library.getInstance().importBookFromFile in ComicScanner - Exception");
                    retValue = false;
                } finally {
                    // Example: BookPathCouldNotBeResolved leaves retValue false and
                    // SkipExceptionFile false, so the file goes to exception-file handling. A
                    // matching BadDrmException while offline sets SkipExceptionFile and skips that
                    // step, yet the method still returns false.
                    if(retValue || true == SkipExceptionFile) {
                        // No need to handle exception file
                    } else {
                        // Handle exception file
                        FileManager.handleExceptionFile(fileName.getAbsolutePath());
                    }
                }
                break;
            default:
                // Not supported file format
                Log.i(TAG,"Not supported file format");
                break;
        }
        return retValue;
    }

    /**
     * Mirrors addToDBforThread, but forwards ispreview unchanged to the three-argument
     * importBookFromFile; the accepted types and the failure handling are the same.
     */
    @Override
    public boolean updateByOneFile(Context context, File fileName, int ispreview) throws EbookException {
        boolean retValue = true;
        boolean SkipExceptionFile = false;
        String fileFullPath = fileName.getAbsolutePath();

        ExtensionChecker fc = new ExtensionChecker();
        ContentsEnums.Extension type = fc.check(fileFullPath, ContentsEnums.Genre.COMIC);
        switch (type) {
            case PDF:
            case EPUB:
            case ZIP:
            case DIR:
                Library library = Library.getInstance();
                library.init(context.getApplicationContext());
                try {
                    library.importBookFromFile(fileFullPath, ContentsEnums.Genre.COMIC, ispreview);
                } catch (RemoteException e) {
                    Log.e(TAG, "Library.getInstance().importBookFromFile in ComicScanner - RemoteException");
                    retValue = false;
                } catch (BookAlreadyImportedException e) {
                    Log.e(TAG, "Library.getInstance().importBookFromFile in ComicScanner - BookAlreadyImportedException");
                    retValue = false;
                } catch (BookPathCouldNotBeResolved e) {
                    Log.e(TAG, "Library.getInstance().importBookFromFile in ComicScanner - BookPathCouldNotBeResolved");
                    retValue = false;
                } catch (BadDrmException e) {
                    Log.e(TAG, "Library.getInstance().importBookFromFile in MagazineScanner - Exception");
                    retValue = false;
                    if (e.getMessage() != null &&  true == e.getMessage().equals(DrmEnums.Type.SAMSUNG.toString())) {
                        if(false == isNetWorkConnected(context.getApplicationContext())) {
                            SkipExceptionFile = true;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Library.getInstance().importBookFromFile in ComicScanner - Exception");
                    retValue = false;
                } finally {
                    // Same rule as in addToDBforThread: only an offline failure of the matching
                    // DRM type keeps the path out of exception-file handling.
                    if(retValue || true == SkipExceptionFile) {
                        // No need to handle exception file
                    } else {
                        // Handle exception file
                        FileManager.handleExceptionFile(fileName.getAbsolutePath());
                    }
                }
                break;
            default:
                // Not supported file format
                Log.i(TAG,"Not supported file format");
                break;
        }
        return retValue;
    }

    @Override
    public void deleteFromDB(Context context, String id) {
        // A fresh DbEngine is created on each call and given the id together with the COMIC genre.
        DbEngine dbEngine = new DbEngine();
        dbEngine.deleteOneContentFromDbandFile(context, id, ContentsEnums.Genre.COMIC);
    }

    @Override
    public boolean isNetWorkConnected(Context context) {
        // True only when an active network exists, reports isConnected and has the detailed state
        // CONNECTED. A null active network, or any other state, yields false.
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if(networkInfo != null) {
            if(networkInfo.isConnected()) {
                NetworkInfo.DetailedState dState = networkInfo.getDetailedState();

                if(dState == NetworkInfo.DetailedState.CONNECTED) {
                    return true;
                } else {
                    return false;
                }
            } else
                return false;
        } else
            return false;
    }
}
