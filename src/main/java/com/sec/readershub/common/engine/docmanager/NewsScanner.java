/*
 * Imports downloaded news package files into the local news database and does related
 * housekeeping. addToDBforThread and updateByOneFile classify the file by extension for the news
 * genre and pass ZIP packages to the DbNewsEngine singleton for import. If the import fails, they
 * hand the file to FileManager.handleExceptionFile; if it succeeds, they open the issue with
 * NewsUtil to record its PDF page data. addNewsArticleToDB walks a package's categories, tags each
 * article with its issue id and category, and inserts it, pointing it at an unzipped thumbnail
 * when one exists. deleteFromDB and isNetWorkConnected are thin wrappers over DbEngine and the
 * Android ConnectivityManager.
 */
package com.sec.readershub.common.engine.docmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.dbmanager.DbEngine;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.exceptionutil.NewsAlreadyImportedException;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.ArticleVO;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.docmanager.IContentsScanner;
import com.sec.readershub.db.library.BookPathCouldNotBeResolved;
import com.sec.readershub.news.engine.NewsEngine;
import com.sec.readershub.news.engine.NewsUtil;
import com.sec.readershub.news.model.Category;
import com.sec.readershub.news.model.NewsListInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.commons.io.FilenameUtils;

public class NewsScanner implements IContentsScanner
{
    /**
     * Used as the tag for log lines in this class, except in addNewsArticleToDB, which logs under
     * its own tag.
     */
    private final String    TAG = "NewsScanner";

    public NewsScanner()
    {

    }
    
    /**
     * Returns false only when the import threw. An unsupported extension is just logged and still
     * returns true. For example, a ZIP that was already imported raises
     * NewsAlreadyImportedException, so the file goes to handleExceptionFile and the result is
     * false.
     */
    @Override
    public  boolean addToDBforThread(Context context, File file) throws EbookException 
    {
        String fileFullPath = file.getAbsolutePath(); 
        boolean retValue = true;
        ExtensionChecker checker = new ExtensionChecker();
        // Only the ZIP case does any work; every other extension type falls to the default branch.
        ContentsEnums.Extension type = checker.check(fileFullPath, ContentsEnums.Genre.NEWS);

        switch(type)
        {           
        
        case ZIP:
            
            DbNewsEngine dbengine = DbNewsEngine.getInstance();
            // The engine is initialized with the application context on every call before
            // importing, so the import does not depend on an earlier caller having done this.
            dbengine.initialize(context.getApplicationContext());
            NewsVO importedNews = null;
            
            // Each catch only logs and clears retValue, and none rethrows, so an import failure
            // reaches the caller only as a false return.
            try{
                importedNews = DbNewsEngine.getInstance().importNewsFromFile(fileFullPath, ContentsEnums.Genre.NEWS);
            }catch(RemoteException e){
                Log.i(TAG, "Library.getInstance().importBookFromFile in NewsScanner - RemoteException");
                retValue = false;
            }
            catch(NewsAlreadyImportedException e){
                Log.i(TAG, "Library.getInstance().importBookFromFile in NewsScanner - NewsAlreadyImportedException");
                retValue = false;
            }
            catch(BookPathCouldNotBeResolved e){
                Log.i(TAG, "Library.getInstance().importBookFromFile in NewsScanner - BookPathCouldNotBeResolved");
                retValue = false;
            }
            catch(BadDrmException e){
                Log.i(TAG, "Library.getInstance().importBookFromFile in NewsScanner - BadDrmException");
                retValue = false;
            }
            catch(Exception e){
                Log.i(TAG, "Library.getInstance().importBookFromFile in NewsScanner - Exception");
                retValue = false;
            }
            finally
            {
                
                // The finally block runs after both success and a caught failure, and retValue
                // alone picks the branch.
                if(!retValue) { 
                    FileManager.handleExceptionFile(file.getAbsolutePath());    
                } 
                else {
                    
                    // If the import returns null while retValue is still true, no page data is
                    // recorded and the method still returns true.
                    if(importedNews != null) {
                        NewsUtil openNewsVO = new NewsUtil(String.valueOf(importedNews.getId()), context.getApplicationContext());     
                        if(openNewsVO.isSupportPaperview()) {
                            int maxPdfCount = openNewsVO.getMaxPages();
                            // A page count of zero is never written, so any total already stored
                            // stays unchanged.
                            if(maxPdfCount != 0) {
                                DbNewsEngine.getInstance().updateTotalPdfCount(importedNews.getId(), maxPdfCount);
                            }
                            // Only this method marks the issue's PDFs as downloaded;
                            // updateByOneFile records just the page count.
                            if(openNewsVO.isAllPdfDownloaded()) {
                                DbNewsEngine.getInstance().updatePdfDownload(importedNews.getId());
                            }
                        }
                    }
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
     * Follows the same path as addToDBforThread, but it passes ispreview through to the import and
     * never calls updatePdfDownload.
     */
    @Override
    public  boolean updateByOneFile(Context context, File file, int ispreview) throws EbookException 
    {
        
        String fileFullPath = file.getAbsolutePath();     
        boolean retValue = true;
        ExtensionChecker checker = new ExtensionChecker();
        ContentsEnums.Extension type = checker.check(fileFullPath, ContentsEnums.Genre.NEWS);

        switch(type)
        {
            case ZIP:

                DbNewsEngine dbengine = DbNewsEngine.getInstance();
                dbengine.initialize(context.getApplicationContext());
                NewsVO importedNews = null;
                  
                try{
                    importedNews = DbNewsEngine.getInstance().importNewsFromFile(fileFullPath, ContentsEnums.Genre.NEWS, ispreview);
                }catch(RemoteException e){
                    Log.i(TAG, "Library.getInstance().importBookFromFile in NewsScanner - RemoteException");
                    retValue = false;
                }
                catch(NewsAlreadyImportedException e){
                    Log.i(TAG, "Library.getInstance().importBookFromFile in NewsScanner - NewsAlreadyImportedException");
                    retValue = false;
                }
                catch(BookPathCouldNotBeResolved e){
                    Log.i(TAG, "Library.getInstance().importBookFromFile in NewsScanner - BookPathCouldNotBeResolved");
                    retValue = false;
                }
                catch(BadDrmException e){
                    Log.i(TAG, "Library.getInstance().importBookFromFile in MagazineScanner - Exception");
                    retValue = false;
                }
                catch(Exception e){
                    Log.i(TAG, "Library.getInstance().importBookFromFile in NewsScanner - Exception");
                    retValue = false;
                }
                finally
                {

                    if(!retValue) {     
                        FileManager.handleExceptionFile(file.getAbsolutePath());    
                    }
                    else {                            
                        if(importedNews != null) {             
                            NewsUtil openNewsVO = new NewsUtil(String.valueOf(importedNews.getId()), context.getApplicationContext());
                            if(openNewsVO.isSupportPaperview()) {
                                int maxPdfCount = openNewsVO.getMaxPages();
                                if(maxPdfCount != 0) {
                                    DbNewsEngine.getInstance().updateTotalPdfCount(importedNews.getId(), maxPdfCount);  
                                }
                            }
                        }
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
     * Delegates to a new DbEngine instance, passing the NEWS genre along with the id.
     */
    @Override
    public  void deleteFromDB(Context context, String id)
    {
        DbEngine delDbEngine = new DbEngine();          
        delDbEngine.deleteOneContentFromDbandFile(context, id, ContentsEnums.Genre.NEWS);
    }
    
    /**
     * Collects entry names, not full paths. It returns null rather than an empty set when the
     * directory is missing, unreadable or empty, because listFiles gives null or an empty array in
     * those cases, so callers must null-check.
     */
    private HashSet<String> createHashSetfromDir(String pathName)
    {
        File dir = new File(pathName); 
        File[] files_list = dir.listFiles();
        HashSet<String> retValue = new HashSet <String> ();
        
        if(files_list != null && files_list.length > 0)
        {
            for(int i=0; i<files_list.length; i++){
                retValue.add(files_list[i].getName());
            }
        }
        else
            retValue = null;
        
        return retValue; 
    }

    /**
     * Synchronized on this scanner instance, so overlapping calls on the same instance insert
     * their articles one batch at a time.
     */
    public synchronized void addNewsArticleToDB(Context context, int newsMasterId, String fullFilePath) throws EbookException 
    {
        DbNewsEngine dbengine = DbNewsEngine.getInstance();
        dbengine.initialize(context.getApplicationContext());
        File file = new File(fullFilePath);
        NewsListInfo NewsInfo = NewsEngine.getNewsListInfo(context, file.getAbsolutePath());
        // The unzipped content lives in a hidden sibling directory. For /news/abc.zip, getFullPath
        // gives "/news/" and getBaseName gives "abc", so thumbnails are looked up in
        // /news/.abc/thumb_img.
        String unZipDir = FilenameUtils.getFullPath(fullFilePath) + "." + FilenameUtils.getBaseName(fullFilePath);
        String thumbnailPath = unZipDir + "/" + "thumb_img";
        HashSet<String> thumbDir = createHashSetfromDir(thumbnailPath);
        // These lookups happen outside the try, so a failure while reading the list info
        // propagates to the caller instead of reaching handleExceptionFile.
        ArrayList<Category> mCategories = NewsInfo.getCatogories();

        try 
        {
            for(int i=0; i < mCategories.size(); i++)
            {
                Category partList = mCategories.get(i);
                ArrayList<ArticleVO> articleList = partList.getArticles();              
                String catName = partList.getName();

                for(int j=0; j < articleList.size(); j++)
                {                       
                    ArticleVO mArticle = articleList.get(j);
                    mArticle.setNewsId(newsMasterId);
                    mArticle.setKind(catName);              

                    // Only the bare file name is compared. An image path such as img/a1.jpg
                    // becomes a1.jpg, matching the names stored by createHashSetfromDir.
                    String findImg = mArticle.getImagePath();

                    if(findImg != null)
                        findImg = FilenameUtils.getName(findImg);

                    // use the unzipped thumbnail when one exists for this article
                    if(thumbDir != null && thumbDir.contains(findImg))
                    {
                        // Removing the name means that a later article with the same image name
                        // keeps its original path.
                        thumbDir.remove(findImg);                           
                        String getThumbNail = thumbnailPath + "/" + findImg;
                        mArticle.setImagePath(getThumbNail);
                    }
                    // The article is inserted whether or not a thumbnail matched.
                    dbengine.insertArticle(mArticle);
                }                        
            }
        }catch(Exception e)                
        {     
            // Any exception stops the remaining inserts. Articles already inserted stay in the
            // database, and the file is handed to handleExceptionFile without the exception being
            // rethrown.
            Log.e("NewsManager", "Occure Exception while DB inserting");
            FileManager.handleExceptionFile(file.getAbsolutePath());  
        }
    }
    
    /**
     * Returns true only when an active network exists, reports itself connected, and has the
     * detailed state CONNECTED. A null active network yields false.
     */
    @Override
    public boolean isNetWorkConnected(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

        if(activeNetworkInfo != null  && activeNetworkInfo.isConnected()) 
        {   
            NetworkInfo.DetailedState state = activeNetworkInfo.getDetailedState();        
            if(state == NetworkInfo.DetailedState.CONNECTED)
                return true;
            else 
                return false;
        }
        else 
            return false;
    }    
}
