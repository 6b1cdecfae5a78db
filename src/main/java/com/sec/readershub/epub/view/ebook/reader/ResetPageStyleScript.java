/*
 * Builds a JavaScript string that reapplies the reader's page style. It enables the theme and sets
 * the global font and colours, then either sends layout parameters with a completion callback or,
 * in preload mode, scrolls to a position. Values come from the book's preference set, the
 * SettingsManager and the current theme. prepareHighlightList separately appends highlight-restore
 * calls for one spine element and its shadow.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.ColorSettingManager;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.webviewmodel.AlternateControlRectScript;

import java.util.ArrayList;
import java.util.List;

public class ResetPageStyleScript extends AlternateControlRectScript {
    public ResetPageStyleScript(final Book curBook, final BookContent.SpineElement currentSpineElement,
            final SettingsManager sm, final float currentPosition, final boolean preload_mode) {
        super(prepareString(curBook, currentSpineElement, sm, currentPosition, preload_mode));
    }

    private static String prepareString(final Book curBook,
            final BookContent.SpineElement currentSpineElement, final SettingsManager sm,
            final float currentPosition, final boolean preload_mode) {
        final SettingsManager.PreferenceSet ps = curBook.getBookContext().getPreferenceSet();
        final StringBuilder builder = new StringBuilder();
        // Font size and line spacing are converted from dp to pixels and then passed through the
        // preference set's beScaled; the same values feed UpdateGlobalPageStyle and
        // SetLayoutParams.
        int fontsize = ps.beScaled(ResolutionSettingUtil.DpToPixel(sm.getFontSize()));
        int lineSpace = ps.beScaled(ResolutionSettingUtil.DpToPixel(sm.getLineSpace()));
        final EPUBViewerTheme curTheme = EPUBViewerTheme.getCurrentTheme(sm);

        // The second argument is true only when publisher style is not overridden and the font
        // colour index is 0; e.g. override false and index 0 give
        // "setThemeStyleEnabled(false,true);".
        builder.append(
                "setThemeStyleEnabled(" + sm.getOverrideCpStyle() + ","
                        + (!sm.getOverrideCpStyle() && sm.getCurrentFontColorIndex() == 0)
                        + ");").
                append("UpdateGlobalPageStyle('" + sm.getFontFamily() + "', " +
                        fontsize +
                        ", '" + curTheme.getTextColorString(sm) + "', '"
                        + curTheme.getBackgroundColorString() +
                        "', " + lineSpace + "); ");
        // Outside preload mode the layout goes to HlJavaInterface, whose last boolean is the
        // negation of getOverrideCpStyle, and then onResetPageStyleFinished is called; in preload
        // mode only scrollPage runs, with the position and viewport width.
        if (!preload_mode) {
            builder.append(
                    "HlJavaInterface.SetLayoutParams('" + curBook.getLayoutType().toString() +
                            "', " +
                            curBook.getBookContext().getPreferenceSet().getColumnCount() + ", " +
                            ps.getColumnGap() + ", " +
                            ps.getViewportWidth() + ", " +
                            ps.getViewportHeight() + ", " +
                            fontsize + ", " + lineSpace +
                            ", " + (sm.getOverrideCpStyle() ? false : true) +
                            ", " + CommonApplication.isDeviceTablet() +
                            "); ");

            builder.append("JSInterface.onResetPageStyleFinished(); ");
        }
        else {
            builder.append("scrollPage(" + currentPosition + ", " + ps.getViewportWidth() + ");");
        }

        return builder.toString();
    }

    private static boolean prepareHighlightList(final Book curBook, final BookContent.SpineElement sel,
            final BookContent.SpineElement shadowSel, final StringBuilder builder,
            final boolean restoreHighlightList) {
        final List<HighlightListElement> highlights = curBook.getHighlights(restoreHighlightList);
        final List<String> pathes = new ArrayList<>();

        // With no highlights the builder is untouched and false is returned; otherwise true is
        // returned even if no highlight belongs to either element.
        if (highlights.size() == 0) {
            return false;
        } else {
            for (final HighlightListElement elem : highlights) {
                final BookContent.SpineElement seElem = curBook.getBookContent()
                        .getSpineElementByID(elem.getSpineElementId());
                // A highlight is kept when its spine element's hash code equals that of sel or
                // shadowSel; ids that resolve to no element are skipped.
                if (seElem != null && (sel.hashCode() == seElem.hashCode() ||
                        shadowSel.hashCode() == seElem.hashCode())) {
                    String color = elem.getColor();
                    final ColorSettingManager instance = ColorSettingManager
                            .getInstance();
                    // A missing colour defaults to "blue" before conversion to hex.
                    if (color == null) {
                        color = "blue";
                    }
                    final String colorHex = instance.colorNameToHex(color);

                    // Each entry has the form "start;end;id;hex;isComment" and is passed as one
                    // quoted argument to RestoreHighlight.
                    pathes.add(elem.getStartNode() + ";" + elem.getEndNode() + ";" + elem.getId()
                            + ";" + colorHex + ";" + elem.isComment());
                }
            }

            for (int i = 0; i < pathes.size(); i++) {
                builder.append("HlJavaInterface.RestoreHighlight('" + pathes.get(i) + "');");
            }

            return true;
        }
    }

}
