/*
 * Collects login, password, token and vendor id into a LoginInfo by forwarding each value to the
 * shared LoginInfoBuilder; every setter returns this so calls chain before build().
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.ILoginInfoBuilder;
import com.samsung.elibrary.service.common.data.LoginInfo;
import com.samsung.elibrary.service.common.data.builders.LoginInfoBuilder;

public class LoginInfoBuilderImpl implements ILoginInfoBuilder {
    private LoginInfoBuilder builder = new LoginInfoBuilder();

    @Override
    public ILoginInfoBuilder setPassword(String password) {
        builder.setPassword(password);
        return this;
    }

    @Override
    public ILoginInfoBuilder setToken(String token) {
        builder.setToken(token);
        return this;
    }

    @Override
    public ILoginInfoBuilder setLogin(String login) {
        builder.setLogin(login);
        return this;
    }

    @Override
    public ILoginInfoBuilder setVendorId(String vendorId) {
        builder.setVendorId(vendorId);
        return this;
    }

    /**
     * Returns whatever the wrapped builder produces from the values set so far; this class adds no
     * checks of its own.
     */
    @Override
    public LoginInfo build() {
        return builder.build();
    }
}
