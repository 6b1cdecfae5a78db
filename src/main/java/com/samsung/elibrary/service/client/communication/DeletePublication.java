/*
 * Builds the request bundle for request code 7. The constructor stores a publication, account and
 * stillage id, and prepareParams adds them to the base class's bundle under the keys publication,
 * account and stillage. Reading the reply is left to the base class.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

public class DeletePublication extends BaseComunicationTask<Object> {

    private int publicationId;
    private int stillageId;
    private int accountId;

    /**
     * The arguments come in the order publication, account, stillage, while DeleteStillage takes
     * account first.
     */
    public DeletePublication(int publicationId, int accountId, int stillageId) {
        super(7);
        this.publicationId = publicationId;
        this.accountId = accountId;
        this.stillageId = stillageId;
    }

    @Override
    Bundle prepareParams() {
        Bundle data = super.prepareParams();
        data.putInt("account", accountId);
        data.putInt("stillage", stillageId);
        data.putInt("publication", publicationId);
        return data;
    }

}
