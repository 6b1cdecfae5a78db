/*
 * Only fixes request code 52 and passes the publication id, stillage id and cache path unchanged
 * to BasePublicationContentTask.
 */
package com.samsung.elibrary.service.client.communication;

public class ExportAllPublicationContent extends BasePublicationContentTask {

    public ExportAllPublicationContent(int publicationId, int stillageId, String cachePath) {
        super(52, publicationId, stillageId, cachePath);
    }

}
