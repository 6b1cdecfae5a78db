package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Data container for join account information
 */
public class JoinAccountInfo implements Serializable {
    private static final long serialVersionUID = 9190498473445916099L;

    private final String url;
    /**
     * Constructor containing join account information
     * @param joinUrl Request to obtain an account.
     * @throws NullPointerException if joinUrl is <code>null</code>
     * @throws IllegalStateException if joinUrl is empty
     */
    public JoinAccountInfo(String joinUrl) {
        // The null check comes first, so isEmpty is never called on null. Null gives
        // NullPointerException and "" gives IllegalStateException.
        if (joinUrl == null)
            throw new NullPointerException();
        if (joinUrl.isEmpty())
            throw new IllegalStateException();
        this.url = joinUrl;
    }
    
    /**
     * @return {@link String}  containing join account information 
     */
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "JoinAccountInfo [url: " + url + "]";
    }
}
