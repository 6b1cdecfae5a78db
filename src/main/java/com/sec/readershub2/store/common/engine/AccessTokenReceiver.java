/*
 * Handles a broadcast whose extras arrive in encoded form. It first selects a key index from the
 * intent. For the sign-in update response action, it runs each string extra through AES.DC and
 * builds an update-activity intent from the device and package fields. It starts that intent only
 * when the update is flagged essential, and it stores a received access token in the shared
 * RHBaseDataContainer's EvergladesVO. Any other action does nothing after the key lookup.
 */
package com.sec.readershub2.store.common.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.common.debug.Log;
import com.sec.everglades.datastructure.InstalledPackageInfo;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.IntentMaker;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.util.ArrayList;

public class AccessTokenReceiver extends BroadcastReceiver {

    public static final String TAG = "AccessTokenReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // The index defaults to 0 when the extra is absent. AES.getKey is called with it for every
        // action, and before any AES.DC call below.
        int AESKeyIndex = intent.getIntExtra("intent_result_indexer", 0);
        AES.getKey(context, AESKeyIndex);

        // contentEquals is called on the action itself, so an intent whose getAction() returns
        // null throws here.
        if (action.contentEquals("com.sec.everglades.book.signinupdate.response")) {

            String countryURL = AES.DC(intent
                    .getStringExtra("intent_result_countryurl"));
            String mcc = AES.DC(intent.getStringExtra("intent_result_mcc"));
            String mnc = AES.DC(intent.getStringExtra("intent_result_mnc"));
            String csc = AES.DC(intent.getStringExtra("intent_result_csc"));
            String modelName = AES.DC(intent.getStringExtra("intent_result_modelname"));
            String uniqueDeviceID = AES.DC(intent
                    .getStringExtra("intent_result_uniquedeviceid"));
            String deviceSerial = AES.DC(intent
                    .getStringExtra("intent_result_deviceserial"));
            String sdkLevel = AES.DC(intent.getStringExtra("intent_result_sdklevel"));
            String samsungAppsVersion = AES.DC(intent
                    .getStringExtra("intent_result_samsungappsversion"));
            String installPackageInfoListJson = AES.DC(intent
                    .getStringExtra("intent_result_installationinfo"));
            // The installed-package list is rebuilt from a JSON string only after that string has
            // passed through AES.DC.
            ArrayList<InstalledPackageInfo> installPackageInfoList = SupportUtil
                    .getInsallPackageArrFromJson(installPackageInfoListJson);
            Boolean updateEssential = AES.DC(intent.getBooleanExtra(
                    "intent_result_update_essential", false));
            
            // The intent is built for every response of this action, even when it is not started.
            // Its first argument is AES.EC applied to a fixed number.
            Intent updataIntent = IntentMaker.getIntentLaunchToUpdateActivity(
                    AES.EC(1116), countryURL, mcc, mnc, csc, modelName, 
                    uniqueDeviceID, deviceSerial, sdkLevel, samsungAppsVersion, 
                    installPackageInfoList, updateEssential);
            // Only an essential update launches the activity. FLAG_ACTIVITY_NEW_TASK is needed
            // because a receiver's Context is not an Activity. CLEAR_TOP closes activities above
            // an existing instance of the target.
            if(updateEssential) {
                updataIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(updataIntent);
            }
            
            if(AES.DC(intent
                .getStringExtra("intent_result_accesstoken") != null)) {
                // The token is written into the EvergladesVO held by the RHBaseDataContainer
                // singleton, so any code reading that object afterwards sees the new value.
                RHBaseDataContainer mDC = RHBaseDataContainer.getInstance();
                EvergladesVO evergladesVO = mDC.getEvergladesVO();
                evergladesVO.AccessToken = AES.DC(intent
                        .getStringExtra("intent_result_accesstoken"));

                if (Log.V_ENABLED)
                    Log.i(TAG, "accessToken was updated.");
            }
        }
    }
}
