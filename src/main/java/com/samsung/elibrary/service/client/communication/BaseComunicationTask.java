/*
 * Base for one request to the service. createRequest wraps the bundle from prepareParams in a
 * Message carrying the task's what code, and deserializeResponse checks the code of a reply.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.os.Message;

import com.samsung.elibrary.service.client.impl.ElibraryClientImpl;
import com.samsung.elibrary.service.contract.ServiceContract;

public abstract class BaseComunicationTask<T> implements IComunication<T>,
        ServiceContract.ServiceContractConstants {

    private int whatCode;
    private ElibraryClientImpl elibraryClientImpl;

    public BaseComunicationTask(int whatCode) {
        this.whatCode = whatCode;
    }

    @Override
    public T deserializeResponse(Message message) {
        // Accepts a reply whose what equals the request code or 26 and throws for any other. The
        // accepted result is null unless a subclass overrides this.
        if (message.what != whatCode && message.what != 26) {
            throw new IllegalStateException("Wrong what code");
        }
        return null;
    }

    /**
     * setElibraryClientImpl must be called first, since this reads the package name straight from
     * the field. Subclasses call super first and then add their own entries.
     */
    Bundle prepareParams() {
        Bundle bundle = new Bundle();
        bundle.putString("application",
                elibraryClientImpl.getClientContext().getPackageName());
        return bundle;
    }

    @Override
    public Message createRequest() {
        Message msg = Message.obtain(null, whatCode);
        msg.setData(prepareParams());
        return msg;
    }

    public void setElibraryClientImpl(ElibraryClientImpl elibraryClientImpl) {
        this.elibraryClientImpl = elibraryClientImpl;
    }

    public ElibraryClientImpl getElibraryClientImpl() {
        if (elibraryClientImpl != null) {
            return elibraryClientImpl;
        } else {
            throw new NullPointerException("Elibrary was not set.");
        }
    }

}
