/*
 * Requests the publications on one stillage of an account under code 14, sending both ids. It
 * returns one PublicationImpl per entry of the reply's id array, in array order, each holding only
 * the client and that id.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.samsung.elibrary.service.client.impl.PublicationImpl;
import com.samsung.elibrary.service.client.interfaces.IPublication;

import java.util.ArrayList;
import java.util.List;

public class GetPublicationsOnStillage extends BaseComunicationTask<List<IPublication>> {

    private int accountId;
    private int stillageId;

    public GetPublicationsOnStillage(int accountId, int stillageId) {
        super(14);
        // Logs the ids when the task is built, which can be earlier than when the request is sent.
        Log.d("ElibraryClient", "GetPublicationsOnStillage + " + accountId + " " + stillageId);

        this.accountId = accountId;
        this.stillageId = stillageId;
    }

    @Override
    Bundle prepareParams() {
        Bundle data = super.prepareParams();
        data.putInt("account", accountId);
        data.putInt("stillage", stillageId);
        return data;
    }

    @Override
    public List<IPublication> deserializeResponse(Message msg) {
        super.deserializeResponse(msg);
        int[] bookIds = msg.getData().getIntArray("id");
        List<IPublication> pubList = new ArrayList<IPublication>();
        // An empty array yields an empty list. For ids [5, 9] two publications are built, in that
        // order.
        for (int id : bookIds) {
            pubList.add(new PublicationImpl(getElibraryClientImpl(), id));
        }
        return pubList;
    }
}
