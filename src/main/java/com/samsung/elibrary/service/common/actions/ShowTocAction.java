/*
 * Stateless action that calls showTOC on a ShowTocEnvironment; given another environment type,
 * perform prints the mismatch and returns false.
 */
package com.samsung.elibrary.service.common.actions;

import com.samsung.elibrary.service.common.actions.environments.ShowTocEnvironment;

public class ShowTocAction extends Action<ShowTocEnvironment> {

    private static final long serialVersionUID = 1L;

    @Override
    public void specializedPerform(ShowTocEnvironment actionEnvironment) {
        actionEnvironment.showTOC();
    }

    @Override
    public Class<ShowTocEnvironment> neededEnvironment() {
        return ShowTocEnvironment.class;
    }
}
