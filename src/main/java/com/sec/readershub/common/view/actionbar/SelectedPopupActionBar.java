/*
 * Runs the contextual action mode shown when text is selected in the epub, PDF or article viewer,
 * offering highlight, memo, dictionary and in-book search. The framework drives it through
 * onCreateActionMode, onPrepareActionMode, onActionItemClicked and onDestroyActionMode, and
 * onClick sends taps from custom menu views into the same private actions. The type field picks
 * the per-viewer behavior: which options interface actionBarOptions is cast to, which menu items
 * are hidden, and what is undone when the mode ends. The mode and menu captured in
 * onPrepareActionMode are later used by close() and setEnabledMenu(), and isOpen tracks whether
 * the mode is showing.
 */
package com.sec.readershub.common.view.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.samsung.common.messagebus.MessageBus;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.view.ICommonView;
import com.sec.readershub.common.view.toolbar.activity.SearchPopupActivity;
import com.sec.readershub.epub.view.ebook.reader.SearchHighlighter;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.pdf.view.PdfBookActivity;
import com.sec.readershub2.store.common.engine.util.HoverPopupUtil;

public class SelectedPopupActionBar extends AbstractSelectPopupActionBar implements View.OnClickListener, View.OnHoverListener {
    /**
     * Color string passed to SearchHighlighter when a dictionary lookup highlights the keyword in
     * a WebView.
     */
    private static final String SEARCH_HIGHLIGHT_COLOR = "00FF00";
    private Menu menu = null;
    private ActionMode mode;
    private DictionaryPopupMenu dicPopup = null;
    protected IActionBarOptions actionBarOptions;
    protected IHighlightView hlView;
    protected ICopyView copyView;
    private ICopyView mActionBarListener = null;
    private MemoPopupMenu memoPopup = null;
    private View.OnClickListener cancelClickListener;
    private Context context = null;
    private ICommonView mView;
    // 0: epub viewer, 1: pdf viewer, 2: article viewer
    private int type;

    /**
     * These are positions used with menu.getItem(), not resource ids, so they depend on the item
     * order in selected_popup_actionbar_menu.
     */
    private static final int MENU_HIGHLIGHT = 0;
    private static final int MENU_MEMO = 1;
    private static final int MENU_DICTIONARY = 2;
    private static final int MENU_BODY_SEARCH = 3;
    private boolean isOpen = false;

    private boolean isMediaOverlayEnabled = false;
    private SettingsManager sm;

    /**
     * The view argument must also be a Context, because it is cast to one here and cast to
     * Activity when the menu is inflated or a search is started.
     */
    public SelectedPopupActionBar(final ICommonView view, final IActionBarOptions actionBarOptions, final IHighlightView hlView,
            final ICopyView copyView, final int type) {
        mView = view;
        this.actionBarOptions = actionBarOptions;
        this.hlView = hlView;
        this.copyView = copyView;
        this.type = type;

        context = (Context) view;

        // Initial settings source; setSettingsManager() can replace it later.
        sm = SettingsManager.init(context);
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        // For a WebView, the page script is asked to push highlights behind the selection while
        // the mode is open, and onDestroyActionMode brings them back.
        if (actionBarOptions.getView() instanceof WebView) {
            ((WebView) actionBarOptions.getView()).loadUrl("javascript:{ HlJavaInterface.sendHighlightsToBack(); }");
        }
        // The superclass setup is skipped for the PDF viewer (type 1).
        if (type != 1) {
            super.onCreateActionMode(mode, menu);
        }

        return true;
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {

        isOpen = true;
        if (mActionBarListener != null) {
            mActionBarListener.actionBarCreated(true);
        }

        // Top padding in dp for the article viewer: -48 in portrait, -40 in landscape. It is
        // converted to pixels below and reset to 0 in onDestroyActionMode.
        int height = -48;
        if( OrientationManager.isLandscape(context) == true){
            height = -40;
        }else{
            height = -48;
        }

        if( type == 0 ) { // epub
            MessageBus.send("ReadersHubMessages.CHECK_SELECTION_VALID");

        } else if (type == 1) { // pdf
            ((IActionBarOptionsForDrmViewer) actionBarOptions).onActionbarChange(isOpen);

        } else if (type == 2) { // article viewer
            ((IActionBarOptionsForArticleViewer) actionBarOptions).setPaddingForActionBar(0,
                    ResolutionSettingUtil.DpToPixel(height), 0, 0);
        }

        // Stored so close() can finish this mode and setEnabledMenu() can change item visibility
        // later.
        this.mode = mode;
        this.menu = menu;
        // Clearing first keeps repeated prepare calls from adding the inflated items a second
        // time.
        menu.clear();

        ((Activity) context).getMenuInflater().inflate(R.menu.selected_popup_actionbar_menu, menu);
        if (CommonApplication.isDeviceRegionSimChn) {
            menu.getItem(MENU_DICTIONARY).setVisible(false);
        }

        // Visibility rules: with media overlay on, epub and PDF hide highlight and memo, and PDF
        // reflow mode also hides the dictionary. The article viewer always hides highlight, memo
        // and search, leaving only the dictionary (unless the region rule above hid it too).
        if (type != 2) { // epub, pdf
            if (isMediaOverlayEnabled == true) {
                menu.getItem(MENU_HIGHLIGHT).setVisible(false);
                menu.getItem(MENU_MEMO).setVisible(false);
            } else if (context instanceof PdfBookActivity) {
                if (((PdfBookActivity) context).isReflowMode()) {
                    menu.getItem(MENU_HIGHLIGHT).setVisible(false);
                    menu.getItem(MENU_MEMO).setVisible(false);
                    menu.getItem(MENU_DICTIONARY).setVisible(false);
                }
            }
        } else {
            menu.getItem(MENU_HIGHLIGHT).setVisible(false);
            menu.getItem(MENU_MEMO).setVisible(false);
            menu.getItem(MENU_BODY_SEARCH).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        final int id = item.getItemId();
        // The selection rectangle is recorded before any action runs, for the epub and article
        // viewers only.
        if( type == 0 ) {
            ((IActionBarOptionsForEpubViewer) actionBarOptions).setSelectedRect();
        } else if( type == 2 ) {
            ((IActionBarOptionsForArticleViewer) actionBarOptions).setSelectedRect();
        }
        if (id == R.id.actionbar_menu_highlight) {
            highlight();
        } else if (id == R.id.actionbar_menu_memo) {
            memo();
        } else if (id == R.id.actionbar_menu_dictionary) {
            dictionary();
        } else if (id == R.id.actionbar_menu_search) {
            // The message is sent before bodySearch() starts SearchPopupActivity.
            MessageBus.send("ReadersHubMessages.SET_OTHER_ACTIVITY_ENTERED", true);
            bodySearch();
        }
        return true;
    }

    private void highlight() {
        // Empty or missing selection does nothing here; isEmptyText() already shows a toast when
        // copyView is null.
        if (isEmptyText()) {
        } else {

            MessageBus.send("ReadersHubMessages.NEED_DELAY_FOR_SCR");
            // The color comes from the current SettingsManager, so a manager passed to
            // setSettingsManager() takes effect on the next highlight.
            hlView.insertHighlightColor(sm.getHighlightsColorString());
        }
    }

    private void memo() {

        if (mView != null) {
            // WebView viewers only start an overlap check, through hlView or through page script,
            // instead of opening a popup here. PDF activities build their own popup, and other
            // viewers get a MemoPopupMenu using the current memo color index.
            if (actionBarOptions.getView() instanceof WebView) {
                if (hlView != null) {
                    hlView.isMemoOverlapped();
                } else {
                    ((WebView) actionBarOptions.getView()).loadUrl("javascript:{ HlJavaInterface.memoOverlapped(); }");
                }
            } else {
                if (mView instanceof PdfBookActivity) {
                    ((PdfBookActivity) mView).createMemoPopup();
                } else {
                    memoPopup = null;
                    if (sm != null) {
                        memoPopup = new MemoPopupMenu(mView, actionBarOptions, hlView, sm.getCurrentMemosColorIndex(), false);
                    }
                    if (memoPopup != null) {
                        memoPopup.show(type);
                    }
                }
            }
        }

        // Only for the PDF viewer is the action mode finished after the memo request.
        if (mView instanceof PdfBookActivity) {
            close();
        }

    }

    private void dictionary() {
        if (isEmptyText()) {
        } else {
            if (mView != null) {
                if (copyView != null) {
                    String keyword = copyView.getText();
                    // The selected text is both the dictionary keyword and the term highlighted in
                    // the page, and the action mode is closed once the popup is shown.
                    dicPopup = new DictionaryPopupMenu(mView, actionBarOptions, keyword);
                    dicPopup.show(type, true);

                    View view = actionBarOptions.getView();
                    if (view instanceof WebView) {

                        if (hlView != null) {
                            hlView.setSearchResultsVisible(true);
                        }

                        SearchHighlighter.highlightTerm((WebView) view, keyword, true, SEARCH_HIGHLIGHT_COLOR);
                    }

                    close();
                }
            }
        }
    }

    private void bodySearch() {
        if (isEmptyText()) {
        } else {
            if (copyView != null) {
                // The SharedPreferencesType extra is "PDFSharedPreferences" for a PdfBookActivity
                // view and "EpubSharedPreferences" otherwise. CLEAR_TOP with SINGLE_TOP reuses an
                // existing SearchPopupActivity in the task instead of stacking another.
                Intent bodySearch = new Intent(context, SearchPopupActivity.class);
                bodySearch.putExtra("bodySearchText", copyView.getText());
                bodySearch.putExtra("SharedPreferencesType",
                        mView instanceof PdfBookActivity ? "PDFSharedPreferences" : "EpubSharedPreferences");
                bodySearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) mView).startActivity(bodySearch);
            }
            close();
        }
    }

    /**
     * Returns true for a null or empty selection, with no message. A null copyView also shows the
     * "not selected" toast, so callers need no feedback of their own.
     */
    private boolean isEmptyText() {
        boolean isEmpty = false;
        if (copyView != null) {
            if (copyView.getText() == null || copyView.getText().isEmpty()) {
                isEmpty = true;
            }
        } else {
            Toast.makeText(((Context) mView), ((Context) mView).getString(R.string.st_name_not_selected_string), Toast.LENGTH_SHORT).show();
            isEmpty = true;
        }
        return isEmpty;
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {
        isOpen = false;

        // Undoes the per-type setup from create and prepare: highlights back to front for epub,
        // selection cleared and listener told for PDF, padding reset for articles. Type 0 assumes
        // the options view is a WebView.
        if (type == 0) {
            ((WebView) actionBarOptions.getView()).loadUrl("javascript:{ HlJavaInterface.bringHighlightsToFront(); }");
        } else if (type == 1) {
            ((IActionBarOptionsForDrmViewer) actionBarOptions).onActionbarChange(isOpen);
            ((PdfBookActivity) mView).clearSelection();
        } else if (type == 2) {
            ((IActionBarOptionsForArticleViewer) actionBarOptions).setPaddingForActionBar(0, 0, 0, 0);
        }

        // The cancel listener runs last and gets the viewer's content view.
        if (cancelClickListener != null) {
            cancelClickListener.onClick(actionBarOptions.getView());
        }
    }

    @Override
    public void setCancelClickListener(final View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    @Override
    public void close() {
        // Does nothing until onPrepareActionMode has stored a mode.
        if (mode != null) {
            isOpen = false;
            mode.finish();
        }
    }

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void setEnabledMenu(final boolean isOverlap) {
        if (menu != null) {
            if (isOverlap == true) {
                menu.getItem(MENU_HIGHLIGHT).setVisible(false);
                menu.getItem(MENU_MEMO).setVisible(false);
            } else {
                // Recomputes the same hiding rules used in onPrepareActionMode, so ending an
                // overlap does not bring back highlight or memo items that the viewer type, media
                // overlay or PDF reflow mode had hidden.
                boolean hiddenByMode = type == 2 || isMediaOverlayEnabled
                        || (context instanceof PdfBookActivity && ((PdfBookActivity) context).isReflowMode());
                menu.getItem(MENU_HIGHLIGHT).setVisible(!hiddenByMode);
                menu.getItem(MENU_MEMO).setVisible(!hiddenByMode);
            }
        }
    }

    public void setIsMediaOverlayEnabled(final boolean value) {
        isMediaOverlayEnabled = value;
    }

    public boolean getIsMediaOverlayEnabled() {
        return isMediaOverlayEnabled;
    }

    @Override
    public void dismissPopup() {
        // The observer is told the bar is gone before any open dictionary or memo popup is
        // dismissed.
        if (mActionBarListener != null) {
            mActionBarListener.actionBarCreated(false);
        }
        if ((dicPopup != null) && dicPopup.isShowing()) {
            dicPopup.dismiss();
            dicPopup = null;
        }
        if ((memoPopup != null) && memoPopup.isShowing()) {
            memoPopup.cancel();
            memoPopup = null;
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.highlight_menu) {
            highlight();
        } else if (v.getId() == R.id.memo_menu) {
            memo();
        } else if (v.getId() == R.id.dictionary_menu) {
            dictionary();
        } else if (v.getId() == R.id.search_menu) {
            MessageBus.send("ReadersHubMessages.SET_OTHER_ACTIVITY_ENTERED", true);
            bodySearch();
        }
    }

    @Override
    public void freeMemory() {
        // Drops references to views, context and popups; sm, menu, mode and the listeners are
        // kept.
        actionBarOptions = null;
        hlView = null;
        copyView = null;
        context = null;
        memoPopup = null;
        mView = null;
    }

    @Override
    public void setSettingsManager(final SettingsManager sm) {
        this.sm = sm;
    }

    @Override
    public boolean onHover(final View v, final MotionEvent event) {
        // Hover enter and exit toggle the view's selected state for visual feedback. Returning
        // false leaves the event unconsumed.
        switch (event.getAction()) {
        case MotionEvent.ACTION_HOVER_ENTER:
            v.setSelected(true);
            HoverPopupUtil.setHapticEffect(context, v);
            break;
        case MotionEvent.ACTION_HOVER_EXIT:
            v.setSelected(false);
            break;
        }
        return false;
    }

    @Override
    public void setObserver(final ICopyView listener) {
        mActionBarListener = listener;
    }

}
