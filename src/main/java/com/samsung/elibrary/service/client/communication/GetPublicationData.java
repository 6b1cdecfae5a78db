/*
 * Requests the metadata of one publication under code 8, sending only its id, and copies the reply
 * bundle key by key into a new PublicationData. deserializeResponse does not call the base
 * deserializeResponse. A key absent from the reply leaves a null string, zero number or false
 * flag, as Bundle getters return by default.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;

import com.samsung.elibrary.service.common.data.PublicationData;

public class GetPublicationData extends BaseComunicationTask<PublicationData> {

    private int id;
    private String coverStoragePath;

    public GetPublicationData(int publicationId, String coverStoragePath) {
        super(8);
        this.id = publicationId;
        this.coverStoragePath = coverStoragePath;
    }

    @Override
    Bundle prepareParams() {
        Bundle data = super.prepareParams();
        data.putInt("id", id);
        return data;
    }

    @Override
    public PublicationData deserializeResponse(Message msg) {
        PublicationData rsp = new PublicationData();
        rsp.author = msg.getData().getString("author");
        rsp.description = msg.getData().getString("description");
        // format and type are passed through PublicationData's checkFormat and checkType rather
        // than stored exactly as received.
        rsp.format = rsp.checkFormat(msg.getData().getString("format"));
        rsp.type = rsp.checkType(msg.getData().getString("type"));
        rsp.fileName = msg.getData().getString("filename");
        rsp.progressCurent = msg.getData().getInt("progressCurrent");
        rsp.progressMax = msg.getData().getInt("progressMax");
        rsp.publisher = msg.getData().getString("publisher");
        rsp.title = msg.getData().getString("title");
        rsp.identifier = msg.getData().getString("identifier");
        rsp.rights = msg.getData().getString("rights");
        rsp.openingTime = msg.getData().getLong("openingTime");
        rsp.returnable = msg.getData().getBoolean("returnable");
        // The key is read as the exact string fullfilmentID, so it must match what the service
        // writes, whatever the field is called.
        rsp.fulfillmentID = msg.getData().getString("fullfilmentID");
        rsp.permissions = msg.getData().getString("permissions");
        // The current location range arrives as two strings, fromLocation and toLocation.
        rsp.currentBeginLocation = msg.getData().getString("fromLocation");
        rsp.currentEndLocation = msg.getData().getString("toLocation");
        rsp.currentUID = msg.getData().getString("uid");

        return rsp;
    }
}
