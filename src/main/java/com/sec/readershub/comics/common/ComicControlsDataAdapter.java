/*
 * Feeds a page-turn effect with comic pages: it maps the effect's page indices to book page
 * numbers, builds each page bitmap on its own thread, and hands the result to the effect's
 * listener. In portrait each effect page is one book page; in landscape it is a two-page spread
 * whose left and right halves are requested and rendered separately. A page bitmap is a themed
 * blank with the scaled page image, any handwritten drawing and a "page / total" label drawn on
 * it. Call setPortraitMeassures or setLandscapeMeassures before rendering, since image placement
 * is computed from those sizes. After stopRendering the adapter refuses further render requests.
 */
package com.sec.readershub.comics.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.samsung.common.debug.Log;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.FontUtil;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.handwriting.CanvasConstants;

import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;

public class ComicControlsDataAdapter implements ControlsDataAdapter {

    /**
     * Supplies the blank background for each requested region and the cover margins used to place
     * landscape drawings.
     */
    private ComicPageTurnThemeProvider theme;
    /**
     * Total book pages; used for the end-of-book test, the page label and the visible page count.
     */
    private int numPages;
    private ImageCache cache;
    private boolean reversedPageOrder;
    /**
     * Source of handwritten overlays, looked up by book page number; a null result means nothing
     * is drawn over the page.
     */
    private NaturalDrawing iDrawing;
    /**
     * Landscape and portrait layout fields stay zero until the matching set…Meassures call, so
     * scales computed before that come out as zero.
     */
    private int landscapeLeftPageMarginLeft;
    private int landscapeRightPageMarginLeft;
    private int landscapePageMarginTop;
    private int landscapePageWidth;
    private int landscapePageHeight;
    private int portraitPageMarginLeft;
    private int portraitPageMarginTop;
    private int portraitPageWidth;
    private int portraitPageHeight;
    /**
     * One thread per render request; set to null by stopRendering, and requestRenderPage treats
     * null as the stopped state.
     */
    private LinkedList<Thread> renderingThreads = new LinkedList<Thread>();
    private boolean isPortrait;
    private boolean keepAspectRatio = true;
    /**
     * Book page numbers whose next portrait render must use the high-quality image; each entry is
     * consumed once, and only the portrait path reads it.
     */
    private HashSet<Integer> refreshPTEQueue = new HashSet<Integer>();
    /**
     * When true, landscape snapshots also draw a marker showing the effect index and its mapped
     * page.
     */
    private static boolean drawDebugInfo = false;

    @Override
    public void unlock() { }

    @Override
    public void freeBitmap(Bitmap bitmap)
    {
    }

    public ComicControlsDataAdapter(ComicPageTurnThemeProvider theme, ImageCache cache, int numPages, boolean isPortrait, boolean reversedPageOrder, NaturalDrawing drawing)
    {
        this.theme = theme;
        this.numPages = numPages;
        this.cache = cache;
        this.isPortrait = isPortrait;
        this.reversedPageOrder = reversedPageOrder;
        this.iDrawing = drawing;
    }
    
    /**
     * The getter locks the adapter only to fetch the set; callers then lock on the set itself, so
     * adding and consuming entries share one lock.
     */
    private synchronized HashSet<Integer> getRefreshPTEQueue(){
        return this.refreshPTEQueue;
    }

    /**
     * Answers with the following effect page, or with the same page object once the last index is
     * reached, so the listener gets a result in both cases.
     */
    public void requestNextPage(Page page, ControlsDataAdapterListener listener){
        int pageNum = ((ComicPTEPage)page).intValue();
        int maxPage = realPageNumToPTEPageNum(numPages);
        Log.d("cpte", "requestNextPage " + pageNum + " / " + maxPage + " (num pages" + numPages + ")");
        // The last index comes from the book size: portrait with 10 pages gives 9; landscape with
        // 7 pages gives (7-1)/2 = 3, the spread with pages 7 and 8.
        if(pageNum >= maxPage){ // reached end of book
            Log.i("cpte", "End of book reached " + pageNum + " / " + maxPage);
            listener.onPageObtained(page);
            return;
        }
        listener.onPageObtained(new ComicPTEPage(pageNum+1));
    }

    /**
     * Mirror of requestNextPage: index 0 is returned unchanged instead of going below zero.
     */
    public void requestPrevPage(Page page, ControlsDataAdapterListener listener){
        int pageNum = ((ComicPTEPage)page).intValue();
        Log.d("cpte", "requestPrevPage " + pageNum);
        if(pageNum <= 0){ // reached beginning of book
            listener.onPageObtained(page);
            Log.i("cpte", "Beginning of book reached");
            return;
        }
        listener.onPageObtained(new ComicPTEPage(pageNum-1));
    }

    /**
     * Returns at once without rendering or notifying the listener once stopRendering has run.
     */
    public void requestRenderPage(Page page, double[] region, int[] size, ControlsDataAdapterListener listener){
        if(renderingThreads == null){
            Log.w("cpte", "failed to render PTE page " + ((ComicPTEPage)page).intValue() + ". " + getClass().getSimpleName() + " has been stopped.");
            return;
        }

        Log.d("cpte", "requestRenderPage " + ((ComicPTEPage)page).intValue() + (region[0] < 0.25 ? " left side" : " right side"));

        // Rendering runs off the caller's thread; the listener is called from the worker thread
        // when the bitmap is ready.
        Thread t = new Thread(new RenderImage((ComicPTEPage)page, region, listener));
        renderingThreads.add(t);
        t.start();
        // drop finished threads from the head of the list until the first live one
        for(ListIterator<Thread> it = renderingThreads.listIterator(); it.hasNext();){
            Thread t1 = it.next();
            // Pruning stops at the first live thread, so finished threads behind it stay in the
            // list until a later request or stopRendering clears them.
            if(t1 != null && t1.isAlive()) break;
            it.remove();
        }
    }

    @Override
    public Comparator<Page> getComparatorForSortingBeforeRequestRender()
    {
        return null;
    }

    /**
     * Renders one region of one effect page and passes the bitmap to the listener.
     */
    private class RenderImage implements Runnable{
        private ComicPTEPage page;
        private double[] region;
        private ControlsDataAdapterListener listener;

        public RenderImage(ComicPTEPage page, double[] region, ControlsDataAdapterListener listener){
            this.listener = listener;
            this.region = region;
            this.page = page;
        }

        /**
         * Maps the effect index to a book page, loads the page image and its drawing, then
         * composes them with the portrait or landscape snapshot method.
         */
        public void run() {
            Bitmap image;
            Bitmap drawingbmp;
            int pageNum = page.intValue();

            // Portrait mapping, for 10 pages: index 0 gives page 1 normally and page 10 when
            // reversed.
            if (isPortrait) {
                if(!reversedPageOrder){
                    pageNum = PTEPageNumToRealPageNum(pageNum);
                }
                else{
                    pageNum = PTEPageNumToReversedPageNum(pageNum);
                }
                drawingbmp = iDrawing.getDrawing(pageNum);
                try {
                    // A queued page is removed from the set as it is read, so only the first
                    // render after addRefreshPTEPage loads the high-quality image.
                    synchronized(getRefreshPTEQueue()){
                        Log.v("refreshPTE", "refresh request=" + refreshPTEQueue.contains(Integer.valueOf(pageNum)) + ", queue size=" + refreshPTEQueue.size());
                        if(refreshPTEQueue.contains(Integer.valueOf(pageNum))){
                            refreshPTEQueue.remove(Integer.valueOf(pageNum));
                            image = cache.getHQImage(pageNum);
                        }else{
                            image = cache.getImage(pageNum);
                        }
                    }
                } catch (BadDrmException e) {
                    e.printStackTrace();
                    // On a DRM failure the task ends without calling the listener, so this page
                    // gets no bitmap.
                    return;
                }
                Bitmap snapshot = makePortraitSnapshot(page, region, image, drawingbmp, pageNum);
                listener.onPageRendered(page, snapshot);
        
            }else{
              // A region starting before a quarter of the width is the left half. Normal order,
              // index 2: left shows page 5, right shows page 6.
              if (!reversedPageOrder) {
                  if (region[0] < 0.25) {
                      pageNum = PTEPageNumToRealPageNum(pageNum);
                      Log.d("cpte", page.intValue() + ": left side shows page " + pageNum);
                  } else {
                      pageNum = PTEPageNumToRealPageNum(pageNum) + 1;
                      Log.d("cpte", page.intValue() + ": right side shows page " + pageNum);
                  }
              } else { // reversed page order (right to left direction)
                  // Reversed order with 7 pages (8 visible), index 0: right shows 8-1 = 7, left
                  // shows 8. Index 3: right shows page 1, left shows page 2.
                  if (region[0] < 0.25) {
                      pageNum = PTEPageNumToReversedPageNum(pageNum) + 1;
                      Log.d("cpte", page.intValue() + ": left side shows page " + pageNum);
                  } else {
                      pageNum = PTEPageNumToReversedPageNum(pageNum);
                      Log.d("cpte", page.intValue() + ": right side shows page " + pageNum);
                  }
              }
            
              long time = System.currentTimeMillis();
              try {
                  // The landscape path does not consult the refresh queue, so it always loads the
                  // regular cached image.
                  image = cache.getImage(pageNum);
              } catch (BadDrmException e) {
                  return;
              }
            
              // pick the drawing that belongs to this side of the spread
              if (!reversedPageOrder) {
                  // Both halves of a spread fetch the same drawing index. In normal order, left
                  // page 5 uses drawing 5 and right page 6 uses 6-1 = 5. In reversed order both
                  // use visible pages minus (2·index+1).
                  if (region[0] < 0.25) {
                      drawingbmp = iDrawing.getDrawing(pageNum);
                  } else {
                      drawingbmp = iDrawing.getDrawing(pageNum - 1);
                  }
              } else { // reversed page order
                  if (region[0] < 0.25) {
                      drawingbmp = iDrawing.getDrawing(pageNum - 1);
                  } else {
                      drawingbmp = iDrawing.getDrawing(pageNum);
                  }
              }
                
              if (Log.V_ENABLED)
                  Log.v("cpteTiming", pageNum + ": Loading image from cache took " + (System.currentTimeMillis() - time) + " ms");
            
              time = System.currentTimeMillis();
            
              // Without a drawing the page is composed directly; no halving is needed.
              if (drawingbmp == null) {
                  Bitmap snapshot = makeLandscapeSnapshot(page, region, image,
                          drawingbmp,pageNum);
                  listener.onPageRendered(page, snapshot);
              }
              else{
                  Bitmap snapshot;
                  // The spread drawing covers both pages, so each side takes its own half. For a
                  // 1600-wide drawing, the left side uses x 0–799 and the right side uses x
                  // 800–1599.
                  if (region[0] < 0.25) {
                      Bitmap left_drawing = Bitmap.createBitmap(drawingbmp, 0, 0,
                              drawingbmp.getWidth() / 2, drawingbmp.getHeight());
                      snapshot = makeLandscapeSnapshot(page, region, image, left_drawing, pageNum);
                  } else {
                      Bitmap right_drawing = Bitmap.createBitmap(drawingbmp,
                              drawingbmp.getWidth() / 2, 0,
                              drawingbmp.getWidth() / 2, drawingbmp.getHeight());
                      snapshot = makeLandscapeSnapshot(page, region, image, right_drawing, pageNum);
                  }
                if (Log.V_ENABLED)
                  Log.v("cpteTiming", pageNum + ": Making snapshot took " + (System.currentTimeMillis() - time) + " ms");
            
                listener.onPageRendered(page, snapshot);
              }
      
            }
        }
    }

    public void setReversedPageOrder(boolean reversed){
        reversedPageOrder = reversed;
    }

    public boolean getReversedPageOrder(){
        return reversedPageOrder;
    }

    /**
     * Draws one half of a landscape spread onto a themed blank. A null image leaves the blank as
     * it is. A recycled image gets an error text and no page label.
     */
    public Bitmap makeLandscapeSnapshot(ComicPTEPage page, double[] region, Bitmap image,
            Bitmap Drawing, int page_num) {
        Bitmap cover = theme.getBlank(region);
        Canvas canvas = new Canvas(cover);
        if(image == null){
            Log.w("cpte", page.intValue() + ": no bitmap to draw");
        }else if(image.isRecycled()){
            Log.e("cpte", page.intValue() + ": trying to draw recycled bitmap");

            Paint p = new Paint();
            p.setColor(Color.BLACK);
            canvas.drawText("Failed to load page",
                    landscapeLeftPageMarginLeft + 125, landscapePageMarginTop + 175, p);
        }else{
            // measures holds scaleWidth, x offset, y offset and scaleHeight, as returned by
            // calculateImageMeasures.
            float[] measures = calculateImageMeasures(image);
            float scaleWidth = measures[0];
            int pageX = Math.round(measures[1]);
            // The centring offset is added to the margin of the side being drawn, so left and
            // right pages share the same scaling but start at different x positions.
            float x =((region[0] < 0.25 ? landscapeLeftPageMarginLeft :
                landscapeRightPageMarginLeft) + pageX);
            float y = landscapePageMarginTop + Math.round(measures[2]);
            float scaleHeight = measures[3];
            Bitmap resizedBitmap;

            // Tablets scale width and height separately, which can stretch the image. Phones scale
            // both by the width factor and keep proportions.
            if(CommonApplication.isDeviceTablet()){
                resizedBitmap = getResizedBitmap(image, scaleWidth, scaleHeight);
            } else{
                resizedBitmap = getResizedBitmap(image, scaleWidth);
            }
        
            canvas.drawBitmap(resizedBitmap, x, y, null);

            // draw page number
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            Typeface typeface = FontUtil.getFont("Roboto-Regular.ttf");
            paint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
            paint.setTextSize(CommonApplication.getApplicaitonContext().getResources()
                    .getDimension(R.dimen.pageNumber_display_PTE_fontSize));
            // Shows the mapped book page against the total, for example "5 / 24".
            String text = page_num + " / " + numPages;

            // Both page orders place the label the same way. The left side puts it xAdjust from
            // the left edge; the right side right-aligns it xAdjust from the right edge. Both sit
            // yAdjust above the bottom.
            if (!reversedPageOrder) {
                if (region[0] < 0.25) {
                    canvas.drawText(
                            text,
                            CommonApplication.getApplicaitonContext().getResources()
                                    .getDimension(R.dimen.pageNumber_display_PTE_xAdjust),
                            cover.getHeight()
                                    - CommonApplication.getApplicaitonContext().getResources()
                                            .getDimension(R.dimen.pageNumber_display_PTE_yAdjust),
                            paint);
                } else {
                    canvas.drawText(
                            text,
                            cover.getWidth()
                                    - paint.measureText(text)
                                    - CommonApplication.getApplicaitonContext().getResources()
                                            .getDimension(R.dimen.pageNumber_display_PTE_xAdjust),
                            cover.getHeight()
                                    - CommonApplication.getApplicaitonContext().getResources()
                                            .getDimension(R.dimen.pageNumber_display_PTE_yAdjust),
                            paint);
                }
            } else { // reversed page order
                if (region[0] < 0.25) {
                    canvas.drawText(
                            text,
                            CommonApplication.getApplicaitonContext().getResources()
                                    .getDimension(R.dimen.pageNumber_display_PTE_xAdjust),
                            cover.getHeight()
                                    - CommonApplication.getApplicaitonContext().getResources()
                                            .getDimension(R.dimen.pageNumber_display_PTE_yAdjust),
                            paint);
                } else {
                    canvas.drawText(
                            text,
                            cover.getWidth()
                                    - paint.measureText(text)
                                    - CommonApplication.getApplicaitonContext().getResources()
                                            .getDimension(R.dimen.pageNumber_display_PTE_xAdjust),
                            cover.getHeight()
                                    - CommonApplication.getApplicaitonContext().getResources()
                                            .getDimension(R.dimen.pageNumber_display_PTE_yAdjust),
                            paint);
                }
            }

            // A left-half drawing is shifted by the canvas margin minus the cover's left margin; a
            // right-half drawing starts at x 0. Both are offset down by the canvas top margin.
            if (Drawing != null) {
                canvas.drawBitmap(
                        Drawing,
                        (region[0] < 0.25 ? (CanvasConstants.CANVAS_MARGIN_LEFT -
                                theme.getCoverMargins()[0]) : 0),
                        CanvasConstants.CANVAS_MARGIN_TOP, null);

            }

            if(Log.V_ENABLED){
                Log.v("CHAOS", "makeLandscapeSnapshot: image w/h=" + resizedBitmap.getWidth() + "/" + resizedBitmap.getHeight() + ", left/top=" + x + "/" + y);
            }

            if(drawDebugInfo){
                Paint p = new Paint();
                p.setColor(Color.BLACK);
                canvas.drawCircle(landscapeLeftPageMarginLeft + 40, landscapePageMarginTop + 70, 20, p);
                Paint p1 = new Paint();
                p1.setColor(Color.WHITE);
                canvas.drawText("" + page.intValue() + " (" + (reversedPageOrder ?
                        PTEPageNumToReversedPageNum(page.intValue()) : PTEPageNumToRealPageNum(page.intValue())) + ")",
                        landscapeLeftPageMarginLeft + 25, landscapePageMarginTop + 75, p1);
            }
        }

        return cover;

    }

    /**
     * Draws one portrait page: scaled image, optional drawing and a bottom-right page label. A
     * null or recycled image returns the bare blank without a label.
     */
    public Bitmap makePortraitSnapshot(ComicPTEPage page, double[] region, Bitmap image,
                                         Bitmap drawingBmp, int pageNumber) {

        Bitmap cover = theme.getBlank(region);

        if(image == null){
            Log.w("cpte", page.intValue() + ": no bitmap to draw");
            return cover;
        }else if(image.isRecycled()){
            Log.e("cpte", page.intValue() + ": trying to draw recycled bitmap");
            return cover;
        }

        int width = image.getWidth();
        int height = image.getHeight();

        // define placement of bitmap
        int left = portraitPageMarginLeft;
        int top = portraitPageMarginTop;

        Matrix matrix = new Matrix();
        // With aspect ratio kept, the image goes at the centring offsets plus margins, one pixel
        // lower. Otherwise it is stretched to exactly the portrait page size.
        if(keepAspectRatio){
            float[] measures = calculateImageMeasures(image);
            left = Math.round(measures[1]) + portraitPageMarginLeft;
            top = Math.round(measures[2]) +  portraitPageMarginTop + 1;
            if(CommonApplication.isDeviceTablet()){
                matrix.postScale(measures[0], measures[3]);
            }
            else{
                matrix.postScale(measures[0], measures[0]); // fill page width, height will grow outside page dimensions
            }
            matrix.postTranslate(left, top);
        }else{
            // Stretch case, for example: a 500×800 image on a 600×1000 page is scaled by 1.2 ×
            // 1.25.
            float scaleWidth = ((float) (portraitPageWidth)) / width;
            float scaleHeight = ((float) (portraitPageHeight)) / height;
            matrix.postScale(scaleWidth, scaleHeight);
            matrix.postTranslate(left, top);
        }

        Canvas canvas = new Canvas(cover);
        canvas.drawBitmap(image, matrix, null);

        // Phones move the drawing down by an extra drawing_yadjust dimension; tablets use only the
        // canvas margins.
        if(drawingBmp != null){
            if(CommonApplication.isDeviceTablet()){
                canvas.drawBitmap(drawingBmp, CanvasConstants.CANVAS_MARGIN_LEFT, CanvasConstants.CANVAS_MARGIN_TOP, null);
            }else{
                canvas.drawBitmap(drawingBmp, CanvasConstants.CANVAS_MARGIN_LEFT, CanvasConstants.CANVAS_MARGIN_TOP +
                        CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.drawing_yadjust), null);
            }
        }

        // draw page number
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        Typeface typeface = FontUtil.getFont("Roboto-Regular.ttf");
        paint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
        paint.setTextSize(CommonApplication.getApplicaitonContext().getResources()
                .getDimension(R.dimen.pageNumber_display_PTE_fontSize));

        // pageNumber is already mapped for reading direction, so reversed books label pages by
        // their real number.
        String text = "" + pageNumber + " / " + numPages;
        canvas.drawText(text,
                cover.getWidth() - paint.measureText(text)
                        - CommonApplication.getApplicaitonContext().getResources()
                                .getDimension(R.dimen.pageNumber_display_PTE_xAdjust),
                cover.getHeight()
                        - CommonApplication.getApplicaitonContext().getResources()
                                .getDimension(R.dimen.pageNumber_display_PTE_yAdjust), paint);

        return cover;
    }

    /**
     * Uniform resize with rounded sizes: 800×1200 at scale 0.5 gives 400×600.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, float scale) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();

        // resize the bit map
        matrix.postScale(scale, scale);

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm,
                Math.round(width * scale), Math.round(height * scale), true);

        return resizedBitmap;
    }

    /**
     * Scales through a matrix, so width and height may use different factors, with filtering
     * enabled.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, float scaleWidth, float scaleHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Portrait: index k gives page k+1. Landscape: index k gives the left page 2k+1, for example
     * index 3 gives page 7.
     */
    public int PTEPageNumToRealPageNum(int PTEPageNum){
        if(isPortrait){
            return PTEPageNum+1;
        }
        else{
            return PTEPageNum*2+1;
        }
    }

    /**
     * Inverse of the mapping above. Landscape integer division sends both pages of a spread to one
     * index: pages 7 and 8 both give 3.
     */
    public int realPageNumToPTEPageNum(int pageNum){
        if(isPortrait){
            return pageNum-1;
        }
        else{
            return (pageNum-1)/2;
        }
    }

    /**
     * Counts from the end of the book. Portrait with 10 pages: index 0 gives 10. Landscape with 8
     * visible pages: index 1 gives 8-3 = 5.
     */
    public int PTEPageNumToReversedPageNum(int PTEPageNum){
        if(isPortrait){
            return numVisiblePages()-PTEPageNum;
        }
        else{
            return numVisiblePages()-(PTEPageNum*2+1);
        }
    }

    /**
     * Inverse of the reversed mapping. Landscape with 8 visible pages: page 5 gives (8-5)/2 = 1.
     */
    public int reversedPageNumToPTEPageNum(int pageNum){
        if(isPortrait){
            return numVisiblePages()-pageNum;
        }
        else{
            return (numVisiblePages()-pageNum)/2;
        }
    }

    /**
     * Landscape rounds an odd page count up to fill the last spread: 7 pages give 8. Portrait
     * returns the real count.
     */
    public int numVisiblePages(){
        if(isPortrait){
            return numPages;
        }
        else{
            return numPages + (numPages % 2);
        }
    }

    /**
     * Blocks the caller until every listed render thread has finished, then disables the adapter
     * for further rendering.
     */
    public void stopRendering(){
        if(renderingThreads != null){
            Log.i("cpte", "Stop rendering, " + renderingThreads.size() + " threads in list");
            // Each pass interrupts live threads and removes finished ones, then sleeps 10 ms. A
            // thread that ignores interruption keeps the loop waiting until it ends on its own.
            do{
                for(ListIterator<Thread> it = renderingThreads.listIterator(); it.hasNext(); ){
                    Thread t = it.next();
                    if(t != null && t.isAlive()){
                        if(!t.isInterrupted()) t.interrupt();
                    }else{
                        it.remove();
                    }
                }
                if(!renderingThreads.isEmpty()){
                    Log.i("cpte", "Wait for rendering threads to stop....");
                    try{
                        Thread.sleep(10);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }while(!renderingThreads.isEmpty());
            Log.i("cpte", "All rendering threads stopped");
            // Clearing the list is what makes later requestRenderPage calls return without
            // rendering.
            renderingThreads = null;
        }
    }

    /**
     * Sets the spread layout: a separate left offset for each half, plus a shared top offset and
     * page size.
     */
    public void setLandscapeMeassures(int leftPageMarginLeft, int rightPageMarginLeft, int pageMarginTop, int pageWidth, int pageHeight){
        this.landscapeLeftPageMarginLeft = leftPageMarginLeft;
        this.landscapeRightPageMarginLeft = rightPageMarginLeft;
        this.landscapePageMarginTop = pageMarginTop;
        this.landscapePageWidth = pageWidth;
        this.landscapePageHeight = pageHeight;

        if(Log.V_ENABLED){
            Log.v("CHAOS", "setLandscapeMeasure: image w/h=" + pageWidth + "/" + pageHeight + ", leftL/leftR/top=" + leftPageMarginLeft + "/" + rightPageMarginLeft + "/" + pageMarginTop);
        }
    }

    /**
     * Sets the single-page layout used by makePortraitSnapshot and calculateImageMeasures in
     * portrait.
     */
    public void setPortraitMeassures(int pageMarginLeft, int pageMarginTop, int pageWidth, int pageHeight){
        this.portraitPageMarginLeft = pageMarginLeft;
        this.portraitPageMarginTop = pageMarginTop;
        this.portraitPageWidth = pageWidth;
        this.portraitPageHeight = pageHeight;
    }

    /**
     * Changes only the portrait snapshot; landscape snapshots always use the computed measures.
     */
    public void keepAspectRatio(boolean keep){
      keepAspectRatio = keep;
    }

    /**
     * Fits the bitmap into the current orientation's page size. Returns {scaleWidth, x, y,
     * scaleHeight}; the offsets centre the image inside the page margins.
     */
    public float[] calculateImageMeasures(Bitmap bm){
        float scaleWidth = 1;
        float x = 0;
        float y = 0;
        float scaleHeight = 1;
        int width = bm.getWidth();
        int height = bm.getHeight();

        int pageWidth = isPortrait ? portraitPageWidth : landscapePageWidth;
        int pageHeight = isPortrait ? portraitPageHeight: landscapePageHeight;

        float ratio = (float)height / (float)width;
        float surfaceRatio = (float)pageHeight/(float)pageWidth;

        // scale image according to the page dimensions
        if (ratio < surfaceRatio) {
            // Image wider in proportion than the page: it fills the width and is centred
            // vertically. For a 600×1000 page and an 800×1000 image, scaleWidth is 0.75 and y is
            // (1000-750)/2 = 125. Tablets also set scaleHeight to 1.0; phones leave it at 1.
            scaleWidth = ((float) pageWidth) / width;
            if(CommonApplication.isDeviceTablet())
                scaleHeight = ((float) pageHeight) / height; // extend the height to fill the surface, width will remain constant
            y += (pageHeight - height * scaleWidth)/2;
        } else {
            // Image proportionally as tall or taller: both factors fit the page exactly, so x
            // works out to zero. For a 600×1000 page and a 500×1000 image, the factors are 1.2 and
            // 1.0.
            scaleWidth = ((float) pageWidth) / width;
            scaleHeight = ((float) pageHeight) / height;
            x += (pageWidth - width * scaleWidth)/2;
        }

        // returns scaleWidth, left, top, scaleHeight
        float[] measures = new float[4];
        measures[0] = scaleWidth;
        measures[1] = x;
        measures[2] = y;
        measures[3] = scaleHeight;
        return measures;
    }

    public void updateProgress(int currentSpine) {
    }

    /**
     * Takes a book page number, the same value run compares after mapping. Adding a page already
     * in the set has no further effect.
     */
    public void addRefreshPTEPage(int page)
    {
        synchronized(getRefreshPTEQueue()){
            refreshPTEQueue.add(page);
        }
    }
}
