package com.belvolio.billingup.client.requestparam;

import java.io.Serializable;

/**
 * Cover image of an item per screen density.
 */
public class ThumbnailImageURL implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mdpi;
    public String xhdpi;
    public String xxhdpi;
}
