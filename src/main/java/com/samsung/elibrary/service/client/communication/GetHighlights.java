/*
 * Requests the highlights of one publication for an account and stillage under code 23.
 * prepareParams sends the three ids. deserializeResponse reads a Parcelable array under
 * highlights, casts each element to ServiceHighlight and wraps it in a HighlightImpl with the
 * requested publication id, in reply order.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.samsung.elibrary.service.client.impl.HighlightImpl;
import com.samsung.elibrary.service.client.interfaces.IHighlight;
import com.samsung.elibrary.service.common.data.usercontent.ServiceHighlight;

import java.util.ArrayList;
import java.util.List;

public class GetHighlights extends BaseComunicationTask<List<IHighlight>> {

	private int publicationId;
	private int stillageId;
	private int accountId;

	public GetHighlights(int publicationId, int accountId, int stillageId) {
		super(23);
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
	public List<IHighlight> deserializeResponse(Message msg) {
		super.deserializeResponse(msg);
		Bundle data = msg.getData();
		// The class loader is set first so the parcelable array can be rebuilt as ServiceHighlight
		// objects.
		data.setClassLoader(ServiceHighlight.class.getClassLoader());
		// An absent key is an error, while an empty array simply returns an empty list.
		if (!data.containsKey("highlights")) {
			throw new IllegalStateException("No highlights retrieved");
		}
		Parcelable[] parcels = msg.getData().getParcelableArray("highlights");
		List<IHighlight> highlights = new ArrayList<IHighlight>();
		for (Parcelable parcel : parcels) {
			ServiceHighlight sb = (ServiceHighlight) parcel;
			highlights.add(new HighlightImpl(sb, publicationId, this.getElibraryClientImpl()));
		}
		return highlights;
	}
}
