/*
 * Fluent builder for an ImportInfo: the file path, an optional cover path, a content-info Bundle,
 * ACSM parameters and DRM details, ending in build. StillageImpl's path-based import sets only the
 * path, so the other setters are optional there.
 */
package com.samsung.elibrary.service.client.interfaces;

import android.os.Bundle;

import com.samsung.elibrary.service.common.data.AcsmInfo;
import com.samsung.elibrary.service.common.data.ImportInfo;
import com.samsung.elibrary.service.common.data.SdrmCoreInfo;
import com.samsung.elibrary.service.common.data.SdrmInfo;

/**
 *  Import info base.
 */
public interface IImportInfoBuilder {

    IImportInfoBuilder setPath(String localPath);
    IImportInfoBuilder setCover(String localPath);
    IImportInfoBuilder setContentInfo(Bundle contentInfo);
    IImportInfoBuilder setParams(AcsmInfo params);
    IImportInfoBuilder setSdrmInfo(SdrmInfo sdrmInfo);
    IImportInfoBuilder setSdrmCoreInfo(SdrmCoreInfo sdrmCoreInfo);
    ImportInfo build();

}
