/*
 * No-op action whose required environment is its own nested marker class.
 */
package com.samsung.elibrary.service.common.actions;

import com.samsung.elibrary.service.common.actions.environments.ActionEnvironment;

public class EmptyAction extends Action {


    private static final long serialVersionUID = -1681770160526424569L;

    @Override
    public void specializedPerform(ActionEnvironment actionEnvironment) {

    }

    @Override
    public Class  neededEnvironment() {
        // Only an instance of the nested marker passes the cast, so perform with any other
        // environment prints the mismatch and returns false.
        return UnaccessibleActionEnvironment.class;
    }
    public final class UnaccessibleActionEnvironment implements ActionEnvironment {

    }
}
