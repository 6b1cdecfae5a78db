/*
 * Renders one row of a product's comment list: user id, a localized date, the comment text and a
 * read-only star bar at half the stored rating. A row whose comment is marked "Y" also gets edit
 * and delete buttons. Delete asks for confirmation, then sends a delete request; its handler tells
 * the parent TabCommentListView_v12 to reload. Edit runs a BaseActionDelegator transaction, and a
 * result of 0 opens CommentActivity for result. The listener registered on the hosting activity
 * then sends the edited text and rating through CommentEditExEngine, and a progress view stays up
 * until the reply handler dismisses it and refreshes the parent.
 */
package com.sec.readershub2.store.detail.view;

import com.samsung.common.reflect.ReflectHelper;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.BaseActionDelegator;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.detail.engine.CommentDeleteSubmitEngine;
import com.sec.readershub2.store.detail.engine.CommentEditExEngine;
import com.sec.readershub2.store.detail.main.AbstractDetailActivity;
import com.sec.readershub2.store.detail.model.CommentDataVO;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.view.activity.CommentActivity;
import com.sec.readershub2.store.detail.view.activity.CommentListActivity;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.text.NumberFormat;
import java.util.Date;

/**
 * The Context passed in must be an Activity, because editing calls startActivityForResult on it.
 * For a "Y" row it must be a CommentListActivity or an AbstractDetailActivity, since initData
 * casts it to one of the two.
 */
public class TabCommentListItemView_v12 extends LinearLayout {

	/* Initialize Variable Start *******************************************/
	private Context context;

	private LinearLayout btnDelete, btnEdit;
	private TextView userId, date, comment, btnPurchased;
	private Button btnRecommend;
	private TextView recommendCnt;
	private LinearLayout choiceLayout;
	private LinearLayout mButtonsLayout;
	private RatingBar ratingStar;
	/**
	 * Index into commentDataVO.commentList for this row. It is also stored as the tag of both
	 * buttons, and the click listener reads it back from there.
	 */
	private int pos;

	private CommentDataVO commentDataVO;
	private DetailDataVO detailDataVO;
	private TabCommentListView_v12 parentView;

	/**
	 * Stops the edit screen from opening twice. It is set just before the activity starts and
	 * cleared only in the listener's result callback, whatever the result code.
	 */
	private boolean bShowPopup;

	/**
	 * Created only for "Y" rows; for other rows it stays null.
	 */
	private AbstractDetailActivity.OnPopCommentEditActivityResultListener listener;

	/**
	 * Set when an edit request starts; mCommentRequestHandler dismisses it, so it must exist
	 * before that handler runs.
	 */
	private ProgressView progressView;
	/* Initialize Variable End *********************************************/

	/* Comment OnActivityResult Start ***********************************/
	public final int POP_COMMENT_EDIT = 4553;
	/**
	 * Outgoing extra keys for CommentActivity. The listener reads the result under
	 * "comment_content", "rating_content" and "comment_id".
	 */
	public final String POP_COMMENT_ID_EDIT = "comment_id";
	public final String POP_COMMENT_RATING_EDIT = "rating_count";
	public final String POP_COMMENT_EDIT_STRING = "comment_edit";
	/* Comment Activity End *********************************************/

	public TabCommentListItemView_v12(Context context, int pos, CommentDataVO commentDataVO, DetailDataVO detailDataVO, TabCommentListView_v12 parentView) {
		super(context);
		this.context = context;
		this.pos = pos;
		this.commentDataVO = commentDataVO;
		this.detailDataVO = detailDataVO;
		this.parentView = parentView;

		bShowPopup = false;

		// initLayout must run first because it looks up btnDelete, which initTalkback uses.
		initLayout();
		initTalkback();
	}

	private void initLayout() {
		LayoutInflater inflaterLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the inflated children hang directly under this LinearLayout, so
		// the findViewById calls below search this row.
		inflaterLayoutInflater.inflate(R.layout.tab_comment_list_item_view_v12, this, true);

		choiceLayout = (LinearLayout) findViewById(R.id.ll_global_layout);
		mButtonsLayout = (LinearLayout) findViewById(R.id.tab_comment_list_button_layout);
		btnDelete = (LinearLayout) findViewById(R.id.btn_delete);
		btnEdit = (LinearLayout) findViewById(R.id.btn_edit);
		userId = (TextView) findViewById(R.id.tv_user_id);
		date = (TextView) findViewById(R.id.tv_date);
		comment = (TextView) findViewById(R.id.tv_comment);
		ratingStar = (RatingBar) findViewById(R.id.rb_rating);

		ratingStar.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.VISIBLE);

		initData();
	}

	private void initTalkback() {
		AccessibilityUtil.set(btnDelete, false, context.getString(R.string.delete), 2);
	}

	private void initData() {
		// Both buttons share mClickListener, which uses these tags to find which comment was
		// tapped.
		btnDelete.setTag(pos);
		btnEdit.setTag(pos);

		// Only a comment marked "Y" gets the edit and delete buttons and registers the edit result
		// listener on the hosting activity.
		if (commentDataVO.commentList.get(pos).myCommentYn.equals("Y")) {
			mButtonsLayout.setVisibility(View.VISIBLE);

			btnDelete.setVisibility(View.VISIBLE);
			btnDelete.setOnClickListener(mClickListener);

			btnEdit.setVisibility(View.VISIBLE);
			btnEdit.setOnClickListener(mClickListener);

			listener = new AbstractDetailActivity.OnPopCommentEditActivityResultListener() {
				@Override
				public void onPopCommentEditActivityResult(int resultCode, Intent data) {
					// Any result other than RESULT_OK only resets bShowPopup. A missing rating
					// extra becomes 1 and a missing id becomes 0.
					if (resultCode == Activity.RESULT_OK) {
						String comment = data.getStringExtra("comment_content");
						int amount = data.getIntExtra("rating_content", 1);
						long commentId = data.getLongExtra("comment_id", 0);
						// The progress view is shown before the request; mCommentRequestHandler
						// dismisses it when the reply arrives.
						progressView = ProgressView.show(context);
						new CommentEditExEngine(context, commentId, comment, amount, mCommentRequestHandler).initNetwork();
					}
					bShowPopup = false;
				}
			};
			// the list also stands in CommentListActivity, which takes the same listener
			if (context instanceof CommentListActivity) {
				((CommentListActivity) context).setOnPopCommentEditActivityResultListener(listener);
			} else {
				((AbstractDetailActivity) context).setOnPopCommentEditActivityResultListener(listener);
			}

			AccessibilityUtil.set(btnDelete, false, getResources().getString(R.string.delete), 2);
			AccessibilityUtil.set(btnEdit, false, getResources().getString(R.string.edit), 2);

			// Only on devices flagged by both CommonApplication fields, setHoverPopupType is
			// called by name through ReflectHelper with the argument 1.
			if (CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
				ReflectHelper.invokeMethod(btnDelete, "setHoverPopupType", new Class<?>[] { int.class }, 1);
				ReflectHelper.invokeMethod(btnEdit, "setHoverPopupType", new Class<?>[] { int.class }, 1);
			}

		} else {
			mButtonsLayout.setVisibility(View.GONE);

			btnDelete.setVisibility(View.GONE);
			btnEdit.setVisibility(View.GONE);
		}

		userId.setText(commentDataVO.commentList.get(pos).userId);

		// Get Date
		Date tmpDate = DateFormatEngine.getInstance().getDate(commentDataVO.commentList.get(pos).commentDate, true);
		String commentDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(context, tmpDate);

		date.setText(commentDate);
		comment.setText(commentDataVO.commentList.get(pos).comment);

		choiceLayout.setVisibility(View.VISIBLE);

		Number rating = commentDataVO.commentList.get(pos).userRating;
		// The stored rating is halved for the bar, so a userRating of 8 shows 4 stars.
		ratingStar.setRating(rating.floatValue() / 2);

		// Returning true consumes every touch, so the bar cannot be changed. Turning off focus
		// keeps key navigation from reaching it.
		ratingStar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		ratingStar.setFocusable(false);
	}

	public void setData(int pos) {
		this.pos = pos;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row index comes from the tapped view's tag, not from the pos field.
			int pos = (Integer) v.getTag();

			int id = v.getId();

			if (id == R.id.btn_delete) {
				// A second confirmation dialog is not opened while one is still showing.
				if (mDialog == null || !mDialog.isShowing()) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View popupView = inflater.inflate(R.layout.pop_comment_delete_view, null);

					AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle(R.string.comment_delete).setView(popupView).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The comment id is looked up at tap time from the shared list at this
							// index.
							new CommentDeleteSubmitEngine(context, commentDataVO.commentList.get(pos).commentId, mDeleteRequestHandler).initNetwork();
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Canceled.
						}
					});

					// show() returns the dialog, which is kept for the isShowing check on the next
					// tap.
					mDialog = dialog.show();
				}

			} else if (id == R.id.btn_edit) {
				commentWrite(pos);
			}
		}
	};

	private Dialog mDialog;

	/**
	 * msg.arg1 carries the result code, and 0 means success. On success the row shows a toast and
	 * the parent reloads from the first page.
	 */
	private Handler mDeleteRequestHandler = new Handler() {
		public void handleMessage(Message msg) {
			int resultCode = (Integer) msg.arg1;

			DebugUtil.showDebugToast(context, "resultCode : " + resultCode, Toast.LENGTH_SHORT);

			if (resultCode == 0 && parentView != null) {
				Toast.makeText(context, getResources().getString(R.string.st_name_had_been_deleted), Toast.LENGTH_SHORT).show();
				parentView.refreshCommentDataVO();
			}
		}
	};

	/**
	 * On 0 the parent reloads and a confirmation toast shows. On 4004 the toast_comment_already
	 * text shows. Any other code gets only the debug toast.
	 */
	public Handler mRecommendRequestHandler = new Handler() {
		public void handleMessage(Message msg) {
			int resultCode = (Integer) msg.arg1;

			DebugUtil.showDebugToast(context, "resultCode : " + resultCode, Toast.LENGTH_SHORT);

			if (resultCode == 0 && parentView != null) {
				parentView.refreshCommentDataVO();
			}

			if (resultCode == 0) {
				Toast.makeText(context, getResources().getString(R.string.toast_comment_recomment), Toast.LENGTH_SHORT).show();
			} else if (resultCode == 4004) {
				Toast.makeText(context, getResources().getString(R.string.toast_comment_already), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler mCommentRequestHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress view is dismissed before the result is checked, so it also closes on
			// failure.
			progressView.dismiss();
			int resultCode = (Integer) msg.arg1;

			DebugUtil.showDebugToast(context, "resultCode : " + resultCode, Toast.LENGTH_SHORT);

			if (resultCode == 0 && parentView != null) {
				Toast.makeText(context, getResources().getString(R.string.toast_done), Toast.LENGTH_SHORT).show();
				parentView.refreshCommentDataVO();
			}
		}
	};

	/**
	 * Only result 0 from the delegator opens the edit screen; any other code is just logged.
	 */
	private void commentWrite(final int pos) {
		BaseActionDelegator delegator = new BaseActionDelegator(context);
		delegator.startTransaction();
		delegator.addAction(1);
		delegator.commit(new IDataLoadedManager() {
			public void onDataLoaded(int nResultCode) {
				switch (nResultCode) {
				case 0:
					showCommentWritePopup(pos);
					break;
				default:
					Log.e("Wishlist", "signInRHProcess failed. resultCode : " + nResultCode);
					break;
				}
			}
		});
	}

	private void showCommentWritePopup(int pos) {
		// Opens the edit screen prefilled with this comment's text, id and rating under the
		// POP_COMMENT_* keys. Its result returns through this row's listener.
		if (!bShowPopup) {
			// The flag is set before the activity starts, so a second tap before the result comes
			// back is ignored.
			bShowPopup = true;
			Intent intent = new Intent(context, CommentActivity.class);
			intent.putExtra("productId", detailDataVO.productId);
			intent.putExtra(POP_COMMENT_EDIT_STRING, commentDataVO.commentList.get(pos).comment);
			intent.putExtra(POP_COMMENT_ID_EDIT, commentDataVO.commentList.get(pos).commentId);
			intent.putExtra(POP_COMMENT_RATING_EDIT, commentDataVO.commentList.get(pos).userRating);
			intent.putExtra("categoryGenre", detailDataVO.genre);
			intent.putExtra("productTitle", detailDataVO.productTitle);

			// the row that opens the edit screen takes its result
			if (context instanceof CommentListActivity) {
				((CommentListActivity) context).setOnPopCommentEditActivityResultListener(listener);
			} else {
				((AbstractDetailActivity) context).setOnPopCommentEditActivityResultListener(listener);
			}

			((Activity) context).startActivityForResult(intent, 300);
		}
	}

	private NumberFormat numberFormat = NumberFormat.getInstance();
}
