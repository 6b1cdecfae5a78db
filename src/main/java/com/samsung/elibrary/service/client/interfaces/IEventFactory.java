/*
 * Creates the events that scenarios react to: navigating past the last page, share-via, adding a
 * question, showing book information, and pressing back.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.events.Event;

/**
 *  Event factory
 */
public interface IEventFactory {

    Event createNaviagationOverLastPageEvent();
    Event createShareViaEvent();
    Event createAddQuestionEvent();
    Event createShowBookInformationEvent();
    Event createOnBackPressEvent();
}
