/*
 * Drives a page-navigation bar inside a SidePanel view: a seek bar whose progress is a zero-based
 * page index, a floating page and chapter indicator, and a CustomScrollBar added to the parent
 * layout. The constructor checks and stores its arguments, then runs initialize, which finds the
 * views and wires touch, seek and, on hover-capable devices, hover listeners. Showing the toolbar
 * unlocks it and syncs the seek bar with docInfo; hiding locks it, and while locked the seek bar
 * ignores touches. Dragging tells other components over the MessageBus to stop page flips and lock
 * the TOC and toolbar. Releasing undoes that and hands the chosen position to docInfo.
 */
package com.sec.readershub.common.view.toolbar.bottomtoolbar;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewer;
import com.sec.readershub.reader.view.OnSeekBarChangeWorker;
import com.samsung.common.reflect.ReflectHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * BottomToolbar class. Provides toolbar functionality for EPUB readers ( for instance ).
 */
public class BaseBottomToolbar extends AbstractBottomToolBar implements
		OnSeekBarChangeWorker, SeekBar.OnSeekBarChangeListener {

	/**
	 * Panel which holds toolbars visual elements. 
	 */
	protected final SidePanel bottomMenuPanel;

	

	/**
	 *Custom SeekBar which located in toolbar.
	 */
	protected CustomSeekBar mSeekBar;

	protected RelativeLayout seekBarLayout;

	protected PageIndicationView pageIndicationView;
	protected RelativeLayout pageIndicationLayout;

	/**
	 * PagePreview. Shows page preview in the top directly above SeekBar.
	 */
	protected PagePreview pagePreview;
	
	
	/**
	 * CustomScrollBar stuff.
	 */
	protected final CustomScrollBar scrollBar;
	
	/**
	 * Makes page preview invisible at all if false.
	 */
	protected boolean isPagePreviewEnabled = false;
	protected final Activity parentActivity;
	/**
	 * Set by hideToolBar and cleared by showToolBar and onStopTracking. While true, touches on the
	 * seek bar area are swallowed and drag starts are ignored.
	 */
	protected boolean isToolbarLocked = false;
	protected IDocumentInfo docInfo;
	
	
	/**
	 * 
	 * @param activity Current working activity.
	 * @param toolbar Reference to a toolbar which will be used as a base for a BaseBottomToolbar. 
	 * @param parentView Parent view which will be used for constructing CustomScrollBar.
	 * @param context Context used to create the CustomScrollBar.
	 * @param onClickListener OnClick listener.
	 * @param documentInfo Reference to a @link{IDocumentInfo} object.
	 */
	public BaseBottomToolbar(Activity activity, 
							 View toolbar, 
							 RelativeLayout parentView,
							 Context context,
							 ToolBarOnClickListener onClickListener,
							 IDocumentInfo documentInfo) {
		// super throws IllegalArgumentException for a null listener before any of the checks below
		// run.
		super(onClickListener); // Initialize listener for OnClick event.
		
		if(activity == null) {
			throw new NullPointerException();
		}
		
		if(toolbar == null) {
			throw new NullPointerException();
		}
		
		if(context == null) {
			throw new NullPointerException();
		}
		
		// A view that is not a SidePanel fails here with ClassCastException.
		bottomMenuPanel = (SidePanel) toolbar;
		
		
		parentActivity = activity;
		
		// initialize ScrollBar with context
		scrollBar = new CustomScrollBar(context);
		
		docInfo = documentInfo;
		
		// Add scrollBar to the parent RelativeLayout
		parentView.addView(scrollBar);
		// Runs last because obtainViewInstances reads bottomMenuPanel and parentActivity, which
		// are only set above. isPagePreviewEnabled still holds false at this point, so pagePreview
		// is not looked up during construction.
		initialize();
	}
	

	protected void initialize() {
		// The scroll bar is raised above the parent's other children before the views are fetched
		// and listeners attached.
		scrollBar.bringToFront();
		super.initialize();
	}
	

	/**
	 * obtains UI element instances and saves them internally.
	 */
	protected void obtainViewInstances() {
		seekBarLayout = (RelativeLayout) bottomMenuPanel.findViewById(R.id.scroll_bar);
		mSeekBar = (CustomSeekBar) bottomMenuPanel.findViewById(R.id.custom_seek_bar);
		mSeekBar.setVisibility(View.VISIBLE);

		if (parentActivity.getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui")) {
			if (CommonApplication.isHoverPopupWindowClass) {
				// Called through reflection because setHoverPopupType is not part of the standard
				// SeekBar API. It runs only when both the hover feature and
				// CommonApplication.isHoverPopupWindowClass are present.
				ReflectHelper.invokeMethod(mSeekBar, "setHoverPopupType", new Class<?>[] { int.class }, 3);
			}
		}

		pageIndicationView = (PageIndicationView) parentActivity.findViewById(R.id.base_page_number);
		pageIndicationLayout = (RelativeLayout) parentActivity.findViewById(R.id.page_base_number_layout);

		if (isPagePreviewEnabled) {
			pagePreview = (PagePreview) bottomMenuPanel.findViewById(R.id.page_preview);
		}
	}

	/**
	 * sets OnClick listeners to the obtained UI elements.
	 */
	protected void setUiEventListeners() {
		// An empty listener still makes the panel clickable, so taps on it are consumed by the
		// panel instead of reaching views underneath.
		bottomMenuPanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		seekBarLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Forwarding the event lets a touch anywhere in the seek bar layout move the
				// thumb; returning true while locked consumes the touch without moving it.
				return isToolbarLocked ? true : mSeekBar.onTouchEvent(event);
			}
 
		});

		mSeekBar.setHover(R.drawable.focus_publishing);

		mSeekBar.setOnSeekBarChangeListener(this);
		
		if (parentActivity.getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui")) {
			// The hover listener type exists only in the device maker's framework, so it is
			// implemented through a proxy and handed over by reflection.
			try {
				Class<?> hoverListenerClass = Class.forName("android.widget.SeekBar$OnSeekBarHoverListener");
				Object hoverListener = Proxy.newProxyInstance(hoverListenerClass.getClassLoader(),
						new Class<?>[] { hoverListenerClass }, new InvocationHandler() {

					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// The proxy dispatches by method name. args[1] is the hovered progress, so
						// hovering shows the indicator for that position and leaving hides it
						// again. Any other method does nothing and returns null.
						if ("onStopTrackingHover".equals(method.getName())) {
							mSeekBar.setHover(false);
							mSeekBar.invalidate();
							pageIndicationLayout.setVisibility(View.GONE);
						} else if ("onStartTrackingHover".equals(method.getName())) {
							int progress = (Integer) args[1];
							mSeekBar.setHover(true);
							mSeekBar.invalidate();
							updatePreviewPage(progress);
							pageIndicationLayout.setVisibility(View.VISIBLE);
						} else if ("onHoverChanged".equals(method.getName())) {
							updatePreviewPage((Integer) args[1]);
						}
						return null;
					}
				});
				ReflectHelper.invokeMethod(mSeekBar, "setOnSeekBarHoverListener",
						new Class<?>[] { hoverListenerClass }, hoverListener);
			} catch (ClassNotFoundException e) {
				// no hover listener on this framework
			}
		}
	}

	@Deprecated
	public void setToolbarVisibility(int visibility) {
		// Any value other than VISIBLE, such as INVISIBLE or GONE, hides the toolbar and so also
		// locks it.
		if (visibility == View.VISIBLE) {
			showToolBar();
		} else {
			hideToolBar();
		}
	}
	
	@Override
	public void showToolBar() {
		// Showing always unlocks first, so a toolbar that hiding locked accepts touches again; the
		// boolean overload leaves the lock unchanged.
		unlock();
		showToolBar(false);
	}
	
	public void showToolBar(boolean withAnimation) {
		super.showToolBar();
		if (withAnimation) {
			bottomMenuPanel.showWithAnimationSlideFromBottom();
		} else {
			bottomMenuPanel.show();
		}
		bottomMenuPanel.bringToFront();
		// Resyncs max and position from docInfo so the thumb matches the document's current page
		// whenever the toolbar appears.
		updateSeekBar();
	}
	
	@Override
	public void hideToolBar() {
		lock();
		hideToolBar(false);
	}
	public void hideToolBar(boolean withAnimation) {
		super.hideToolBar();
		
		// The indicator is hidden before the panel so it does not remain after the toolbar is
		// gone.
		pageIndicationLayout.setVisibility(View.INVISIBLE);
		if (withAnimation) {
			this.bottomMenuPanel.hideWithAnimationSlideToBottom();
		} else {
			this.bottomMenuPanel.hide();
		}
		if (pagePreview != null)
			if (isPagePreviewEnabled)
				pagePreview.hideWithAnimationAlpha();
	}

	

	public void updateSeekBar() {
		try {
			Log.e(getClass().getSimpleName(), "updateSeekBar");
			Log.e(getClass().getSimpleName(), "page count = "+docInfo.getPageCount());
			Log.e(getClass().getSimpleName(), "current page = "+docInfo.getCurrPage());
			// Max is page count minus one, so a 10-page document gives progress 0 to 9. For an
			// EPUBViewer current page 3 gives progress 2; for any other activity it gives progress
			// 3.
			mSeekBar.setMax(docInfo.getPageCount() - 1);
			if (parentActivity instanceof EPUBViewer) {
				mSeekBar.setProgress(docInfo.getCurrPage() - 1);
			} else {
				mSeekBar.setProgress(docInfo.getCurrPage());
			}
		} catch (IllegalArgumentException ex) {
			// The exception is logged and not rethrown, so a failed update leaves the toolbar
			// usable.
			Log.e(getClass().getSimpleName(),"Something was wrong due seekbar update.", ex);
		}
	}
	

	/**
	 * Turns zero-based progress into one-based text: progress 4 with max 9 shows 5 of 10, and the
	 * chapter name is looked up for page 5.
	 */
	public void updatePreviewPage(int progress) {
		String currentPageAndMaxPage[] = new String[2];
		int currentPage = progress;
		int maxPage = mSeekBar.getMax();
		currentPageAndMaxPage[0] = String.valueOf(currentPage + 1);
		currentPageAndMaxPage[1] = String.valueOf(maxPage+1);
		Pair<String, String> page = new Pair<String, String>(currentPageAndMaxPage[0], currentPageAndMaxPage[1]);
		pageIndicationView.setText(page, docInfo.getChapterNameForPage(currentPage + 1));
	}
	
	public void onProgressChanged() {
		updatePreviewPage(mSeekBar.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs on every change of this seek bar, including programmatic ones from setProgress, so
		// the indicator text follows the thumb; fromUser is not checked.
		if (seekBar.equals(mSeekBar)) {
			onProgressChanged();
		}
	}
	
	public void changeSeekbarState(int depth) {
		
		// The seek bar clamps the value to 0..max, and the text is built from the value read back:
		// with max 9, depth 15 shows 10 of 10. Unlike a plain progress change, this also makes the
		// indicator visible.
		mSeekBar.setProgress(depth);
		
		String currentPageAndMaxPage[] = new String[2];
		currentPageAndMaxPage[0] = String.valueOf(mSeekBar.getProgress() + 1);
		currentPageAndMaxPage[1] = String.valueOf(mSeekBar.getMax() + 1);
		Pair<String, String> page = new Pair<String, String>(currentPageAndMaxPage[0], currentPageAndMaxPage[1]);
		pageIndicationView.setText(page, docInfo.getChapterNameForPage(mSeekBar.getProgress() + 1));
		pageIndicationLayout.setVisibility(View.VISIBLE);
	}
	
		
	@Override
	public int  getCurrentPage() {
		// Raw zero-based progress, one less than the page number shown in the indicator.
		return mSeekBar.getProgress();
	}
		

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// A drag start is acted on only while unlocked; the stop handler below has no lock check
		// and always reaches onStopTracking.
		if (!isToolbarLocked && seekBar.equals(mSeekBar)) {
			onStartTracking();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar.equals(mSeekBar)) {
			onStopTracking();
		}
	}
	
	/**
	 * @return Reference to CustomScrollBar object.
	 */
	public CustomScrollBar getScrollBar() {
		return scrollBar;
	}
	
	/**
	 * @return Visibility flag.
	 */
	public int getToolbarVisibility() {
		return bottomMenuPanel.getVisibility();
	}
	
	
	public void onStartTracking() {
		// Page flips, the TOC button and the toolbar stay locked for the whole drag;
		// onStopTracking sends the matching false messages.
		MessageBus.send("ReadersHubMessages.DISABLE_FLIP", true);
		MessageBus.send("ReadersHubMessages.LOCK_TOC_BUTTON", true);
		MessageBus.send("ReadersHubMessages.LOCK_TOOLBAR", true);
		docInfo.switchOffHandwritingSettingsBtn();

		updatePreviewPage(mSeekBar.getProgress());
		
		String currentPageAndMaxPage[] = new String[2];
		currentPageAndMaxPage[0] = String.valueOf((mSeekBar.getProgress() + 1));
		currentPageAndMaxPage[1] = String.valueOf(mSeekBar.getMax() + 1);
		Pair<String, String> page = new Pair<String, String>(currentPageAndMaxPage[0], currentPageAndMaxPage[1]);
		// The text is set again and the indicator made visible only when both indicator views
		// exist.
		if (pageIndicationView != null && pageIndicationLayout != null) {
			pageIndicationView.setText(page, docInfo.getChapterNameForPage(mSeekBar.getProgress() + 1));
			pageIndicationLayout.setVisibility(View.VISIBLE);
		}
	}

	public void onStopTracking() {
		MessageBus.send("ReadersHubMessages.DISABLE_FLIP", false);
		pageIndicationLayout.setVisibility(View.GONE);
		if (isPagePreviewEnabled) {
			pagePreview.hideWithAnimationAlpha();
		}
		
		// docInfo receives the zero-based progress after the indicator is hidden and before the
		// TOC button and toolbar are released.
		docInfo.onStopTracking(mSeekBar.getProgress());
		
		MessageBus.send("ReadersHubMessages.LOCK_TOC_BUTTON", false);
		MessageBus.send("ReadersHubMessages.LOCK_TOOLBAR", false);
		unlock();
	}

	public boolean isPagePreviewEnabled() {
		return isPagePreviewEnabled;
	}
	
	public CustomSeekBar getProgressBar() {
		return mSeekBar;
	}

	public PageIndicationView getBaseNumberLayout() {
		return pageIndicationView;
	}

	
	@Override
	public boolean isLocked() {
		return isToolbarLocked;
	}

	@Override
	public boolean isToolBarVisible() {
		// Bridges to the base class flag that showToolBar and hideToolBar set.
		return super.isToolBarVisibe();
	}

	@Override
	public void lock() {
		isToolbarLocked = true;
	}

	@Override
	public void unlock() {
		isToolbarLocked = false;
	}

	@Override
	public void setProgress(int progress) {
		getProgressBar().setProgress(progress);
	}

	@Override
	public void setBlackTheme() {
		// Both theme methods change the same three things: the indicator text theme, its
		// background drawable and the seek bar theme.
		pageIndicationView.setBlackTheme(true);
		pageIndicationLayout.setBackgroundResource(R.drawable.ebook_viewer_infobox_dark);
		getProgressBar().setBlackTheme(parentActivity);
	}

	@Override
	public void setCommonTheme() {
		pageIndicationView.setBlackTheme(false);
		pageIndicationLayout.setBackgroundResource(R.drawable.ebook_viewer_infobox);
		getProgressBar().setCommonTheme(parentActivity);	
	}
	

}
