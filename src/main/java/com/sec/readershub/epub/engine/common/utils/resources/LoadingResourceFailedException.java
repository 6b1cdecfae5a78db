/*
 * Checked exception that ResourcesManager.load throws when a loader method cannot be invoked,
 * throws, or returns null.
 */
package com.sec.readershub.epub.engine.common.utils.resources;

public class LoadingResourceFailedException extends Exception {

    private static final long serialVersionUID = -1683671890890808481L;

    public LoadingResourceFailedException(String p_Message) {
        super(p_Message);
    }

    public LoadingResourceFailedException(Throwable p_Cause) {
        super(p_Cause);
    }

}
