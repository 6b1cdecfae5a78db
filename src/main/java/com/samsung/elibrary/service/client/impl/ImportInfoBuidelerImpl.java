/*
 * Adapts the shared ImportInfoBuilder to the client IImportInfoBuilder interface: each setter
 * forwards one value and returns this for chaining, and build() hands back whatever the wrapped
 * builder produces. The one conversion is in setContentInfo, which serializes the Bundle before
 * storing it.
 */
package com.samsung.elibrary.service.client.impl;

import android.os.Bundle;

import com.samsung.elibrary.service.client.interfaces.IImportInfoBuilder;
import com.samsung.elibrary.service.common.data.AcsmInfo;
import com.samsung.elibrary.service.common.data.ImportInfo;
import com.samsung.elibrary.service.common.data.SdrmCoreInfo;
import com.samsung.elibrary.service.common.data.SdrmInfo;
import com.samsung.elibrary.service.common.data.builders.ImportInfoBuilder;
import com.samsung.elibrary.service.common.utils.BundleSerializeHelper;

public class ImportInfoBuidelerImpl implements IImportInfoBuilder {
    ImportInfoBuilder builder = new ImportInfoBuilder();

    @Override
    public IImportInfoBuilder setPath(String path) {
        // The client-facing path is stored as the wrapped builder's source path.
        builder.setSourcePath(path);
        return this;
    }

    @Override
    public IImportInfoBuilder setCover(String coverPath) {
        builder.setCoverPath(coverPath);
        return this;
    }

    @Override
    public IImportInfoBuilder setParams(AcsmInfo params) {
        builder.setParams(params);
        return this;
    }

    @Override
    public ImportInfo build() {
        return builder.build();
    }

    @Override
    public IImportInfoBuilder setSdrmInfo(SdrmInfo sdrmInfo) {
        builder.setSdrm(sdrmInfo);
        return this;
    }

    @Override
    public IImportInfoBuilder setSdrmCoreInfo(SdrmCoreInfo sdrmCoreInfo) {
        builder.setSdrmCore(sdrmCoreInfo);
        return this;
    }

    @Override
    public IImportInfoBuilder setContentInfo(Bundle bundle) {
        // Only the serialized form from BundleSerializeHelper reaches the ImportInfo, not the
        // Bundle object itself.
        builder.setContentInfo(BundleSerializeHelper.serializeBundle(bundle));
        return this;
    }
}
