/*
 * Unchecked error thrown by ViewAttributeResolver for missing required attributes, unusable values
 * or types, and wrapped reflection failures. Being package-private, it reaches outside code only
 * as a RuntimeException.
 */
package com.samsung.common.android.view;

class ViewAttributeResolverException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    ViewAttributeResolverException() {
        super();
    }

    ViewAttributeResolverException(String detailMessage) {
        super(detailMessage);
    }

    ViewAttributeResolverException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    ViewAttributeResolverException(Throwable throwable) {
        super(throwable);
    }

}
