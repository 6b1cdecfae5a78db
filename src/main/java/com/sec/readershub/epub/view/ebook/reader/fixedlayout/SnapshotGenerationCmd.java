/*
 * Loads one page URL into an off-screen HTML5WebView, snapshots it into mDrawBitmap, stores it in
 * the MemoryCacher and posts the bitmap to mhReturn, blocking the thread that calls run() until
 * this is done. A cache hit instead copies the cached bitmap into mDrawBitmap and posts it at
 * once. A miss sends the load to mWebHandler and waits on mEvent; onPageFinished then swaps the
 * control rects by script, restores highlights and starts loadPage() polling. capturePage(),
 * reached from polling or from the snapshotHighlightWasRendered callback, stores and posts the
 * result and opens the latch.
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

public class SnapshotGenerationCmd implements ICommand, ISnapshotCmdInfo {
	static String TAG = SnapshotGenerationCmd.class.getSimpleName();
	HTML5WebView mCaptureView = null;
	String mUrl = "";
	Handler mHandler = new Handler();
	MemoryCacher mCacher = null;
	/**
	 * Single-use latch opened by the first capturePage() call or by loadPage() giving up;
	 * capturePage() also reads its count so that it acts only once.
	 */
	CountDownLatch mEvent = new CountDownLatch(1);
	Bitmap mDrawBitmap = null;
	String szOrientation = "";
	/**
	 * When false, run() ignores the cache and the capture replaces the stored page through
	 * recachePage.
	 */
	boolean mFromCache = true;

	IRenderHighlightListener mlistener = null;

	private int mPage = 0;
	private Handler mhReturn = null;

	private ControlRect currControlRect = ControlRectFixedLayout.FIXED_LAYOUT_RECT_1;
	private ControlRect altControlRect = ControlRectFixedLayout.FIXED_LAYOUT_RECT_2;
	private Integer pixelNextToControlRect = null;
	/**
	 * Never reset, so the retry limit in loadPage() spans reloads.
	 */
	private int mTryCount = 0;


	public SnapshotGenerationCmd(HTML5WebView view, String url, int page,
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

	public SnapshotGenerationCmd(HTML5WebView view, String url, int page,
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
	 * Returns 1 with no view or on a cache hit. Otherwise it returns 0 once the latch opens,
	 * including after a give-up or an interrupt, when nothing is posted. It must not be called on
	 * the looper thread of mWebHandler and mHandler, whose work it waits for.
	 */
	@Override
	public int run() {
		int result = 1;
		if (mCaptureView == null) {
			Log.e(TAG, "run() mCaptureView is null");
		} else {
			Bitmap bit = null;
			Message msg = new Message();
			if (mFromCache) {
				bit = mCacher.getPage(mPage);
			}
			if (bit != null) {
				Log.d(TAG, String.format("CSnapshotGeneration (page :%d , status :%s",
						mPage, "Cached)"));
				// Copies the cached page into the caller's bitmap at (0,0), so the posted object
				// is always mDrawBitmap.
				Canvas c = new Canvas(mDrawBitmap);
				c.drawBitmap(bit, 0, 0, null);

				// what = 1, with arg1 the page and obj the bitmap, is the same result message that
				// capturePage() sends.
				msg.what = 1;
				msg.arg1 = mPage;
				msg.obj = mDrawBitmap;
				mhReturn.sendMessage(msg);
			} else {
				if (Log.V_ENABLED) {
					Log.v(TAG, "Loaded URL :" + mUrl);
				}
				PerformanceCheckHelper.reset();
				mWebHandler.sendEmptyMessage(0);
				try {
					Log.d(TAG, "Into Waiting");
					mEvent.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "Waiting Time to wake up thread :" + PerformanceCheckHelper.getTiming());
				result = 0;
			}
		} 
		return result;
	}

	/**
	 * capturePage()
	 */
	public void capturePage() {
		// Only the first capture of this command draws, stores and sends the page
		if (mEvent.getCount() == 0) {
			return;
		}
		// Skip a recycled bitmap to prevent a crash
		if (mDrawBitmap.isRecycled() == false) {
			Canvas c = new Canvas(mDrawBitmap);
			mCaptureView.draw(c);

			Paint p = new Paint();
			// Writes the colour found next to the control rect into pixel (0,0) when polling found
			// one. A capture triggered by the script callback alone leaves that pixel as drawn.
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

			// The result is sent before the latch is released, so it is queued before the waiting
			// run() returns.
			Message msg = Message.obtain();
			msg.what = 1;
			msg.arg1 = mPage;
			msg.obj = mDrawBitmap;
			mhReturn.sendMessage(msg);

			mEvent.countDown();
			Log.d(TAG, String.format("CSnapshotGeneration capturePage (page :%d , status :%s , duration :%s)",
					mPage, "Created", PerformanceCheckHelper.getTiming()));
		} else {
			// A recycled bitmap opens the latch with no save and no message.
			mEvent.countDown();
		}
	}

	/**
	 * Loading page
	 */
	public void loadPage() {
		pixelNextToControlRect = ControlRectFixedLayout
				.findControlRectAndClosestPixel(mCaptureView, currControlRect);

		if (pixelNextToControlRect == null) {
			//Failed
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Log.i(TAG, "Not found edge box, retry checking ..");

					mTryCount++;

					// Trace at 100 ms per poll: tries 20, 40 and 60 reload the view, and the next
					// onPageFinished restarts loadPage(). Other tries up to 70 poll again, and try
					// 71 gives up without posting anything.
					if (mTryCount % 20 == 0) {
						// Reload the capture view
						mCaptureView.reload();
						Log.i(TAG, "CaptureView has reloaded.");
					} else if (mTryCount <= 70) {
						loadPage();
					} else {

						Log.i(TAG, "Snapshot Generation has Failed!");

						mEvent.countDown();
					}
				}
			}, 100);
		} else {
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
	 * Runs on the thread that built the command. It binds the script bridge and the client before
	 * loadUrl, so the callbacks of this load reach this command.
	 */
	Handler mWebHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			mCaptureView.addJavascriptInterface(listenerJS,
					"JSInterface");

			mCaptureView.setWebViewClient(webViewClient);
			mCaptureView.clearHistory();
			mCaptureView.clearView();			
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

			// If polling also schedules a capture, the mEvent count check in capturePage() drops
			// whichever comes later.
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
			if (Log.V_ENABLED) {
				Log.v(TAG, "onPageFinished was called , URL : " + url);
			}

			view.clearView();

			// A load of about:blank ends here without polling, so it never leads to a capture.
			if (url != null && url.equals("about:blank"))    return;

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
