/*
 * Placeholder tab showing only a centred network-off message; while resumed it listens for
 * connectivity broadcasts and, once the network is available, unregisters and calls the listener.
 * The registered flag ties onResume, onPause and the receiver together so the receiver is
 * registered at most once and unregistered at most once.
 */
package com.sec.readershub2.store.main.view.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.main.view.NetworkStateListener;

/**
 * Store tab shown while there is no network. It tells the listener once the network is back, so
 * the host can put StoreFragment in its place.
 */
public class StoreFragmentNoNetwork extends Fragment {
	private NetworkStateListener listener;
	private boolean registered;

	/**
	 * With this constructor the listener stays null, so the receiver never reports and the message
	 * stays on screen.
	 */
	public StoreFragmentNoNetwork() {
	}

	public StoreFragmentNoNetwork(NetworkStateListener listener) {
		this.listener = listener;
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The registered test ignores any broadcast handled after unregister has run, and
			// unregistering before the callback keeps the listener from being called twice.
			if (registered && SystemStatusChecker.isNetWorkAvailable(context) && listener != null) {
				unregister();
				listener.onNetworkConnected();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		view.setText(R.string.network_off_error_msg);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!registered) {
			getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			registered = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		unregister();
	}

	private void unregister() {
		if (registered && getActivity() != null) {
			getActivity().unregisterReceiver(networkReceiver);
		}
		// Cleared even without an activity, so the next onResume registers afresh.
		registered = false;
	}
}
