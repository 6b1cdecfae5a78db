/*
 * Environment through which an action sends a prepared Intent.
 */
package com.samsung.elibrary.service.common.actions.environments;

import android.content.Intent;

public interface ShareViaEnvironment extends ActionEnvironment {
    public void sendData(Intent intent);
}
