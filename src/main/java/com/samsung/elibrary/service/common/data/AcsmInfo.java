package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Contains information about DRM protected publications, used for publications import.
 */
public class AcsmInfo implements Serializable {

    private static final long serialVersionUID = 5160218326029115794L;

    /**
     * Adobe Fullfilment ID
     */
    protected String fullfillmentId;

    /**
     * Indicator if AcsmInfo allows publication return to act as DRM logout mechanism; <code>true</code> for allowance
     */
    protected boolean isReturnable;

    /**
     * @return Adobe Fullfilment ID
     */
    public String getFullfillmentId() {
        // There are no setters. Both fields are filled only by subclasses or code in this package,
        // and otherwise stay null and false.
        return fullfillmentId;
    }

    /**
     * @return indicator if fullfilment ID allows publication return to act as DRM logout mechanism; <code>true</code> for allowance
     */
    public boolean getIsReturnable() {
        return isReturnable;
    }

    @Override
    public String toString() {
        return "AcsmInfo [fullfilmentId=" + fullfillmentId + ", isReturnable=" + isReturnable + "]";
    }
}
