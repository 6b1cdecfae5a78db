/*
 * Single-method callback that accepts a LoginInfo through enter.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.data.LoginInfo;

public interface LoginProcessor {

    void enter(LoginInfo info);
}
