/*
 * Stands in for Android's check of the intents that start, stop and bind services (ContextImpl.validateServiceIntent).
 * Robolectric refuses every intent that names neither a component nor a package; Android refuses it only for an app
 * that targets API 21 or later, and for an older target logs a warning and lets the intent resolve by its filters.
 */
package com.sec.readershub.host;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowTargetContextImpl extends ShadowOrderedBroadcast {
    @RealObject
    private Context context;

    @Override
    protected void validateServiceIntent(Intent service) {
        if (service.getComponent() == null && service.getPackage() == null
                && context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
            return;
        }
        super.validateServiceIntent(service);
    }
}
