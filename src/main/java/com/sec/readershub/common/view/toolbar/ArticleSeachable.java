/*
 * Contract for text search with a find dialog and next/previous stepping.
 */
package com.sec.readershub.common.view.toolbar;

public interface ArticleSeachable {
	public void search(String fileStr);
	public void showFindDialog();
	public void searchNext();
	public void searchPrev();
}
