package com.sec.readershub.common.engine.snsutil.facebookmanager;

/**
 * Constants for the Facebook app id and auth request code.
 */
public class FaceBookToken {

	
	public final static int FACEBOOK_AUTH_CODE = 32665;
	public final static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	
}
