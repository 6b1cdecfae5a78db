/*
 * Runs a SafeWorker's work on a target while holding the target's monitor. deinit is then called
 * in a finally block outside that lock, so it runs even when work throws. The result is cast
 * unchecked to the caller's Result type.
 */
package com.sec.readershub.epub.engine.common.utils.safeworker;

public final class SafeUser {

	public static <Target, Result> Result use(final SafeWorker<Target, Result> worker, final Target target,
			Object... args) throws SafeWorkerException {
		final Object object;
		try {
			synchronized (target) {
				object = worker.work(target, args);
			}
		} finally {
			worker.deinit(target);
		}
		@SuppressWarnings("unchecked")
		final Result result = (Result) object;
		return result;
	}
}
