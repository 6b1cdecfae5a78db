/*
 * Requests the publications of a category, named by a string, under code 15. It returns one
 * PublicationImpl per entry of the reply's id array, in array order, each holding only the client
 * and that id.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;

import com.samsung.elibrary.service.client.impl.PublicationImpl;
import com.samsung.elibrary.service.client.interfaces.IPublication;

import java.util.ArrayList;
import java.util.List;

public class GetPublicationsInCategory extends BaseComunicationTask<List<IPublication>> {

    private String categoryName;

    public GetPublicationsInCategory(String categoryName) {
        super(15);
        this.categoryName = categoryName;
    }

    @Override
    Bundle prepareParams() {
        Bundle data = super.prepareParams();
        data.putString("category", categoryName);
        return data;
    }

    @Override
    public List<IPublication> deserializeResponse(Message msg) {
        super.deserializeResponse(msg);
        super.deserializeResponse(msg);
        int[] idArray = msg.getData().getIntArray("id");
        List<IPublication> pubList = new ArrayList<IPublication>();
        // An empty id array gives an empty list. For ids [3, 8] the list holds two publications
        // with ids 3 and then 8.
        for (int id: idArray) {
            pubList.add(new PublicationImpl(getElibraryClientImpl(), id));
        }
        return pubList;
    }
}
