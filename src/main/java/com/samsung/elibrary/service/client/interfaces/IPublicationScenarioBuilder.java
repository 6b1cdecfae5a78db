/*
 * Collects EventActions, one at a time or as a list, into a PublicationScenario that
 * ILoadInfoBuilder can carry.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.actions.EventAction;
import com.samsung.elibrary.service.common.data.PublicationScenario;

import java.util.List;

public interface IPublicationScenarioBuilder {

    IPublicationScenarioBuilder addEventAction(EventAction action);
    IPublicationScenarioBuilder addEventActions(List<EventAction> actions);
    PublicationScenario build();

}
