/*
 * Holds everything shown for one product's detail screen. It includes many flat string and Number
 * fields, optional nested series, recommendation and comment data, and lists of writers, device
 * groups, file formats, pricing types and purchases. It also keeps screen state: the selected tab,
 * which series entries are checked, and the series mode. All fields are public and mutable, and no
 * method checks them.
 */
package com.sec.readershub2.store.detail.model;

import java.util.ArrayList;

public class DetailDataVO {

    // 탭 선택 정보
    public int CURRENT_TAB_POS = 0;

    // 시리즈 리스트 선택 정보
    public boolean[] SERIES_IS_CHECKED;

    // 시리즈 데이터 모드 (연속 구매 가능 리스트, 전체 시리즈 리스트)
    public static final int NO_SERIES_MODE = 0;
    /**
     * The series modes are the distinct even values 0, 2, 4 and 6; SERIES_WHAT_MODE starts at
     * NO_SERIES_MODE.
     */
    public static final int SERIES_LIST_MODE = 2;
    public static final int SERIES_LIST_CHOICE_BUY_MODE = 4;
    public static final int SERIES_LIST_CHOICE_RENT_MODE = 6;

    /**
     * CURRENT_TAB_POS, SERIES_TOTAL and SERIES_WHAT_MODE are per-instance mutable fields despite
     * their constant-style names. SERIES_IS_CHECKED stays null until an array is assigned.
     */
    public int SERIES_TOTAL = 0;
    public int SERIES_WHAT_MODE = NO_SERIES_MODE;

    public String productId;
    public String contentType;
    public String productTitle;
    public String subTitle;
    public String description;
    public String bookReview;
    public String style;
    public String baseString;
    public String clickLog;
    public String packageYn;
    public String timestamp;
    public String signature;
    public String linkUrl;
    public String newspaperCode;
    public String publisher;
    /**
     * Numeric values are held as Number, so a missing value is null rather than 0. A reader must
     * null-check these before calling intValue or similar.
     */
    public Number totalPageNum;
    public String thumbnailImageUrl;
    public String releaseDate;
    public String productTypeEx;
    public String spName;
    public String genre;
    public Number avgRating;
    public Number commentCount;
    public String ageLimit;
    public String isbn;
    public String writerInfo;
    public String bookContentsInfo;
    public String bonusProductYn;
    public String bonusProductTitle;
    public Number bonusProductPageCnt;
    public String bonusProductFileSize;
    public Number screenShotImgCnt;
    public String screenShotImgUrl;
    public String preProductId;
    public String postProductId;
    public Number bestRank;
    public Number packageCnt;
    public Number promotionId;
    public String promotionTitle;
    public Number promotionType;
    public String regWishlistId;
    public String premiumBadgeYn;
    public String upLevelProductId;
    public String previewYn;
    public String previewFormatCode;
    public String contentLanguage;

    /**
     * These nested objects are null until assigned, unlike the lists below, which start empty.
     */
    public SeriesDataVO seriesDataVO;
    public SmartChoiceDataVO smartChoiceDataVO;
    public CommentDataVO commentDataVO;

    /**
     * Each list is created empty with the object, so an absent section reads as size 0.
     */
    public ArrayList<Writer> writerList = new ArrayList<DetailDataVO.Writer>();
    public ArrayList<DeviceGroup> deviceList = new ArrayList<DetailDataVO.DeviceGroup>();
    public ArrayList<Fileformat> fileformatList = new ArrayList<DetailDataVO.Fileformat>();
    public ArrayList<PricingType> pricingTypeList = new ArrayList<DetailDataVO.PricingType>();
    public ArrayList<Purchase> purchaseList = new ArrayList<DetailDataVO.Purchase>();

    /**
     * The nested types are plain field holders with no behaviour.
     */
    public static class Writer
    {
        public String title;
        public String name;
        public Number writerType;
    }

    public static class DeviceGroup
    {
        public Number deviceGroupId;
    }

    public static class Fileformat
    {
        public String formatCode;
        public String fileSize;
    }

    /**
     * One price option: code, order type, price and discount price, period type and value,
     * available count and mileage.
     */
    public static class PricingType
    {
        public Number pricingTypeCode;
        public Number orderType;
        public String productId;
        public String productTitle;
        public Number price;
        public Number discountPrice;
        public String periodType;
        public Number periodValue;
        public Number availCount;
        public Number mileage;
        public Number mileageRate;
    }

    /**
     * One existing order for this product, with its order and pricing codes, a downloadable value
     * and start and due dates kept as strings.
     */
    public static class Purchase
    {
        public String orderId;
        public Number orderType;
        public Number pricingTypeCode;
        public Number downloadable;
        public String startDate;
        public String dueDate;
    }
}
