/*
 * Requests the table-of-contents entries of one publication from the service and turns the reply
 * into client-side objects. The constructor stores the publication, account and stillage ids, and
 * prepareParams adds them to the base task's bundle. deserializeResponse reads the "tocs"
 * parcelable array from the reply and wraps each entry in a TocImpl tied to this task's
 * publication id and client.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.samsung.elibrary.service.client.impl.TocImpl;
import com.samsung.elibrary.service.client.interfaces.IToc;
import com.samsung.elibrary.service.common.data.usercontent.ServiceToc;

import java.util.ArrayList;
import java.util.List;

public class GetToc extends BaseComunicationTask<List<IToc>> {
	private int publicationId;
	private int stillageId, accountId;

	public GetToc(int publicationId, int accountId, int stillageId) {
		super(33);
		this.publicationId = publicationId;
		this.stillageId = stillageId;
		this.accountId = accountId;
	}

	@Override
	Bundle prepareParams() {
		Bundle bundle = super.prepareParams();
		bundle.putInt("id", publicationId);
		bundle.putInt("stillage", stillageId);
		bundle.putInt("account", accountId);
		return bundle;
	}

	@Override
	public List<IToc> deserializeResponse(Message msg) {
		super.deserializeResponse(msg);
		Bundle resp = msg.getData();
		// The class loader must be set before reading the array, or the bundle cannot recreate
		// ServiceToc objects.
		resp.setClassLoader(ServiceToc.class.getClassLoader());
		// A reply without the key is an error rather than an empty list, while a present but empty
		// array yields an empty list.
		if (!resp.containsKey("tocs")) {
			throw new IllegalStateException("No tocs retrieved");
		}
		Parcelable[] tocs_parcels = resp
				.getParcelableArray("tocs");
		List<IToc> tocs = new ArrayList<IToc>();
		for (Parcelable p : tocs_parcels) {
			ServiceToc st = (ServiceToc) p;
			// The publication id comes from this task, not from the reply entry.
			tocs.add(new TocImpl(st, publicationId, getElibraryClientImpl()));
		}
		return tocs;
	}
}
