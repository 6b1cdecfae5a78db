/*
 * Stands in for Android's delivery of broadcasts to the receivers that the app's manifest declares. Robolectric
 * registers one instance of each for the actions of its filters and keeps it for every broadcast. register(app)
 * replaces these with delivery as Android does it for an app that targets API 16: a declared receiver gets a
 * broadcast that matches one of its filters, unless the broadcast names another package or another receiver;
 * each delivery goes to a new instance.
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

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.robolectric.shadows.ShadowApplication;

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
        Set<String> declared = new HashSet<>();
        for (ActivityInfo receiver : info.receivers) {
            declared.add(receiver.name);
        }
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (declared.contains(registered.broadcastReceiver.getClass().getName())) {
                app.unregisterReceiver(registered.broadcastReceiver);
            }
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
            boolean other = intent.getComponent() != null ? !component.equals(intent.getComponent())
                    : intent.getPackage() != null && !component.getPackageName().equals(intent.getPackage());
            if (other || !matches(context, intent)) {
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
