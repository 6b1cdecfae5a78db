/*
 * Hosts the reader toolbar: a mode switch button, previous and next page buttons, and a tools
 * container that holds either the viewer-mode or the edit-mode toolbar layout. initialize must run
 * after the view is inflated and before any other method, because it looks up the child views,
 * builds both mode controllers and wires one shared click listener. Mode changes go through
 * switchToolsPanel, which empties the container and inflates the layout for the new mode; onRotate
 * re-inflates the current one. Visibility changes only through show and hide, because
 * setVisibility is overridden to throw.
 */
package com.sec.readershub.epub.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.surc.effects.PPageTurnWrapper;
import com.sec.readershub.R;
import com.sec.readershub.epub.core.EPUBController;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class ViewerToolbarSwitcher extends RelativeLayout {

    private EPUBController mEpubController;
    private EditModeController mEditModeController;
    private ViewerModeController mViewerModeController;

    private ViewerToolbarResourcesFactory mResourcesFactory;
    /**
     * Resolved once in initialize; every view id, drawable, dimension and layout below is read
     * from it.
     */
    private ViewerToolbarResources mResources;

    private final LayoutInflater mLayoutInflater;


    /**
     * Set by updateButtonResources and read later when a mode switch picks the switch button icon;
     * stays false until that method first runs.
     */
    private boolean mIsDarkTheme = false;

    private ImageView mSwitchButton,
            mNextPageButton,
            mPreviousPageButton;

    private LinearLayout mToolsContainer;

    /**
     * Replaced by a fresh inflation on each switch into the matching mode and on rotation;
     * onRotate in edit mode needs editModeToolbarLayout already set by an earlier switch.
     */
    private EditModeToolbarLayout editModeToolbarLayout;
    private ViewerModeToolbarLayout viewerModeToolbarLayout;

    /**
     * One listener serves all three buttons and dispatches on view id; every click first calls
     * stopTts.
     */
    class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            mEpubController.stopTts();
            if (view.getId() == mResources.id.switch_button) {
                MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
                mEpubController.switchViewerMode();


            } else if (view.getId() == mResources.id.prev_page_button) {
                // Pages count from FIRST_PAGE, so on page 1 the click does nothing; the edit
                // controller is told before the turn, and its history is cleared after it.
                if (mEpubController.getCurrPage() != FIRST_PAGE) {
                    mEditModeController.onTurnPage();
                    mEpubController.goToPage(PPageTurnWrapper.Area.Left);
                    mEditModeController.clearHistoryWithButtonsUpdate();
                }
            } else if (view.getId() == mResources.id.next_page_button) {
                // Turns only while the current page differs from the page count; on the last page,
                // e.g. page 12 of 12, a toast is shown instead.
                if (mEpubController.getPageCount() != mEpubController.getCurrPage()) {
                    mEditModeController.onTurnPage();
                    mEpubController.goToPage(PPageTurnWrapper.Area.Right);
                    mEditModeController.clearHistoryWithButtonsUpdate();
                } else
                if (mEpubController.getPageCount() == mEpubController.getCurrPage()) {
                    mEpubController.showLastPageToast();
                }
            }
        }
    }

    private static final int FIRST_PAGE = 1;
    private static final int NO_BUTTON_IS_SELECTED = -1;

    public void refresh() {
        mViewerModeController.refreshToolbarView();
    }

    public void updateButtonResources() {
        SettingsManager settingsManager = SettingsManager.getInstance();
        // Theme indices 1 and 3 use the dark drawable and background sets; every other index uses
        // the light ones.
        mIsDarkTheme = settingsManager.getCurrentThemeIndex() == 1 || settingsManager.getCurrentThemeIndex() == 3;
        if (mIsDarkTheme) {
            mSwitchButton.setImageResource(mResources.drawableDark.toolbar_edit_mode_button);
            mNextPageButton.setImageResource(mResources.drawableDark.next_page_button);
            mPreviousPageButton.setImageResource(mResources.drawableDark.prev_page_button);

            mSwitchButton.setBackgroundResource(mResources.backgroundDark.background);
            mNextPageButton.setBackgroundResource(mResources.backgroundDark.background);
            mPreviousPageButton.setBackgroundResource(mResources.backgroundDark.background);
        } else {
            mSwitchButton.setImageResource(mResources.drawable.toolbar_edit_mode_button);
            mNextPageButton.setImageResource(mResources.drawable.next_page_button);
            mPreviousPageButton.setImageResource(mResources.drawable.prev_page_button);
            mSwitchButton.setBackgroundResource(mResources.background.background);
            mNextPageButton.setBackgroundResource(mResources.background.background);
            mPreviousPageButton.setBackgroundResource(mResources.background.background);
        }
        mViewerModeController.updateButtonResources();
    }


    /**
     * Only fetches the inflater; child views are not looked up until initialize.
     */
    public ViewerToolbarSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void initialize(EPUBController epubController, ViewerToolbarResourcesFactory viewerToolbarResourcesFactory) {
        mEpubController = epubController;
        mResourcesFactory = viewerToolbarResourcesFactory;
        mResources = mResourcesFactory.getViewerToolbarResources();
        // The view's context must be an Activity, or this cast throws.
        Activity mainActivity = (Activity) getContext();

        // Goes through super because the overridden setVisibility always throws; the toolbar stays
        // hidden until show is called.
        super.setVisibility(View.INVISIBLE);

        mViewerModeController = new ViewerModeController(mEpubController, mainActivity);
        mEditModeController = new EditModeController(mEpubController, mainActivity);

        mToolsContainer = (LinearLayout) findViewById(mResources.id.tools_container);
        mSwitchButton = (ImageView)findViewById(mResources.id.switch_button);
        mPreviousPageButton = (ImageView)findViewById(mResources.id.prev_page_button);
        mNextPageButton = (ImageView)findViewById(mResources.id.next_page_button);

        ButtonListener buttonListener = new ButtonListener();
        mSwitchButton.setOnClickListener(buttonListener);
        mPreviousPageButton.setOnClickListener(buttonListener);
        mNextPageButton.setOnClickListener(buttonListener);

        // Starts in viewer mode, then applies the theme icons, which needs the buttons found
        // above.
        initViewerMode();
        updateButtonResources();
    }

    private void initViewerMode() {
        setNavigationButtonsEnabled(false);
        initViewerModeToolbarLayout();
    }

    /**
     * Empties the container first so that only the new mode's layout remains. Edit mode inflates
     * its layout before starting the edit controller. Viewer mode closes pen settings when a
     * canvas controller exists, stops edit mode and puts back the edit-mode icon that
     * initEditModeToolbarLayout replaced.
     */
    public void switchToolsPanel(EPUBController.ViewerMode newViewerMode) {
        mToolsContainer.removeAllViews();
        switch (newViewerMode) {
            case EDIT_MODE:
                initEditModeToolbarLayout();
                mEditModeController.startEditMode();
                break;
            case VIEWER_MODE:
                if (mEpubController.getCanvasViewController() != null) {
                    mEpubController.getCanvasViewController().closePenSettings();
                }
                mEditModeController.stopEditMode();
                mSwitchButton.setImageResource(mIsDarkTheme ? mResources.drawableDark.toolbar_edit_mode_button
                        : mResources.drawable.toolbar_edit_mode_button);
                initViewerMode();
                break;
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden buttons take no space; when shown, they are made
     * non-focusable.
     */
    private void setNavigationButtonsEnabled(boolean isEnabled) {
        mPreviousPageButton.setVisibility(isEnabled ? VISIBLE : GONE);
        mNextPageButton.setVisibility(isEnabled ? VISIBLE : GONE);

        if (isEnabled) {
            removeFocusNavBtn();
        }
    }

    /**
     * Shows the toolbar switcher
     */
    public void show() {
        // Uses super for the same reason as initialize, then raises the toolbar above its siblings
        // and refreshes the viewer toolbar view.
        super.setVisibility(View.VISIBLE);
        bringToFront();
        refresh();
    }

    public void hide() {
        super.setVisibility(View.INVISIBLE);
    }

    public void onClosePopup() {
        mViewerModeController.onClosePopup();
    }

    public EditModeController getEditModeController() {
        return mEditModeController;
    }

    /**
     * Delegates to the most recently inflated viewer-mode layout, first created in initialize.
     */
    public void onSearchBtnClick(Rect searchRect) {
        viewerModeToolbarLayout.onSearchBtnClick(searchRect);
    }

    public void onInitializationFinished() {
        mEditModeController.onInitializationFinished();
    }

    /**
     * The edit controller is notified first. Then, if the current mode's layout is still attached,
     * it is detached, and a new instance is inflated and re-added with its margins reapplied.
     */
    public void onRotate() {
        mEditModeController.onRotate();
        switch (mEpubController.getCurrentViewerMode()) {
            case EDIT_MODE:
                if (editModeToolbarLayout.getParent() != null) {
                    ((ViewGroup) editModeToolbarLayout.getParent()).removeView(editModeToolbarLayout);
                    initEditModeToolbarLayout();
                }
                break;
            case VIEWER_MODE:
                if (viewerModeToolbarLayout.getParent() != null) {
                    ((ViewGroup) viewerModeToolbarLayout.getParent()).removeView(viewerModeToolbarLayout);
                    initViewerModeToolbarLayout();
                }
                break;
        }
    }

    /**
     * use {@link #show()} and {@link #hide()} methods instead
     */
    @Override
    public void setVisibility(int visibility) {
        // Every call throws; internal visibility changes go through super.setVisibility.
        throw new IllegalStateException("Use show/hide methods for show/hide toolbar...");
    }

    /**
     * The edit-mode controller also serves as the edit action handler, so this and
     * getEditModeController return the same object.
     */
    public EditActionHandler getEditActionHandler() {
        return mEditModeController;
    }

    public void unlockViewerModeToolbar() {
        mViewerModeController.unlockToolbar();
    }

    public void unlockViewerModeToolbarAllButtons() {
        mViewerModeController.unlockToolbarAllButtons();
    }

    public void changeSwitchButtonState(boolean isEnabled) {
        mSwitchButton.setEnabled(isEnabled);
    }

    public boolean isSwitchButtonEnabled() {
        return mSwitchButton.isEnabled();
    }

    public void changeBookmarkBtnState(boolean isChooser) {
        mViewerModeController.changeBookmarkButtonState(isChooser);
    }

    /**
     * Turns the switch button into the read-mode control, shows the page buttons and adds a newly
     * inflated edit toolbar to the container.
     */
    private void initEditModeToolbarLayout() {

        mSwitchButton.setImageResource(mIsDarkTheme ? mResources.drawableDark.toolbar_settings_mode_button :
                mResources.drawable.toolbar_settings_mode_button);
        mSwitchButton.setContentDescription(mContext.getString(R.string.st_name_read_mode));

        // Margins are written into the existing layout params objects rather than into new ones.
        RelativeLayout.LayoutParams mSwitchBtnLP = (RelativeLayout.LayoutParams) mSwitchButton.getLayoutParams();
        mSwitchBtnLP.leftMargin = (int) mContext.getResources().getDimension(mResources.dimen.edit_mode_switch_btn_margin);
        setNavigationButtonsEnabled(true);
        editModeToolbarLayout = (EditModeToolbarLayout) mLayoutInflater.inflate(mResources.layout.edit_mode_toolbar, null, false);
        editModeToolbarLayout.initialize(mEditModeController, mResourcesFactory.getEditToolbarResources());
        mNextPageButton.bringToFront();
        mToolsContainer.addView(editModeToolbarLayout);


        // The container's right margin reserves room for the switch margin plus one page button
        // width and its margin, e.g. 16 + 48 + 8 = 72 px, so the tools leave that much space at
        // the right edge.
        RelativeLayout.LayoutParams mToolsContainerLP = (RelativeLayout.LayoutParams) mToolsContainer.getLayoutParams();
        mToolsContainerLP.rightMargin = (int) mContext.getResources().getDimension(mResources.dimen.edit_mode_switch_btn_margin) +
                (int) mContext.getResources().getDimension(mResources.dimen.prev_next_btn_width) +
                (int) mContext.getResources().getDimension(mResources.dimen.prev_next_btn_margin);

    }

    /**
     * With the page buttons GONE in viewer mode, only the switch button margin is reserved on the
     * right.
     */
    private void initViewerModeToolbarLayout() {
        mSwitchButton.setContentDescription(mContext.getString(R.string.st_name_edit_mode));
        RelativeLayout.LayoutParams mSwitchBtnLP = (RelativeLayout.LayoutParams) mSwitchButton.getLayoutParams();
        mSwitchBtnLP.leftMargin = (int) mContext.getResources().getDimension(mResources.dimen.viewer_mode_switch_btn_margin);


        viewerModeToolbarLayout = (ViewerModeToolbarLayout) mLayoutInflater.inflate(mResources.layout.viewer_mode_toolbar, null, false);
        viewerModeToolbarLayout.initialize(mViewerModeController, mResourcesFactory.getViewerModeToolbarResources());
        mToolsContainer.addView(viewerModeToolbarLayout);

        RelativeLayout.LayoutParams mToolsContainerLP = (RelativeLayout.LayoutParams) mToolsContainer.getLayoutParams();
        mToolsContainerLP.rightMargin = (int) mContext.getResources().getDimension(mResources.dimen.viewer_mode_switch_btn_margin);

    }

    public void clearButtonsSelection() {
        // Passes NO_BUTTON_IS_SELECTED (-1) so that no button keeps the pressed id.
        viewerModeToolbarLayout.setPressedButtonID(NO_BUTTON_IS_SELECTED);
    }

    /**
     * Called only when the page buttons are shown, so they do not take focus.
     */
    private void removeFocusNavBtn() {
        mPreviousPageButton.setFocusable(false);
        mNextPageButton.setFocusable(false);
    }
}
