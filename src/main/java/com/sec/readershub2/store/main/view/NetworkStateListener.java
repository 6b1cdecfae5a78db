/*
 * Callback interface with a single hook for when the network becomes connected.
 */
package com.sec.readershub2.store.main.view;

public interface NetworkStateListener {
	public void onNetworkConnected();
}
