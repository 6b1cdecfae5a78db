/*
 * Callbacks the scenario provider forwards to: one returns a scenario by id, and two resolve a
 * deferred action id to a real action, one of them with the action context.
 */
package com.sec.readershub.commonviewer;

import com.samsung.elibrary.service.common.actions.Action;
import com.samsung.elibrary.service.common.data.ActionContext;
import com.samsung.elibrary.service.common.data.PublicationScenario;

public interface PublicationScenarioListener {
    public PublicationScenario onRequestScenario(int id);
    public Action onRequestAction(int destActionId);
    public Action onRequestAction(int destActionId, ActionContext context);
}
