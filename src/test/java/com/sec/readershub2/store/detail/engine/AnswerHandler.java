package com.sec.readershub2.store.detail.engine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The handler an engine answers to: it keeps the message it gets, which the test then waits for. */
class AnswerHandler extends Handler {
    private Message got;

    AnswerHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        got = Message.obtain(msg);
    }

    /** Lets the main looper run until the engine has answered (30 s at most), and takes the answer. */
    Message await() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (got == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Message msg = got;
        assertNotNull("no answer", msg);
        got = null;
        return msg;
    }
}
