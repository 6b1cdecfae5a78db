/*
 * Shows a category search result list with paging. The constructor attaches the adapter and, when
 * the GenreSearchActivity context has category data, requests the first page through
 * CategoryViewDataEngine. The first-page handler fills mDataVO and chooses how further pages are
 * offered: either a footer or scrollListener. scrollListener calls addCategoryListData for the
 * next page when the list is scrolled to its end. It also records the visible range, which sets
 * isnoMoreItem so that chkPosition can show the total count.
 */
package com.sec.readershub2.store.detail.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.engine.CategoryViewDataEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.component.CommonDetailView;
import com.sec.readershub2.store.detail.view.activity.GenreSearchActivity;
import com.sec.readershub2.store.main.model.SMEventVO;

import java.util.ArrayList;

public class GenreSPDetailView extends CommonDetailView {
    public ListView mDetailListView;

    private GenreSPDetailAdapter categoryDetailAdapter;
    private ArrayList<CommonDataListVO.CommonData> arrCategoryItem;
    private Context mContext;
    int count = 0;
    private boolean isnoMoreItem = false;
    private TextView noMoreItemTextView;

    /**
     * Last values seen in onScroll, read by onScrollStateChanged to tell whether the final rows
     * are in view.
     */
    private int firstVisibleItemNum = 0;
    private int visibleItemNum = 0;

    /**
     * Total-result threshold that selects footer type 3 rather than 2 when load-more buttons are
     * enabled.
     */
    private final int MAX_NUM = 24;

    public GenreSPDetailView(Context context, int listCount) {
        super(context, listCount);
        mContext = context;
        categoryDetailAdapter = new GenreSPDetailAdapter(mContext, mDataVO);
        // mDetailListView must already be set here (this class assigns it in initLayout), or
        // setAdapter throws NullPointerException.
        mDetailListView.setAdapter(categoryDetailAdapter);
        mDetailListView.addStatesFromChildren();

        commonViewEngine = new CategoryViewDataEngine();
        ((CategoryViewDataEngine) commonViewEngine).setCategoryVO(((GenreSearchActivity) mContext).getCategoryVO());
        // Without category data no request is made and the list stays as built.
        if (((GenreSearchActivity) context).getCategoryVO() != null) {
            getCategoryProductData();
        }
    }

    public GenreSPDetailAdapter getCategorySpDetailAdapter() {
        return categoryDetailAdapter;
    }

    @Override
    public void showLoadingProgress(boolean is) {
        super.showLoadingProgress(is);
    }

    @Override
    public void initVariable() {

    }

    @Override
    public void initLayout(LayoutInflater inflater, ListView listView, ArrayList<SMEventVO.EventList> eventList) {
        mDetailListView = listView;
    }

    @Override
    public void initData(CommonDataListVO data) {

    }

    protected void getCategoryProductData() {
        ((CategoryViewDataEngine) commonViewEngine).getCategoryDataListFirst(new Handler() {
            public void handleMessage(Message msg) {
                // A null payload is treated as an empty result: the current list is cleared and
                // redrawn.
                if (msg.obj != null) {
                    arrCategoryItem = (ArrayList<CommonDataListVO.CommonData>) msg.obj;
                    mDataVO.commonDataList = arrCategoryItem;

                    // More results remain when totalCount exceeds endNum. For example, totalCount
                    // 30 with endNum 20 and isLoadMore "Y" gives footer 2, since 30 is above
                    // MAX_NUM, while totalCount 22 would give footer 3. When isLoadMore is not
                    // "Y", paging is left to scrollListener.
                    if (commonViewEngine.getDataLoadCheck().totalCount > commonViewEngine.getDataLoadCheck().endNum) {

                        if (DebugUtil.isLoadMore.equals("Y")) {

                            if (commonViewEngine.getDataLoadCheck().totalCount <= MAX_NUM) {
                                setFooterView(3);
                            } else {
                                setFooterView(2);
                            }

                        } else {
                            mDetailListView.setOnScrollListener(scrollListener);
                        }

                    } else {
                        hasProgress(false);
                    }

                    getCategorySpDetailAdapter().setItem(mDataVO);
                    getCategorySpDetailAdapter().notifyDataSetChanged();

                    mDetailListView.setVisibility(View.VISIBLE);
                    // Jumps back to the first row so a new result set starts at the top.
                    mDetailListView.setSelection(0);
                } else {
                    mDataVO.commonDataList.clear();
                    getCategorySpDetailAdapter().setItem(mDataVO);
                    getCategorySpDetailAdapter().notifyDataSetChanged();
                }
                Log.e("------------", "resultcode : " + msg.arg1);
                // The progress indicator is hidden whether or not data arrived.
                showLoadingProgress(false);
            }
        }, false);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Stays false until the first scroll state change, so onScroll calls caused by layout
        // alone, before any scrolling, do not start a page load.
        private boolean bScrollChanged = false;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            this.bScrollChanged = true;

            Log.e("insu", "==f==>> " + firstVisibleItemNum);
            Log.e("insu", "==v==>> " + visibleItemNum);
            Log.e("insu", "==t/f==>> " + ((firstVisibleItemNum + visibleItemNum) == commonViewEngine.getDataLoadCheck().totalCount + 1));
            Log.e("insu", "total count ==>> " + commonViewEngine.getDataLoadCheck().totalCount);
            Log.e("insu", "=scrollState==>> " + scrollState);
            // The +1 allows one row beyond the data rows. For example, with totalCount 40, first
            // visible row 30 and 11 visible rows, 30 + 11 = 41 marks the end; nothing in this
            // class resets isnoMoreItem afterwards.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (firstVisibleItemNum + visibleItemNum == commonViewEngine.getDataLoadCheck().totalCount + 1)) {
                isnoMoreItem = true;

            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            Log.e("onScroll", " ====firstVisibleItem >>> " + firstVisibleItem + " ====firstVisibleItem >>> " + visibleItemCount + " ====firstVisibleItem >>> " + totalItemCount);

            // load the next page once the end of the list is reached
            if (this.bScrollChanged && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                if (totalItemCount < commonViewEngine.getDataLoadCheck().totalCount) {
                    setFooterView(2);
                    hasProgress(true);
                    ((CategoryViewDataEngine) commonViewEngine).setCategoryVO(((GenreSearchActivity) mContext).getCategoryVO());
                    addCategoryListData();
                }
            }

            // Saved after the end check, so the next onScrollStateChanged compares against the
            // latest scroll position.
            firstVisibleItemNum = firstVisibleItem;
            visibleItemNum = visibleItemCount;
            Log.e("insu", " isnoMoreItem ===>> " + isnoMoreItem);

        }


    };

    /**
     * Treats a vertical movement of more than 100 in the given coordinates, in either direction,
     * as a swipe. Only once isnoMoreItem is set does it fill no_more_item with the total count
     * formatted into st_number_of_content.
     */
    private void chkPosition(float downX, float downY, float upX, float upY) {
        Log.e("insu_chk", "pre X => " + downX);
        Log.e("insu_chk", "pre Y => " + downY);
        Log.e("insu_chk", "after X => " + upX);
        Log.e("insu_chk", "after Y => " + upY);
        Log.e("insu_chk", "Result ==> " + (upY - downY));
        float result = upY - downY;
        if (Math.abs(result) > 100) {
            if (isnoMoreItem) {
                noMoreItemTextView = (TextView) findViewById(R.id.no_more_item);
                String format = (String) mContext.getText(R.string.st_number_of_content);
                String tmp_str = String.format(format.toString(), commonViewEngine.getDataLoadCheck().totalCount);
                noMoreItemTextView.setText(tmp_str);

            }
        }

    }

    protected void addCategoryListData() {
        Log.d("SEO", "addCategoryListData() called!!!!! " + count++);
        // Skips the request while the engine is already loading, so repeated onScroll calls at the
        // list end do not start overlapping page requests.
        if (!commonViewEngine.isDataLoading()) {
            ((CategoryViewDataEngine) commonViewEngine).getCategoryDataListFirst(new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.obj != null) {
                        ((GenreSearchActivity) mContext).mMainView.detailView.getCategorySpDetailAdapter().notifyDataSetChanged();
                        Log.d("SEO", "addCategoryListData first");
                        hasProgress(false);
                    }


                }
            }, true);
        }
    }
}
