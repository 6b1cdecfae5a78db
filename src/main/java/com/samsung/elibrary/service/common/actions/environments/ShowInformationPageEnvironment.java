/*
 * Environment through which an action requests the information page display.
 */
package com.samsung.elibrary.service.common.actions.environments;

public interface ShowInformationPageEnvironment extends ActionEnvironment {
    public void showInformationPage();
}
