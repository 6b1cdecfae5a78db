/*
 * Fills the inherited id, dimen, layout, drawable and drawableDark fields of
 * ViewerToolbarResources with the phone's resource ids, once, at construction.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.R;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarResources;

public class PhoneViewerToolbarResources extends ViewerToolbarResources {
    public PhoneViewerToolbarResources() {
        super();

        id.switch_button = R.id.switch_button;
        id.tools_container = R.id.tools_container;

        // Margins for the mode-switch buttons and the width and margin of the previous and next
        // buttons.
        dimen.edit_mode_switch_btn_margin = R.dimen.edit_mode_switch_button_margin_left;
        dimen.prev_next_btn_width = R.dimen.edit_mode_toolbar_prev_next_width;
        dimen.prev_next_btn_margin = R.dimen.edit_mode_toolbar_prev_next_btn_margin;
        dimen.viewer_mode_switch_btn_margin = R.dimen.viewer_mode_switch_button_margin_left;

        id.prev_page_button = R.id.prev_page_button;
        id.next_page_button = R.id.next_page_button;
        layout.viewer_mode_toolbar = R.layout.viewer_mode_toolbar;
        layout.edit_mode_toolbar = R.layout.edit_mode_toolbar;

        drawable.toolbar_edit_mode_button = R.drawable.toolbar_edit_mode_button;
        // For every button, the dark-theme drawable is the same resource as the light one, so both
        // themes show identical toolbar icons on the phone.
        drawableDark.toolbar_edit_mode_button = R.drawable.toolbar_edit_mode_button;

        drawable.toolbar_settings_mode_button = R.drawable.toolbar_settings_mode_button;
        drawableDark.toolbar_settings_mode_button = R.drawable.toolbar_settings_mode_button;

        drawable.next_page_button = R.drawable.toolbar_next_page_button;
        drawableDark.next_page_button = R.drawable.toolbar_next_page_button;

        drawable.prev_page_button = R.drawable.toolbar_previous_page_button;
        drawableDark.prev_page_button = R.drawable.toolbar_previous_page_button;
    }
}
