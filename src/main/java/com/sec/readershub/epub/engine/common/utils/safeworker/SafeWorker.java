/*
 * Contract used by SafeUser: work is called under the target's lock, and deinit is called
 * afterwards whether or not work succeeded.
 */
package com.sec.readershub.epub.engine.common.utils.safeworker;

public interface SafeWorker<Target, Result> {
	Result work(Target target, Object... args) throws SafeWorkerException;

	void deinit(Target target) throws SafeWorkerException;
}
