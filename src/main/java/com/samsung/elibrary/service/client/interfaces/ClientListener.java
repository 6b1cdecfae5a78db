package com.samsung.elibrary.service.client.interfaces;

/**
 *  Client listener.
 */
public interface ClientListener {

    /**
     *  Invoked when service connected to application.
     */
    void onServiceConnected();
    void onServiceDisconnected();
    void onServiceNotFound();
    /**
     * Receives the client's supported versions together with the version that is running.
     */
    void onMissmatchVersions(int[] supportedVersions, int runningVersion);

}
