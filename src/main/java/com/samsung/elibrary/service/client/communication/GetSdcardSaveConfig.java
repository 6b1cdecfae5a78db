/*
 * Requests code 38 with no parameters and deserializes the bytes under sdcard.save.config with
 * SerializeHelper into an SdcardSaveConfig, logging it before returning. The base
 * deserializeResponse is not called.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Message;
import android.util.Log;

import com.samsung.elibrary.service.common.data.SdcardSaveConfig;
import com.samsung.elibrary.service.common.utils.SerializeHelper;

public class GetSdcardSaveConfig extends BaseComunicationTask<SdcardSaveConfig> {

    public GetSdcardSaveConfig() {
        super(38);
    }

    @Override
    public SdcardSaveConfig deserializeResponse(Message msg) {
        byte[] serializedData = msg.getData().getByteArray("sdcard.save.config");
        SdcardSaveConfig config = new SerializeHelper<SdcardSaveConfig>().deserialize(serializedData);
        Log.d("ElibraryClient", "SdcardSaveConfig retrieved: " + config);
        return config;
    }

}
