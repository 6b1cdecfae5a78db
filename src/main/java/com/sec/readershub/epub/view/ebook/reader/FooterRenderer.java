package com.sec.readershub.epub.view.ebook.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.common.debug.Log;
import com.samsung.common.view.LabelView;
import com.sec.readershub.R;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.view.ebook.reader.pageanimator.snapshotcreators.SnapshotCreator;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;

/**
 * This class handles rendering of footer panel. It creates Bitmap from View
 * hierarchy located in footer panel.
 */
public class FooterRenderer {

    private RelativeLayout footerPanel = null;
    private BookWalker bw = null;

    private SettingsManager sm = null;

    private String chapter = "";
    private Bitmap result = null;

    private LabelView footerChapter;
    private LabelView footerPageNumber;

    private LabelView rightPageNumber;
    private LabelView leftPageNumber;

    private String slash;
    private String loading;
    private String percent;

    /**
     * Main, external constructor of FooterRenderer. It creates footer layout in
     * given RelativeLayout
     * 
     * @param context : context used to inflate the footer
     * @param bw : instance of book walker class
     * @param rootPlace : RelativeLayout that will contain footer
     * @param isLandscape : flag that indicates if currently device is in
     *            landscape mode
     */
    public FooterRenderer(final Context context, final BookWalker bw, RelativeLayout rootPlace,
            boolean isLandscape) {
        // Inflate footer View
        final LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params are set here, with the dimen height,
        // side margins and bottom alignment, and applied by addView.
        int footerPanelHeight = (int) context.getResources().getDimension(R.dimen.footer_panel_height);

        footerPanel = (RelativeLayout) li.inflate(R.layout.footer, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                footerPanelHeight);
        params.leftMargin = (int) context.getResources().getDimension(R.dimen.reader_hub_page_left_margin);
        params.rightMargin = (int) context.getResources().getDimension(R.dimen.reader_hub_page_right_margin);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Hide it
        footerPanel.setVisibility(View.INVISIBLE);
        rootPlace.addView(footerPanel, params);

        initInternalData(context, bw, isLandscape);
    }

    /**
     * Constructor with another prototype. It wraps given RelativeLayout
     * (footerPanel) into this class.
     * 
     * @param fp : RelativeLayout that already contains footer items (num label
     *            and chapter label)
     * @param bw : instance of book walker class
     * @param isLandscape : flag that indicates if currently device is in
     *            landscape mode
     */
    public FooterRenderer(RelativeLayout fp, final BookWalker bw, boolean isLandscape) {
        this.footerPanel = fp;

        final Context context = this.footerPanel.getContext();
        initInternalData(context, bw, isLandscape);
    }

    /**
     * Initialize internal private fields basing on given data
     * 
     * @param context : context used to read string resources
     * @param bw : instance of book walker class
     * @param isLandscape : flag that indicates if currently device is in
     *            landscape mode
     */
    private void initInternalData(final Context context, final BookWalker bw, boolean isLandscape) {
        this.bw = bw;
        footerChapter = (LabelView) footerPanel.findViewById(R.id.chapter_name);
        footerPageNumber = (LabelView) footerPanel.findViewById(R.id.footer_page_number);
        // The layout has either a single footer_page_number or a left/right pair. A non-null
        // footerPageNumber from here on selects single-page text, and null selects the two-page
        // pair.
        if (isLandscape || footerPageNumber != null) {
            this.rightPageNumber = (LabelView) footerPanel.findViewById(R.id.right_footer_page_number);
            this.leftPageNumber = (LabelView) footerPanel.findViewById(R.id.left_footer_page_number);
        } else {
            // Portrait layouts without footer_page_number reuse the right label as the single page
            // number.
            footerPageNumber = (LabelView) footerPanel.findViewById(R.id.right_footer_page_number);
        }

        // Padded with spaces, giving for example "5 / 20".
        slash = " " + context.getResources().getString(R.string.st_name_slash) + " ";
        loading = context.getResources().getString(R.string.st_name_loading_dot);
        percent = context.getResources().getString(R.string.st_name_percentage);
    }

    /**
     * Allows to obtain settings manager. Needed to deduct color scheme.
     * 
     * @param sm : settings manager instance
     */
    public void setSettingsManager(final SettingsManager sm) {
        this.sm = sm;
    }

    /**
     * Renders footer to Bitmap. Draws page numbers and chapter name.
     * 
     * @param rPNumber : page number that is visible on the screen
     * @param loadingPercent : loading progress of currently loaded book
     * @param sc : instance of snapshot creator to call onto
     * @return rendered footer bitmap, or null if the footer has no width yet
     */
    public Bitmap render(final RelativePageNumber rPNumber, int loadingPercent, final SnapshotCreator sc) {
        // The bitmap path passes true to setText and the canvas path passes false.
        final Boolean forceRedraw = true;

        prepareFootPanel(rPNumber, loadingPercent, forceRedraw);

        // Allocated once, at the panel's size on the first call with non-zero width, then reused.
        // Returns null while the panel is not laid out yet.
        if (result == null) {
            if (footerPanel.getWidth() != 0) {
                result = Bitmap.createBitmap(footerPanel.getWidth(), footerPanel.getHeight(), Bitmap.Config.RGB_565);
            } else {
                Log.e("FooterRenderer", "footerPanel.getWidth() == 0 .... unexpected situation.");
                return null;
            }
        }

        // RGB_565 has no alpha, so the theme background is painted first and the snapshot is drawn
        // over it.
        result.eraseColor(EPUBViewerTheme.getCurrentTheme(sm).getBackgroundColor());
        sc.makeSnapshot(footerPanel, result, 0, 0);
        return result;
    }

    /**
     * Renders footer to given Canvas.
     * 
     * @param rPNumber : page number that is visible on the screen
     * @param loadingPercent : loading progress of currently loaded book
     * @param canvas : canvas to draw onto
     */
    public void render(final RelativePageNumber rPNumber, int loadingPercent, final Canvas canvas) {
        final Boolean forceRedraw = false;

        prepareFootPanel(rPNumber, loadingPercent, forceRedraw);

        int top = footerPanel.getTop();
        int left = footerPanel.getLeft();

        // Moves to the panel's position inside its parent, then back, so the caller's canvas keeps
        // its own translation.
        canvas.translate(left, top);
        footerPanel.draw(canvas);
        canvas.translate(-left, -top);
    }

    /**
     * Prepares internal footer representation for rendering. It fills containing
     * widgets with texts and sets text colors
     * 
     * @param rPNumber : page number that is visible on the screen
     * @param loadingPercent : loading progress of currently loaded book
     * @param forceRedraw : flag passed to the labels' setText
     */
    private void prepareFootPanel(final RelativePageNumber rPNumber, int loadingPercent, Boolean forceRedraw) {

        final BookContent.NavPoint np = bw.getNavPointFromPage(rPNumber);
        final EPUBViewerTheme theme = EPUBViewerTheme.getCurrentTheme(sm);

        // Colors are set on every call so that a theme change shows up on the next render.
        if (footerPageNumber != null) {
            footerPageNumber.setTextColor(theme.getTextColorNavigation());
        } else {
            leftPageNumber.setTextColor(theme.getTextColorNavigation());
            rightPageNumber.setTextColor(theme.getTextColorNavigation());
        }

        footerChapter.setTextColor(theme.getTextColorNavigation());

        if (np != null && np.getLabel() != null) {
            chapter = np.getLabel();
        } else {
            chapter = "";
        }

        // Only these two entities are turned back into characters. Neither pattern holds a regex
        // metacharacter.
        chapter = chapter.replaceAll("&gt;", ">");
        chapter = chapter.replaceAll("&lt;", "<");

        final int currentPage = rPNumber.getAbsolutePageNumber(bw.getCurrentSpine());
        final int lastPage = bw.getMaxPageNumber();

        footerChapter.setText(chapter, forceRedraw);

        StringBuilder builder = new StringBuilder();
        // With no page count yet, a loading text is shown, with the percent appended only when it
        // is above 0, for example loading + "40" + percent.
        if (lastPage <= 0) {
            builder.append(loading).append(loadingPercent > 0 ? loadingPercent + percent : "");

            if (footerPageNumber == null) {
                leftPageNumber.setText(builder.toString(), forceRedraw);
                rightPageNumber.setText(builder.toString(), forceRedraw);
            } else {
                footerPageNumber.setText(builder.toString(), forceRedraw);
            }

        } else {
            if (footerPageNumber == null) {
                // In two-page mode each spread counts as two pages. currentPage 3 of lastPage 10
                // shows "5 / 20" on the left and "6 / 20" on the right.
                builder.append(currentPage * 2 - 1).append(slash).append(lastPage * 2);
                leftPageNumber.setText(builder.toString(), forceRedraw);
                builder.delete(0, builder.length());
                builder.append(currentPage * 2).append(slash).append(lastPage * 2);
                rightPageNumber.setText(builder.toString(), forceRedraw);

            } else {
                builder.append(currentPage).append(slash).append(lastPage);
                footerPageNumber.setText(builder.toString(), forceRedraw);
            }
        }
    }

    /**
     * Helper method that removes the footer panel layout from its parent
     */
    public void remove() {
        // Does nothing when the panel is already detached, so repeated calls are harmless.
        if (footerPanel != null && footerPanel.getParent() != null) {
            ViewGroup internalParent = (ViewGroup) footerPanel.getParent();
            internalParent.removeView(footerPanel);
        }
    }

    /**
     * Computes the footer panel's bounds relative to the given size
     * 
     * @param deviceWidth : width of the device (portrait or landscape) our
     *            application is currently running on
     * @param deviceHeight : height of the device (portrait or landscape) our
     *            application is currently running on
     * @return currently always null
     */
    public RectF getFooterRect(int deviceWidth, int deviceHeight) {

        RectF footerRect = null;

        float startX = (float) footerPanel.getLeft() / deviceWidth;
        float startY = (float) footerPanel.getTop() / deviceHeight;

        float endX = (float) footerPanel.getRight() / deviceWidth;
        float endY = (float) footerPanel.getBottom() / deviceHeight;

        return footerRect;
    }
}
