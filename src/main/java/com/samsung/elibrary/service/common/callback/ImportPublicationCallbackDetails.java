package com.samsung.elibrary.service.common.callback;

import com.samsung.elibrary.service.common.enums.ImportErrorCode;

import java.io.Serializable;

/**
 * Helper class used to specify details and error code of failed publication import.
 */
public class ImportPublicationCallbackDetails implements Serializable {
    private static final long serialVersionUID = -1187327401711673298L;

    private final ImportErrorCode code;
    private final String path;
    private final String comment;

    /**
     * @param code code of error
     * @param path path to publication which import was faild
     * @param comment description of error that occurred during import
     * @throws NullPointerException if code, path or comment is equal to <code>null</code>
     * @throws IllegalStateException if path is empty
     */
    public ImportPublicationCallbackDetails(ImportErrorCode code, String path, String comment) {
        // Checks run in order: code, null path, empty path, comment. path is null-checked before
        // isEmpty, so a null path gives NullPointerException and "" gives IllegalStateException.
        if (code == null) {
            throw new NullPointerException();
        }
        if (path == null) {
            throw new NullPointerException();
        }
        if (path.isEmpty()) {
            throw new IllegalStateException();
        }
        // An empty comment is accepted; only null is rejected.
        if (comment == null) {
            throw new NullPointerException();
        }
        this.code = code;
        this.path = path;
        this.comment = comment;
    }

    /**
     * @return path to publication which import failed
     */
    public String getPath() {
        return path;
    }

    /**
     * @return description of why import failed
     */
    public String getComment() {
        return comment;
    }

    /**
     * @return error code, informing about kind of error
     */
    public ImportErrorCode getCode() {
       return code;
    }
    
    @Override
    public String toString() {
        return ImportPublicationCallbackDetails.class.getSimpleName()
                + " [errorCode: " + code
                + ", path: " + path
                + ", comment: " + comment + "]";
    }
}
