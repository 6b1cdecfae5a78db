/*
 * Shows a paged list of store items for one tab and content type. Further pages load when the user
 * scrolls to the end or taps the more button. Each load goes through MoreListViewEngine with a
 * handler on the main looper. The callback replaces the shared data object, decides from the page
 * bounds whether the footer stays, hides the activity's progress and refreshes the adapter.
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

import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.component.CommonDetailView;
import com.sec.readershub2.store.main.engine.MoreListViewEngine;
import com.sec.readershub2.store.main.model.SMEventVO;
import com.sec.readershub2.store.main.view.MainMoreListAdapter;
import com.sec.readershub2.store.main.view.activity.MainMoreListActivity;

import java.util.ArrayList;

public class MainMoreListView extends CommonDetailView {

    private Context mContext;
    private int mTabIndex;
    public String mContentType;
    
    private MainMoreListAdapter mMoreListAdapter;

    private TextView noMoreItemTextView;
    private boolean isnoMoreItem = false;
    private int firstVisibleItemNum = 0;
    private int visibleItemNum = 0;
    private float downPosX, downPosY;

    /**
     * Page size: a load returning fewer rows than this is treated as the last page.
     */
    private final int MAX_NUM = 24;

    public MainMoreListView(Context _context, int position, String type) {
        super(_context, position);
        mContext = _context;
        mTabIndex = position;
        mContentType = type;

        // The engine must exist before the first load below and before any scroll callback reads
        // it.
        commonViewEngine = new MoreListViewEngine(mContext, mContentType);

        // The adapter starts on the inherited data object; each load later hands it the new one
        // through setItem.
        mMoreListAdapter = new MainMoreListAdapter(mContext, mDataVO);
        listView.setAdapter(mMoreListAdapter);

        addMainMoreListData(false, mContentType); // initial data add false

        setMoreButtonClickListener(moreButton);
    }

    public MainMoreListAdapter getMoreListAdapter() {
        return mMoreListAdapter;
    }

    @Override
    public void initLayout(LayoutInflater inflater, ListView listView, ArrayList<SMEventVO.EventList> eventList) {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Stays false until the first scroll state change, so onScroll calls from the initial
            // layout do not trigger a load.
            private boolean bScrollChanged = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                bScrollChanged = true;

                // Reaching totalCount + 1 rows, one beyond the data total, counts as the end of
                // the list.
                if (scrollState == SCROLL_STATE_IDLE && (firstVisibleItemNum + visibleItemNum) == commonViewEngine.getDataLoadCheck().totalCount + 1) {
                    isnoMoreItem = true;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Loads another page when the last row is visible and fewer than totalCount + 1
                // rows exist.
                if (bScrollChanged && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                    if (totalItemCount < commonViewEngine.getDataLoadCheck().totalCount + 1) {
                        setFooterView(2);
                        hasProgress(true);
                        addMainMoreListData(true, mContentType); // append create
                    }
                }
                
                // Kept for the idle check in onScrollStateChanged.
                firstVisibleItemNum = firstVisibleItem;
                visibleItemNum = visibleItemCount;
            }
        });
    }

    @Override
    public void initData(CommonDataListVO dataVO) {
    }

    @Override
    public void initVariable() {
    }

    /**
     * Tapping more shows progress and appends the next page, just as reaching the end by scrolling
     * does.
     */
    private View.OnClickListener moreButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hasProgress(true);
            addMainMoreListData(true, mContentType); // append create
        }
    };

    /**
     * isAdd selects appending rather than replacing in the engine; the given content type replaces
     * mContentType first.
     */
    private void addMainMoreListData(boolean isAdd, String contentType) {
        mContentType = contentType;
        
        ((MoreListViewEngine) commonViewEngine).getStoreListData(mTabIndex, new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    mDataVO = (CommonDataListVO) msg.obj;

                    // Rows in the page just loaded. Example: startNum 25 and end 48 give 24, a
                    // full page; it is the last page only if 48 equals the total count, otherwise
                    // the footer stays.
                    int arraySize = commonViewEngine.getDataEndNum() - commonViewEngine.getDataLoadCheck().startNum + 1;

                    if (arraySize < MAX_NUM) {          // no more data page
                        removeFooterView();
                    } else if (arraySize == MAX_NUM) {  // full page: last page when end num equals total count
                        if (commonViewEngine.getDataEndNum() == commonViewEngine.getDataTotalCount()) {
                            removeFooterView();
                        } else {
                            setFooterView(2);
                        }
                    } else {
                        setFooterView(2);
                    }

                    ((MainMoreListActivity) mContext).dismissProgress();
                    mMoreListAdapter.setItem(mDataVO);
                    mMoreListAdapter.notifyDataSetChanged();

                } else {
                    // On a null result mDataVO becomes an empty object, but the adapter is only
                    // notified and is not handed the new object.
                    mDataVO = new CommonDataListVO();
                    mMoreListAdapter.notifyDataSetChanged();
                    ((MainMoreListActivity) mContext).dismissProgress();
                }
            }
        }, isAdd, mContentType);
    }

}
