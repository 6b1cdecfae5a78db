package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * DRM login information
 */
public class LoginInfo implements Serializable {
    private static final long serialVersionUID = 7960922191445989217L;

    protected String login;
    protected String password;
    protected String vendorId;
    protected String token;
    /**
     * The initializer only restates the default. No getter exposes this flag, so only subclasses
     * or this package read it.
     */
    protected boolean isAlreadySecured = false;

    /**
     * Gets Password
     *
     * @return Password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Gets Login
     *
     * @return Login
     */
    public String getLogin() {
        return login;
    }

    /**
     * Gets vendor Id
     *
     * @return Vendor ID
     */
    public String getVendorId() {
        return vendorId;
    }

    /**
     * Gets token data
     *
     * @return Token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return <code>true</code> if this {@link LoginInfo} object has password, otherwise <code>false</code>
     */
    public boolean hasPassowrd() {
        // Each has* test checks only for null, so an empty string still counts as present.
        return password != null;
    }

    /**
     * @return <code>true</code> if this {@link LoginInfo} has login, otherwise <code>false</code>
     */
    public boolean hasLogin() {
        return login != null;
    }

    /**
     * @return <code>true</code> if this {@link LoginInfo} has vendor id, otherwise <code>false</code>
     */
    public boolean hasVendorId() {
        return vendorId != null;
    }

    /**
     * @return <code>true</code> if this {@link LoginInfo} has token, otherwise <code>false</code>
     */
    public boolean hasToken() {
        return token != null;
    }

    @Override
    public String toString() {
        return "LoginInfo [login: " + login + ", password: " + (password != null ? "***" : null) + ", vendor: " + vendorId + ", token: " + (token != null ? "***" : null) + "]";
    }
}
