/*
 * Runs a background scan that brings the content database in line with the files on storage, one
 * genre at a time, and shows progress in a modal dialog. A single instance owns one worker,
 * AsyncDbUpdate. Static arrays, indexed by genre ordinal, record whether each genre is ready,
 * suspended or finished, and how many of its files failed. For the current genre the worker lists
 * the files not yet in the database and passes each to DbEngine.updateByOneFile, then moves on to
 * the next unfinished genre until none remain. The worker reaches the UI only by posting messages
 * to mHandler, which shows or dismisses the dialog, reloads the library and news data, and
 * notifies the shelf screen through IThreadDocManagerCallback.
 */
package com.sec.readershub.common.engine.docmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbEngine;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.messageutil.MessageUtils;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.docmanager.IThreadDocManagerCallback;
import com.sec.readershub.db.library.Library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreadDocManager {
    public final String TAG = "ThreadDocManager";
    private static ThreadDocManager        mInstance     = null;
    /**
     * Holds one slot per genre, indexed by ContentsEnums.Genre ordinal: STATUS_FINISHED (-1),
     * STATUS_READY_START (0) or STATUS_SUSPENDED (1). It is static, so it keeps its values across
     * instances until the constructor or submitMissionAll resets it.
     */
    private static int[]    mMissionIndicator        = { 0, 0, 0, 0, 0 } ;
    /**
     * Counts failed files per genre. submitMission zeroes every slot, and once a genre's count
     * reaches 1, the next pass over that genre marks it finished instead of retrying.
     */
    private static int[]    mMissionCount            = { 0, 0, 0, 0, 0 } ;
    private static int      mNewMissionId;
    private static int      mOldMissionId;
    /**
     * Set when the user backs out of the dialog, and MSG_UPDATE_FINSHED is ignored while it is
     * true. getInstance clears it whenever it returns an existing instance.
     */
    public static boolean  mMissionCanceled        = false ;
    /**
     * While this is true the worker loop spins without doing any work.
     */
    public  static boolean            mUIrefresh             = false;

    // mission indicator states
    private static final int STATUS_FINISHED       = -1;
    private static final int STATUS_READY_START    = 0;
    private static final int STATUS_SUSPENDED      = 1;

    private final int       MISSION_NOT_FOUND      = -1;
    /**
     * Mission ids equal genre ordinals, so they double as indexes into the five-slot static
     * arrays.
     */
    private final int       MISSION_OF_BOOK        = ContentsEnums.Genre.BOOK.ordinal();
    private final int       MISSION_OF_NEWS        = ContentsEnums.Genre.NEWS.ordinal();
    private final int       MISSION_OF_MAGAZINE    = ContentsEnums.Genre.MAGAZINE.ordinal();
    private final int       MISSION_OF_COMIC       = ContentsEnums.Genre.COMIC.ordinal();
    private final int       MISSION_OF_EXPERTISE   = ContentsEnums.Genre.EXPERTISE.ordinal();
    /**
     * Guards MSG_UPDATE_FINSHED so the stop and exit sequence runs once per run; MSG_SYSTEM_EXIT
     * clears it again.
     */
    static boolean   bFinished = false;

    private Context mMainshelfContext = null;
    private Context mAppContext       = null;
    /**
     * The worker's thread is created here but does not start until submitMission calls
     * threadStart.
     */
    private AsyncDbUpdate  mThreadTask        = new AsyncDbUpdate("mainUpdater");


    public static final String DB_UPDATER_ALERT          = "com.sec.readershub.TASK_RESULT";

    private ProgressDialogKeyCallback mKeyCallback = new ProgressDialogKeyCallback();
    private ProgressDialog        mProgressDialog = null ;

    public static final int MSG_SYSTEM_EXIT                = -1;
    public static final int MSG_NEWS_DOWNLOAD_EXCEPTION    = 1;
    public static final int MSG_PROGRESS_DLG               = 2;
    public static final int MSG_UPDATE_FINSHED                = 3;

    /**
     * Keeps the shelf context, which receives the dialog and the finish callback, and the
     * application context, which is used for resources and broadcasts.
     */
    private ThreadDocManager(Context context) {
        Log.i(TAG, "[CONSTRUCTOR] ThreadDocManager");
        mMainshelfContext = context;
        mAppContext       = context.getApplicationContext();
        // Clears the shared static state left by any earlier instance. The -1 ids make the first
        // submitMission start the thread rather than restart it.
        for (int i = 0 ; i < mMissionIndicator.length ; i++ ) {
            mMissionIndicator[i]   = 0 ;
            mMissionCount[i]       = 0 ;
        }

        mOldMissionId = -1 ;
        mNewMissionId = -1 ;
    }

    public static ThreadDocManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ThreadDocManager(context);
        }
        else {
            // A later call only rebinds the shelf context to the caller and clears the cancel
            // flag; the worker and its state are kept.
            mInstance.mMainshelfContext = context;
            mMissionCanceled = false;
        }
        return mInstance;
    }

    /**
     * Returns true only while the worker has marked itself started and at least one genre slot is
     * not finished. Example: indicators {-1,-1,0,-1,-1} with the worker started give true.
     */
    public static boolean isRunning() {
        boolean bRet = false;
        if(mInstance != null ) {
            if (true == mInstance.mThreadTask.flagStarted) {
                for (int i = 0; i < mMissionIndicator.length; i++) {
                    if (mMissionIndicator[i] == STATUS_FINISHED) {
                        continue;
                    } else {
                        bRet = true;
                        break;
                    }
                }
            }
            else {
                bRet = false;
            }
        }
        return bRet;
    }

    /**
     * Flags the worker to leave its loop and interrupts it so that a pending sleep ends at once.
     * Every slot is then set to finished, whether or not the worker was running, so isRunning
     * reports false afterwards.
     */
    public void stop() {
        if (mInstance != null) {
            if (true == isRunning()) {
                    mInstance.mThreadTask.flagStarted = false;
                    mInstance.mThreadTask.flagSuspended = true;
                    mInstance.mThreadTask.flagStopped = true;
                    mInstance.mThreadTask.mIcThread.interrupt();
                    

                if (mMissionIndicator[mInstance.mThreadTask.mCurrentMission] != STATUS_FINISHED) {
                    mMissionIndicator[mInstance.mThreadTask.mCurrentMission] = STATUS_FINISHED;
                }
            }
        }
        for (int i = 0; i < mMissionIndicator.length; i++) {
            if (mMissionIndicator[i] != STATUS_FINISHED) {
                mMissionIndicator[i] = STATUS_FINISHED;
            }
        }
    }

    /**
     * Drops the context and the singleton. The next getInstance builds a fresh instance, and its
     * constructor resets the shared static arrays.
     */
    public void destory() {
        if (mMainshelfContext != null) mMainshelfContext = null;
        if (mInstance != null) mInstance = null;
    }

    /**
     * A Thread can be started only once, so when the old worker has ended, a new AsyncDbUpdate is
     * built and every slot goes back to ready. Each run begins with BOOK.
     */
    public int submitMissionAll() {
        if ( ! mThreadTask.mIcThread.isAlive() ) {
            for (int i = 0 ; i < mMissionIndicator.length ; i++ ) {
                mMissionIndicator[i]   = 0 ;
            }

            mOldMissionId = -1 ;
            mNewMissionId = -1 ;
            mThreadTask = new AsyncDbUpdate("mainUpdater");
        }
        return submitMission(ContentsEnums.Genre.BOOK);
    }

    /**
     * Starts the worker on its first mission when the old id is still -1; otherwise it switches
     * the running worker to the given genre. An unknown genre does nothing.
     */
    public int submitMission(ContentsEnums.Genre genrecategory) {
        int retVal = -1 ;

        // Failure counts are cleared on every submit, including the switches that nextMissionFind
        // makes.
        for (int i = 0 ; i < mMissionCount.length ; i++ ) {
            mMissionCount[i]       = 0 ;
        }

        mNewMissionId = getMissionId(genrecategory);
        if ( mNewMissionId != MISSION_NOT_FOUND) {
            if ( mOldMissionId < 0 ) {
                mThreadTask.threadStart(mNewMissionId);
            }
            else {
                mThreadTask.restart(mNewMissionId);
            }
        }
        return retVal;
    }

    /**
     * Maps a genre to its slot index; any genre outside these five gives MISSION_NOT_FOUND.
     */
    private int getMissionId(ContentsEnums.Genre genrecategory) {
        int retVal = MISSION_NOT_FOUND ;
        switch (genrecategory) {
            case BOOK :
                retVal = MISSION_OF_BOOK        ;
                break ;
            case NEWS :
                retVal = MISSION_OF_NEWS        ;
                break ;
            case MAGAZINE :
                retVal = MISSION_OF_MAGAZINE    ;
                break ;
            case COMIC :
                retVal = MISSION_OF_COMIC       ;
                break ;
            case EXPERTISE :
                retVal = MISSION_OF_EXPERTISE   ;
                break ;
            default :
                break ;
        }
        return retVal;
    }

    /**
     * Used only for log text; an unknown index gives an empty string.
     */
    private String getMissionName(int missionIdx ) {
        String retVal = "" ;
        if ( missionIdx == MISSION_OF_BOOK      ) { retVal = ContentsEnums.Genre.BOOK.toString()        ; }
        else if ( missionIdx == MISSION_OF_NEWS     ) { retVal = ContentsEnums.Genre.NEWS.toString()        ; }
        else if ( missionIdx == MISSION_OF_MAGAZINE ) { retVal = ContentsEnums.Genre.MAGAZINE.toString()    ; }
        else if ( missionIdx == MISSION_OF_COMIC    ) { retVal = ContentsEnums.Genre.COMIC.toString()       ; }
        else if ( missionIdx == MISSION_OF_EXPERTISE) { retVal = ContentsEnums.Genre.EXPERTISE.toString()   ; }
        return retVal;
    }

    /**
     * The inverse of getMissionId. An unknown index, such as MISSION_NOT_FOUND, gives null, and
     * makeInputList turns that into a null list.
     */
    private ContentsEnums.Genre getMissionGenre(int missionIdx ) {
        ContentsEnums.Genre retVal = null;
        if ( missionIdx == MISSION_OF_BOOK      ) { retVal = ContentsEnums.Genre.BOOK        ; }
        else if ( missionIdx == MISSION_OF_NEWS     ) { retVal = ContentsEnums.Genre.NEWS        ; }
        else if ( missionIdx == MISSION_OF_MAGAZINE ) { retVal = ContentsEnums.Genre.MAGAZINE    ; }
        else if ( missionIdx == MISSION_OF_COMIC    ) { retVal = ContentsEnums.Genre.COMIC       ; }
        else if ( missionIdx == MISSION_OF_EXPERTISE) { retVal = ContentsEnums.Genre.EXPERTISE   ; }
        return retVal;
    }

    /**
     * Runs on the worker thread after a genre ends and picks the lowest-index slot that is not
     * finished. Example: {-1,-1,1,0,-1} picks index 2, so a suspended genre is resumed before a
     * ready one later in the array.
     */
    private void nextMissionFind(int oldMissionId) {
        int nextMissionId = -1 ;
        for (int i = 0 ; i < mMissionIndicator.length ; i++ ) {
            if (mMissionIndicator[i] == STATUS_FINISHED) {
                continue ;
            }
            else {
                nextMissionId = i ;
                break ;
            }
        }

        // With no genre left, the handler starts the finish sequence and the worker loop is told
        // to end.
        if(nextMissionId == -1) {
            mHandler.sendMessage(Message.obtain(mHandler, MSG_UPDATE_FINSHED ));
            mThreadTask.stop();
        }
        else {
            // Because the old id is already set, submitting from here goes through restart, which
            // moves mCurrentMission on the same worker.
            if ( nextMissionId == MISSION_OF_BOOK ) {
                submitMission(ContentsEnums.Genre.BOOK) ;
            }
            else if ( nextMissionId == MISSION_OF_NEWS ) {
                submitMission(ContentsEnums.Genre.NEWS) ;
            }
            else if ( nextMissionId == MISSION_OF_EXPERTISE ) {
                submitMission(ContentsEnums.Genre.EXPERTISE) ;
            }
            else if ( nextMissionId == MISSION_OF_MAGAZINE ) {
                submitMission(ContentsEnums.Genre.MAGAZINE) ;
            }
            else if ( nextMissionId == MISSION_OF_COMIC ) {
                submitMission(ContentsEnums.Genre.COMIC) ;
            }
            if (Log.V_ENABLED) Log.v(TAG, "[*********** Next Mission Find out ! ***************]");
        }
    }

    private void printMissionIndicator() {
        if (Log.V_ENABLED) Log.v(TAG, "devuser1 MISSION INDICATER -----> [");
        for (int i = 0 ; i < mMissionIndicator.length ; i++ ) {
            if ( i > 0 ) {
                if (Log.V_ENABLED) Log.v(TAG,"," + mMissionIndicator[i]);
            }
            else {
                if (Log.V_ENABLED) Log.v(TAG,"" + mMissionIndicator[i]);
            }
        }
        if (Log.V_ENABLED) Log.v(TAG, "]") ;
    }

    /**
     * A Runnable that owns the worker thread and its control flags. The flags are volatile because
     * the UI thread sets them while run reads them.
     */
    public class AsyncDbUpdate implements Runnable{
        private volatile boolean     flagStarted   = false;
        private volatile boolean     flagStopped   = false;
        private volatile boolean     flagSuspended = false;
        private volatile boolean     flagCancelMission = false;

        private List<Map<String, String>> mIcFileListInFolder;
        /**
         * Index of the genre being processed; it is also the slot updated in mMissionIndicator and
         * mMissionCount.
         */
        private volatile int mCurrentMission   = MISSION_NOT_FOUND;
        private Thread   mIcThread          ;
        private DbEngine mIcDbEanager;
        boolean newsFlag        = true;

        public AsyncDbUpdate(String threadname) {
            mIcThread = new Thread(this, threadname) ;
            mIcDbEanager = new DbEngine();
        }

        /**
         * Loops until stopped. Each pass rebuilds the file list for the current genre and works
         * through it, and a finished genre moves mCurrentMission on through nextMissionFind.
         */
        public void run() {
            String missionGubun = null;
            String missionFile = null;

            while(false == flagStopped) {
                flagStarted = true;
                // restart sets this flag only briefly, so the worker yields instead of working on
                // a half-switched mission.
                if (true == flagSuspended) {
                    Thread.yield();
                    continue;
                }
                if(ThreadDocManager.mUIrefresh == true){
                	if (Log.V_ENABLED) Log.v(TAG, "if(mUIrefresh == true)");
                    continue;
                }

                // The list is rebuilt on every pass, so files imported in an earlier pass drop out
                // once they are in the database.
                mIcFileListInFolder = makeInputList(getMissionGenre(mCurrentMission));
                // A null or empty list, or any failed file counted since the last submit, closes
                // the genre at once through the else branch.
                if (mIcFileListInFolder != null && mIcFileListInFolder.size() > 0 && mMissionCount[mCurrentMission] < 1) {
                        int i = 0;
                        for (i = 0; i < mIcFileListInFolder.size(); i++) {
                            if (flagStopped) {
                                if (Log.V_ENABLED) Log.v(TAG, " AsyncDBUpdate Stoped !!!");
                                break;
                            }

                            missionGubun = mIcFileListInFolder.get(i).get("missionGubun");
                            missionFile = mIcFileListInFolder.get(i).get("missionFile");
                            
                            // The first file announces the genre in the dialog; the text before ^
                            // becomes the dialog title.
                            if (i == 0) {
                                if (Log.V_ENABLED) Log.v(TAG, " missionGubun = " + missionGubun + " START !");
                                String msg = getContentType(missionGubun)+ "^" + mAppContext.getResources().getString(R.string.st_name_starting_updatemsg);
                                mHandler.sendMessage(Message.obtain(mHandler,MSG_PROGRESS_DLG, msg));
                               
                            }
                            if (Log.V_ENABLED) Log.v(TAG, "( " + missionGubun + " ) --> " + missionFile);
                            flagCancelMission = false;
                            try {
                                // This 100 ms pause is where an interrupt from stop or restart
                                // takes effect and ends the current pass.
                                Thread.sleep(100);
                                if (Log.V_ENABLED) Log.v(TAG, " Current Mission : " + missionFile);

                                // On success the change is broadcast and the dialog shows a
                                // counter; with 4 files, the second success shows ( 2 / 4 ).
                                if (mIcDbEanager.updateByOneFile(mAppContext, missionGubun, missionFile)) {
                                    sendBroadcast(missionGubun, "INPROCESS", 1);
                                    if (!flagCancelMission) {
                                        String msg = getContentType(missionGubun)+ "^" +
                    					mAppContext.getResources().getString(R.string.st_name_update_progressmsg)
                    					+ " ( " + (i+1) + " / " + mIcFileListInFolder.size() + " ) ";
                                        mHandler.sendMessage(Message.obtain(mHandler, MSG_PROGRESS_DLG, msg));
                                    }
                                } else {
                                    // A failure is only counted, and the loop goes on to the next
                                    // file.
                                    mMissionCount[mCurrentMission]++;
                                    if (Log.V_ENABLED) Log.v(TAG, " Input Mission Error ! : " + missionFile);
                                }
                            }catch (InterruptedException e) {
                                // An interrupted pass leaves the indicator alone, because
                                // missionEnd checks flagCancelMission. The outer loop then
                                // rebuilds the list for whatever mCurrentMission is now.
                                Log.e(TAG, " Interrupt!! [NewMission - "+getMissionName(mNewMissionId)+"]"+
                                			" [OldMission - "+getMissionName(mOldMissionId)+"]"+
                                			" [CurMission - "+getMissionName(mCurrentMission)+"]");
                                flagCancelMission = true;
                                missionEnd();
                                break;
                            } finally {
                                System.gc();
                            }
                        }
                        {
                            // Reached after the list is done or after a stop breaks the loop. It
                            // does nothing if the pass was interrupted.
                            missionEnd();
                        }
                } else {
                    // With nothing to import for this genre, it is marked finished and the next
                    // one is picked.
                    mMissionIndicator[mCurrentMission] = STATUS_FINISHED;
                    nextMissionFind(mCurrentMission);
                }
            }
        }

        /**
         * Maps a genre name, as Genre.toString produces it in makeInputList, to its display label;
         * an unmatched name gives an empty title.
         */
        private String getContentType(String gubun) {
        	String retVal = "";
            Resources res = mAppContext.getResources();
        	if( gubun.equals("BOOK")) {
        		retVal = res.getString(R.string.st_name_book);
        	} else if(gubun.equals("NEWS")) {
        		retVal = res.getString(R.string.content_newspaper);
        	} else if(gubun.equals("EXPERTISE")) {
        		retVal = res.getString(R.string.st_name_expertise);
        	} else if(gubun.equals("MAGAZINE")) {
        		retVal = res.getString(R.string.st_name_magazine);
        	} else if(gubun.equals("COMIC")) {
        		retVal = res.getString(R.string.st_name_comics);
        	}

        	return retVal ;
        }

        /**
         * Ends the loop after its current step, and the interrupt cuts a pending sleep short.
         */
        public void stop() {
            flagStarted = false;
            flagStopped = true;
            mIcThread.interrupt();
        }

        /**
         * Closes the current genre with an END message, which dismisses the dialog, then chains to
         * the next genre. It is skipped after an interrupt, so a switched or stopped mission is
         * not marked finished.
         */
        private void missionEnd() {
            if (!flagCancelMission) {
                mMissionIndicator[mCurrentMission] = STATUS_FINISHED;
                String msg = "END^";
                mHandler.sendMessage(Message.obtain(mHandler, MSG_PROGRESS_DLG, msg));
                nextMissionFind(mCurrentMission);
            }
        }

        /**
         * Switches the worker to another genre: the old one is marked suspended unless it already
         * finished, and the new one is marked ready. When this runs on the worker itself, the
         * interrupt sets the worker's own interrupt flag, so the next sleep in run throws and ends
         * that pass.
         */
        public void restart(int newMissionId) {
            flagStarted = false;
            flagSuspended = true;
            mIcThread.interrupt();
            // mCurrentMission is a valid slot here, because restart is reached only after
            // threadStart has set the old id.
            if (mMissionIndicator[mCurrentMission] != STATUS_FINISHED) {
                mMissionIndicator[mCurrentMission] = STATUS_SUSPENDED;
            }
            mCurrentMission = newMissionId;
            mOldMissionId = newMissionId;
            mMissionIndicator[mCurrentMission] = STATUS_READY_START;
            flagSuspended = false;
            Log.i(TAG, "[ Mission(" + getMissionName(mCurrentMission) + ") Re start ! ---------------]") ;
            printMissionIndicator();
        }

        /**
         * Must run only once per AsyncDbUpdate, since Thread.start throws if called again;
         * submitMissionAll builds a new worker for each new run.
         */
        public void threadStart(int newMissionId) {
            mCurrentMission = newMissionId;
            mOldMissionId = newMissionId;
            mMissionIndicator[mCurrentMission] = STATUS_READY_START;
            mIcThread.start();
            if (Log.V_ENABLED) Log.v(TAG, "[ Mission(" + getMissionName(mCurrentMission) + ") Thread Start ! ---------------]") ;
            printMissionIndicator();
        }

        /**
         * Returns one map per stored file that has no database entry, with the keys missionGubun
         * (the genre name) and missionFile (the path). It returns null only for a null genre.
         * First it lets DbEngine drop database rows that fail its path check.
         */
        private List<Map<String, String>> makeInputList(ContentsEnums.Genre genrecategory) {
            List<Map<String, String>> retValue = new ArrayList<Map<String, String>>();

            if (genrecategory == null) {
                retValue = null;
            } else {
                String msg = "";
                msg = mAppContext.getResources().getString(R.string.st_name_notifications) +"^"+ mAppContext.getResources().getString(R.string.st_name_starting_updatemsg);
                mHandler.sendMessage(Message.obtain(mHandler, MSG_PROGRESS_DLG, msg));

                DbEngine dbengine = new DbEngine();
                // invalidate file check [start]
                HashMap<String, String> dblist = dbengine.getDbListCheckPath(mAppContext, genrecategory);
                List<String> fileList = dbengine.getFileListByContents(genrecategory);
                int resultFromDb = dbengine.removeInvalidDataFromDB(mAppContext, genrecategory, dblist, fileList);
                // A result of 1 or 2 is broadcast as progress; only 2 also re-reads the database
                // list before the comparison below.
                if(resultFromDb == 1) {
                    sendBroadcast(genrecategory.toString(), "INPROCESS", 1);
                }else if(resultFromDb == 2) {
                    sendBroadcast(genrecategory.toString(), "INPROCESS", 1);
                    dblist = dbengine.getDbListCheckPath(mAppContext, genrecategory);
                }

                //invalidate file check [end]
                // remove (file in DB) from (file in FileSystem)
                fileList.removeAll(dblist.keySet());

                // fileList now holds only entries whose full string is not a database key. Each
                // entry may carry extra fields after ^, and only the part before the first ^ is
                // kept as the path, so a/b^x gives a/b.
                for (String tmp : fileList) {
                    String filePath = tmp.split("\\^")[0];

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("missionGubun", genrecategory.toString());
                    params.put("missionFile", filePath);

                    retValue.add(params);
                }


                // Closes the notification dialog opened at the start of this method.
                msg = "END^";
                mHandler.sendMessage(Message.obtain(mHandler, MSG_PROGRESS_DLG, msg));

            }
            return retValue;
        }
    }

    /**
     * Sends an app-wide broadcast with action DB_UPDATER_ALERT carrying the genre name, a status
     * string and a numeric result; the worker always sends INPROCESS and 1.
     */
    public void sendBroadcast(String sender, String status, long result) {
        Intent it = new Intent(DB_UPDATER_ALERT);
        it.putExtra("mission_gubun", sender);
        it.putExtra("mission_status", status);
        it.putExtra("mission_result", result);
        mAppContext.sendBroadcast(it);
    }


    /**
     * Built with the default constructor, so it runs on the looper of the thread that created the
     * instance. The worker posts here, and all dialog and callback work happens on that thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The final step of a run: closes the dialog, forces the book and news data to
                // reload from the updated database, then notifies the shelf once and drops its
                // context.
                case MSG_SYSTEM_EXIT:
                    if ( mProgressDialog != null ) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null ;
                    }

                    Library DBLibrary = Library.getInstance();
                    DBLibrary.init(mAppContext);
                    DBLibrary.loadBooksForce();

                    DbNewsEngine dbnewsengine = DbNewsEngine.getInstance();
                    dbnewsengine.initialize(mAppContext);
                    dbnewsengine.loadNewsForce();

                    bFinished = false;
                    if(mMainshelfContext!=null) {
                        // The shelf context must implement IThreadDocManagerCallback, or this cast
                        // throws.
                        IThreadDocManagerCallback im = (IThreadDocManagerCallback) mInstance.mMainshelfContext;
                        im.onFinshThread();
                        mMainshelfContext = null;
                    }

                    break;
                case MSG_NEWS_DOWNLOAD_EXCEPTION:
                    if ( mMainshelfContext != null ) {
                        MessageUtils.toast(mMainshelfContext, (CharSequence)msg.obj, Toast.LENGTH_SHORT);
                    }
                    break ;
                // Messages have the form title^text. A dialog is created only when the shelf
                // context is an Activity that is not finishing; otherwise the update is dropped. A
                // title of END dismisses the dialog after its text is set.
                case MSG_PROGRESS_DLG:
                    if(msg.obj != null) {
                        String recMsg = msg.obj.toString();

                        // Every sender includes a ^. Without one, indexOf returns -1 and substring
                        // throws.
                        String tag = recMsg.substring(0, recMsg.indexOf("^"));
                        String message = recMsg.substring(recMsg.indexOf("^") + 1);
                        if (Log.V_ENABLED) Log.v(TAG, "recMsg = " + recMsg);
                        if (Log.V_ENABLED) Log.v(TAG, "tag = " + tag);
                        if (Log.V_ENABLED) Log.v(TAG, "message = " + message);

                        if (mProgressDialog == null ) {
                            if (mMainshelfContext != null && mMainshelfContext instanceof Activity &&
                                    !((Activity)mMainshelfContext).isFinishing()) {
                                mProgressDialog = new ProgressDialog(
                                        new ContextThemeWrapper(mMainshelfContext, ThemeSettingUtil.getDialogTheme()));
                                mProgressDialog.setTitle(tag);
                                mProgressDialog.setIndeterminate(true);
                                mProgressDialog.setCancelable(false);
                                mProgressDialog.setOnKeyListener(mKeyCallback);
                                mProgressDialog.show();

                                mProgressDialog.setMessage(message);
                            }
                        }
                        else {
                            mProgressDialog.setMessage(message);
                        }

                        // A dismiss error is only printed, and the reference is cleared either
                        // way, so the next message builds a new dialog.
                        if (tag.equals("END")) {
                            if (mProgressDialog != null ) {
                                try {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null ;

                                }catch (Exception e) {
                                    e.printStackTrace();
                                    mProgressDialog = null ;
                                }
                            }
                        }
                    }
                    break ;

                // Runs the stop and exit sequence once per run, and not at all after a back-key
                // cancel; MSG_SYSTEM_EXIT follows 100 ms later.
                case MSG_UPDATE_FINSHED:
                    if ( !bFinished && mMissionCanceled == false ) {
                        bFinished = true ;

                        // This getInstance call also clears mMissionCanceled.
                        ThreadDocManager.getInstance(mMainshelfContext).stop() ;

                        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_SYSTEM_EXIT ), 100);
                    }
                    break ;

                default:
                    break;
            }
        }
    };

    /**
     * The back key on the progress dialog cancels the whole run; other keys are left to the
     * dialog.
     */
    class ProgressDialogKeyCallback implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean     bRet                    = true;
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if ( mProgressDialog != null ) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null ;
                }
                // The exit message is queued 2000 ms ahead, so the reload and the shelf callback
                // still happen after a cancel.
                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_SYSTEM_EXIT ), 2000);
                ThreadDocManager.getInstance(mMainshelfContext).stop() ;
                // Set after the getInstance call above, which clears it, so that a pending
                // MSG_UPDATE_FINSHED is ignored.
                mMissionCanceled = true ;
            }
            else    bRet = false;
            return bRet;
        }
    }
}
