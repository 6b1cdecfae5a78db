/*
 * Buyer fields as plain strings; of these, the validator requires only userID to be non-null.
 */
package com.belvolio.billingup.client.requestparam;

import java.io.Serializable;

/**
 * The buyer.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userID;
    public String userName;
    public String userEmail;
    public String accessToken;
    public String authAppID;
}
