package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

import com.samsung.elibrary.service.client.interfaces.IAccount;

/**
 * Task to delete IAccount from device 
 *
 */
public class DeleteAccount extends BaseComunicationTask<Object> {
	
	private int accountId;
	
	/**
	 * Class constructor.
	 * @param account to be deleted.
	 */
	public DeleteAccount(IAccount account) {
		super(19);
		// Only the id is kept. account must be non-null, and later changes to it are not seen.
		this.accountId = account.getId();
	}
	
	@Override
	Bundle prepareParams() {
		Bundle data = super.prepareParams();
		data.putInt("account", accountId);
		return data;
	}
	
}


 
// vim:ts=4
