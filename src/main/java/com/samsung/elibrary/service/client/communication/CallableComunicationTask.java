/*
 * Makes one request synchronous. call registers with the host, sends the message with the host's
 * reply messenger and waits on the semaphore, which handle releases once a reply deserializes. The
 * result is written before the release, and the semaphore's release-acquire ordering makes it
 * visible to call. The host is told in finally that the exchange ended, also after a timeout or a
 * failed send.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CallableComunicationTask<T> implements Callable<T>, ICommunicationTask {

    private final long TIMEOUT = 2000;
    /**
     * Starts with zero permits, so call waits for exactly one accepted reply.
     */
    private Semaphore semaphore = new Semaphore(0);
    private IComunication<T> comunication;
    private T result;
    private CommunicationHost host;

    public CallableComunicationTask(CommunicationHost host, IComunication<T> comunication) {
        if (comunication == null) {
            throw new NullPointerException("comunication == null");
        }
        if (host == null) {
            throw new NullPointerException("host == null");
        }

        this.comunication = comunication;
        this.host = host;
    }

    @Override
    public void handle(Message msg) {
        Log.i("ElibraryClient", " handle " + comunication.getClass().getSimpleName());
        // A reply that deserializeResponse refuses (e.g. the late answer of a request that timed
        // out) is skipped; call waits on for this task's own reply until the timeout.
        try {
            result = comunication.deserializeResponse(msg);
        } catch (RuntimeException e) {
            return;
        }
        semaphore.release();
    }

    @Override
    public T call() throws Exception {
        // Registered before sending, so the host already knows this task by the time its reply can
        // arrive.
        host.comunicationStarted(this);
        try {
            Log.i("ElibraryClient", " call for " + comunication.getClass().getSimpleName());
            Message msg = comunication.createRequest();
            msg.replyTo = host.getReplyToMessanger();
            host.getRecievMessanger().send(msg);
            // After 2000 ms without a reply, call fails with a TimeoutException.
            if (!semaphore.tryAcquire(TIMEOUT, TimeUnit.MILLISECONDS)) {
                throw new TimeoutException("No reply to " + comunication.getClass().getSimpleName());
            }
        } finally {
            host.comunicationEnded(this);
        }
        return result;
    }

}
