/*
 * Declares a result-code setter and a first-sign-in flag getter.
 */
package com.sec.readershub2.store.common.engine;

public interface CheckSignInformation {
	public abstract void setMessage(String ResultCode);
	public abstract boolean getIsFirstSignIn();
}
