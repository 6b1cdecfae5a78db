/*
 * Reacts to account broadcasts by calling deleteAccess and, for some actions, re-initialising the
 * operation engine. A null action is only logged; registration completed calls deleteAccess alone,
 * while registration canceled and sign-out completed call deleteAccess and then init on the
 * RHOperationEngine singleton. Any other action leads to no call.
 */
package com.sec.readershub2.store.sign.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHAccountEngine;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;

public class SamsungAccountSignReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Log.V_ENABLED){
            Log.v(ISignConstantsManager.LOG_TAG, "SamsungAccountSignReceiver onReceive : " + action);
        }        
      
        if (action == null) {
            Log.d(ISignConstantsManager.LOG_TAG, "Receive action is null");
        } else {
            RHOperationEngine opEngine = RHOperationEngine.getInstance();
            // A new RHAccountEngine is created for each broadcast, while RHOperationEngine is
            // shared through getInstance.
            RHAccountEngine accEngine = new RHAccountEngine();

            // Actions are matched ignoring case, so a name that differs only in letter case still
            // selects the same branch.
            if (action.equalsIgnoreCase(ISignConstantsManager.ACTION_15_REGISTRATION_COMPLETED)) {
                accEngine.deleteAccess(context);
            } else if (action.equalsIgnoreCase(ISignConstantsManager.ACTION_15_REGISTRATION_CANCELED)) {
                accEngine.deleteAccess(context);
                opEngine.init(context);
            } else if (action.equalsIgnoreCase(ISignConstantsManager.ACTION_20_SIGNOUT_COMPLETED)) {
                accEngine.deleteAccess(context);
                opEngine.init(context);
            }
        }
    }
}
