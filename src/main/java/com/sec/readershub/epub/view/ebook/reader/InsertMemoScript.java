/*
 * Builds a script that adds a memo highlight to the page. Like the plain highlight script, it
 * creates a highlight record in the Library when the string is built. It passes the same layout
 * parameters to SetLayoutParams and calls getHighlightPageNum afterwards. Its AddHighlight call
 * also carries the integer colour view value, the memo text, the voice path and the sound
 * duration. The colour always comes from the memo colour setting, and this script has no try
 * wrapper and no disableSavedPath call.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.ColorSettingManager;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class InsertMemoScript extends JsCode {

    public InsertMemoScript(Book mCurBook, SettingsManager settingsManager,
    		String bookMark, int highlightedColorView, String memoText, String voicePath, int soundTimeDuration) {
        super(prepareString(mCurBook, settingsManager, bookMark, highlightedColorView, memoText, voicePath, soundTimeDuration));
    }

    protected static String prepareString(Book mCurBook, SettingsManager settingsManager, String bookMark, int highlightedColorView,
    		String memoText, String voicePath, int soundTimeDuration) {
        // Each call creates a new highlight record; a null bookmark is stored as unknown.
        int hiId = Library.getInstance().createHighlight(mCurBook.getBookID(), bookMark == null ? "unknown" : bookMark);
        String highlightsColor = ColorSettingManager.getInstance().colorNameToHex(settingsManager.getMemosColorString());

        String str =
                "HlJavaInterface.SetLayoutParams('" + mCurBook.getLayoutType().toString() + "'," + mCurBook.getBookContext().getPreferenceSet().getColumnCount() + ","
                + mCurBook.getBookContext().getPreferenceSet().getColumnGap() + ","
                + mCurBook.getBookContext().getPreferenceSet().getViewportWidth() + ","
                + mCurBook.getBookContext().getPreferenceSet().getViewportHeight()
                + ","
                + mCurBook.getBookContext().getPreferenceSet().beScaled(ResolutionSettingUtil.DpToPixel(settingsManager.getFontSize()))
                + ","
                + mCurBook.getBookContext().getPreferenceSet().beScaled(ResolutionSettingUtil.DpToPixel(settingsManager.getLineSpace()))
                + "," + !settingsManager.getOverrideCpStyle() + "," + CommonApplication.isDeviceTablet() + "); "
                + "HlJavaInterface.AddHighlight('" + highlightsColor
                + "','" + Integer.toString(hiId)
                + "','" + Integer.toString(highlightedColorView)
                + "','" + escapeJsString(memoText)
                + "','" + escapeJsString(voicePath)
                + "','" + Integer.toString(soundTimeDuration)
                + "');"
                + "  HlJavaInterface.getHighlightPageNum(" + Integer.toString(hiId) + ");"
                + "";
        return str;
    }

    /**
     * Escapes a value so it can be placed inside a single-quoted JavaScript string literal.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again. For example, it's becomes it\'s. U+2028 and U+2029 are escaped
        // because JavaScript treats them as line terminators inside string literals.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
