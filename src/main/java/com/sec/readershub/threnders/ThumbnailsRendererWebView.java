/*
 * Produces thumbnails from a web renderer that draws asynchronously. RenderThumbnail asks for a
 * screenshot of a page, then blocks on a shared holder until the renderer's drawDone callback
 * hands back the bitmap for that page, or five seconds pass. mCurPage ties each request to its
 * matching callback.
 */
package com.sec.readershub.threnders;

import android.graphics.Bitmap;
import android.graphics.Picture;

import com.sec.readershub.common.engine.thumbnailmanager.IThumbnailsRenderer;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.Render.RendererWebView;

public class ThumbnailsRendererWebView implements IThumbnailsRenderer, RendererWebView.IRenderWebViewListener {

    static final String LOG = "ThumbnailsRendererWebView";
    
	private RendererWebView mRender;

	private RenderBitMap mBitmap = new RenderBitMap();
	
	private int mCurPage;
	
    public ThumbnailsRendererWebView(RendererWebView Render) {
    	this.mRender = Render;
    	this.mRender.SetListener(this);
    }

    @Override
    public Bitmap RenderThumbnail(int index) {
    	
    	synchronized (mBitmap) {
    		
    		mCurPage = index;
    		
    		mBitmap.mBitmap = null;
    		
			mRender.createScreenShot(index);
			
			try {
				// On timeout or interruption the holder still holds null, so null is returned.
				mBitmap.wait(5000);
			} catch (InterruptedException e) {
			}
		}
    	
		return mBitmap.mBitmap;
	}

    @Override
    public Bitmap RenderThumbnailFromPicture(Picture pic) {
        return mRender.GetBitmap(pic);
    }

	@Override
	public int GetPagesCount() {
		return Library.getInstance().getCurrentBook().getPageCount();
	}

	@Override
	public void drawDone(Bitmap bitmap, int page) {
		
		if(mCurPage == page){
			synchronized (mBitmap) {
				mBitmap.mBitmap = bitmap;
				mBitmap.notify();
				// Stops further callbacks from matching until the next request sets a page.
				mCurPage = -1;
			}
		}
	}

	static class RenderBitMap {
		public Bitmap mBitmap = null;
	}
	
}
