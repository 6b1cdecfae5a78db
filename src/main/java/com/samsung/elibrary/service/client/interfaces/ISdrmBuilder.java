/*
 * Fluent builder for SdrmInfo, made from a service id and an order id.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.data.SdrmInfo;

public interface ISdrmBuilder {
    
    ISdrmBuilder addServiceId(int serviceId);
    ISdrmBuilder addOrderId(String orderId);
    SdrmInfo build();

}
