/*
 * Checked exception for stopping work. Besides the usual message and cause, it can carry an
 * integer error code and an arbitrary object.
 */
package com.sec.readershub.bookshelf.common.engine.os;

public class CancelWorkException extends Exception {

    // the generated serial version UID.
    private static final long serialVersionUID = 1755778509598422974L;

    /**
     * Stays 0 when a constructor without an error code is used.
     */
    private int errorCode;

    /**
     * Set only by the constructor that takes a code and an object; null otherwise.
     */
    private Object obj;

    public CancelWorkException() {
        super();
    }

    public CancelWorkException(int error_code) {
        super();
        this.errorCode = error_code;
    }

    public CancelWorkException(int error_code, Object object) {
        super();
        this.errorCode = error_code;
        this.obj = object;
    }

    public CancelWorkException(Throwable throwable) {
        super(throwable);
    }

    public CancelWorkException(String message) {
        super(message);
    }

    public CancelWorkException(int error_code, Throwable throwable) {
        super(throwable);
        this.errorCode = error_code;
    }

    public CancelWorkException(int error_code, String message) {
        super(message);
        this.errorCode = error_code;
    }

    public CancelWorkException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object getObj() {
        return obj;
    }
}
