/*
 * Creates the action objects the client works with, one method per kind of action, each
 * constructing a new instance straight from its arguments. The factory keeps no state of its own,
 * so every call returns a fresh object and one factory instance can serve any number of callers.
 */
package com.samsung.elibrary.service.client.impl;

import android.content.Intent;

import com.samsung.elibrary.service.client.interfaces.IActionFactory;
import com.samsung.elibrary.service.common.actions.Action;
import com.samsung.elibrary.service.common.actions.DefferedAction;
import com.samsung.elibrary.service.common.actions.EmptyAction;
import com.samsung.elibrary.service.common.actions.EventAction;
import com.samsung.elibrary.service.common.actions.OpenPublicationAction;
import com.samsung.elibrary.service.common.actions.ShareViaAction;
import com.samsung.elibrary.service.common.actions.ShowDialogAction;
import com.samsung.elibrary.service.common.actions.ShowInformationPageAction;
import com.samsung.elibrary.service.common.actions.ShowTocAction;
import com.samsung.elibrary.service.common.actions.StartActivityAction;
import com.samsung.elibrary.service.common.data.DialogData;
import com.samsung.elibrary.service.common.events.Event;

public class ActionFactoryImpl implements IActionFactory {

	@Override
	public Action showTocAction() {
		return new ShowTocAction();
	}

	@Override
	public Action launchActivityAction(Intent intent) {
		return new StartActivityAction(intent);
	}

	@Override
	public Action openPublicationAction(int id) {
		return new OpenPublicationAction(id);
	}

	@Override
	public Action showDialogAction(DialogData data) {
		return new ShowDialogAction(data);
	}

	@Override
	public Action showInformationPage() {
		return new ShowInformationPageAction();
	}

	@Override
	public Action shareVia(Intent intent) {
		return new ShareViaAction(intent);
	}

	@Override
	public EventAction createEventAction(Event event, Action action) {
		// Unlike the other methods, this returns the concrete EventAction type, which wraps the
		// given action together with the given event.
		return new EventAction(event, action);
	}

	@Override
	public Action defferedAction(int id) {
		// The int is handed unchanged to the DefferedAction constructor, which defines its
		// meaning.
		return new DefferedAction(id);
	}

	@Override
	public Action emptyAction() {
		// Returns a new object on each call, never null.
		return new EmptyAction();
	}

}
