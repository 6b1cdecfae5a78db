/*
 * Turns call events into message-bus messages: a phone-state listener posts one when the call
 * state becomes ringing, and a broadcast receiver posts another when an outgoing-call broadcast
 * arrives. Both objects are static and shared by every caller, so each registerOutGoingCall or
 * listenPhone call should later be matched by unregisterOutGoingCall or stopPhone.
 */
package com.sec.readershub.common.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.samsung.common.messagebus.MessageBus;

public final class PhoneListener {
	/**
	 * Idle and off-hook states reach this callback but post nothing; only ringing sends a message.
	 */
	private static PhoneStateListener phoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				MessageBus.send("ReadersHubMessages.CALL_STATE_RINGING");
				break;
			}
		}
	};
	private static BroadcastReceiver outGoingCallDetector = new BroadcastReceiver() {
		public void onReceive(Context ctx, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				MessageBus.send("ReadersHubMessages.ACTION_NEW_OUTGOING_CALL");
			}
		}
	};

	public static void registerOutGoingCall(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		context.registerReceiver(outGoingCallDetector, intentFilter);
	}

	/**
	 * Context.unregisterReceiver throws if the receiver is not registered with that context, so
	 * this must follow registerOutGoingCall on the same context.
	 */
	public static void unregisterOutGoingCall(Context context) {
		context.unregisterReceiver(outGoingCallDetector);
	}

	/**
	 * The context argument is not used; LISTEN_CALL_STATE starts the callbacks above, and
	 * stopPhone's LISTEN_NONE ends them.
	 */
	public static void listenPhone(Context context, TelephonyManager telephonyManager) {
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public static void stopPhone(Context context, TelephonyManager telephonyManager) {
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
}
