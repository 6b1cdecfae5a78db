/*
 * Sets the service id and order id of an SdrmInfo. Leaving both unset keeps isEmpty true, and
 * build returns this same object.
 */
package com.samsung.elibrary.service.common.data.builders;

import com.samsung.elibrary.service.common.data.SdrmInfo;

public class SdrmBuilder extends SdrmInfo {

    public SdrmBuilder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public SdrmBuilder setServiceId(int serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public SdrmInfo build() {
        return this;
    }
}
