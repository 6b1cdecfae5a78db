package com.sec.readershub.epub.engine.common;

/**
 * Unchecked, so callers need no throws clause. ProxyActivity.throwNotImplementedException raises
 * it.
 */
public final class NotImplementedException extends RuntimeException {

	/** Generated serial version id. */
	private static final long serialVersionUID = 7057303352919191311L;

	/**
	 * Creates the exception with the details provided.
	 * @param exceptionDetails details of the exception, such as who did raise it.
	 */
	public NotImplementedException(String exceptionDetails) {
		super(exceptionDetails);
	}
}
