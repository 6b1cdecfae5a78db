/*
 * Builds a product's comment tab: a best-comment header, one TabCommentListItemView_v12 per loaded
 * comment, a "more" area and an empty-state message. Data comes from detailDataVO.commentDataVO
 * when present; otherwise CommentExVOEngine fetches the window START_NUM..END_NUM (24 items) in
 * the current sort order. mHandler stores each result back into detailDataVO, notifies the refresh
 * listener and rebuilds all child views. onScrollClamped moves the window forward and sets
 * isClamped so the next response is appended. Rows call refreshCommentDataVO after edits and
 * deletes, which starts again at the first window.
 */
package com.sec.readershub2.store.detail.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.detail.engine.CommentExVOEngine;
import com.sec.readershub2.store.detail.main.AbstractDetailview;
import com.sec.readershub2.store.detail.model.CommentDataVO;
import com.sec.readershub2.store.detail.model.DetailDataVO;

public class TabCommentListView_v12 extends LinearLayout {

	/* Initialize Variable Start *******************************************/
	private Context context;

	private LinearLayout commentHeaderLayout;
	private LinearLayout commentListLayout;
	private LinearLayout nothingCommentLayout;
	private LinearLayout moreLayout;

	private TabCommentBestView_v12 tabCommentBestView;
	private TextView tvNothingComment1;

	private CommentDataVO commentDataVO;
	private DetailDataVO detailDataVO;

	private AbstractDetailview mainView;

	/* Initialize Variable End *********************************************/

	public int COMMENTCOUNT = 0;
	/**
	 * TOTAL is the number of comments loaded so far; TOTAL_CNT is the total the server reports.
	 */
	private int TOTAL = 0;
	private int TOTAL_CNT = 0;

	/**
	 * Request window; END_NUM - START_NUM stays 23, for 24 comments per request.
	 */
	private int START_NUM = 1;
	private int END_NUM = 24;

	/**
	 * True while a next-page request is outstanding. It blocks another scroll request and tells
	 * mHandler to append the reply.
	 */
	private boolean isClamped = false;

	/**
	 * The sort key is sent with each request; sortPos maps "date" to 0 and "recommend" to 1, and
	 * any other key leaves sortPos unchanged.
	 */
	private String sort = "date";
	private int sortPos = 0;

	public TabCommentListView_v12(Context context, AttributeSet attrs, DetailDataVO detailDataVO, AbstractDetailview mainView) {
		super(context, attrs);

		this.context = context;
		this.detailDataVO = detailDataVO;
		this.mainView = mainView;

		// With cached data the views are built at once; otherwise they appear when the request
		// returns.
		setCommentDataVO(detailDataVO);

		WebtrendsManagerImpl webtrendsManager = WebtrendsManagerImpl.getInstance(context);
		// mainView, which setRating needs, is set only by this constructor and the one that
		// delegates to it.
		webtrendsManager.BookBrowseReview(detailDataVO.productId, detailDataVO.productTitle, detailDataVO.genre, CommonApplication.GetEntryPointCode());
	}

	public TabCommentListView_v12(Context context, DetailDataVO detailDataVO) {
		super(context);
		this.context = context;
		this.detailDataVO = detailDataVO;

		setCommentDataVO(detailDataVO);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// If no data has arrived yet, a configuration change requests it again; otherwise the
		// views are rebuilt from the data held.
		if (commentDataVO == null) {
			setCommentDataVO(detailDataVO);
		} else {
			removeAllViews();
			initLayout();
			initData();
		}
	}

	public TabCommentListView_v12(Context context, DetailDataVO detailDataVO, AbstractDetailview mainView) {
		this(context, null, detailDataVO, mainView);
		this.context = context;
	}

	private void setCommentDataVO(DetailDataVO detailDataVO) {
		if (detailDataVO.commentDataVO == null) {
			refreshCommentDataVO();
		} else {
			removeAllViews();
			// handleMessage is called directly rather than sent, so the views are built inside the
			// constructor.
			Message msg = new Message();
			msg.arg1 = 0;
			msg.obj = detailDataVO.commentDataVO;
			mHandler.handleMessage(msg);
		}
	}

	private void initLayout() {
		LayoutInflater inflaterLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflaterLayoutInflater.inflate(R.layout.tab_comment_list_view, this, true);

		commentHeaderLayout = (LinearLayout) findViewById(R.id.ll_comment_header_layout);
		commentListLayout = (LinearLayout) findViewById(R.id.ll_comment_list_layout);
		nothingCommentLayout = (LinearLayout) findViewById(R.id.ll_nothing_layout);
		moreLayout = (LinearLayout) findViewById(R.id.ll_more_layout);
		tvNothingComment1 = (TextView) findViewById(R.id.tv_nothing_comment_1);
	}

	private synchronized void initData() {
		// COMMENTCOUNT takes the previous TOTAL_CNT before it is updated, so it is 0 on the first
		// build.
		COMMENTCOUNT = TOTAL_CNT;

		TOTAL = commentDataVO.commentList.size();
		TOTAL_CNT = commentDataVO.totalCount.intValue();
		END_NUM = commentDataVO.endNum.intValue();
		// The window start comes from the server's endNum: an endNum of 48 gives START_NUM 25.
		START_NUM = END_NUM - 23;

		/* Check for Log & Error */
		Log.e("devlog", "total count" + TOTAL);
		Log.e("devlog", "total count" + TOTAL_CNT);

		// The more area is hidden once every comment is loaded, for example 24 loaded of 24.
		if (TOTAL == TOTAL_CNT) {
			moreLayout.setVisibility(View.GONE);
		}

		tabCommentBestView = new TabCommentBestView_v12(context, commentDataVO, detailDataVO, this); 
		commentHeaderLayout.addView(tabCommentBestView);

		for (int i = 0; i < TOTAL; i++) {
			commentListLayout.addView(new TabCommentListItemView_v12(context, i, commentDataVO, detailDataVO, this));
		}

		if (TOTAL == 0) {
			nothingCommentLayout.setVisibility(View.VISIBLE);
		}

		tvNothingComment1.setText(getResources().getString(R.string.detail_review_tab_no_comment_be_the_first));
	}

	/* START : Comment List Rating Sorting **********************/
	public void setSort(String sort) {
		this.sort = sort;
		if (sort.equals("date")) {
			sortPos = 0;
		} else if (sort.equals("recommend")) {
			sortPos = 1;
		}
	}

	public void setRating(Number averageRating) {
		mainView.setRating(averageRating);
	}

	public int getSelectedSorting() {
		return sortPos;
	}

	/* END : Comment List Rating Sorting ************************/
	public synchronized void onScrollClamped() {
		// With 24 of 60 loaded, the window moves from 1-24 to 25-48. The next call asks for 49-72,
		// cut down to 49-60.
		if (TOTAL < TOTAL_CNT && !isClamped) {
			START_NUM += 24;
			END_NUM += 24;

			if( END_NUM > TOTAL_CNT ) {
				END_NUM = TOTAL_CNT;
			}
			isClamped = true;
			refreshCommentDataVO();
		}
	}

	public void refreshCommentDataVO() {
		// If clamped, retain original START_NUM and END_NUM before request for next contents.
		if (!isClamped) {
			START_NUM = 1;
			END_NUM = 24;
		}

		// The reply arrives in mHandler.
		new CommentExVOEngine(context, detailDataVO.productId, sort, mHandler).initNetwork(START_NUM, END_NUM);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int resultCode = (Integer) msg.arg1;

			if (msg.obj != null) {
				// A paged response is appended to the loaded list along with the new end and
				// total. Any other response replaces the list. A response with no data clears
				// isClamped and restores the range of the loaded list.
				if (commentDataVO != null && isClamped) {
					DebugUtil.showDebugToast(context, "resultCode : " + resultCode, Toast.LENGTH_SHORT);
					CommentDataVO tempCommentDataVO = (CommentDataVO) msg.obj;

					// Renewal the values
					commentDataVO.endNum = tempCommentDataVO.endNum;
					commentDataVO.totalCount = tempCommentDataVO.totalCount;
					// The page is added to the end of the existing list, so TOTAL grows by the
					// page size on the rebuild.
					commentDataVO.commentList.addAll(tempCommentDataVO.commentList);

					isClamped = false;
				} else {
					commentDataVO = (CommentDataVO) msg.obj;
				}

				// The merged data is written back, so a later setCommentDataVO reuses it without a
				// request.
				detailDataVO.commentDataVO = commentDataVO;

				if (mOnCommentDataRefreshedListener != null) {
					mOnCommentDataRefreshedListener.onRefreshed(commentDataVO);
				}

				// Every child view is recreated, including all rows and the best-comment header.
				removeAllViews();
				initLayout();
				initData();
			} else if (isClamped) {
				isClamped = false;
				if (commentDataVO != null) {
					// The window is restored to the range of the list already loaded.
					END_NUM = commentDataVO.endNum.intValue();
					START_NUM = END_NUM - 23;
				}
			}
		}
	};

	/************************************************************
	 * OnCommentDataRefreshedListener
	 ***********************************************************/
	public interface OnCommentDataRefreshedListener {
		public void onRefreshed(CommentDataVO commentDataVO);
	}

	private OnCommentDataRefreshedListener mOnCommentDataRefreshedListener;

	public void setOnCommentDataRefreshedListener(OnCommentDataRefreshedListener l) {
		mOnCommentDataRefreshedListener = l;
	}
}
