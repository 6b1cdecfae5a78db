/*
 * Callbacks from FakeBookmarkController: a click on the indicator, and the start and end of its
 * show and hide animations.
 */
package com.sec.readershub.epub.view.toolbar;

public interface FakeBookmarkListener {

	/**
	 * when clicked right bookmark indicator
	 */
	public abstract void onRightBookmarkIndicatorClicked();

	public abstract void hideBookmarkAnimationStart();

	public abstract void showBookmarkAnimationStart();

	public abstract void hideBookmarkAnimationEnd();

	public abstract void showBookmarkAnimationEnd();

}
