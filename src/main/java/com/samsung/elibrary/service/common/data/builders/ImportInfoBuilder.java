/*
 * Fills the inherited fields of ImportInfo with chained setters, including the SDRM, SDRM core and
 * ACSM parts that the other builders produce. build returns this same object.
 */
package com.samsung.elibrary.service.common.data.builders;

import com.samsung.elibrary.service.common.data.AcsmInfo;
import com.samsung.elibrary.service.common.data.ImportInfo;
import com.samsung.elibrary.service.common.data.SdrmCoreInfo;
import com.samsung.elibrary.service.common.data.SdrmInfo;

public class ImportInfoBuilder extends ImportInfo {

    public ImportInfoBuilder setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        return this;
    }

    /**
     * Stores the caller's array reference without copying it, so changes the caller makes to the
     * array afterwards show through in the built object.
     */
    public ImportInfoBuilder setContentInfo(byte[] contentInfo) {
        this.contentInfo = contentInfo;
        return this;
    }

    public ImportInfoBuilder setCoverPath(String coverPath) {
        this.coverPath = coverPath;
        return this;
    }

    public ImportInfoBuilder setSdrm(SdrmInfo sdrm) {
        this.sdrm = sdrm;
        return this;
    }

    public ImportInfoBuilder setParams(AcsmInfo acsmParams) {
        this.acsmParams = acsmParams;
        return this;
    }

    public ImportInfoBuilder setSdrmCore(SdrmCoreInfo sdrmCoreInfo) {
        this.sdrmCoreInfo = sdrmCoreInfo;
        return this;
    }

    public ImportInfo build() {
        return this;
    }
}
