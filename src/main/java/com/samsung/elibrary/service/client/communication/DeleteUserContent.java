/*
 * Builds a request whose code is supplied by the caller as userContentType. It carries one
 * publication id under id and the ids of the given user-content items under creation.date.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

import com.samsung.elibrary.service.client.interfaces.IBookUserContent;

import java.util.List;

public class DeleteUserContent extends BaseComunicationTask<Object> {

    private int publicationId;
    private long[] creationDates;

    /**
     * toDelete must not be null. Each item's getId() is copied into the array in list order, so
     * items with ids 10 and 12 become [10, 12], and an empty list sends an empty array.
     */
    public DeleteUserContent(int publicationId, List<IBookUserContent> toDelete, int userContentType) {
        super(userContentType);
        this.publicationId = publicationId;
        creationDates = new long[toDelete.size()];
        for (int i = 0; i < toDelete.size(); i++) {
            creationDates[i] = toDelete.get(i).getId();
        }
    }

    @Override
    Bundle prepareParams() {
        Bundle data = super.prepareParams();
        data.putInt("id", publicationId);
        data.putLongArray("creation.date", creationDates);
        return data;
    }

}
