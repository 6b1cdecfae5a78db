/*
 * Integer result codes two through seven, available to any implementing class as interface
 * constants.
 */
package com.sec.readershub2.store.sign.model;

public interface IConfig {

	// result code
	int RESULT_SIM_NOT_READY = 2;
	int RESULT_NETWORK_ERROR = 3;
	int RESULT_INVALID_CLIENT_ID = 4;
	int RESULT_INCORRECT_CLIENT_SECRET = 5;
	int RESULT_INVALID_CONTRYCODE = 6;
	int RESULT_SKIP = 7;

}
