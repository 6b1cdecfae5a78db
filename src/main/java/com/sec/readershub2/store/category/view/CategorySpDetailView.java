/*
 * Shows the product list of one category in a ListView and keeps it filled from a
 * CategoryViewDataEngine. The constructor wires the adapter and engine, hands the activity's
 * CategoryVO to the engine and starts the first fetch. The result handler replaces the shared
 * mDataVO list, chooses between a footer and endless scrolling, and hides the progress. When
 * endless scrolling is on, the scroll listener tracks the visible window and calls
 * addCategoryListData once the last row shows and the server total is not yet reached.
 */
package com.sec.readershub2.store.category.view;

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
import com.sec.readershub2.store.category.engine.CategorySpDeatilAdapter;
import com.sec.readershub2.store.category.engine.CategoryViewDataEngine;
import com.sec.readershub2.store.category.view.activity.CategoryActivity;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.component.CommonDetailView;
import com.sec.readershub2.store.main.model.SMEventVO;

import java.util.ArrayList;

public class CategorySpDetailView extends CommonDetailView {

    /**
     * Last list received from the engine; it is also stored as mDataVO.commonDataList, so the
     * adapter and this field refer to the same list.
     */
    private ArrayList<CommonDataListVO.CommonData> arrCategoryItem;
    /**
     * Counts addCategoryListData calls and is used only in its debug log.
     */
    int count = 0;
    public ListView mDetailListView;

    private CategorySpDeatilAdapter categoryDetailAdapter;

    private Context mContext;
    private TextView noMoreItemTextView;

    /**
     * Set by the scroll listener once the list comes to rest at its end; chkPosition shows the
     * item-count text only while it is true.
     */
    private boolean isnoMoreItem = false;
    /**
     * Visible window from the last onScroll call, read by onScrollStateChanged to decide whether
     * the end was reached.
     */
    private int firstVisibleItemNum = 0;
    private int visibleItemNum = 0;
    /**
     * In load-more mode, server totals up to 24 get footer 3 and larger totals get footer 2.
     */
    private final int MAX_NUM = 24;
    
    public CategorySpDeatilAdapter getCategorySpDetailAdapter() {
        return categoryDetailAdapter;
    }

    /**
     * rightAreaFlagAll goes straight to CommonDetailView. The context must be a CategoryActivity,
     * because its CategoryVO is read here and the cast fails otherwise.
     */
    public CategorySpDetailView(Context context, int rightAreaFlagAll) {

        super(context, rightAreaFlagAll);

        mContext = context;
        categoryDetailAdapter = new CategorySpDeatilAdapter(mContext, mDataVO);
        // Within this class mDetailListView is assigned only in initLayout, so it must already be
        // set when this line runs or setAdapter fails.
        mDetailListView.setAdapter(categoryDetailAdapter);
        mDetailListView.addStatesFromChildren();
        // The engine needs the CategoryVO before getCategoryProductData runs at the end of this
        // constructor.
        commonViewEngine = new CategoryViewDataEngine();

        ((CategoryViewDataEngine) commonViewEngine).setCategoryVO(((CategoryActivity) mContext).getCategoryVO());
        
        getCategoryProductData();

    }

    @Override
    public void initLayout(LayoutInflater layoutInflater, ListView mDetailListView, ArrayList<SMEventVO.EventList> arrMainEvent) {
        this.mDetailListView = mDetailListView;
    }

    @Override
    public void initData(CommonDataListVO mDataVO) { }

    @Override
    public void initVariable() { }

    @Override
    public void showLoadingProgress(boolean isLoading) {
        super.showLoadingProgress(isLoading);
    }

    /**
     * Reloads the list from the start; CategorySpMainView calls it again after a sort or language
     * change. It passes false to getCategoryDataListFirst, while addCategoryListData passes true
     * for paging. A null msg.obj empties the adapter instead of keeping old rows, and the progress
     * is hidden in both cases.
     */
    protected void getCategoryProductData() {
        ((CategoryViewDataEngine) commonViewEngine).getCategoryDataListFirst(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    arrCategoryItem = (ArrayList<CommonDataListVO.CommonData>) msg.obj;
                    mDataVO.commonDataList = arrCategoryItem;

                    // The server has more rows than the engine has loaded so far, for example
                    // totalCount 60 and endNum 24.
                    if (commonViewEngine.getDataLoadCheck().totalCount > commonViewEngine.getDataLoadCheck().endNum) {
                         // With isLoadMore "Y" a footer is shown instead of scroll paging: a total
                         // of 20 gives footer 3, and a total of 60 gives footer 2.
                         if(DebugUtil.isLoadMore.equals("Y")) {
                           if(commonViewEngine.getDataLoadCheck().totalCount <= MAX_NUM) {
                               setFooterView(3);
                           }
                           else {
                               setFooterView(2);
                           }
                         } else {
                           // Otherwise scrolling drives paging, and the listener is attached only
                           // when more data exists.
                           mDetailListView.setOnScrollListener(scrollListener);
                         }
                    } else {
                        // Everything already fits, so no progress row is shown.
                        hasProgress(false);
                    }
                    getCategorySpDetailAdapter().setItem(mDataVO);
                    getCategorySpDetailAdapter().notifyDataSetChanged();
                    mDetailListView.setVisibility(View.VISIBLE);
                    // Returns to the top, because a reload after a sort or language change
                    // replaces the whole list.
                    mDetailListView.setSelection(0);
                } else {
                    mDataVO.commonDataList.clear();
                    getCategorySpDetailAdapter().setItem(mDataVO);
                    getCategorySpDetailAdapter().notifyDataSetChanged();
                }
                Log.e("------------", "resultcode : " + msg.arg1);

                showLoadingProgress(false);
            }
        }, false);
    }

    /**
     * Fills no_more_item with the total-count text when the vertical move between the two points
     * exceeds 100 in either direction and the end of the list was reached; the horizontal values
     * are only logged. Example: prevY 400 and aftY 250 give -150, whose absolute value 150 passes
     * the check.
     */
    private void chkPosition(float fprevX, float fprevY, float faftX, float faftY) {
        Log.e("insu_chk", "pre X => " + fprevX);
        Log.e("insu_chk", "pre Y => " + fprevY);
        Log.e("insu_chk", "after X => " + faftX);
        Log.e("insu_chk", "after Y => " + faftY);

        Log.e("insu_chk", "Result ==> " + (faftY - fprevY));
        float sub = (faftY - fprevY);

        if (Math.abs(sub) > 100 && isnoMoreItem) {
            noMoreItemTextView = (TextView) CategorySpDetailView.this.findViewById(R.id.no_more_item);
            CharSequence str_number_of_content = mContext.getText(R.string.st_number_of_content);
            String tmp_str = String.format(str_number_of_content.toString(), commonViewEngine.getDataLoadCheck().totalCount);
            noMoreItemTextView.setText(tmp_str);
        }
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Stays false until the user first changes the scroll state, so onScroll calls made during
        // layout never start a load; it is not reset afterwards.
        private boolean bScrollChanged = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            bScrollChanged = true;

            Log.e("insu", "==f==>> " + firstVisibleItemNum);
            Log.e("insu", "==v==>> " + visibleItemNum);
            Log.e("insu", "==t/f==>> " + ((firstVisibleItemNum + visibleItemNum) == (commonViewEngine.getDataLoadCheck().totalCount + 1)));
            Log.e("insu", "total count ==>> " + commonViewEngine.getDataLoadCheck().totalCount);
            Log.e("insu", "=scrollState==>> " + scrollState);

            // scrollState 0 is SCROLL_STATE_IDLE. The end counts as reached when the window ends
            // one past the server total, for example first 25 plus visible 6 equals totalCount 30
            // plus 1.
            if (scrollState == 0 && (firstVisibleItemNum + visibleItemNum) == (commonViewEngine.getDataLoadCheck().totalCount + 1)) {
                isnoMoreItem = true;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Log.e("onScroll", " ====firstVisibleItem >>> " + firstVisibleItem + " ====firstVisibleItem >>> " + visibleItemCount + " ====firstVisibleItem >>> " + totalItemCount);

            // Loads the next page when the last row is on screen and the list holds fewer rows
            // than the server total. Example: first 12 plus visible 8 equals 20 rows, and 20 is
            // below a totalCount of 50. The CategoryVO is set on the engine again before the
            // request.
            if (bScrollChanged && (firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount < (commonViewEngine.getDataLoadCheck().totalCount)) {
                setFooterView(2);
                hasProgress(true);

                ((CategoryViewDataEngine) commonViewEngine).setCategoryVO(((CategoryActivity) mContext).getCategoryVO());

                addCategoryListData();
            }
            // Saved for onScrollStateChanged, which receives no window arguments.
            firstVisibleItemNum = firstVisibleItem;
            visibleItemNum = visibleItemCount;
            Log.e("insu", " isnoMoreItem ===>> " + isnoMoreItem);
        }
    };

    /**
     * Requests the next page with the paging flag true. On a non-null result it refreshes the
     * adapter through the activity's main view and hides the progress; the result object itself is
     * not read, and a null result leaves the progress shown.
     */
    protected void addCategoryListData() {
        Log.d("SEO", "addCategoryListData() called!!!!! " + (count++));
        // Skips the request while a load is running, since onScroll can fire many times while the
        // last row stays visible.
        if (!commonViewEngine.isDataLoading()) {
            ((CategoryViewDataEngine) commonViewEngine).getCategoryDataListFirst(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.obj != null) {
                        ((CategoryActivity) mContext).mMainView.detailView.getCategorySpDetailAdapter().notifyDataSetChanged();
                        Log.d("SEO", "addCategoryListData first");
                        hasProgress(false);
                    }
                }
            }, true);
        }
    }

}
