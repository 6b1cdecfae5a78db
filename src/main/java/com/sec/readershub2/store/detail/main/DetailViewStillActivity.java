/*
 * Shows one book cover image with an exit button, as a detail screen with no title bar. onCreate
 * adds a private window flag before calling the parent's onCreate, then removes the title,
 * inflates the layout and calls init. init reads the "bookuri" intent extra, loads it into the
 * cover view with a placeholder drawable, and makes the exit button finish the activity. The other
 * overrides required by AbstractDetailActivity are empty, so action bar, search, menu, listener
 * and purchase calls on this screen have no effect.
 */
package com.sec.readershub2.store.detail.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;
import com.sec.widget.WebImageView.WebImageView;

public class DetailViewStillActivity extends AbstractDetailActivity {

	private WebImageView mBookCover; 	// 책표지
	private ImageView mExitButton;		// 종료 버튼
	private String mThumbUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The flag is OR-ed into the existing privateFlags so flags already set are kept, and the
		// window attributes are written back before super.onCreate runs.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.privateFlags |= 0x800;
		getWindow().setAttributes(layoutParams);

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android throws if a window
		// feature is requested after the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_view_viewstill);

		init();
	}
	
	@Override
	public void setBackgroundLayout(boolean aIsStill) {}

	/**
	 * 뷰 초기화
	 */
	private void init()
	{
		mBookCover      = (WebImageView)findViewById(R.id.detail_view_viewstill_book_cover);
		mExitButton 	= (ImageView)findViewById(R.id.detail_view_viewstill_exit_image);

		// If there is no intent or no "bookuri" extra, mThumbUri falls back to an empty string, so
		// setWebImage is never passed null.
		if ( getIntent() != null && getIntent().getStringExtra("bookuri") != null) {
			mThumbUri = getIntent().getStringExtra("bookuri");
		} else {
			mThumbUri = "";
		}
		
		AccessibilityUtil.set(mExitButton, false, getString(R.string.st_dotkki), 2);
		
		// The same placeholder drawable is passed for both drawable arguments, so one image is
		// shown in either case.
		mBookCover.setWebImage(mThumbUri, R.drawable.list_default_books_03, R.drawable.list_default_books_03, 1);
		// The callback copies the loaded drawable onto mBookCover only when the reporting view is
		// a WebImageView with a non-null drawable; aResultCode is not checked.
		mBookCover.setWebImageListner(new WebImageView.IWebImageListener() {

			@Override
			public void onWebImageLoaded(View aView, int aResultCode) {
				if ( aView != null && aView instanceof WebImageView && ((WebImageView)aView).getDrawable() != null ) {
					mBookCover.setImageDrawable(((WebImageView)aView).getDrawable());
				}
			}
			
		});
		
		// Tapping the exit image just finishes the activity, the same as leaving by the back key.
		mExitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * These overrides of the parent's abstract methods do nothing, because this screen has no
	 * action bar, search box, menu or popup listeners.
	 */
	@Override
	public void setCustomActionBar(View aView) {}
	@Override
	public void setMenuVisibility(boolean aIsVisible) {}
	@Override
	public void setActionBarText(CharSequence tex) {}
	@Override
	public void setActionBarText(String aText) {}
	@Override
	public void setActionBarText(int aText) {}
	@Override
	public void InitAutoComplete(String searchWord) {}
	@Override
	public void hiddenKeyboard() {}
	@Override
	public void clearSearchLayout() {}
	@Override
	public void setOnPopContactActivityResultListener(OnPopContactActivityResultListener aIOnPopContactActivityResultListener) {}
	@Override
	public void setOnPopCommentActivityResultListener(OnPopCommentActivityResultListener aIOnPopCommentActivityResultListener) {}
	@Override
	public void setOnPopCommentEditActivityResultListener(OnPopCommentEditActivityResultListener aIOnPopCommentEditActivityResultListener) {}
	@Override
	public void setPurchaseEngine(PopupPurchaseEngine popupPurchaseEngine) {}
	/**
	 * Always reports no search view.
	 */
	@Override
	public boolean checkSearchView() { return false; }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	

}
