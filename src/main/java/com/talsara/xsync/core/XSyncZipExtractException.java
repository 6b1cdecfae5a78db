/*
 * Raised when the zip stream or one of its entries cannot be extracted.
 */
package com.talsara.xsync.core;

public class XSyncZipExtractException extends Exception {
	private static final long serialVersionUID = 1L;

	public XSyncZipExtractException(String message, Throwable cause) {
		super(message, cause);
	}
}
