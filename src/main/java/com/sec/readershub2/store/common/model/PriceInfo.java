/*
 * Serializable price and discount price as Number, null until assigned.
 */
package com.sec.readershub2.store.common.model;

import java.io.Serializable;

public class PriceInfo implements Serializable {
    public Number price;
    public Number discountPrice;
}
