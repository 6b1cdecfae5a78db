/*
 * Builds a popup with one button per added item and shows it next to a point, with a cursor aimed
 * at that point. showAt inflates a new content view and sizes the button grid. The grid uses
 * preset sizes when a background drawable id is set, and otherwise is computed from the item count
 * and maxMenuWidth. showAt then places the menu above or below the point, clamps it inside the
 * parent's width and reuses one PopupWindow. The protected size and margin fields are shared
 * state: subclasses preset them, and showAt and its helpers overwrite several of them on every
 * call.
 */
package com.sec.readershub.epub.view.ebook.customcontrols.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sec.readershub.R;
import com.sec.readershub.common.view.actionbar.PopupContentView;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu {

    private List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
    /**
     * Stays null until the first showAt that has items, and is reused after that; dismiss and
     * isShowing allow for null.
     */
    private PopupWindow popupWindow = null;

    private enum Place {
        TOP, BOTTOM
    }

    /**
     * Upper bound for a computed row; maxMenuWidth / buttonWidth buttons fit in a full row.
     */
    protected int maxMenuWidth = 300;
    protected int buttonsLayoutWidth = 0;
    protected int buttonsLayoutHeight = 0;
    protected int buttonsLayoutBackgroundID = -1;
    protected int marginForMenu = 10;
    /**
     * At -1 the computed layout is used; at 0 or above this id becomes the background and the
     * preset sizes are kept.
     */
    protected int drawableID = -1;
    /**
     * Cursor images for a menu shown above the point (bottom cursor) and below it (top cursor); at
     * -1, setCursorDrawable is not called.
     */
    protected int cursorBottomID = -1;
    protected int cursorTopID = -1;

    protected int cursorHeight = 13;
    protected int menuWidth = 100;
    protected int menuHeight = 100;
    protected int buttonWidth = 100;
    protected int buttonHeight = 70;

    // calculating datas
    protected int linesCount = 0;
    protected int butonsCountInLine = 0; // without last line - we can have 3
                                         // lines and last line have other
                                         // number of buttons
    protected int additionalLeftMargin = 0;
    protected int additionalRightMargin = 0;
    protected int additionalTopMargin = 0;
    protected int additionalBottomMargin = 0;
    protected int cursorLeftMargin = 0;
    protected int cursorRightMargin = 0;
    private View parent;
    private RelativeLayout buttonsLayout = null;
    /**
     * prepareOptimalMenu reads this before showAt updates it (TOP on the first show). showAt then
     * sets the optimal menu's cursor margins for the placement it chooses.
     */
    private Place place = Place.TOP;
    protected Context context = null;

    protected float buttonsTextSize = 10;
    protected int buttonBackgroundID = -1;

    public void addMenuItem(PopupMenuItem mi) {
        // Null items are skipped, so every stored item can be dereferenced when buttons are built.
        if (mi != null) {
            items.add(mi);
        }
    }

    public void clear() {
        items.clear();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public int getItemsCount() {
        return items.size();
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    public PopupMenu(View _parent) {
        parent = _parent;
        context = parent.getContext();
    }

    public void showAt(int x, int y) {

        // With no items nothing is built, and any popup already on screen is left as it is.
        if (items.size() == 0)
            return;

        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout menuView = (RelativeLayout) inflater.inflate(
                R.layout.popup_content_view, null, false);

        PopupContentView customView = (PopupContentView) menuView
                .findViewById(R.id.custom);

        buttonsLayout = (RelativeLayout) menuView
                .findViewById(R.id.buttons_layout);

        if (drawableID >= 0) {
            prepareMenuWithDrawable(menuView);
        } else {
            // Both paths must run before menuWidth and menuHeight are read below.
            prepareOptimalMenu();
        }
        // Calculate top layer menu position
        // x - horizontal coordinate
        // y - vertical coordinate
        int outX, outY, cursorX, cursorY;

        // check top
        if (y > menuHeight) {
            // With room above the point (y greater than menuHeight), the menu's bottom edge sits
            // at y and the cursor is below the buttons. Otherwise the menu's top edge sits at y
            // and the cursor is above them. Example with a 153-high computed menu: y = 400 gives
            // outY 247 and cursorY 140, and y = 100 gives outY 100 and cursorY 0.
            outY = y - menuHeight;
            if (drawableID < 0) {
                // Only the computed layout moves the cursor space to the side facing the point;
                // preset margins stay as the subclass set them.
                additionalBottomMargin = cursorHeight;
                additionalTopMargin = 0;
            }
            if (cursorBottomID >= 0) {
                customView.setCursorDrawable(cursorBottomID);
            }

            cursorY = Math.min(menuHeight - cursorHeight, menuHeight
                    - additionalBottomMargin);
            place = Place.TOP;
        } else {
            outY = y;
            if (drawableID < 0) {
                additionalBottomMargin = 0;
                additionalTopMargin = cursorHeight;
            }
            if (cursorTopID >= 0) {
                customView.setCursorDrawable(cursorTopID);
            }
            cursorY = Math.max(0, additionalTopMargin - cursorHeight);

            place = Place.BOTTOM;
        }

        // Centres the menu on x, then clamps it. Example with parent width 480 and menuWidth 300:
        // x = 100 gives -50, which is raised to 10; x = 460 gives 310, which is lowered to 480 -
        // 10 - 300 = 170.
        outX = x - menuWidth / 2;
        // check margins
        if (outX < marginForMenu) {
            outX = marginForMenu;
        } else if (outX > parent.getWidth() - marginForMenu - menuWidth) {
            outX = parent.getWidth() - marginForMenu - menuWidth;
        }

        // A point left of the parent puts the cursor at the menu's left edge, and a point right of
        // it puts the cursor at the parent's right edge.
        if (x < 0) {
            cursorX = outX;
        } else if (x > parent.getWidth()) {
            cursorX = parent.getWidth();
        } else
            cursorX = x;

        // The first argument is the cursor's x measured from the menu's left edge. Near either
        // parent edge it follows the point, and elsewhere it is the menu's centre. Example from
        // above: x = 100 gives 90, and x = 460 gives 290.
        if (cursorX < menuWidth / 2) {
            customView.setCoordinates(cursorX - outX, cursorY, cursorLeftMargin,
                    cursorRightMargin);
        } else if ((parent.getWidth() - cursorX) < menuWidth / 2) {
            customView.setCoordinates(cursorX - outX, cursorY, cursorLeftMargin,
                    cursorRightMargin);
        } else {
            customView.setCoordinates(menuWidth / 2, cursorY, cursorLeftMargin,
                    cursorRightMargin);
        }

        buttonsLayout.getLayoutParams().width = buttonsLayoutWidth;
        buttonsLayout.getLayoutParams().height = buttonsLayoutHeight;
        ((ViewGroup.MarginLayoutParams) buttonsLayout.getLayoutParams()).topMargin = additionalTopMargin;
        ((ViewGroup.MarginLayoutParams) buttonsLayout.getLayoutParams()).rightMargin = additionalRightMargin;
        ((ViewGroup.MarginLayoutParams) buttonsLayout.getLayoutParams()).leftMargin = additionalLeftMargin;
        ((ViewGroup.MarginLayoutParams) buttonsLayout.getLayoutParams()).bottomMargin = additionalBottomMargin;

        if (buttonsLayoutBackgroundID >= 0) {
            buttonsLayout.setBackgroundResource(buttonsLayoutBackgroundID);
        }
        // A reused window is dismissed before it takes the new content and size, so only the
        // newest content is shown.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(menuView, menuWidth, menuHeight);
        } else {
            popupWindow.dismiss();
            popupWindow.setContentView(menuView);

            popupWindow.setHeight(menuHeight);
            popupWindow.setWidth(menuWidth);
        }
        popupWindow.setAnimationStyle(R.style.Animations_GrowFromTop);

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, outX, outY);
    }

    /**
     * Preset path: menuWidth, menuHeight and all four margins must already be set. Buttons are
     * built only when linesCount and butonsCountInLine are also non-zero.
     */
    private void prepareMenuWithDrawable(RelativeLayout menuView) {
        menuView.setBackgroundResource(drawableID);
        buttonsLayoutWidth = menuWidth - (additionalLeftMargin + additionalRightMargin);
        buttonsLayoutHeight = menuHeight - (additionalTopMargin + additionalBottomMargin);

        if (!(linesCount == 0 || butonsCountInLine == 0)) {
            createButtonsLayout();
        }
    }

    /**
     * Computed path: fits as many buttons in a row as maxMenuWidth allows, spreads the items over
     * the fewest rows, then evens out the row length. Example with defaults 300, 100, 70 and 5
     * items: 3 per row, 5 % 3 = 2, so 2 lines and round(5 / 2.0) = 3 per row, giving width 300 and
     * height 140 + 13 = 153.
     */
    private void prepareOptimalMenu() {
        additionalRightMargin = 0;
        additionalLeftMargin = 0;
        if (place == Place.BOTTOM) {
            additionalBottomMargin = 0;
            additionalTopMargin = cursorHeight;
        } else {
            additionalBottomMargin = cursorHeight;
            additionalTopMargin = 0;
        }
        // A buttonWidth larger than maxMenuWidth makes this zero, and the modulo below then throws
        // ArithmeticException.
        butonsCountInLine = (maxMenuWidth - additionalLeftMargin - additionalRightMargin)
                / buttonWidth;

        linesCount = 0;

        if (items.size() % butonsCountInLine > 0) {
            linesCount = items.size() / butonsCountInLine + 1;
            // Rebalancing can make full rows shorter than the limit. Example: 4 items give 2 lines
            // and round(4 / 2.0) = 2 per row, so the width is 200 instead of 300.
            butonsCountInLine = Math.round((float)items.size() / (float)linesCount);
        } else {
            linesCount = items.size() / butonsCountInLine;
        }

        // When all items fit in one row, the row is exactly as wide as the items: 2 items give
        // width 200 and height 70.
        if (items.size() > butonsCountInLine) {
            buttonsLayoutWidth = butonsCountInLine * buttonWidth;
            buttonsLayoutHeight = buttonHeight * linesCount;
            menuWidth = buttonsLayoutWidth + additionalLeftMargin
                    + additionalRightMargin;
            menuHeight = buttonsLayoutHeight + additionalTopMargin
                    + additionalBottomMargin;
        } else {
            buttonsLayoutWidth = items.size() * buttonWidth;
            buttonsLayoutHeight = buttonHeight;
            menuWidth = buttonsLayoutWidth + additionalLeftMargin
                    + additionalRightMargin;
            menuHeight = buttonsLayoutHeight + additionalTopMargin
                    + additionalBottomMargin;
        }

        buttonsLayout.setBackgroundColor(Color.parseColor("#99000000"));
        createButtonsLayout();
    }

    // Creating buttons
    private void createButtonsLayout() {
        // Places each button in the RelativeLayout only by margins. Left and top select its cell,
        // and right and bottom fill the rest, so each child's margins plus size equal the button
        // layout's size.
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Full buttons lines
        int currentLeftMargin;
        // Every line except the last holds butonsCountInLine buttons, and item i *
        // butonsCountInLine + j goes to row i, column j.
        for (int i = 0; i < linesCount - 1; i++) {
            for (int j = 0; j < butonsCountInLine; j++) {
                currentLeftMargin = buttonWidth * j;
                RelativeLayout buttonLayout = (RelativeLayout) inflater
                        .inflate(R.layout.popup_menu_item, null, false);

                int buttonNumber = butonsCountInLine * i + j;
                Button but = (Button) buttonLayout.findViewById(R.id.but_list);
                but.setText(items.get(buttonNumber).getTitle());
                if (items.get(buttonNumber).getOnClickListener() != null) {
                    but.setOnClickListener(items.get(buttonNumber)
                            .getOnClickListener());
                }

                but.setTextSize(buttonsTextSize);
                if (buttonBackgroundID >= 0) {
                    but.setBackgroundResource(buttonBackgroundID);
                }

                but.setEnabled(items.get(buttonNumber).isEnabled());

                buttonsLayout.addView(buttonLayout);
                // Layout params are read only after addView, because a view inflated with a null
                // root has none until its parent generates defaults.
                buttonLayout.getLayoutParams().height = buttonHeight;
                buttonLayout.getLayoutParams().width = buttonWidth;
                ((ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams()).leftMargin = currentLeftMargin;
                ((ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams()).rightMargin = buttonsLayoutWidth
                        - currentLeftMargin - buttonWidth;
                ((ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams()).topMargin = buttonHeight
                        * i;
                ((ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams()).bottomMargin = buttonsLayoutHeight
                        - (buttonHeight * i) - buttonHeight;

            }
        }

        // last line
        int lastLineButtonsCount = items.size() - ((linesCount - 1) * butonsCountInLine);
        // The last line's buttons share the full row width, truncated to whole pixels. Example: 7
        // items give 3 lines of 2 per row and width 200. The last line then holds 7 - 4 = 3
        // buttons of 66 each, and the rightmost leaves 2 pixels unfilled.
        int lastLineButtonsWidth = (int) ((float) buttonsLayoutWidth / lastLineButtonsCount);

        for (int j = 0; j < lastLineButtonsCount; j++) {
            currentLeftMargin = lastLineButtonsWidth * j;
            RelativeLayout buttonLayout = (RelativeLayout) inflater.inflate(
                    R.layout.popup_menu_item, null, false);

            int buttonNumber = ((linesCount - 1) * butonsCountInLine) + j;
            Button but = (Button) buttonLayout.findViewById(R.id.but_list);
            but.setText(items.get(buttonNumber).getTitle());
            if (items.get(buttonNumber).getOnClickListener() != null) {
                but.setOnClickListener(items.get(buttonNumber)
                        .getOnClickListener());
            }

            but.setTextSize(buttonsTextSize);
            if (buttonBackgroundID >= 0) {
                but.setBackgroundResource(buttonBackgroundID);
            }

            but.setEnabled(items.get(buttonNumber).isEnabled());

            buttonsLayout.addView(buttonLayout);
            buttonLayout.getLayoutParams().height = buttonHeight;
            buttonLayout.getLayoutParams().width = lastLineButtonsWidth;
            ((ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams()).leftMargin = currentLeftMargin;
            ((ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams()).rightMargin = buttonsLayoutWidth
                    - currentLeftMargin - lastLineButtonsWidth;
            ((ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams()).topMargin = buttonHeight
                    * (linesCount - 1);
            ((ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams()).bottomMargin = buttonsLayoutHeight
                    - buttonHeight * (linesCount - 1) - buttonHeight;

        }

    }

    public int getMenuWidth() {
        return menuWidth;
    }

    /**
     * showAt uses this value as set only when drawableID is set; the computed layout overwrites
     * it, and menuHeight, on every showAt.
     */
    public void setMenuWidth(int menuWidth) {
        this.menuWidth = menuWidth;
    }

    public int getMenuHeight() {
        return menuHeight;
    }

    public void setMenuHeight(int menuHeight) {
        this.menuHeight = menuHeight;
    }

    public int getButtonWidth() {
        return buttonWidth;
    }

    public void setButtonWidth(int buttonWidth) {
        this.buttonWidth = buttonWidth;
    }

    public int getButtonHeight() {
        return buttonHeight;
    }

    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
    }

}
