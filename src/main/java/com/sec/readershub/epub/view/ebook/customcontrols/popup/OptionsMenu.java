/*
 * Popup menu preset to 140 by 50 buttons at text size 16, whose height is set from the item count
 * before the base class places it.
 */
package com.sec.readershub.epub.view.ebook.customcontrols.popup;

import android.view.View;

import com.sec.readershub.R;

public class OptionsMenu extends PopupMenu {

    public OptionsMenu(View _parent) {
        super(_parent);
        butonsCountInLine = 1;
        buttonWidth = 140;
        buttonHeight = 50;
        additionalTopMargin = 0;
        menuWidth = buttonWidth;
        buttonBackgroundID = R.drawable.eu_popup_menu_selector;
        buttonsTextSize = 16;
    }

    @Override
    public void showAt(int x, int y) {
        linesCount = getItemsCount();
        // Example: four items give 4 * 50 + 0 = 200. The base showAt keeps this only when
        // drawableID is set, and otherwise recomputes the size.
        menuHeight = buttonHeight * linesCount + additionalTopMargin;
        super.showAt(x, y);
    }

}
