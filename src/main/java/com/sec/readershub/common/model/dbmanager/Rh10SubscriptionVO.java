/*
 * Holds one subscription record (provider name and code, user id, end date and edit order) as a
 * plain bean whose setters store and whose getters return each value with no checks; unset fields
 * read 0 or null.
 */
package com.sec.readershub.common.model.dbmanager;

public class Rh10SubscriptionVO {

    private int mId;
    private String mSubCpName;
    private String mSubCpCode;
    private String mSubUserId;
    private String mSubEndDate;
    /**
     * Stored as a String, so ordering as text puts "10" before "9" unless callers parse it first.
     */
    private String mSubEditOrder;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getSubCpName() {
        return mSubCpName;
    }

    public void setSubCpName(String subcpname) {
        mSubCpName = subcpname;
    }

    public String getSubCpCode() {
        return mSubCpCode;
    }

    public void setSubCpCode(String subcpcode) {
        mSubCpCode = subcpcode;
    }

    public String getSubUserId() {
        return mSubUserId;
    }

    public void setSubUserId(String subuserid) {
        mSubUserId = subuserid;
    }

    public String getSubEndDate() {
        return mSubEndDate;
    }

    public void setSubEndDate(String subenddate) {
        mSubEndDate = subenddate;
    }

    public String getSubEditOrder() {
        return mSubEditOrder;
    }

    public void setSubEditOrder(String subeditorder) {
        mSubEditOrder = subeditorder;
    }
}
