/*
 * Environment that lets an action start an activity from an Intent.
 */
package com.samsung.elibrary.service.common.actions.environments;

import android.content.Intent;

public interface StartActivityEnvironmanet extends ActionEnvironment {
    public void startActivity(Intent intent);
}
