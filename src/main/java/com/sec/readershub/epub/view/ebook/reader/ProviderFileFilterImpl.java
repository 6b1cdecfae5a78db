/*
 * Rewrites an EPUB content document while copying it from an input stream to an output stream.
 * Before the first "</head" it injects the helper's CSS, a content-extraction script and the
 * helper's script; before the first "</body" it injects the helper's HTML. setFixedLayout picks
 * one helper class for fixed layout and another otherwise. The helper receives the preference set
 * parsed from the context string and the resource path before its code is read. Static counters
 * record the constructor's duration, the last processFile duration and cumulative injection times.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.core.EpubProviderFileFilterHelper;
import com.sec.readershub.core.EpubProviderFileFilterHelperFloatPhone;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.engine.common.utils.resources.ResourcesManager;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.EpubProviderFileFilterHelperFixed;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProviderFileFilterImpl implements FsProvider.ProviderFileFilter {
    protected static final boolean DEBUG = false;

    protected static final Log log = Log.getLog(ProviderFileFilterImpl.class, 6);

    private EpubProviderFileFilterHelper epubProviderFileFilterHelper;
    boolean isFixedLayout = false;

    /**
     * Case-insensitive, so "</HEAD" or "</Body" also match; the matched 6-character token is
     * written back in lower case.
     */
    Pattern bodyRegex = Pattern.compile("</body", Pattern.CASE_INSENSITIVE);
    Pattern headRegex = Pattern.compile("</head", Pattern.CASE_INSENSITIVE);

    Context context;

    private static final boolean DEBUG_OUTPUT_CONTENT_TO_FILE = false;

    /**
     * Times in milliseconds, reset by each constructor; the two injection times accumulate over
     * every line of every file processed since then.
     */
    public static long providerFileFilterCreationTime = 0;
    public static long processFileTime = 0;
    public static long cssInjectionTime = 0;
    public static long purpleRectInjectionTime = 0;

    /**
     * Read once from a raw resource and injected into every processed file.
     */
    final String extractContentJsScript;

    public ProviderFileFilterImpl(Context context, boolean isFixedLayout) {
        providerFileFilterCreationTime = SystemClock.uptimeMillis();
        processFileTime = 0;
        cssInjectionTime = 0;
        purpleRectInjectionTime = 0;

        this.context = context;
        // The helper field is still null here, so setFixedLayout always builds a helper during
        // construction.
        setFixedLayout(isFixedLayout);

        extractContentJsScript = ResourcesManager.readRawString(context.getResources(), R.raw.eu_wvg_content_extract);
        providerFileFilterCreationTime = SystemClock.uptimeMillis() - providerFileFilterCreationTime;
    }

    @Override
    public void setFixedLayout(boolean isFixedLayout) {
        // The helper is rebuilt only when the mode changes or none exists, so repeated calls with
        // the same value keep the existing helper.
        if (isFixedLayout != this.isFixedLayout || epubProviderFileFilterHelper == null) {
            this.isFixedLayout = isFixedLayout;
            if (!isFixedLayout)
                epubProviderFileFilterHelper = new EpubProviderFileFilterHelperFloatPhone(context);
            else
                epubProviderFileFilterHelper = new EpubProviderFileFilterHelperFixed(context);
        }
    }

    @Override
    public boolean getFixedLayout() {
        return this.isFixedLayout;
    }

    @SuppressLint("SdCardPath")
    @Override
    public boolean processFile(String context, String rPath, InputStream is,
            OutputStream os)
    {
        long processFileTimeStart = SystemClock.uptimeMillis();

        // find corresponding spine element of the current book
        Book curBook = Library.getInstance().getCurrentBook();
        BookContent.SpineElement sel = null;
        if (curBook != null) {
            sel = curBook.getBookContent().getSpineElementFromPath(rPath);
        }
        // Returns false without touching either stream when there is no current book, rPath is not
        // one of its spine elements, or the preference string is null or cannot be parsed.
        if (sel == null || context == null) {
            return false;
        }

        SettingsManager.PreferenceSet prefSet = SettingsManager.PreferenceSet.fromString(context);
        if (prefSet == null) {
            return false;
        }

        // The helper must receive the preference set and path before its CSS, HTML and script code
        // are requested below.
        epubProviderFileFilterHelper.setCurrentPreferenceSet(prefSet);
        epubProviderFileFilterHelper.setBookPath(rPath);

        prefSet.showPrefSet();

        String cssCode = "";
        String htmlCode = "";
        StringBuilder style = new StringBuilder("");

        cssCode = epubProviderFileFilterHelper.getCssCode();
        style.append(cssCode);

        htmlCode += epubProviderFileFilterHelper.getHtmlCode();

        appendJs(style, extractContentJsScript);
        appendJs(style, epubProviderFileFilterHelper.getJavaScriptCode());
        style.append("</head");

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));

        String line = "";
        boolean imageInserted = false;
        boolean stylesInserted = false;

        try {
            while ((line = reader.readLine()) != null) {
                int pos = -1;
                long beforeCSSInjection = SystemClock.uptimeMillis();
                // Insert styles
                if (!stylesInserted) {
                    Matcher matcher = headRegex.matcher(line);
                    pos = matcher.find() ? matcher.start() : -1;
                    if (pos != -1) {
                        // Replaces the 6-character "</head" match with the style block, which
                        // itself ends in "</head"; e.g. "<x></head>" becomes "<x>" + CSS + scripts
                        // + "</head>".
                        line = line.substring(0, pos) + style.toString() + line.substring(pos + 6);
                        stylesInserted = true;
                    }
                }
                long afterCSSInjection = SystemClock.uptimeMillis();
                cssInjectionTime += afterCSSInjection - beforeCSSInjection;

                // Insert symbol for purple rect
                if (!imageInserted) {
                    // Checked on the same line as the head insertion, so a line holding both tags
                    // gets both injections; only the first occurrence of each tag is changed.
                    Matcher matcher = bodyRegex.matcher(line);
                    pos = matcher.find() ? matcher.start() : -1;
                    if (pos != -1) {
                        line = line.substring(0, pos) + htmlCode + "</body" + line.substring(pos + 6);
                        imageInserted = true;
                    }
                }
                purpleRectInjectionTime += SystemClock.uptimeMillis() - afterCSSInjection;

                // readLine strips line terminators, so each output line ends with the platform
                // line separator.
                writer.write(line);
                writer.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        processFileTime = SystemClock.uptimeMillis() - processFileTimeStart;

        return true;
    }

    private void appendJs(StringBuilder style, String code) {
        // The CDATA markers sit inside JavaScript comments, so an XHTML parser treats the script
        // as character data while an HTML parser sees only comments.
        style.append("\n\n<script>\n/* <![CDATA[ */ \n");
        style.append(code);
        style.append("\n /* ]]> */\n</script>\n\n");
    }
}
