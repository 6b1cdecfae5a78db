package com.sec.readershub.epub.engine.common.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Handler;
import android.webkit.WebView;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.common.reflect.WeakRunnable;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

/** 
 * Allow checking if WebView finished rendering by scheduling tests and analyze resulting screenshot. 
 */
public class WebViewRenderChecker {
	/**
	 * Name under which this object is exposed to page JavaScript, which calls setControlRectColor
	 * through it.
	 */
	public static final String JAVA_SCRIPT_INTERFACE_NAME = "WebViewRenderChecker";
	private static final int DELAY_BETWEEN_CHECKS = 100;
	private static final String TAG = WebViewRenderChecker.class.getSimpleName();
	private Handler mHandler;
	private Canvas canvas;
	private Bitmap bitmap;
	private WebView mWebView;
	/**
	 * Compared with the "%06x" form of the sampled pixel, so it must be six lowercase hex digits
	 * with no '#' and no alpha. It stays null until JavaScript sets it.
	 */
	private String controlRectColor;

	/**
	 * Create Rendering Checker.
	 * @param webView WebView by which to communicate, will become owner of WebView's JavaScriptInterface. 
	 */
	public WebViewRenderChecker(WebView webView) {
		mWebView = webView;
		
		// Create a small bitmap for the test, no point in doing more, as all we are interested in is one pixel control rect color
		bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		
		// Removing first replaces any interface already registered under this name, so only this
		// instance receives the calls.
		webView.removeJavascriptInterface(JAVA_SCRIPT_INTERFACE_NAME);
		webView.addJavascriptInterface(this, JAVA_SCRIPT_INTERFACE_NAME);
	}

	/**
	 * Called from JavaScript, passes knowledge from EPUB.js render code what color the control rect is.
	 * @param color The color to test.
	 */
	public void setControlRectColor(String color) {
		// Invoked through the JavaScript bridge on a background thread, not the UI thread.
		controlRectColor = color;
		Log.d(TAG, "recieved control rect color " + color);
		
	}

	public String getControlRectColor() {
		return controlRectColor;

	}

	/**
	 * Check at intervals until rendering is finished.
	 * @param listener Will be notified when rendering is finished.
	 */
	public void checkWebViewFinishedRendering(final WebViewRenderingFinishedListener listener) {
		// Created on the thread of the first call, which needs a Looper. Later checks run on that
		// thread.
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// Reschedules itself every 100 ms until the check passes, with no limit on retries.
		mHandler.postDelayed(WeakRunnable.create(new Runnable() {
			@Override
			public void run() {
				if (isWebViewFinishedRendering()) {
					listener.onWebViewFinishedRendering();
				} else {
					checkWebViewFinishedRendering(listener);
				}
			}
		}), DELAY_BETWEEN_CHECKS);
	}

	/**
	 * Check immediately if WebView finished rendering by analyzing a created a picture
	 * @return true if WebView finished rendering, false otherwise
	 */
	public boolean isWebViewFinishedRendering() {
		// After cleanUp this always returns false.
		if (mWebView == null) {
			Log.e(TAG, "Failed to check if WebView rendering finished, WebView is null");
			return false;
		}

		boolean isWebViewFinishedRendering = false;

		Picture picture = mWebView.capturePicture();
		if (picture == null) {
			Log.d(TAG, "picture is null");
		} else {
			// A zero-width picture has nothing yet to sample.
			if (picture.getWidth() == 0) {
				Log.d(TAG, "pictureWidth = 0");
			} else {
				isWebViewFinishedRendering = checkForControlRect(picture);
			}
		}
		
		return isWebViewFinishedRendering;
	}

	private boolean checkForControlRect(Picture picture) {
		if (controlRectColor == null) {
			Log.e(TAG, "Missing control rect color information, skip test"); 
			return false;
		}
		
		// Reuses the single 1x1 bitmap, and each draw overwrites its one pixel.
		canvas = new Canvas(bitmap);
		// Moves picture pixel (width-1, height/2) to (0,0). For example, an 800x1200 picture gives
		// translate(-799, -600), sampling (799, 600). An odd height rounds down.
		canvas.translate(1 - picture.getWidth(), - picture.getHeight() / 2); // We want only 1x1 pixel from the right edge, at half height

		picture.draw(canvas);

		int foundColor = bitmap.getPixel(0, 0);
		// The mask drops alpha, so 0xFF336699 formats as "336699".
		String foundColorHex = String.format("%06x", foundColor & 0xFFFFFF); // Remove alpha
		boolean result;
		if (foundColorHex.equals(controlRectColor)) { // Containing rect color exists
			Log.d(TAG, "isRenderedPatternBitmap(): returned true, found " + foundColorHex);
			result = true;
		} else {
			Log.d(TAG, "WebView didn't finish rendering");
			Log.d(TAG, "Control rect color: " + controlRectColor + ", found: " + foundColorHex);
			Log.d(TAG, "Picture width: " + picture.getWidth() + " height: " + picture.getHeight());
			// Used for logging only and has no effect on the result.
			int bgColor = EPUBViewerTheme.getCurrentTheme(SettingsManager.getInstance()).getBackgroundColor(); 
			Log.d(TAG, "Background color: " + bgColor + " (" + Integer.toHexString(bgColor) + ")");
			result = false;
		}
		return result;
	}

	/**
	 * Clean up after not needed anymore to avoid memory leaks, mainly because of JavaScriptInterface.
	 */
	public void cleanUp() {
		// Drops the JavaScript interface so the WebView no longer references this object. Later
		// checks then return false.
		if (mWebView != null) {
			mWebView.removeJavascriptInterface(JAVA_SCRIPT_INTERFACE_NAME);
			mWebView = null;
		}
		
	}

	@SuppressWarnings("unused")
	private void savePictureToFile(Picture picture) {
		if (picture == null) {
			Log.w(TAG, "Failed to save picture to file, it is null");
			return;
		}
		
		if (picture.getWidth() == 0) {
			Log.w(TAG, "Failed to save picture to file, width is 0");
			return;
		}
		
		SettingsManager sm = SettingsManager.getInstance();
		
		int width = sm.getCurrentPreferenceSet().getViewportWidth() * 4;
		int height = sm.getCurrentPreferenceSet().getViewportHeight() ;
		
		if (width >= picture.getWidth()) {
			width = picture.getWidth();
		}
		
		String path = "/sdcard/fsout.png";
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int transX = width - picture.getWidth();
		int transY = 0;
		canvas.translate(transX, transY); // Move to the right to get top right corner
		picture.draw(canvas);
		BitmapUtils.saveBitmapAbsolutePath(bitmap, path);
		Log.w(TAG, "Wrote bitmap to " + path + " " + bitmap.getByteCount() + " bytes " + bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	public interface WebViewRenderingFinishedListener {
		void onWebViewFinishedRendering();
	}
}
