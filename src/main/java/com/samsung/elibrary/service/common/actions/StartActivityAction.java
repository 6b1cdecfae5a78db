/*
 * Stores an Intent as Parcel bytes so the action stays Serializable. When performed, it rebuilds
 * the Intent and passes it to the environment's startActivity.
 */
package com.samsung.elibrary.service.common.actions;

import android.content.Intent;
import android.os.Parcel;

import com.samsung.elibrary.service.common.actions.environments.StartActivityEnvironmanet;

public class StartActivityAction extends Action<StartActivityEnvironmanet> {

	private static final long serialVersionUID = 1L;

	private byte[] intentData;

	public StartActivityAction(Intent intent) {
		this.intentData = serializeIntent(intent);
	}

	@Override
	public void specializedPerform(StartActivityEnvironmanet environment) {
		Intent intent = deserializeIntent(this.intentData);
		environment.startActivity(intent);
	}

	@Override
	public Class<StartActivityEnvironmanet> neededEnvironment() {
		return StartActivityEnvironmanet.class;
	}

	private Intent deserializeIntent(byte[] intentData) {
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(intentData, 0, intentData.length);
		// unmarshall leaves the position after the last byte; without the rewind, createFromParcel
		// would read from the end instead of the start.
		parcel.setDataPosition(0); // IMPORTANT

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
			// marshall copies the contents into a new array, so recycling the parcel in finally
			// does not affect the returned bytes.
			return parcel.marshall();
		} finally {
			parcel.recycle();
		}
	}

}
