/*
 * Stateless action that calls showInformationPage on a ShowInformationPageEnvironment; with any
 * other environment type, perform prints the mismatch and returns false.
 */
package com.samsung.elibrary.service.common.actions;

import com.samsung.elibrary.service.common.actions.environments.ShowInformationPageEnvironment;

import java.io.Serializable;

public class ShowInformationPageAction extends Action<ShowInformationPageEnvironment> implements Serializable {

    private static final long serialVersionUID = -107866256561682358L;

    @Override
    public void specializedPerform(ShowInformationPageEnvironment actionEnvironment) {
        // Nothing is stored in the action, so each perform just forwards the call.
        actionEnvironment.showInformationPage();
    }

    @Override
    public Class<ShowInformationPageEnvironment> neededEnvironment() {
        return ShowInformationPageEnvironment.class;
    }
}
