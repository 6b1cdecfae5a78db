/*
 * Passes a share request to the SharingManager singleton. The intent extras "bookid" (default 0)
 * and "selectedText" choose the mode: non-empty text is shared in BOOK mode, while missing or
 * empty text switches to BOOKINFO with an empty string.
 */
package com.sec.readershub.common.view.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.sec.readershub.BaseActivity;
import com.sec.readershub.common.engine.sharingmanager.SharingManager;

public class SharingPopupActivity extends BaseActivity {

	private SharingManager sharingManager;
	private final int BOOK = 0;
	private final int BOOKINFO = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content is added, hence this call comes
		// right after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int mode = BOOK;
		Intent intent = getIntent();
		long mBookId = intent.getLongExtra("bookid", 0);
		String mSelectedText = intent.getStringExtra("selectedText");
		
		if(mSelectedText != null) {
			if(mSelectedText.equals("")) {
				mode = BOOKINFO;
				mSelectedText = "";
			}
		} else {
			mode = BOOKINFO;
		}
		
		if(mSelectedText == null){
			mSelectedText = "";
		}
		
		sharingManager = SharingManager.GetInstance(this);
		sharingManager.StartSharing(mSelectedText, mode, mBookId);
	}
}
