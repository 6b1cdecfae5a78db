/*
 * Factory for scenario actions: sharing, showing a dialog, the TOC or the information page,
 * launching an activity, opening a publication by id, an empty action, and a deferred action keyed
 * by a request code. createEventAction pairs an event with the action to run for it.
 */
package com.samsung.elibrary.service.client.interfaces;

import android.content.Intent;

import com.samsung.elibrary.service.common.actions.Action;
import com.samsung.elibrary.service.common.actions.EventAction;
import com.samsung.elibrary.service.common.data.DialogData;
import com.samsung.elibrary.service.common.events.Event;

/**
 *  Action factory
 */
public interface IActionFactory {

    Action shareVia(Intent intent);
    Action showDialogAction(DialogData data);
    Action showTocAction();
    Action showInformationPage();
    Action launchActivityAction(Intent intent);
    Action emptyAction();
    Action openPublicationAction(int pubId);
    Action defferedAction(int reqCode);
    EventAction createEventAction(Event event, Action action);
}
