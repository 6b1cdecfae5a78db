/*
 * Decides per failure; returning true tells the executor the exception was handled.
 */
package com.sec.readershub.common.thread;

import java.util.concurrent.Executor;

public interface ExecutorExceptionHandler {

    boolean onCatch(Executor executor, Runnable command, Throwable ex);
}
