/*
 * Imports magazine files into the Library and removes magazine entries again. Each import method
 * asks ExtensionChecker for the file's type under the MAGAZINE genre, and only PDF and ZIP files
 * go on to be imported. For those, it initialises the Library singleton, calls importBookFromFile
 * and turns any exception into a false result. A finally block then either passes a failed file to
 * FileManager.handleExceptionFile or deletes a matching .cover file after a successful import. A
 * Samsung DRM failure while the device is offline skips the exception-file handling, and
 * isNetWorkConnected makes that offline check. Deletion is handed to DbEngine.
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
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.docmanager.IContentsScanner;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.db.library.BookAlreadyImportedException;
import com.sec.readershub.db.library.BookPathCouldNotBeResolved;
import com.sec.readershub.db.library.Library;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class MagazineScanner implements IContentsScanner {
   private final String TAG = "MagazineScanner"; //$NON-NLS-1$
   public MagazineScanner() {
   }
   /*MAGAZINE[START]*/
   /**
    * @throws EbookException
    */
   @Override
   public boolean addToDBforThread(Context context, File file) throws EbookException {
      // Set only in the Samsung DRM offline case and read only in the finally block, where it
      // stops the failed file from being passed to the exception-file handler.
      boolean SkipExceptionFile=false;
      String fileFullPath = file.getAbsolutePath();
      ExtensionChecker extChecker = new ExtensionChecker();
      // Starts true and is cleared only by a caught import exception, so a file whose type falls
      // to the default branch also returns true.
      boolean retValue = true;

      ContentsEnums.Genre genre = ContentsEnums.Genre.MAGAZINE;
      // The checked type alone picks the branch: PDF and ZIP are imported, and every other value
      // only logs.
      ContentsEnums.Extension type = extChecker.check(fileFullPath, genre);

      switch (type) {
         case PDF:
         case ZIP: {
            // Runs before each import with the application context, so the Library is initialised
            // whichever scanner method is called first.
            Library.getInstance().init(context.getApplicationContext());
            
            boolean netWorkConnected;
            String removeTempCoverPath;
            try {
               try {
                  // Every exception is caught below, with the specific types ahead of the general
                  // Exception, so none escapes this method and each one only sets retValue to
                  // false.
                  Library.getInstance().importBookFromFile(fileFullPath, ContentsEnums.Genre.MAGAZINE);
               } catch (RemoteException e) {
                  Log.i(TAG, "Library.getInstance().importBookFromFile in MagazineScanner - RemoteException"); //$NON-NLS-1$
                  retValue=false;
               } catch (BookAlreadyImportedException e) {
                  Log.i(TAG, "Library.getInstance().importBookFromFile in MagazineScanner - BookAlreadyImportedException"); //$NON-NLS-1$
                  retValue=false;
               } catch (BookPathCouldNotBeResolved e) {
                  Log.i(TAG, "Library.getInstance().importBookFromFile in MagazineScanner - BookPathCouldNotBeResolved"); //$NON-NLS-1$
                  retValue=false;
               } catch (BadDrmException e) {
                  Log.i(TAG, "Library.getInstance().importBookFromFile in MagazineScanner - BadDrmException"); //$NON-NLS-1$
                  retValue=false;
                  // Samsung DRM files are kept when offline, since the license may not be reachable yet
                  if((e.getMessage()!=null)&&(true==e.getMessage().equals(DrmEnums.Type.SAMSUNG.toString()))){
                     netWorkConnected = isNetWorkConnected(context.getApplicationContext());
                     if(false==netWorkConnected){
                        SkipExceptionFile=true;
                     }
                  }
               } catch (Exception e) {
                  Log.i(TAG, "Library.getInstance().importBookFromFile in MagazineScanner - Exception"); //$NON-NLS-1$
                  retValue=false;
               }
            } finally{
               // Runs after whichever catch handled the failure; because every exception was
               // caught, retValue here reflects the import outcome.
               if(false==retValue){
                  if(true!=SkipExceptionFile){
                     FileManager.handleExceptionFile(file.getAbsolutePath());
                  }
               }else{
                  String defaultCoverFolerPath = DirectoryManager.mMagazineDir + "/.defaultCover"; //$NON-NLS-1$
                  String FileBaseName = FilenameUtils.getBaseName(file.getAbsolutePath());
                  // For example, a file Foo.pdf gives base name Foo, so the deleted path is
                  // mMagazineDir + "/.defaultCover/Foo.cover".
                  removeTempCoverPath = new String (defaultCoverFolerPath+"/"+FileBaseName+".cover"); //$NON-NLS-1$
                  FileManager.deleteFile(removeTempCoverPath);
               }
            }
            break;
         }
         default:{
            Log.i(TAG, "Not supported file format"); //$NON-NLS-1$
            break;
         }
      }
      // False for any import failure, including a book that was already imported; true on success
      // or for a type that is not handled.
      return retValue;
   }

   /**
    * Same flow as addToDBforThread, except that ispreview is passed to the three-argument
    * importBookFromFile overload.
    */
   @Override
   public boolean updateByOneFile(Context context, File file, int ispreview) throws EbookException {
      boolean SkipExceptionFile=false;
      String fileFullPath = file.getAbsolutePath();
      ExtensionChecker extChecker = new ExtensionChecker();
      boolean retValue=true;

      ContentsEnums.Genre genre = ContentsEnums.Genre.MAGAZINE;
      ContentsEnums.Extension type = extChecker.check(fileFullPath, genre);

      switch (type) {
         case PDF:
         case ZIP: {
            Library.getInstance().init(context.getApplicationContext());
            
            boolean netWorkConnected;

            try {
               try {
                  Library.getInstance().importBookFromFile(fileFullPath, ContentsEnums.Genre.MAGAZINE, ispreview);
               } catch (RemoteException e) {
                  Log.i(TAG, "Library.getInstance().importBookFromFile in MagazineScanner - RemoteException"); //$NON-NLS-1$
                  retValue=false;
               } catch (BookAlreadyImportedException e) {
                  Log.i(TAG, "Library.getInstance().importBookFromFile in MagazineScanner - BookAlreadyImportedException"); //$NON-NLS-1$
                  retValue=false;
               } catch (BookPathCouldNotBeResolved e) {
                  Log.i(TAG, "Library.getInstance().importBookFromFile in MagazineScanner - BookPathCouldNotBeResolved"); //$NON-NLS-1$
                  retValue=false;
               } catch (BadDrmException e) {
                  Log.i(TAG, "Library.getInstance().importBookFromFile in MagazineScanner - Exception"); //$NON-NLS-1$
                  retValue=false;
                  // As in addToDBforThread, only a SAMSUNG DRM message on an offline device keeps
                  // the file away from the exception-file handler.
                  if((e.getMessage()!=null)&&(true==e.getMessage().equals(DrmEnums.Type.SAMSUNG.toString()))){
                     netWorkConnected = isNetWorkConnected(context.getApplicationContext());
                     if(false==netWorkConnected){
                        SkipExceptionFile=true;
                     }
                  }
               } catch (Exception e) {
                  Log.i(TAG, "Library.getInstance().importBookFromFile in MagazineScanner - Exception"); //$NON-NLS-1$
                  retValue=false;
               }
            } finally{
               if(false==retValue){
                  if(true!=SkipExceptionFile){
                     FileManager.handleExceptionFile(file.getAbsolutePath());
                  }
               }else{
                  String defaultCoverFolerPath = DirectoryManager.mMagazineDir + "/.defaultCover"; //$NON-NLS-1$
                  String FileBaseName = FilenameUtils.getBaseName(file.getAbsolutePath());
                  // Same cover path as in addToDBforThread, built from the file's base name under
                  // the .defaultCover folder.
                  String outFilePath = new String (defaultCoverFolerPath+"/"+FileBaseName+".cover"); //$NON-NLS-1$
                  FileManager.deleteFile(outFilePath);
               }
            }
            break;
         }
         default:{
            Log.i(TAG, "Not supported file format"); //$NON-NLS-1$
            break;
         }
      }
      return retValue;
   }

   @Override
   public void deleteFromDB(Context context, String id) {
      // The row and its file are removed together by DbEngine, always under the MAGAZINE genre,
      // using the id exactly as given.
      DbEngine dbEngine = new DbEngine();
      dbEngine.deleteOneContentFromDbandFile(context, id, ContentsEnums.Genre.MAGAZINE);
   }
   /*MAGAZINE[END]*/
   
   @Override
   public boolean isNetWorkConnected(Context context) {
      // Returns true only when there is an active network, it reports connected and its detailed
      // state is CONNECTED; in every other case it returns false.
      ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = connManager.getActiveNetworkInfo();

      // getActiveNetworkInfo returns null when there is no default network, and that case falls
      // through to false.
      if (info != null) {
         if (info.isConnected()) {
            NetworkInfo.DetailedState detailState = info.getDetailedState();
            if (detailState == NetworkInfo.DetailedState.CONNECTED) {
               return true;
            }
         }
      }
      return false;
   }
}
