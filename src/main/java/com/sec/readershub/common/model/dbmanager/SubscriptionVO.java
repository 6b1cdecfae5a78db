/*
 * Holds one subscription record (provider, user, order, product, genre, store, start and end
 * dates, daily issue count and edit order) as a Serializable bean. Setters store values as given
 * and getters return them, with no validation and no link between fields.
 */
package com.sec.readershub.common.model.dbmanager;

import java.io.Serializable;

public class SubscriptionVO implements Serializable{

    /**
     * A fixed version id keeps serialized instances readable while fields stay compatible;
     * changing it makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3423694822643902442L;

    private int mId; // 구독id
    /**
     * Plain int with no range check; it reads 0 both before it is set and when set to zero.
     */
    private int mIssueNumOneDay; // 하루 이슈 수
    /**
     * Held as an int here, so numeric ordering works directly: 9 sorts before 10.
     */
    private int mEditOrder; // 에디션 order
    private String mCpName; // 컨텐츠 provider 이름
    private String mCpCode;
    private String mUserId; // 구매한 사용자의 id
    /**
     * End and start dates are text and never compared here, so an end before the start is stored
     * as given.
     */
    private String mEndDate; // 구독 끝 날짜
    private String mOrderId; // orderid
    private String mGenreCategory; // 카테고리
    private String mProductId; // prodcutid
    private String mStartDate; // 구독시작 날짜
    private String mStore; // 구독된 store이름

    public int getId() {
        return mId;
    }

    public void setId(int _id) {
        mId = _id;
    }

    public String getCpName() {
        return mCpName;
    }

    public void setCpName(String cpname) {
        mCpName = cpname;
    }

    public String getCpCode() {
        return mCpCode;
    }

    public void setCpCode(String cpcode) {
        mCpCode = cpcode;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userid) {
        mUserId = userid;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String enddate) {
        mEndDate = enddate;
    }

    public int getEditOrder() {
        return mEditOrder;
    }

    public void setEditOrder(int editorder) {
        mEditOrder = editorder;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderid) {
        mOrderId = orderid;
    }

    public String getGenreCategory() {
        return mGenreCategory;
    }

    public void setGenreCategory(String genrecategory) {
        mGenreCategory = genrecategory;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productid) {
        mProductId = productid;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startdate) {
        mStartDate = startdate;
    }

    public String getStore() {
        return mStore;
    }

    public void setStore(String store) {
        mStore = store;
    }



    public int getIssueNumOneDay() {
        return mIssueNumOneDay;
    }

    public void setIssueNumOneDay(int issuenumoneday) {
        mIssueNumOneDay = issuenumoneday;
    }



}
