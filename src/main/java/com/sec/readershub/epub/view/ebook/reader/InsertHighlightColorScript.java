/*
 * Builds a script that adds a highlight to the current text selection in the page. Building the
 * string has a side effect: it first creates a highlight record in the Library and gets back its
 * id. The script passes the book's layout and text settings to HlJavaInterface.SetLayoutParams,
 * then calls AddHighlight with the colour and id, then asks for the highlight's page number. The
 * whole call sequence sits inside a try block whose catch reports the exception through
 * JSInterface.dumpFiltered.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.ColorSettingManager;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class InsertHighlightColorScript extends JsCode {

    public InsertHighlightColorScript(Book curBook, SettingsManager sm, String bookMark, String highlightedColorView, boolean savedPath) {
        super(InsertHighlightColorScript.prepareString(curBook, sm, bookMark, highlightedColorView, savedPath));
    }

    public static String prepareString(Book mCurBook, SettingsManager settingsManager, String bookMark, String highlightedColorView, boolean savedPath) {
        // Runs in the constructor, so each new script object creates a new highlight record with a
        // new id even if the script is never executed; a null bookmark is stored as unknown.
        int hiId = Library.getInstance().createHighlight(mCurBook.getBookID(), bookMark == null ? "unknown" : bookMark);
        // A null colour name falls back to blue before it is converted to hex.
        String highlightsColor = ColorSettingManager.getInstance().colorNameToHex(highlightedColorView == null ? "blue" : highlightedColorView);
		// When savedPath is false, the script first calls disableSavedPath ahead of the layout
		// call.
		String disableSavedPath = savedPath ? "" : "HlJavaInterface.disableSavedPath();";
        
        String str = "try {" +
                disableSavedPath + 
                "HlJavaInterface.SetLayoutParams('" + mCurBook.getLayoutType().toString() + "'," + mCurBook.getBookContext().getPreferenceSet().getColumnCount() + ","
                + mCurBook.getBookContext().getPreferenceSet().getColumnGap() + ","
                + mCurBook.getBookContext().getPreferenceSet().getViewportWidth() + ","
                + mCurBook.getBookContext().getPreferenceSet().getViewportHeight()
                + ","
                + mCurBook.getBookContext().getPreferenceSet().beScaled(ResolutionSettingUtil.DpToPixel(settingsManager.getFontSize()))
                + ","
                + mCurBook.getBookContext().getPreferenceSet().beScaled(ResolutionSettingUtil.DpToPixel(settingsManager.getLineSpace()))
                + "," + !settingsManager.getOverrideCpStyle() + "," + CommonApplication.isDeviceTablet() + ");"
                + " HlJavaInterface.AddHighlight('" + highlightsColor
                + "','" + Integer.toString(hiId)
                + "','" + Integer.toString(0) + "');"
                + " HlJavaInterface.getHighlightPageNum(" + Integer.toString(hiId) + ");"
                
+ "} catch (e) {JSInterface.dumpFiltered('exception ' + e, 'highlightJS');}";
        
        return str;
    }
}
