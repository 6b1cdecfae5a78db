/*
 * Imports a single file into the library under the BOOK genre when ExtensionChecker classifies it
 * as a supported book type, and reports whether the import succeeded. Both import methods take the
 * same path: classify the file, initialize the shared Library singleton with the application
 * context, call importBookFromFile, and in a finally block hand any failed file to
 * FileManager.handleExceptionFile. The one case left untouched is a BadDrmException whose message
 * matches one DRM type while no network is connected. Deletion is passed to DbEngine, and network
 * state is read from the system ConnectivityManager.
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
 * Class to check the file if it is book or not and add to database with supported extension
 */
public class BookScanner implements IContentsScanner {
    // Debugging
    private final String TAG = "BookScanner";

    /**
     * Returns false only when the import threw. An unsupported extension falls to default and
     * leaves retValue true, so the result alone does not tell an imported file from a skipped one.
     */
    @Override
    public boolean addToDBforThread(Context context, File fileName) throws EbookException {
        boolean retValue = true;
        // Set only in the DRM branch below while the device is offline; it is the only way a
        // failed file avoids exception-file handling.
        boolean networkProblem = false;
        String fileFullPath = fileName.getAbsolutePath();

        ExtensionChecker fc = new ExtensionChecker();
        // The switch accepts seven extension values; any other result, including an unrecognized
        // extension, goes to default and nothing is imported.
        ContentsEnums.Extension type = fc.check(fileFullPath, ContentsEnums.Genre.BOOK);
        switch (type) {
            case PDF:
            case EPUB:
            case TXT:
            case HTML:
            case HTM:
            case ZIP:
			case ACSM:
                Library library = Library.getInstance();
                // The singleton is initialized here on every call, before the import, with the
                // application context rather than the caller's context.
                library.init(context.getApplicationContext());
                try {
                    library.importBookFromFile(fileFullPath, ContentsEnums.Genre.BOOK);
                } catch (RemoteException e) {
                    Log.e(TAG, "library: importBookFromFile in BookScanner - RemoteException");
                    retValue = false;
                } catch (BookAlreadyImportedException e) {
                    Log.e(TAG, "library: importBookFromFile in BookScanner - BookAlreadyImportedException");
                    retValue = false;
                } catch (BookPathCouldNotBeResolved e) {
                    Log.e(TAG, "library: importBookFromFile in BookScanner - BookPathCouldNotBeResolved");
                    retValue = false;
                } catch (BadDrmException e) {
                    Log.e(TAG, "library: importBookFromFile in BookScanner - BadDrmException");
                    retValue = false;
                    // The message is compared with the DRM type's string form. A null message
                    // skips the check, so that failure is treated like any other.
                    if (e.getMessage() != null && true == e.getMessage().equals(DrmEnums.Type.SAMSUNG.toString())) {
                        if (!isNetWorkConnected(context.getApplicationContext())) {
                            networkProblem = true;
                        }
                    }
                } catch (Exception e) {
                    // Any other exception is logged, followed by its stack trace with one log line
                    // per frame, and then counted as a failure.
                    Log.e(TAG, "library: importBookFromFile in BookScanner - Exception: " + e.getMessage());
                    StackTraceElement[] stackElements = e.getStackTrace();
                    for (StackTraceElement ste: stackElements) {
                        Log.e(TAG, ste.toString());
                    }
                    retValue = false;
                } finally {
                    // Runs after every catch. Example: a BookAlreadyImportedException leaves
                    // retValue false and networkProblem false, so the file goes to
                    // handleExceptionFile. A matching BadDrmException while offline sets
                    // networkProblem, so the file is left alone, though the method still returns
                    // false.
                    if (retValue || networkProblem) {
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
     * Same flow as addToDBforThread, except that ispreview is forwarded unchanged to the
     * three-argument importBookFromFile, and other exceptions go to printStackTrace instead of the
     * log.
     */
    @Override
    public boolean updateByOneFile(Context context, File fileName, int ispreview) throws EbookException {
        boolean retValue = true;
        boolean networkProblem = false;
        String fileFullPath = fileName.getAbsolutePath();

        ExtensionChecker fc = new ExtensionChecker();
        ContentsEnums.Extension type = fc.check(fileFullPath, ContentsEnums.Genre.BOOK);
        switch (type) {
            case PDF:
            case EPUB:
            case TXT:
            case HTML:
            case HTM:
            case ZIP:
			case ACSM:
                Library library = Library.getInstance();
                library.init(context.getApplicationContext());
                try {
                    library.importBookFromFile(fileFullPath, ContentsEnums.Genre.BOOK, ispreview);
                } catch (RemoteException e) {
                    Log.e(TAG, "library: importBookFromFile in BookScanner - RemoteException");
                    retValue = false;
                } catch (BookAlreadyImportedException e) {
                    Log.e(TAG, "library: importBookFromFile in BookScanner - BookAlreadyImportedException");
                    retValue = false;
                } catch (BookPathCouldNotBeResolved e) {
                    Log.e(TAG, "library: importBookFromFile in BookScanner - BookPathCouldNotBeResolved");
                    retValue = false;
                } catch (BadDrmException e) {
                    Log.e(TAG, "library: importBookFromFile in BookScanner - BadDrmException");
                    retValue = false;
                    if (e.getMessage() != null && true == e.getMessage().equals(DrmEnums.Type.SAMSUNG.toString())) {
                        if (!isNetWorkConnected(context.getApplicationContext())) {
                            networkProblem = true;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "library: importBookFromFile in BookScanner - Exception");
                    e.printStackTrace();
                    retValue = false;
                } finally {
                    // Same rule as in addToDBforThread: every failure except an offline failure of
                    // the matching DRM type sends the file to exception-file handling.
                    if (retValue || networkProblem) {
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
        // A fresh DbEngine is created on each call and given the id together with the BOOK genre.
        DbEngine dbEngine = new DbEngine();
        dbEngine.deleteOneContentFromDbandFile(context, id, ContentsEnums.Genre.BOOK);
    }

    @Override
    public boolean isNetWorkConnected(Context context) {
        // Gives true only when an active network exists, reports isConnected and has the detailed
        // state CONNECTED. A null active network, or any other state, gives false.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            if (networkInfo.isConnected()) {
                NetworkInfo.DetailedState dState = networkInfo.getDetailedState();

                if (dState == NetworkInfo.DetailedState.CONNECTED) {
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
