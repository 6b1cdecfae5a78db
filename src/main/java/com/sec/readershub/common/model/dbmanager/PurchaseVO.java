/*
 * Holds one purchase record as a plain mutable bean: each private field is written through its
 * setter and read back through its getter, with no validation, conversion or derived values.
 * Fields that are never set keep Java defaults, so ints read 0, floats 0.0 and strings null, and a
 * caller cannot tell an unset number from a stored zero. No method depends on another or on call
 * order. Nothing is synchronized, so an instance shared between threads needs outside locking.
 */
package com.sec.readershub.common.model.dbmanager;

import java.util.HashMap;
import java.util.Map;

public class PurchaseVO {
    /**
     * Read through getmId and written through setId; stays 0 until setId is called.
     */
    private int mId;
    private int mBestRank;
    private int mSrsOrder;
    /**
     * Stored independently of mRemainCount; neither setter compares the two, so a remaining count
     * above the available count, or a negative one, is kept as given.
     */
    private int mAvailCount;
    /**
     * Order and writer types are bare ints with no range check; any int a caller passes is stored
     * and returned unchanged.
     */
    private int mOrderType;
    private int mWriterType;
    private int mRemainCount;
    /**
     * Nothing here combines this number with mPeriodType; a value such as 30 is returned as 30
     * whatever the type string holds.
     */
    private int mPeriodValue;
    /**
     * Every String field from here to mPurchaseDate is stored exactly as passed, with no trimming,
     * parsing or null check, so a null set here is returned as null.
     */
    private String mSubTitle;
    private String mOrderId;
    /**
     * Flag fields ending in Yn are Strings, not booleans, so readers must compare text, and a null
     * or unexpected value is kept rather than rejected.
     */
    private String mPackageYn;
    private String mPremiumBadgeYn;
    private String mPeriodType;
    private String mBonusProductYn;
    private String mBonusProductTitle;
    private String mBonusProductFileSize;
    private String mDeviceSupportYn;
    private String mPublisher;
    private String mAgeLimit;
    private String mSrsYn;
    private String mSrsId;
    private String mSrsTitle;
    private String mFormatCode;
    /**
     * Sizes are kept as text, so any arithmetic needs a parse step that can fail on non-numeric
     * input.
     */
    private String mFileSize;
    private String mContentType;
    private String mUserId;
    private String mAuthorTitle;
    private String mAuthor;
    private String mNewspaperCode;
    private String mProductId;
    private String mProductTitle;
    /**
     * Dates are Strings with no format enforced; comparing two of them as text orders them
     * correctly only when both use the same fixed-width layout, otherwise they must be parsed
     * first.
     */
    private String mReleaseDate;
    private String mRentStartDate;
    private String mRentEndDate;
    private String mThumbnailImageUrl;
    private String mPurchaseDate;
    /**
     * Unlike the other bonus fields this one is an int, so it defaults to 0 and needs no parsing.
     */
    private int mBonusProductPageCnt;
    /**
     * Prices are float, so decimal amounts are held approximately: 0.1f is stored as about
     * 0.100000001, and adding many prices can drift by small fractions.
     */
    private float mNormalPrice;
    private float mPurchasePrice;
    /**
     * Each instance creates its own empty HashMap, so entries are never shared between two
     * purchase objects.
     */
    private Map<String, Object> metadata = new HashMap<String, Object>();

    public int getmId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public int getOrderType() {
        return mOrderType;
    }

    public void setOrderType(int mOrderType) {
        this.mOrderType = mOrderType;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String mContentType) {
        this.mContentType = mContentType;
    }

    public String getNewspaperCode() {
        return mNewspaperCode;
    }

    public void setNewspaperCode(String mNewspaperCode) {
        this.mNewspaperCode = mNewspaperCode;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String mProductId) {
        this.mProductId = mProductId;
    }

    public String getProductTitle() {
        return mProductTitle;
    }

    public void setProductTitle(String mProductTitle) {
        this.mProductTitle = mProductTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public String getReleaseDate() {
        return mReleaseDate;
    }

    public void setReleaseDate(String mReleaseDate) {
        this.mReleaseDate = mReleaseDate;
    }

    public String getPackageYn() {
        return mPackageYn;
    }

    public void setPackageYn(String mPackageYn) {
        this.mPackageYn = mPackageYn;
    }

    public String getPremiumBadgeYn() {
        return mPremiumBadgeYn;
    }

    public void setPremiumBadgeYn(String mPremiumBadgeYn) {
        this.mPremiumBadgeYn = mPremiumBadgeYn;
    }

    public int getBestRank() {
        return mBestRank;
    }

    public void setBestRank(int mBestRank) {
        this.mBestRank = mBestRank;
    }

    public String getRentStartDate() {
        return mRentStartDate;
    }

    /**
     * Start and end dates are set separately and never compared, so an end before the start is
     * accepted.
     */
    public void setRentStartDate(String mRentStartDate) {
        this.mRentStartDate = mRentStartDate;
    }

    public String getRentEndDate() {
        return mRentEndDate;
    }

    public void setRentEndDate(String mRentEndDate) {
        this.mRentEndDate = mRentEndDate;
    }

    public int getAvailCount() {
        return mAvailCount;
    }

    /**
     * Accepts any int, including zero and negative values.
     */
    public void setAvailCount(int mAvailCount) {
        this.mAvailCount = mAvailCount;
    }

    public int getRemainCount() {
        return mRemainCount;
    }

    public void setRemainCount(int mRemainCount) {
        this.mRemainCount = mRemainCount;
    }

    public String getPeriodType() {
        return mPeriodType;
    }

    public void setPeriodType(String mPeriodType) {
        this.mPeriodType = mPeriodType;
    }

    public int getPeriodValue() {
        return mPeriodValue;
    }

    public void setPeriodValue(int mPeriodValue) {
        this.mPeriodValue = mPeriodValue;
    }

    public String getThumbnailImageUrl() {
        return mThumbnailImageUrl;
    }

    public void setThumbnailImageUrl(String mThumbnailImageUrl) {
        this.mThumbnailImageUrl = mThumbnailImageUrl;
    }

    public String getPurchaseDate() {
        return mPurchaseDate;
    }

    public void setPurchaseDate(String mPurchaseDate) {
        this.mPurchaseDate = mPurchaseDate;
    }

    public float getNormalPrice() {
        return mNormalPrice;
    }

    /**
     * No relation to the purchase price is enforced; a purchase price above the normal price is
     * stored unchanged.
     */
    public void setNormalPrice(float mNormalPrice) {
        this.mNormalPrice = mNormalPrice;
    }

    public float getPurchasePrice() {
        return mPurchasePrice;
    }

    public void setPurchasePrice(float mPurchasePrice) {
        this.mPurchasePrice = mPurchasePrice;
    }

    public String getBonusProductYn() {
        return mBonusProductYn;
    }

    public void setBonusProductYn(String mBonusProductYn) {
        this.mBonusProductYn = mBonusProductYn;
    }

    public String getBonusProductTitle() {
        return mBonusProductTitle;
    }

    public void setBonusProductTitle(String mBonusProductTitle) {
        this.mBonusProductTitle = mBonusProductTitle;
    }

    public int getBonusProductPageCnt() {
        return mBonusProductPageCnt;
    }

    public void setBonusProductPageCnt(int mBonusProductPageCnt) {
        this.mBonusProductPageCnt = mBonusProductPageCnt;
    }

    public String getBonusProductFileSize() {
        return mBonusProductFileSize;
    }

    public void setBonusProductFileSize(String mBonusProductFileSize) {
        this.mBonusProductFileSize = mBonusProductFileSize;
    }

    public String getDeviceSupportYn() {
        return mDeviceSupportYn;
    }

    public void setDeviceSupportYn(String mDeviceSupportYn) {
        this.mDeviceSupportYn = mDeviceSupportYn;
    }

    public String getPublisher() {
        return mPublisher;
    }

    public void setPublisher(String mPublisher) {
        this.mPublisher = mPublisher;
    }

    public String getAgeLimit() {
        return mAgeLimit;
    }

    public void setAgeLimit(String mAgeLimit) {
        this.mAgeLimit = mAgeLimit;
    }

    public String getSrsYn() {
        return mSrsYn;
    }

    public void setSrsYn(String mSrsYn) {
        this.mSrsYn = mSrsYn;
    }

    public String getSrsId() {
        return mSrsId;
    }

    public void setSrsId(String mSrsId) {
        this.mSrsId = mSrsId;
    }

    public String getSrsTitle() {
        return mSrsTitle;
    }

    public void setSrsTitle(String mSrsTitle) {
        this.mSrsTitle = mSrsTitle;
    }

    public int getSrsOrder() {
        return mSrsOrder;
    }

    public void setSrsOrder(int mSrsOrder) {
        this.mSrsOrder = mSrsOrder;
    }

    public String getFormatCode() {
        return mFormatCode;
    }

    public void setFormatCode(String mFormatCode) {
        this.mFormatCode = mFormatCode;
    }

    public String getFileSize() {
        return mFileSize;
    }

    public void setFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public int getWriterType() {
        return mWriterType;
    }

    public void setWriterType(int mWriterType) {
        this.mWriterType = mWriterType;
    }

    public String getAuthorTitle() {
        return mAuthorTitle;
    }

    public void setAuthorTitle(String mAuthorTitle) {
        this.mAuthorTitle = mAuthorTitle;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

}
