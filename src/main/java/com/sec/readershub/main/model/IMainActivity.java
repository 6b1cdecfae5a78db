/*
 * Gets and sets the main screen's page: store at index 0, library at index 1, two in all.
 */
package com.sec.readershub.main.model;

public interface IMainActivity {
	public static final int FRAGMENT_INDEX_STORE = 0;
	public static final int FRAGMENT_INDEX_LIBRARY = 1;

	public abstract void setFragmentPage(int select);

	public abstract int getFragmentPage();

	public static final int FRAGMENT_COUNT = 2;
}
