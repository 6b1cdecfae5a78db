/*
 * Builds a LoginInfo with a login, a vendor id and at most one secret, either a password or a
 * token.
 */
package com.samsung.elibrary.service.common.data.builders;

import com.samsung.elibrary.service.common.data.LoginInfo;

public class LoginInfoBuilder extends LoginInfo {

    public LoginInfoBuilder setPassword(String password) {
        // The shared isAlreadySecured flag makes any second call to either secret setter throw
        // IllegalStateException. This includes calling setPassword twice, and setToken followed by
        // setPassword also fails.
        if (isAlreadySecured)
            throw new IllegalStateException(
                    "Token is already added! Only one of Token / Password is accepted!");

        this.password = password;
        isAlreadySecured = true;
        return this;
    }

    public LoginInfoBuilder setLogin(String login) {
        this.login = login;
        return this;
    }

    public LoginInfoBuilder setVendorId(String vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    public LoginInfoBuilder setToken(String token) {
        if (isAlreadySecured)
            throw new IllegalStateException(
                    "Password is already added! Only one of Token / Password is accepted!");

        this.token = token;
        isAlreadySecured = true;
        return this;
    }

    public LoginInfo build() {
        return this;
    }
}
