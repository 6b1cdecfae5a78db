package com.samsung.elibrary.service.common.callback;

import com.samsung.elibrary.service.common.enums.LoadErrorCode;

import java.io.Serializable;

/**
 * Helper class used to define details and error code of failed loading of publication.
 */
public class LoadPublicationCallbackDetails implements Serializable {
    private static final long serialVersionUID = 602977498224905942L;

    private final LoadErrorCode code;
    private final String comment;

    /**
     * @param code code of error
     * @param comment description of error that occurred during open
     * @throws NullPointerException if code or comment is equal to <code>null</code>
     */
    public LoadPublicationCallbackDetails(LoadErrorCode code, String comment) {
        // Both code and comment must be non-null. An empty comment passes, and there is no path
        // here to check.
        if (code == null) {
            throw new NullPointerException();
        }
        if (comment == null) {
            throw new NullPointerException();
        }
        this.code = code;
        this.comment = comment;
    }
    
    /**
     * @return error code, informing about kind of error
     */
    public LoadErrorCode getErrorCode() {
       return code;
    }
    
    /**
     * @return description of why opening publication failed
     */
    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return LoadPublicationCallbackDetails.class.getSimpleName()
                + " [errorCode: " + code
                + ", comment: " + comment + "]";
    }
}
