/*
 * Shared String constants used as keys for passed values. Each constant holds the literal key text
 * shown.
 */
package com.sec.readershub.common.engine;

public interface IBundleKeyManager {

	public static final String INDEX = "index";
	public static final String TAB = "tab";
	public static final String RESULTCODE = "resultCode";
	public static final String LOGINSTATE = "loginState";
	public static final String USERID = "userId";
	public static final String TOKEN = "accessToken";
	public static final String AUTHCODE = "authcode";

	public static final String PRODUCTID = "launch_detail_productid";
}
