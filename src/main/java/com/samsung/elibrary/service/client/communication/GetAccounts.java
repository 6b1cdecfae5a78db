/*
 * Sends request code 16 with no extra parameters and turns the reply into account objects.
 * deserializeResponse reads the parallel name and id arrays, pairs them by index into AccountImpl
 * instances bound to the client, and logs how many it built.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Message;
import android.util.Log;

import com.samsung.elibrary.service.client.impl.AccountImpl;
import com.samsung.elibrary.service.client.interfaces.IAccount;

import java.util.ArrayList;
import java.util.List;

public class GetAccounts extends BaseComunicationTask<List<IAccount>> {
    public GetAccounts() {
        super(16);
    }

    @Override
    public List<IAccount> deserializeResponse(Message msg) {
        super.deserializeResponse(msg);
        String[] names = msg.getData().getStringArray("name");
        int[] ids = msg.getData().getIntArray("id");
        // Names and ids are matched by position, so arrays of different lengths cannot be paired
        // and the whole reply is rejected.
        if (names.length != ids.length) {
            throw new IllegalStateException("Mistake in service");
        }
        List<IAccount> list = new ArrayList<IAccount>();
        for (int i = 0; i < names.length; i++) {
            list.add(new AccountImpl(getElibraryClientImpl(), names[i], ids[i]));
        }

        Log.d("ElibraryClient", "recived " + list.size() + " accounts");
        return list;
    }
}
