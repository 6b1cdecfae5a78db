/*
 * Holds a server result code and a current-time string.
 */
package com.sec.readershub2.store.signin.model;

// Time VO
public class CommonTimeVO {
	public int resultCode;
	public String curTime;
}
