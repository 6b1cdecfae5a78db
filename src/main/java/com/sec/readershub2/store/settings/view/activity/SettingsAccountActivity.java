/*
 * Runs as a screen with no layout of its own: on creation it checks whether a device account
 * exists and either opens the system sync settings or calls
 * CommonOptionItemMenuEngine.setSignInApp, finishing itself in both cases.
 */
package com.sec.readershub2.store.settings.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.view.StatusSupportActivity;

public class SettingsAccountActivity  extends StatusSupportActivity {
    

    @Override
    public void onCreate(Bundle savedInstanceState){
        
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Sets a private window flag bit before super.onCreate, so the attributes are in place
        // before the base activity runs its setup.
        params.privateFlags |= 0x800;
        getWindow().setAttributes(params);
        
        super.onCreate(savedInstanceState);
        
        boolean checkSamsungAccount = RHOperationEngine.getInstance().isExistSamsungAccount(this);
        
        if ( checkSamsungAccount ) {
            Intent accounttIntent = new Intent(android.provider.Settings.ACTION_SYNC_SETTINGS);
            startActivity(accounttIntent);
            finish();
        } else {
            // Passes the application context because this activity finishes right after the call.
            CommonOptionItemMenuEngine.setSignInApp(getApplicationContext());
            finish();
        }
    }
}
