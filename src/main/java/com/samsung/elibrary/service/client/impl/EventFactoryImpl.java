/*
 * Creates viewer event objects for the IEventFactory interface. Each of the five methods returns a
 * new instance of one Event subclass: navigation past the last page, a back press, adding a
 * question, showing book information, or sharing. No state is kept, so the methods can be called
 * in any order and any number of times.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.IEventFactory;
import com.samsung.elibrary.service.common.events.AddQuestionEvent;
import com.samsung.elibrary.service.common.events.Event;
import com.samsung.elibrary.service.common.events.NavigationOverLastPageEvent;
import com.samsung.elibrary.service.common.events.OnBackPressEvent;
import com.samsung.elibrary.service.common.events.ShareViaEvent;
import com.samsung.elibrary.service.common.events.ShowBookInformationEvent;

public class EventFactoryImpl implements IEventFactory {

	@Override
	public Event createNaviagationOverLastPageEvent() {
		return new NavigationOverLastPageEvent();
	}
	
	@Override
	public Event createOnBackPressEvent() {
		return new OnBackPressEvent();
	}

	@Override
	public Event createAddQuestionEvent() {
		return new AddQuestionEvent();
	}

	@Override
	public Event createShowBookInformationEvent() {
		return new ShowBookInformationEvent();
	}

	@Override
	public Event createShareViaEvent() {
		return new ShareViaEvent();
	}
	
}
