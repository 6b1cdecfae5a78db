/*
 * Stands in for Android's delivery of an ordered broadcast (Context.sendOrderedBroadcast(intent, permission)) to the
 * receivers registered in the app's process: the send queues the broadcast for the main thread, where the matching
 * receivers get it one after the other by priority, each when the one before has finished, until one aborts it.
 * Robolectric instead posts each receiver's turn anew at the back of the main looper's queue once the one before
 * has run, behind what other threads posted meanwhile (an AsyncTask's onPostExecute); here the turns follow each
 * other in the one message posted when the broadcast is sent. Registered through its subclass ShadowTargetContextImpl.
 */
package com.sec.readershub.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowOrderedBroadcast extends ShadowContextImpl {

    @Override
    @Implementation
    protected void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        List<ShadowApplication.Wrapper> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.match(wrapper.context.getContentResolver(), intent, false, "ordered") >= 0) {
                receivers.add(wrapper);
            }
        }
        receivers.sort(Comparator.comparingInt((ShadowApplication.Wrapper w) -> -w.intentFilter.getPriority()));
        Intent sent = new Intent(intent);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ShadowApplication.Wrapper wrapper : receivers) {
                BroadcastReceiver receiver = wrapper.broadcastReceiver;
                receiver.setPendingResult(ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class, "create",
                        ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null),
                        ClassParameter.from(android.os.Bundle.class, null), ClassParameter.from(boolean.class, true)));
                receiver.onReceive(wrapper.context, new Intent(sent));
                if (receiver.getAbortBroadcast()) {
                    break;
                }
            }
        });
    }
}
