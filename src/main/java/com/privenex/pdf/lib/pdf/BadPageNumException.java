/*
 * Signals an invalid page number, always with the same fixed message.
 */
package com.privenex.pdf.lib.pdf;

public class BadPageNumException extends PDFException {
	public BadPageNumException() {
		super("Invalid page number");
	}
}
