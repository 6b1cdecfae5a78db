/*
 * Shares decoded background bitmaps between consumers, keyed by drawable resource ID, as one
 * application-wide instance. initialize must run exactly once before getInstance, which otherwise
 * throws. registerConsumer decodes a cover the first time its ID is seen, and unregisterConsumer
 * drops the cover once no listed consumer still uses that ID. getCover re-decodes the bitmap when
 * the device orientation differs from the one it was decoded in, forcing the resource
 * configuration first. Records hold bitmaps through SoftReference, so a cleared bitmap is decoded
 * again on the next read.
 */
package com.sec.readershub.epub.view.ebook.format.drm.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.samsung.common.debug.Log;
import com.sec.android.common.orientation.OrientationManager;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CoverCache {
    /**
     * Set only by initialize; getInstance throws until then and initialize throws if called again.
     */
    private static CoverCache instance = null;
    /**
     * Holds the application context taken in initialize, used for resources, orientation and the
     * window service.
     */
    private Context mContext;

    /**
     * Registration removes a consumer before adding it, so each consumer is listed once.
     */
    private List<CoverConsumer> mConsumers = new LinkedList<CoverConsumer>();
    @SuppressLint("UseSparseArrays")
    private Map<Integer, CoverRecord> mCovers = new HashMap<Integer, CoverRecord>();

    private CoverCache(Context context) {
        mContext = context;
    }

    public static void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("initialize() already invoked!");
        }
        instance = new CoverCache(context.getApplicationContext());
    }

    public synchronized static CoverCache getInstance() {
        Log.i(TAG, "Requested instance of " + CoverCache.class.getSimpleName());
        if (instance == null) {
            throw new IllegalStateException("initialize() not invoked!");
        }
        return instance;
    }

    public synchronized boolean registerConsumer(CoverConsumer consumer) {
        Log.i(TAG, "Registered consumer: " + consumer);
        // Unregistering first keeps the list free of duplicates; if this consumer was the only
        // user of its ID, the cover is dropped and decoded again below.
        unregisterConsumer(consumer);

        if (!mCovers.containsKey(consumer.getCoverID())) {
            // decodeResource returns null when the resource cannot be decoded; the consumer is
            // then not listed and false is returned.
            Bitmap mCover = BitmapFactory.decodeResource(mContext.getResources(), consumer.getCoverID());

            if (mCover != null) {
                Log.i(TAG, "Created cover with ID: " + consumer.getCoverID());
                mCovers.put(consumer.getCoverID(), new CoverRecord(consumer.getCoverID(), mCover));
                mConsumers.add(consumer);
                return true;
            }
            else {
                return false;
            }
        }
        else {
            // The cover already exists, so the consumer just shares it.
            mConsumers.add(consumer);
            return true;
        }
    }

    public synchronized void unregisterConsumer(CoverConsumer consumer) {
        Log.i(TAG, "Unregistered consumer: " + consumer);
        mConsumers.remove(consumer);

        // The cover is removed only when no remaining consumer has the same ID, compared as ints.
        if (mCovers.containsKey(consumer.getCoverID())) {
            boolean isAnother = false;
            for (CoverConsumer iconsumer : mConsumers) {
                if (iconsumer.getCoverID() == consumer.getCoverID()) {
                    isAnother = true;
                    break;
                }
            }

            if (!isAnother) {
                Log.i(TAG, "Removed cover with ID: " + consumer.getCoverID());
                removeCover(consumer.getCoverID());
            }
        }
    }

    public synchronized Bitmap getCover(CoverConsumer consumer) {
        Log.i(TAG, "Requested cover with ID: " + consumer.getCoverID());
        // Callers must be registered; this throws otherwise.
        if (!mConsumers.contains(consumer)) {
            throw new IllegalArgumentException("Current CoverConsumer isn't registered");
        }

        CoverRecord coverRecord = mCovers.get(consumer.getCoverID());

        // Example: a cover decoded in portrait and read after rotating to landscape is decoded
        // again for landscape.
        if (coverRecord.isPortrait() != OrientationManager.isPortrait(mContext)) {
            this.reinitCover(coverRecord);
        }

        return coverRecord.getCover();
    }

    // --------------------------------- Private methods
    // -----------------------------------------------------
    private void reinitCover(CoverRecord coverRecord) {
        Log.i(TAG, "Reinitializing requested cover with ID: " + coverRecord.getCoverID());
        removeCover(coverRecord.getCoverID());

        Resources res = mContext.getResources();
        Configuration c = res.getConfiguration();
        // Forcing the configuration orientation lets decodeResource pick the orientation-qualified
        // drawable for the current device orientation.
        c.orientation = OrientationManager.isPortrait(mContext) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // The configuration is applied together with the current display metrics.
        res.updateConfiguration(c, metrics);

        Bitmap cover = BitmapFactory.decodeResource(res, coverRecord.getCoverID());
        if (cover == null) {
            // A missing bitmap for the current orientation aborts with the ID and orientation in
            // the message.
            throw new NullPointerException("[FATAL PROBLEM] During reinitializing: bitmap with ID: " + coverRecord.getCoverID() + " and ORIENTATION: "
                    + (OrientationManager.isPortrait(mContext) ? "Portrait" : "Landscape") + " wasn't found");
        }

        // The same record object is updated and put back under its ID.
        coverRecord.setPortrait(OrientationManager.isPortrait(mContext));
        coverRecord.setCover(cover);
        mCovers.put(coverRecord.getCoverID(), coverRecord);
    }

    private void removeCover(int id) {
        Integer coverID = id;
        mCovers.remove(coverID);
    }

    // --------------------------------- Private inner classes
    // -------------------------------------------------
    private class CoverRecord {
        private int mCoverID;
        /**
         * A SoftReference lets the garbage collector clear the bitmap under memory pressure;
         * getCover then decodes it again.
         */
        private SoftReference<Bitmap> mCover;
        private boolean mPortrait;

        public CoverRecord(int coverID, Bitmap cover) {
            // Records the orientation current at creation time.
            this(coverID, cover, OrientationManager.isPortrait(mContext));
        }

        public CoverRecord(int coverID, Bitmap cover, boolean portrait) {
            mCoverID = coverID;
            mCover = new SoftReference<Bitmap>(cover);
            mPortrait = portrait;
        }

        protected int getCoverID() {
            return mCoverID;
        }

        protected Bitmap getCover() {
            // A cleared reference is refilled from the current resources before returning; the
            // result is still null if decoding fails.
            if (mCover.get() == null) {
                initCover();
            }
            return mCover.get();
        }
        
        private void initCover(){
            Log.i(TAG, "Reiniting cover after recycling.");
            Bitmap cover = BitmapFactory.decodeResource(mContext.getResources(), mCoverID);
            mCover = new SoftReference<Bitmap>(cover);
            // The orientation is updated because the re-decode used the current configuration.
            mPortrait = OrientationManager.isPortrait(mContext);
        }

        protected boolean isPortrait() {
            return mPortrait;
        }

        protected void setCover(Bitmap cover) {
            this.mCover = new SoftReference<Bitmap>(cover);
        }

        protected void setPortrait(boolean portrait) {
            mPortrait = portrait;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            // Exact class match, so subclasses never equal a CoverRecord.
            if (!o.getClass().equals(getClass())) {
                return false;
            }
            CoverRecord anotherRecord = (CoverRecord) o;
            // Records belonging to different cache instances are never equal.
            if (!getOuterType().equals(anotherRecord.getOuterType())) {
                return false;
            }
            else {
                if (mCoverID != anotherRecord.mCoverID) {
                    return false;
                }
                if (mPortrait != anotherRecord.mPortrait) {
                    return false;
                }
                // SoftReference keeps Object's identity equality, so records are equal only when
                // they share the same reference object.
                if (!mCover.equals(anotherRecord.mCover)) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("CoverRecord: ").append("ID: ").append(mCoverID).append("; Orientation: ")
                    .append((mPortrait ? "Portrait" : "Landscape")).append("; Cover: ").append(mCover).append("; HashCode: ").append(hashCode()).toString();
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + mCoverID;
            result = prime * result + ((mCover == null) ? 0 : mCover.hashCode());
            result = prime * result + (mPortrait ? 1231 : 1237);
            return result;
        }

        private CoverCache getOuterType() {
            return CoverCache.this;
        }
    }

    /**
     * The ID is both the map key and the drawable resource to decode; it must stay fixed while
     * registered, because unregistering looks the cover up by the current ID.
     */
    public static interface CoverConsumer {
        public int getCoverID();
    }

    // --------------------------------- Variables
    // ---------------------------------------------------
    public static final String TAG = CoverCache.class.getSimpleName();
}
