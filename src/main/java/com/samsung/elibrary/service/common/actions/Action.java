/*
 * Serializable command base typed by the environment it runs in. Callers pass any
 * ActionEnvironment to perform, which casts it to the class that neededEnvironment returns and
 * then calls specializedPerform. toString gives just the simple class name.
 */
package com.samsung.elibrary.service.common.actions;

import com.samsung.elibrary.service.common.actions.environments.ActionEnvironment;

import java.io.Serializable;

public abstract class Action<T extends ActionEnvironment> implements Serializable {

    private static final long serialVersionUID = 7441644806596059265L;

    public final boolean perform(ActionEnvironment actionEnvironment) {
        try {
            specializedPerform(neededEnvironment().cast(actionEnvironment));
        } catch (ClassCastException cce) {
            // On a type mismatch the message goes to standard error and perform returns false
            // instead of throwing.
            String errorMessage = "Current action environment " + actionEnvironment.getClass().getSimpleName() + " is not compatible with needed " + neededEnvironment().getSimpleName();
            System.err.println(errorMessage);
            return false;
        }
        return true;
    }

    public abstract void specializedPerform(T actionEnvironment);

    public abstract Class<T> neededEnvironment();

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
