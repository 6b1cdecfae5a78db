/*
 * Keeps page thumbnails for the current book. A singleton serves cached bitmaps, queues missing
 * pages, and runs one low-priority thread that picks the next page to draw. That thread does not
 * draw anything itself: it posts each chosen page to a Handler, which calls every registered
 * listener with a null bitmap, and it sets REQUEST so it waits until setREQThumbFlag(false) lets
 * it pick again. Bitmaps drawn by the PDF library arrive through OnDrawThumbnail and reach the
 * listeners through the same Handler. The queue object is both the lock and the wait/notify
 * channel shared by callers and the thread; setBook must come before Start, and the thread renders
 * only after mThumbStarter is notified.
 */
package com.sec.readershub.common.engine.thumbnailmanager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.privenex.pdf.lib.app.PDFLib;
import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.note.INotesInfo;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.db.library.Library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ThumbnailsManager implements PDFLib.IPDFLibThumbListener{
    static String TAG = ThumbnailsManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and kept for the process; setBook switches it from one book to
     * another.
     */
    private static ThumbnailsManager mThManager = null;

    // policy
    public enum RenderQueuePolicy {
        /**
         * Queue every page and render the visible range first. When idle, fill the memory cache
         * around the last requested page.
         */
        RENDER_ALL_PRIORITIZE_VISIBLE_PAGES,
        /**
         * Render only the pages asked for through GetThumbnail.
         */
        RENDER_AT_REQUEST;
    }

    private static final int REQUEST_MSG_NONE = 0;
    private static final int REQUEST_MSG_SEND = 1;
    private static final int REQUEST_MSG_RECV = 2;

    // current book
    private volatile int firstVisiblePage = -1;
    private volatile int lastVisiblePage = -1;
    /**
     * Scan position inside the visible range. prepareImage moves it past pages already cached, and
     * it goes back to firstVisiblePage when the range or the policy changes.
     */
    private volatile int firstVisiblePageCounter = -1;
    private IThumbnailsRenderer mRender = null;
    private String mDocumentId;
    
    // rendering
    private ThumbnailsCacher mCacher = null;
    private Thread mRenderThread = null;
    private LinkedList<Integer> mRenderQueue = null;
    /**
     * Upper bound on queued pages; zero or negative means no bound. Extra pages are dropped from
     * the tail, which holds the oldest requests because new ones go to the front.
     */
    private int mRenderQueueSize = 0;
    private int mPageCount = 0;
    private ThMgrOrientation mOrientation = ThMgrOrientation.ORIENTATION_UNDEFINED;
    /**
     * Lock held by the render thread for its whole run, so a second thread created by Start waits
     * until the previous run has ended.
     */
    private Boolean mOneRender = true;
    /**
     * Hash code of the renderer given to setBook. Messages carry it so the Handler drops results
     * meant for an earlier book.
     */
    private int mRenderID = 0;
    /**
     * Page most recently asked for; loadCacheToMemory prefetches around it.
     */
    private volatile int lastPageRequested = -1;
    private volatile RenderQueuePolicy renderingQueuePolicy = RenderQueuePolicy.RENDER_AT_REQUEST;

    // note information
    private INotesInfo mHlHelper;
    private Resources mRes;
    /**
     * Decoded note icons keyed by drawable resource id, so each icon is decoded only once until
     * ClearMemory.
     */
    private HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>(4);

    private boolean REQUEST = false; // set while a thumbnail request is pending; the render loop waits until it is cleared
    /**
     * Called once a posted page has been handled; passing false lets the render loop pick the next
     * page.
     */
    public void setREQThumbFlag(boolean value){
    	REQUEST = value;
    }
    
    public enum ThMgrOrientation {
        ORIENTATION_UNDEFINED,
        ORIENTATION_PORTRAIT,
        ORIENTATION_LANDSCAPE
    }

    public static ThumbnailsManager getInstance() {
        if (mThManager == null) {
            mThManager = new ThumbnailsManager();
        }
        return mThManager;
    }

    private ThumbnailsManager() {
        mCacher = new ThumbnailsCacher();
        mRenderQueue = new LinkedList<Integer>();
        mIsStopped = false;
        mListenersList = new ArrayList<IThumbnailsUpdateListener>();
    }

    /**
     * Reads the page count from the renderer, so a later setPageTotalCnt call replaces it.
     */
    private void initialize(IThumbnailsRenderer renderer, String documentId, Resources res) {
        mRender = renderer;
        mRenderID = mRender.hashCode();
        mDocumentId = documentId;
        mRes = res;
        mPageCount = mRender.GetPagesCount();
        mOrientation = ThMgrOrientation.ORIENTATION_UNDEFINED;
    }

    public void setBook(IThumbnailsRenderer renderer, String documentId, Resources res) {
        if (null == renderer)
            throw new NullPointerException();

        initialize(renderer, documentId, res);
    }

    public void setHlHelper(INotesInfo helper) {
        mHlHelper = helper;
    }

    /**
     * Resets the scan counter only when the range actually changes, so repeated calls with the
     * same range do not restart the scan.
     */
    public void setVisiblePages(final int firstVisiblePage, final int lastVisiblePage) {
        if (this.firstVisiblePage != firstVisiblePage || this.lastVisiblePage != lastVisiblePage) {
            this.firstVisiblePage = firstVisiblePage;
            this.lastVisiblePage = lastVisiblePage;
            this.firstVisiblePageCounter = firstVisiblePage;
        }
    }

    /**
     * Both policies empty the queue. RENDER_ALL then refills it with pages 0 to mPageCount-1, so
     * with no page count set nothing is queued. The notify wakes the render thread if it is
     * waiting on an empty queue.
     */
    public void setRenderQueuePolicy(final RenderQueuePolicy renderingQueuePolicy) {
        this.renderingQueuePolicy = renderingQueuePolicy;
        synchronized (mRenderQueue) {

            // Empty the current render queue.
            for (int i = mRenderQueue.size() - 1; i >= 0; i--) {
                mRenderQueue.remove(i);
            }

            // Enqueue all the pages.
            if (renderingQueuePolicy == RenderQueuePolicy.RENDER_ALL_PRIORITIZE_VISIBLE_PAGES) {
                if (mRenderQueue.isEmpty()) {
                    for (int i = 0; i < mPageCount; i++) {
                        mRenderQueue.add(i);
                    }
                }
                firstVisiblePageCounter = firstVisiblePage;
            }
            mRenderQueue.notify();
        }
    }

    public void setQueueSize(int size) {
        synchronized (mRenderQueue) {
            mRenderQueueSize = size;
            // Zero or negative becomes -1, which the render loop treats as no limit because it
            // trims only when the size is positive.
            if (mRenderQueueSize <= 0) mRenderQueueSize = -1;
        }
    }

    public synchronized int getQueueSize() {
        return mRenderQueueSize;
    }

    public void setOrientation(ThMgrOrientation orientation) {
        mOrientation = orientation;
    }

    public ThMgrOrientation getOrientation() {
        return mOrientation;
    }

    /**
     * Builds base + "/cache/" + document id; for example base "b" and id "42" give "b/cache/42".
     * With no id the path is "b/cache/noname", and that folder is wiped on each call.
     */
    public void setCachePath(String basePath) {
        if (basePath == null || basePath.isEmpty()) return;

        basePath += "/cache/";
        boolean isNonameDoc = false;
        if (mDocumentId == null || mDocumentId.isEmpty()) {
            basePath += "noname";
            isNonameDoc = true;
        } else {
            basePath += mDocumentId;
        }
        mCacher.setPath(basePath);
        if (isNonameDoc) mCacher.CleanCache();
    }

    private ArrayList<IThumbnailsUpdateListener> mListenersList;

    /**
     * Ignores null and duplicates, so each listener is called once per update.
     */
    public void addThumbnailsUpdateListener(IThumbnailsUpdateListener listener) {
        if (listener != null && !mListenersList.contains(listener))
            mListenersList.add(listener);
    }

    public void removeThumbnailsUpdateListener(IThumbnailsUpdateListener listener) {
        if (listener != null && mListenersList.contains(listener))
            mListenersList.remove(listener);
    }

    public void removeAllThumbnailsUpdateListeners() {
        mListenersList.clear();
    }

    /**
     * On a cache miss the page moves to the front of the queue (any earlier entry is removed
     * first), so the newest request is rendered next, and null is returned; the thumbnail arrives
     * later through a listener. On a hit the result may be a new copy with note icons.
     */
    public Bitmap GetThumbnail(int index) {
        Bitmap b = mCacher.Get(index);
        synchronized (mRenderQueue) {
            lastPageRequested = index;
            if (b == null) {
                for (int i = 0; i < mRenderQueue.size(); i++) {
                    if (index == mRenderQueue.get(i)) {
                        mRenderQueue.remove(i);
                        break;
                    }
                }
                mRenderQueue.addFirst(index);
            } else {
                b = addNoteInfo(b, index);
            }
            mRenderQueue.notify();
            return b;
        }
    }

    /**
     * Turns a drawn page picture into a thumbnail through the renderer and stores it with the
     * cacher; does nothing before setBook.
     */
    public void SaveThumbnail(int index, Picture pic) {
        if (mRender != null) {
            Bitmap bitmap = mRender.RenderThumbnailFromPicture(pic);
            mCacher.Put(index, bitmap, false);
        }
    }

    public boolean CacherContains(int index) {
        return mCacher.contains(index);
    }

    public int getPageCount() {
        return mPageCount;
    }


    private volatile boolean mIsStopped;
    
    /**
     * Runs on the render thread. curRenderId captures the renderer at the start, so a book switch
     * can be detected inside the loop.
     */
    private void prepareImage() {
        int curRenderId = mRender.hashCode();
        int p;
    	// Blocks until mThumbStarter is notified (Stop also notifies it). A notify sent before
    	// this wait begins is not remembered.
    	synchronized(mThumbStarter){
    		try {
				mThumbStarter.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
        while (!mIsStopped) {
        	// While a posted page is still pending, the loop skips all work and checks again.
        	if(!REQUEST){
	            p = -1;
	            synchronized (mRenderQueue) {
	                if (mRenderQueueSize > 0) {
	                    // Enforce the queue bound before choosing a page.
	                    while (mRenderQueue.size() > mRenderQueueSize) {
	                        mRenderQueue.removeLast();
	                    }
	                }
	
	                if (mRenderQueue.size() > 0) {
	                    // ## START ## Dequeued the first visible pages before the remaining ones.
	                    if (renderingQueuePolicy == RenderQueuePolicy.RENDER_ALL_PRIORITIZE_VISIBLE_PAGES) {
	                        // Example: visible pages 10 to 12 with page 10 cached. Page 10 is
	                        // skipped, p becomes 11 and the counter moves to 12. The page stays in
	                        // the queue; if it is cached by the time it is popped, the check below
	                        // skips it.
	                        while (firstVisiblePageCounter <= lastVisiblePage) {
	                            if (!mCacher.contains(firstVisiblePageCounter)) {
	                                p = firstVisiblePageCounter++;
	                                break;
	                            }
	                            firstVisiblePageCounter++;
	                        }
	                    }
	                    // ## END ##
	                    if (p < 0) p = mRenderQueue.pop();
	                } else {
	                    // ## START ## Cache "most" pages to the memory.
	                    if (renderingQueuePolicy == RenderQueuePolicy.RENDER_ALL_PRIORITIZE_VISIBLE_PAGES && mCacher.getMemoryCacheSize() < mPageCount)
	                        loadCacheToMemory(lastPageRequested);
	                    // ## END ##
	
	                    if (mRenderQueue.isEmpty()) {
	                        // Waits until GetThumbnail, setRenderQueuePolicy or Stop notifies the
	                        // queue.
	                        try {
	                            mRenderQueue.wait();
	                        } catch (InterruptedException e) {
	                        }
	                    }
	                }
	
	                
	                // p stays -1 when nothing was chosen, and a page cached since it was queued is
	                // not posted again.
	                if (p >= 0 && !mCacher.contains(p)) {
	                    int resCurrPage = p;
	                    ContentsEnums.Extension mBookExt = Library.getInstance().getCurrentBook().getFiletype();
	                    if (mBookExt == ContentsEnums.Extension.PDF) {
	                    	resCurrPage += 1;
	                    }
	                    // A different renderer means another book was set; this return skips the
	                    // reset after the loop, clearing only mRenderThread so Start can run again.
	                    if( mRender.hashCode() != curRenderId ) {
	                    	mRenderThread = null;
	                    	return;
	                    }
	                    
	                    // Posts the page to the Handler with no bitmap, tagged with the renderer
	                    // id. REQUEST then holds the loop until setREQThumbFlag(false), Start or
	                    // Stop clears it.
	                    Message message = readyImageHandler.obtainMessage(1);
	                    message.arg1 = p;
	                    message.arg2 = curRenderId;
	                    readyImageHandler.sendMessage(message);
	                    REQUEST = true;
	                }
	            }
        	}
        }

        // Normal exit after Stop. With mRender cleared, Start does not render again until setBook
        // supplies a renderer.
        mRenderThread = null;
        mRender = null;
        firstVisiblePage = -1;
        lastVisiblePage = -1;

        Log.d(Thread.currentThread().getName(), "Thread stopped.");
    }

    private boolean isAddToMemory(int pageNumber, int currentPosition) {
        int min = 0, max = mPageCount - 1;
        if (160 <= max) {
            if (currentPosition < 80) {
                max = 160 - 1;
            } else if (currentPosition > mPageCount - 80) {
                min = mPageCount - 160 - 1;
            } else {
                min = currentPosition - 80;
                max = currentPosition + 80;
            }
        }
        return (pageNumber >= min && pageNumber <= max);
    }

    /**
     * Runs on the render thread while it holds the queue lock, which wait requires. Each 10 ms
     * wait releases the lock, so callers can queue pages in the meantime.
     */
    private void loadCacheToMemory(final int pLastPageRequested) {
        final int OFFSET = 40;
        int direction = 0, lastPageInCache = mCacher.getLastPageInCache(), firstPageInCache = mCacher.getFirstPageInCache();
        // Example: last request 100, cache reaching page 120 of a 300-page book. 140 > 120, so the
        // prefetch moves forward from 120. With 50 bitmaps in memory, roof is 160 - 50 = 110 and
        // pages 121 to 229 are visited.
        if (pLastPageRequested + OFFSET > lastPageInCache && lastPageInCache < mPageCount - 1) {
            direction = 1;
        } else if (pLastPageRequested - OFFSET < firstPageInCache && firstPageInCache > 0) {
            direction = -1;
        }
        if (direction != 0) {
            // Moving forward, the cacher evicts from the beginning; moving backward, from the end.
            mCacher.setCacheRemovePolicy((direction > 0) ?
                    ThumbnailsCacher.RemovePolicy.REMOVE_AT_BEGINNING : ThumbnailsCacher.RemovePolicy.REMOVE_AT_END);
            final int duration = 10,             // In milliseconds.
                    INITIAL = 1,
                    start = (direction > 0) ? lastPageInCache : firstPageInCache;
            int roof;
            int i = 160 - mCacher.getMemoryCacheSize();
            // roof is at least OFFSET, so a call visits at least 39 pages even when the memory
            // cache is full.
            if (i > OFFSET) {
                roof = i;
            } else {
                roof = OFFSET;
            }
            for (i = INITIAL; i < roof; i++) {
                try {
                    mRenderQueue.wait(duration);
                } catch (InterruptedException e) {
                }
                // Stop or a policy change ends the prefetch at the next step.
                if (mIsStopped || renderingQueuePolicy != RenderQueuePolicy.RENDER_ALL_PRIORITIZE_VISIBLE_PAGES) {
                    return;
                }
                int position = start + (i * direction);
                if (position >= mPageCount || position < 0) {
                    // Reached the extremity of the document; nothing more to load.
                    return;
                }
                // Only pages held by the cacher but lacking a note-composited bitmap are loaded.
                // addNoteInfo stores what it builds through PutNoteInfo, so its return value is
                // not needed here.
                if (mCacher.GetBitmapWithNoteInfo(position) == null) {
                    if (mCacher.contains(position)) {
                        Bitmap b = mCacher.Get(position);
                        addNoteInfo(b, position);
                    }
                }
            }
        }
    }

    /**
     * Reuses a composite or NoteInfo the cacher already holds; otherwise asks the helper about
     * each of the four note types. Without a helper the bitmap is returned unchanged.
     */
    private Bitmap addNoteInfo(final Bitmap pBitmap, int pPageNumber) {
        if (pBitmap == null) return null;
        if (mHlHelper == null) return pBitmap;

        Bitmap result = mCacher.GetBitmapWithNoteInfo(pPageNumber);
        if (result != null) return result;

        ThumbnailsCacher.NoteInfo noteInfo = mCacher.GetNoteInfo(pPageNumber);
        if (noteInfo == null) {
            noteInfo = new ThumbnailsCacher.NoteInfo(
                    mHlHelper.hasNote(pPageNumber, INotesInfo.NoteType.HIGHLIGHT),
                    mHlHelper.hasNote(pPageNumber, INotesInfo.NoteType.MEMO),
                    mHlHelper.hasNote(pPageNumber, INotesInfo.NoteType.VOICE),
                    mHlHelper.hasNote(pPageNumber, INotesInfo.NoteType.BOOKMARK)
            );
        }

        // A page with no notes is recorded with no composite bitmap, and the original is returned
        // as is.
        if (!noteInfo.hasNote()) {
            mCacher.PutNoteInfo(pPageNumber, noteInfo, null);
            return pBitmap;
        }

        // Same-size ARGB_8888 copy, so icons are drawn over the copy and not over the source.
        Bitmap mutableBitmap =
                Bitmap.createBitmap(pBitmap.getWidth(),
                        pBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mutableBitmap);
        if (mutableBitmap.isRecycled() || pBitmap.isRecycled()) return pBitmap;

        canvas.drawBitmap(pBitmap,
                new Rect(0, 0, pBitmap.getWidth(), pBitmap.getHeight()),
                new Rect(0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight()), null);
        // Icons go left to right in 20-pixel slots in the order highlight, memo, voice, bookmark,
        // and absent types are skipped. With only a memo and a bookmark, the memo takes x 0 to 20
        // and the bookmark x 20 to 40.
        int bitmapOffset = 0;
        int ICON_SIZE = 20;
        if (noteInfo.hasHighlight()) {
            drawBitmap(R.drawable.note_icon_highlight, bitmapOffset += 0, canvas);
            bitmapOffset += ICON_SIZE;
        }

        if (noteInfo.hasMemo()) {
            drawBitmap(R.drawable.note_icon_memo, bitmapOffset, canvas);
            bitmapOffset += ICON_SIZE;
        }

        if (noteInfo.hasVoice()) {
            drawBitmap(R.drawable.note_icon_memo_voice, bitmapOffset, canvas);
            bitmapOffset += ICON_SIZE;
        }

        if (noteInfo.hasBookmark()) {
            drawBitmap(R.drawable.note_icon_bookmark, bitmapOffset, canvas);
        }
        // The composite is stored and the source goes to BitmapUtils.recycle, so callers must use
        // the returned bitmap, not pBitmap.
        mCacher.PutNoteInfo(pPageNumber, noteInfo, mutableBitmap);
        BitmapUtils.recycle(pBitmap);
        return mutableBitmap;
    }

    /**
     * Draws the icon scaled into a 20 by 20 square at the given x offset along the top edge.
     */
    private void drawBitmap(int resourceId, int offset, Canvas canvas) {
        Bitmap icon = bitmapCache.get(resourceId);
        if (icon == null){
            icon = BitmapFactory.decodeResource(mRes, resourceId);
            bitmapCache.put(resourceId, icon);
        }
        canvas.drawBitmap(
                icon,
                null,
                new Rect(offset, 0, offset + 20, 20),
                null);
    }
    /**
     * Start signal: the render thread waits on this object once before its loop, so a notify on it
     * lets rendering begin.
     */
    public Object mThumbStarter = new Object();
    /**
     * If a render thread exists, only the stop flag is cleared. Otherwise a new minimum-priority
     * thread is created; it runs prepareImage, or exits at once when no renderer is set. REQUEST
     * is cleared so a pending page no longer holds the loop.
     */
    public void Start() {
        Log.d(TAG,"@@@ Start() START");
        REQUEST = false;
        if (mRenderThread != null)
            mIsStopped = false;
        else {
            mRenderThread = new Thread (new Runnable() {
                @Override
                public void run() {
                    synchronized(mOneRender) {
                        mIsStopped = false;
                        if (mRender != null) {
                            Log.d(TAG,"@@@ mRenderThread()");
                            prepareImage();
                        } else {
                            mRenderThread = null;
                        }
                    }                	
                }
            });
            mRenderThread.setName("Render Thread");
            mRenderThread.setPriority(Thread.MIN_PRIORITY);
            mRenderThread.start();
        }
    }

    /**
     * Sets the stop flag, then wakes the thread from both of its waits so it sees the flag and
     * leaves the loop.
     */
    public void Stop() {
        mIsStopped = true;
        synchronized (mRenderQueue) {
            mRenderQueue.notify();
        }
        synchronized(mThumbStarter){
        	mThumbStarter.notify();
        	REQUEST = false;
        }        
    }

    public void CleanCache() {
        mCacher.CleanCache();
    }

    /**
     * Also empties the render queue and the decoded icons, under the queue lock so the render
     * thread does not use them meanwhile.
     */
    public void ClearMemory() {
        mCacher.clearMemory();
        synchronized (mRenderQueue) {
            bitmapCache.clear();
            mRenderQueue.clear();
        }
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the singleton, and listeners are called there. The message type is not checked: a
     * request from the render loop has no bitmap, while a result from OnDrawThumbnail carries one.
     */
    Handler readyImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bm = null;
            if (msg.obj != null)
                bm = (Bitmap) msg.obj;
            int p = msg.arg1;
            int RenderID = msg.arg2;
            if (RenderID == mRenderID) {
                for(IThumbnailsUpdateListener l : mListenersList) {
                	Log.d(TAG,"@@@ OnTumbnailsUpdate Page = " + p );
                    l.OnThumbnailsUpdate(p, bm);
                }
            }
        }
    };

	/**
	 * Callback from the PDF library with a drawn page; it goes through the Handler so listeners
	 * get it on the Handler's thread.
	 */
	@Override
	public void OnDrawThumbnail(int nPage, Bitmap bitmap) {
		Message message = readyImageHandler.obtainMessage(REQUEST_MSG_RECV);
		message.arg1 = nPage - 1; // convert the one-based page number to zero-based
		message.arg2 = mRenderID;
		message.obj = bitmap;
		readyImageHandler.sendMessage(message);
	}

	/**
	 * Replaces the count read from the renderer; setRenderQueuePolicy and the prefetch use this
	 * value.
	 */
	public void setPageTotalCnt(int nPageCount) {
		mPageCount = nPageCount;		
	}
	
	/**
	 * Optional timer from the PDF library; resumeTimer and suspendTimer do nothing until it is
	 * set.
	 */
	private PDFLib.IPDFLibTimer mPDfLibTimer = null;
	public void setPDFLibTimerHandler(PDFLib.IPDFLibTimer iPDFLibTimer) {
		mPDfLibTimer=iPDFLibTimer;
	}
	public void resumeTimer() {
		if(mPDfLibTimer != null)
			mPDfLibTimer.resumeTimer();
	}
	public void suspendTimer() {
		if(mPDfLibTimer != null)
			mPDfLibTimer.suspendTimer();
	}
}
