/*
 * Snapshots the current contents of an already loaded WebView into a bitmap, stores it in the
 * MemoryCacher and reports it to mhReturn. Unlike the other snapshot commands, run() does not
 * wait. On a cache miss it schedules capturePage() 200 ms later on mHandler's looper and returns 0
 * at once.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.samsung.common.debug.Log;
import com.sec.readershub.epub.Render.MemoryCacher;

import java.util.concurrent.CountDownLatch;

public class SnapshotCaptureCmd implements ICommand, ISnapshotCmdInfo {
	static String TAG = "CSnapshotGenerationCmd";
	WebView mCaptureView = null;
	/**
	 * Bound to the constructing thread's looper, which is where capturePage() runs.
	 */
	Handler mHandler = new Handler();
	MemoryCacher mCacher = null;
	CountDownLatch mEvent = new CountDownLatch(1);
	Bitmap mDrawBitmap = null;
	String szOrientation = "";
	boolean mFromCache = true;

	IRenderHighlightListener mlistener = null;

	private int mPage = 0;
	private Handler mhReturn = null;

	public SnapshotCaptureCmd(WebView view, int page,
			Handler handler, Bitmap drawBit, MemoryCacher cacher) {
		mCaptureView = view;
		mPage = page;
		mDrawBitmap = drawBit;
		mCacher = cacher;
		mhReturn = handler;
		mFromCache = true;
	}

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
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						capturePage();
					}
				}, 200);
				result = 0;
			} else {
				// A cache hit sends mDrawBitmap with what left at 0 and returns 1.
				Message msg = new Message();
				msg.arg1 = mPage;
				msg.obj = mDrawBitmap;
				mhReturn.sendMessage(msg);

			}
		} 
		return result;
	}

	/**
	 * capturePage()
	 */
	public void capturePage() {
		Canvas c = new Canvas(mDrawBitmap);
		mCaptureView.draw(c);

		if (mFromCache) {
			mCacher.savePage(mPage, mDrawBitmap);
		} else {
			mCacher.recachePage(mPage, mDrawBitmap);
		}

		Message msg = new Message();
		// what = 1 marks a freshly captured page, arg1 carries the page number and obj carries the
		// bitmap.
		msg.what = 1;
		msg.arg1 = mPage;
		msg.obj = mDrawBitmap;
		mhReturn.sendMessage(msg);
	}


	@Override
	public int release() {
		return 0;
	}

	@Override
	public int getPageNumber() {
		return mPage;
	}
}
