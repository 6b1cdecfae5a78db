/*
 * Checks the message bus with a receiver whose annotated method takes the LOCK_ROTATION message.
 * send hands the message to attached receivers and returns how many got it. deliver with nobody
 * attached returns 0, yet the next receiver attached still receives the message. The bus log,
 * routed to the Android log, is expected under the tag "RH2.C.MessageBus".
 */
package com.samsung.common.messagebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.samsung.common.android.AndroidLogPrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Publish/subscribe by message name, with the bus log written to the Android log as the
 * application sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBusTest {

    /**
     * Must be public, with the message name in the annotation; it records each value received.
     */
    public static class Receiver {
        final List<Object> got = new ArrayList<Object>();

        @MessageBusCallback("ReadersHubMessages.LOCK_ROTATION")
        public void onLock(Boolean locked) {
            got.add(locked);
        }
    }

    /**
     * The bus is static, so the log stream and cached messages are cleared after each test so they
     * stay out of the next one.
     */
    @After
    public void reset() {
        MessageBus.setLogStream(null);
        MessageBus.clearCache();
    }

    @Test
    public void sendReachesAttachedReceiversAndDeliverWaitsForOne() {
        MessageBus.setLogStream(new AndroidLogPrintStream(MessageBus.class.getSimpleName()));
        Receiver receiver = new Receiver();
        assertTrue(MessageBus.attach(receiver));
        assertEquals(1, MessageBus.send("ReadersHubMessages.LOCK_ROTATION", true));
        assertEquals("[true]", receiver.got.toString());

        MessageBus.detach(receiver);
        // Nobody is attached, so 0 recipients; the message is still handed out on the next attach,
        // which is why late receives false.
        assertEquals(0, MessageBus.deliver("ReadersHubMessages.LOCK_ROTATION", false));
        Receiver late = new Receiver();
        MessageBus.attach(late);
        assertEquals("[false]", late.got.toString());
        MessageBus.detach(late);

        boolean logged = false;
        // The stream was given the tag "MessageBus", but its lines are expected under this longer
        // tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RH2.C.MessageBus")) {
            logged |= item.msg.equals("Message ReadersHubMessages.LOCK_ROTATION delivered to 1 recipients.");
        }
        assertTrue(logged);
    }
}
