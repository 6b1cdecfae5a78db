/*
 * Creates a stillage under an account through the service: the account id and name go out as
 * request parameters, and the returned ViewerStillage is turned into a StillageImpl.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;

import com.samsung.elibrary.service.client.impl.StillageImpl;
import com.samsung.elibrary.service.client.interfaces.IStillage;
import com.samsung.elibrary.service.common.data.ViewerStillage;

/**
 * Task for creation of IStillage
 *
 */
public class CreateStillage extends
		BaseComunicationTask<IStillage> {

	private int accountId;
	private String name;

	/**
	 * Class constructor.
	 * @param accountId identification for account that will manage stillage.
	 * @param name of new stillage.
	 */
	public CreateStillage(int accountId, String name) {
		super(21);
		this.accountId = accountId;
		this.name = name;
	}

	@Override
	Bundle prepareParams() {
		Bundle data = super.prepareParams();
		data.putInt("account", accountId);
		data.putString("name", name);
		return data;
	}

	@Override
	public IStillage deserializeResponse(final Message obj) {
		super.deserializeResponse(obj);
		final ViewerStillage vstillage = (ViewerStillage) obj.getData().getSerializable(
				"stillage");
		// Builds the result from the reply, not from the request fields, so the id, account id and
		// last opened publication id are the values the service sent back.
		IStillage stillage = new StillageImpl(getElibraryClientImpl(),
				vstillage.getId(), vstillage.getName(), vstillage
						.getAccountId(), vstillage
						.getLastOpenedPublicationId());

		return stillage;
	}
}

 
// vim:ts=4
