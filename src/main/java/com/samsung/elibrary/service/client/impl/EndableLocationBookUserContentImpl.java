/*
 * Adds an end location to book user content. The constructor passes the wrapped user content and
 * ids to the BookUserContentImpl base and keeps the content's end location, which getEndLocation
 * returns unchanged.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.IBookUserContentWithEndLocation;
import com.samsung.elibrary.service.common.data.usercontent.ServiceUserContentWithEndLocation;

public abstract class EndableLocationBookUserContentImpl extends BookUserContentImpl implements IBookUserContentWithEndLocation {

	private String mEndLocation;

	public EndableLocationBookUserContentImpl(ServiceUserContentWithEndLocation content, int accountId, int publicationId,
			ElibraryClientImpl client) {
		super(content.userContent, accountId, publicationId, client);
		this.mEndLocation = content.endLocation;
	}

	@Override
	public String getEndLocation() {
		return mEndLocation;
	}

}
