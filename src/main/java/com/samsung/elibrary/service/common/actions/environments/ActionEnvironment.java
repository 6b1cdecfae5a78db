package com.samsung.elibrary.service.common.actions.environments;

/**
 * Marker interface declaring that implementor provides some functionality or data to an Action.
 */
public interface ActionEnvironment {
}
