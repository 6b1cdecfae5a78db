/*
 * Task with run and release steps, each returning an int status.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

public interface ICommand
{
	public int run();

	public int release();
}
