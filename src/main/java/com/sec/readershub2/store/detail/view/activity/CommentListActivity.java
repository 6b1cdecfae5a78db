/*
 * Loads a product's detail data through DetailVOEngine and shows its comments in a
 * TabCommentListView_v12 under a custom action bar. onCreate opens a progress dialog and calls
 * initData, which needs a productId extra and finishes without one. The engine reply arrives in
 * mHandler, which builds the list on code 0 and otherwise closes the activity, for 1102 after a
 * notice dialog. onPause discards the list view, and onResume reloads through initData whenever it
 * is null. onActivityResult forwards results for request codes 200 and 300 to listeners registered
 * by the two setters.
 */
package com.sec.readershub2.store.detail.view.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.detail.engine.DetailVOEngine;
import com.sec.readershub2.store.detail.main.AbstractDetailActivity;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.view.TabCommentListView_v12;

public class CommentListActivity extends StatusSupportActivity {

	/* [Private] ******************************************************************* */
	private final String TAG = CommentListActivity.class.getSimpleName();
	private Context mContext = null;
	private int mCommentCnt = 0;
	private String clickLog = null;
	public static final RHOperationEngine rhOperationEngine = RHOperationEngine.getInstance();
	private String produtId = null;
	/**
	 * Passed through unchanged to the engine and may be null.
	 */
	private String luckyBoxPrdYn = null;
	/**
	 * Set to null in onPause; onResume uses that null to trigger a reload.
	 */
	private TabCommentListView_v12 tabCommentListView = null;
	private DetailDataVO detailDataVO = null;

	/* [Layout] ******************************************************************** */
	private ActionBar actionBar;
	private CommonActionBarNew commonActionBar;
	private CustomProgressDialog mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.privateFlags |= 0x800;
		getWindow().setAttributes(lp);
		mContext = this;
		// The dialog covers the load and is dismissed by mHandler or, on an early exit, by
		// onDestroy.
		progressbarShow();
		initData();
	}

	private void initData() {
		// With no intent the dialog is dismissed before finishing.
		if (getIntent() == null) {
			if (mProgressBar != null && mProgressBar.isShowing()) {
				mProgressBar.dismiss();
			}
			finish();
		} else {
			clickLog = getIntent().getStringExtra("clickLog");
			produtId = getIntent().getStringExtra("productId");
			luckyBoxPrdYn = getIntent().getStringExtra("luckyBoxPrdYn");
			// Only productId is required; clickLog and luckyBoxPrdYn may be null and are passed on
			// as they are.
			if (produtId == null ) {
				Log.e(TAG, "clickLog : " + clickLog + "  productId : " + produtId + "  luckyBoxPrdYn : " + luckyBoxPrdYn);
				finish();
				return;
			}
			// The action bar is built only for a valid request, before the network call.
			initActionBar();
			DetailVOEngine engine = new DetailVOEngine(this, produtId, clickLog, luckyBoxPrdYn, mHandler);
			engine.initNetwork();
		}
	}

	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		ColorDrawable cd = new ColorDrawable();

		cd.setColor(Color.parseColor("#e5e1dc"));
		actionBar.setBackgroundDrawable(cd);
		commonActionBar = new CommonActionBarNew(this);
		actionBar.setCustomView(commonActionBar);
		// The title is the comment string in upper case.
		commonActionBar.actionBarTitle.setText(getResources().getString(R.string.comment).toUpperCase());
		View LogoBtn = commonActionBar.findViewById(R.id.btn_logo);
		// Tapping the logo closes this screen.
		LogoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionBar.setCustomView(commonActionBar);

	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			// The engine reports its result code in arg1 and, on success, a DetailDataVO in obj.
			int resultCode = Integer.valueOf(msg.arg1);

			DebugUtil.showDebugToast(mContext, "resultCode : " + resultCode, Toast.LENGTH_SHORT);
			Log.e(TAG, "resultCode : " + resultCode);

			if (resultCode == 0) {
				detailDataVO = (DetailDataVO) msg.obj;
				mCommentCnt = (Integer) detailDataVO.commentCount;
				initLayout();

				// The dialog is dismissed after initLayout, so it covers building the list.
				if (mProgressBar != null) {
					progressbarDismiss();
				}
			} else {
				if (mProgressBar != null) {
					progressbarDismiss();
				}

				// 4002 shows a toast and finishes, 1102 stays open until the notice's OK finishes
				// it, and any other code finishes silently.
				if (resultCode == 4002) {
					Toast.makeText(mContext, R.string.result_code_4002, Toast.LENGTH_SHORT).show(); // 데이터 없음.
					finish();
				} else if (resultCode == 1102) {
					try {
						new AlertDialog.Builder(mContext).setTitle(R.string.notice).setMessage(R.string.result_code_1102).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() { // OK 버튼.
								public void onClick(DialogInterface dialog, int whichButton) {
									finish();
								}
							}).show();

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					finish();
				}
			}
		}
	};

	/**
	 * Builds a new list view from detailDataVO each time, replacing the content.
	 */
	private void initLayout() {

		if (detailDataVO != null) {
			tabCommentListView = new TabCommentListView_v12(this, detailDataVO);
			setContentView(tabCommentListView);
		} else {
			DetailVOEngine engine = new DetailVOEngine(this, produtId, clickLog, luckyBoxPrdYn, mHandler);
			engine.initNetwork();
		}

	}

	private void progressbarShow() {
		if (mProgressBar == null || !mProgressBar.isShowing()) {
			mProgressBar = CustomProgressDialog.show(mContext, "", "", true);
			mProgressBar.setCanceledOnTouchOutside(false);
			// Back on the dialog cancels it and finishes the activity, abandoning the pending
			// load.
			mProgressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						Log.e("my", "back key pressed & progress bar showing");
						dialog.dismiss();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Exceptions from dismiss are swallowed, and the field is cleared either way.
	 */
	private void progressbarDismiss() {
		if (mProgressBar != null) {
			try {
				mProgressBar.dismiss();
			} catch (Exception e) {
			}

			mProgressBar = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing, such as after initData finishes early.
		if (mProgressBar != null && mProgressBar.isShowing()) {
			mProgressBar.dismiss();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("my", "detail activity onActivityResult request code : " + requestCode);
		// Only request codes 200 and 300 are handled, each only if its listener has been set;
		// other codes are ignored.
		switch (requestCode) {

		case 200: // 내 코멘트 등록.
			if (mOnPopCommentActivityResultListener != null) {
				mOnPopCommentActivityResultListener.onPopCommentActivityResult(resultCode, data);
			}
			break;
		case 300:
			if (mOnPopCommentEditActivityResultListener != null) {
				mOnPopCommentEditActivityResultListener.onPopCommentEditActivityResult(resultCode, data);
			}
			break;
		}
	}

	private AbstractDetailActivity.OnPopCommentActivityResultListener mOnPopCommentActivityResultListener;

	/** 내 comment 등록하는 액티비티 콜백 함수. */
	public void setOnPopCommentActivityResultListener(AbstractDetailActivity.OnPopCommentActivityResultListener l) {
		mOnPopCommentActivityResultListener = l;
	}

	private AbstractDetailActivity.OnPopCommentEditActivityResultListener mOnPopCommentEditActivityResultListener;

	/** 내 comment 수정하는 액티비티 콜백 함수. */
	public void setOnPopCommentEditActivityResultListener(AbstractDetailActivity.OnPopCommentEditActivityResultListener l) {
		mOnPopCommentEditActivityResultListener = l;
	}

	@Override
	protected void onPause() {
		// Dropping the list while paused forces onResume to fetch the data and rebuild it.
		if (tabCommentListView != null) {
			tabCommentListView.removeAllViews();
			tabCommentListView = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reloads only when the list was discarded or never built; progressbarShow skips creating
		// a dialog if one is already showing.
		if (tabCommentListView == null) {
			progressbarShow();
			initData();
		}
		super.onResume();
	}

}
