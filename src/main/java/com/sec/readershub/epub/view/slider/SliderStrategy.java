/*
 * Presents the EPUB book as a horizontally swiped pager in which only the selected page holds the
 * live WebView, together with its footer, highlight and drawing views, while the other active
 * pages show snapshots. Swipes arrive through the ViewPager callbacks. A selection asks the book
 * walker to go to that page, and once the pager comes to rest the shared views are moved into the
 * selected fragment and shown after a delay. Loading another spine, rotating and recalculating the
 * book set flags that hold back moving the WebView until rendering or progress reports finish.
 * Most delayed show, resync and snapshot tasks run on one handler, which is cleared on destroy.
 */
package com.sec.readershub.epub.view.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.reflect.WeakRunnable;
import com.samsung.surc.effects.PPageTurnWrapper;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.core.EPUBController;
import com.sec.readershub.epub.core.SimpleStrategy;
import com.sec.readershub.epub.highlight.render.HighlightRenderElement;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.webviewmodel.WebViewModel;

import java.util.LinkedList;
import java.util.List;

public class SliderStrategy extends SimpleStrategy implements ViewPager.OnPageChangeListener, SliderControllerListener{

    /**
     * These values match the states that ViewPager reports to onPageScrollStateChanged. Settling
     * (2) is not handled there.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * This margin is read from resources once per instance and handed to the controller in init.
     */
    private final int MEMO_POPUP_MARGIN_FOR_MENU_RIGHT = (int) (CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.slider_memo_popup_margin_for_menu_right));

    private EpubViewPager pager;
    private PageFragmentManager pageFragmentMngr;
    /**
     * Index of the fragment that currently holds the shared WebView. addWebViewToPosition compares
     * against it and updates it, even when nothing gets attached.
     */
    private int currentWebViewPosition = 0;
    /**
     * Zero-based pager index of the selected page. updatePosition keeps it at the book walker's
     * one-based current page minus one.
     */
    int pageSelected;
    private Handler handler = new Handler();
    /**
     * True from the start of a drag until the pager is idle again. isEffectsPlaying reports it as
     * a running effect.
     */
    private boolean isSliderActive = false;
    /**
     * Set when a page in a different spine is requested, and also by showEffect and onRotate.
     * While it is set, the WebView is not moved between fragments. onPageRenderingFinished clears
     * it.
     */
    private boolean isLoadingNewSpine = false;

    /**
     * Last percent given to updateProgress. It starts at -1, so isBookRecalculating is false until
     * progress is first reported.
     */
    private int curProgressUpdate = -1;
    /**
     * Set by onPageSelected and consumed at the next idle scroll state, so the WebView moves only
     * after a swipe that actually changed the page.
     */
    private boolean pageChanged = false;
    /**
     * A single reused instance, so that removeCallbacks can cancel a pending show before the
     * target fragment changes.
     */
    ShowWebViewRunnable showWebViewRunnable = new ShowWebViewRunnable();

    /**
     * Static so it keeps no reference to the strategy. With no fragment set, running it does
     * nothing.
     */
    private static class ShowWebViewRunnable implements Runnable {

        PageFragment fragment;

        public void setFragment(PageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            if (fragment != null)
                fragment.showWebView(true);

        }
    }



    /**
     * Callers null-check the result before using it, since the manager may have no fragment at a
     * given position.
     */
    private PageFragment getPageFragment(int position) {
        return pageFragmentMngr.getPageFragment(position);
    }

    public SliderStrategy(EPUBController mController) {
        super(mController);
    }

    @Override
    public void init(boolean isBringToFront) {
        // super.init runs before the pager is set up, and the pager must exist before
        // updatePosition(true) scrolls it, with animation, to the book walker's current page.
        super.init(isBringToFront);
        initPaging();
        timeToDelay = TIME_OFF_LOADING_PAGE + EXTRA_TIME_TO_DELAY_WEB_VIEW;
        updatePosition(true);
        mController.setMemoPopupMarginForMenuRight(MEMO_POPUP_MARGIN_FOR_MENU_RIGHT);
    }

    private void initPaging() {
        // The manager is initialised with this strategy before getInstance is read. The adapter
        // takes its page data from the book walker.
        PageFragmentManager.init(this);
        pageFragmentMngr = PageFragmentManager.getInstance();

        PagerAdapter pagerAdapter = new PagerAdapter(mController.getSupportFragmentManager(),getBookWalker());
     	    pager = mController.getEpubControllerLayout().getViewPager();
     	    pager.setVisibility(View.VISIBLE);
           pager.setAdapter(pagerAdapter);
           pager.setController(mController);
           pager.setOnPageChangeListener(this);
           pager.setLongClickable(true);
           pager.setFilterTouchesWhenObscured(true);
      }

    @Override
    public void onPageSelected(int position) {

        pageChanged = true;

        // The WebView is hidden on the previously selected fragment before pageSelected is
        // overwritten. After that line, the old index is no longer known.
        if (getPageFragment(pageSelected) != null)
             getPageFragment(pageSelected).showWebView(false);


        pageSelected = position;
        goToPage(pageSelected);

        // Cancels any pending show, so the WebView is not revealed on a fragment that is no longer
        // selected.
        handler.removeCallbacks(showWebViewRunnable);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        Log.w("MyTest", "onPageScrollStateChanged = " + state);

        // Dragging marks the slider active, hides the tools panel, shows the slider-only views and
        // makes the WebView touchable.
        if (state == SCROLL_STATE_DRAGGING){

            isSliderActive = true;
            mController.hideToolsPanel();
            mController.getEpubControllerLayout().showViewsForSlider(true);
            mController.getWebViewModel().touchable(true,true);

        } else if (state == SCROLL_STATE_IDLE){

            isSliderActive = false;
            mController.getEpubControllerLayout().showViewsForSlider(false);
            mController.getWebViewModel().touchable(false,false);

            // At rest, the shared views are moved and shown only if a page was selected during the
            // gesture and no new spine is loading. Otherwise onScrollWebView attaches them once
            // that load finishes.
            if (pageChanged) {

                pageChanged = false;

                if (!isLoadingNewSpine && getPageFragment(pageSelected) != null) {

                    pageChanged();
                    onHideEffects();

                    addWebViewToPosition(pageSelected, openFirstTime);

                    showWebView();
                }
           }

        }

    }

    private void goToPage(int pageSelected){
        // Ignored while rotating. The pager index is converted into a spine and a page within it.
        // If the spine differs from the current one, the loading flag is raised before the book
        // walker navigates.
        if (!onRotate) {
            RelativePageNumber rp = getBookWalker().getRelativePageNumber(pageSelected);

            if (rp.spineNumber() != getBookWalker().getCurrentSpineIndex())
                isLoadingNewSpine = true;

            getBookWalker().goToPage(rp);
        }
    }

    private void onPagerPositionChanged(){
        // Runs from updateSnapshotRunnable after the pager has been resynced. It hides, reattaches
        // and then schedules the showing of the WebView on the selected fragment.
        if (!isLoadingNewSpine && getPageFragment(pageSelected) != null) {

            getPageFragment(pageSelected).showWebView(false);

            addWebViewToPosition(pageSelected, openFirstTime);

            showWebView();
        }
    }

    public void onPageLoadingFinished() {
        // openFirstTime is passed as the force flag, so on first open the WebView is attached even
        // when the position is unchanged.
        addWebViewToPosition(pageSelected, openFirstTime);
    }

    public void onPageRenderingFinished() {
        // Snapshots refresh after timeToDelay, but the loading flag is cleared at once, so the
        // WebView may move again before that refresh runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAllSnapshots();
            }
        }, timeToDelay);
        isLoadingNewSpine = false;
    }

    private void showWebView(){
        handler.removeCallbacks(showWebViewRunnable);
        // The runnable is retargeted at the fragment for pageSelected and posted again after
        // timeToDelay.
        showWebViewRunnable.setFragment(pageFragmentMngr.getPageFragment(pageSelected, false));
        handler.postDelayed(showWebViewRunnable, timeToDelay);
    }

    /**
     * Add WebView
     *
     * @param pos the position the WebView should be added to
     **/
    private void addWebViewToPosition(int pos, boolean isConfigChanged) {

        int previousWebViewPosition = currentWebViewPosition;
        currentWebViewPosition = pos;

        // Attaching happens when the position changed and the old position had a fragment, or
        // whenever the call is forced. For example, going from 4 to 5 with fragment 4 present
        // attaches to 5. Calling 5 again without force does nothing.
        if ((previousWebViewPosition != currentWebViewPosition || isConfigChanged) && (getPageFragment(previousWebViewPosition) != null || isConfigChanged)) {

            if (getPageFragment(currentWebViewPosition) != null){
                // The WebView, footer, highlight view and drawing view always move together into
                // the target fragment.
                getPageFragment(currentWebViewPosition).addWebView(
                        mController.getWebViewModel().getWebView(),
                        mController.getEpubControllerLayout().getFooterPanel(),
                        mController.getEpubControllerLayout().getHighlightView(),
                        mController.getEpubControllerLayout().getDrawingView());
            }
        }
    }

    @Override
    public void updatePages(RectF rectangle, PageNumberBookwalker... pages) {
        // Requests are ignored during recalculation. With no rectangle and no pages, everything is
        // refreshed. An empty array does nothing. Several pages get per-page snapshots, and a
        // single page refreshes only when it is the controller's current page.
        if (isBookRecalculating()) {
            return;
        }

        if (rectangle == null && pages == null) {
            updatePosition(false);
            super.updateHighlightsOnPage();
            updateAllSnapshots();
            return;
        }

        if (pages.length == 0)
            return;

        if (rectangle == null && pages.length > 1) {
            updatePagesSnapshots(pages);
            return;
        }

        if (rectangle == null && pages.length == 1){
            if (mController.getCurrentPage().equals(pages[0].getPageNumber()))
                updateCurPageSnapshot();
        }
    }
    @Override
    protected void updateAllSnapshots() {

        // Skipped while rotating, because pager positions may not yet match the new layout.
        if (onRotate) return;

        List<PageFragment> fragments =  pageFragmentMngr.getActivePageFragments();

        for (PageFragment fragment : fragments){

              RelativePageNumber rp = getBookWalker().getRelativePageNumber(fragment.getPosition());
              // curPage is the one-based absolute page, built as the spine's start position plus
              // the page within that spine. curPage - 1 is used to look up the chapter navigation
              // point.
              int curPage = getBookWalker().getPagePosition(rp.spineNumber()) + rp.pageNumber();
              BookContent.NavPoint navigationPoint = getBookWalker().getNavPointFromPage(getBookWalker().getRelativePageNumber(curPage - 1));
              String chapter = (navigationPoint != null && navigationPoint.getLabel() != null) ? navigationPoint.getLabel() : "";

              // Pages outside the loaded spine get -1 as their in-spine index and no drawing
              // bitmap. Pages in the loaded spine get both.
              if (getBookWalker().getCurrentSpineIndex() != rp.spineNumber())
                  fragment.updateSnapshot(-1,curPage, getBookWalker().getMaxPageNumber(),
                      chapter,null);
              else{
                  fragment.updateSnapshot(rp.pageNumber(),curPage, getBookWalker().getMaxPageNumber(),
                        chapter,getDrawingBitmapForSlider(curPage));
              }

              fragment.repaintViews();
          }

        // After all the snapshots are repainted, the live WebView is shown again on the selected
        // page.
        if (getPageFragment(pageSelected) != null)
        getPageFragment(pageSelected).showWebView(true);
    }

    protected void updatePagesSnapshots(PageNumberBookwalker... pages) {
        if (onRotate) return;

          for (PageNumberBookwalker page : pages) {
              RelativePageNumber rp = page.getPageNumber();
              int curPage = getBookWalker().getPagePosition(rp.spineNumber()) + rp.pageNumber();
              // The fragment index is the absolute one-based page minus one. The first page
              // without an active fragment ends the whole loop, so any later pages are left as
              // they were.
              PageFragment fragment = getPageFragment(curPage-1);

              if (fragment == null)
                  return;

              BookContent.NavPoint navigationPoint = getBookWalker().getNavPointFromPage(getBookWalker().getRelativePageNumber(curPage - 1));
              String chapter = (navigationPoint != null && navigationPoint.getLabel() != null) ? navigationPoint.getLabel() : "";

              if (getBookWalker().getCurrentSpineIndex() != rp.spineNumber())
                  fragment.updateSnapshot(-1,curPage, getBookWalker().getMaxPageNumber(),
                          chapter,null);
              else{
                  fragment.updateSnapshot(rp.pageNumber(),curPage, getBookWalker().getMaxPageNumber(),
                          chapter,getDrawingBitmapForSlider(curPage));
                  // In-spine pages hide the WebView so that the fresh snapshot is what the user
                  // sees.
                  fragment.showWebView(false);
              }
          }
      }

      private void updateCurPageSnapshot() {
        // The chapter comes from the book walker's current page. The snapshot and drawing use that
        // same current page, not pageSelected.
        BookContent.NavPoint navigationPoint = getBookWalker().getNavPointFromPage(getBookWalker().createCurrentPage());
        String chapter = (navigationPoint != null && navigationPoint.getLabel() != null) ? navigationPoint.getLabel() : "";
        if (getPageFragment(pageSelected) == null)
            return;
        getPageFragment(pageSelected).updateSnapshot(getBookWalker().getCurrentPageIndexInSpine(), getBookWalker().getCurrentPage(), getBookWalker().getMaxPageNumber(),
                    chapter, getDrawingBitmapForSlider(getBookWalker().getCurrentPage()));
            getPageFragment(pageSelected).showWebView(true);
        }

    @Override
    public void onScrollWebView() {

        // On first open the WebView is attached to the selected fragment, unless the book is
        // recalculating.
        if (openFirstTime && !isBookRecalculating())
            addWebViewToPosition(pageSelected, openFirstTime);

        super.onScrollWebView();

        // If the pager index has drifted from the book walker's page, a delayed resync is posted.
        if (pageSelected != getBookWalker().getCurrentPage() - 1)
            updateSnapshotRunnable();

        // A scroll while a new spine is loading is taken as the end of that load. The views are
        // attached, a snapshot refresh is scheduled, the flag is cleared and the page counter is
        // repainted.
        if (isLoadingNewSpine) {
            onPageLoadingFinished();
            onPageRenderingFinished();
            mController.repaintPagesCounter(getBookWalker().createCurrentPage());

        } else if (!isNeedToShowFakeSnapshot()) {
        }
    }

    private void updateSnapshotRunnable() {
        // Each call posts another task on the shared handler, so several may run.
        Handler updateHandler = handler;
        updateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The position is resynced without animation, then the WebView is moved to the
                // resynced page.
                updatePosition(false);
                onPagerPositionChanged();
            }
      }, timeToDelay);
    }

    @Override
    public void showEffect() {
        // The loading flag is raised so the WebView stays put during the jump. The parent's
        // showFakeSnapshot is called directly, skipping this class's filter.
        isLoadingNewSpine = true;
        super.showFakeSnapshot();

        // highlight pending search results after the page jump
        if (!isNeedToShowFakeSnapshot()){
           Handler mUiHandler = new Handler();
           mUiHandler.postDelayed(WeakRunnable.create(new Runnable() {
               @Override
               public void run() {
                   if (mController.isNeedToHighlightSearchResults()) {
                       mController.HighlightSearchResults();
                       mController.setSearchResultsVisible(true);
                       mController.setNeedToHighlightSearchResults(false);
                   }
               }}), 200);
        }
    }

    public void updatePosition(boolean isSlidingEffectActive) {

        if (onRotate) return;

        // The book walker counts pages from one and the pager from zero; for example, current page
        // 12 gives pageSelected 11. When they already agree, an effect is playing and the book is
        // opening for the first time, the page is requested again.
        if (pageSelected != getBookWalker().getCurrentPage() - 1 )
            pageSelected = getBookWalker().getCurrentPage() - 1;
        else if (isEffectsPlaying() && openFirstTime)
            goToPage(pageSelected);

        // setCurrentItem dispatches onPageSelected when the item changes, which in turn calls
        // goToPage.
        if (isSlidingEffectActive)
            pager.setCurrentItem(pageSelected);
        else
            pager.setCurrentItem(pageSelected,false);
    }

    private void changeLayoutsPosition(){

        // The pager is removed, the four shared views are detached from whatever fragment holds
        // them, and the WebView is added back to the controller layout.
        mController.getEpubControllerLayout().removeViewPager();
        changeViewPosition(mController.getWebViewModel().getWebView());
        changeViewPosition(mController.getEpubControllerLayout().getFooterPanel());
        changeViewPosition(mController.getEpubControllerLayout().getHighlightView());
        changeViewPosition(mController.getEpubControllerLayout().getDrawingView());
        mController.getEpubControllerLayout().addViews(mController.getWebViewModel().getWebView());
    }

    private void changeViewPosition(View... view){
        // Views without a parent are skipped. This method only detaches; it never reattaches.
        for (View v : view){
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
    }

    @Override
    public void destroy() {

        // Fragments and pager are torn down before the shared views are returned to the layout.
        // Clearing the handler drops delayed tasks that would otherwise touch the dismantled
        // pager.
        pageFragmentMngr.destroy();
        pager.destroyDrawingCache();
        pager.setAdapter(null);
        pager.setOnPageChangeListener(null);
        pager.removeAllViews();
        mController.getEpubControllerLayout().getViewPager().setVisibility(View.GONE);
        changeLayoutsPosition();

        mController.setMayHideEffects(true);
        handler.removeCallbacksAndMessages(null);
        super.destroy();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void gotoPage(PPageTurnWrapper.Area area) {
        // After the parent turns the page, the pager scrolls with animation to match.
        super.gotoPage(area);
        updatePosition(true);
    }

    @Override
    protected void goToLeftPage() {
        if (getBookWalker().isPreviousPageAvailable()){
            // Outside recalculation, the step goes through the pager index and goToPage. During
            // recalculation the parent handles it. Nothing happens when no previous page exists.
            if (!isBookRecalculating())
                goToPage(pager.getCurrentItem() - 1);
            else
                super.goToLeftPage();


        }
    }

    @Override
    protected void goToRightPage() {
        if (getBookWalker().isNextPageAvailable()) {
            // Mirrors goToLeftPage, moving one pager index forward when a next page exists.
            if (!isBookRecalculating())
                goToPage(pager.getCurrentItem() + 1);
            else
                super.goToRightPage();
        }
    }

    @Override
    public boolean getLoadingState() {
        return isLoadingNewSpine;
    }

    /**
     * Left empty on purpose: updatePages and updatePage call the parent's version directly when
     * highlights must be redrawn.
     */
    @Override
    protected void updateHighlightsOnPage() {
        //Nothing to do
    }

    @Override
    public void onRotate() {
        // Pending shows are cancelled and the loading flag is raised, so the WebView is not moved
        // until rendering after the rotation finishes.
        handler.removeCallbacks(showWebViewRunnable);
        isLoadingNewSpine = true;
        isSliderActive = false;
        super.onRotate();
    }

    @Override
    public boolean updateProgress(int percent, int index, int currentSpineIndex) {

        // The percent is stored first, so isBookRecalculating below sees the new value.
        curProgressUpdate = percent;

        if (isBookRecalculating()) {
            // The visibility check means the pager is hidden, and the views moved back to the
            // layout, only once per recalculation.
            if (pager.getVisibility() != View.INVISIBLE) {
                pager.setVisibility(View.INVISIBLE);
                changeLayoutsPosition();
            }
        } else {

            // At 100 the pager reappears, updatePosition resyncs pageSelected to the current page
            // minus one, and the WebView is forced into that fragment.
            if (percent == 100){
                pageSelected = getBookWalker().getCurrentPage();
                pager.setVisibility(View.VISIBLE);
                updatePosition(false);
                addWebViewToPosition(pageSelected, true);
            }
        }
        return super.updateProgress(percent,index,currentSpineIndex);
    }

    public boolean isBookRecalculating(){
        // True only strictly between 0 and 100. For example, 37 counts as recalculating, while -1,
        // 0 and 100 do not.
        return  (curProgressUpdate > 0 && curProgressUpdate < 100);
    }

    @Override
    public WebViewModel getWebViewModel() {
        return mController.getWebViewModel();
    }

    @Override
    public LinkedList<HighlightRenderElement> getHighlightRenderElements() {
        return mController.getEpubControllerLayout().getHighlightView().getHighlightRenderElements();
    }

    @Override
    public Context getContext() {
        return mController.getApplicationContext();
    }

    @Override
    public Bitmap getDrawingBitmapForSlider(int page) {
        return mController.getDrawingBitmapForSlider(page);
    }

    @Override
    protected void hideFakeSnapshotAfterInit() {

    }

    @Override
    public boolean isEffectsPlaying() {
        // A user drag counts as a running effect, in addition to the parent's effects.
        return isSliderActive || super.isEffectsPlaying();
    }

    @Override
    protected void showFakeSnapshot() {
        // The fake snapshot is shown only on first open, rotation, a contents jump or
        // recalculation.
        if (isNeedToShowFakeSnapshot())
            super.showFakeSnapshot();
    }

    @Override
    protected void hideFakeSnapshot() {
        // After a contents jump, the pager and snapshots are resynced before the fake snapshot
        // goes away. The parent's hide runs only when its own effects are playing, not for a
        // slider drag.
        if (isGoToContents()) {
            updatePosition(false);
            updateAllSnapshots();
        }

        if (super.isEffectsPlaying())
            super.hideFakeSnapshot();
    }

    private boolean isNeedToShowFakeSnapshot(){
        return (openFirstTime || onRotate || isGoToContents() || isBookRecalculating());
    }

    @Override
    protected void updatePage() {

        // onRotate is captured before super.updatePage runs, so the rotation branch uses its value
        // from before that call.
        boolean orientationwasChanged = onRotate;

        super.updatePage();
        showWebView();

        // After rotation the pager is resynced, the WebView is force-attached, snapshots and
        // highlights are refreshed, and the overlay is reloaded.
        if (orientationwasChanged){
            updatePosition(false);
            addWebViewToPosition(pageSelected,true);
            updateAllSnapshots();
            super.updateHighlightsOnPage();
            loadOverLay();
        }

        timeToDelay = TIME_OFF_LOADING_PAGE + EXTRA_TIME_TO_DELAY_WEB_VIEW;
    }


    @Override
    public BookWalker getBookWalker() {
        return super.getBookWalker();
    }
}
