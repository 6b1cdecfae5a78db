/*
 * Setters write the inherited AcsmInfo fields on this instance. build returns the same object, so
 * a later setter call still changes what was built.
 */
package com.samsung.elibrary.service.common.data.builders;

import com.samsung.elibrary.service.common.data.AcsmInfo;

public class AcsmInfoBuilder extends AcsmInfo {

    public AcsmInfoBuilder setFullfillmentId(String fullfillmentId) {
        this.fullfillmentId = fullfillmentId;
        return this;
    }

    public AcsmInfoBuilder setReturnable(boolean isReturnable) {
        this.isReturnable = isReturnable;
        return this;
    }

    public AcsmInfo build() {
        return this;
    }
}
