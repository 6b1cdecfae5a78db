package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.data.AcsmInfo;

/**
 *  Acsm info builder.
 */
public interface IAcsmInfoBuilder {

    /**
     * @param isReturnable publication should/should not has return button available.
     */
    IAcsmInfoBuilder setIsReturnable(boolean isReturnable);

    /**
     * Setters return the builder for chaining; build produces the AcsmInfo.
     */
    IAcsmInfoBuilder setFullfillmentId(String fullfillmentId);

    AcsmInfo build();
}
