/*
 * Serializable, cloneable user profile; signinState starts at 1, while emailId and countryCode
 * start as empty strings.
 */
package com.sec.readershub2.store.common.model;

import java.io.Serializable;

public class UserInfo implements Serializable, Cloneable {

	public String userId;
	public String userKey;
	public String firstname;
	public String lastname;
	public String emailId = "";
	public boolean adultAuth = false;
	public boolean blacklist = false;
	public int genderCode;
	public int signinState = 1;
	public long savedtime = 0;
	public String countryCode = "";
	public int deviceRegist;
	public int userAge = 0;
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
