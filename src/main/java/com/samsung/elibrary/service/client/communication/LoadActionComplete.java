/*
 * Reports completion of a load action, optionally with login credentials from a LoginInfo. Both
 * constructors use request code 31, and the one-argument form chains through the no-argument one
 * before storing the credentials.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

import com.samsung.elibrary.service.common.data.LoginInfo;

public class LoadActionComplete extends BaseComunicationTask<Object> {

	private LoginInfo params;

	public LoadActionComplete() {
		super(31);
	}
	
	public LoadActionComplete(LoginInfo params) {
		this();
		this.params = params;
	}
	
	@Override
	Bundle prepareParams() {
		Bundle execParams = super.prepareParams();
		Bundle params = super.prepareParams();
		// Without a LoginInfo, only the base bundle is returned, with no "load_result" entry.
		if (this.params == null) {
			return execParams;
		}
		if (this.params.getLogin() != null) {
			params.putString("login", this.params.getLogin());
		}
		if (this.params.getPassword() != null) {
			params.putString("password", this.params.getPassword());
			execParams.putBundle("load_result", params);
		}
		return execParams;
	}
}
