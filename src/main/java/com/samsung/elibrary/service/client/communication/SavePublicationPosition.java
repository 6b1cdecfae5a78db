/*
 * Sends the ids of the given publications, in list order, together with the account and stillage
 * ids. The list is held by reference and read only when prepareParams runs.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

import com.samsung.elibrary.service.client.interfaces.IPublication;

import java.util.List;

public class SavePublicationPosition extends BaseComunicationTask<Object> {
	
	private List<IPublication> publicationsList;
	private int accountId, stillageId;
	
	public SavePublicationPosition(List<IPublication> publicationsList, int accountId, int stillageId){
		super(11);
		this.publicationsList = publicationsList;
		this.accountId = accountId;
		this.stillageId = stillageId;
	}
	
	@Override
	Bundle prepareParams() {
		// The array keeps the list's order, so publications with ids 7, 3 and 9 give [7, 3, 9]. An
		// empty list sends an empty array.
		int[] ids = new int[this.publicationsList.size()];
		for (int i = 0; i < this.publicationsList.size(); i++) {
			ids[i] = this.publicationsList.get(i).getId();
		}
		Bundle bundle = super.prepareParams();
		bundle.putInt("account", accountId);
		bundle.putInt("stillage", stillageId);
		bundle.putIntArray("list", ids);
		return bundle;
	}
}
