/*
 * Request with what code 35 that adds a required LoginInfo under "activation" and the caller's
 * listener id to the base bundle. A null info throws NullPointerException at construction.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.util.Log;

import com.samsung.elibrary.service.common.data.LoginInfo;

public class ActivateDevice extends BaseComunicationTask<Object> {

    private LoginInfo info;
    private int mListenerId;

    public ActivateDevice(LoginInfo info, int listenerId) {
        super(35);
        if (info == null) {
            throw new NullPointerException();
        }
        this.info = info;
        mListenerId = listenerId;
    }

    @Override
    Bundle prepareParams() {
        Bundle bundle = super.prepareParams();
        Log.d("ElibraryClient", "Sending " + info);
        bundle.putSerializable("activation", info);
        bundle.putInt("listener_id", mListenerId);
        return bundle;
    }

}
