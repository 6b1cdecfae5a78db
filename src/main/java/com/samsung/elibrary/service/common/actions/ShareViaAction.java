/*
 * Carries an Intent inside a Serializable action by flattening it to Parcel bytes at construction.
 * When performed, it rebuilds the Intent and hands it to the environment's sendData.
 */
package com.samsung.elibrary.service.common.actions;

import android.content.Intent;
import android.os.Parcel;

import com.samsung.elibrary.service.common.actions.environments.ShareViaEnvironment;

public class ShareViaAction extends Action<ShareViaEnvironment> {

    private static final long serialVersionUID = 251403246681837777L;

    /**
     * Kept as bytes because Intent is Parcelable rather than Serializable.
     */
    private byte[] intentData;

    public ShareViaAction(Intent intent) {
        this.intentData = serializeIntent(intent);
    }

    @Override
    public void specializedPerform(ShareViaEnvironment actionEnvironment) {
        Intent intent = deserializeIntent(this.intentData);
        actionEnvironment.sendData(intent);
    }

    @Override
    public Class<ShareViaEnvironment> neededEnvironment() {
        return ShareViaEnvironment.class;
    }

    private Intent deserializeIntent(byte[] intentData) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(intentData, 0, intentData.length);
        // unmarshall leaves the read position at the end of the data, so it is reset before
        // Intent.CREATOR reads from the start.
        parcel.setDataPosition(0);

        try {
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private byte[] serializeIntent(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);

        try {
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }


}
