/*
 * Sends one SMS through the platform SmsManager and reports the outcome to one optional listener,
 * which should be set before send. send creates a broadcast PendingIntent for a private action,
 * registers an inner receiver for it if none is registered, then calls sendTextMessage. When the
 * platform fires that intent, the receiver cancels it, unregisters itself and maps the result code
 * to success or failure. Exceptions thrown by sendTextMessage itself go straight to the failure
 * callback.
 */
package com.belvolio.billingup.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.belvolio.billingup.client.util.UPLog;

public class SMSManager {

    public interface SMSSendListener {
        public void sendSMSSuccess();
        public void sendSMSFail();
    }

    SmsManager smsManager = SmsManager.getDefault();
    String mDestinationNumber;
    String mSourceNumber;
    String mMessage;
    Context mContext;
    PendingIntent mSentIntent = null;
    private SMSBroadcastReceiver mReceiver;
    private SMSSendListener mSMSSendListener;
    private final String UNIFIEDPAYMENT_ACTION_MSG_SENT = "UNIFIEDPAYMENT_ACTION_MSG_SENT";

    public SMSManager(Context context, String destinationNumber, String sourceNumber, String message) {
        super();
        mContext = context;
        mDestinationNumber = destinationNumber;
        // This is passed as the service-centre address argument of sendTextMessage.
        mSourceNumber = sourceNumber;
        mMessage = message;
    }

    public void addSMSSendSuccessListener(SMSSendListener listener) {
        mSMSSendListener = listener;
    }

    public void send() {
        mSentIntent = PendingIntent.getBroadcast(mContext, 0,
                new Intent(UNIFIEDPAYMENT_ACTION_MSG_SENT), 0);

        // The guard stops a second registration when send runs again before the earlier result has
        // arrived.
        if (mSentIntent != null && mReceiver == null) {
            mReceiver = new SMSBroadcastReceiver();
            mContext.registerReceiver(mReceiver, new IntentFilter(UNIFIEDPAYMENT_ACTION_MSG_SENT));
        }

        try {
            UPLog.d("PSMS : start smsManager.sendTextMessage");
            // No delivery intent is passed, so only the send result is reported, not delivery to
            // the recipient.
            smsManager.sendTextMessage(mDestinationNumber, mSourceNumber, mMessage, mSentIntent, null);
        } catch (Exception e) {
            UPLog.d("PSMS : fail smsManager.sendTextMessage");
            if (mSMSSendListener != null) {
                mSMSSendListener.sendSMSFail();
            }
        }
    }

    class SMSBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(UNIFIEDPAYMENT_ACTION_MSG_SENT)) {
                    UPLog.d("PSMS : UNIFIEDPAYMENT_ACTION_MSG_SENT onReceive intent : " + intent.toString());
                    // Clearing mReceiver after unregistering lets the next send register a fresh
                    // receiver.
                    mSentIntent.cancel();
                    mContext.unregisterReceiver(mReceiver);
                    mReceiver = null;
                    if (mSMSSendListener != null) {
                        // Only Activity.RESULT_OK counts as success. Any other result code from
                        // the send reports failure.
                        if (getResultCode() == Activity.RESULT_OK) {
                            mSMSSendListener.sendSMSSuccess();
                        } else {
                            mSMSSendListener.sendSMSFail();
                        }
                    }
                }
            }
        }
    }
}
