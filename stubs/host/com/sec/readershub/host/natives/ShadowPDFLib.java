/*
 * Stands in for the native PDF engine (library "pdf") behind com.privenex.pdf.lib.app.PDFLib, as a
 * Robolectric shadow of PDFLib's native methods. The work is handed to Apache PDFBox: the document is
 * read from the RandomAccessFile (or file) PDFLib gives, and page count, page bitmaps, text, search,
 * properties and outline come from PDFBox. Like the engine, it reports back through PDFLib's own
 * callbacks, on PDFLib's timer (SetTimer/TimerCallBack): the document opened, then each page loading
 * and loaded, drawn into PDFLib's native bitmap and onto the RenderView (as the view's background
 * where the host gives the view no surface to draw into). A horizontal swipe posted as mouse down/up
 * turns the page. With long taps enabled, a finger held still past the long-press timeout selects the
 * word under it (from PDFBox's text positions) and reports it through onTextSelected, its rectangle in
 * page points from the page's top left (the unit mapRectsToView takes). Pages are numbered from 1.
 */
package com.sec.readershub.host.natives;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

import com.privenex.pdf.lib.app.PDFLib;
import com.privenex.pdf.lib.render.XYPoint;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

@Implements(PDFLib.class)
public class ShadowPDFLib {

    private static final int MSG_PIVOT = 9;
    private static final int MSG_MOUSEDOWN = 14;
    private static final int MSG_MOUSEUP = 15;
    private static final int MSG_MOUSEMOVE = 16;
    private static final int MSG_RESUME = 20;
    private static final int PAGE_EVENT_LOADING = 1;
    private static final int PAGE_EVENT_LOADED = 2;
    private static final int PAGE_EVENT_NO_PREV = 3;
    private static final int PAGE_EVENT_NO_NEXT = 4;

    @RealObject
    private PDFLib realLib;

    private PDDocument document;
    private PDFRenderer renderer;
    private int curPage = 1;
    private int screenWidth;
    private int screenHeight;
    private int backgroundColor = 0xffe6e6e6;
    private int viewMode = PDFLib.VIEW_MODE_PAGE;
    private int viewLevel = 100;
    private int doubleTapZoomLevel;
    private int portraitZoomLevel;
    private int landscapeZoomLevel;
    private int downX;
    private int downY;
    private boolean longTap;
    private final Handler hold = new Handler(Looper.getMainLooper());
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            selectWordAt(downX, downY);
        }
    };
    private final Set<Integer> cachedPages = new HashSet<Integer>();
    private final ArrayDeque<Runnable> pending = new ArrayDeque<Runnable>();
    /** Outline items handed out as bookmark handles: handle n is outline.get(n - 1); 0 is the root. */
    private final ArrayList<PDOutlineNode> outline = new ArrayList<PDOutlineNode>();

    @Implementation
    protected synchronized int Begin(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        return 0;
    }

    @Implementation
    protected synchronized int openDocument(String fileName, String password, RandomAccessFile raf,
            int pageNum, int openMode) {
        closeDocument(false);
        try {
            byte[] data = raf != null ? readAll(raf) : Files.readAllBytes(Paths.get(fileName));
            document = Loader.loadPDF(data, password == null ? "" : password);
        } catch (IOException | RuntimeException e) {
            document = null;
            return -1;
        }
        renderer = new PDFRenderer(document);
        curPage = Math.max(1, Math.min(pageNum, document.getNumberOfPages()));
        post(new Runnable() {
            @Override
            public void run() {
                realLib.onOpenDocument(0);
                showPage();
            }
        });
        return 0;
    }

    private static byte[] readAll(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        byte[] data = new byte[(int) length];
        raf.seek(0);
        int off = 0;
        while (off < data.length) {
            int n = raf.read(data, off, data.length - off);
            if (n <= 0) {
                break;
            }
            off += n;
        }
        return data;
    }

    @Implementation
    protected synchronized boolean isOpened() {
        return document != null;
    }

    @Implementation
    protected synchronized void closeDocument(boolean wait) {
        pending.clear();
        cachedPages.clear();
        outline.clear();
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                // the document is dropped either way
            }
        }
        document = null;
        renderer = null;
    }

    @Implementation
    protected synchronized int getTotalPages() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    @Implementation
    protected synchronized int getCurPage() {
        return document == null ? 0 : curPage;
    }

    @Implementation
    protected synchronized void goToPage(int page) {
        if (document == null) {
            return;
        }
        if (page < 1) {
            pageEvent(PAGE_EVENT_NO_PREV);
        } else if (page > document.getNumberOfPages()) {
            pageEvent(PAGE_EVENT_NO_NEXT);
        } else {
            curPage = page;
            post(new Runnable() {
                @Override
                public void run() {
                    showPage();
                }
            });
        }
    }

    @Implementation
    protected synchronized boolean isPageCached(int page) {
        return cachedPages.contains(page);
    }

    @Implementation
    protected synchronized boolean isFirstPageRendered() {
        return !cachedPages.isEmpty();
    }

    @Implementation
    protected synchronized int getPageWidthFromEngine(int page) {
        PDRectangle box = pageBox(page);
        return box == null ? 0 : Math.round(box.getWidth());
    }

    @Implementation
    protected synchronized int getPageHeightFromEngine(int page) {
        PDRectangle box = pageBox(page);
        return box == null ? 0 : Math.round(box.getHeight());
    }

    /** The page's size in points as shown (rotation applied), or null for a page not in the document. */
    private PDRectangle pageBox(int page) {
        if (document == null || page < 1 || page > document.getNumberOfPages()) {
            return null;
        }
        PDPage p = document.getPage(page - 1);
        PDRectangle box = p.getCropBox();
        if (p.getRotation() % 180 != 0) {
            return new PDRectangle(box.getHeight(), box.getWidth());
        }
        return box;
    }

    @Implementation
    protected synchronized Bitmap getBitmap(int page, int width, int height) {
        return renderPage(page, width, height);
    }

    @Implementation
    protected synchronized Bitmap requestThumbnail(int page, int width, int height) {
        return renderPage(page, width, height);
    }

    @Implementation
    protected synchronized Bitmap getPrintPageImage(int page, int dpi) {
        PDRectangle box = pageBox(page);
        if (box == null) {
            return null;
        }
        return renderPage(page, Math.round(box.getWidth() * dpi / 72f), Math.round(box.getHeight() * dpi / 72f));
    }

    /** The page drawn to fill width x height, or null for a page not in the document. */
    private Bitmap renderPage(int page, int width, int height) {
        PDRectangle box = pageBox(page);
        if (box == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            float scale = Math.max(width / box.getWidth(), height / box.getHeight());
            BufferedImage image = renderer.renderImage(page - 1, scale);
            Bitmap full = Bitmap.createBitmap(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0,
                    image.getWidth()), image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            if (full.getWidth() == width && full.getHeight() == height) {
                return full;
            }
            Bitmap bitmap = Bitmap.createScaledBitmap(full, width, height, true);
            full.recycle();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /** Scale from page points to screen pixels for the current page fitted into the screen. */
    private float fitScale() {
        PDRectangle box = pageBox(curPage);
        if (box == null || screenWidth <= 0 || screenHeight <= 0) {
            return 1f;
        }
        return Math.min(screenWidth / box.getWidth(), screenHeight / box.getHeight());
    }

    /** Top-left corner of the fitted current page on the screen. */
    private int[] pageOrigin(float scale) {
        PDRectangle box = pageBox(curPage);
        return new int[] { Math.round((screenWidth - box.getWidth() * scale) / 2),
                Math.round((screenHeight - box.getHeight() * scale) / 2) };
    }

    /** Reports the current page loading, draws it into PDFLib's native bitmap and shows it on the view. */
    private void showPage() {
        if (document == null) {
            return;
        }
        final int page = curPage;
        realLib.onPageEvent(PAGE_EVENT_LOADING, page);
        if (screenWidth > 0 && screenHeight > 0) {
            float scale = fitScale();
            viewLevel = Math.round(scale * 100);
            PDRectangle box = pageBox(page);
            Bitmap pageBitmap = renderPage(page, Math.max(1, Math.round(box.getWidth() * scale)),
                    Math.max(1, Math.round(box.getHeight() * scale)));
            Bitmap screen = realLib.createNativeBitmap(screenWidth, screenHeight);
            Canvas canvas = new Canvas(screen);
            canvas.drawColor(backgroundColor);
            if (pageBitmap != null) {
                int[] origin = pageOrigin(scale);
                canvas.drawBitmap(pageBitmap, origin[0], origin[1], null);
            }
            realLib.OnDrawNativeBitmap();
            SurfaceView view = ReflectionHelpers.getField(realLib, "m_view");
            android.view.Surface surface = view == null ? null : view.getHolder().getSurface();
            if (view != null && (surface == null || !surface.isValid())) {
                view.setBackground(new BitmapDrawable(view.getResources(), screen.copy(Bitmap.Config.ARGB_8888, false)));
            }
        }
        cachedPages.add(page);
        realLib.onRenderedPage(page);
        realLib.onPageEvent(PAGE_EVENT_LOADED, page);
    }

    private void pageEvent(final int event) {
        post(new Runnable() {
            @Override
            public void run() {
                realLib.onPageEvent(event, curPage);
            }
        });
    }

    /** Queues work for PDFLib's timer, as the engine does. */
    private void post(Runnable task) {
        pending.add(task);
        realLib.SetTimer(0, 0);
    }

    @Implementation
    protected int TimerCallBack() {
        Runnable task;
        synchronized (this) {
            task = pending.poll();
            if (task == null) {
                realLib.ClearAllTimer();
                return 0;
            }
        }
        task.run();
        return 0;
    }

    @Implementation
    protected synchronized int PostEvent(int msg, long lParam, long wParam) {
        switch (msg) {
            case MSG_PIVOT:
                screenWidth = (int) lParam;
                screenHeight = (int) wParam;
                goToPage(curPage);
                break;
            case MSG_RESUME:
                goToPage(curPage);
                break;
            case MSG_MOUSEDOWN:
                downX = (int) lParam;
                downY = (int) wParam;
                if (longTap) {
                    hold.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MSG_MOUSEMOVE:
                hold.removeCallbacks(longPress);
                break;
            case MSG_MOUSEUP:
                hold.removeCallbacks(longPress);
                int dx = (int) lParam - downX;
                if (Math.abs(dx) > Math.max(40, screenWidth / 8)) {
                    goToPage(dx < 0 ? curPage + 1 : curPage - 1);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Implementation
    protected synchronized void enableLongTap(boolean enable) {
        longTap = enable;
    }

    /** Selects the word of the current page under the view point x, y and reports it, as the engine does on a long tap. */
    private void selectWordAt(int x, int y) {
        Vector<Rect> rects = new Vector<Rect>();
        int page = curPage;
        String word = wordAt(page, x, y, rects);
        if (word != null) {
            realLib.onTextSelected(page, rects, word);
        }
    }

    /** The word of the page under the view point x, y (null for none); its rectangle goes into rects. */
    private synchronized String wordAt(int page, int x, int y, final Vector<Rect> rects) {
        if (pageBox(page) == null) {
            return null;
        }
        float scale = fitScale();
        int[] origin = pageOrigin(scale);
        final float px = (x - origin[0]) / scale;
        final float py = (y - origin[1]) / scale;
        final StringBuilder word = new StringBuilder();
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> positions) {
                    int start = 0;
                    for (int i = 0; i <= positions.size(); i++) {
                        if (i < positions.size() && !positions.get(i).getUnicode().trim().isEmpty()) {
                            continue;
                        }
                        if (i > start && rects.isEmpty()) {
                            float left = positions.get(start).getXDirAdj();
                            float right = positions.get(i - 1).getXDirAdj() + positions.get(i - 1).getWidthDirAdj();
                            float top = Float.MAX_VALUE;
                            float bottom = 0;
                            for (TextPosition p : positions.subList(start, i)) {
                                top = Math.min(top, p.getYDirAdj() - p.getHeightDir());
                                bottom = Math.max(bottom, p.getYDirAdj());
                            }
                            if (px >= left && px <= right && py >= top && py <= bottom) {
                                rects.add(new Rect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom)));
                                for (TextPosition p : positions.subList(start, i)) {
                                    word.append(p.getUnicode());
                                }
                            }
                        }
                        start = i + 1;
                    }
                }
            };
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            stripper.getText(document);
        } catch (IOException e) {
            return null;
        }
        return rects.isEmpty() ? null : word.toString();
    }

    @Implementation
    protected synchronized void setEngineBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Implementation
    protected synchronized int getBackgroundColor() {
        return backgroundColor;
    }

    @Implementation
    protected synchronized void setView(int mode, int level, int align) {
        viewMode = mode;
    }

    @Implementation
    protected synchronized int getViewMode() {
        return viewMode;
    }

    @Implementation
    protected synchronized int getViewLevel() {
        return viewLevel;
    }

    @Implementation
    protected synchronized void setDoubleTapZoomLevel(int level) {
        doubleTapZoomLevel = level;
    }

    @Implementation
    protected synchronized int getDoubleTapZoomLevel() {
        return doubleTapZoomLevel;
    }

    @Implementation
    protected synchronized void setPortraitZoomLevel(int level) {
        portraitZoomLevel = level;
    }

    @Implementation
    protected synchronized int getPortraitZoomLevel() {
        return portraitZoomLevel;
    }

    @Implementation
    protected synchronized void setLandscapeZoomLevel(int level) {
        landscapeZoomLevel = level;
    }

    @Implementation
    protected synchronized int getLandscapeZoomLevel() {
        return landscapeZoomLevel;
    }

    /**
     * A view point as a page point, from the page's top left. Its one caller (RenderView.getPagePoint) passes the
     * page first; NewsPDFViewActivity multiplies the result by 24 and matches it against getPageWidth/Height
     * (hundredths of a point), so the unit is 100/24 of a point.
     */
    @Implementation
    protected synchronized XYPoint mapViewToPoint(int page, int x, int y) {
        float scale = fitScale();
        if (pageBox(curPage) == null) {
            return new XYPoint(x, y);
        }
        int[] origin = pageOrigin(scale);
        return new XYPoint(Math.round((x - origin[0]) / scale * 100 / 24), Math.round((y - origin[1]) / scale * 100 / 24));
    }

    @Implementation
    protected synchronized Vector<Rect> mapRectsToView(int page, Vector<Rect> pageRects, int align) {
        Vector<Rect> result = new Vector<Rect>();
        if (pageRects == null || pageBox(curPage) == null) {
            return result;
        }
        float scale = fitScale();
        int[] origin = pageOrigin(scale);
        for (Rect r : pageRects) {
            result.add(new Rect(origin[0] + Math.round(r.left * scale), origin[1] + Math.round(r.top * scale),
                    origin[0] + Math.round(r.right * scale), origin[1] + Math.round(r.bottom * scale)));
        }
        return result;
    }

    @Implementation
    protected synchronized String getText(int page) {
        if (pageBox(page) == null) {
            return null;
        }
        try {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            return stripper.getText(document);
        } catch (IOException e) {
            return null;
        }
    }

    /** Fills results with each place the keyword (any case) stands on the page; returns their number. */
    @Implementation
    protected synchronized int search(String keyword, int page, Vector<PDFLib.SearchResult> results) {
        String text = getText(page);
        if (text == null || keyword == null || keyword.isEmpty()) {
            return 0;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int count = 0;
        for (int at = lower.indexOf(key); at >= 0; at = lower.indexOf(key, at + key.length())) {
            PDFLib.SearchResult result = new PDFLib.SearchResult();
            result.setPageNum(page);
            result.setIndex(count++);
            result.setOffset(at);
            result.setKeyword(keyword);
            int from = Math.max(0, at - 20);
            int to = Math.min(text.length(), at + key.length() + 20);
            result.setText(text.substring(from, to).replace('\n', ' ').trim());
            results.add(result);
        }
        return count;
    }

    /** Goes to the next page (in the given direction, from curPage on) holding the keyword. */
    @Implementation
    protected synchronized void search(String keyword, boolean forward, int fromPage) {
        int total = getTotalPages();
        for (int p = fromPage; p >= 1 && p <= total; p += forward ? 1 : -1) {
            if (search(keyword, p, new Vector<PDFLib.SearchResult>()) > 0) {
                goToPage(p);
                break;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                realLib.onSearchCompleted();
            }
        });
    }

    @Implementation
    protected synchronized void goToSearchResult(PDFLib.SearchResult result, int orientation) {
        goToPage(result.getPageNum());
    }

    @Implementation
    protected synchronized String getPropString(String name) {
        if (document == null) {
            return null;
        }
        return document.getDocumentInformation().getCOSObject().getString(COSName.getPDFName(name));
    }

    /** Fills date with year, month (from 1), day, hour, minute, second. */
    @Implementation
    protected synchronized boolean getPropDate(String name, int[] date) {
        if (document == null) {
            return false;
        }
        Calendar c = document.getDocumentInformation().getCOSObject().getDate(COSName.getPDFName(name));
        if (c == null) {
            return false;
        }
        date[0] = c.get(Calendar.YEAR);
        date[1] = c.get(Calendar.MONTH) + 1;
        date[2] = c.get(Calendar.DAY_OF_MONTH);
        date[3] = c.get(Calendar.HOUR_OF_DAY);
        date[4] = c.get(Calendar.MINUTE);
        date[5] = c.get(Calendar.SECOND);
        return true;
    }

    private PDOutlineNode outlineNode(long item) {
        if (document == null) {
            return null;
        }
        if (item == 0) {
            return document.getDocumentCatalog().getDocumentOutline();
        }
        return item > 0 && item <= outline.size() ? outline.get((int) item - 1) : null;
    }

    /** Number of the outline entries under item (0: the top level). */
    @Implementation
    protected synchronized int getBookmarkCount(long item) {
        PDOutlineNode node = outlineNode(item);
        int count = 0;
        if (node != null) {
            for (PDOutlineItem child : node.children()) {
                count++;
            }
        }
        return count;
    }

    /** Fills bmItem with the entry number index (from 0) under item; 1 when there is one, else 0. */
    @Implementation
    protected synchronized int getBookmarks(long item, int index, PDFLib.BookmarkItem bmItem) {
        PDOutlineNode node = outlineNode(item);
        if (node == null) {
            return 0;
        }
        int i = 0;
        for (PDOutlineItem child : node.children()) {
            if (i++ == index) {
                int handle = outline.indexOf(child) + 1;
                if (handle == 0) {
                    outline.add(child);
                    handle = outline.size();
                }
                bmItem.item = handle;
                bmItem.szTitle = child.getTitle() == null ? "" : child.getTitle();
                bmItem.nTitleLen = bmItem.szTitle.length();
                bmItem.HasKids = child.hasChildren();
                bmItem.font_style = (child.isItalic() ? 1 : 0) | (child.isBold() ? 2 : 0);
                if (child.getAction() instanceof PDActionURI) {
                    bmItem.szURL = ((PDActionURI) child.getAction()).getURI();
                    bmItem.nURLLen = bmItem.szURL == null ? 0 : bmItem.szURL.length();
                }
                if (child.getTextColor() != null) {
                    float[] rgb = child.getTextColor().getComponents();
                    System.arraycopy(rgb, 0, bmItem.color, 0, Math.min(3, rgb.length));
                }
                return 1;
            }
        }
        return 0;
    }

    @Implementation
    protected synchronized void goToBookmark(long item) {
        PDOutlineNode node = outlineNode(item);
        if (node instanceof PDOutlineItem) {
            try {
                PDPage page = ((PDOutlineItem) node).findDestinationPage(document);
                if (page != null) {
                    goToPage(document.getPages().indexOf(page) + 1);
                }
            } catch (IOException e) {
                // an entry without a page goes nowhere
            }
        }
    }
}
