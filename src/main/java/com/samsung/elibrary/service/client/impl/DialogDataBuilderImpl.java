/*
 * Adapts the common DialogDataBuilder to the client IDialogDataBuilder interface. The constructor
 * creates the wrapped builder from the given int. Each add method forwards to the matching setter
 * and returns this so calls can be chained, and build returns the wrapped builder's result.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.IDialogDataBuilder;
import com.samsung.elibrary.service.common.actions.Action;
import com.samsung.elibrary.service.common.data.DialogData;
import com.samsung.elibrary.service.common.data.builders.DialogDataBuilder;

public class DialogDataBuilderImpl implements IDialogDataBuilder {
	private DialogDataBuilder builder;
	
	public DialogDataBuilderImpl(int message) {
		// The int is passed to DialogDataBuilder unchanged, separately from the text that
		// addMessage sets.
		builder = new DialogDataBuilder(message);
	}

	@Override
	public IDialogDataBuilder addTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	@Override
	public IDialogDataBuilder addMessage(String message) {
		builder.setMessage(message);
		return this;
	}
	
	@Override
	public IDialogDataBuilder addPositiveButton(int id, String name, Action action) {
		builder.setPositiveButton(id, name, action);
		return this;
	}

	@Override
	public IDialogDataBuilder addNegativeButton(int id, String name, Action action) {
		builder.setNegativeButton(id, name, action);
		return this;
	}

	@Override
	public IDialogDataBuilder addNeutralButton(int id, String name, Action action) {
		builder.setNeutralButton(id, name, action);
		return this;
	}

	@Override
	public IDialogDataBuilder addCheckbox(int id, String name, boolean checked) {
		builder.setCheckbox(id, name, checked);
		return this;
	}

	@Override
	public DialogData build() {
		return builder.build();
	}	
	
}
