/*
 * Checked exception carrying an integer code and a message from a news download; getCode and
 * getMessage return the two constructor arguments unchanged. The public constants give named code
 * values that callers can pass in and compare against.
 */
package com.sec.readershub.common.engine.exceptionutil;

public class NewsDownloadException extends Exception {

	private static final long serialVersionUID = 1L;
	public static final int CODE_OK = 0;
	public static final int CODE_NO_ISSUE_DAY = 10;
	public static final int CODE_NO_FILE_INFO = 20;
	public static final int CODE_NO_SUBSCRIPTION_INFO = 30;
	public static final int CODE_NO_SUBSCRIPTION_DATE = 40;
	public static final int CODE_NEWS_SERVER_ERROR = 20000;
	public static final int CODE_NEWS_SUBSCRIPTION_CERTIFICATE_ERROR = 30000;

	/**
	 * Stored as given; nothing checks it against the constants.
	 */
	private int serverResponse;

	private String msg;

	public NewsDownloadException(int serverResponse, String msg) {
		this.serverResponse = serverResponse;
		this.msg = msg;
	}
	
	public static final int CODE_NO_INTERNET_CONNECTION = 10000;	
	public static final int CODE_CERTIFICATION_FAIL_NOT_REGISTERED_FILE = 8888;
	public static final int CODE_CERTIFICATION_FAIL_NOT_REGISTERED_DEVICE = 9999;

	public int getCode() {
		return serverResponse;
	}

	public String getMessage() {
		return msg;
	}

}
