/*
 * Removes a publication from a category, sending the publication, stillage and account ids under
 * "publication", "stillage" and "account".
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

public class RemoveFromCategory extends BaseComunicationTask<Object> {

	private int publicationId, stillageId, accountId;
	/**
	 * Arguments come in the order publication, account, stillage; swapping the two ints compiles
	 * silently.
	 */
	public RemoveFromCategory(int publicationId, int accountId, int stillageId) {
		super(10);
		this.publicationId = publicationId;
		this.stillageId = stillageId; 
		this.accountId = accountId;
	}
	
	@Override
	Bundle prepareParams() {
		Bundle bundle = super.prepareParams();
		bundle.putInt("publication", publicationId);
		bundle.putInt("stillage", stillageId);
		bundle.putInt("account", accountId);
		return bundle;
	}
}
