/*
 * Carries the data the book effect needs as extras: three rects as int arrays, the intent to
 * launch next, and an opening flag. The builder's create() stores these extras on the ObeIntent
 * itself and points mIntent at itself. valueOf instead wraps an existing intent after checking its
 * required extras. Every getter declared here reads through mIntent, so setOpening on a wrapped
 * intent changes the original.
 */
package com.samsung.bookshelf.obe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * This avoid to recreate intent manually to start next activity.
 * After on complete Open Book Effect, next activity is started  
 * without this class. (At ObeActivity#startNextActivity())
 */
public final class ObeIntent extends Intent {
    
    /**
     * Bitmap extras; these are never put by this class.
     */
    public static final String OBE_COVER_BITMAP = ObeIntent.class.getName() + "obe.cover.bitmap";
    /**
     * Keys are the class name joined to a suffix with no separator, e.g.
     * "com.samsung.bookshelf.obe.ObeIntentobe.left.bitmap".
     */
    public static final String OBE_LEFT_BITMAP = ObeIntent.class.getName() + "obe.left.bitmap";
    public static final String OBE_RIGHT_BITMAP = ObeIntent.class.getName() + "obe.right.bitmap";
    
    public static final String OBE_START_RECT = ObeIntent.class.getName() + "obe.start.rect";
    public static final String OBE_PORT_RECT = ObeIntent.class.getName() + "obe.port.rect";
    public static final String OBE_LAND_RECT = ObeIntent.class.getName() + "obe.land.rect";
    
    public static final String OBE_NEXT_INTENT = ObeIntent.class.getName() + "obe.next.intent";
    public static final String OBE_OPENING = ObeIntent.class.getName() + "obe.opening";
    
    /**
     * Either this object (builder path) or the wrapped intent (valueOf path).
     */
    private Intent mIntent;
        
    private ObeIntent(Bitmap cover,
                      Bitmap left,
                      Bitmap right,
                      Rect startRect,
                      Rect portRect,
                      Rect landRect,
                      Intent nextIntent,
                      boolean isOpening) {
        
        super();
        // A null next intent is rejected; a null rect fails with NullPointerException on its first
        // field read below.
        if (nextIntent == null) {
            throw new IllegalArgumentException();
        }
        
        int[] initRect;
        
        // Each rect is packed as left, top, right, bottom, e.g. Rect(10, 20, 110, 170) becomes
        // [10, 20, 110, 170].
        initRect = new int[4];
        initRect[0] = startRect.left;
        initRect[1] = startRect.top;
        initRect[2] = startRect.right;
        initRect[3] = startRect.bottom;
        putExtra(OBE_START_RECT, initRect);
        
        initRect = new int[4];
        initRect[0] = portRect.left;
        initRect[1] = portRect.top;
        initRect[2] = portRect.right;
        initRect[3] = portRect.bottom;
        putExtra(OBE_PORT_RECT, initRect);
        
        initRect = new int[4];
        initRect[0] = landRect.left;
        initRect[1] = landRect.top;
        initRect[2] = landRect.right;
        initRect[3] = landRect.bottom;
        putExtra(OBE_LAND_RECT, initRect);
        
        putExtra(OBE_NEXT_INTENT, nextIntent);
        
        putExtra(OBE_OPENING, isOpening);
        // Self-reference makes the getters read the extras just put on this object.
        mIntent = ObeIntent.this;
    }
    
    private ObeIntent(final Intent intent) {
        super();
        if (intent == null) {
            // A null intent gives NullPointerException; a missing required extra gives
            // IllegalArgumentException naming its key.
            throw new NullPointerException();
        }
        if (!intent.hasExtra(OBE_PORT_RECT)) {
            throw new IllegalArgumentException("Missing " + OBE_PORT_RECT);
        }
        if (!intent.hasExtra(OBE_LAND_RECT)) {
            throw new IllegalArgumentException("Missing " + OBE_LAND_RECT);
        }
        if (!intent.hasExtra(OBE_NEXT_INTENT)) {
            throw new IllegalArgumentException("Missing " + OBE_NEXT_INTENT);
        }
        if (!intent.hasExtra(OBE_OPENING)) {
            throw new IllegalArgumentException("Missing " + OBE_OPENING);
        }
        
        mIntent = intent;
    }
    
    public static ObeIntent valueOf(final Intent intent) {
        return new ObeIntent(intent);
    }
    
    public static ObeIntentBuilder createBuilder() {
        return new ObeIntentBuilder();
    }
        
    /**
     * getParcelableExtra returns null when the wrapped intent holds no such extra.
     */
    public Bitmap getCover() {
        return mIntent.getParcelableExtra(OBE_COVER_BITMAP);
    }
    
    public Bitmap getLeft() {
        return mIntent.getParcelableExtra(OBE_LEFT_BITMAP);
    }
    
    public Bitmap getRight() {
        return mIntent.getParcelableExtra(OBE_RIGHT_BITMAP);
    }
    
    public Rect getStartRect() {
        int[] initRect = mIntent.getIntArrayExtra(OBE_START_RECT);
        // Rebuilds the Rect from the packed left, top, right, bottom array.
        return new Rect(initRect[0], initRect[1], initRect[2], initRect[3]);
    }
    
    public Rect getPortRect() {
        int[] initRect = mIntent.getIntArrayExtra(OBE_PORT_RECT);
        return new Rect(initRect[0], initRect[1], initRect[2], initRect[3]);
    }
    
    public Rect getLandRect() {
        int[] initRect = mIntent.getIntArrayExtra(OBE_LAND_RECT);
        return new Rect(initRect[0], initRect[1], initRect[2], initRect[3]);
    }
    
    public Intent getNextIntent() {
        return mIntent.getParcelableExtra(OBE_NEXT_INTENT);
    }
    
    public boolean isOpening() {
        // The default true applies only if the extra is absent; both construction paths make it
        // present.
        return mIntent.getBooleanExtra(OBE_OPENING, true);
    }
    
    public void setOpening(boolean isOpening) {
        mIntent.putExtra(OBE_OPENING, isOpening);
    }
    
    @Override
    public int[] getIntArrayExtra(String name) {
        return mIntent.getIntArrayExtra(name);
    }
    
    /**
     * Setters return the builder for chaining; create() needs the next intent and all three rects
     * set.
     */
    public static final class ObeIntentBuilder {
        
        private Bitmap mCover;
        private Bitmap mLeft;
        private Bitmap mRight;
        
        private Rect mStartRect;
        private Rect mPortRect;
        private Rect mLandRect;
        
        private Intent mNextIntent;
        /**
         * Defaults to false, so a built intent describes closing unless setOpening(true) is
         * called.
         */
        private boolean mOpening;
        
        private ObeIntentBuilder() {
            // NOTHING TO DO!
        }
        
        public ObeIntentBuilder setCover(Bitmap cover) {
            this.mCover = cover;
            return this;
        }
        
        public ObeIntentBuilder setLeft(Bitmap left) {
            this.mLeft = left;
            return this;
        }
        
        public ObeIntentBuilder setRight(Bitmap right) {
            this.mRight = right;
            return this;
        }
        
        public ObeIntentBuilder setPortRect(Rect portRect) {
            this.mPortRect = portRect;
            return this;
        }
        
        public ObeIntentBuilder setLandRect(Rect landRect) {
            this.mLandRect = landRect;
            return this;
        }
        
        public ObeIntentBuilder setNextIntent(Intent nextIntent) {
            this.mNextIntent = nextIntent;
            return this;
        }
        
        public ObeIntentBuilder setOpening(boolean isOpening) {
            this.mOpening = isOpening;
            return this;
        }
                
        public ObeIntentBuilder setStartRect(Rect startRect) {
            this.mStartRect = startRect;
            return this;
        }

        
        public ObeIntent create() {
            return new ObeIntent(mCover, mLeft, mRight, mStartRect, mPortRect, mLandRect, mNextIntent, mOpening);
        }
    }

}
