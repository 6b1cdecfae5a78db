/*
 * Fills the folder, the cover, shadow and screen file names, the compress format and the quality
 * of an SdcardSaveConfig through chained setters. build returns this same instance.
 */
package com.samsung.elibrary.service.common.data.builders;

import android.graphics.Bitmap;

import com.samsung.elibrary.service.common.data.SdcardSaveConfig;

public class SdcardSaveConfigBuilder extends SdcardSaveConfig {

    public SdcardSaveConfigBuilder setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public SdcardSaveConfigBuilder setCoverName(String coverName) {
        this.coverName = coverName;
        return this;
    }

    public SdcardSaveConfigBuilder setShadowName(String shadowName) {
        this.shadowName = shadowName;
        return this;
    }

    public SdcardSaveConfigBuilder setScreenName(String screenName) {
        this.screenName = screenName;
        return this;
    }

    /**
     * A null format is accepted and kept as given.
     */
    public SdcardSaveConfigBuilder setFormat(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    /**
     * Stored without any range check.
     */
    public SdcardSaveConfigBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public SdcardSaveConfig build() {
        return this;
    }
}
