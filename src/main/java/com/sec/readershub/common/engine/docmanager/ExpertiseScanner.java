/*
 * Imports expertise-genre files into the library database and deletes them from it. For one file,
 * it classifies the path with ExtensionChecker under the EXPERTISE genre, and only a PDF result
 * reaches the Library singleton's import. Any import exception is logged and turns the result to
 * false. The finally block then passes the failed file to FileManager.handleExceptionFile unless
 * the failure was a SAMSUNG-type BadDrmException while isNetWorkConnected reports no connection.
 * Both import methods share this flow and differ only in which import overload they call.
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

/**
 * Holds no state besides the log tag, so each call works only from its arguments.
 */
public class ExpertiseScanner implements IContentsScanner {

    private final String TAG = "ExpertiseScanner";

    /**
     * Returns true both on a successful PDF import and on any unsupported type, which is only
     * logged; for example "notes.txt" classifies as UNKNOWN and returns true with nothing
     * imported.
     */
    @Override
    public boolean addToDBforThread(Context context, File file) throws EbookException {

        boolean retValue = true;
        // Set only in the BadDrmException branch, and read in the finally block to keep the file
        // from being handed off.
        boolean SkipExceptionFile = false;
        String fileFullPath = file.getAbsolutePath();
        ExtensionChecker extChecker = new ExtensionChecker();
        ContentsEnums.Extension type = extChecker.check(fileFullPath, ContentsEnums.Genre.EXPERTISE);

        switch (type) {
        case PDF:
            Library.getInstance();
            // The singleton is initialised with the application context on every call, before
            // importing.
            Library.getInstance().init(context.getApplicationContext());
            try {
                Library.getInstance().importBookFromFile(fileFullPath, ContentsEnums.Genre.EXPERTISE);
            } catch (RemoteException e) {
                Log.e(TAG, "Library.getInstance().importBookFromFile in " + TAG + " - RemoteException");
                retValue = false;
            } catch (BookAlreadyImportedException e) {
                Log.e(TAG, "Library.getInstance().importBookFromFile in " + TAG + " - BookAlreadyImportedException");
                retValue = false;
            } catch (BookPathCouldNotBeResolved e) {
                Log.e(TAG, "Library.getInstance().importBookFromFile in " + TAG + " - BookPathCouldNotBeResolved");
                retValue = false;
            } catch (BadDrmException e) {
                Log.e(TAG, "Library.getInstance().importBookFromFile in " + TAG + " - BadDrmException");
                retValue = false;

                // The message must equal the enum constant's string exactly; a null or different
                // message leaves SkipExceptionFile false, so the file is still handed off.
                if (e.getMessage() != null && true == e.getMessage().equals(DrmEnums.Type.SAMSUNG.toString()))
                    if (!isNetWorkConnected(context.getApplicationContext())) {
                        SkipExceptionFile = true;
                    }

            } catch (Exception e) {
                // Catch-all for anything not matched above; Java requires it to follow the more
                // specific catches.
                Log.e(TAG, "Library.getInstance().importBookFromFile in " + TAG
                        + " - Exception");
                retValue = false;
            } finally {
                // Failed files are handed off, except Samsung DRM failures while offline
                if (false == retValue && true != SkipExceptionFile) {
                    // Runs after whichever catch fired; a successful import leaves retValue true
                    // and skips this.
                    FileManager.handleExceptionFile(file.getAbsolutePath());
                }
            }
            break;

        default:
            Log.i(TAG, "Not supported file format");
            break;
        }
        return retValue;
    }

    /**
     * Same flow as addToDBforThread, but ispreview is passed untouched to the three-argument
     * import overload and is not interpreted here.
     */
    @Override
    public boolean updateByOneFile(Context context, File file, int ispreview) throws EbookException {

        boolean retValue = true;
        boolean SkipExceptionFile = false;
        String fileFullPath = file.getAbsolutePath();
        ExtensionChecker extChecker = new ExtensionChecker();
        ContentsEnums.Extension type = extChecker.check(fileFullPath, ContentsEnums.Genre.EXPERTISE);
        switch (type) {
        case PDF:
            Library.getInstance();
            Library.getInstance().init(context.getApplicationContext());
            try {
                Library.getInstance().importBookFromFile(fileFullPath, ContentsEnums.Genre.EXPERTISE, ispreview);
            } catch (RemoteException e) {
                Log.e(TAG, "Library.getInstance().importBookFromFile in " + TAG + " - RemoteException");
                retValue = false;
            } catch (BookAlreadyImportedException e) {
                Log.e(TAG, "Library.getInstance().importBookFromFile in " + TAG + " - BookAlreadyImportedException");
                retValue = false;
            } catch (BookPathCouldNotBeResolved e) {
                Log.e(TAG, "Library.getInstance().importBookFromFile in " + TAG + " - BookPathCouldNotBeResolved");
                retValue = false;
            } catch (BadDrmException e) {
                Log.e(TAG, "Library.getInstance().importBookFromFile in MagazineScanner - Exception");
                retValue = false;
                // With no active connection, this SAMSUNG-type DRM failure returns false but
                // leaves the file where it is.
                if (e.getMessage() != null && true == e.getMessage().equals(DrmEnums.Type.SAMSUNG.toString()))
                    if (!isNetWorkConnected(context.getApplicationContext())) {
                        SkipExceptionFile = true;
                    }
            } catch (Exception e) {
                Log.e(TAG, "Library.getInstance().importBookFromFile in " + TAG
                        + " - Exception");
                retValue = false;
            } finally {
                // Failed files are handed off, except Samsung DRM failures while offline
                if (false == retValue && true != SkipExceptionFile) {
                    FileManager.handleExceptionFile(file.getAbsolutePath());
                }
            }
            break;

        default:
            Log.i(TAG, "Not supported file format");
            break;
        }
        return retValue;
    }

    /**
     * Builds a new DbEngine per call and removes the entry and its file under the EXPERTISE genre;
     * the id format is whatever DbEngine expects.
     */
    @Override
    public void deleteFromDB(Context context, String id) {
        DbEngine dbEngine = new DbEngine();
        dbEngine.deleteOneContentFromDbandFile(context, id,
                ContentsEnums.Genre.EXPERTISE);
    }

    /**
     * Returns true only when an active network exists, reports isConnected, and its detailed state
     * is CONNECTED; a null active network gives false.
     */
    @Override
    public boolean isNetWorkConnected(Context context) {

        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo myNetworkInfo = connManager.getActiveNetworkInfo();
        if (myNetworkInfo != null) {
            if (myNetworkInfo.isConnected()) {
                NetworkInfo.DetailedState nettype = myNetworkInfo.getDetailedState();
                if (nettype == NetworkInfo.DetailedState.CONNECTED)
                    return true;
                else
                    return false;
            }
        }
        return false;
    }
}
