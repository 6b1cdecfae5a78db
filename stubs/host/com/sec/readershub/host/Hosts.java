/*
 * The other apps the app works with, as stand-ins under Robolectric, set up in one place for the start
 * command and for the tests that need them: install(app) puts the apps on the device (package manager,
 * accounts), binds their services (e-book library service, dictionaries, SNS tokens) and registers the
 * hub's provider, the account app's receiver and (as Android would) the receivers the app's manifest declares; answer(activity) plays the hub's activities and
 * services, answering what the app asked of them with startActivityForResult / startService, and starts the
 * services of the app itself as Android does.
 */
package com.sec.readershub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;

import com.sec.readershub.epub.view.ebook.reader.dictionary.WidgetData;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPackageManager;

public final class Hosts {
    private static Hosts current;
    /** The app's own requests for a result that no other app answered: the start command hands them the result. */
    public static final java.util.Set<Intent> forResult = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    public final Application app;
    public final ElibraryServiceHost library;
    public final DictionaryHost dictionary;

    private Hosts(Application app) {
        this.app = app;
        library = new ElibraryServiceHost(new File(app.getCacheDir(), "elibrary").getPath());
        dictionary = new DictionaryHost();
    }

    /** Sets the other apps up for this application (once per application). */
    public static synchronized Hosts install(Application app) {
        if (current != null && current.app == app) {
            return current;
        }
        if (current != null) {
            current.library.quit();
        }
        Hosts hosts = new Hosts(app);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        install(pm, HubHost.PACKAGE, 1);
        install(pm, AccountHost.PACKAGE, AccountHost.VERSION_CODE);
        install(pm, SnsHost.PACKAGE, SnsHost.VERSION_CODE);
        install(pm, ElibraryServiceHost.PACKAGE, 1);
        install(pm, DictionaryHost.EDICTIONARY_PACKAGE, 1);
        // the device has NFC (the store's pages share over it)
        pm.setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);

        bind(app, new ComponentName(ElibraryServiceHost.PACKAGE, ElibraryServiceHost.SERVICE), hosts.library.getBinder());
        bind(app, new ComponentName(DictionaryHost.EDICTIONARY_PACKAGE, DictionaryHost.EDICTIONARY_SERVICE),
                hosts.dictionary.edictionaryBinder());
        for (WidgetData.DicInfo dic : WidgetData.DicInfo.values()) {
            if (pm.getInternalMutablePackageInfo(dic.getPackageName()) == null) {
                install(pm, dic.getPackageName(), 1);
                bind(app, new ComponentName(dic.getPackageName(), dic.getServiceClassName()),
                        hosts.dictionary.diodictBinder(dic.getPackageName()));
            }
        }
        AccountHost.install(app);
        // The hub's answer is sent from this process (Robolectric's one package), so that package holds the permission.
        shadowOf(app).grantPermissions(HubHost.RESPONSE_PERMISSION);
        SnsHost.install(app);
        ManifestReceivers.register(app);
        Robolectric.setupContentProvider(HubHost.Provider.class, HubHost.Provider.AUTHORITY);
        current = hosts;
        return hosts;
    }

    /** The service a bindService of this component is connected to. */
    private static void bind(Application app, ComponentName component, IBinder service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, service);
    }

    private static void install(ShadowPackageManager pm, String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
    }

    /** The app's own services that were started, as Android keeps them: one instance per class. */
    private static final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    private static int startId;

    /**
     * Android starts a service of the app itself: created once, then each start is one onStartCommand. An intent
     * that names no component starts the service whose intent filter matches it (an app targeting API 16).
     */
    private static boolean startOwnService(Application app, Intent service) {
        ComponentName component = service.getComponent();
        if (component == null) {
            ResolveInfo match = app.getPackageManager().resolveService(service, 0);
            component = match == null ? null : new ComponentName(match.serviceInfo.packageName, match.serviceInfo.name);
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return false;
        }
        try {
            ServiceController<? extends Service> controller = services.get(component.getClassName());
            if (controller != null && controller.get().getApplication() == app && shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
            }
            if (controller == null || controller.get().getApplication() != app || shadowOf(controller.get()).isStoppedBySelf()) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
                controller = Robolectric.buildService(cls, service).create();
                services.put(component.getClassName(), controller);
            }
            controller.withIntent(service).startCommand(0, ++startId);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** stopService: Android destroys the app's own service if it runs. */
    private static boolean stopOwnService(Application app, Intent service) {
        ServiceController<? extends Service> controller = service.getComponent() == null ? null : services.get(service.getComponent().getClassName());
        if (controller == null || controller.get().getApplication() != app) {
            return false;
        }
        services.remove(service.getComponent().getClassName()).destroy();
        return true;
    }

    /**
     * Lets the main looper run and answers the hub requests the activity made (activity results, the
     * background country-code service) until none is left. Returns whether any was answered.
     */
    public static boolean answer(Activity activity) {
        boolean answered = false;
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean any = false;
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.IntentForResult request;
            while ((request = shadow.getNextStartedActivityForResult()) != null) {
                Intent result = request.requestCode < 0 ? null : HubHost.answer(request.intent);
                if (result == null && request.requestCode >= 0) {
                    forResult.add(request.intent);
                }
                if (result != null) {
                    shadow.receiveResult(request.intent, HubHost.resultCode(request.intent), result);
                    any = true;
                }
            }
            Intent service;
            while ((service = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
                any |= HubHost.onStartService(activity.getApplicationContext(), service)
                        || startOwnService(activity.getApplication(), service);
            }
            while ((service = shadowOf(activity.getApplication()).getNextStoppedService()) != null) {
                any |= stopOwnService(activity.getApplication(), service);
            }
            if (!any) {
                break;
            }
            answered = true;
        }
        return answered;
    }
}
