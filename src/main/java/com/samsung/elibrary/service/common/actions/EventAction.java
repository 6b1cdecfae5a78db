/*
 * Decorator that ties a wrapped action to an Event: supports reports whether an event matches by
 * equals, and performing it delegates to the wrapped action. Its required environment is the
 * wrapped action's, so the outer perform casts against the same type.
 */
package com.samsung.elibrary.service.common.actions;

import com.samsung.elibrary.service.common.actions.environments.ActionEnvironment;
import com.samsung.elibrary.service.common.events.Event;

import java.util.ArrayList;
import java.util.List;

public final class EventAction<T extends ActionEnvironment> extends Action<T> {

    private static final long serialVersionUID = -4278669525617833583L;

    /**
     * Within this class the list only ever holds the single event given to the constructor.
     */
    private List<Event> events = new ArrayList<>();
    private Action<T> action;

    public EventAction(Event event, Action<T> action) {
        if (event == null) throw new NullPointerException("event == null");

        events.add(event);
        this.action = action;
    }

    public Action<T> getAction() {
        return action;
    }

    public boolean supports(Event event) {
        for (Event e : events)
            if (e.equals(event))
                return true;
        return false;
    }

    @Override
    public final void specializedPerform(T actionEnvironment) {
        // Goes through the inner perform, so the environment is cast a second time there.
        action.perform(actionEnvironment);
    }

    @Override
    public Class<T> neededEnvironment() {
        return action.neededEnvironment();
    }

    @Override
    public String toString() {
        return "EventAction{" +
                "events=" + events +
                ", action=" + action + '}';
    }
}
