/*
 * Declares one callback that reports two flags and a code string.
 */
package com.sec.readershub.bookshelf.common.engine.product;

public interface ICommonNetworkManager {
	public void OnCommonNetworkManager(boolean result, boolean data, String code);
}
