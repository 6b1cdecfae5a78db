/*
 * Base class for a user content item, such as a bookmark, that belongs to one publication. It
 * wraps a ServiceUserContent record and exposes its fields through getters. It also keeps the
 * publication id, a delete message code and the client, which it uses to remove the item again.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.IBookUserContent;
import com.samsung.elibrary.service.common.data.usercontent.ServiceUserContent;

import java.util.ArrayList;
import java.util.List;

public abstract class BookUserContentImpl implements IBookUserContent {
	
	protected final int mPublicationId;
	private final ServiceUserContent mUserContent;
	private final int mDeleteMessage;
	protected final ElibraryClientImpl mElibraryClient;

	public BookUserContentImpl(ServiceUserContent userContent, int whatDelete, int publicationId,
			ElibraryClientImpl elibraryClient) {
		mDeleteMessage = whatDelete;
		// A null record is rejected up front because every getter reads from it.
		if(userContent == null) {
			throw new IllegalArgumentException("content is null");
		}		
		mUserContent = userContent;
		mPublicationId = publicationId;
		mElibraryClient = elibraryClient; 
	}

	@Override
	public String getLocation() {
		return mUserContent.location;
	}

	@Override
	public String getCreationDate() {
		return mUserContent.creationDate;
	}

	@Override
	public long getId(){
		return mUserContent.id;
	}	
	
	@Override
	public int getPageNumber() {
		return mUserContent.pageNumber;
	}

	@Override
	public int getPublicationId() {
		return mPublicationId;
	}

	@Override
	public String getPublicationName() {
		return mUserContent.publicationName;
	}

	@Override
	public void removeItemFromDB() {
		// Deletion uses the client's batch method with a one-element list, tagged with the delete
		// message code the subclass passed in.
		List<IBookUserContent> list = new ArrayList<IBookUserContent>(1);
		list.add(this);
		mElibraryClient.deleteUserContent(this.mPublicationId, list, mDeleteMessage);
	}	
	
}
