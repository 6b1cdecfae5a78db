/*
 * Receives the ordered broadcasts sent by ImportService and replays them as calls on an
 * ImportTaskListener, rebuilding each event's arguments from the intent extras. Four constructor
 * flags choose which event types are forwarded. The started, already-exists and update events are
 * dropped once ImportService reports the import as ended.
 */
package com.sec.readershub.epub.view.ebook.format;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.common.debug.Log;
import com.sec.readershub.epub.view.ebook.reader.ImportTaskListener;

public class ImportServiceBR extends BroadcastReceiver{
    /**
     * Registration flag that is only read and written through its getter and setter; the
     * constructor starts it as false.
     */
    boolean mIsReged;
    public boolean getIsReged(){
        return mIsReged;
    }
    public void setIsReged(boolean val){
        mIsReged = val;
    }
    private ImportTaskListener mListner;
    boolean mIsStarted; 
    boolean mIsAlreadyEx;
    boolean mIsUpdate;
    boolean mIsEnded;
    public ImportServiceBR(ImportTaskListener listner, boolean isStarted, boolean isAlreadyEx, boolean isUpdate, boolean isEnded){
        mListner = listner;
        setIsReged(false);

        mIsStarted = isStarted;
        mIsAlreadyEx = isAlreadyEx;
        mIsUpdate = isUpdate;
        mIsEnded = isEnded;
    }
    @Override
    public void onReceive(Context con, Intent intent) {
        // A missing type extra yields Import_Err, which no case handles, so such intents are
        // ignored.
        int iType = intent.getIntExtra(ImportService.ExtraKeyType, ImportService.Import_Err);
        switch(iType){
        case ImportService.Import_Started:
            if(mIsStarted){
                Log.i("impbr", "ImportServiceBR.onReceive, iType == Import_Started");
                if(!ImportService.getIsImportEnded()){
                    mListner.importStarted();
                }
            }
            break;
        case ImportService.Import_Already_Exist_Book:
            if(mIsAlreadyEx){
                Log.i("impbr", "ImportServiceBR.onReceive, iType == Import_Already_Exist_Book");
                if(!ImportService.getIsImportEnded()){
                    String bookPath = intent.getStringExtra(ImportService.ExtraKeyPath);
                    mListner.importAlreadyExistBook(bookPath);
                }
            }
            break;
        case ImportService.Import_Ended:
            if(mIsEnded){
                Log.i("impbr", "ImportServiceBR.onReceive, iType == Import_Ended");
                // The end event skips the ended check, because the service sets that flag before
                // sending it. Missing extras default to end state 0 and isEndService true.
                int endState = intent.getIntExtra(ImportService.ExtraKeyEndState, 0);
                boolean isEndService = intent.getBooleanExtra(ImportService.ExtraKeyIsEndService, true);

                mListner.importEnded(endState, isEndService);
            }
            break;
        case ImportService.Import_Update:
            if(mIsUpdate){
                Log.i("impbr", "ImportServiceBR.onReceive, iType == Import_Update");
                if(!ImportService.getIsImportEnded()){
                    int bookPathesLen = intent.getIntExtra(ImportService.ExtraKeyPathesLength, 0);
                    // Rebuilds the array from pathesLength and the path0, path1, ... extras. A
                    // count of 0 or a missing count gives an empty array, and a missing numbered
                    // extra leaves null in its slot.
                    String[] booksPathes = new String[bookPathesLen];
                    for(int i = 0; i < bookPathesLen; i++){
                        String p = intent.getStringExtra(ImportService.ExtraKeyPath + i);
                        booksPathes[i] = p;
                    }
                    mListner.importUpdate(booksPathes);
                }
            }
            break;
        }
    }
}
