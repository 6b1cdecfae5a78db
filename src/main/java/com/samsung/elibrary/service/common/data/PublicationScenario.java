/*
 * Holds the list of event actions for a publication. Subclasses add to the protected list, and
 * readers only ever get it through a read-only view.
 */
package com.samsung.elibrary.service.common.data;

import com.samsung.elibrary.service.common.actions.EventAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contains information about publication scenario object.
 */
public class PublicationScenario implements Serializable {

    private static final long serialVersionUID = 6655861996522562388L;

    protected List<EventAction> eventActions = new ArrayList<EventAction>();

    public List<EventAction> getEventActions() {
        // The view reflects later additions to the backing list, but any attempt to change the
        // list through it throws UnsupportedOperationException.
        return Collections.unmodifiableList(eventActions);
    }

    @Override
    public String toString() {
        return PublicationScenario.class.getSimpleName() + " [eventActions: " + eventActions + "]";
    }
}
