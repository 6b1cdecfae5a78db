/*
 * Reports the result of a device activation request back to the app. Success and failure are both
 * logged under the CommonViewer tag, and when debug mode is on and a context was given, a toast is
 * also shown. The failure log includes the vendor and id from the activation info passed in at
 * construction, but the access token is only reported as null or hidden.
 */
package com.sec.readershub.common.engine.commonviewer;

import android.content.Context;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.ActivationListener;
import com.samsung.elibrary.service.common.enums.DeviceActivationErrorCode;
import com.sec.readershub2.store.common.engine.util.DebugUtil;

public class ActivationListenerImpl implements ActivationListener {
    ActivationInfoVO mActivationInfoVO;
    Context mContext;

    public ActivationListenerImpl(Context _context, ActivationInfoVO _info) {
        mContext = _context;
        mActivationInfoVO = _info;
    }

    @Override
    public void onSuccess() {
        if(DebugUtil.isDebugEnable && mContext != null) {
            Toast.makeText(mContext, "Activation Success", Toast.LENGTH_SHORT).show();
        }
        Log.d("CommonViewer", "Activation Succeeded!");
    }
    @Override
    public void onFail(DeviceActivationErrorCode errorCode) {
        if(DebugUtil.isDebugEnable && mContext != null) {
            // errorCode must be non-null, since name() is called on it for both the toast and the
            // log.
            Toast.makeText(mContext, "Activation Failed!!! reason : " + errorCode.name(),
                    Toast.LENGTH_LONG).show();
        }
        Log.e("CommonViewer",
                "Activation Failed!!!" + "\n" +
                    "Vendor : " + mActivationInfoVO.vendor + "\n" +
                    "Id : " + mActivationInfoVO.id + "\n" +
                    "Access token : " + (mActivationInfoVO.accessToken == null ? "null" : "hidden")
        );
        Log.e("CommonViewer", "Activation Error Code : " + errorCode.name());
    }
}
