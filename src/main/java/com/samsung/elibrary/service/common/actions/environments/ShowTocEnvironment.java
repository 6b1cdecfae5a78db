/*
 * Environment through which an action requests the table of contents.
 */
package com.samsung.elibrary.service.common.actions.environments;

public interface ShowTocEnvironment extends ActionEnvironment {
    public void showTOC();
}
