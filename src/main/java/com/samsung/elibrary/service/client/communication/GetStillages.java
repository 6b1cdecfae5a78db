/*
 * Requests the stillages of one account under code 12 and builds StillageImpl objects from three
 * parallel reply arrays: name, id and lastOpenedId. The reply arrays hold no account, so the
 * requested account id is stored in every StillageImpl.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;

import com.samsung.elibrary.service.client.impl.StillageImpl;
import com.samsung.elibrary.service.client.interfaces.IStillage;

import java.util.ArrayList;
import java.util.List;

public class GetStillages extends BaseComunicationTask<List<IStillage>> {

    private int accountId;

    public GetStillages(int accountId) {
        super(12);
        this.accountId = accountId;
    }

    @Override
    Bundle prepareParams() {
        Bundle data = super.prepareParams();
        data.putInt("account", accountId);
        return data;
    }

    @Override
    public List<IStillage> deserializeResponse(Message msg) {
        super.deserializeResponse(msg);
        String[] names = msg.getData().getStringArray("name");
        int[] ids = msg.getData().getIntArray("id");
        int[] lastOpenedIds = msg.getData().getIntArray("lastOpenedId");
        // Only the name and id lengths are compared, and the loop runs over ids. For example, ids
        // [1, 2] with names [A, B] give two stillages, the second using lastOpenedIds[1].
        if (names.length != ids.length) {
            throw new IllegalStateException("Service mistake.");
        }
        List<IStillage> list = new ArrayList<IStillage>();
        for (int i = 0; i < ids.length; i++) {
            list.add(new StillageImpl(getElibraryClientImpl(), ids[i], names[i], accountId, lastOpenedIds[i]));
        }
        return list;
    }

}
