/*
 * Processes finished content downloads one at a time: each queued node's file is scanned into the
 * library or news database, older copies or samples of the same product are removed, and the
 * outcome is broadcast and posted on the message bus. put appends a node and, when the queue was
 * empty, starts a worker thread. Each worker handles only the head node and hands off through
 * removeAndDownloadNext, which drops the head and starts the next worker. The static queue and the
 * isThreading and isFinish flags are shared by every worker, and removeDownloadingContents stops
 * the chain and deletes the queued files.
 */
package com.sec.readershub.common.engine.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.docmanager.BookScanner;
import com.sec.readershub.common.engine.docmanager.ComicScanner;
import com.sec.readershub.common.engine.docmanager.ExpertiseScanner;
import com.sec.readershub.common.engine.docmanager.MagazineScanner;
import com.sec.readershub.common.engine.docmanager.NewsScanner;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.dbmanager.SubscriptionVO;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.notification.event.BookshelfBookUpdateEvent;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Single instance obtained through getInstance. The constructor is private and the queue list is
 * created together with the instance, so any caller of put already has a non-null queue.
 */
public class ContentsDownloadQueue implements ReadersHubMessages
{
    private static final String TAG = ContentsDownloadQueue.class.getSimpleName();
    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static ContentsDownloadQueue mInstance;
    
    /**
     * Context from the first getInstance call; later calls with other contexts do not replace it.
     * It is used for the scanners, the library and news databases, and sendBroadcast.
     */
    private Context mContext;
    
    /**
     * Pending nodes in arrival order. The head is the node being processed, and it stays in the
     * list until removeAndDownloadNext removes it, so size counts the current item too. The field
     * is static, so every worker thread shares it.
     */
    private static List<DownloadCompleteReceiver.DownloadInfoNode> mQueue;
    
    /**
     * True while a worker has claimed the head. A worker that finds it set exits at once, and
     * removeAndDownloadNext clears it before starting the next worker.
     */
    private static boolean isThreading = false;
    /**
     * Stop flag set by removeDownloadingContents so a running worker does not advance to another
     * node. put clears it when it starts a fresh chain.
     */
    private static boolean isFinish = false;
    /**
     * Lock used only for creating the singleton; queue access locks on the list itself.
     */
    private static final Object syncObj = new Object();
    
    /**
     * Returns the synchronized list itself, so code that locks on the result holds the same
     * monitor the list's own methods use. Iterating over a Collections.synchronizedList needs that
     * monitor.
     */
    private static synchronized List<DownloadCompleteReceiver.DownloadInfoNode> getMQueue() {
            return mQueue;
    }
    
    /**
     * Creates the instance and its queue together under syncObj, so two threads calling at once
     * cannot build two queues. The context argument is ignored after the first call.
     */
    public static ContentsDownloadQueue getInstance(Context context) {
        
        synchronized (syncObj) {
            if (mInstance == null) {
                mInstance = new ContentsDownloadQueue(context);
                // A LinkedList wrapped for thread safety. Each single call such as add, remove(0)
                // or size is atomic, but a sequence of calls is not unless the caller locks on the
                // list.
                mQueue = Collections.synchronizedList(new LinkedList<DownloadCompleteReceiver.DownloadInfoNode>());
            }
        }        
        return mInstance;
    }
    
    /**
     * Stores the context only; the queue is created by getInstance.
     */
    private ContentsDownloadQueue(Context context)
    {
        mContext = context;
    }
    
    /**
     * Starts a new background thread on each call. That thread processes at most one node, the
     * current head, and then starts its successor through removeAndDownloadNext. A surplus call
     * does no work, because the isThreading and isDownloading checks make a late thread exit.
     */
    private void run(){
        
        Thread thread = new Thread(new Runnable() {
            public void run() {

                // Claims the worker role under the queue lock so two threads started close
                // together cannot both pass. The loser returns without touching isThreading, which
                // the owner clears later.
                synchronized (getMQueue()) {
                    if(Log.V_ENABLED)Log.v(TAG, "isThreading = " + isThreading);
                    if(isThreading){
                        // 하나만 동시 실행 가능
                        return;
                    }
                    // Set while holding the lock; the early exits below clear it without the lock.
                    isThreading = true;
                }

                // Peek, not remove: the head stays queued while it is processed, so
                // isContentsUpdating and isFinishContents still see it.
                DownloadCompleteReceiver.DownloadInfoNode node = null;

                // Locked separately from the claim above; the head is read here but not removed.
                synchronized (getMQueue()) {
                    if(mQueue != null && mQueue.size() > 0){
                        node = mQueue.get(0);
                        if(Log.V_ENABLED)Log.v(TAG, "mQueue Size = " + mQueue.size());
                    }
                }

                // Empty queue, for example after removeDownloadingContents cleared it. The worker
                // releases the claim and ends without starting another worker.
                if(node == null) {

                    if(Log.V_ENABLED)Log.v(TAG, "DownloadInfoNode is null");
                    isThreading = false;
                    return;
                }
                else {

                    // The head is already owned by an earlier worker, which will advance the queue
                    // itself. This worker releases the claim and leaves the node alone.
                    if(node.isDownloading){
                        if(Log.V_ENABLED)Log.v(TAG, "DownloadInfoNode is Downloading");
                        isThreading = false;
                        return;
                    }

                    // Marks ownership before any slow work, so a worker started by a later put or
                    // removeAndDownloadNext skips this node.
                    node.isDownloading = true;

                    // Scanner outcome. It stays false when a scanner throws, but in that case the
                    // failure checks below are not reached and the finally block treats the node
                    // like a success.
                    boolean result = false;

                    // Book Update event
                    BookshelfBookUpdateEvent event;

                    // Set in the finally block when an older copy or sample of the same product is
                    // deleted, and sent as part of the final event.
                    boolean deleteExistBook = false;

                    NewsScanner mNewsScanner;
                    ComicScanner mComicsScanner;
                    BookScanner mEbookScanner;
                    MagazineScanner mMagazineScanner;
                    ExpertiseScanner mExpertiseScanner;

                    // Any return inside this try still runs the whole finally block before the
                    // thread ends. The queue-advancing calls after the finally are then skipped.
                    try {

                        // Diagnostics only: logs whether the downloaded file, and a sibling file
                        // with ".json" appended, exist. The result is not used.
                        if(Log.V_ENABLED)
                        {
                            File path = new File(node.path);
                            Log.v(TAG, "Download Path = " + node.path + " : " + path.exists());
                            File path_json = new File(node.path + ".json");
                            Log.v(TAG, "Download .json Path = " + node.path + ".json : " + path_json.exists());
                        }

                        // A null genre makes this switch throw NullPointerException, which the
                        // EbookException catch does not take. The null check at the top of finally
                        // then handles the node.
                        switch ( node.genre ) {

                            case BOOK : {
                                mEbookScanner = new BookScanner();
                                // The preview flag is passed as an int, 1 for a preview and 0
                                // otherwise. The comic, magazine and expertise scanners use the
                                // same mapping.
                                result = mEbookScanner.updateByOneFile(mContext, new File(node.path), node.isPreview ? 1 : 0);
                                break;
                            }

                            case COMIC: {
                                mComicsScanner = new ComicScanner();
                                result = mComicsScanner.updateByOneFile(mContext, new File(node.path), node.isPreview ? 1 : 0);
                                break;
                            }

                            case MAGAZINE: {
                                mMagazineScanner = new MagazineScanner();
                                result = mMagazineScanner.updateByOneFile(mContext, new File(node.path), node.isPreview ? 1 : 0);
                                break;
                            }

                            case EXPERTISE: {
                                mExpertiseScanner = new ExpertiseScanner();
                                result = mExpertiseScanner.updateByOneFile(mContext, new File(node.path), node.isPreview ? 1 : 0);
                                break;
                            }

                            case NEWS: {
                                mNewsScanner = new NewsScanner();
                                // News is always scanned with 0, whatever node.isPreview holds.
                                result = mNewsScanner.updateByOneFile(mContext, new File(node.path), 0);

                                // News failure is handled here rather than in the generic check
                                // below, which skips NEWS.
                                if (!result) {
                                    event = new BookshelfBookUpdateEvent();
                                    event.setGenre(node.genre);
                                    event.setCpcode(node.cpcode);
                                    event.setProductId(node.productId);
                                    event.setDate(node.date);
                                    event.setAction("com.sec.readershub.ACTION.DOWNLOADING_ERROR.Viewer");


                                    // The event object is passed directly here, while the generic
                                    // failure path wraps it in an Object array.
                                    MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT", event);

                                    // 기다리고 있는 항목을 삭제한다.
                                    removeAndDownloadNext();
                                    // Leaving here still runs the finally block. That block looks
                                    // the path up in the news database and sends the install
                                    // broadcast and the FINISH_DOWNLOAD event, after
                                    // removeAndDownloadNext above has already dropped the head and
                                    // started the next worker.
                                    return;
                                }

                                break;
                            }

                            default:
                                break;
                        }

                        // Failure check for the four scanned non-news genres, and for any genre
                        // the switch does not list, whose result stays false.
                        if(node.genre != ContentsEnums.Genre.NEWS)
                        {
                            // A false result sends DOWNLOADING_ERROR, advances the queue, and
                            // calls downloadCancel with the node's product id and key. As on the
                            // news path, the finally block still runs after the return.
                            if(!result)
                            {
                                event = new BookshelfBookUpdateEvent();
                                event.setGenre(node.genre);
                                event.setCpcode(node.cpcode);
                                event.setProductId(node.productId);
                                event.setDate(node.date);
                                event.setAction("com.sec.readershub.ACTION.DOWNLOADING_ERROR.Viewer");

                                MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT", new Object[] {event});

                                // 기다리고 있는 항목을 삭제한다.
                                removeAndDownloadNext();

                                SampleDownloadQueue.downloadCancel(node.productId, node.key);
                                return;
                            }
                        }

                    } catch (EbookException e) {
                        // The exception is only logged. Control falls into the finally block and
                        // then reaches the queue-advancing calls at the end, so a scan exception
                        // ends with a FINISH_DOWNLOAD event like a success.
                        Log.e(TAG, " EbookException "+e);
                    } finally {


                        // Reached when the switch above threw on a null genre. Returning from
                        // finally discards that exception, so the worker ends quietly after
                        // advancing the queue and calling downloadCancel.
                        if(node.genre == null){
                            removeAndDownloadNext();
                            SampleDownloadQueue.downloadCancel(node.productId, node.key);
                            return;
                        }

                        // One event collects the deleted-book details from the genre blocks and is
                        // completed and sent after the switch.
                        event = new BookshelfBookUpdateEvent();

                        // BOOK, EXPERTISE, COMIC and MAGAZINE run the same steps against the
                        // library, and NEWS uses the news database. Any other genre only gets the
                        // final event.
                        switch (node.genre) {
                        case BOOK:
                        {
                            // The library is initialised and loaded before loadBookByPath. The
                            // lookup uses the same node.path that was handed to the scanner.
                            Library DBLibrary = Library.getInstance();
                            DBLibrary.init(mContext);
                            DBLibrary.loadBooksByEditor(true);

                            boolean isSend = false;

                            // Null when no library row matches the path, for example after a scan
                            // exception. In that case no older copy is removed and only the
                            // fallback broadcast below goes out.
                            Book book = DBLibrary.loadBookByPath(node.path);
                            if(book != null){

                                DrmEnums.Type drmtype = book.getDrmType();
                                // A book with any DRM type gets a CONTENT_INSTALL_FINISH broadcast
                                // with FLAG true. The file name extra is the last segment of
                                // node.path, so "/x/y/a.epub" gives "a.epub".
                                if(drmtype != null){

                                    Intent storeSendIntent = new Intent();
                                    storeSendIntent.setAction("com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                    storeSendIntent.putExtra("PRODUCTID", node.productId);
                                    storeSendIntent.putExtra("CONTENT_TYPE", node.type);
                                    String filename = Uri.parse(node.path).getLastPathSegment();
                                    storeSendIntent.putExtra("FILE_NAME", filename);
                                    storeSendIntent.putExtra("FLAG", true);
                                    storeSendIntent.putExtra("STORE", node.store);
                                    mContext.sendBroadcast(storeSendIntent);

                                    isSend = true;

                                    if(Log.V_ENABLED)
                                    {
                                        Log.v(TAG, "Send BroadCast = com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                        Log.v(TAG, "PRODUCTID : " + node.productId);
                                    }

                                    Log.e(TAG, "Send BroadCast Content true");

                                }

                                // Purchased copy (isPreview 0). The block removes an earlier full
                                // copy with the same product id, or, if there is none, a row found
                                // by loadBookBySampleId with that id.
                                if(book.getIsPreview() == 0){ // 구매 컨텐츠

                                    Log.e(TAG, "Download Contents is not Preview");

                                    // Without a product id, no earlier copy or sample is searched
                                    // for.
                                    if(book.getProductId() != null){
                                        Book existBook = DBLibrary.loadBookByProductId(book.getProductId());
                                        if(existBook != null){ // 같은 ProductID가 존재하면.

                                            Log.e(TAG, "Not Preview : existBook Name = " + (existBook.getBookTitle() != null ? existBook.getBookTitle() : "null" ));

                                            String existPath = existBook.getPath();
                                            if(existPath != null){

                                                // The database row goes first, then its files
                                                // through deleteRelationFile with the file type. The
                                                // row is still attached to the event even when its
                                                // path was null and nothing was deleted.
                                                DBLibrary.deleteBook(existBook);

                                                FileManager.deleteRelationFile(existBook.getPath(), existBook.getFiletype());

                                            }else{
                                                Log.e(TAG, "Not Preview : existBook Path is null .. ");
                                            }
                                            deleteExistBook = true;
                                            event.setDeleteBook(existBook);

                                            // Posts EPUB_VIEWER_FINISH with false only when an
                                            // earlier full copy was replaced, not when a sample
                                            // was.
                                            MessageBus.send("ReadersHubMessages.EPUB_VIEWER_FINISH", false);

                                            Log.e(TAG, "Not Preview : existBook delete finish .. ");

                                        }else{ // ProductID로 기존의 Sample데이터 검색

                                            existBook = DBLibrary.loadBookBySampleId(book.getProductId());
                                            if(existBook != null){

                                                Log.e(TAG, "Not Preview : Sample existBook Name = " + (existBook.getBookTitle() != null ? existBook.getBookTitle() : "null" ));

                                                String existPath = existBook.getPath();
                                                if(existPath != null){

                                                    DBLibrary.deleteBook(existBook);

                                                    // Sample files go through handleExceptionFile rather
                                                    // than deleteRelationFile.
                                                    FileManager.handleExceptionFile(existBook.getPath());
                                                }else{
                                                    Log.e(TAG, "Not Preview : Sample existBook Path is null .. ");
                                                }
                                                deleteExistBook = true;
                                                event.setDeleteBook(existBook);

                                                Log.e(TAG, "Not Preview : Sample existBook delete finish .. ");

                                            }
                                        }
                                    }
                                }else{
                                    // Preview download: only an existing row found by
                                    // loadBookBySampleId is replaced, and full copies are left
                                    // alone.
                                    Log.e(TAG, "Download Contents is Preview");

                                    if(book.getProductId() != null){
                                        Book existBook = DBLibrary.loadBookBySampleId(book.getProductId());
                                        if(existBook != null){

                                            Log.e(TAG, "Preview : Sample existBook Name = " + (existBook.getBookTitle() != null ? existBook.getBookTitle() : "null" ));

                                            String existPath = existBook.getPath();
                                            if(existPath != null){

                                                DBLibrary.deleteBook(existBook);

                                                FileManager.handleExceptionFile(existBook.getPath());

                                            }else{
                                                Log.e(TAG, "Preview : Sample existBook Path is null .. ");
                                            }
                                            deleteExistBook = true;
                                            event.setDeleteBook(existBook);

                                            Log.e(TAG, "Preview : Sample existBook delete finish .. ");

                                        }

                                    }
                                }

                            }

                            // No DRM broadcast was sent, either because no row matched the path or
                            // because the book has no DRM type.
                            if(!isSend) {

                                Intent storeSendIntent = new Intent();
                                storeSendIntent.setAction("com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                storeSendIntent.putExtra("PRODUCTID", node.productId);
                                storeSendIntent.putExtra("CONTENT_TYPE", node.type);
                                String filename = Uri.parse(node.path).getLastPathSegment();
                                storeSendIntent.putExtra("FILE_NAME", filename);
                                storeSendIntent.putExtra("FLAG", true);
                                storeSendIntent.putExtra("STORE", node.store);
                                // This second FLAG overwrites the true value put above, since
                                // Intent extras keep one value per key. The broadcast therefore
                                // carries FLAG false.
                                storeSendIntent.putExtra("FLAG", false);
                                mContext.sendBroadcast(storeSendIntent);

                                if(Log.V_ENABLED)
                                {
                                    Log.v(TAG, "Send BroadCast = com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                }

                                Log.e(TAG, "Send BroadCast Content false");

                            }
                        } break;

                        // Same sequence as the BOOK block: path lookup, DRM broadcast, removal of
                        // an older copy or sample, and the FLAG false fallback.
                        case EXPERTISE:
                        {
                            Library DBLibrary = Library.getInstance();
                            DBLibrary.init(mContext);
                            DBLibrary.loadBooksByEditor(true);

                            boolean isSend = false;

                            Book book = DBLibrary.loadBookByPath(node.path);
                            if(book != null){

                                DrmEnums.Type drmtype = book.getDrmType();
                                if(drmtype != null){

                                    Intent storeSendIntent = new Intent();
                                    storeSendIntent.setAction("com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                    storeSendIntent.putExtra("PRODUCTID", node.productId);
                                    storeSendIntent.putExtra("CONTENT_TYPE", node.type);
                                    String filename = Uri.parse(node.path).getLastPathSegment();
                                    storeSendIntent.putExtra("FILE_NAME", filename);
                                    storeSendIntent.putExtra("FLAG", true);
                                    storeSendIntent.putExtra("STORE", node.store);
                                    mContext.sendBroadcast(storeSendIntent);

                                    isSend = true;

                                    if(Log.V_ENABLED)
                                    {
                                        Log.v(TAG, "Send BroadCast = com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                        Log.v(TAG, "PRODUCTID : " + node.productId);
                                    }

                                    Log.e(TAG, "Send BroadCast Content true");
                                }

                                if(book.getIsPreview() == 0){ // 구매 컨텐츠

                                    Log.e(TAG, "Download Contents is not Preview");

                                    if(book.getProductId() != null){
                                        Book existBook = DBLibrary.loadBookByProductId(book.getProductId());
                                        if(existBook != null){ // 같은 ProductID가 존재하면.

                                            Log.e(TAG, "Not Preview : existBook Name = " + (existBook.getBookTitle() != null ? existBook.getBookTitle() : "null" ));

                                            String existPath = existBook.getPath();
                                            if(existPath != null){

                                                DBLibrary.deleteBook(existBook);

                                                FileManager.deleteRelationFile(existBook.getPath(), existBook.getFiletype());

                                            }else{
                                                Log.e(TAG, "Not Preview : existBook Path is null .. ");
                                            }
                                            deleteExistBook = true;
                                            event.setDeleteBook(existBook);

                                            MessageBus.send("ReadersHubMessages.EPUB_VIEWER_FINISH", false);

                                            Log.e(TAG, "Not Preview : existBook delete finish .. ");

                                        }else{ // ProductID로 기존의 Sample데이터 검색

                                            existBook = DBLibrary.loadBookBySampleId(book.getProductId());
                                            if(existBook != null){

                                                Log.e(TAG, "Not Preview : Sample existBook Name = " + (existBook.getBookTitle() != null ? existBook.getBookTitle() : "null" ));

                                                String existPath = existBook.getPath();
                                                if(existPath != null){

                                                    DBLibrary.deleteBook(existBook);

                                                    FileManager.handleExceptionFile(existBook.getPath());
                                                }else{
                                                    Log.e(TAG, "Not Preview : Sample existBook Path is null .. ");
                                                }
                                                deleteExistBook = true;
                                                event.setDeleteBook(existBook);

                                                Log.e(TAG, "Not Preview : Sample existBook delete finish .. ");

                                            }
                                        }
                                    }
                                }else{
                                    Log.e(TAG, "Download Contents is Preview");

                                    if(book.getProductId() != null){
                                        Book existBook = DBLibrary.loadBookBySampleId(book.getProductId());
                                        if(existBook != null){

                                            Log.e(TAG, "Preview : Sample existBook Name = " + (existBook.getBookTitle() != null ? existBook.getBookTitle() : "null" ));

                                            String existPath = existBook.getPath();
                                            if(existPath != null){

                                                DBLibrary.deleteBook(existBook);

                                                FileManager.handleExceptionFile(existBook.getPath());

                                            }else{
                                                Log.e(TAG, "Preview : Sample existBook Path is null .. ");
                                            }
                                            deleteExistBook = true;
                                            event.setDeleteBook(existBook);

                                            Log.e(TAG, "Preview : Sample existBook delete finish .. ");

                                        }

                                    }
                                }

                            }

                            if(!isSend) {

                                Intent storeSendIntent = new Intent();
                                storeSendIntent.setAction("com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                storeSendIntent.putExtra("PRODUCTID", node.productId);
                                storeSendIntent.putExtra("CONTENT_TYPE", node.type);
                                String filename = Uri.parse(node.path).getLastPathSegment();
                                storeSendIntent.putExtra("FILE_NAME", filename);
                                storeSendIntent.putExtra("FLAG", true);
                                storeSendIntent.putExtra("STORE", node.store);
                                storeSendIntent.putExtra("FLAG", false);
                                mContext.sendBroadcast(storeSendIntent);

                                if(Log.V_ENABLED)
                                {
                                    Log.v(TAG, "Send BroadCast = com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                }

                                Log.e(TAG, "Send BroadCast Content false");

                            }
                        } break;

                        // Same sequence as the BOOK block, applied to comics.
                        case COMIC:
                        {
                            Library DBLibrary = Library.getInstance();
                            DBLibrary.init(mContext);
                            DBLibrary.loadBooksByEditor(true);

                            boolean isSend = false;

                            Book book = DBLibrary.loadBookByPath(node.path);
                            if(book != null){

                                DrmEnums.Type drmtype = book.getDrmType();
                                if(drmtype != null){

                                    Intent storeSendIntent = new Intent();
                                    storeSendIntent.setAction("com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                    storeSendIntent.putExtra("PRODUCTID", node.productId);
                                    storeSendIntent.putExtra("CONTENT_TYPE", node.type);
                                    String filename = Uri.parse(node.path).getLastPathSegment();
                                    storeSendIntent.putExtra("FILE_NAME", filename);
                                    storeSendIntent.putExtra("FLAG", true);
                                    storeSendIntent.putExtra("STORE", node.store);
                                    mContext.sendBroadcast(storeSendIntent);

                                    isSend = true;

                                    if(Log.V_ENABLED)
                                    {
                                        Log.v(TAG, "Send BroadCast = com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                        Log.v(TAG, "PRODUCTID : " + node.productId);
                                    }

                                    Log.e(TAG, "Send BroadCast Content true");

                                }

                                if(book.getIsPreview() == 0){ // 구매 컨텐츠

                                    Log.e(TAG, "Download Contents is not Preview");

                                    if(book.getProductId() != null){
                                        Book existBook = DBLibrary.loadBookByProductId(book.getProductId());
                                        if(existBook != null){ // 같은 ProductID가 존재하면.

                                            Log.e(TAG, "Not Preview : existBook Name = " + (existBook.getBookTitle() != null ? existBook.getBookTitle() : "null" ));

                                            String existPath = existBook.getPath();
                                            if(existPath != null){

                                                DBLibrary.deleteBook(existBook);

                                                FileManager.deleteRelationFile(existBook.getPath(), existBook.getFiletype());

                                            }else{
                                                Log.e(TAG, "Not Preview : existBook Path is null .. ");
                                            }
                                            deleteExistBook = true;
                                            event.setDeleteBook(existBook);

                                            MessageBus.send("ReadersHubMessages.EPUB_VIEWER_FINISH", false);

                                            Log.e(TAG, "Not Preview : existBook delete finish .. ");

                                        }else{ // ProductID로 기존의 Sample데이터 검색

                                            existBook = DBLibrary.loadBookBySampleId(book.getProductId());
                                            if(existBook != null){

                                                Log.e(TAG, "Not Preview : Sample existBook Name = " + (existBook.getBookTitle() != null ? existBook.getBookTitle() : "null" ));

                                                String existPath = existBook.getPath();
                                                if(existPath != null){

                                                    DBLibrary.deleteBook(existBook);

                                                    FileManager.handleExceptionFile(existBook.getPath());
                                                }else{
                                                    Log.e(TAG, "Not Preview : Sample existBook Path is null .. ");
                                                }
                                                deleteExistBook = true;
                                                event.setDeleteBook(existBook);

                                                Log.e(TAG, "Not Preview : Sample existBook delete finish .. ");

                                            }
                                        }
                                    }
                                }else{
                                    Log.e(TAG, "Download Contents is Preview");

                                    if(book.getProductId() != null){
                                        Book existBook = DBLibrary.loadBookBySampleId(book.getProductId());
                                        if(existBook != null){

                                            Log.e(TAG, "Preview : Sample existBook Name = " + (existBook.getBookTitle() != null ? existBook.getBookTitle() : "null" ));

                                            String existPath = existBook.getPath();
                                            if(existPath != null){

                                                DBLibrary.deleteBook(existBook);

                                                FileManager.handleExceptionFile(existBook.getPath());

                                            }else{
                                                Log.e(TAG, "Preview : Sample existBook Path is null .. ");
                                            }
                                            deleteExistBook = true;
                                            event.setDeleteBook(existBook);

                                            Log.e(TAG, "Preview : Sample existBook delete finish .. ");

                                        }

                                    }
                                }

                            }

                            if(!isSend) {

                                Intent storeSendIntent = new Intent();
                                storeSendIntent.setAction("com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                storeSendIntent.putExtra("PRODUCTID", node.productId);
                                storeSendIntent.putExtra("CONTENT_TYPE", node.type);
                                String filename = Uri.parse(node.path).getLastPathSegment();
                                storeSendIntent.putExtra("FILE_NAME", filename);
                                storeSendIntent.putExtra("FLAG", true);
                                storeSendIntent.putExtra("STORE", node.store);
                                storeSendIntent.putExtra("FLAG", false);
                                mContext.sendBroadcast(storeSendIntent);

                                if(Log.V_ENABLED)
                                {
                                    Log.v(TAG, "Send BroadCast = com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                }

                                Log.e(TAG, "Send BroadCast Content false");

                            }
                        } break;

                        // Same sequence as the BOOK block, applied to magazines.
                        case MAGAZINE:
                        {
                            Library DBLibrary = Library.getInstance();
                            DBLibrary.init(mContext);
                            DBLibrary.loadBooksByEditor(true);

                            boolean isSend = false;

                            Book book = DBLibrary.loadBookByPath(node.path);
                            if(book != null){

                                DrmEnums.Type drmtype = book.getDrmType();
                                if(drmtype != null){

                                    Intent storeSendIntent = new Intent();
                                    storeSendIntent.setAction("com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                    storeSendIntent.putExtra("PRODUCTID", node.productId);
                                    storeSendIntent.putExtra("CONTENT_TYPE", node.type);
                                    String filename = Uri.parse(node.path).getLastPathSegment();
                                    storeSendIntent.putExtra("FILE_NAME", filename);
                                    storeSendIntent.putExtra("FLAG", true);
                                    storeSendIntent.putExtra("STORE", node.store);
                                    mContext.sendBroadcast(storeSendIntent);

                                    isSend = true;

                                    if(Log.V_ENABLED)
                                    {
                                        Log.v(TAG, "Send BroadCast = com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                        Log.v(TAG, "PRODUCTID : " + node.productId);
                                    }

                                    Log.e(TAG, "Send BroadCast Content true");

                                }

                                if(book.getIsPreview() == 0){ // 구매 컨텐츠

                                    Log.e(TAG, "Download Contents is not Preview");

                                    if(book.getProductId() != null){
                                        Book existBook = DBLibrary.loadBookByProductId(book.getProductId());
                                        if(existBook != null){ // 같은 ProductID가 존재하면.

                                            Log.e(TAG, "Not Preview : existBook Name = " + (existBook.getBookTitle() != null ? existBook.getBookTitle() : "null" ));

                                            String existPath = existBook.getPath();
                                            if(existPath != null){

                                                DBLibrary.deleteBook(existBook);

                                                FileManager.deleteRelationFile(existBook.getPath(), existBook.getFiletype());

                                            }else{
                                                Log.e(TAG, "Not Preview : existBook Path is null .. ");
                                            }
                                            deleteExistBook = true;
                                            event.setDeleteBook(existBook);

                                            MessageBus.send("ReadersHubMessages.EPUB_VIEWER_FINISH", false);

                                            Log.e(TAG, "Not Preview : existBook delete finish .. ");

                                        }else{ // ProductID로 기존의 Sample데이터 검색

                                            existBook = DBLibrary.loadBookBySampleId(book.getProductId());
                                            if(existBook != null){

                                                Log.e(TAG, "Not Preview : Sample existBook Name = " + (existBook.getBookTitle() != null ? existBook.getBookTitle() : "null" ));

                                                String existPath = existBook.getPath();
                                                if(existPath != null){

                                                    DBLibrary.deleteBook(existBook);

                                                    FileManager.handleExceptionFile(existBook.getPath());
                                                }else{
                                                    Log.e(TAG, "Not Preview : Sample existBook Path is null .. ");
                                                }
                                                deleteExistBook = true;
                                                event.setDeleteBook(existBook);

                                                Log.e(TAG, "Not Preview : Sample existBook delete finish .. ");

                                            }
                                        }
                                    }
                                }else{
                                    Log.e(TAG, "Download Contents is Preview");

                                    if(book.getProductId() != null){
                                        Book existBook = DBLibrary.loadBookBySampleId(book.getProductId());
                                        if(existBook != null){

                                            Log.e(TAG, "Preview : Sample existBook Name = " + (existBook.getBookTitle() != null ? existBook.getBookTitle() : "null" ));

                                            String existPath = existBook.getPath();
                                            if(existPath != null){

                                                DBLibrary.deleteBook(existBook);

                                                FileManager.handleExceptionFile(existBook.getPath());

                                            }else{
                                                Log.e(TAG, "Preview : Sample existBook Path is null .. ");
                                            }
                                            deleteExistBook = true;
                                            event.setDeleteBook(existBook);

                                            Log.e(TAG, "Preview : Sample existBook delete finish .. ");

                                        }

                                    }
                                }

                            }

                            if(!isSend) {

                                Intent storeSendIntent = new Intent();
                                storeSendIntent.setAction("com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                storeSendIntent.putExtra("PRODUCTID", node.productId);
                                storeSendIntent.putExtra("CONTENT_TYPE", node.type);
                                String filename = Uri.parse(node.path).getLastPathSegment();
                                storeSendIntent.putExtra("FILE_NAME", filename);
                                storeSendIntent.putExtra("FLAG", true);
                                storeSendIntent.putExtra("STORE", node.store);
                                storeSendIntent.putExtra("FLAG", false);
                                mContext.sendBroadcast(storeSendIntent);

                                if(Log.V_ENABLED)
                                {
                                    Log.v(TAG, "Send BroadCast = com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                }

                                Log.e(TAG, "Send BroadCast Content false");

                            }
                        } break;

                        // News: the file is looked up in the news database, and the STORE extra
                        // comes from its subscription rather than from the node.
                        case NEWS:
                        {

                            DbNewsEngine DBNewsEngine = DbNewsEngine.getInstance();
                            DBNewsEngine.initialize(mContext);
                            // loadNewsForce runs before the path lookup, in the way
                            // loadBooksByEditor runs before the book lookups.
                            DBNewsEngine.loadNewsForce();

                            boolean isSend = false;

                            NewsVO news = DBNewsEngine.loadNewsByPath(node.path);

                            if(news != null)
                            {
                                // Subscription found by the news item's cp code. Without one, the
                                // FLAG false broadcast below is sent instead.
                                SubscriptionVO subscriptionvo = DBNewsEngine.loadSubscriptionbyCpCode(news.getCpCode());

                                if(subscriptionvo != null)
                                {
                                    Intent storeSendIntent = new Intent();
                                    storeSendIntent.setAction("com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                    storeSendIntent.putExtra("PRODUCTID", node.productId);
                                    storeSendIntent.putExtra("CONTENT_TYPE", node.type);
                                    String filename = Uri.parse(node.path).getLastPathSegment();
                                    storeSendIntent.putExtra("FILE_NAME", filename);
                                    storeSendIntent.putExtra("FLAG", true);

                                    // Unlike the book blocks, STORE never goes out null here: a
                                    // missing store becomes the literal "02".
                                    if( subscriptionvo.getStore() != null )
                                        storeSendIntent.putExtra("STORE", subscriptionvo.getStore());
                                    else
                                        storeSendIntent.putExtra("STORE", "02");

                                    mContext.sendBroadcast(storeSendIntent);

                                    isSend = true;

                                    if(Log.V_ENABLED)
                                    {
                                        Log.v(TAG, "Send BroadCast = com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                    }

                                    Log.e(TAG, "Send BroadCast Content true");

                                }
                            }

                            // Fallback for a missing news row or subscription. STORE comes from
                            // the node, again defaulting to "02", and FLAG is false.
                            if(!isSend) {

                                Intent storeSendIntent = new Intent();
                                storeSendIntent.setAction("com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                storeSendIntent.putExtra("PRODUCTID", node.productId);
                                storeSendIntent.putExtra("CONTENT_TYPE", node.type);
                                String filename = Uri.parse(node.path).getLastPathSegment();
                                storeSendIntent.putExtra("FILE_NAME", filename);
                                if( node.store != null )
                                    storeSendIntent.putExtra("STORE", node.store);
                                else
                                    storeSendIntent.putExtra("STORE", "02");

                                storeSendIntent.putExtra("FLAG", false);
                                mContext.sendBroadcast(storeSendIntent);

                                if(Log.V_ENABLED)
                                {
                                    Log.v(TAG, "Send BroadCast = com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH");
                                }

                                Log.e(TAG, "Send BroadCast Content false");

                            }

                            break;
                        }
                        }


                        // 신규 파일 추가 Event를 보낸다.
                        event.setPath(node.path);
                        // Final event for every non-null genre. Because it sits in the finally
                        // block, it is also sent after the failure paths have returned.
                        event.setGenre(node.genre);
                        event.setCpcode(node.cpcode);
                        // Total and current both take node.size, so listeners see a completed
                        // transfer; a size of 5000 reports 5000 of 5000.
                        event.setTotal(node.size);
                        event.setCurrent(node.size);
                        event.setProductId(node.productId);
                        event.setDate(node.date);
                        // Besides the Book set by a genre block, the event gets this boolean
                        // outcome, which is false when nothing was replaced.
                        event.setDeleteBook(deleteExistBook);
                        event.setAction("com.sec.readershub.ACTION.FINISH_DOWNLOAD.Viewer");

                        // Posted wrapped in an Object array, like the generic failure event.
                        MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT", new Object[] {event});

                    }


                    // 기다리고 있는 항목을 삭제한다.
                    SampleDownloadQueue.removeAndDownloadNext();
                    // Reached only when the try block did not return. SampleDownloadQueue is
                    // advanced first, then this queue drops the finished head and, unless isFinish
                    // is set, starts a worker for the next node.
                    removeAndDownloadNext();
                }
            }
        });

        thread.start();

    }

    /**
     * Appends a finished download. It returns false for a node already queued, as judged by the
     * node's equals, and true otherwise. A worker starts only when the add made the size 1;
     * otherwise the running chain reaches the node later. For example, put(A) on an empty queue
     * starts a worker; put(B) makes the size 2 and starts nothing, and B is processed after A's
     * worker calls removeAndDownloadNext.
     */
    public boolean put(DownloadCompleteReceiver.DownloadInfoNode vo){
        boolean result = true;
        if(mQueue.contains(vo)){
            if(Log.V_ENABLED)Log.v(TAG, "already contains - " + vo);
            result = false;
        }else{
            mQueue.add(vo);
            // Clearing isFinish here lets a new chain run after removeDownloadingContents. When an
            // older node is still at the head, the new node is left to the running worker.
            if(mQueue.size() <= 1){
                isFinish = false;
                run();
            }
        }
        return result;
    }

    /**
     * Advances the chain: releases the worker claim, drops the head node that the caller has just
     * handled, and starts a new worker for what is now the head. Both the failure paths and the
     * normal end of a worker call it.
     */
    private void removeAndDownloadNext(){
        isThreading = false;
        // Once removeDownloadingContents has set isFinish, this never removes the head or starts
        // another worker again. Only put resets isFinish, when it adds to an empty queue.
        if(!isFinish && mQueue != null && mQueue.size() > 0){
            // Removes by index, relying on the head still being the node this worker processed.
            // Within this class, nothing else takes nodes off the list except the clear in
            // removeDownloadingContents.
            mQueue.remove(0);
            // Starts the next worker even when the list is now empty; that worker finds no node
            // and exits.
            run();
        }
    }

    /**
     * Returns true while a node with this product id is queued, including the one being processed.
     * It returns false otherwise, or before getInstance has run. productId must not be null,
     * because equals is called on it.
     */
    public static boolean isFinishContents(String productId){
        if(mQueue != null){
            // Iterating a synchronized list needs the caller to hold its lock, which getMQueue
            // provides.
            synchronized(getMQueue()){
                for(DownloadCompleteReceiver.DownloadInfoNode node : mQueue){
                    if(productId.equals(node.productId)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True from put until the last node's worker removes it, since the head stays in the list
     * during processing. The size is read without locking.
     */
    public static boolean isContentsUpdating(){
        if(mQueue != null && mQueue.size() > 0){
            return true;
        }
        return false;
    }

    /**
     * Stops the queue: sets isFinish, deletes the files related to each queued node's path, and
     * empties the list. A worker already processing a node carries on with that node.
     */
    public static void removeDownloadingContents(){

        // Set before the list is cleared, so a worker finishing at the same time cannot start a
        // successor.
        isFinish = true;

        if(mQueue != null && mQueue.size() > 0){

            synchronized(getMQueue()){
                for(DownloadCompleteReceiver.DownloadInfoNode node : mQueue){

                    if(node.path != null){

                        // Uses the one-argument deleteRelationFile, without the file type used
                        // when replacing library books.
                        FileManager.deleteRelationFile(node.path);

                        if(Log.V_ENABLED)Log.v(TAG, "removeDownloadingContents Path = " + node.path);
                    }
                }
            }

            // Cleared after the locked loop. The next put then finds an empty list, resets
            // isFinish and starts a new chain.
            mQueue.clear();

        }
    }

}
