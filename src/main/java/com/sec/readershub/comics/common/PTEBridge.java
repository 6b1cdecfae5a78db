/*
 * Relays page turns between a comic viewer and a PageTurnController on two single-thread
 * executors, so neither side runs the other's code on the calling thread. Turn requests from
 * PageTurnPage go out through the out executor to turnPage. Callbacks the controller makes on the
 * listener from getBridgeListener are rewrapped as ComicPTEPage and passed to the viewer's
 * listener through the in executor. refreshPTE asks the controller to redraw a page and its
 * neighbours on a separate thread, mapping page numbers through the adapter that
 * setComicControlDataAdapter supplies. clear stops both executors, after which turn requests and
 * forwarded callbacks are dropped.
 */
package com.sec.readershub.comics.common;

import com.samsung.common.debug.Log;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.samsung.surc.effects.pagechange.ppte.PageTurnController;
import com.sec.readershub.comics.imagecut.engine.util.Util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PTEBridge {	
	
	/**
	 * Capacity of each executor's waiting queue; with the single worker busy and this many tasks
	 * already queued, further submissions are rejected and dropped.
	 */
	private static final int THREAD_MAX_COUNT = 15;  
	private static final int THREAD_ALIVE_TIME = 10;  // 10 second
	
	PageTurnController mPageTurnController;
	PageTurnListener mToViewerPageTurnListener;
	PageTurnListener mFromPtePageTurnListener;
	
	private ArrayBlockingQueue<Runnable> tpOutQueue = null;
	private ThreadPoolExecutor tpOutExecutor = null;
    
	private ArrayBlockingQueue<Runnable> tpInQueue = null;
	private ThreadPoolExecutor tpInExecutor = null;
	
	/**
	 * Page count and reading direction from setBookInfo; refreshPTE uses the count to bound the
	 * next-page refresh and the direction to pick the page-number mapping.
	 */
	private int mTotalPage = 0;
	private boolean mIsLeftTurn = false;
	
	private boolean isPortrait = true;
	private ComicControlsDataAdapter mComicControlsDataAdapter = null;
	
	/**
	 * Constructor
	 * @param pageTurnController
	 * @param pageTurnListener
	 */
	public PTEBridge(PageTurnController pageTurnController, PageTurnListener pageTurnListener)
	{
		mPageTurnController = pageTurnController;
		mToViewerPageTurnListener = pageTurnListener;
		// Created once here, so every getBridgeListener call returns this same instance.
		mFromPtePageTurnListener = new FromPtePageTurnListener();
		
		
		tpOutQueue = new ArrayBlockingQueue<Runnable>(THREAD_MAX_COUNT);  
		// One core and one maximum thread make turn requests run one at a time, in submission
		// order.
		tpOutExecutor = new ThreadPoolExecutor(1, 1, THREAD_ALIVE_TIME, TimeUnit.SECONDS, tpOutQueue);
		
		
		tpInQueue = new ArrayBlockingQueue<Runnable>(THREAD_MAX_COUNT); 
		tpInExecutor = new ThreadPoolExecutor(1, 1, THREAD_ALIVE_TIME, TimeUnit.SECONDS, tpInQueue);
		
		isPortrait = Util.isPortraitOrientation();
	}
	
	public void setBookInfo(int totalPageNo, boolean leftTurn)
	{
		mTotalPage = totalPageNo;
		mIsLeftTurn = leftTurn;
	}
	
	/**
	 * setComicControlDataAdapter
	 * @param adapter
	 */
	public void setComicControlDataAdapter(ComicControlsDataAdapter adapter)
	{
		mComicControlsDataAdapter = adapter;
	}
	
	public PageTurnListener getBridgeListener()
	{
		return mFromPtePageTurnListener;
	}
	
	/**
	 * unset
	 */
	public void clear()
	{
		// shutdownNow interrupts a running task and discards queued ones; nulling the fields
		// afterwards is what makes PageTurnPage and the listener methods skip further work.
		if (tpOutExecutor != null)
		{
			tpOutExecutor.shutdownNow();
			tpOutExecutor = null;
		}
		
		if (tpOutQueue != null)
		{
			tpOutQueue.clear();
			tpOutQueue = null;
		}
		
		if (tpInExecutor != null)
		{
			tpInExecutor.shutdownNow();
			tpInExecutor = null;
		}
		
		if (tpInQueue != null)
		{
			tpInQueue.clear();
			tpInQueue = null;
		}
		
	}
	
	
	/**
	 * PageTurnPage
	 */
	public void PageTurnPage(boolean bIsToLeft)
	{
		// After clear the executor is null, so requests are ignored without error.
		if (tpOutExecutor == null) 
		{
			return;
		}
		
		if (bIsToLeft)
		{
			try
			{
				tpOutExecutor.execute(new Runnable(){
					@Override
					public void run() 
					{
						PageTurnPageLeft();
					}	
				});
			} catch (RejectedExecutionException e1) {
				// Reached when the queue already holds THREAD_MAX_COUNT turns; this turn is lost,
				// not retried.
				e1.printStackTrace();
			}
		}
		else
		{
			try
			{
				tpOutExecutor.execute(new Runnable(){
					@Override
					public void run() 
					{
						PageTurnPageRight();
					}	
				});
			} catch (RejectedExecutionException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private void PageTurnPageLeft()
	{
		if (mPageTurnController != null)
		{
			if (Log.V_ENABLED) 
			{
				Log.i("PageTurn", "PageTurnPage++");
			}
			mPageTurnController.turnPage(true);
		}
	}
	
	private void PageTurnPageRight()
	{
		if (mPageTurnController != null)
		{
			if (Log.V_ENABLED) 
			{
				Log.i("PageTurn", "PageTurnPage++");
			}
			mPageTurnController.turnPage(false);
		}
	}
	
	private class FromPtePageTurnListener implements PageTurnListener
	{
		@Override
		public void onPageChanged(final ControlsDataAdapter.Page page) 
		{
			// Only the page's int value is carried over; the viewer receives a new ComicPTEPage,
			// not the controller's object.
			final ComicPTEPage tPage = new ComicPTEPage(page.intValue());
			
			if (tpInExecutor != null)
			{
				try
				{
					tpInExecutor.execute(new Runnable(){
							@Override
							public void run() 
							{
								if (mToViewerPageTurnListener != null)
								{
									mToViewerPageTurnListener.onPageChanged(tPage);
								}
							}	
						});
				} catch (RejectedExecutionException e1) {
					e1.printStackTrace();
				}
			}
		}

		/**
		 * Not forwarded to the viewer.
		 */
		@Override
		public void onStartAutoAnimation(boolean isPageChanged) 
		{
		}

		@Override
		public void onPageUpdated(final ControlsDataAdapter.Page page, double[] area) 
		{
			final ComicPTEPage tPage = new ComicPTEPage(page.intValue());
			
			if (tpInExecutor != null)
			{
				try
				{
					tpInExecutor.execute(new Runnable(){
							@Override
							public void run() 
							{
								if (mToViewerPageTurnListener != null)
								{
									// The area array is not passed on; the viewer receives null in
									// its place.
									mToViewerPageTurnListener.onPageUpdated(tPage, null);
								}
							}	
						});
				} catch (RejectedExecutionException e1) {
					e1.printStackTrace();
				}
			}
		}

		@Override
		public void onPagesUpdated() 
		{
			if (tpInExecutor != null)
			{
				try
				{
					tpInExecutor.execute(new Runnable(){
							@Override
							public void run() 
							{
								if (mToViewerPageTurnListener != null)
								{
									mToViewerPageTurnListener.onPagesUpdated();
								}
							}	
						});
				} catch (RejectedExecutionException e1) {
					e1.printStackTrace();
				}
			}
		}

		@Override
		public void onPageLifted() 
		{
			if (tpInExecutor != null)
			{
				try
				{
					tpInExecutor.execute(new Runnable(){
							@Override
							public void run() 
							{
								if (mToViewerPageTurnListener != null)
								{
									mToViewerPageTurnListener.onPageLifted();
								}
							}	
						});
				} catch (RejectedExecutionException e1) {
					e1.printStackTrace();
				}
			}
		}

		@Override
		public void onPageDroped() 
		{
			if (tpInExecutor != null)
			{
				try
				{
					tpInExecutor.execute(new Runnable(){
							@Override
							public void run() 
							{
								if (mToViewerPageTurnListener != null)
								{
									mToViewerPageTurnListener.onPageDroped();
								}
							}	
						});
				} catch (RejectedExecutionException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	Thread refreshThread = null;
	private int refreshNum = -1;
	public void refreshPTE(final int nPage)
	{
		// Only the last requested page is remembered, so a repeat of it returns at once, even if
		// its thread was interrupted before finishing.
		if (refreshNum == nPage)
		{
			Log.i("refreshPTE", "request to same page is ignored");
			return;
		}
		
		refreshNum = nPage;
		
		// The previous refresh is interrupted, not joined; its run checks Thread.interrupted
		// between steps and skips the remaining updates once it sees the flag.
		if (refreshThread != null && refreshThread.isAlive())
		{
			refreshThread.interrupt();
		}
		
		refreshThread = new Thread(){
			public void run()
			{
				final int refreshNum = nPage;
				if (mPageTurnController != null && !Thread.interrupted())
				{
					int ptePage;
					// Reading direction picks how the viewer's page number is mapped to the
					// controller's page number.
					if (mIsLeftTurn)
					{
						ptePage	= mComicControlsDataAdapter.reversedPageNumToPTEPageNum(refreshNum);
					}
					else
					{
						ptePage	= mComicControlsDataAdapter.realPageNumToPTEPageNum(refreshNum);
					}

					if (refreshNum > 0 || refreshNum < mTotalPage)
					{
						Log.i("refreshPTE", "refreshPTE::current" + refreshNum);
						mComicControlsDataAdapter.addRefreshPTEPage(refreshNum);
						mPageTurnController.updatePages(new ComicPTEPage(ptePage));
					}
					
					// Example: with nPage 5 and 10 pages, the thread updates ptePage for page 5,
					// then ptePage+1 for page 6, then ptePage-1 for page 4, registering each page
					// with the adapter before its update.
					if (! Thread.interrupted() && refreshNum >= 0)
					{
						
						// A next page exists only below mTotalPage-1, so if setBookInfo was never
						// called and the count is 0, this step never runs.
						if (refreshNum < mTotalPage-1)
						{
							Log.i("refreshPTE", "refreshPTE::next" + (refreshNum+1));
							mComicControlsDataAdapter.addRefreshPTEPage(refreshNum+1);
							mPageTurnController.updatePages(new ComicPTEPage(ptePage+1));
						}
						
						if (! Thread.interrupted())
						{
							if (refreshNum > 0)
							{
								Log.i("refreshPTE", "refreshPTE::prev" + (refreshNum-1));
								mComicControlsDataAdapter.addRefreshPTEPage(refreshNum-1);
								mPageTurnController.updatePages(new ComicPTEPage(ptePage-1));
							}
						}
					}
				}	
			}
		};

		refreshThread.start();
	}
	
	
}
