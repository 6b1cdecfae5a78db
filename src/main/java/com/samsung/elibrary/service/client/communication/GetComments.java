/*
 * Requests the comments of one publication for an account and stillage under code 25.
 * prepareParams sends the three ids. deserializeResponse reads a Parcelable array under comments,
 * casts each element to ServiceComment and wraps it in a CommentImpl with the requested
 * publication id, in reply order.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.samsung.elibrary.service.client.impl.CommentImpl;
import com.samsung.elibrary.service.client.interfaces.IComment;
import com.samsung.elibrary.service.common.data.usercontent.ServiceComment;

import java.util.ArrayList;
import java.util.List;

public class GetComments extends BaseComunicationTask<List<IComment>> {

	private int publicationId;
	private int stillageId;
	private int accountId;

	public GetComments(int publicationId, int accountId, int stillageId) {
		super(25);
		this.publicationId = publicationId;
		this.stillageId = stillageId;
		this.accountId = accountId;
	}

	@Override
	Bundle prepareParams() {
		Bundle data = super.prepareParams();
		data.putInt("id", publicationId);
		data.putInt("stillage", stillageId);
		data.putInt("account", accountId);
		return data;
	}

	@Override
	public List<IComment> deserializeResponse(Message msg) {
		super.deserializeResponse(msg);
		Bundle data = msg.getData();
		// The class loader must be set before getParcelableArray so the bundle can rebuild
		// ServiceComment instances.
		data.setClassLoader(ServiceComment.class.getClassLoader());
		// A missing key throws, but a present empty array yields an empty list.
		if (!data.containsKey("comments")) {
			throw new IllegalStateException("No comments retrieved");
		}
		
		Parcelable[] parcels = data.getParcelableArray("comments");
		List<IComment> comments = new ArrayList<IComment>();
		for (Parcelable parcel : parcels) {
			ServiceComment sc = (ServiceComment) parcel;
			comments.add(new CommentImpl(sc, publicationId, this.getElibraryClientImpl()));
		}
		return comments;
	}
}
