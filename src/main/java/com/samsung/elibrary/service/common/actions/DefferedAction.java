/*
 * Holds only an integer id fixed at construction; performing it does nothing, and getContext
 * always returns null.
 */
package com.samsung.elibrary.service.common.actions;

import com.samsung.elibrary.service.common.actions.environments.ActionEnvironment;
import com.samsung.elibrary.service.common.data.ActionContext;

import java.io.Serializable;

public class DefferedAction extends Action<ActionEnvironment> implements Serializable {

    private static final long serialVersionUID = -6740523798557529536L;

    private final int actionId;

    public DefferedAction(int actionId) {
        this.actionId = actionId;
    }

    public int getId() {
        return actionId;
    }

    public ActionContext getContext() {
        return null;
    }

    @Override
    public void specializedPerform(ActionEnvironment actionEnvironment) {
    }

    @Override
    public Class<ActionEnvironment> neededEnvironment() {
        // Requiring the base ActionEnvironment type means the cast in perform accepts every
        // environment, so perform returns true.
        return ActionEnvironment.class;
    }
}
