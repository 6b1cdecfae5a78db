/*
 * Creates an account through the service: the new name goes out under "name", and the reply's
 * ViewerAccount is wrapped as an AccountImpl tied to this task's client.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;

import com.samsung.elibrary.service.client.impl.AccountImpl;
import com.samsung.elibrary.service.client.interfaces.IAccount;
import com.samsung.elibrary.service.common.data.ViewerAccount;

/**
 * Task for account creation
 *
 */
public class CreateAccount extends BaseComunicationTask<IAccount> {
	
	private String name;

	/**
	 * Class constructor.
	 * @param name is the name of the new account
	 */
	public CreateAccount(String name) {
		super(18);
		this.name = name; 
	}

	@Override
	Bundle prepareParams() {
		Bundle data = super.prepareParams();
		// Added on top of the base parameters, which super.prepareParams supplies first.
		data.putString("name", name);
		return data;
	}

	@Override
	public IAccount deserializeResponse(Message obj) {
		super.deserializeResponse(obj);
		ViewerAccount vacc = (ViewerAccount) obj.getData().getSerializable("account");
		return new AccountImpl(getElibraryClientImpl(), vacc.getName(), vacc.getId());
	}

}


 
// vim:ts=4
