/*
 * Builds the request for code 20 from an account id and a stillage id, which prepareParams adds to
 * the base bundle under account and stillage. The base class handles the reply.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

public class DeleteStillage extends BaseComunicationTask<Object> {

    private int stillageId;
    private int accountId;

    public DeleteStillage(int accountId, int stillageId) {
        super(20);
        this.stillageId = stillageId;
        this.accountId = accountId;
    }

    @Override
    Bundle prepareParams() {
        Bundle data = super.prepareParams();
        data.putInt("account", accountId);
        data.putInt("stillage", stillageId);
        return data;
    }

}
