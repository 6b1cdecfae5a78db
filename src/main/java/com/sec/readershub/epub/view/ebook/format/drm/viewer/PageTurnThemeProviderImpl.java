/*
 * Supplies the page-turn effect with the current reading theme: cover bitmap, cover margins,
 * background color and screen size. updateTheme reads the theme's background resource ID and, when
 * it changes, moves this provider's CoverCache registration from the old ID to the new one and
 * reloads the color. The constructor calls updateTheme, so the first theme is registered right
 * away. getBlank crops a region of the cover chosen by texture coordinates, and recycle
 * unregisters from the cache.
 */
package com.sec.readershub.epub.view.ebook.format.drm.viewer;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.surc.effects.pagechange.ppte.PageTurnThemeProvider;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.model.DrmViewerConstants;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PageTurnThemeProviderImpl implements PageTurnThemeProvider, CoverCache.CoverConsumer {

    protected static final boolean DEBUG = true;
    protected final static Log log = Log.getLog(PageTurnThemeProviderImpl.class, 6);
    private Context mContext;
    /**
     * Fetched at construction, so CoverCache.initialize must already have run or this throws.
     */
    private final CoverCache mCoverCache = CoverCache.getInstance();
    /**
     * Starts at 0 and serves as this consumer's key in CoverCache.
     */
    private int mCoverID;
    private int mColor;

    protected Bitmap mBgBitmap = null;
    protected int mAppWidth;
    protected int mAppHeight;
    /**
     * Extra pixels trimmed from the right of the usable cover area, read from an integer resource.
     */
    private final int RIGHT_BORDER_CORRECTION;

    public PageTurnThemeProviderImpl(Context parent, int width, int height) {
        mContext = parent;
        mAppWidth = width;
        mAppHeight = height;
        // Android resource IDs are never 0, so the first updateTheme always sees a change,
        // registers with the cache and loads mColor.
        mCoverID = 0;
        RIGHT_BORDER_CORRECTION = CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.right_border_correction);
        updateTheme();
    }

    @Override
    public synchronized Bitmap getCoverBitmap() {
        return mCoverCache.getCover(this);
    }

    @Override
    public int[] getCoverMargins() {
        // Margins are ordered left, top, right, bottom, as getBlank reads them: portrait trims
        // only the right, landscape trims left and right.
        return OrientationManager.isPortrait(mContext) ? new int[] { 0, 0, DrmViewerConstants.PTE_MARGIN_PORTRAIT_RIGHT, 0 } : new int[] {
                DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT, 0, DrmViewerConstants.PTE_MARGIN_LANDSCAPE_RIGHT, 0 };
    }

    @Override
    public synchronized Bitmap getBlank(double[] texCoords) {
        Bitmap source = this.getCoverBitmap();
        int[] cover = this.getCoverMargins();
        // texCoords are left, top, right and bottom fractions mapped linearly across the area
        // inside the margins. Example: width 1000, margins {0,0,40,0}, correction 10 gives a
        // usable x range of 0 to 950; left 0.5 gives x 475, and right 1.0 gives width 950 * 0.5 =
        // 475.
        int bitmapX = (int) ((1.0 - texCoords[0]) * cover[0] + texCoords[0] * (source.getWidth() - cover[2] - RIGHT_BORDER_CORRECTION));
        int bitmapY = (int) ((1.0 - texCoords[1]) * cover[1] + texCoords[1] * (source.getHeight() - cover[3]));
        int bitmapWidth = (int) (((source.getWidth() - cover[2] - RIGHT_BORDER_CORRECTION) - cover[0]) * (texCoords[2] - texCoords[0]));
        int bitmapHeight = (int) ((source.getHeight() - cover[3] - cover[1]) * (texCoords[3] - texCoords[1]));

        Bitmap bitmap = Bitmap.createBitmap(source, bitmapX, bitmapY, bitmapWidth, bitmapHeight);

        return bitmap;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public int getScreenHeight() {
        return mAppHeight;
    }

    @Override
    public int getScreenWidth() {
        return mAppWidth;
    }

    /**
     * Updates background image
     * 
     * @return true if theme was changed; otherwise false
     */
    public boolean updateTheme() {
        SettingsManager sm = SettingsManager.init(mContext);
        boolean isThemeChanged = false;

        synchronized (this) {
            int coverID = EPUBViewerTheme.getCurrentTheme(sm).getBackgroundResourceId();

            // The theme is considered changed only when its background resource ID differs.
            if (mCoverID != coverID) {
                isThemeChanged = true;

                // Any previously held background bitmap is released and cleared.
                if (mBgBitmap != null) {
                    BitmapUtils.recycle(mBgBitmap);
                    mBgBitmap = null;
                }

                // Unregistering before mCoverID changes matters because CoverCache finds the cover
                // by the consumer's current ID; this lets the old cover be dropped when no other
                // consumer uses it.
                mCoverCache.unregisterConsumer(this);
                mCoverID = coverID;
                mCoverCache.registerConsumer(this);
            }
        }

        // The color is reloaded outside the lock and only after a change.
        if (isThemeChanged) {
            mColor = mContext.getResources().getColor(EPUBViewerTheme.getCurrentTheme(sm).getBackgroundARGBColorId());
        }

        return isThemeChanged;
    }

    @Override
    public int getCoverID() {
        return mCoverID;
    }

    @Override
    public synchronized void recycle() {
        if (mBgBitmap != null) {
            BitmapUtils.recycle(mBgBitmap);
            mBgBitmap = null;
        }
        // After this, getCoverBitmap throws until the provider is registered again through a theme
        // change.
        mCoverCache.unregisterConsumer(this);
    }

    /**
     * Writes a PNG; the quality value 100 has no effect on lossless PNG. A file that cannot be
     * opened, or a failed close, is swallowed, with a stack trace printed only when verbose
     * logging is on.
     */
    public final void putBitmapToFile(Bitmap bitmap, String filename) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    if (Log.V_ENABLED) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
