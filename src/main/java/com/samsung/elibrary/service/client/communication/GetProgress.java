/*
 * Requests progress records under code 34, sending a location, title and publication id.
 * deserializeResponse takes the byte array under progress and deserializes it with SerializeHelper
 * into a list of ProgressData. convertProgressData then turns each record into an IProgress
 * through a ProgressBuilder, keeping list order.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;

import com.samsung.elibrary.service.client.impl.ProgressBuilder;
import com.samsung.elibrary.service.client.interfaces.IProgress;
import com.samsung.elibrary.service.common.data.ProgressData;
import com.samsung.elibrary.service.common.utils.SerializeHelper;

import java.util.ArrayList;
import java.util.List;

public class GetProgress extends BaseComunicationTask<List<IProgress>> {

    /**
     * These fields are package-private, unlike those of the other tasks, so code in this package
     * can change them before prepareParams reads them.
     */
    String location;
    String title;
    int publicationId;

    public GetProgress(String location, String title, int publicationId) {
        super(34);
        this.location = location;
        this.title = title;
        this.publicationId = publicationId;
    }

    @Override
    Bundle prepareParams() {
        Bundle data = super.prepareParams();
        data.putString("location", location);
        data.putString("title", title);
        data.putInt("id", publicationId);
        return data;
    }

    @Override
    public List<IProgress> deserializeResponse(Message msg) {
        super.deserializeResponse(msg);
        // Both a missing bundle and a missing progress key are rejected before any bytes are
        // deserialized.
        if (msg.getData() == null || !msg.getData().containsKey("progress")) {
            throw new IllegalStateException("Internal illegal state.");
        }
        byte[] serializedList = msg.getData().getByteArray("progress");
        SerializeHelper<List<ProgressData>> serializer = new SerializeHelper<List<ProgressData>>();
        // The cast in deserialize is unchecked. A payload of another kind fails here only if it is not a List;
        // otherwise it fails when elements are cast to ProgressData in convertProgressData.
        return convertProgressData(serializer.deserialize(serializedList));
    }

    /**
     * An empty list gives an empty result. For example, one record with min 0, current 40 and max
     * 100 becomes one IProgress of the record's type with those three values.
     */
    private List<IProgress> convertProgressData(List<ProgressData> deserialized) {
        List<IProgress> retList = new ArrayList<IProgress>();
        for (ProgressData data : deserialized) {
            ProgressBuilder builder = new ProgressBuilder(data.getType());
            builder.setMinProgress(data.getMinProgress());
            builder.setCurrentProgress(data.getCurrentProgress());
            builder.setMaxProgress(data.getMaxProgress());
            retList.add(builder.build());
        }
        return retList;
    }
}
