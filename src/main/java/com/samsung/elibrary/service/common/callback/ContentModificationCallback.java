package com.samsung.elibrary.service.common.callback;

import com.samsung.elibrary.service.common.enums.ContentErrorCode;

/**
 * Helper class used as data container for result of content modifications
 * applied to a single publication
 */
public final class ContentModificationCallback extends ContentModificationAllCallback {
    private static final long serialVersionUID = 2021701009341523472L;

    private final int publicationId;

    /**
     * Constructor used to construct success callback
     * @param id publication id of modified content
     */
    public ContentModificationCallback(int id) {
        super();
        publicationId = id;
    }
    
    /**
     * Constructor used to construct error callback
     *
     * @param code error code containing details of error
     */
    public ContentModificationCallback(ContentErrorCode code) {
        super(code);
        // Error callbacks carry -1 as publication id. The success constructor stores any id as
        // given, including -1.
        publicationId = -1;
    }
   
    /**
     * @return publication id of content, for which modification was requested
     */
    public int getPublicationId() {
        return publicationId;
    }
}
