/*
 * Holds a subscription result code and its list of purchases, each with an order id and start and
 * due dates.
 */
package com.sec.readershub2.store.payment.model;

import java.util.ArrayList;
import java.util.Date;

public class SubScriptionTypesVO {
    public Number resultCode;

    public ArrayList<PurchaseList> purchaseList;

    public static class PurchaseList {

        public String orderId;
        public Date startDate;
        public Date dueDate;
    }

}
