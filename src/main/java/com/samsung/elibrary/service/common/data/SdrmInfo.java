package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Contains sdrm parameters of a publication.
 */
public class SdrmInfo implements Serializable {

    private static final long serialVersionUID = 2896184499453536984L;

    /**
     * ID of the service that provides the ebook.
     */
    protected int serviceId;
    /**
     * ID of order associated with a given ebook.
     */
    protected String orderId;

    /**
     * Returns ID of order associated with the publication.
     *
     * @return ID of order.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns ID of selling service associated with the publication.
     *
     * @return ID of selling service.
     */
    public int getServiceId() {
        return serviceId;
    }

    /**
     * Empty means orderId is null and serviceId is 0, the defaults before any builder setter runs.
     * An empty-string orderId or any nonzero service ID, negative included, counts as set.
     */
    public boolean isEmpty() {
        return orderId == null && serviceId == 0;
    }

    @Override
    public String toString() {
        return "SdrmInfo [serviceId: " + serviceId + ", orderId: " + orderId + "]";
    }
}
