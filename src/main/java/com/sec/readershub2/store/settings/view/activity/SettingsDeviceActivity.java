/*
 * Hosts the device settings fragment: it sets the same private window flag bit as the account
 * screen, sets the common_fragment_view layout, and adds a new SettingsDeviceFragment only on
 * first creation.
 */
package com.sec.readershub2.store.settings.view.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.WindowManager;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.component.fragment.CommonFragmentUtil;
import com.sec.readershub2.store.settings.engine.SettingsDeviceFragment;

public class SettingsDeviceActivity  extends StatusSupportActivity {
     
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.privateFlags |= 0x800;
        getWindow().setAttributes(params);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_view);
        
        // add the fragment only on first creation
        if ( savedInstanceState == null ) {
            // On recreation the framework restores the fragment already added, so adding another
            // here would stack a duplicate.
            Fragment newFragment = new SettingsDeviceFragment();
            // Lets the fragment add its items to this activity's options menu.
            newFragment.setHasOptionsMenu(true);
            CommonFragmentUtil.add(this, newFragment);
        }
    }
    

}
