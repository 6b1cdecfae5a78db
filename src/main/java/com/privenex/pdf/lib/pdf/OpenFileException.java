/*
 * Signals a file-open failure; the no-argument form reports a file that is already open.
 */
package com.privenex.pdf.lib.pdf;

public class OpenFileException extends PDFException
{
	public OpenFileException(String message)
	{
		super(message);
	}
	public OpenFileException()
	{
		super("PDF file is already opened");
	}
}
