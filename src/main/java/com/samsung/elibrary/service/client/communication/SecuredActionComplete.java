/*
 * Reports completion of a secured action with optional login credentials. It uses request code 31
 * like LoadActionComplete but nests the credentials under "result" rather than "load_result".
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

import com.samsung.elibrary.service.common.data.LoginInfo;

public class SecuredActionComplete extends BaseComunicationTask<Object> {

	private LoginInfo params;
	
	public SecuredActionComplete(LoginInfo params) {
		super(31);
		this.params = params;
	}
	
	public SecuredActionComplete() {
		super(31);
	}

	@Override
	Bundle prepareParams() {
		Bundle execParams = super.prepareParams();
		Bundle params = super.prepareParams();
		// Both null checks on this.params let the no-argument constructor's unset field pass
		// through, leaving only the base bundle.
		if (this.params != null && this.params.getLogin() != null) {
			params.putString("login", this.params.getLogin());
		}
		if (this.params != null && this.params.getPassword() != null) {
			params.putString("password", this.params.getPassword());
			execParams.putBundle("result", params);
		}
		return execParams;
	}
}
