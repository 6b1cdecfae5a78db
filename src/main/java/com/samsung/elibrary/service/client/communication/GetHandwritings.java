/*
 * Requests the handwritings of one publication for an account and stillage under code 24.
 * prepareParams sends the three ids. deserializeResponse reads a Parcelable array under
 * handwritings, casts each element to ServiceHandwriting and wraps it in a HandwritingImpl with
 * the requested publication id, in reply order.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.samsung.elibrary.service.client.impl.HandwritingImpl;
import com.samsung.elibrary.service.client.interfaces.IHandwriting;
import com.samsung.elibrary.service.common.data.usercontent.ServiceHandwriting;

import java.util.ArrayList;
import java.util.List;

public class GetHandwritings extends BaseComunicationTask<List<IHandwriting>> {

	private int publicationId;
	private int stillageId;
	private int accountId;

	public GetHandwritings(int publicationId, int accountId, int stillageId) {
		super(24);
		this.publicationId = publicationId;
		this.accountId = accountId;
		this.stillageId = stillageId;
	}

	@Override
	Bundle prepareParams() {
		Bundle data = super.prepareParams();
		data.putInt("id", publicationId);
		data.putInt("account", accountId);
		data.putInt("stillage", stillageId);
		return data;
	}

	@Override
	public List<IHandwriting> deserializeResponse(Message msg) {
		super.deserializeResponse(msg);
		Bundle data = msg.getData();
		// Without this class loader the bundle could not recreate ServiceHandwriting objects when
		// the array is read.
		data.setClassLoader(ServiceHandwriting.class.getClassLoader());
		// A missing key throws before anything is read. A present empty array gives an empty list.
		if (!data.containsKey("handwritings")) {
			throw new IllegalArgumentException("No handwritings retrieved");
		}
		Parcelable[] parcels = msg.getData().getParcelableArray("handwritings");
		List<IHandwriting> handwritings = new ArrayList<IHandwriting>();
		for (Parcelable parcel : parcels) {
			ServiceHandwriting sh = (ServiceHandwriting) parcel;
			handwritings.add(new HandwritingImpl(sh, publicationId, this.getElibraryClientImpl()));
		}
		return handwritings;
	}
}
