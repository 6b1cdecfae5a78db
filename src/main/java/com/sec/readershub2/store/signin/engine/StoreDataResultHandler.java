/*
 * Receives the store-data reply. When the context is set and the reply carries a `StoreDataVO`, it
 * stores the parsed data and loads the cached currency data. In both the success and failure cases
 * it then calls `onGetStoreData` on the context. With a null context it only logs.
 */
package com.sec.readershub2.store.signin.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.IStoreInitializeManager;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.model.StoreDataVO;

public class StoreDataResultHandler extends Handler {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    public StoreDataResultHandler(Context context) {
        mContext = context;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // The context must implement `IStoreInitializeManager`, or the callback cast throws
        // `ClassCastException`.
        if (mContext != null) {
            // A null `msg.obj` counts as failure, with the code in `arg1`. The callback still
            // fires, so the listener cannot tell the two cases apart by the call alone.
            if (msg.obj != null) {
                if (Log.V_ENABLED) Log.e(TAG, "[requestCommonStoreData/response] is successed");
                
                /* Parsing and Set data */
                StoreDataContainer.setStoreData(mContext, (StoreDataVO)msg.obj);
                
                /* Loading, Parsing, Set the Currency data */
                StoreDataContainer.loadCurrencyCacheData(mContext);
                
            } else {
                if (Log.V_ENABLED) Log.e(TAG, "[requestCommonStoreData/response] is failed : " + msg.arg1);
            }
            //send callback
            ((IStoreInitializeManager)mContext).onGetStoreData();
        } else {
            Log.d(TAG, "[requestCommonStoreData/response] is given, but context is null");
        }
    }
}
