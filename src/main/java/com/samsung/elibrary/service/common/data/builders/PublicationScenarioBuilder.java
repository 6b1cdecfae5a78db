/*
 * Fills the inherited event action list of PublicationScenario, appending entries in call order.
 * build returns this instance.
 */
package com.samsung.elibrary.service.common.data.builders;

import com.samsung.elibrary.service.common.actions.EventAction;
import com.samsung.elibrary.service.common.data.PublicationScenario;

import java.util.List;

public class PublicationScenarioBuilder extends PublicationScenario {

    private static final long serialVersionUID = 6862074656766377373L;

    /**
     * Appends instead of replacing, so two calls with [a] and then [b] leave [a, b]. A null list
     * makes addAll throw NullPointerException.
     */
    public PublicationScenarioBuilder setEventActions(List<EventAction> eventActions) {
        this.eventActions.addAll(eventActions);
        return this;
    }

    public PublicationScenarioBuilder setEventAction(EventAction eventAction) {
        this.eventActions.add(eventAction);
        return this;
    }

    public PublicationScenario build() {
        return this;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
