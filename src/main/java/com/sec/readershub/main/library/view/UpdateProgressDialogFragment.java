/*
 * Shows download progress for a product update with a bar, a percentage label and a Cancel button.
 * newInstance fills fields directly instead of an arguments Bundle. As a result, the product id,
 * path, book id and cancel listener are all lost if the framework re-creates the fragment, which
 * then dismisses itself. Callers find the running update with equalProductId and push progress
 * with setDownloadingProgress once the dialog exists.
 */
package com.sec.readershub.main.library.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;

public class UpdateProgressDialogFragment extends DialogFragment {
	private ProgressBar mProgress;
	private TextView mTextView;
	private String mProductId;
	private String mPath;
	private long mBookId;

	private OnClickListener mNegativeClickListener;
	/**
	 * Does nothing; it replaces the cancel listener once progress reaches 100%.
	 */
	private OnClickListener mDummyListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};

	public UpdateProgressDialogFragment() {

	}

	public static UpdateProgressDialogFragment newInstance(String productId, String path, long bookId) {
		// A null or empty product id is refused with NullPointerException, so mProductId is never
		// null in equalProductId.
		if (null == productId || productId.isEmpty()) {
			throw new NullPointerException();
		}

		UpdateProgressDialogFragment fragment = new UpdateProgressDialogFragment();
		fragment.mProductId = productId;
		fragment.mPath = path;
		fragment.mBookId = bookId;
		return fragment;
	}

	public boolean equalProductId(String productId) {
		return mProductId.equals(productId);
	}

	public String getPath() {
		return mPath;
	}

	public long getBookID() {
		return mBookId;
	}

	/**
	 * The views exist only after onCreateDialog, so call this once the dialog is created. A total
	 * of 0 shows 0%. 512 of 2048 gives 25. downloaded*100 is computed as a long, so large
	 * downloads do not overflow.
	 */
	public void setDownloadingProgress(int total, int downloaded) {
		int percent = 0;
		if (0 != total) {
			percent = (int) ((downloaded * 100L) / total);
		}

		mProgress.setProgress(percent);
		mTextView.setText(percent + "%");

		// At 100% the caller's cancel listener is dropped, so Cancel then only closes the dialog
		// without notifying the caller.
		if (100 == percent) {
			mNegativeClickListener = mDummyListener;
		}
	}

	public void setNegativeClickListener(OnClickListener mNegativeClickListener) {
		this.mNegativeClickListener = mNegativeClickListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		// No dialog is built without a cancel listener. Restored by the system, it has lost its
		// listener and dismisses itself.
		if (null == mNegativeClickListener) {
			setShowsDialog(false);
			dismiss();
			return dialog;
		}

		View view = getActivity().getLayoutInflater().inflate(R.layout.layout_update_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		mTextView = (TextView) view.findViewById(R.id.update_progress_text);
		mProgress.setProgress(0);
		mTextView.setText("0%");

		// setCancelable(false) ignores Back and outside touches, leaving Cancel as the only way to
		// close.
		dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), ThemeSettingUtil.getDialogTheme()))
				.setTitle(R.string.st_name_update).setView(view)
				.setNegativeButton(R.string.st_name_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int w) {
						// The field is read at click time, not captured when the dialog is built,
						// so the swap made at 100% also affects a dialog already shown.
						mNegativeClickListener.onClick(d, w);
					}
				}).setCancelable(false).create();

		return dialog;
	}
}
