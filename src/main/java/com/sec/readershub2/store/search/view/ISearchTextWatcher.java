package com.sec.readershub2.store.search.view;

/**
 * Declares two callbacks: one to change the view state and one to show a cancel button.
 */
public interface ISearchTextWatcher 
{
	public void changeViewState();
	public void showCancelButton();
}
