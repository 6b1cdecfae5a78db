/*
 * Checked exception that can carry an integer error code and an arbitrary payload besides the
 * usual message and cause. Constructors that take no code leave errorCode at 0, and only the (int,
 * Object) constructor sets obj, so getObj is null otherwise.
 */
package com.sec.readershub2.store.common.engine.os;

public class CancelWorkException extends Exception {
    
    private static final long serialVersionUID = 1755778509598422974L;
    private int errorCode;
    private Object obj;

    public CancelWorkException() {
        super();
    }

    public CancelWorkException(String detailMessage) {
        super(detailMessage);
    }

    public CancelWorkException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public CancelWorkException(int errorCode, String msg) {
        super(msg); 
        this.errorCode = errorCode;
    }

    public CancelWorkException(int errorCode, Object obj) {
        super();
        this.errorCode = errorCode;
        this.obj = obj;
    }

    public CancelWorkException(Throwable throwable) {
        super(throwable);
    }

    public CancelWorkException(String msg, Throwable e) {
        super(msg, e);
    }

    public CancelWorkException(int errorCode, Throwable throwable){
        super(throwable);
        this.errorCode = errorCode;
    }
    
    public int getErrorCode(){
        return errorCode;
    }
    
    public Object getObj(){
        return obj;
    }
}
