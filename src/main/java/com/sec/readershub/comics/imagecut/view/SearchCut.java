/*
 * Maps a tap position on a comic page to the index of the cut that contains it, and picks the
 * direction in which to move to a neighbouring cut. searchCutInfo and searchCutInfoForPhone work
 * out a zoom from the display and image sizes, then walk the page's cuts and call searchCutNo on
 * each. searchCutNo scales the cut's stored coordinates, tests whether the tap lies inside, and on
 * a hit writes the index into the shared mCutNo. searchCutInfoRightPage does the same walk with
 * zoom factors taken from fixed content heights. Callers set mIsRightPage through setIsRightPage
 * before calling searchCutInfo, and read getCutNo afterwards. A miss never touches mCutNo, so the
 * value from an earlier search stays in place.
 */
package com.sec.readershub.comics.imagecut.view;

import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import com.samsung.common.debug.Log;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.CutInfo;
import com.sec.readershub.comics.imagecut.engine.PageInfo;
import com.sec.readershub.comics.imagecut.engine.util.Util;

/**
 * This class is related with searching cut in page.
 */

public class SearchCut {
    /**
     * Tag for verbose logs; some log calls in this class use the literal "CUT" instead.
     */
    private final String mLogTag = SearchCut.class.getSimpleName();

    /**
     * Index of the last cut hit by searchCutNo. It is written only on a hit, so a search that
     * matches nothing leaves it unchanged.
     */
    private int mCutNo;
    /**
     * True when the last tap landed on the right half of the screen. searchCutInfo reads it to
     * decide whether to hand off to searchCutInfoRightPage.
     */
    private boolean mIsRightPage;

    public boolean isRightPage() {
        return mIsRightPage;
    }

    public void initPagePos() {
        mIsRightPage = false;
    }

    public void setIsRightPage(boolean rr) {
        mIsRightPage = rr;
    }

    /**
     * The comparison is strict. On a 1280-pixel-wide display, px 700 gives true, while px exactly
     * 640 gives false.
     */
    public void setIsRightPage(float px, WindowManager wm) {
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        if (px > (float) metrics.widthPixels / 2) {
            mIsRightPage = true;
        } else {
            mIsRightPage = false;
        }
    }

    public int getCutNo() {
        return mCutNo;
    }

    public void setCutNo(int cutNo) {
        this.mCutNo = cutNo;
    }

    /**
     * The phone search never applies a landscape offset, because it always passes landscape=false
     * to searchCutNo, whatever landscape argument it receives.
     */
    public void searchCutInfoForPhone(PageInfo page, float px, float py, int imageWidth, int imageHeight,
            WindowManager wm, ContentManager contentManager, int curPage, boolean leftPage, ViewFlipper vfCut,
            boolean landscape, boolean emulator) {

        try {
            final DisplayMetrics metrics = new DisplayMetrics();
            // This stays 0 for the whole search, so the tap x is compared without any horizontal
            // shift.
            float actualPositionForX = 0f;

            wm.getDefaultDisplay().getMetrics(metrics);

            final float DEVICE_WIDTH = (float) metrics.widthPixels;
            final float DEVICE_HEIGHT = (float) metrics.heightPixels;

            ComicVector2 zoom = new ComicVector2(0f, 0f);

            if (page.getCutCount() > 0) {
                for (int cutNo = 0; cutNo < page.getCutCount(); cutNo++) {
                    CutInfo cutInfo = page.getCutInfo(cutNo);
                    // Portrait scales each axis separately. For example, a 720x1280 display and a
                    // 360x640 image give a zoom of (2,2). Landscape uses the width ratio for both
                    // axes so the image keeps its aspect ratio.
                    if (Util.isPortraitOrientation())//portrait
                    {
                        zoom.setX(DEVICE_WIDTH / imageWidth);
                        zoom.setY(DEVICE_HEIGHT / imageHeight);
                    } else {
                        zoom.setX(DEVICE_WIDTH / imageWidth);
                        zoom.setY(DEVICE_WIDTH / imageWidth);
                    }
                    {
                        // The cut is fetched again from the content manager's page at curPage at
                        // the same index, and that cut replaces the one from the page argument for
                        // the test.
                        PageInfo pageInfo = contentManager.getContentInfo().getPageInfo(curPage);
                        cutInfo = pageInfo.getCutInfo(cutNo);
                        // The first matching cut wins. The break means that when cuts overlap, the
                        // one with the lower index takes priority.
                        boolean success = searchCutNo(contentManager, cutInfo, vfCut, zoom, px, py, actualPositionForX,
                                cutNo, false, emulator);
                        if (success) {
                            break;
                        }
                    }
                }
            } else {
                if (Log.V_ENABLED) {
                    Log.v(mLogTag, "~~~~~~~~~~ DOUBLE TAP_NO CUT ~~~~~~~ ");
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tablet or spread search first chooses a path from which half of the screen was tapped,
     * whether the page is the left page, and the orientation. Some paths hand the whole search to
     * searchCutInfoRightPage and leave the loop at once.
     */
    public void searchCutInfo(PageInfo page, float px, float py, int imageWidth, int imageHeight, WindowManager wm,
            ContentManager contentManager, int curPage, boolean leftPage, ViewFlipper vfCut, boolean landscape,
            boolean emulator) {
        try {
            final DisplayMetrics metrics = new DisplayMetrics();
            float actualPositionForX = 0f;

            wm.getDefaultDisplay().getMetrics(metrics);

            final float DEVICE_WIDTH = (float) metrics.widthPixels;
            final float DEVICE_HEIGHT = (float) metrics.heightPixels;

            // The zoom object is created once, outside the loop, so a branch that sets nothing
            // keeps whatever the zoom already holds.
            ComicVector2 zoom = new ComicVector2(0f, 0f);

            if (Log.V_ENABLED) {
                Log.v("CUT", "px=" + px + ", py=" + py);
            }

            if (page.getCutCount() > 0) {
                for (int count = 0; count < page.getCutCount(); count++) {

                    CutInfo cutInfo = page.getCutInfo(count);

                    // In landscape the zoom is set only for HD or WXGA content. For other content
                    // it stays (0,0), so every scaled rectangle collapses to an empty one and
                    // RectF.contains cannot match it.
                    if (Util.isPortraitOrientation()) {
                        zoom.setX(DEVICE_WIDTH / imageWidth);
                        zoom.setY(DEVICE_HEIGHT / imageHeight);
                    } else {
                        if (contentManager.getContentInfo().isHD() || contentManager.getContentInfo().isWXGA()) {
                            zoom.setX(DEVICE_WIDTH / contentManager.getContentInfo().getImageWidth());
                            zoom.setY(DEVICE_WIDTH / contentManager.getContentInfo().getImageWidth());
                        }
                    }

                    /** Check Cut Event OK **/
                    if (mIsRightPage) {
                        if (!leftPage) {
                            {
                                PageInfo pageInfo = contentManager.getContentInfo().getPageInfo(curPage);
                                cutInfo = pageInfo.getCutInfo(count);
                                searchCutInfoRightPage(pageInfo, px, py, imageWidth, imageHeight, wm,
                                        contentManager, curPage, actualPositionForX, vfCut, landscape, emulator);
                                break;
                            }
                        } else {
                            PageInfo pageInfo = contentManager.getContentInfo().getPageInfo(curPage);
                            cutInfo = pageInfo.getCutInfo(count);
                        }
                    } else {
                        // A tap on the left half of the left page is tested directly in portrait.
                        // In landscape it is delegated to the right-page search, and the last-page
                        // branch and the other branch make the same call.
                        if (leftPage) {
                            if (Util.isPortraitOrientation()) {
                                PageInfo pageInfo = contentManager.getContentInfo().getPageInfo(curPage);
                                cutInfo = pageInfo.getCutInfo(count);
                            } else {
                                if (curPage == contentManager.getContentInfo().getTotalPage()) {//last page

                                    PageInfo pageInfo = contentManager.getContentInfo().getPageInfo(curPage);
                                    cutInfo = pageInfo.getCutInfo(count);
                                    searchCutInfoRightPage(pageInfo, px, py, imageWidth, imageHeight, wm,
                                            contentManager, curPage, actualPositionForX, vfCut, landscape, emulator);
                                    break;
                                } else {
                                    PageInfo pageInfo = contentManager.getContentInfo().getPageInfo(curPage);
                                    cutInfo = pageInfo.getCutInfo(count);
                                    searchCutInfoRightPage(pageInfo, px, py, imageWidth, imageHeight, wm,
                                            contentManager, curPage, actualPositionForX, vfCut, landscape, emulator);
                                    break;
                                }
                            }
                        } else {
                            // A tap on the left half of a page that is not the left page is tested
                            // directly with the zoom computed above.
                            PageInfo pageInfo = contentManager.getContentInfo().getPageInfo(curPage);
                            cutInfo = pageInfo.getCutInfo(count);
                        }
                    }
                    // This line is reached only when no delegation happened. landscape is passed
                    // through here, so searchCutNo applies the per-resolution offset.
                    boolean success = searchCutNo(contentManager, cutInfo, vfCut, zoom, px, py, actualPositionForX,
                            count, landscape, emulator);
                    if (success) {
                        break;
                    }
                }
            } else {
                if (Log.V_ENABLED) {
                    Log.v(mLogTag, "~~~~~~~~~~ DOUBLE TAP_NO CUT ~~~~~~~ ");
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cut type "r" is a rectangle from X1/Y1 to X2/Y2, and type "p" is a four-point shape. Any
     * other type returns false. On a hit it sets mCutNo and returns true.
     */
    public boolean searchCutNo(ContentManager contentManager, CutInfo cutInfo, ViewFlipper vfCut, ComicVector2 zoom,
            float px, float py, float actualPositionForX, int cutNo, boolean landscape, boolean emulator) {

        float x1;
        float y1;
        float x2;
        float y2;

        // RectF.contains treats the left and top edges as inside and the right and bottom edges as
        // outside. It also returns false for an empty rectangle.
        RectF rt = new RectF();

        if (cutInfo.getCutType().equals("r")) {
            x1 = cutInfo.getX1() * zoom.getX();
            x2 = cutInfo.getX2() * zoom.getX();
            y1 = cutInfo.getY1() * zoom.getY();
            y2 = cutInfo.getY2() * zoom.getY();

            rt.set(x1, y1, x2, y2);
            // In landscape the content begins some distance from the left edge, so the tap x is
            // shifted left by a per-resolution constant before the test. If none of the resolution
            // flags is set, the shift is 0.
            if (landscape) {
                int mDistance = 0;

                if (contentManager.getContentInfo().isHD()) {
                    if (emulator) {
                        mDistance = ViewerConstant.HD_CONTENTS_INIT_LEFT_LAND;
                    } else {
                        mDistance = ViewerConstant.HD_CONTENTS_INIT_LEFT_LAND;
                    }
                } else if (contentManager.getContentInfo().isWXGA()) {
                    mDistance = ViewerConstant.WXGA_CONTENTS_INIT_LEFT_LAND;
                } else if (contentManager.getContentInfo().isWVGA()) {
                    mDistance = ViewerConstant.WVGA_CONTENTS_INIT_LEFT_LAND;
                } else if (contentManager.getContentInfo().isWSVGA()) {
                    mDistance = ViewerConstant.WSVGA_CONTENTS_INIT_LEFT_LAND;
                }

                if (Log.V_ENABLED) {
                    Log.v("CUT", "(x1,y1)=(" + x1 + "," + y1 + "), (x2,y2)=(" + x2 + "," + y2 + ")");
                }

                // For example, px 900 with a distance of 100 tests x 800 against the scaled
                // rectangle, while y is tested unshifted.
                if (rt.contains(px - actualPositionForX - mDistance, py)) {
                    if (Log.V_ENABLED) {
                        Log.v("CUT", "found the cut. cut seqno=" + cutNo);
                    }

                    this.setCutNo(cutNo);
                    return true;
                }
            } else {
                if (rt.contains(px - actualPositionForX, py)) {
                    this.setCutNo(cutNo);
                    return true;
                }
            }
        } else if (cutInfo.getCutType().equals("p")) {
            // The comparisons treat point 1 as top-left, 2 as top-right, 3 as bottom-right and 4
            // as bottom-left.
            x1 = cutInfo.getCutPoint(1).getX() * zoom.getX();
            x2 = cutInfo.getCutPoint(2).getX() * zoom.getX();
            float x3 = cutInfo.getCutPoint(3).getX() * zoom.getX();
            float x4 = cutInfo.getCutPoint(4).getX() * zoom.getX();

            y1 = cutInfo.getCutPoint(1).getY() * zoom.getY();
            y2 = cutInfo.getCutPoint(2).getY() * zoom.getY();
            float y3 = cutInfo.getCutPoint(3).getY() * zoom.getY();
            float y4 = cutInfo.getCutPoint(4).getY() * zoom.getY();
            
            // In landscape, if none of the four resolution flags matches, newpx stays 0 and the
            // test is made at x=0.
            float newpx = 0;
            if (landscape) {
                if (contentManager.getContentInfo().isHD()) {
                    if (emulator) {
                        newpx = px - actualPositionForX - ViewerConstant.HD_CONTENTS_INIT_LEFT_LAND;
                    } else {
                        newpx = px - actualPositionForX - ViewerConstant.HD_CONTENTS_INIT_LEFT_LAND;
                    }
                } else if (contentManager.getContentInfo().isWXGA()) {
                    newpx = px - actualPositionForX - ViewerConstant.WXGA_CONTENTS_INIT_LEFT_LAND;
                } else if (contentManager.getContentInfo().isWVGA()) {
                    newpx = px - actualPositionForX - ViewerConstant.WVGA_CONTENTS_INIT_LEFT_LAND;
                } else if (contentManager.getContentInfo().isWSVGA()) {
                    newpx = px - actualPositionForX - ViewerConstant.WSVGA_CONTENTS_INIT_LEFT_LAND;
                }
            } else {
                newpx = px - actualPositionForX;
            }
            // This accepts only the inner box: x between max(x1,x4) and min(x2,x3), and y between
            // max(y1,y2) and min(y3,y4), with all bounds inclusive. On a slanted edge, only the
            // inner side counts.
            if (((x1 <= newpx) && (x2 >= newpx) && (x3 >= newpx) && (x4 <= newpx))
                    && ((y1 <= py) && (y2 <= py) && (y3 >= py) && (y4 >= py))) {
                this.setCutNo(cutNo);
                return true;
            }
        }

        return false;
    }

    /**
     * Searches the given page's cuts using zoom factors from fixed content heights divided by
     * imageHeight, the same value for both axes. HD and WXGA in landscape use a zoom of 1, so the
     * stored coordinates are compared as they are. For content with none of the four resolution
     * flags, the zoom stays (0,0).
     */
    public void searchCutInfoRightPage(PageInfo page, float px, float py, int imageWidth, int imageHeight, 
            WindowManager wm, ContentManager contentManager, int curPage, 
            float actualPositionForX, ViewFlipper vfCut, boolean landscape, boolean emulator) {

        ComicVector2 zoom = new ComicVector2(0f, 0f);

        if (page.getCutCount() > 0) {
            for (int cutNo = 0; cutNo < page.getCutCount(); cutNo++) {
                CutInfo cutInfo = page.getCutInfo(cutNo);
                if (contentManager.getContentInfo().isHD()) {
                    if (landscape) {//right page landscape 
                        zoom.setX(1);
                        zoom.setY(1);
                    } else {
                        if (emulator) {
                            zoom.setX((float) ViewerConstant.HD_CONTENT_HEIGHT_PORT / imageHeight);
                            zoom.setY((float) ViewerConstant.HD_CONTENT_HEIGHT_PORT / imageHeight);
                        } else {
                            zoom.setX((float) ViewerConstant.HD_CONTENT_HEIGHT_PORT / imageHeight);
                            zoom.setY((float) ViewerConstant.HD_CONTENT_HEIGHT_PORT / imageHeight);

                        }
                    }
                } else if (contentManager.getContentInfo().isWXGA()) {//wxga
                    if (landscape) {//right page landscape 
                        zoom.setX(1);
                        zoom.setY(1);
                    } else {
                        zoom.setX((float) ViewerConstant.WXGA_CONTENT_HEIGHT_PORT / imageHeight);
                        zoom.setY((float) ViewerConstant.WXGA_CONTENT_HEIGHT_PORT / imageHeight);
                    }
                } else if (contentManager.getContentInfo().isWVGA()) {//wvga 
                    if (landscape) {//right page landscape 
                        zoom.setX((float) ViewerConstant.WVGA_CONTENT_HEIGHT_LAND / imageHeight);
                        zoom.setY((float) ViewerConstant.WVGA_CONTENT_HEIGHT_LAND / imageHeight);
                    } else {
                        zoom.setX((float) ViewerConstant.WVGA_CONTENT_HEIGHT_PORT / imageHeight);
                        zoom.setY((float) ViewerConstant.WVGA_CONTENT_HEIGHT_PORT / imageHeight);
                    }
                } else if (contentManager.getContentInfo().isWSVGA()) {//wsvga 
                    if (landscape) {//right page landscape 
                        zoom.setX((float) ViewerConstant.WSVGA_CONTENT_HEIGHT_LAND / imageHeight);
                        zoom.setY((float) ViewerConstant.WSVGA_CONTENT_HEIGHT_LAND / imageHeight);
                    } else {
                        zoom.setX((float) ViewerConstant.WSVGA_CONTENT_HEIGHT_PORT / imageHeight);
                        zoom.setY((float) ViewerConstant.WSVGA_CONTENT_HEIGHT_PORT / imageHeight);
                    }
                }

                // As in the other searches, the first cut that contains the tap stops the loop.
                boolean success = searchCutNo(contentManager, cutInfo, vfCut, zoom, px, py, actualPositionForX,
                        cutNo, landscape, emulator);
                if (success) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the direction for moving to the neighbouring cut. Left-to-right reading compares the
     * current cut with the next one; otherwise the previous cut is compared with the current one.
     * When zoomEffectOn is false and velocityX is exactly 0, the result is forced to NONE.
     */
    public int getNextCutDirect(int currentCutNo, PageInfo page, boolean isLtoR, float velocityX, boolean zoomEffectOn) {

        int nextCutDirect = ViewerConstant.NEXT_CUT_DIRECT_NONE;
        CutInfo cutInfo = null;
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "~~~~~~~ NEXT CUT_0000 ~~~~~~~ " + currentCutNo + "  " + page.getCutCount());
        }
        if (isLtoR) {
            CutInfo cutInfo2 = null;
            // On the last cut there is no next cut, so the cut is compared with itself. For a cut
            // of positive height, y2 < y1 is false, so the result is LEFT.
            if (currentCutNo == (page.getCutCount() - 1)) {
                cutInfo = page.getCutInfo(currentCutNo);
                cutInfo2 = cutInfo;
            } else {
                cutInfo = page.getCutInfo(currentCutNo + 1);
                cutInfo2 = page.getCutInfo(currentCutNo);
            }

            if (Log.V_ENABLED) {
                Log.v(mLogTag, "~~~~~~~ NEXT CUT_11111 ~~~~~~~ " + currentCutNo + "  " + cutInfo + "  " + cutInfo2);
            }
            int next_first_x = cutInfo.getX1();
            int next_first_y = cutInfo.getY1();
            int current_first_x = cutInfo2.getX1();
            int current_first_y = cutInfo2.getY1();
            // Adding this height to current_first_y gives the current cut's Y2, its bottom edge.
            int current_bottom_height = cutInfo2.getY2() - cutInfo2.getY1();

            // UP is chosen when the next cut begins entirely below the current cut's bottom. For
            // example, with the current cut spanning y 100 to 400, a next y1 of 450 gives UP,
            // while a next y1 of 300 gives LEFT.
            if (current_first_y + current_bottom_height < next_first_y) { //case : up 
                nextCutDirect = ViewerConstant.NEXT_CUT_DIRECT_UP;
            } else {
                nextCutDirect = ViewerConstant.NEXT_CUT_DIRECT_LEFT; //case : left 
            }

            if (!zoomEffectOn && velocityX == 0) {
                nextCutDirect = ViewerConstant.NEXT_CUT_DIRECT_NONE;
            }

            if (Log.V_ENABLED) {
                Log.v(mLogTag, "~~~~~ NEXT CUT_22222 ~~~~~ " + next_first_x + "  " + current_first_x + "  "
                        + next_first_y + "  " + current_first_y + "  " + currentCutNo + "  " + current_bottom_height);
            }

        } else {
            // When currentCutNo is not below the cut count, nothing is compared and NONE is
            // returned.
            if (currentCutNo < page.getCutCount()) {
                CutInfo cutInfo2 = null;
                // Cut 0 has no previous cut, so it is compared with itself, and a cut of positive
                // height yields RIGHT.
                if (currentCutNo == 0) {
                    cutInfo = page.getCutInfo(currentCutNo);
                    cutInfo2 = cutInfo;
                } else {
                    cutInfo = page.getCutInfo(currentCutNo - 1);
                    cutInfo2 = page.getCutInfo(currentCutNo);
                }
                int bottom_first_x = cutInfo.getX1();
                int bottom_first_y = cutInfo.getY1();
                int next_first_x = cutInfo2.getX1();
                int next_first_y = cutInfo2.getY1();
                int bottom_height = cutInfo.getY2() - cutInfo.getY1();

                if (Log.V_ENABLED) {
                    Log.v(mLogTag, "~~~~~~~ NEXT CUT_33333 ~~~~~~~ " + bottom_first_x + "  " + next_first_x + "  "
                            + bottom_first_y + "  " + next_first_y + "  " + currentCutNo + "  " + bottom_height);
                }

                // DOWN is chosen when the previous cut's bottom (its Y2) lies above the current
                // cut's top; otherwise the result is RIGHT.
                if (bottom_first_y + bottom_height < next_first_y) { //case : down 
                    nextCutDirect = ViewerConstant.NEXT_CUT_DIRECT_DOWN;
                } else {
                    nextCutDirect = ViewerConstant.NEXT_CUT_DIRECT_RIGHT;
                }

                if (!zoomEffectOn && velocityX == 0) {
                    nextCutDirect = ViewerConstant.NEXT_CUT_DIRECT_NONE;
                }
            }
        }
        return nextCutDirect;
    }
}
