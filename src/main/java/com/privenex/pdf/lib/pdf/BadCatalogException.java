/*
 * Signals a malformed document catalog, carrying the caller's message.
 */
package com.privenex.pdf.lib.pdf;

public class BadCatalogException extends PDFException {
	BadCatalogException(String string) {
		super(string);
	}
}
