package com.samsung.elibrary.service.common.callback;

import com.samsung.elibrary.service.common.enums.ContentErrorCode;

import java.io.Serializable;

/**
 * Helper class used as data container for result of content modifications
 * applied to all content of the library
 */
public class ContentModificationAllCallback implements Serializable {
    private static final long serialVersionUID = 2021701009341523472L;

    private final boolean success;
    private final ContentErrorCode code;

    /**
     * Constructor used to construct success callback
     */
    public ContentModificationAllCallback() {
        // A success callback always pairs true with a null code.
        success = true;
        code = null;
    }
   
    /**
     * Constructor used to construct error callback
     *
     * @param code error code containing details of error
     */
    public ContentModificationAllCallback(ContentErrorCode code) {
        // code is not null-checked, so an error callback may still report a null code. isSuccess,
        // not a null test on getErrorCode, is what tells success apart.
        success = false;
        this.code = code;
    }
    
    /**
     * @return result of content modification operation
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @return error code, informing about kind of error. Will be <code>null</code>,
     * if content modification succeed
     */
    public ContentErrorCode getErrorCode() {
        return code;
    }
}
