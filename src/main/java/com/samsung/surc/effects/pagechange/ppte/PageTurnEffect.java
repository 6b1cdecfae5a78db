package com.samsung.surc.effects.pagechange.ppte;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.settings.PTESettings;
import com.samsung.surc.effects.pagechange.ppte.settings.PTESettingsCustom;
import com.samsung.surc.effects.pagechange.ppte.single.Swipe2f3fListener;
import com.samsung.surc.effects.pagechange.ppte.single.profiles.SingleModeProfileId;
import com.samsung.surc.opengl.helper.GlTexture;
import com.samsung.surc.opengl.surface.Effect;
import com.samsung.surc.opengl.surface.EffectsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Main controller for PPTE.
 * Provides API for integration it to View using {@link Effect} interface 
 */
public class PageTurnEffect implements Effect, TouchHandlerListenerMulti {
	
	/**
	 * The class itself has no room for a comment here, so its notes sit on this field. mView and
	 * mContext are set by onContextGet and cleared by onContextLose. While mView is null, redraw,
	 * queueRenderEvent and queueUIEvent do nothing.
	 */
	private EffectsView mView; // link to view
	GL10 mContext; // link to GL context for rendering

    public PPageTurnWrapper mNative; // JNI render
    PageTurnEffectListenerInternal mListener; // results listener
    PageTurnNormalMode pageTurnMode; // player of page turn controller
    private PageTurnThemeProvider mPageTurnThemeProvider; // link to theme provider
    Object currentMode; // current player of PPTE and UI controller
    
    public GlTexture coverTexture;    
    GlTexture blankTexture1, // list of GL textures
              blankTexture2;
         
    private int[] mThemeCover = {0, 0, 0, 0}; // cover margins in pixels
    
    final Rect mRectangle = new Rect(); // Rectangle for background
    
    private final List<VisiblePart> mTextures = new ArrayList<VisiblePart>(); // textures for every part of document on screen (anchor, visible, fake)
    
    boolean mIsPortrait;
    private int mControlWidth; 
    private int mControlHeight;

    SingleModeProfileId mProfileId;
    PTESettings pteSettings;
    
    private static final String TAG = PageTurnEffect.class.getSimpleName();

	/**
	 * Constructor for Page Turn Effect
	 * 
	 * @param isPortrait Orientation of PTE
	 * @param width Width of screen
	 * @param height Height of screen
	 * @param initialProfile Initial profile for PTE initialization.
	 * @param pageTurnType Type of page turn effect
	 */
	public PageTurnEffect(boolean isPortrait, int width, int height, SingleModeProfileId initialProfile, int pageTurnType) {
		mIsPortrait = isPortrait;
		mControlWidth = width;
		mControlHeight = height;
		
        mProfileId = initialProfile;
               
        mNative = new PPageTurnWrapper();

		pteSettings = new PTESettingsCustom(width, height, pageTurnType);
		pageTurnMode = new PageTurnNormalMode(PageTurnEffect.this, pteSettings, initialProfile);
		currentMode = pageTurnMode;
	}
	
    /**
     * Width of the control in pixels
     * 
     * @return pixels of width
     */
    public int controlWidth() {
        return mControlWidth;
    }

    /**
     * Height of the control in pixels
     * 
     * @return pixels of height
     */
    public int controlHeight() {
        return mControlHeight;
    }
    
    /**
     * Currently set rectangle of page inside control in pixels {@code Rect(left, top, right, bottom)}
     * 
     * @return current rectangle
     */
    public final Rect rectangle() {
        return mRectangle;
    }

    /**
     * Current working state of PPTE
     * 
     * @return true if effect is running
     */
	public boolean isPTEWorking() {
		return pageTurnMode.isPTEWorking();
	}

    /**
     * Orientation of the PTE
     * 
     * @return true if in portrait orientation
     */
    public boolean isPortrait() {
        return mIsPortrait;
    }    

	/**
	 * Only a non-null provider updates the cover margins and the rectangle. With null, both keep
	 * their previous values.
	 */
	public void setPageTurnThemeProvider(PageTurnThemeProvider pageTurnThemeProvider) {
		this.mPageTurnThemeProvider = pageTurnThemeProvider;
        if(mPageTurnThemeProvider!= null ) {
            mThemeCover = mPageTurnThemeProvider.getCoverMargins();
            if (isPortrait()) {
            	// In portrait the left edge is pushed off-screen by 20% of the width, and the left
            	// cover margin is ignored. The other edges sit 1px inside the margins. Example:
            	// width 1080, height 1920, margins {10,20,30,40} gives Rect(-216, 21, 1049, 1879).
            	mRectangle.set((int)(-1.0*mControlWidth*0.2), mThemeCover[1] + 1, mControlWidth - mThemeCover[2] - 1,
                        mControlHeight - mThemeCover[3] - 1);
            } else {
            	mRectangle.set(mThemeCover[0] + 1, mThemeCover[1] + 1, mControlWidth - mThemeCover[2] - 1,
                        mControlHeight - mThemeCover[3] - 1);
            }
        }
	}
	public void setSwipe2f3fListener(Swipe2f3fListener swipe2f3fListener) {
		pageTurnMode.setSwipe2f3fListener(swipe2f3fListener);
	}

    /**
     * Set results listener
     * 
     * @param listener listener to use
     */
    public void setListener(PageTurnEffectListenerInternal listener) {   	
    	mListener = listener;
    }
    
    /**
     * Returns current results listener
     * 
     * @return currently set listener
     */
    public PageTurnEffectListenerInternal listener() {
        return mListener;
    }    

    /**
     * Method to draw control. 
     */
    public void redraw() {
    	if (mView != null) {
    		mView.requestRender();
    	}
    }
    
	/**
	 * Runs the event on the GL thread of the view. With no view attached, the event is silently
	 * dropped.
	 */
	public void queueRenderEvent(Runnable event) {
		if (mView != null) {
			mView.queueEvent(event);
		}
	}
	
	/**
	 * Posts the event to the UI thread of the surface view. It is dropped when no view or surface
	 * view is available.
	 */
	void queueUIEvent(Runnable event) {
		SurfaceView sw = null;
		if (mView != null) {
			sw = mView.surfaceView();
		}
		if (sw != null) {
			sw.post(event);
		}
	}
	
	@Override
	public void onContextGet(EffectsView view, GL context) {
		mView = view;
		mContext = (GL10) context;    
	}

	@Override
	public void onContextLose() {
		// Destroys the textures that resetThemeInternal created during onResized.
		mNative.destroy();
		removeTexturesInternal();
		blankTexture1.destroy();
		blankTexture2.destroy();
		coverTexture.destroy();
		
		mView = null;
		mContext = null;
	}

	@Override
	public void onSwitch() {
		// nothing				
	}
    
	@Override
	public void onResized(int width, int height) {
		// The native renderer is recreated with the current profile on every resize, before it is
		// given the new geometry.
		mNative.create(mProfileId.Value());
        
		if (isPortrait()) {
        	mNative.setBackSideTransparencyFactor(pteSettings.getBackSideTransparencyFactor());
        }
        
        float max_overcon_1f = pteSettings.getMax_overcon_1f();
        float max_overcon_2f = pteSettings.getMax_overcon_2f();
        float max_overcon_2fw = pteSettings.getMax_overcon_2fw();

        float wrapPlate = pteSettings.getWrapPlate();
        float realshapeMul = pteSettings.getRealshapeMul();
        float turnCurve = pteSettings.getTurnCurve();
        float dropStrait = pteSettings.getDropStrait();
        float curvingStart = pteSettings.getCurvingStart();
        float centrDistLow = pteSettings.getCentrDistLow();
        float centrDistHigh = pteSettings.getCentrDistHigh();
        float kmultiplyer = pteSettings.getKmultiplyer();
        float layDownAngleK = pteSettings.getLayDownAngleK();
        float minRotateDist = pteSettings.getMinRotateDist();
        float minRotateDist1 = pteSettings.getMinRotateDist();
        float fingerAdjustment = pteSettings.getFingerAdjustment();


        int deviceType = pteSettings.getDeviceType();
        
		// The page area is passed as left, top, right, bottom. Example: width 1080, margins
		// {10,20,30,40} gives right = 1050. The raw margins follow it.
		mNative.resize(isPortrait() ? PPageTurnWrapper.Orientation.Portrait : PPageTurnWrapper.Orientation.Landscape, 
                width, height, 
                mThemeCover[0], mThemeCover[1], width - mThemeCover[2], height - mThemeCover[3],
                0.0f, 0.0f, 1.0f, 1.0f,
                mThemeCover[0], mThemeCover[1], mThemeCover[2], mThemeCover[3],
                1.0f, 1.0f,

                max_overcon_1f, max_overcon_2f, max_overcon_2fw,
                
                wrapPlate, realshapeMul, turnCurve, dropStrait, curvingStart, centrDistLow, centrDistHigh, kmultiplyer, layDownAngleK , minRotateDist, minRotateDist1, fingerAdjustment, deviceType);
        // The theme textures are rebuilt only after the native side has been resized.
        resetThemeInternal();
	}
	
	private void resetThemeInternal() {
        // GlTexture objects are made once and reused. Later resets only re-create their content.
        if (blankTexture1 == null) {
        	blankTexture1 = new GlTexture(mContext);
        }
        if (blankTexture2 == null) {
        	blankTexture2 = new GlTexture(mContext);
        }
        if (coverTexture == null) {
        	coverTexture = new GlTexture(mContext);
        }
        
        int color = 0;
        // With no theme provider the back side colour stays 0, and the blank textures keep
        // whatever content they already had.
        if (mPageTurnThemeProvider != null) {
        	color = mPageTurnThemeProvider.getColor();
        }
        
        if (isPortrait()) {
        	if (mPageTurnThemeProvider != null) {
        		// In portrait one blank spans the whole width (0..1).
        		blankTexture1.create(mPageTurnThemeProvider.getBlank(new double[]{0, 0, 1, 1}), true);
        	}
            // From here on, both fields refer to the same object.
            blankTexture2 = blankTexture1;
            // Colour channels are scaled to 0..1. Example: red 255 becomes 1.0f, and 128 becomes
            // about 0.502f.
            mNative.setBackSideColor(Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f);
        } else {
        	if (mPageTurnThemeProvider != null) {
        		// In landscape the blank is split into a left half (0..0.5) and a right half
        		// (0.5..1).
        		blankTexture1.create(mPageTurnThemeProvider.getBlank(new double[]{0, 0, 0.5, 1}), true);
        	}
        	if (mPageTurnThemeProvider != null) {
        		blankTexture2.create(mPageTurnThemeProvider.getBlank(new double[]{0.5, 0, 1, 1}), true);
        	}
        }
        if (mPageTurnThemeProvider != null) {
        	coverTexture.create(mPageTurnThemeProvider.getCoverBitmap(), true);
        }
	}

	public int getTextureId(ViewPage key, boolean forLeftPage) {
		VisiblePart part = findTexture(key);
		// When no uploaded texture is bound to the page, a blank texture id is returned instead.
		return part == null ? (forLeftPage ? blankTexture2.id() : blankTexture1.id()) : part.texture.id();
	}
	
	private VisiblePart findTexture(ViewPage key) {
		for(VisiblePart part: mTextures) {
			// Pages are matched by identity, not by equals. A page with equal content counts as a
			// different key.
			if (part.page == key) {
				return part;
			}
		}
		return null;
	}

	/**
	 * Update client theme. Used to update a cover, back page and page texture theme providers. 
	 */
	public void resetTheme() {
		// Theme textures are rebuilt on the GL thread. Without an attached view, nothing happens.
		queueRenderEvent(new Runnable() {			
			
			@Override
			public String toString() {
				return "PageTurnEffect::resetTheme";
			}
			
			@Override
			public void run() {
				resetThemeInternal();
				redraw();
			}
		});
	}
	
	/**
	 * Remove all visible textures.
	 */
	public void removeTextures() {
		queueRenderEvent(new Runnable() {
			
			@Override
			public String toString() {
				return "PageTurnEffect::removeTextures";			
			}
			
			@Override
			public void run() {
				removeTexturesInternal();
				redraw();			
			}
		});		
	}

	private void removeTexturesInternal() {
		for(VisiblePart part: mTextures) {
			if (part != null) {
				part.texture.destroy();
			}
		}
		mTextures.clear();
	}

	/**
	 * Iterating a synchronized set needs a manual lock on the set, which checkRequests takes.
	 */
	private Set<ResetThemeAnchorRequest> mResetThemeAnchorRequests = Collections.synchronizedSet(new HashSet<ResetThemeAnchorRequest>());
	
	private void checkRequests(UpdateTextureData data) {
		synchronized(mResetThemeAnchorRequests) {
			if(mResetThemeAnchorRequests != null && mResetThemeAnchorRequests.size() > 0) {
				// When requests are pending, data.getPage() must be a
				// PageTurnController.ViewPageImpl, or the cast throws.
				PageTurnController.ViewPageImpl page = (PageTurnController.ViewPageImpl)data.getPage();
				// Matches are collected first and removed after the loop, so the set is not
				// changed while it is being iterated.
				Set<ResetThemeAnchorRequest> copy = new HashSet<PageTurnEffect.ResetThemeAnchorRequest>();
				for(ResetThemeAnchorRequest request: mResetThemeAnchorRequests) {
					boolean isCurrentPage = page.mPage.equals(request.page.mPage);
					// A request matches only when both the page and the bookmark side agree with
					// the uploaded page.
					if(!isCurrentPage || request.isLeft != page.mIsLeft) {
						continue;
					}
					Log.d(TAG, "resetThemeInternal for bookmarked page: " + request.page);
					// The whole theme is rebuilt once for every matching request.
					resetThemeInternal();
					copy.add(request);				
				}
				mResetThemeAnchorRequests.removeAll(copy);
			}
		}
	}
	
	/**
	 * Update or add new texture to GL on the render thread
	 * 
	 * @param data texture data to upload
	 */
	public void updateTexture(final UpdateTextureData data) {
		queueRenderEvent(new Runnable() {
			
			@Override
			public String toString() {
				return "PageTurnEffect::updateTexture";			
			}
			
			@Override
			public void run() {
				boolean fresult = false;
				// Pending theme resets run before the new bitmap is uploaded.
				checkRequests(data);
				if (mContext != null) {
					boolean result = true;
					// If the previous page already owns a texture, that texture is updated in
					// place at position() and rebound to the new page. Otherwise a new texture is
					// added.
					if ( (data.getPrevPage() != null) && (findTexture(data.getPrevPage()) != null)) {
						VisiblePart old = findTexture(data.getPrevPage());		
						if (old.texture.update(data.position()[0], data.position()[1], data.getBitmap())) {
							old.page = data.getPage();
						} else {
							result = false;
						}
					} else {
						VisiblePart texture = new VisiblePart(data.getPage(), new GlTexture(mContext));
						if (texture.texture.create(data.getBitmap(), true)) {
							mTextures.add(texture);			
						} else {
							result = false;					
						}
					}
					// The bitmap is freed only when the upload succeeds. On failure the caller
					// still holds it.
					if (result) {
						data.freeBitmap();
						redraw();					
					}
					fresult = result;
				}
				// The listener is always told the result on the UI thread. The result is false
				// when no GL context exists. mListener must be set before any update.
				final boolean result = fresult;
		        queueUIEvent(new Runnable() {
		        	
					@Override
					public void run() {
						mListener.onTextureUpdated(data, result);					
					}
				});				
			}
		});
	}

	// User bookmark logic <BEGIN>
	
	private class ResetThemeAnchorRequest {
		PageTurnController.ViewPageImpl page;
		boolean isLeft;
		
		public ResetThemeAnchorRequest(PageTurnController.ViewPageImpl page, boolean isLeft) {
			this.page = page;
			this.isLeft = isLeft;
		}
	}
	

	public boolean startBookMarkMode(boolean left) {
		// Landscape is decided by the control size, not by mIsPortrait. Bookmark mode starts only
		// in landscape and only while no turn is running.
		boolean isLandscape = mControlWidth > mControlHeight;
		boolean isWorking = isPTEWorking();
		if(isLandscape && !isWorking) {
			ViewPage page = pageTurnMode.getCurrentPage();
			pageTurnMode.setBookmarkPage(page, left);
			return true;
		}
		return false;
	}
	
	public boolean finishBookMarkMode(boolean left){
		boolean isLandscape = mControlWidth > mControlHeight;
		boolean isWorking = isPTEWorking();
		if(isLandscape && !isWorking) {

			pageTurnMode.finishBookMarkMode(left);
			return true;
		}
		return false;
	}

	
	/**
	 * Callbacks for the host, delivered from the page turn logic.
	 */
	public interface PageTurnEffectListenerInternal {
    	
        /**
         * When current page is changed by gesture and animation finished
         * 
         * @param page current page
         */
        void onPageChanged(ViewPage page);
        
        /**
         * Called after a texture update has been processed
         * 
         * @param data texture data that was processed
         * @param result true if the texture was updated
         */
        void onTextureUpdated(UpdateTextureData data, boolean result);
        
        /**
         * Called when page is lifted up under finger
         */
        void onPageLifted();
        
        /**
         * Called when page is dropped
         */
        void onPageDroped();
        
        /**
         * Called when the page animation is finished.
         */
        void onAnimationFinished();
        
    }
	
	/**
	 * A bitmap waiting to be uploaded for a page. getPrevPage, when it already has a texture,
	 * selects that texture for reuse.
	 */
	public interface UpdateTextureData {
		ViewPage getPrevPage();
		
		ViewPage getPage();
		
		int[] position();
		
		Bitmap getBitmap();
		
		void freeBitmap();
	}

	private class VisiblePart {
		ViewPage page;
		final GlTexture texture;
		
		VisiblePart(ViewPage page, GlTexture texture) {
			// Every visible part must own a texture. Its page may change when the texture is
			// reused.
			if (texture == null) {
				throw new NullPointerException();
			}
			this.page = page;
			this.texture = texture;
		}
	}
	
	public interface ViewPage {
		/**
		 * @return null if no more pages
		 */
		ViewPage nextPage();
		/**
		 * @return null if no more pages
		 */
		ViewPage prevPage();

	}

	
	public void setCurrentPage(ViewPage page) {
		// The page changes only in normal mode, but a redraw is always requested.
		if(currentMode == pageTurnMode) {
			pageTurnMode.setCurrentPage(page);
		}
		redraw();
	}
	
	public void createResetThemeAnchorPage(PageTurnController.ViewPageImpl bookMarkViewPage) {
		// Stores the bookmark side that is current at the time of the call, for checkRequests to
		// match later.
		mResetThemeAnchorRequests.add(new ResetThemeAnchorRequest(bookMarkViewPage, pageTurnMode.isBookmarkLeft()));
	}

	// User bookmark logic <END>
	
	
	public void onPause() {
		if(currentMode == pageTurnMode) {
			pageTurnMode.onPause();
		}

	}
	/**
	 * This method must be called when current visible window returns after pause status
	 */
	public void onResume() {
		redraw();
	}
    
    /**
     * Turn in direction when next page exists
     * 
     * @param isNext true for forward turn
     */
    public void turnPage(boolean isNext) {
        turnPage(PlayerPages.areaFromDirection(isNext));
    }
    
    /**
     * Turn to page in direction when next page exists
     * 
     * @param page current page to turn
     * @param isNext true for forward turn
     */
    public void turnPage(boolean isNext, ViewPage page) {
        turnPage(page, PlayerPages.areaFromDirection(isNext));
    }    
    
    /**
     * Turn to next page depends on given direction
     * 
     * @param area direction
     */
    public void turnPage(PPageTurnWrapper.Area area) {
		if(currentMode == pageTurnMode) {
			pageTurnMode.turnPage(area);
		}
    }
    
    /**
     * Turn to page depends on given direction.
     * 
     * @param page current page to turn
     * @param area direction
     */
    public void turnPage(ViewPage page, PPageTurnWrapper.Area area) {
		if(currentMode == pageTurnMode) {
			pageTurnMode.turnPage(page, area);
		}
    }

    
	/**
	 * Button click event delegate
	 * 
	 * @param buttonIndex index of button
	 */
	public void onButtonClick(int buttonIndex) {
			// Unlike the touch delegates, this is forwarded regardless of the current mode.
			mNative.onButtonClick(buttonIndex);
			redraw();
	}
	
	@Override
	public void onDraw() {
		if(currentMode == pageTurnMode) {
			pageTurnMode.onDraw();
		}
	}
	
	public int onClick(View view, float x, float y) {
    	// Each touch delegate forwards only in normal mode. Otherwise it returns 0.
    	if(currentMode == pageTurnMode) {
			return pageTurnMode.onClick(view, x, y);
		}
		
		return 0;
	}

	public int onDoubleClick(View view, float x, float y) {
    	if(currentMode == pageTurnMode) {
			return pageTurnMode.onDoubleClick(view, x, y);
		}
		return 0;
	}



	public int onFinishShift(float dx, float dy, float vx, float vy, MotionEvent[] motionEvents) {
		if(currentMode == pageTurnMode) {
			return pageTurnMode.onFinishShift(dx, dy, vx, vy, motionEvents);
		}
		return 0;

	}
	

	public int onFinishZoom(MotionEvent[] motionEvents) {
									
		if(currentMode == pageTurnMode) {
			return pageTurnMode.onFinishZoom(motionEvents);
		}
		return 0;

	}



	public int onLongTouch(float x, float y) {
									
		if(currentMode == pageTurnMode) {
			return pageTurnMode.onLongTouch(x, y);
		}
		return 0;

	}

	public int onLongTouchMove(float x, float y) {
									
		if(currentMode == pageTurnMode) {
			return pageTurnMode.onLongTouchMove(x, y);
		}
		return 0;

	}

	public int onLongTouchUpAfterMove(float x, float y) {
									
		if(currentMode == pageTurnMode) {
			return pageTurnMode.onLongTouchUpAfterMove(x, y);
		}
		return 0;

	}

	public int onProcessShift(float dx, float dy, MotionEvent[] motionEvents) {
									
    	if(currentMode == pageTurnMode) {
			return pageTurnMode.onProcessShift(dx, dy, motionEvents);
		}
		return 0;

		
	}

	public int onProcessZoom(float x, float y, float oldDist, MotionEvent[] motionEvents) {


    	if(currentMode == pageTurnMode) {
			return pageTurnMode.onProcessZoom(x, y, oldDist, motionEvents);
		}
		return 0;

	}

	public int onStartShift(float dx, float dy, float x, float y, long downdTime, MotionEvent[] motionEvents) {


    	if(currentMode == pageTurnMode) {
			return pageTurnMode.onStartShift(dx, dy, x, y, downdTime, motionEvents);
		}
		return 0;

	}

	public int onStartZoom(float x, float y, MotionEvent[] motionEvents) {


    	if(currentMode == pageTurnMode) {
			return pageTurnMode.onStartZoom(x, y, motionEvents);
		}
		return 0;

	}


	// TouchHandlerListenerMulti

	
	public int onTouch(float x, float y) {
    	if(currentMode == pageTurnMode) {
			return pageTurnMode.onTouch(x, y);
		}

		return 0;}

	@Override
	public int onTouch(MotionState motionState, boolean onlyGrabbed) {

    	if(currentMode == pageTurnMode) {
			// The mode's result is not used. This overload always returns 0.
			pageTurnMode.onTouch(motionState, onlyGrabbed);
		}
		return 0;

	}

	public int onTouchUp(float x, float y) {

    	if(currentMode == pageTurnMode) {
			return pageTurnMode.onTouchUp(x, y);
		}
		return 0;

	}

	@Override
	public int onTouchUp(MotionState motionState) {

    	if(currentMode == pageTurnMode) {
			pageTurnMode.onTouchUp(motionState);
		}
		return 0;

	}

	@Override
	public int onMove(MotionState[] motionState) {

    	if(currentMode == pageTurnMode) {
			pageTurnMode.onMove(motionState);
		}
		return 0;

	}

	@Override
	public int onCancel() {

    	if(currentMode == pageTurnMode) {
			pageTurnMode.onCancel();
		}
		return 0;

	}

}
