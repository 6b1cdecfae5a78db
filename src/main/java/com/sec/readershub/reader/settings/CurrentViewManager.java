/*
 * Holds reader UI state in one shared, lazily created instance. The state is which view is
 * showing, whether going back should return to the table of contents, three bookmark/highlight
 * deletion-mode flags, TTS lock and playing flags, and a first-start flag. Callers read and write
 * each flag through plain getters and setters. clear() resets only the view and the back-to-TOC
 * flag.
 */
package com.sec.readershub.reader.settings;

public class CurrentViewManager {

    private static CurrentViewManager instance = null;

    private boolean backToToc;

    /**
     * Starts on the book itself, the same value clear() restores.
     */
    private CurrentView currentView = CurrentView.BOOK_VIEW;

    private boolean bookmarkOrHighlightDeletionModeIsOn;

    private boolean bookmarkOrHighlightDeletionModOptMenuIsOn;

    private boolean bookmarkOrHighlightDeletionModDialogIsOn;

    /**
     * Starts true for the instance until a caller sets it false.
     */
    private boolean isFirstStart = true;

	private boolean bIsTTSLocked = false;

    private boolean isTTSPlaying;

	public boolean isTTSLocked() {
		return bIsTTSLocked;
	}

    public void setTTSLock(boolean lock) {
		bIsTTSLocked = lock;
    }

    public boolean isTTSPlaying() {
        return isTTSPlaying;
    }

    public void setTTSPlaying(boolean isTTSPlaying) {
        this.isTTSPlaying = isTTSPlaying;
    }

    public boolean isBookmarkOrHighlightDeletionModOptMenuIsOn() {
        return bookmarkOrHighlightDeletionModOptMenuIsOn;
    }

    public void setBookmarkOrHighlightDeletionModOptMenuIsOn(
            boolean bookmarkOrHighlightDeletionModOptMenuIsOn) {
        this.bookmarkOrHighlightDeletionModOptMenuIsOn = bookmarkOrHighlightDeletionModOptMenuIsOn;
    }

    public boolean isBookmarkOrHighlightDeletionModDialogIsOn() {
        return bookmarkOrHighlightDeletionModDialogIsOn;
    }

    public void setBookmarkOrHighlightDeletionModDialogIsOn(
            boolean bookmarkOrHighlightDeletionModDialogIsOn) {
        this.bookmarkOrHighlightDeletionModDialogIsOn = bookmarkOrHighlightDeletionModDialogIsOn;
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards; the
     * private constructor keeps other code from making more.
     */
    public static CurrentViewManager getInstance() {
        if (instance == null) {
            instance = new CurrentViewManager();
        }

        return instance;
    }

    private CurrentViewManager() {
    }

    public CurrentView getCurrentView() {
        return currentView;
    }

    public void setCurrentView(CurrentView cv) {
        currentView = cv;
    }

    /**
     * Only the view and the back-to-TOC flag are reset; the deletion-mode, TTS and first-start
     * flags keep their values.
     */
    public void clear() {
        currentView = CurrentView.BOOK_VIEW;
        backToToc = false;
    }

    public void setNeedBackToToc(boolean backToToc) {
        this.backToToc = backToToc;
    }

    public boolean doesNeedBackToToc() {
        return backToToc;
    }

    public void setBookmarkOrHighlightDeletionModeIsOn(boolean isOn) {
        bookmarkOrHighlightDeletionModeIsOn = isOn;
    }

    public boolean getBookmarkOrHighlightDeletionModeIsOn() {

        return bookmarkOrHighlightDeletionModeIsOn;

    }

    /**
     * True for the five views that fill the screen. BOOK_VIEW, BOOK_INFO_VIEW, CHOOSE_DICTIONARY,
     * OPT_MENU_BOOK and SEARCH_WITH_WEB return false.
     */
    public boolean isWholeScreenView() {
        return getCurrentView() == CurrentView.TOC_VIEW
        || getCurrentView() == CurrentView.BOOKMARKS_VIEW
        || getCurrentView() == CurrentView.HIGHLIGHTING_VIEW
        || getCurrentView() == CurrentView.SEARCH_VIEW
        || getCurrentView() == CurrentView.SETTINGS_VIEW;
    }

    public void setFirstStart(boolean isFirstStart) {
        this.isFirstStart = isFirstStart;
    }

    public boolean isFirstStart() {
        return isFirstStart;
    }
}
