/*
 * Signals a damaged PDF that could not be repaired; the message is fixed.
 */
package com.privenex.pdf.lib.pdf;

public class DamagedException extends PDFException {
	public DamagedException() {
		super("PDF file is damaged and couldn't be repaired");
	}
}
