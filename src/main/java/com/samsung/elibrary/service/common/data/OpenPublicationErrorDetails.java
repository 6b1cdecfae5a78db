package com.samsung.elibrary.service.common.data;

import com.samsung.elibrary.service.common.enums.OpenErrorCode;

import java.io.Serializable;

/**
 * Contains details related to an error that occurred while opening a publication.
 * <p>
 * Provides information about error type and comment describing error.
 */
public class OpenPublicationErrorDetails implements Serializable {

    private static final long serialVersionUID = 702978458224904042L;

    private final OpenErrorCode code;
    private final String comment;

    /**
     * Both arguments are required; a null code or comment throws NullPointerException without a
     * message. The fields are final and hold an enum and a String, so an instance never changes
     * after construction.
     */
    public OpenPublicationErrorDetails(OpenErrorCode errorCode, String comment) {
        if (errorCode == null)
            throw new NullPointerException();

        if (comment == null)
            throw new NullPointerException();

        this.code = errorCode;
        this.comment = comment;
    }

    /**
     * Returns error type, used by this error.
     *
     * @return Error, used for this instance.
     */
    public OpenErrorCode getErrorCode() {
        return code;
    }

    /**
     * Returns comment, describing error.
     *
     * @return Comment, describing error.
     */
    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return OpenPublicationErrorDetails.class.getSimpleName() + " [errorCode: " + code + ", comment: "
                + comment + "]";
    }
}
