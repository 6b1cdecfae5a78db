package com.samsung.elibrary.service.common.callback;

import com.samsung.elibrary.service.common.data.JoinAccountInfo;
import com.samsung.elibrary.service.common.enums.LoadPublicationResult;

import java.io.Serializable;

/**
 * Helper class used as data container for result of publication load
 */
public class LoadPublicationCallback implements Serializable {
    private static final long serialVersionUID = -3638131455367963253L;

    private final LoadPublicationResult result;
    /**
     * details and info are optional and start null. Only result is fixed at construction.
     */
    private LoadPublicationCallbackDetails details;
    private JoinAccountInfo info;
    
    /**
     * @param result of opening publication
     * @throws NullPointerException if result is equal to <code>null</code>
     */
    public LoadPublicationCallback(LoadPublicationResult result) {
        // Only result is validated here; details and join info are attached afterwards through the
        // setters.
        if (result == null) {
            throw new NullPointerException();
        }
        this.result = result;
    }

    /**
     * Setter for {@link JoinAccountInfo}, to set join account information into callback
     * @param info - join account information
     */
    public void setJoinAccountInfo(JoinAccountInfo info) {
        this.info = info;
    }
    
    /**
     * @return result of opening publication 
     */
    public LoadPublicationResult getResult() {
        return result;
    }

    /**
     * @return details of why opening publication failed, <code>null</code> if opening publication did not fail
     */
    public LoadPublicationCallbackDetails getDetails() {
        return details;
    }

    /**
     * @return {@link JoinAccountInfo}, <code>null</code> if not returned during opening publication
     */
    public JoinAccountInfo getJoinAccountInfo() {
        return info;
    }
    
    /**
     * @return <code>true</code> if details for this {@link LoadPublicationCallback} exists, otherwise returns <code>false</code>
     */
    public boolean hasDetails() {
        // True only after setDetails received a non-null value. Nothing links it to the result
        // value, so a failed result can still have no details.
        return details != null;
    }

    /**
     * @return <code>true</code> if {@link JoinAccountInfo} for this {@link LoadPublicationCallback} exists, otherwise returns <code>false</code>
     */
    public boolean hasJoinAccountInfo() {
        return info != null;
    }

    /**
     * Setter for error details, for callbacks which failed
     * @param details - details of why callback failed
     */
    public void setDetails(LoadPublicationCallbackDetails details) {
        // Accepts null, which makes hasDetails false again.
        this.details = details;
    }

    @Override
    public String toString() {
        return LoadPublicationCallback.class.getSimpleName()
                + " [result: " + result
                + ", details: " + details
                + ", joinInfo: " + info+ "]";
    }
}
