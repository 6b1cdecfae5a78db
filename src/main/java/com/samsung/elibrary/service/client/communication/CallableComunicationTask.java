package com.samsung.elibrary.service.client.communication;

import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CallableComunicationTask<T> implements Callable<T>, ICommunicationTask {

    private final long TIMEOUT = 2000;
    /**
     * Starts with no permits, so call waits until handle releases one.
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
        // If deserializeResponse throws, the permit is never released and call waits out the full
        // timeout.
        result = comunication.deserializeResponse(msg);
        semaphore.release();
    }

    @Override
    public T call() throws Exception {
        // The task is registered with the host before the request is sent.
        host.comunicationStarted(this);
        try {
            Log.i("ElibraryClient", " call for " + comunication.getClass().getSimpleName());
            Message msg = comunication.createRequest();
            msg.replyTo = host.getReplyToMessanger();
            host.getRecievMessanger().send(msg);
            // The tryAcquire result is ignored. After 2000 ms without a reply, call returns null
            // unless handle already ran.
            semaphore.tryAcquire(TIMEOUT, TimeUnit.MILLISECONDS);
        } finally {
            host.comunicationEnded(this);
        }
        return result;
    }

}
