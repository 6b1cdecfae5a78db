/*
 * Wraps the shared PublicationScenarioBuilder so clients can attach event actions to a
 * PublicationScenario, either as a whole list or one at a time, with each call returning this for
 * chaining.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.IPublicationScenarioBuilder;
import com.samsung.elibrary.service.common.actions.EventAction;
import com.samsung.elibrary.service.common.data.PublicationScenario;
import com.samsung.elibrary.service.common.data.builders.PublicationScenarioBuilder;

import java.util.List;

public class PublicationScenarioBuilderImpl implements IPublicationScenarioBuilder {
    private PublicationScenarioBuilder builder;

    public PublicationScenarioBuilderImpl() {
        builder = new PublicationScenarioBuilder();
    }

    @Override
    public IPublicationScenarioBuilder addEventActions(List<EventAction> pEventActions) {
        // The list and single-action methods both forward to the wrapped builder's setters, and
        // how they combine is decided there.
        builder.setEventActions(pEventActions);
        return this;
    }

    @Override
    public IPublicationScenarioBuilder addEventAction(EventAction pEventAction) {
        builder.setEventAction(pEventAction);
        return this;
    }

    @Override
    public PublicationScenario build() {
        return builder.build();
    }
}
