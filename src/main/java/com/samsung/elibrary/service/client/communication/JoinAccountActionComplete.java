/*
 * Reports completion of a join-account action with an optional path. prepareParams takes two
 * bundles from the base task and puts the path, when one was given, into the inner one under
 * "path.loaded.acsm". It then nests that inner bundle under "result" in the outer one.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

public class JoinAccountActionComplete extends BaseComunicationTask<Object> {
	private String path;
	
	public JoinAccountActionComplete(String path) {
		super(37);
		this.path = path;
	}
	
	/**
	 * With no path, the "result" bundle is still attached, just without the path key.
	 */
	public JoinAccountActionComplete() {
		super(37);
	}
	
	@Override
	Bundle prepareParams() {
		Bundle execParams = super.prepareParams();
		Bundle params = super.prepareParams();
		if (path != null) {
			params.putString("path.loaded.acsm", path);
		}
		execParams.putBundle("result", params);
		return execParams;
	}
}
