/*
 * Lets an executor accept a handler for exceptions its tasks throw.
 */
package com.sec.readershub.common.thread;

public interface Catchable {

    void setExceptionHandler(ExecutorExceptionHandler exceptionHandler);
}
