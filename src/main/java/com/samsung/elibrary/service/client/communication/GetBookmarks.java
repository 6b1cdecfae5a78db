/*
 * Requests the bookmarks of one publication for an account and stillage under code 22.
 * prepareParams sends the three ids. deserializeResponse reads a Parcelable array under bookmarks,
 * casts each element to ServiceBookmark and wraps it in a BookmarkImpl with the requested
 * publication id, in reply order.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.samsung.elibrary.service.client.impl.BookmarkImpl;
import com.samsung.elibrary.service.client.interfaces.IBookmark;
import com.samsung.elibrary.service.common.data.usercontent.ServiceBookmark;

import java.util.ArrayList;
import java.util.List;

public class GetBookmarks extends BaseComunicationTask<List<IBookmark>> {

	private int publicationId;
	private int stillageId;
	private int accountId;

	public GetBookmarks(int publicationId, int accountId, int stillageId) {
		super(22);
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
	public List<IBookmark> deserializeResponse(Message msg) {
		super.deserializeResponse(msg);
		Bundle data = msg.getData();
		// The class loader has to be set before the array is read so the bundle can recreate
		// ServiceBookmark objects.
		data.setClassLoader(ServiceBookmark.class.getClassLoader());
		// A reply without the key is an error, while a present empty array gives an empty list.
		if (!data.containsKey("bookmarks")) {
			throw new IllegalStateException("No bookmarks retrieved");
		}
		Parcelable[] parcels = msg.getData().getParcelableArray("bookmarks");
		List<IBookmark> bookmarks = new ArrayList<IBookmark>();
		for (Parcelable parcel : parcels) {
			ServiceBookmark sb = (ServiceBookmark) parcel;
			bookmarks.add(new BookmarkImpl(sb, publicationId, this.getElibraryClientImpl()));
		}
		return bookmarks;
	}
}
