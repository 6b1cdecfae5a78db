package com.samsung.elibrary.service.common.actions.environments;

import com.samsung.elibrary.service.common.data.LoadInfo;

/**
 * ActionEnvironment interface extension for action which opens next publication
 */
public interface OpenPublicationEnvironment extends ActionEnvironment {

    /**
     * Request engine to open publication
     * @param id of the publication
     * @param info of the action
     */
    public void openPublication(int id, LoadInfo info);

    /**
     * Get load info from action
     * @return load info
     */
    public LoadInfo getLastLoadInfo();
}
