/*
 * Base class for helpers that supply the HTML, CSS and JavaScript that the FsProvider file filter
 * injects into EPUB pages. The constructor creates three floated control rectangles and
 * concatenates seventeen raw JavaScript resources once. getJavaScriptCode appends per-book
 * variables: content path, DRM type, media bridge port, publisher-style flag and fixed-layout
 * flag. It also appends a startup block that scales the page and registers the renderer rectangle
 * with ControlRect on DOMContentLoaded. Subclasses supply getHtmlCode and getCssCode. Settings are
 * re-fetched from the current SettingsManager instance on access.
 */
package com.sec.readershub.core;

import android.content.Context;

import com.sec.android.msc.MediaBridgeHelper;
import com.sec.readershub.R;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.engine.common.utils.resources.ResourcesManager;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;

import java.io.File;

public abstract class EpubProviderFileFilterHelper implements FsProvider.ProviderFileFilter.ProvideFileFilterHelper {

    protected static String TAG = EpubProviderFileFilterHelper.class.getSimpleName();

    protected Context mContext;
    protected String mJavaScriptCode;
    protected String mBookPath;
    protected boolean mIsFixedLayout;

    /**
     * Cached manager that getSettingsManager replaces when the global instance changes.
     */
    private SettingsManager sm;
    private SettingsManager.PreferenceSet currentPreferenceSet;
    protected ControlRectFloatLayout contolRectRenderer;
    protected ControlRectFloatLayout contolRectPageCounter;
    protected ControlRectFloatLayout contolRectExtra;

    protected EpubProviderFileFilterHelper (Context context, boolean isFixedLayout) {
        mContext = context;
        mIsFixedLayout = isFixedLayout;
        sm = SettingsManager.init(mContext);
        // The renderer rectangle is the only opaque one, so it is the only one whose color changes
        // between renders. Its id and style are also passed to the page's JavaScript.
        contolRectRenderer = new ControlRectFloatLayout("control_rect_renderer", false, ControlRectFloatLayout.FLOAT_RIGHT);
        contolRectPageCounter = new ControlRectFloatLayout("control_rect_transparent", true, ControlRectFloatLayout.FLOAT_LEFT); 
        contolRectExtra = new ControlRectFloatLayout("extra_rect", true, ControlRectFloatLayout.FLOAT_RIGHT); 
        // Runs last, after mContext is assigned, because loading the resources reads through the
        // context.
        loadJavaScriptResources();
    }
    
    /**
     * Swaps in SettingsManager.getInstance() when its hash code differs from the cached one, so a
     * re-created singleton is picked up without rebuilding the helper.
     */
    protected SettingsManager getSettingsManager() {
        if(sm.hashCode() != SettingsManager.getInstance().hashCode()){
            sm = SettingsManager.getInstance();
        }
        return sm;
    }

    public void setCurrentPreferenceSet(SettingsManager.PreferenceSet prefSet) {
        currentPreferenceSet = prefSet;
    }

    /**
     * Precondition: setCurrentPreferenceSet must have supplied a non-null set, because hashCode is
     * called on the cached value. The cached set is replaced by the manager's current set whenever
     * their hash codes differ.
     */
    public SettingsManager.PreferenceSet getCurrentPreferenceSet() {
        SettingsManager.PreferenceSet preferenceSet = getSettingsManager().getCurrentPreferenceSet();
        if (preferenceSet.hashCode() != currentPreferenceSet.hashCode()) {
            currentPreferenceSet = preferenceSet;
        }
        return currentPreferenceSet;
    }
    
    public void setBookPath(String bookPath) {
        mBookPath = bookPath;
    }

    public void setIsFixedLayout(boolean isFixedLayout) {
        mIsFixedLayout = isFixedLayout;
    }

    @Override
    public abstract String getHtmlCode();

    @Override
    public String getJavaScriptCode() {
        StringBuilder jsStringBuilder = new StringBuilder();
        jsStringBuilder.append(mJavaScriptCode);
        // mbPath joins the book's unzip directory, a trailing slash and the first segment of
        // mBookPath up to and including its first separator. For example, "/data/book" and
        // "OEBPS/ch1.xhtml" give "/data/book/OEBPS/". A book path with no separator adds nothing,
        // because indexOf returns -1 and substring(0, 0) is empty. setBookPath must have been
        // called first.
        String mbPath = Library.getInstance().getCurrentBook().getUnzipPath();
        mbPath += (mbPath.endsWith("/"))? "" : "/";
        mbPath += mBookPath.substring(0, mBookPath.indexOf(File.separator) + 1);
        String mbDrmType = resolveDrmType(Library.getInstance().getCurrentBook().getDrmType());
        // mIsPublisherStyle is the inverse of the override preference, and
        // useJavaHighlightRendering is the inverse of fixed layout. The scale is sent as a
        // fraction, so 150 becomes setScale(1.5). ControlRect.verify, prepareContent and
        // updateElements run only after DOMContentLoaded, and only once the renderer rectangle's
        // id and style have been assigned.
        jsStringBuilder.append(   "\nvar mbPath='"          + mbPath                                 + "';"
                                + "\n"
                                + "var mbDrmType='"        + mbDrmType                              + "';"
                                + "\n"
                                + "var mbPortNumber='"     + MediaBridgeHelper.getInstance().getPortNumber() + "';"
                                + "\n"
                                + "var mIsPublisherStyle="  + !getCurrentPreferenceSet().getOverrideCpStyle()    + ";"
                                + "\n"
                                +   "var useJavaHighlightRendering="
                                                           + !mIsFixedLayout                        + ";"
                                + "\n"
                                + "(function(window) {"
                                + "\n"
                                + "\tvar document = window.document;"
                                + "\n"
                                +"   setScale("  + getCurrentPreferenceSet().getScale() / 100. + ")"
                                + "\n"
                                +"   setFixedLayout(" + mIsFixedLayout + ");"
                                + "\n"
                                + "\tdocument.addEventListener('touchend', touchHandler, false);"
                                + "\n"
                                + "\tdocument.addEventListener( 'DOMContentLoaded', function() {"
                                + "\n"
                                + "\t\tControlRect.ID  = \"" + contolRectRenderer.getId()           + "\";"
                                + "\n"
                                + "\t\tControlRect.STYLE = \"" + contolRectRenderer.getStyle()      + "\";"
                                + "\n"
                                + "\t\tControlRect.verify();"
                                + "\n"
                                + "\t\tprepareContent();"
                                + "\n"
                                + "\t\tupdateElements(" + mIsFixedLayout                        + ");"
                                + "\n"
                                + "\t}, false );"
                                + "\n"
                                + "})(window); "
                                + "\n");
        return jsStringBuilder.toString();
    }

    /**
     * Emits the rectangles in a fixed order inside a full-height div: the left-floated page
     * counter, the optional right-floated extra rectangle, then the right-floated renderer. Each
     * call advances the renderer's background color.
     */
    protected String getControlRectHtml(boolean addExtraRect) {
        return   "\n\n"
                + "<div style=\"height: 100% !important; padding: 0px !important;margin: 0px !important;\">\n"
                +  contolRectPageCounter.getHtmlCode()  + "\n"
                + (addExtraRect ? contolRectExtra.getHtmlCode() + "\n" : "")
                +  contolRectRenderer.getHtmlCode()     + "\n"
                + "</div>\n\n";
    }

    @Override
    public abstract String getCssCode();

    /**
     * Concatenates the scripts in this fixed order into one string, which getJavaScriptCode places
     * ahead of the per-book variables on every call.
     */
    protected void loadJavaScriptResources() {
        mJavaScriptCode =     loadResource(R.raw.control_rect)
                            + loadResource(R.raw.bootloader)
                            + loadResource(R.raw.basic_tool)
                            + loadResource(R.raw.advanced_tool)
                            + loadResource(R.raw.eu_util)
                            + loadResource(R.raw.eu_media)
                            + loadResource(R.raw.hl_highlightmanager)
                            + loadResource(R.raw.hl_highlight)
                            + loadResource(R.raw.hl_penhl)
                            + loadResource(R.raw.hl_memo)
                            + loadResource(R.raw.hl_audiomemo)
                            + loadResource(R.raw.hl_main)
                            + loadResource(R.raw.hl_renderer)
                            + loadResource(R.raw.hl_renderelement)
                            + loadResource(R.raw.hl_renderengines)
                            + loadResource(R.raw.hl_util)
                            + loadResource(R.raw.tts);
    }

    protected String loadResource(int id) {
        return ResourcesManager.readRawString(mContext.getResources(), id);
    }

    /**
     * Maps KYOBO, CHOSUN and SAMSUNG to lowercase names; null and every other type map to "none".
     */
    private static String resolveDrmType(final DrmEnums.Type drmType) {
        String str;
        if (drmType == null) str = "none";
        else {
            switch (drmType) {
            case KYOBO:
                str = "kyobo";
                break;
            case CHOSUN:
                str = "chosun";
                break;
            case SAMSUNG:
                str = "samsung";
                break;
            default:
                str = "none";
                break;
            }
        }
        return str;
    }
}
