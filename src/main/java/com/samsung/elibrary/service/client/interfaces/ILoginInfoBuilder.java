/*
 * Fluent builder for the LoginInfo passed to activateDevice, holding a login, a password, a token
 * and a vendor id.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.data.LoginInfo;

/**
 *  Login info builder
 */
public interface ILoginInfoBuilder {

    ILoginInfoBuilder setLogin(String login);
    ILoginInfoBuilder setPassword(String password);
    ILoginInfoBuilder setToken(String token);
    ILoginInfoBuilder setVendorId(String vendorId);
    LoginInfo build();
}
