/*
 * A static entry point that hands out the client and a new instance of each factory and builder on
 * every call. Two helpers assemble ready-made scenario steps. Each one builds an explicit Intent
 * from a component, flags and one long extra. It then pairs an event from the event factory with
 * an action from the action factory into an EventAction that IPublicationScenarioBuilder can
 * collect.
 */
package com.samsung.elibrary.service.client.interfaces;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.elibrary.service.client.impl.AcsmInfoBuilderImpl;
import com.samsung.elibrary.service.client.impl.ActionFactoryImpl;
import com.samsung.elibrary.service.client.impl.BackupAdapter;
import com.samsung.elibrary.service.client.impl.DialogDataBuilderImpl;
import com.samsung.elibrary.service.client.impl.ElibraryClientImpl;
import com.samsung.elibrary.service.client.impl.EventFactoryImpl;
import com.samsung.elibrary.service.client.impl.ImportInfoBuidelerImpl;
import com.samsung.elibrary.service.client.impl.LoadInfoBuilderImpl;
import com.samsung.elibrary.service.client.impl.LoginInfoBuilderImpl;
import com.samsung.elibrary.service.client.impl.ObeInfoBuilderImpl;
import com.samsung.elibrary.service.client.impl.PublicationScenarioBuilderImpl;
import com.samsung.elibrary.service.client.impl.SdrmBuilderImpl;
import com.samsung.elibrary.service.client.impl.SdrmCoreInfoBuilderImpl;
import com.samsung.elibrary.service.common.actions.EventAction;

/**
 *  Entry point to obtain the client, factories and builders.
 */
public final class ElibraryHelper {

    /**
     * Returns client
     * @param listener this listener will get notification about service connections
     */
    public final static ElibraryClient getElibraryClient(Context context, ClientListener listener) {
        // Every call constructs a separate ElibraryClientImpl from the given context and listener;
        // nothing is cached here.
        return new ElibraryClientImpl(context, listener);
    }

    public final static ILoadInfoBuilder createLoadInfoBuilder() {
        return new LoadInfoBuilderImpl();
    }

    /**
     * Returns acsm info creator object
     */
    public final static IAcsmInfoBuilder createAcsmInfoBuilder() {
        return new AcsmInfoBuilderImpl();
    }

    public final static IActionFactory createActionFactory() {
        return new ActionFactoryImpl();
    }

    public final static IEventFactory createEventFactory() {
        return new EventFactoryImpl();
    }
    /**
     * The title id is fixed at construction; buttons, checkboxes, a text title and a message are
     * added afterwards through the builder.
     */
    public final static IDialogDataBuilder createDialogDataBuilder(int titleId) {
        return new DialogDataBuilderImpl(titleId);
    }

    public final static IImportInfoBuilder createImportInfoBuilder() {
        return new ImportInfoBuidelerImpl();
    }

    public final static ISdrmBuilder createSdrmBuilder() {
        return new SdrmBuilderImpl();
    }

    public final static IObeInfoBuilder createObeInfoBuilder() {
        return new ObeInfoBuilderImpl();
    }

    public final static ILoginInfoBuilder createLoginInfoBuilder() {
        return new LoginInfoBuilderImpl();
    }

    public final static ISdrmCoreInfoBuilder createSdrmCoreBuilder() {
        return new SdrmCoreInfoBuilderImpl();
    }

    public final static IPublicationScenarioBuilder createPublicationScenarioBuilder() {
        return new PublicationScenarioBuilderImpl();
    }

    /**
     * Wraps the given stillage in an adapter whose interface reports import and export results as
     * booleans instead of through listeners.
     */
    public final static IBackupAdapter createBackupAdapter(IStillage stillage) {
        return new BackupAdapter(stillage);
    }

    /**
     * Builds an explicit Intent that targets className, with the given flags and a single long
     * extra, and ties it to the share-via event through the shareVia action. For example, key
     * "pubId" and value 42 give an intent whose only extra is that long.
     */
    public final static EventAction createShareViaScenario(ComponentName className, int flags,
                                                           String key, long value) {
        final Intent intent = new Intent();
        intent.setComponent(className);
        intent.setFlags(flags);
        intent.putExtra(key, value);

        // New factories are created for each call, so nothing is shared between scenarios.
        final IEventFactory eventFactory = createEventFactory();
        final IActionFactory actionFactory = createActionFactory();

        return actionFactory.createEventAction(eventFactory.createShareViaEvent(), actionFactory.shareVia(intent));
    }

    /**
     * Assembles the intent the same way as createShareViaScenario, but pairs the
     * show-book-information event with an action that launches the activity.
     */
    public final static EventAction createOverviewScenario(ComponentName className, int flags,
                                                           String key, long value) {
        final Intent intent = new Intent();
        intent.setComponent(className);
        intent.setFlags(flags);
        intent.putExtra(key, value);

        final IEventFactory eventFactory = createEventFactory();
        final IActionFactory actionFactory = createActionFactory();

        return actionFactory.createEventAction(eventFactory.createShowBookInformationEvent(),
                actionFactory.launchActivityAction(intent));
    }
}
