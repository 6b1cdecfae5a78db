/*
 * Supplies the phone layout's popups as activity classes to launch for font, screen, search,
 * highlight and eraser settings. Every getter returns a fixed class.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.common.view.toolbar.activity.EraserSettingPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.FontSettingPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.HighlightSettingsPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.ScreenSettingPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.SearchPopupActivity;
import com.sec.readershub.epub.core.PopupViewFactory;

public class PhoneViewerPopupFactory implements PopupViewFactory {

    @Override
    public Class getFontSettingsViewClass() {
        return FontSettingPopupActivity.class;
    }

    @Override
    public Class getScreenSettingsViewClass() {
        return ScreenSettingPopupActivity.class;
    }

    @Override
    public Class getSearchViewClass() {
        return  SearchPopupActivity.class;
    }

    @Override
    public Class getHighlightSettingsPopup() {
        return HighlightSettingsPopupActivity.class;
    }

    @Override
    public Class getEraserSettingPopup() {
        return EraserSettingPopupActivity.class;
    }

    @Override
    public Class getMenuPopupClass() {
        // The phone variant has no menu popup, so callers receive null here and must check for it
        // before launching anything.
        return null;
    }

}
