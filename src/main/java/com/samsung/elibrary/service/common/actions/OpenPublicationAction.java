/*
 * Opens the publication whose id is fixed at construction, using the LoadInfo the environment
 * reports at the moment the action runs.
 */
package com.samsung.elibrary.service.common.actions;

import com.samsung.elibrary.service.common.actions.environments.OpenPublicationEnvironment;
import com.samsung.elibrary.service.common.data.LoadInfo;

public class OpenPublicationAction extends Action<OpenPublicationEnvironment> {

    private static final long serialVersionUID = -251403246681839225L;

    private final int id;

    public OpenPublicationAction(int id) {
        this.id = id;
    }

    @Override
    public void specializedPerform(OpenPublicationEnvironment actionEnvironment) {
        // The LoadInfo is not captured in the action, so it is whatever getLastLoadInfo returns at
        // perform time.
        LoadInfo loadInfo = actionEnvironment.getLastLoadInfo();
        actionEnvironment.openPublication(id, loadInfo);
    }

    @Override
    public Class<OpenPublicationEnvironment> neededEnvironment() {
        return OpenPublicationEnvironment.class;
    }
}
