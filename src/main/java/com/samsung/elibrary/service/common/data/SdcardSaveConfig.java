package com.samsung.elibrary.service.common.data;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Contains parameters used for saving cover, shadow and screen to an sdcard.
 *
 */
public class SdcardSaveConfig implements Serializable {

    /**
     * Instances come from SdcardSaveConfigBuilder, which fills the protected fields; this class
     * only exposes them.
     */
    private static final long serialVersionUID = -4642669358731940294L;

    protected String folder;
    protected String coverName;
    protected String shadowName;
    protected String screenName;
    /**
     * Bitmap.CompressFormat is an enum, so it serializes by name. It stays null until a builder
     * sets it, and nothing checks that the folder, names or format are present.
     */
    protected Bitmap.CompressFormat format;
    /**
     * Defaults to 0 and is not range-checked here.
     */
    protected int quality;

    /**
     * Returns folder path into which bitmaps will be saved.
     *
     * @return Folder path.
     */
    public String getFolder() {
        return folder;
    }

    /**
     * Returns name of the cover bitmap file.
     *
     * @return Name of the cover bitmap file.
     */
    public String getCoverName() {
        return coverName;
    }

    /**
     * Returns name of the shadow bitmap file.
     *
     * @return Name of the shadow bitmap file.
     */
    public String getShadowName() {
        return shadowName;
    }

    /**
     * Returns name of the current screen bitmap file.
     *
     * @return Name of the screen bitmap file.
     */
    public String getScreenName() {
        return screenName;
    }

    /**
     * Returns chosen {@link Bitmap.CompressFormat} of bitmap files.
     *
     * @return Chosen bitmap {@link Bitmap.CompressFormat}.
     */
    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    /**
     * Returns saved bitmaps quality.
     *
     * @return Bitmap quality.
     */
    public int getQuality() {
        return quality;
    }

    @Override
    public String toString() {
        return "SdcardSaveConfig [folder: " + folder + ", coverName: " + coverName + ", shadowName: "
                + shadowName + ", screenName: " + screenName + ", format: " + format
                + ", quality: " + quality + "]";
    }
}
