/*
 * Hosts the fixed-layout reader screen: it inflates one layout holding the visible content
 * container, a render container, a page flipper, a zoom frame and a bookmark indicator. A touch
 * sensor in that layout feeds a FixedLayoutGesture. Callers add the visible WebView and render
 * WebViews to their containers, then call setScaling so both containers, the gesture and the
 * flipper share one padding and scale. release detaches the touch listeners.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.EPUBViewerJSInterface;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class EPubFixedLayout extends FrameLayout {

	private static final Log log = Log.getLog(EPubFixedLayout.class, 6);
	protected static final boolean DEBUG = true;

	private Context mContext = null;

	protected FrameLayout container;
	protected FrameLayout container_snap;
	protected FrameLayout frameZoomer;
	
	private RelativeLayout mainContainerLayout;
	private RelativeLayout renderContainer;
	private FrameLayout touchSensor;
	private FrameLayout fullScreenVideoLayout;
	private PageFlipper flipper;
	private ImageView bookmarkIndicator;

	private FixedLayoutGesture gesture;

	public EPubFixedLayout(Context context) {
		super(context);
		init(context);
	}

	public EPubFixedLayout(Context context, AttributeSet as) {
		super(context, as);
		init(context);
	}

	public EPubFixedLayout(Context context, AttributeSet as, int defStyle) {
		super(context, as, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		mainContainerLayout = (RelativeLayout) inflater.inflate(R.layout.fixed_layout, null, false);
		fullScreenVideoLayout = (FrameLayout)mainContainerLayout.findViewById(R.id.full_screen_video_frame);
		renderContainer = (RelativeLayout) mainContainerLayout.findViewById(R.id.render_layout);
		flipper = (PageFlipper) mainContainerLayout.findViewById(R.id.fl_flip_container);
		bookmarkIndicator = (ImageView)mainContainerLayout.findViewById(R.id.fl_ebook_btn_bookmark);
		
		container = (FrameLayout) mainContainerLayout.findViewById(R.id.fl_container);
		container_snap = (FrameLayout) mainContainerLayout.findViewById(R.id.fl_container_render);
		
		frameZoomer = (FrameLayout)mainContainerLayout.findViewById(R.id.frame_layout_zoomer);
		// The inflated tree must be attached before the findViewById calls on this view below,
		// since those search only this view's own children.
		addView(mainContainerLayout);

		touchSensor = (FrameLayout) findViewById(R.id.fl_touch_sensor);
		
		// The gesture takes the flipper, content container and root layout, so it can only be
		// built after those are looked up.
		gesture = new FixedLayoutGesture(flipper, container, mainContainerLayout, this, context);
		touchSensor.setOnTouchListener(gesture);
		touchSensor.requestFocus();
		
		flipper.setVisibility(View.VISIBLE);

		ProgressBar first_fixed_progress = (ProgressBar) findViewById(R.id.first_fixed_progress);

		flipper.addProgress(first_fixed_progress);
	}

	/**
	 * Clears the gesture's WebView target and the sensor's listener, so touches stop reaching the
	 * gesture.
	 */
	public void release(){
		gesture.setTouchListener(null);
		touchSensor.setOnTouchListener(null);
	}
	
	/**
	 * setY(0) puts the indicator back at the top and bringToFront draws it above its siblings.
	 * GONE frees its space when hidden.
	 */
	public void showBookmarkIcon(boolean show) {
		if(bookmarkIndicator != null) {
			if(show) {
				bookmarkIndicator.setY(0);
				bookmarkIndicator.setVisibility(View.VISIBLE);
				bookmarkIndicator.bringToFront();
				bookmarkIndicator.invalidate();
			} else {
				bookmarkIndicator.setVisibility(View.GONE);
			}
		}
	}
	
	public void setScaling(HTML5WebView webView, int contentWidth,
			int contentHeight, int displayWidth, int displayHeight, boolean isLandscape) {

		// When any size is zero or negative, only a Toast is shown. This also keeps the divisions
		// below from dividing by zero.
		if (contentWidth > 0 && contentHeight > 0 
				&& displayWidth > 0 && displayHeight > 0) {
			int topPadding = 0;
			int leftPadding = 0;
			
			double scale = 1;
			
			float realRatio = (float)contentWidth/(float)contentHeight;
			float screenRatio = (float)displayWidth/(float)displayHeight;
			log.debug("Sizes: " +" (float)contentWidth" + (float)contentWidth +" (float)contentHeight: "+(float)contentHeight+" realRatio" + realRatio);
			log.debug(" Sizes: " +" (float)displayWidth" + (float)displayWidth +" (float)displayHeight: "+(float)displayHeight+" screenRatio: " + screenRatio);
			// Letterbox the content so it fits the display while keeping its aspect ratio
			if (realRatio > screenRatio) {
				// Wider content, for example 1000x500 on an 800x600 display: the ratio 2 exceeds
				// 1.33, so scale is 800/1000 = 0.8 and the content is 400 high. topPadding is then
				// (600000 - 400000)/2000 = 100 above and below.
				topPadding = (contentWidth * displayHeight  - contentHeight * displayWidth)/(2 * contentWidth) ;
				
				scale = (double)displayWidth / (double)contentWidth;
			} else if (realRatio < screenRatio) {
				// Taller content, for example 1000x1500 on 800x600: scale is 600/1500 = 0.4 and
				// the content is 400 wide. leftPadding is then (1200000 - 600000)/3000 = 200 on
				// each side.
				leftPadding = (contentHeight * displayWidth  - displayHeight * contentWidth)/(2 * contentHeight) ;
				
				scale = (double)displayHeight / (double)contentHeight;
			} else {
				// When the ratios are equal there is no padding and the scale is the
				// display/content size ratio.
				topPadding = 0;
				leftPadding = 0;
				scale = (double)displayWidth / (double)contentWidth;
			}
			
			// Rounds up to two decimals, so a scale of 0.3333 reaches the flipper as 0.34.
			scale = new BigDecimal(scale).setScale(2, RoundingMode.UP).doubleValue();

			// The same offset goes to both containers, the gesture and the flipper, so the visible
			// page, its render copy, touch mapping and flip images line up.
			container.setPadding(leftPadding, topPadding,
					leftPadding, topPadding);
			
			container_snap.setPadding(leftPadding, topPadding,
					leftPadding, topPadding);
			
			gesture.setWebViewShifting(leftPadding, topPadding);
			flipper.setImageShift(leftPadding, topPadding);
			
			flipper.setImageScale(scale);
		} else {
			Toast.makeText(mContext, "Wrong content sizes : width = " + contentWidth + " height = " + contentHeight
					+ "Application won't work proparly...", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Only the visible WebView gets the full-screen video container and is handed to the gesture.
	 * It also receives the JavaScript interface, which page scripts reach under the name
	 * JSInterface.
	 */
	public void addHTML5WebView(HTML5WebView webView, boolean first, EPUBViewerJSInterface jsinterface,
			int width, int displayWidth) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(lp);
		webView.setFullScreenContainer(fullScreenVideoLayout);
		gesture.setTouchListener(webView);

		webView.addJavascriptInterface(jsinterface, "JSInterface");

		container.addView(webView);
	}

	/**
	 * Render WebViews go only into the render container, so getWebViews never returns them.
	 */
	public void addRendererHTML5WebView(HTML5WebView webView, boolean first, EPUBViewerJSInterface jsinterface,
			int width, int displayWidth) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(lp);
		
		container_snap.addView(webView);
	}

	public FrameLayout getContentLayout() {
		return container;
	}

	public RelativeLayout getRenderContainer(){
		return renderContainer;
	}
	
	public FixedLayoutGesture getGesture() {
		return gesture;
	}

	public PageFlipper getFlipper() {
		return flipper;
	}

	/**
	 * Returns a new list of the content container's direct HTML5WebView children in child order,
	 * empty when there are none.
	 */
	public List<HTML5WebView> getWebViews() {

		List<HTML5WebView> list = new ArrayList<HTML5WebView>();

		for (int i = 0; i < container.getChildCount(); i++) {
			View v = container.getChildAt(i);
			if (v instanceof HTML5WebView) {
				list.add((HTML5WebView) v);
			}
		}

		return list;
	}
	public void setBookmarklistener(View.OnClickListener listener) {
		bookmarkIndicator.setOnClickListener(listener);
	}

	/**
	 * The animation is started only when both it and the indicator are non-null.
	 */
	public void animateRightBookmarkIndicator(Animation animation) {
		if(animation != null && bookmarkIndicator != null) {
			bookmarkIndicator.startAnimation(animation);
		}
	}

	public void cancelRightBookmarkAnimation() {
		if(bookmarkIndicator != null) {
			bookmarkIndicator.clearAnimation();
		}
		
	}
}
