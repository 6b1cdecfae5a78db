/*
 * Gives the page number that a snapshot command works on.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

public interface ISnapshotCmdInfo
{
	public int getPageNumber();
}
