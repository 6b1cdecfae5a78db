// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.document.SpenUnsupportedVersionException):
// thrown when loading a note document fails because the note file was written by a newer format version.
package com.samsung.android.sdk.pen.document;

public class SpenUnsupportedVersionException extends Exception {

    public SpenUnsupportedVersionException(String message) {
        super(message);
    }
}
