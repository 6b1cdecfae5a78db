/*
 * Popup of five highlight colour buttons and an eraser, acting on the one highlight whose id comes
 * from setId. The constructor inflates the layout and sets the inherited size and margins. Each
 * showAt first runs initViews to mark the current colour's button and attach click handling, then
 * lets the superclass place the popup. A colour click updates the highlight through
 * IHighlightView, reports the colour name to the OnChangeColor listener and dismisses; the eraser
 * deletes the highlight and dismisses.
 */
package com.sec.readershub.common.view.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.view.ICommonView;

public class HighlightColorPopupMenu extends PopupMenu {

    private OnChangeColor onChangeColor;
    private IHighlightView hlView;
    /**
     * Set in show and cleared in dismiss; showAt alone does not change it.
     */
    protected boolean highlightColorizedMenuShown;
    /**
     * Colour index from 0 to 4 read by initViews; any other value falls back to blue.
     */
    private int currentColor;
    private FrameLayout selectedButton = null;
    /**
     * Highlight id passed to IHighlightView; it is 0 until setId is called.
     */
    private int hiID;

    public HighlightColorPopupMenu(ICommonView view, IHighlightView hlView, IActionBarOptions options, View parent, int currentColor) {
        super(view, parent, options);
        this.hlView = hlView;
        this.parent = parent;
        this.currentColor = currentColor;

        cursorBottomID = R.drawable.ebook_viewer_menu_picker_down;
        cursorTopID = R.drawable.ebook_viewer_menu_picker_up;

        // The width comes from a dimension resource and the cast truncates it to whole pixels.
        menuWidth = (int) parent.getContext().getResources()
                .getDimension(R.dimen.highlight_popup_menu_button_container_width);
        menuHeight = ResolutionSettingUtil.DpToPixel(62);

        marginForMenuLeft = ResolutionSettingUtil.DpToPixel(13);
        marginForMenuRight = ResolutionSettingUtil.DpToPixel(0);
        cursorLeftMargin = ResolutionSettingUtil.DpToPixel(10);
        cursorRightMargin = ResolutionSettingUtil.DpToPixel(10);

        cursorBottomMarginFor = ResolutionSettingUtil.DpToPixel(-3);
        cursorTopMarginFor = ResolutionSettingUtil.DpToPixel(12);

        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        popupView = (ViewGroup) inflater.inflate(R.layout.eu_highlight_color_popup_layout, null, false);
    }

    public HighlightColorPopupMenu(ICommonView view, IHighlightView hlView, IActionBarOptions options, int currentColor) {
        this(
                view,
                hlView,
                options,
                options.getView(),
                currentColor
        );
    }

    /**
     * Runs on each showAt. Because currentColor is fixed for the instance, repeat calls mark the
     * same button again.
     */
    private void initViews() {
        // Marks the button of the current highlight color as selected
        switch (currentColor) {
            case 0:
                selectedButton = (FrameLayout) popupView.findViewById(R.id.ButtonOrangeSelect);
                break;
            case 1:
                selectedButton = (FrameLayout) popupView.findViewById(R.id.ButtonYellowSelect);
                break;
            case 2:
                selectedButton = (FrameLayout) popupView.findViewById(R.id.ButtonGreenSelect);
                break;
            case 3:
                selectedButton = (FrameLayout) popupView.findViewById(R.id.ButtonBlueSelect);
                break;
            case 4:
                selectedButton = (FrameLayout) popupView.findViewById(R.id.ButtonPurpleSelect);
                break;
            // Any other index, negative ones included, marks blue just as 3 does.
            default:
                selectedButton = (FrameLayout) popupView.findViewById(R.id.ButtonBlueSelect);
                break;
        }

        selectedButton.setBackgroundResource(R.drawable.book_pen_highlight_focus);
        setOnClickEventToButtons(popupView);

        TextView delete = (TextView) popupView.findViewById(R.id.ButtonEraserPopUp);
        delete.setOnClickListener(this);
    }

    public void setBookId(long bookId) {
    }

    @Override
    public void showAt(int x, int y) {
        initViews();
        super.showAt(x, y);
    }

    public boolean isColorPopupMenuVisible() {
        return highlightColorizedMenuShown;
    }

    @Override
    public void dismiss() {
        highlightColorizedMenuShown = false;
        super.dismiss();
    }

    @Override
    public void show(int state) {
        highlightColorizedMenuShown = true;
        super.show(state);
    }

    /**
     * Ids other than the five colour buttons and the eraser are ignored and leave the popup open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ButtonOrange) {
            changeHighlightColor("orange");
        } else if (id == R.id.ButtonYellow) {
            changeHighlightColor("yellow");
        } else if (id == R.id.ButtonGreen) {
            changeHighlightColor("green");
        } else if (id == R.id.ButtonBlue) {
            changeHighlightColor("blue");
        } else if (id == R.id.ButtonPurple) {
            changeHighlightColor("purple");
        } else if (id == R.id.ButtonEraserPopUp) {
            delete();
        }
    }

    /**
     * The stored highlight changes before the listener hears of it. setOnChangeColor must have
     * been called first; with a null listener the call throws after the update and the popup is
     * not dismissed.
     */
    private void changeHighlightColor(String color) {
        hlView.updateHighlightColor(hiID, color);
        onChangeColor.changeColor(color);

        dismiss();
    }

    public void setOnChangeColor(OnChangeColor onChangeColor) {
        this.onChangeColor = onChangeColor;
    }

    /**
     * Unlike a colour change, a deletion is not reported to any listener.
     */
    private void delete() {
        hlView.deleteHighlight(hiID);

        dismiss();
    }

    /**
     * Call this before any click, because both the colour change and the delete use this id.
     */
    public void setId(int hlId) {
        hiID = hlId;
    }

    public int getId() {
        return hiID;
    }

    public void setSelectedText(String text) {
    }

    public interface OnChangeColor {
        public void changeColor(String color);
    }
}
