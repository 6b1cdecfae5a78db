/*
 * Builds a script that calls highlightTerms with the escaped term, the replace flag and the
 * colour, followed by the text of the search_highlight_tree raw resource.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.content.res.Resources;

import com.samsung.common.webkit.js.JsCode;
import com.sec.readershub.R;
import com.sec.readershub.epub.engine.common.utils.resources.ResourcesManager;

import java.util.regex.Pattern;

public class HighlightTermScript extends JsCode {

    public HighlightTermScript(Resources res, String term, boolean replaceFound, String colorStr) {
        super(prepareScript(res, term, replaceFound, colorStr));
    }

    public static String prepareScript(Resources res, String term, boolean replaceFound, String color) {
        final String REGEXP_ESCAPED_CHARS = "[\"'\\\\]";
        /** The pattern of quote and backslash chars. */
        final Pattern patternEscapedChars = Pattern.compile(REGEXP_ESCAPED_CHARS);
        // Puts a backslash before each double quote, single quote and backslash ($0 is the whole
        // match) so the term stays inside the JavaScript string. For example, say"hi" becomes
        // say\"hi\".
        final String term2 = patternEscapedChars.matcher(term).replaceAll("\\\\$0");
        return "highlightTerms(\"" + term2 + "\", " + replaceFound + ", true, false, " + "\"" + color + "\");"
                + ResourcesManager.readRawString(res, R.raw.search_highlight_tree);
    }

}
