/*
 * Stands in for Android's delivery of broadcasts to the receivers that the app's manifest declares. Robolectric,
 * reading the manifest from the resource apk, knows them (the package manager resolves them) but delivers nothing
 * to them. register(app) does it as Android does for an app that targets API 26 and later: a declared receiver
 * gets a broadcast that matches one of its filters and names the app's package or the receiver itself (an
 * implicit broadcast reaches only receivers registered at run time); each delivery goes to a new instance.
 */
package com.sec.readershub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

final class ManifestReceivers {
    private ManifestReceivers() {
    }

    static void register(Application app) {
        PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.receivers == null) {
            return;
        }
        for (ActivityInfo receiver : info.receivers) {
            ComponentName component = new ComponentName(app.getPackageName(), receiver.name);
            List<IntentFilter> filters = shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(component);
            IntentFilter actions = new IntentFilter();
            for (IntentFilter filter : filters) {
                for (Iterator<String> it = filter.actionsIterator(); it != null && it.hasNext();) {
                    actions.addAction(it.next());
                }
            }
            if (actions.countActions() > 0) {
                app.registerReceiver(new Delivery(component, filters), actions, Context.RECEIVER_EXPORTED);
            }
        }
    }

    /** Hands a broadcast that Android would deliver to the declared receiver to a new instance of it. */
    private static final class Delivery extends BroadcastReceiver {
        private final ComponentName component;
        private final List<IntentFilter> filters;

        Delivery(ComponentName component, List<IntentFilter> filters) {
            this.component = component;
            this.filters = filters;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean named = component.equals(intent.getComponent()) || component.getPackageName().equals(intent.getPackage());
            if (!named || !matches(context, intent)) {
                return;
            }
            try {
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(component.getClassName())
                        .getDeclaredConstructor().newInstance();
                receiver.onReceive(context.getApplicationContext(), intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("receiver " + component.getClassName(), e);
            }
        }

        private boolean matches(Context context, Intent intent) {
            for (IntentFilter filter : filters) {
                if (filter.match(context.getContentResolver(), intent, false, "ManifestReceivers") >= 0) {
                    return true;
                }
            }
            return false;
        }
    }
}
