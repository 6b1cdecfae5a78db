/*
 * Base for publication content requests. The subclass picks the what code, and each request adds
 * the listener id, the publication id under "id" and the file path to the base bundle.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;

public abstract class BasePublicationContentTask extends BaseComunicationTask<Object> {

    private final int listenerId;
    private final int publicationId;
    private final String filePath;

    BasePublicationContentTask(int whatCode, int listenerId, int publicationId, String path) {
        super(whatCode);
        this.listenerId = listenerId;
        this.publicationId = publicationId;
        this.filePath = path;
    }

    @Override
    Bundle prepareParams() {
        Bundle bundle = super.prepareParams();
        bundle.putInt("listener_id", listenerId);
        bundle.putInt("id", publicationId);
        bundle.putString("path", filePath);
        return bundle;
    }
}
