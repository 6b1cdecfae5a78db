/*
 * Runs a file import as an Android started service and reports its progress to the rest of the app
 * as ordered broadcasts limited to this package. onStartCommand launches an ImportTask with this
 * service as its listener, and each listener callback (started, already-existing book, update,
 * ended) becomes an Intent whose "type" extra names the event. Two static flags are shared with
 * receivers such as ImportServiceBR: the running flag blocks a second start while a task is
 * active, and the ended flag silences every event but the end event once the import has finished.
 * A Handler loop sends a periodic placeholder update while the running flag stays set.
 */
package com.sec.readershub.epub.view.ebook.format;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.messageutil.MessageUtils;
import com.sec.readershub.epub.view.ebook.reader.ImportTask;
import com.sec.readershub.epub.view.ebook.reader.ImportTaskListener;

public class ImportService extends Service implements ImportTaskListener{

    public static final String IntentAction = "import_service";

    /**
     * Values of the "type" extra; Import_Err is used by receivers only as the default when the
     * extra is missing.
     */
    public static final int Import_Already_Exist_Book = 0;
    public static final int Import_Ended = 1;
    public static final int Import_Started = 2;
    public static final int Import_Update = 3;
    public static final int Import_Err = 4;

    public static final String ExtraKeyType = "type";
    public static final String ExtraKeyPath = "path";
    public static final String ExtraKeyPathesLength = "pathesLength";
    public static final String ExtraKeyIsEndService = "isEndService";
    public static final String ExtraKeyEndState = "endState";

    ImportTask mImpTask;

    /**
     * Set true by importEnded and onDestroy and false by importStarted. importAlreadyExistBook and
     * importUpdate check it, so once the import has ended only end events are broadcast.
     */
    private static boolean sIsImportEnded = false;
    public static void setIsImportEnded(boolean isImportEnded){
        sIsImportEnded = isImportEnded;
    }
    public static boolean getIsImportEnded(){
        return sIsImportEnded;
    }
    private static boolean sIsImportRunning = false;
    private static void setIsImportRunning(boolean val){
        sIsImportRunning = val;
    }
    public static boolean getsIsImportRunning(){
        return sIsImportRunning;
    }
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Last end state passed to importEnded, which onDestroy sends again so the final broadcast
     * carries the same state.
     */
    int mEndState = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("impbr", "ImportService.onStartCommand");
        // A start request that arrives while an import is running is ignored, so only one
        // ImportTask runs at a time.
        if(!getsIsImportRunning()){
            handleStart(intent, startId);
        }

        // With START_STICKY the system may restart the service with a null intent, and handleStart
        // answers that by stopping the service.
        return START_STICKY;
    }

    @Override
    public void onLowMemory() {
        Log.i("impbr", "ImportService.onLowMemory: calling stopSelf()");

        MessageUtils.toast(this, getResources().getString(R.string.app_name) + getResources().getString(R.string.for_dev_st_name_gap) + 
                getResources().getString(R.string.import_service_will_be_stopped), Toast.LENGTH_LONG);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if(mImpTask != null){
            // The task is cancelled before the final broadcast, so listeners receive an end event
            // with isEndService true even when the import was interrupted, for example after
            // onLowMemory.
            mImpTask.cancel(true);
        }
        mImpTask = null;

        Log.i("impbr", "ImportService.onDestroy: mIsImportEnded == false, will call importEnded");
        importEnded(mEndState, true);
        setIsImportEnded(true);

        Log.i("impbr", "ImportService.onDestroy");
        super.onDestroy();
        // The running flag is cleared last, which also stops the placeholder update loop at its
        // next run.
        setIsImportRunning(false);
    }

    Handler mHandler;

    static int sFakeUpdatePeriodMs = 3000;
    /**
     * The "files" extra must hold a String array; without it the service stops itself at once and
     * no task is created.
     */
    void handleStart(Intent intent, int startId) {
        if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("files")){
            setIsImportRunning(true);
            mImpTask = new ImportTask(this);
            mImpTask.execute((String[]) intent.getExtras().get("files"));
            // Periodically broadcasts a placeholder update while the import is running
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    importUpdate(new String[]{"",""});
                    // The loop reschedules itself every sFakeUpdatePeriodMs (3000 ms by default)
                    // until onDestroy clears the running flag. importUpdate itself drops the
                    // update once the ended flag is set.
                    if(sIsImportRunning == true){
                        mHandler.postDelayed(this , sFakeUpdatePeriodMs);
                        Log.i("ish", "run neext time");
                    }
                    else{
                        Log.i("ish", "run neext time not");
                    }
                }
            };
            // The Handler is bound to the looper of the thread that runs handleStart, so the
            // placeholder updates run on that thread.
            mHandler = new Handler();
            mHandler.postDelayed(r ,sFakeUpdatePeriodMs);
        }
        else {
            Log.i("ImportService", "ImportService.handleStart: no \"files\" extra in intent, will stop service");
            stopSelf();
        }

    }

    @Override
    public void importAlreadyExistBook(String bookPath) {
        if(!getIsImportEnded()){
            Log.i("impbr", "ImportService.importAlreadyExistBook");
            Intent i = new Intent(IntentAction);
            i.setPackage(getPackageName());
            i.putExtra(ExtraKeyType, Import_Already_Exist_Book);
            i.putExtra(ExtraKeyPath, bookPath);

            sendOrderedBroadcast(i, null);
        }
    }

    @Override
    public void importEnded(int endState, boolean isEndService) {
        Log.i("impbr", "ImportService.importEnded");
        // The ended flag is set before broadcasting, so receivers that check it already see the
        // import as finished when this event arrives.
        setIsImportEnded(true);
        Intent i = new Intent(IntentAction);
        i.setPackage(getPackageName());
        i.putExtra(ExtraKeyType, Import_Ended);
        i.putExtra(ExtraKeyEndState, endState);
        mEndState = endState;
        i.putExtra(ExtraKeyIsEndService, isEndService);

        sendOrderedBroadcast(i, null);
    }

    @Override
    public void importStarted() {
        setIsImportEnded(false);
        Log.i("impbr", "ImportService.importStarted");
        Intent i = new Intent(IntentAction);
        i.setPackage(getPackageName());
        i.putExtra(ExtraKeyType, Import_Started);
        sendOrderedBroadcast(i, null);
    }

    /**
     * Paths are flattened into numbered extras: {"a", "b"} becomes pathesLength 2, path0 "a" and
     * path1 "b", which ImportServiceBR reads back in the same order.
     */
    @Override
    public void importUpdate(String[] bookPathes) {
        if(!getIsImportEnded()){
            Log.i("impbr", "ImportService.importUpdate");
            Intent intent = new Intent(IntentAction);
            intent.setPackage(getPackageName());
            intent.putExtra(ExtraKeyType, Import_Update);

            int pathSize = bookPathes.length;
            intent.putExtra(ExtraKeyPathesLength, pathSize);

            int i = 0;
            for (String p : bookPathes) {
                intent.putExtra(ExtraKeyPath + i, p);
                i++;
            }
            sendOrderedBroadcast(intent, null);
        }
    }

}
