// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.document.SpenInvalidPasswordException):
// thrown when a note document is locked with a password. Declared by the loading constructor;
// this replacement writes no locked documents.
package com.samsung.android.sdk.pen.document;

public class SpenInvalidPasswordException extends Exception {

    public SpenInvalidPasswordException(String message) {
        super(message);
    }
}
