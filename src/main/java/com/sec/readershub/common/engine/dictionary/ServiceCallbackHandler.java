package com.sec.readershub.common.engine.dictionary;

/**
 * Callback of a bound dictionary service: each language service overrides handleInputRecived
 * to read back what the service rendered for the given event code.
 */
public abstract class ServiceCallbackHandler {

	public abstract void handleInputRecived(int msg);
}
