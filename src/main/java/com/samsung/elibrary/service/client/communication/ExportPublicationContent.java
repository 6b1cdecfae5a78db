/*
 * Passes request code 44 and the publication id, stillage id and cache path unchanged to
 * BasePublicationContentTask.
 */
package com.samsung.elibrary.service.client.communication;

public class ExportPublicationContent extends BasePublicationContentTask {

    public ExportPublicationContent(int publicationId, int stillageId, String cachePath) {
        super(44, publicationId, stillageId, cachePath);
    }

}
