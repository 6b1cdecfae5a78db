/*
 * Two-button popup that reports index 0 for the highlight button and 1 for the memo button to an
 * OnSelectedItem listener, then dismisses. The constructor inflates the layout and sets a fixed
 * 120 by 74 dp size and the cursor margins. showAt wires the buttons before the superclass places
 * the popup. setOnSelectedItem must be called before any click.
 */
package com.sec.readershub.common.view.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.view.ICommonView;

/**
 * The Class MergeHighlightAndMemosPopupMenu.
 */
public class MergeHighlightAndMemosPopupMenu extends PopupMenu {
    /**
     * Receives 0 or 1; a click while it is null throws and leaves the popup shown.
     */
    private OnSelectedItem onSelectedItem;

    /**
     * Instantiates a new merge highlight and memos popup menu.
     *
     * @param view    the view
     * @param options the options
     */
    public MergeHighlightAndMemosPopupMenu(ICommonView view, IActionBarOptions options) {
        this(view, options, options.getView());
    }

    /**
     * Instantiates a new merge highlight and memos popup menu.
     *
     * @param view    the view
     * @param options the options
     * @param parent  the parent
     */
    public MergeHighlightAndMemosPopupMenu(ICommonView view,
                                           IActionBarOptions options, View parent) {
        super(view, parent, options);
        this.parent = parent;

        cursorBottomID = R.drawable.ebook_viewer_menu_picker_down;
        cursorTopID = R.drawable.ebook_viewer_menu_picker_up;

        menuWidth = ResolutionSettingUtil.DpToPixel(120);
        menuHeight = ResolutionSettingUtil.DpToPixel(74);

        cursorLeftMargin = ResolutionSettingUtil.DpToPixel(10);
        cursorRightMargin = ResolutionSettingUtil.DpToPixel(10);

        cursorBottomMarginFor = ResolutionSettingUtil.DpToPixel(-2);
        cursorTopMarginFor = ResolutionSettingUtil.DpToPixel(17);

        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        popupView = (ViewGroup) inflater.inflate(R.layout.eu_selected_highlight_memo_popup_layout, null, false);
    }

    /**
     * Inits the views.
     */
    private void initViews() {
        setOnClickEventToButtons(popupView);
    }

    @Override
    public void showAt(int x, int y) {
        initViews();
        super.showAt(x, y);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.selected_highlight_button) {
            selectedItem(0);
            this.dismiss();
        } else if (id == R.id.selected_memo_button) {
            // Clears the flag shared by all PopupMenu instances before the listener runs, so the
            // listener already sees it as false.
            PopupMenu.isShow = false;
            selectedItem(1);
            this.dismiss();
        }
    }

    private void selectedItem(int idx) {
        onSelectedItem.selectedItem(idx);
    }

    public void setOnSelectedItem(OnSelectedItem onSelectedItem) {
        this.onSelectedItem = onSelectedItem;
    }

    public interface OnSelectedItem {
        void selectedItem(int idx);
    }

}
