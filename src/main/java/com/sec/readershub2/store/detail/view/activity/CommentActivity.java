/*
 * Lets the user write a new comment and rating for a product, or edit an existing one when the
 * launching intent carries comment text, then sends it to the server. In portrait the editor is a
 * PopCommentView. In landscape, or after changeToFullText, an inflated full-text editor sized to
 * 60% of the screen height is used instead, and text is copied between the two editors at each
 * switch. doRegister picks CommentEditExEngine or CommentSubmitExEngine, and their handler replies
 * close the activity, except code 4001, which marks the returned banned words red and strips them
 * three seconds later. onCreate must set isEdit and mContent before initActionBar, because
 * checkForOrientation reads them to fill the first view.
 */
package com.sec.readershub2.store.detail.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.view.CustomFullEditText;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.common.engine.util.CommonEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.detail.engine.CommentEditExEngine;
import com.sec.readershub2.store.detail.engine.CommentSubmitExEngine;
import com.sec.readershub2.store.detail.view.CustomActionBarInCommentView;
import com.sec.readershub2.store.detail.view.PopCommentView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * Acts as click listener only for the full-text editor's done button, which hands the text back to
 * PopCommentView.
 */
public class CommentActivity extends StatusSupportActivity implements View.OnClickListener {

	/* [Public] ******************************************************************** */
	public final String POP_COMMENT_ID_EDIT = "comment_id";
	/**
	 * Intent extra keys. They are instance fields, so a caller needs an instance or the same
	 * literal strings; the presence of the edit-string extra alone turns on edit mode.
	 */
	public final String POP_COMMENT_EDIT_STRING = "comment_edit";
	public final String POP_COMMENT_RATING_EDIT = "rating_count";
	/* [Layout] ******************************************************************** */
	private Context context;
	/**
	 * Portrait editor and the holder of the text and rating that doRegister sends; it is cleared
	 * in onDestroy and recreated on demand by onBackPressed and onClick.
	 */
	private PopCommentView popCommentView;
	private CustomActionBarInCommentView customActionBar;
	ActionBar actionBar;
	private ImageView checkActionImage;
	private ImageView cancelActionImage;
	private CustomProgressDialog mProgressBar;
	/**
	 * Landscape full-text editor, inflated once and reused on every later switch.
	 */
	private View fullTextView;
	Button mCommentDone;
	EditText mCommentFullText;
	int screenHeight;

	/* [Etc] *********************************************************************** */
	private String mContent = "";
	/**
	 * Stays 0 for a new comment; it is only sent by the edit engine.
	 */
	private long commentId = 0;
	/**
	 * Defaults to 1 when an edit intent lacks a rating; a new comment starts at 0.
	 */
	private int userRating = 0;
	private boolean isEdit = false;
	/**
	 * May be null if the extras are absent; it is passed as is to the submit engine and the
	 * analytics call.
	 */
	private String mProductId = "";
	private String mProductTitle = "";
	private String mProductGenre = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.privateFlags |= 0x800;
		getWindow().setAttributes(lp);
		super.onCreate(savedInstanceState);
		context = this;
		getWindow().setBackgroundDrawableResource(R.color.COLOR_f1f2f5);

		Intent i = getIntent();
		// Without the edit-string extra, the id, rating and empty content keep their defaults and
		// doRegister submits a new comment.
		if (i.getStringExtra(POP_COMMENT_EDIT_STRING) != null) {
			mContent = i.getStringExtra(POP_COMMENT_EDIT_STRING);
			commentId = i.getLongExtra(POP_COMMENT_ID_EDIT, 0);
			userRating = i.getIntExtra(POP_COMMENT_RATING_EDIT, 1);
			isEdit = true;
		}
		mProductId = i.getStringExtra("productId");
		mProductTitle = i.getStringExtra("productTitle");
		mProductGenre = i.getStringExtra("categoryGenre");

		// Hands this instance to CustomFullEditText through a static setter before any view is
		// built.
		CustomFullEditText.setCommentActivity((CommentActivity) context);
		// onCreate never calls setContentView itself; initActionBar reaches checkForOrientation,
		// which builds and sets the first content view.
		initActionBar();
	}

	/**
	 * initialize layout
	 */
	public void initLayout() {
		popCommentView = new PopCommentView(context);
		if (isEdit) {
			popCommentView.setComment(mContent, commentId, userRating);
		}
		setContentView(popCommentView);
	}

	/**
	 * initialize actionBar
	 */
	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		ColorDrawable cd = new ColorDrawable();

		cd.setColor(Color.parseColor("#e5e1dc"));
		actionBar.setBackgroundDrawable(cd);

		customActionBar = new CustomActionBarInCommentView(context);
		customActionBar.setButtonsInactive();
		actionBar.setCustomView(customActionBar);
		// The register and cancel images are looked up here so checkForOrientation can show them
		// only in landscape.
		checkActionImage = (ImageView) actionBar.getCustomView().findViewById(R.id.img_btn_register_review);
		cancelActionImage = (ImageView) actionBar.getCustomView().findViewById(R.id.img_btn_cancel_review);

		// Must run after actionBar and both images are assigned, since checkForOrientation
		// dereferences them.
		checkForOrientation();

		if (mContent.trim().length() > 0) {
			customActionBar.setText(null);
		}

		actionBar.setCustomView(customActionBar);
	}

	/**
	 * perform sending of comment to server
	 */
	public void doRegister() {
		// Offline: only a toast is shown, and no request is made or progress dialog opened, so the
		// activity stays open.
		if (!SystemStatusChecker.isNetWorkAvailable(context)) {
			Toast.makeText(context, getResources().getString(R.string.network_off_error_msg), Toast.LENGTH_SHORT).show();

		} else {
			// Each response handler dismisses this dialog.
			progressbarShow();
			// Text and rating are read from PopCommentView, not the full-text editor, so in
			// full-text mode they are what was last copied into it.
			mContent = popCommentView.getComment();
			userRating = popCommentView.getRatingPoint();
			// Edit sends commentId and replies to mCommentRequestHandler; a new comment sends the
			// product id and replies to mCommentRatingRequestHandler.
			if (isEdit) {
				CommentEditExEngine dNE = new CommentEditExEngine(context, commentId, mContent, userRating, mCommentRequestHandler);
				dNE.initNetwork();
			} else {
				CommentSubmitExEngine dNE = new CommentSubmitExEngine(context, mProductId, mContent, userRating, mCommentRatingRequestHandler);
				dNE.initNetwork();
			}
			// The analytics event is sent as soon as the request starts, whatever the server later
			// answers, with the rating as a decimal string.
			WebtrendsManagerImpl webtrends = WebtrendsManagerImpl.getInstance(context);

			webtrends.BookWriteReview(mProductId, mProductTitle, mProductGenre, mContent, Integer.toString(userRating),CommonApplication.GetEntryPointCode());

		}

	}

	/**
	 * handles the server response of a comment edit
	 */
	private Handler mCommentRequestHandler = new Handler() {
		// Edit reply: resultCode starts at 1, so a reply without that key finishes the activity
		// with no toast. 0 shows the done toast and finishes, 4001 keeps the activity open for
		// ban-word marking, and any other code finishes silently.
		public void handleMessage(Message msg) {
			progressbarDismiss();

			// The engine delivers the parsed JSON reply in msg.obj.
			JSONObject jobj = (JSONObject) msg.obj;
			int resultCode = 1;
			try {
				resultCode = jobj.getInt("resultCode");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			DebugUtil.showDebugToast(context, "resultCode : " + resultCode, Toast.LENGTH_SHORT);
			if (resultCode == 0) {
				Toast.makeText(context, getResources().getString(R.string.toast_done), Toast.LENGTH_SHORT).show();
			} else if (resultCode == 4001) {
				try {
					Toast.makeText(context, getResources().getString(R.string.result_code_4001), Toast.LENGTH_SHORT).show(); // 금칙어 있음
					String banWord = jobj.getString("banWord");
					commentBanword(banWord);

					// Returning here skips finish so the user can revise the text.
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

			}
			((Activity) context).finish();

		}
	};
	// /////////////////////////////////////////ban word//////////////////////////////////////////////
	String comment;
	/**
	 * Comma-separated ban words from the last 4001 reply, kept for commentBanwordDel; comment
	 * holds the text they are removed from.
	 */
	private String[] banArray;

	/**
	 * Sets the editor text to a copy with every case-insensitive match of each ban word colored
	 * red. Example: "Bad bad" with "bad" puts one span on 0..3, then j becomes 4 and the search
	 * finds 4..7, which ends the loop.
	 */
	private void commentBanword(String banWord) {

		comment = popCommentView.getComment();
		banArray = banWord.split(",");
		SpannableStringBuilder sps = new SpannableStringBuilder();
		SpannableString ss = new SpannableString(comment);
		for (int i = 0; i < banArray.length; i++) {
			for (int j = 0; j < comment.length(); j++) {
				// Lowercasing both sides makes the search case-insensitive, while start and end
				// still index the original text for the span.
				int start = comment.toLowerCase().indexOf(banArray[i].toLowerCase(), j);
				int end = start + banArray[i].length();

				if (start == -1) {

					continue;
				} else {

					ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// Moving j to the match end, plus the loop's j++, resumes the search one
					// character after this match.
					j = end;
				}
			}
		}
		sps.append(ss);
		popCommentView.getEditText().setText(sps);

		// remove the highlighted words after a short delay
		new Handler().postDelayed(new Runnable() {
			public void run() {

				commnetHandler.sendEmptyMessage(0);
			}
		}, 3000);

	}

	/**
	 * Runs the removal only while popCommentView is non-null; onDestroy clears it, so a message
	 * that arrives after destroy does nothing.
	 */
	final Handler commnetHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (popCommentView != null) {
				commentBanwordDel();
			}
		}
	};

	/**
	 * Removal matches case-insensitively and keeps the case of the remaining text. For example,
	 * "Bad word" becomes " word".
	 */
	private void commentBanwordDel() {
		for (int i = 0; i < banArray.length; i++) {
			// Pattern.quote makes the ban word match literally, and (?iu) makes the match
			// case-insensitive across Unicode. The text used is the one captured by
			// commentBanword, so anything typed during the delay is replaced.
			comment = comment.replaceAll("(?iu)" + Pattern.quote(banArray[i]), "");
		}
		popCommentView.getEditText().setText(comment);
	}

	/**
	 * handles the server response of a new comment submission
	 */
	private Handler mCommentRatingRequestHandler = new Handler() {
		// New-submission reply: a null reply or an unlisted code finishes with no toast. 0 shows
		// the done toast, and 4005 and 4003 show their own messages; all three then finish. Only
		// 4001 keeps the activity open.
		public void handleMessage(Message msg) {
			progressbarDismiss();

			JSONObject jobj = (JSONObject) msg.obj;
			int resultCode = 1;
			if (jobj != null) {

				try {
					resultCode = jobj.getInt("resultCode");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (resultCode == 0) {
					float avgRating = 0;
					try {
						avgRating = jobj.getInt("avgRating");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Toast.makeText(context, getResources().getString(R.string.toast_done), Toast.LENGTH_SHORT).show();
				} else if (resultCode == 4001) { // 금칙어 있음
					try {
						Toast.makeText(context, getResources().getString(R.string.result_code_4001), Toast.LENGTH_SHORT).show(); // 금칙어 있음
						String banWord = jobj.getString("banWord");
						commentBanword(banWord);
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

				} else if (resultCode == 4005) {
					Toast.makeText(context, getResources().getString(R.string.after_purchase_comment_msg), Toast.LENGTH_SHORT).show();
				} else if (resultCode == 4003) {
					Toast.makeText(context, getResources().getString(R.string.result_code_4003), Toast.LENGTH_SHORT).show();
				}
			}

			((Activity) context).finish();

		}
	};

	/**
	 * Creates a dialog only when none is showing, so repeated calls do not stack dialogs; touches
	 * outside it do not cancel it.
	 */
	private void progressbarShow() {
		if (mProgressBar == null || !mProgressBar.isShowing()) {
			mProgressBar = CustomProgressDialog.show(context, "", "", true);
			mProgressBar.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Clearing the field makes the next progressbarShow create a new dialog.
	 */
	private void progressbarDismiss() {
		if (mProgressBar != null) {
			mProgressBar.dismiss();
			mProgressBar = null;
		}
	}

	/**
	 * check orientation and perform necessary changes in views & orientation
	 */
	private void checkForOrientation() {
		// Checks the orientation of the screen
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			/* save user text if view exists already */
			if (popCommentView != null) {
				// Copies the live editor text back into PopCommentView before the view may be
				// swapped.
				String comment = popCommentView.getEditText().getText().toString();
				popCommentView.setComment(comment, commentId, userRating);
			}

			// Landscape stays on PopCommentView only if it exists and its keyboard flag is false;
			// with no view yet, or the flag set, the full-text editor is shown.
			if ((popCommentView != null && !popCommentView.getKeyBoardVisiblity())) {
				setContentView(popCommentView);
				popCommentView.getEditText().requestFocus();
				actionBar.show();

			} else {

				/* set the new view */
				if (fullTextView == null) {
					LayoutInflater inflater = LayoutInflater.from(context);
					fullTextView = inflater.inflate(R.layout.comment_fulltextview, null);
					mCommentFullText = (EditText) fullTextView.findViewById(R.id.et_comment_full);
					mCommentDone = (Button) fullTextView.findViewById(R.id.btn_done);
					mCommentDone.setOnClickListener(this);
				}
				setContentView(fullTextView);

				// The layout params are FrameLayout params assigned by setContentView; height is
				// 60% of the display height, truncated, e.g. 1080 px gives 648.
				FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) fullTextView.getLayoutParams();

				DisplayMetrics display = CommonEngine.getDisplayInfo(context);
				screenHeight = display.heightPixels;
				llp.height = (int) (screenHeight * 0.6);
				llp.width = FrameLayout.LayoutParams.MATCH_PARENT;

				fullTextView.setLayoutParams(llp);
				mCommentFullText.requestFocus();

				String mComment;

				// Before any PopCommentView exists, the editor is seeded from the intent content,
				// which is empty for a new comment.
				if (popCommentView == null) {
					mComment = mContent;

				} else {
					mComment = popCommentView.getComment();
				}
				mCommentFullText.setText(mComment);
				mCommentFullText.setSelection(mComment.length());
				actionBar.hide();
			}

			// The register and cancel icons are shown in landscape and hidden with GONE in
			// portrait.
			checkActionImage.setVisibility(View.VISIBLE);
			cancelActionImage.setVisibility(View.VISIBLE);

		} else { // portrait

			checkActionImage.setVisibility(View.GONE);
			cancelActionImage.setVisibility(View.GONE);
			actionBar.show();

			// A new view is seeded from the intent in edit mode, otherwise from the full-text
			// editor if it was inflated; an existing view takes the full-text editor's text
			// whenever that editor exists.
			if (popCommentView == null) {
				popCommentView = new PopCommentView(context);
				if (isEdit) {
					popCommentView.setComment(mContent, commentId, userRating);
				} else if (mCommentFullText != null && mCommentFullText.getText() != null) {
					popCommentView.setComment(mCommentFullText.getText().toString(), commentId, userRating);
				}
			} else {
				if (mCommentFullText != null) {
					popCommentView.setComment(mCommentFullText.getText().toString(), commentId, userRating);
				}
			}
			setContentView(popCommentView);
			popCommentView.getEditText().requestFocus();

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reached only when the activity handles configuration changes itself; it re-applies the
		// layout for the new orientation.
		checkForOrientation();
	}

	@Override
	public void onBackPressed() {

		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// In landscape a set keyboard flag means the full-text editor is up, so back returns to
		// PopCommentView with its text, and a later back finishes. A view created here gets the
		// flag set to force that return path.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (popCommentView == null) {
				popCommentView = new PopCommentView(context);
				popCommentView.setKeyBoardVisiblity(true);
			}
			if (popCommentView.getKeyBoardVisiblity()) {
				popCommentView.setKeyBoardVisiblity(false);
				setContentView(popCommentView);
				popCommentView.getEditText().requestFocus();
				imm.hideSoftInputFromWindow(popCommentView.getEditText().getWindowToken(), 0);
				imm.hideSoftInputFromWindow(mCommentFullText.getWindowToken(), 0);
				popCommentView.setComment(mCommentFullText.getText().toString(), commentId, userRating);
				actionBar.show();
			} else {
				finish();
			}

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			if (popCommentView.getKeyBoardVisiblity()) {
				imm.hideSoftInputFromWindow(popCommentView.getEditText().getWindowToken(), 0);

				popCommentView.setKeyBoardVisiblity(false);
				popCommentView.getEditText().requestFocus();
			} else {
				finish();
			}

		}
	}

	/**
	 * Swaps PopCommentView, which must already exist, for the full-text editor with its text and
	 * the same 60% height rule as landscape, and hides the action bar.
	 */
	public void changeToFullText() {
		/* set the new view */
		if (fullTextView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			fullTextView = inflater.inflate(R.layout.comment_fulltextview, null);
			mCommentFullText = (EditText) fullTextView.findViewById(R.id.et_comment_full);
			mCommentDone = (Button) fullTextView.findViewById(R.id.btn_done);
			mCommentDone.setOnClickListener(this);
		}
		setContentView(fullTextView);

		String mComment;
		mComment = popCommentView.getComment();
		mCommentFullText.setText(mComment);
		mCommentFullText.setSelection(mComment.length());

		FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) fullTextView.getLayoutParams();
		DisplayMetrics display = CommonEngine.getDisplayInfo(context);
		screenHeight = display.heightPixels;
		llp.height = (int) (screenHeight * 0.6);
		llp.width = FrameLayout.LayoutParams.MATCH_PARENT;
		fullTextView.setLayoutParams(llp);
		mCommentFullText.requestFocus();
		actionBar.hide();
	}

	@Override
	public void onClick(View v) {
		// The done button returns to PopCommentView, recreating it if needed, with the full-text
		// editor's text and the keyboard hidden for both editors.
		if (v.getId() == R.id.btn_done) {

			final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (popCommentView == null) {
				popCommentView = new PopCommentView(context);
				if (isEdit) {
					popCommentView.setComment(mContent, commentId, userRating);
				}
			}

			// Clearing the flag makes a later back press in landscape finish instead of switching
			// views.
			popCommentView.setKeyBoardVisiblity(false);
			popCommentView.setComment(mCommentFullText.getText().toString(), commentId, userRating);
			imm.hideSoftInputFromWindow(mCommentFullText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(popCommentView.getEditText().getWindowToken(), 0);
			setContentView(popCommentView);
			popCommentView.getEditText().requestFocus();
			actionBar.show();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the views makes a delayed ban-word removal skip its work.
		popCommentView = null;
		fullTextView = null;

	}

}
