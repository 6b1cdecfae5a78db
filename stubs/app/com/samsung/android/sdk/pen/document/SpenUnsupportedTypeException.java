// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.document.SpenUnsupportedTypeException):
// thrown when loading a note document fails because the file is not a note document.
package com.samsung.android.sdk.pen.document;

public class SpenUnsupportedTypeException extends Exception {

    public SpenUnsupportedTypeException(String message) {
        super(message);
    }
}
