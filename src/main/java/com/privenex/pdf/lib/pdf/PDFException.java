/*
 * Checked base exception for the PDF errors; its package-private constructor keeps subclasses in
 * this package.
 */
package com.privenex.pdf.lib.pdf;

public class PDFException extends Exception
{
	PDFException(String message)
	{
		super(message);
	}
}
