/*
 * Renders one page URL in an off-screen WebView and saves a snapshot of it into the MemoryCacher,
 * holding the thread that calls run() until the snapshot is done or abandoned. On a cache miss,
 * run() asks mWebHandler to load the URL and then waits on mEvent. When the load finishes,
 * onPageFinished swaps the control rects by script, restores highlights and starts loadPage()
 * polling. capturePage() is reached either from that polling or from the script's
 * snapshotHighlightWasRendered callback; it draws the view into mDrawBitmap and opens the latch.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.common.debug.Log;
import com.sec.readershub.epub.Render.MemoryCacher;
import com.sec.readershub.epub.view.ebook.reader.ControlRect;
import com.sec.readershub.reader.PerformanceCheckHelper;

import java.util.concurrent.CountDownLatch;

public class SnapshotCachingCmd implements ICommand, ISnapshotCmdInfo {
	static String TAG = SnapshotCachingCmd.class.getSimpleName();
	WebView mCaptureView = null;
	String mUrl = "";
	/**
	 * Bound to the looper of the thread that builds the command; every delayed poll and capture
	 * below runs on that thread.
	 */
	Handler mHandler = new Handler();
	MemoryCacher mCacher = null;
	/**
	 * Single-use latch: run() waits on it, and the first call to capturePage() or the give-up path
	 * in loadPage() opens it. capturePage() also reads its count to tell whether a capture has
	 * already happened.
	 */
	CountDownLatch mEvent = new CountDownLatch(1);
	Bitmap mDrawBitmap = null;
	String szOrientation = "";
	boolean mFromCache = true;
	
	IRenderHighlightListener mlistener = null;

	private int mPage = 0;
	Handler mhReturn = null;
	
	private ControlRect currControlRect = ControlRectFixedLayout.FIXED_LAYOUT_RECT_1;
	private ControlRect altControlRect = ControlRectFixedLayout.FIXED_LAYOUT_RECT_2;
	Integer pixelNextToControlRect = null;
	/**
	 * Counts failed polls across reloads and is never reset, so the 70-poll limit covers the whole
	 * command.
	 */
	private int mTryCount = 0;


	public SnapshotCachingCmd(WebView view, String url, int page,
			Handler handler, Bitmap drawBit, MemoryCacher cacher, IRenderHighlightListener listerer) {
		mCaptureView = view;
		mUrl = url;
		mPage = page;
		mDrawBitmap = drawBit;
		mCacher = cacher;
		mhReturn = handler;
		mFromCache = true;
		mlistener = listerer;
	}

	public SnapshotCachingCmd(WebView view, String url, int page,
			Handler handler, Bitmap drawBit, MemoryCacher cacher, 
			IRenderHighlightListener listener, boolean bFromCache) {
		mCaptureView = view;
		mUrl = url;
		mPage = page;
		mDrawBitmap = drawBit;
		mCacher = cacher;
		mhReturn = handler;
		mFromCache = bFromCache;
		mlistener = listener;
	}

	/**
	 * Returns 1 when there is no view or a cached page already exists. Returns 0 after waiting,
	 * whether the capture succeeded, was abandoned or the wait was interrupted. It must not run on
	 * the looper thread of mWebHandler and mHandler, or the load and capture it waits for can
	 * never run.
	 */
	@Override
	public int run() {
		int result = 1;
		if (mCaptureView == null) {
			Log.e(TAG, "run() mCaptureView is null");
		} else {
			Bitmap bit = null;
			if (mFromCache) {
				bit = mCacher.getPage(mPage);
			}
			if (bit == null) {
				Log.d(TAG, "Loaded URL :" + mUrl);
				PerformanceCheckHelper.reset();
				// Hands the load to mWebHandler's thread, which carries out the load, the polls
				// and the capture while this thread blocks below.
				mWebHandler.sendEmptyMessage(0);
				try {
					Log.d(TAG, "Into Waiting");
					mEvent.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "Waiting Time to wake up thread :"
						+ PerformanceCheckHelper.getTiming());
				result = 0;
			} 
		} 
		return result;
	}

	/**
	 * capturePage()
	 */
	public void capturePage() {
		// Only the first capture of this command draws and stores the page
		if (mEvent.getCount() == 0) {
			return;
		}
		// Skip a recycled bitmap to prevent a crash
		if (mDrawBitmap.isRecycled() == false) {
			Canvas c = new Canvas(mDrawBitmap);
			mCaptureView.draw(c);
			

			Paint p = new Paint();
			// Overwrites the single pixel at (0,0) with the colour found next to the control rect.
			// When no poll has found that colour, as when the script callback triggers the capture
			// first, the pixel is left as drawn.
			if (pixelNextToControlRect != null) {
				p.setColor(pixelNextToControlRect);
				c.drawRect(0, 0, 1, 1, p);
			}

			if (mFromCache) {
				mCacher.savePage(mPage, mDrawBitmap);
			} else {
				mCacher.recachePage(mPage, mDrawBitmap);
			}
			mCaptureView.setWebViewClient(null);
			
			Log.i(TAG, "signal to release");
			mEvent.countDown();
			Log.d(TAG, String.format("CSnapshotGeneration capturePage (page :%d , status :%s , duration :%s)",
					mPage, "Created", PerformanceCheckHelper.getTiming()));
			} else {
				// A recycled bitmap still opens the latch, so run() returns 0 with nothing stored.
				mEvent.countDown();
			}
	}

	/**
	 * Loading page
	 */
	public void loadPage() {
		// Polls every 100 ms until the control rect is found, then captures 200 ms later. Every 20th
		// failed retry reloads the view instead of polling. Polling then restarts
		// from onPageFinished of that reload.
		Log.i(TAG, "loadPage was called");
		pixelNextToControlRect = ControlRectFixedLayout
				.findControlRectAndClosestPixel(mCaptureView, currControlRect);

		
		if (pixelNextToControlRect == null) {
			//Failed
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Log.i(TAG, "Not found edge box, retry checking ..");

					mTryCount++;
					
					// Trace at 100 ms per poll: tries 20, 40 and 60 reload the view, which ends
					// this chain until onPageFinished calls loadPage() again. Tries 1 to 70
					// otherwise poll again, and try 71 gives up.
					if(mTryCount % 20 == 0) {
						// Reload the capture view
						mCaptureView.reload();
						Log.i(TAG, "CaptureView has reloaded.");
					}
					else if (mTryCount <= 70) {
						loadPage();
					} else {
						
						Log.i(TAG, "Snapshot Caching has Failed!");
						
						// Opening the latch without capturing lets run() return 0 with no page
						// saved.
						mEvent.countDown();
					}
				}
			}, 100);
		} else {
			Log.i(TAG, "Finish! loading Page");

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Log.i(TAG, "capturePage started");
					capturePage();
				}
			}, 200);
		}
	}

	/**
	 * Created with the command, so it runs on the constructing thread; run() sends it one empty
	 * message per cache miss.
	 */
	Handler mWebHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			mCaptureView.addJavascriptInterface(listenerJS,
					"JSInterface");
			mCaptureView.clearHistory();
			mCaptureView.setWebViewClient(webViewClient);
			mCaptureView.loadUrl(mUrl);
		};
	};


	JavaScriptListener listenerJS = new JavaScriptListener() {

		@Override
		public void layoutWasLoaded(int pageWidth, int pageHeight) {
			Log.i(TAG, "layoutWasLoaded was called");

		}

		@Override
		public void onHLWasRendered() {
			Log.i(TAG, "onHLWasRendered was called");

		}

		@Override
		public void highlightWasRendered() {
			Log.i(TAG, "highlightWasRendered was called");

		}

		@Override
		public void snapshotHighlightWasRendered() {
			Log.i(TAG, "snapshotHighlightWasRendered was called");

			// Captures 200 ms after the script reports that its snapshot highlights are rendered.
			// If polling also schedules a capture, the latch check in capturePage() keeps only the
			// first one.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Log.i(TAG, "capturePage started");	
					capturePage();
				}
			}, 200);

		}
	};

	private WebViewClient webViewClient = new WebViewClient() {

	    @Override
	    public void onFormResubmission(WebView view, Message dontResend,
	            Message resend) {
	        super.onFormResubmission(view, dontResend, resend);
	    }
	    
	    @Override
	    public void onLoadResource(WebView view, String url) {
	    	Log.i(TAG, "onLoadResource was called");
	        super.onLoadResource(view, url);
	    }
	    
	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    	Log.i(TAG, "onReceivedError was called  : ErrorCode :" + errorCode + ": " + description);
	    	super.onReceivedError(view, errorCode, description, failingUrl);
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url) {            
	        Log.i(TAG, "onPageFinished was called , URL : " + url);

	        view.clearView();

	        if (url != null && url.equals("about:blank"))    return;

	        // Runs the page script AlternateControlRect with the ids of both control rects before
	        // polling looks for currControlRect.
	        mCaptureView.loadUrl("javascript:{AlternateControlRect(\"" +
	        		currControlRect.getId() +
	                "\", \"" + altControlRect.getId() + "\"); }");

	        mlistener.restoreRenderHighlight(mPage);


	        loadPage();
	    };
	};

	@Override
	public int release() {
		return 0;
	}

	@Override
	public int getPageNumber() {
		return mPage;
	}

}
