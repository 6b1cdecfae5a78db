/*
 * Plain data holder pairing a policy string with its version string.
 */
package com.sec.readershub2.store.sign.model;

public class PolicyVO {

	public String policy;
	public String version;
}
