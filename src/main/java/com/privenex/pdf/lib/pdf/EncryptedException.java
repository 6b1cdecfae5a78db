/*
 * Signals an encrypted PDF whose password is wrong or missing; the constructor is package-private.
 */
package com.privenex.pdf.lib.pdf;

public class EncryptedException extends PDFException
{
	EncryptedException()
	{
		super("PDF file is encrypted and password is incorrect or not given");
	}
}
