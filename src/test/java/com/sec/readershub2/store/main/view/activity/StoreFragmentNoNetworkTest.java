/*
 * Puts StoreFragmentNoNetwork into an activity whose ConnectivityManager reports no active
 * network, and checks that its text view shows the offline message. It then sends connectivity
 * broadcasts while a counter in the listener records each onNetworkConnected call. A broadcast
 * while still offline must not call the listener. Two broadcasts after a Wi-Fi network becomes
 * active must call it exactly once.
 */
package com.sec.readershub2.store.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.main.view.NetworkStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Store tab without network: it says so and hands over once the network is back. */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentNoNetworkTest {
    /**
     * Counts listener calls; JUnit makes a new instance for each test, so it starts at zero.
     */
    private int connected;

    @Test
    public void networkBackHandsOverOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared before the fragment is added, so the fragment starts in
        // the offline state.
        shadowOf(cm).setActiveNetworkInfo(null);
        StoreFragmentNoNetwork fragment = new StoreFragmentNoNetwork(new NetworkStateListener() {
            @Override
            public void onNetworkConnected() {
                connected++;
            }
        });
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The cast shows that the fragment's root view is itself the TextView carrying the
        // message.
        assertEquals(activity.getString(R.string.network_off_error_msg), ((TextView) fragment.getView()).getText().toString());

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery waits on the main looper, so the looper is idled before the counter
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, connected);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The second broadcast sees the same connected state; a count of 1 shows the hand-over
        // happens only once.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, connected);
    }
}
