/*
 * Abstract client-side subclass of BasePublicationScenarioProvider that adds no members of its
 * own.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.provider.BasePublicationScenarioProvider;

public abstract class PublicationScenarioProvider extends BasePublicationScenarioProvider {
}
