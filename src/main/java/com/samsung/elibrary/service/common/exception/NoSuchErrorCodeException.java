/*
 * Checked exception whose two-argument form builds a message naming the missing constant and the
 * enum that lacks it.
 */
package com.samsung.elibrary.service.common.exception;

public class NoSuchErrorCodeException extends Exception {
	
	public NoSuchErrorCodeException() {
		super();
	}
	
	public NoSuchErrorCodeException(String enumName, String noSuchEnum) {
		super("There is no such error: " + noSuchEnum + " in " + enumName);
	}
}
