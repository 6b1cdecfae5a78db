/*
 * Runs in the background to build one LibraryListVO for the library screen from cursors returned
 * by the Library engine, news records from DbNewsEngine and update data held by
 * SubscriptionDownManager. loadInBackground resets the shared result, genre set and
 * update-parameter builder. It then resolves subscription magazine issues to local books, finds
 * the current now-reading entry and fills the recently-added list. Last, it walks the purchase
 * list, turning each row into a LibraryRowVO, grouping series items under parent rows, attaching
 * magazine issues and bonus items, and flagging new, rented and updatable entries. Server date
 * strings are read as GMT+0 and converted to the default zone through the two formatter fields.
 */
package com.sec.readershub.main.library.engine;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.samsung.common.debug.Log;
import com.sec.readershub.bookshelf.model.library.LibraryConst;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.download.SubscriptionDownManager;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.model.ContentsEnums.ZipType;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.download.NewsUpdateVO;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.main.library.model.LibraryListVO;
import com.sec.readershub.main.library.model.LibraryRowVO;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * 서재 목록을 불러오기 위한 로더
 */
public class LibraryBookListLoader extends AsyncTaskLoader<LibraryListVO> {
    /**
     * Tag passed to every Log call in this loader.
     */
    private static final String TAG = LibraryBookListLoader.class.getSimpleName();

    /**
     * Rows supplied by the caller. They are read only in loadBookDB's not-downloaded branch, which
     * copies state 4 or 5 and downloadedSize from an equal earlier row. The one-argument
     * constructor passes an empty list, so nothing is carried over in that case.
     */
    private ArrayList<LibraryRowVO> mAllData = null;
    /**
     * The one result object, reused across runs. It is cleared at the start of each
     * loadInBackground, so every load returns this same instance with refilled contents.
     */
    private LibraryListVO mListVO = null;
    /**
     * Genres of the purchase rows that pass the rental filter in loadBookDB. It is cleared on each
     * load and handed out unchanged by getCategorySet.
     */
    private HashSet<String> mCategorySet = null;
    /**
     * Collects "productId|version@" for each downloaded book or comic that has both values. A new
     * builder is created on each load.
     */
    private StringBuilder mUpdateParamBuilder = null;

    /**
     * Parses and formats in the default time zone. changeLocalTime formats its output with it, and
     * the "new" and DRM-window checks parse those local strings back with it.
     */
    private SimpleDateFormat mLocalFormat = null;
    /**
     * Same pattern fixed at GMT+0. It parses the raw server strings in changeLocalTime, and it
     * parses rental end dates, which are not converted to local time first.
     */
    private SimpleDateFormat mGMT0Format = null;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. It is used for the "new within the last day" cutoff and
     * for whole-day counts of remaining news access.
     */
    private static final long MILLI_SECOND_ONE_DAY = 86400000;

    /**
     * Delegates with an empty row list, so no download state from earlier rows is reused.
     */
    public LibraryBookListLoader(Context context) {
        this(context, new ArrayList<LibraryRowVO>());
    }

    public LibraryBookListLoader(Context context, ArrayList<LibraryRowVO> allData) {
        super(context);
        mListVO = new LibraryListVO();
        mAllData = allData;
        mCategorySet = new HashSet<String>();

        // Both formatters share this pattern, so a string parsed by one can be formatted by the
        // other without changing its layout. Only the time zone differs.
        String dateformat = "yyyy-MM-dd HH:mm:ss";
        mLocalFormat = new SimpleDateFormat(dateformat);
        // For localtime to GMT transition, add this
        mLocalFormat.setTimeZone(TimeZone.getDefault());

        mGMT0Format = new SimpleDateFormat(dateformat);
        // For GMT to localtime transition, add this
        mGMT0Format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /*
     * 핵심 부분
     */
    @Override
    public LibraryListVO loadInBackground() {
        // The result and category set are shared fields, so they are emptied before refilling.
        // Otherwise rows from the previous load would stay in the returned object.
        mListVO.clear();
        mCategorySet.clear();
        // A fresh builder per run keeps earlier product/version pairs out of this run's
        // update-check parameter.
        mUpdateParamBuilder = new StringBuilder();

        // The Library singleton is initialised with this loader's context, and its books are
        // loaded before any cursor query below. The later getBookById and
        // loadBookByProductIdAndOrderId calls go to this same instance.
        Library engine = Library.getInstance();
        engine.init(getContext());
        engine.loadBooks();

        // Both loadRecentlyAdded and loadBookDB look up the latest news record by newspaper code,
        // so the news engine is initialised before either runs.
        DbNewsEngine dbNews = DbNewsEngine.getInstance();
        dbNews.initialize(getContext());

        // Order matters here. The magazine map and the now-reading row must exist before
        // loadBookDB, which attaches map entries to subscription rows and compares _id values with
        // the now-reading row. The recently-added list does not depend on the other steps.
        HashMap<String, ArrayList<LibraryRowVO>> magazineMap = loadSubscriptionMagazine(engine);

        LibraryRowVO nowReadingContent = loadNowReadingContents(engine);
        loadRecentlyAdded(engine, dbNews);
        loadBookDB(engine, dbNews, nowReadingContent, magazineMap);

        // Drops the trailing '@' left by the last append. For example, "A|1@B|2@" becomes
        // "A|1@B|2". When nothing was appended, setUpdateCheckParam is not called during this run.
        if (mUpdateParamBuilder.length() != 0) {
            mUpdateParamBuilder.deleteCharAt(mUpdateParamBuilder.length() - 1);
            mListVO.setUpdateCheckParam(mUpdateParamBuilder.toString());
        }

        // Returns the same mListVO instance on every load.
        return mListVO;
    }

    /*
     * 항상 새로 loadInBackground()를 부르도록만 한다.
     */
    @Override
    protected void onStartLoading() {
        // Each start cancels any load in progress and forces a new loadInBackground, so a result
        // is never served from an earlier run.
        stopLoading();
        forceLoad();
    }

    /**
     * Returns the live field rather than a copy, so its contents change when the next load clears
     * and refills it.
     */
    public HashSet<String> getCategorySet() {
        return mCategorySet;
    }

    /**
     * Builds the main book list, the purchase count and the downloaded count from the purchase
     * cursor. Each row becomes a downloaded item (state 1, or 6 when an update is listed), a news
     * item (10, or 11 when newer news exists), a subscription magazine (12) or a not-downloaded
     * item (3, or 4/5 copied from mAllData). Series items are nested under one parent row per
     * srsId. When the cursor is null, nothing is set on mListVO.
     */
    private void loadBookDB(Library engine, DbNewsEngine dbNews, LibraryRowVO nowReadingContent, HashMap<String, ArrayList<LibraryRowVO>> magazineMap) {
        // Both counters count only rows that have a purchase date and an order type that is
        // non-null and not "4". They are incremented before the rental filter, so rows the filter
        // skips are still counted.
        int cntPurchased = 0;
        int cntDownloaded = 0;
        // This is one day before now, not midnight. A row purchased three hours ago falls after
        // this instant and is marked new, while one purchased 25 hours ago does not.
        Date todayDate = new Date(System.currentTimeMillis() - MILLI_SECOND_ONE_DAY);
        // Maps srsId to the parent row created for that series. It is local to one call, so
        // grouping happens only within this cursor.
        HashMap<String, LibraryRowVO> seriesMap = new HashMap<String, LibraryRowVO>();

        // The purchase list is queried by the login email, while now-reading and news lookups use
        // DrmUtil.mLoginId.
        String currentUserEmail = DrmUtil.mLoginEmail;
        Cursor cursor = engine.loadLibraryPurchaseList(currentUserEmail);
        if (cursor != null) {
            ArrayList<LibraryRowVO> mList = new ArrayList<LibraryRowVO>();
            // Column indexes are looked up once, before the loop. getColumnIndex returns -1 for
            // any column the query does not return.
            int _id_ = cursor.getColumnIndex("_id");
            int title_ = cursor.getColumnIndex("title");
            int author_ = cursor.getColumnIndex("author");
            int readDate_ = cursor.getColumnIndex("readDate");
            int coverPath_ = cursor.getColumnIndex("cover_bookshelf");
            int currentPage_ = cursor.getColumnIndex("current_page");
            int totalPage_ = cursor.getColumnIndex("page_count");
            int currentPageLand_ = cursor.getColumnIndex("current_page_land");
            int totalPageLand_ = cursor.getColumnIndex("page_count_land");
            int downDate_ = cursor.getColumnIndex("downDate");
            int detailGenre_ = cursor.getColumnIndex("detailGenre");
            int productId_ = cursor.getColumnIndex("productId");
            int seriesUse_ = cursor.getColumnIndex("srsYn");
            int seriesId_ = cursor.getColumnIndex("srsId");
            int seriesTitle_ = cursor.getColumnIndex("srsTitle");
            int startDrmDate_ = cursor.getColumnIndex("startDrmDate");
            int endDrmDate_ = cursor.getColumnIndex("endDrmDate");
            int downaloadCover_ = cursor.getColumnIndex("thumbnailImageUrl");
            int orderType_ = cursor.getColumnIndex("orderType");
            int orderId_ = cursor.getColumnIndex("orderId");
            int fileSize_ = cursor.getColumnIndex("filesize");
            int purchaseDate_ = cursor.getColumnIndex("purchaseDate");
            int newspaperCode_ = cursor.getColumnIndex("newspaperCode");
            int releaseDate_ = cursor.getColumnIndex("releaseDate");
            int isPreview_ = cursor.getColumnIndex("isPreview");
            int version_ = cursor.getColumnIndex("version");
            int rentPeriod_ = cursor.getColumnIndex("remainCount");
            int bonusProductYn_ = cursor.getColumnIndex("bonusProductYn");
            int bonusProductTitle_ = cursor.getColumnIndex("bonusProductTitle");
            int bonusProductFileSize_ = cursor.getColumnIndex("bonusProductFileSize");
            int location_ = cursor.getColumnIndex("location");

            // In local-only mode the purchase date is taken from the readDate column. It still
            // goes through the same GMT-to-local conversion below.
            if (ModelUtil.isOnlyLocalBook() == true) {
                purchaseDate_ = cursor.getColumnIndex("readDate");
            }

            String location = null;
            while (cursor.moveToNext()) {
                LibraryRowVO data = new LibraryRowVO();
                data.productId = cursor.getString(productId_);
                data.title = cursor.getString(title_);
                data.genre = cursor.getString(detailGenre_);
                data.orderId = cursor.getString(orderId_);
                // changeLocalTime turns a null or unparsable value into "", which the isPurchases
                // check below treats as "not purchased".
                data.purchaseDate = changeLocalTime(cursor.getString(purchaseDate_));

                // downDate is assigned only when location is non-null. A location containing
                // ".acsm" forces downDate to null, which sends the row down the not-downloaded
                // branch.
                location = cursor.getString(location_);
                if (location != null ) {
                    if (location.contains(".acsm")) {
                        data.downDate = null;
                    } else {
                        data.downDate = changeLocalTime(cursor.getString(downDate_));
                    }
                }

                // Magazines show the release date as author, cut to its first 10 characters, which
                // is the yyyy-MM-dd part of the stored pattern. News rows leave author unset here,
                // because the news branch may fill it later with update or expiry text.
                if (data.genre.equals(Genre.MAGAZINE.toString())) {
                    data.author = cursor.getString(releaseDate_);
                    if (!(data.author == null || data.author.isEmpty())) {
                        data.author = data.author.substring(0, 10);
                    }
                } else if (data.genre.equals(Genre.NEWS.toString())) {
                    // do nothing
                } else {
                    data.author = cursor.getString(author_);
                }

                // 신간 표시를 위해
                boolean isPurchases = false;
                boolean isDownloaded = false;

                if (data.purchaseDate != null && !data.purchaseDate.isEmpty()) {
                    isPurchases = true;
                }
                if (data.downDate != null && !data.downDate.isEmpty()) {
                    isDownloaded = true;
                }

                // The purchase date takes precedence over the download date for the "new" check. A
                // parse failure leaves isNew false, because the exception is swallowed.
                Date compareDate = null;
                try {
                    if (isPurchases) {
                        compareDate = mLocalFormat.parse(data.purchaseDate);
                    } else if(isDownloaded) {
                        compareDate = mLocalFormat.parse(data.downDate);
                    }

                    if (compareDate != null && compareDate.after(todayDate)) {
                        data.isNew = true;
                    }
                } catch (ParseException e) {
                    // nothing action
                }

                // 갯수 체크를 위해
                String orderType = cursor.getString(orderType_);
                if (isPurchases && orderType != null && !orderType.equals("4")) {
                    cntPurchased++;

                    if (isDownloaded) {
                        cntDownloaded++;
                    }
                }

                // 대여 flag인 content는
                // 대여 list에 하나라도 Product ID가 있으면(book.Order type의 RENTAL, TRIAL 상관없이)
                // 대여 list로 넣어야 하고
                // 구매 list에 집어 넣지 않는다
                if (data.productId != null && data.productId.isEmpty() == false)
                {
                    // An order-type "3" row whose product id also appears in a non-rental entry is
                    // dropped entirely. It is skipped before it is added to the category set or to
                    // any list.
                    if ((orderType != null) && (orderType.equals("3") == true))
                    {
                        if (engine.hasListProductIdNotRental(data.productId))
                        {
                            continue;
                        } // 알고보니 얘는 대여가 아니다
                    }
                }

                Log.d(TAG, "Loader in Add Genre : " + data.genre);
                // Every row that passes the filter adds its genre, including rows that are not
                // downloaded.
                mCategorySet.add(data.genre); // catagory list에 넣어

                // A non-empty downDate is the only test for the downloaded branch. _id, read date
                // and page fields are read from the cursor only here.
                if (data.downDate != null && !data.downDate.isEmpty()) {
                    data.state = 1;
                    data._id = cursor.getLong(_id_);
                    data.readDate = cursor.getString(readDate_);
                    data.readPage = cursor.getInt(currentPage_);
                    data.readPageLand = cursor.getInt(currentPageLand_);

                    // cover paid image ++
                    Book book = engine.getBookById(data._id);
                    // For IMS zip books, both the portrait and the landscape page indices are
                    // raised by one. setDataFromBook applies the same +1 to readPage.
                    if (book != null && book.getZipType() == ZipType.IMS) {
                        data.readPage++;
                        data.readPageLand++;
                    }

                    data.totalPage = cursor.getInt(totalPage_);
                    data.totalPageLand = cursor.getInt(totalPageLand_);
                   
                    // Here only a non-news now-reading entry is matched, by local book _id. News
                    // rows are matched in the news branch against the news record id.
                    if (nowReadingContent != null && !nowReadingContent.genre.equals(Genre.NEWS.toString())
                            && data._id == nowReadingContent._id) {
                        data.isNowReading = true;
                    }

                    // The preview column is stored as an int, where 1 means preview.
                    data.isPreview = cursor.getInt(isPreview_) == 1 ? true : false;

                    String coverPath = cursor.getString(coverPath_);
                    // The cover is decoded only when the file exists. Otherwise coverBitmap stays
                    // unset, and this branch sets no web URL.
                    if (coverPath != null && FileManager.isExistFile(coverPath)) {
                        data.coverBitmap = BitmapFactory.decodeFile(coverPath);
                    }

                    // Both productId and version must be non-empty. Only BOOK and COMIC rows add a
                    // pair to the update parameter, but state 6 can apply to any genre that has
                    // both values.
                    String version = cursor.getString(version_);
                    if (data.productId != null && version != null
                            && !data.productId.isEmpty() && !version.isEmpty()) {
                        // 단행본, 만화책일 경우만 업데이트 확인 도서에 추가한다.
                        if (data.genre.equals(Genre.BOOK.toString()) || data.genre.equals(Genre.COMIC.toString())) {
                            // 업데이트 확인 도서에 ProductId 하나씩 추가한다.
                            mUpdateParamBuilder
                                    .append(data.productId)
                                    .append("|").append(version)
                                    .append("@");
                        }

                        // 기기에 저장된 업데이트 list와 productID를 통해 비교하여 업데이트 유무 설정
                        if (CheckProductUpdateEngine.containsProductUpdateList(data.productId)) {
                            data.state = 6;
                        }
                    }
                } else {
                    // Rows that are not downloaded take one of three paths: news, subscription
                    // magazine (MAGAZINE with order type "4"), or everything else.
                    if (data.genre.equals(Genre.NEWS.toString())) {
                        data.state = 10;
                        data.newspaperCode = cursor.getString(newspaperCode_);
                        NewsVO news = null;
                        // Titles containing "(dev)" query the news engine with an empty id instead
                        // of DrmUtil.mLoginId.
                        if (data.title.contains("(dev)")) {
                            news = dbNews.loadlatestNewsByCpcode("", data.newspaperCode); // 개발용 뉴스
                        } else {
                            news = dbNews.loadlatestNewsByCpcode(DrmUtil.mLoginId, data.newspaperCode);
                        }

                        // Issue date, read date, id, size and cover are copied only when the news
                        // record has a cpCode. Otherwise _id and issueDate stay unset, and the
                        // update test below treats a null issueDate as outdated.
                        if (news.getCpCode() != null) {
                            data.issueDate = news.getIssueDate();
                            data.readDate = news.getReadDate();
                            data._id = news.getId();

                            // This size may be overwritten by the filesize column after the
                            // branch, whenever that column holds a valid number.
                            try {
                                data.fileSize = Integer.parseInt(news.getFileSize());
                            } catch (NumberFormatException e) {
                                // nothing action
                            }

                            String coverPath = news.getCoverBookshelf();
                            if (coverPath != null && FileManager.isExistFile(coverPath)) {
                                data.coverBitmap = BitmapFactory.decodeFile(coverPath);
                            }

                            if (nowReadingContent != null && nowReadingContent.genre.equals(Genre.NEWS.toString())
                                    && data._id == nowReadingContent._id) {
                                data.isNowReading = true;
                            }
                        }

                        // 신문 날짜 계산
                        try {
                            String startDrmDateString = cursor.getString(startDrmDate_);
                            String endDrmDateString = cursor.getString(endDrmDate_);

                            // Both DRM bounds go through changeLocalTime before being parsed in
                            // local time. A null or bad value becomes "", whose parse throws, and
                            // the catch below then sets author to "Error".
                            Date startdate = mLocalFormat.parse(changeLocalTime(startDrmDateString));
                            Date endDate = mLocalFormat.parse(changeLocalTime(endDrmDateString));

                            Date nowDate = new Date();
                            // Access is available when now is neither before the start nor after
                            // the end, so both bounds count as inside the window.
                            boolean isAvailable = !(startdate.after(nowDate) || endDate.before(nowDate));
                            if (isAvailable) {
                                // 신문 업데이트
                                NewsUpdateVO newsupdate = new NewsUpdateVO();
                                newsupdate.setNewspaperCode(data.newspaperCode);
                                // indexOf finds the update entry through NewsUpdateVO.equals,
                                // using a probe object that holds only the newspaper code.
                                int index = SubscriptionDownManager.getNewsUpdateList().indexOf(newsupdate);
                                if (index > -1) {
                                    NewsUpdateVO temp = SubscriptionDownManager.getNewsUpdateList().get(index);
                                    // Only the first 10 characters, the date part, are compared.
                                    // Fixed-width yyyy-MM-dd strings sort the same as the dates
                                    // they hold. The row is outdated when it has no issue date, an
                                    // earlier date, or the same date with a lower issue order than
                                    // the server's issue number.
                                    String updateDate = temp.getLastUpdateDate().substring(0, 10);
                                    if (data.issueDate == null || data.issueDate.compareTo(updateDate) < 0
                                            || (data.issueDate.compareTo(updateDate) == 0 && news.getIssueOrder() < temp.getNewsIssueNo())) {
                                        // State 11 replaces 10, and productId is swapped for the
                                        // news product id taken from the update entry.
                                        data.state = 11;
                                        data.author = "Update On " + temp.getLastUpdateDate().substring(0, 10);
                                        data.productId = temp.getNewsProductId();
                                    }
                                }

                                // Integer division truncates to whole days. For example, 7.9 days
                                // left gives 7, shown as "7 Days left", which replaces any "Update
                                // On" text. At 8 or more days, author is left as it was.
                                long remainTime = (endDate.getTime() - nowDate.getTime()) / MILLI_SECOND_ONE_DAY;
                                if (remainTime < 8) {
                                    data.author = remainTime + " Days left";
                                }
                            } else {
                                data.author = "Expired";
                            }

                            // date compare
                            if (startdate.after(todayDate)) {
                                data.isNew = true;
                            }
                        } catch (Exception e) {
                            data.author = "Error";
                        }
                    }
                    // 정기 구독
                    else if (data.genre.equals(Genre.MAGAZINE.toString()) && orderType != null && orderType.equals("4")) {
                        // Subscription magazines take state 12 and the remainCount column. Their
                        // issue rows come from the map that loadSubscriptionMagazine has already
                        // resolved.
                        data.state = 12;
                        data.remainCount = cursor.getInt(rentPeriod_);
                        // 정기 구독
                        if (magazineMap.containsKey(data.productId)) {
                            data.seriesList.addAll(magazineMap.get(data.productId));
                        }

                        // 잡지 내의 아티클의 데이터 설정
                        for (LibraryRowVO temp : data.seriesList) {
                            if (temp.isNowReading) {
                                data.isNowReading = true;
                            }
                            if (temp.isPreview) {
                                data.isPreview = true;
                            }
                            if (temp.isNew) {
                                data.isNew = true;
                            }

                            if ((data.readDate == null && temp.readDate != null)
                                    || (data.readDate != null && temp.readDate != null && data.readDate.compareTo(temp.readDate) < 0)) {
                                data.readDate = temp.readDate;
                                changeSeriesCover(data, temp);
                            }

                            // 기기에 보너스 아이템이 존재하는 경우
                            if (temp.seriesList.size() != 0) {
                                // list에는 보너스 아이템 1개만 존재할 수 있음
                                LibraryRowVO bonusVO = temp.seriesList.get(0);
                                temp.seriesList.clear();
                                Book book = engine.loadBookByProductIdAndOrderId(bonusVO.productId, bonusVO.orderId);
                                // 기기에 서재가 존재함
                                if (book != null && book.getBookID() >= 1) {
                                    setDataFromBook(bonusVO, book);
                                } else {
                                    // 기기에 서재가 존재하지 않는 경우
                                    bonusVO.state = 3;
                                    bonusVO.isNew = data.isNew;
                                }
                                mList.add(bonusVO);
                            }
                        }
                    } else {
                        // State 3 is the default. It is replaced by state 4 or 5 from an equal row
                        // in mAllData, checked both as a top-level row and inside series lists.
                        // The break at a series match ends only the inner loop, so later rows in
                        // mAllData can still overwrite the values.
                        data.state = 3;

                        for (LibraryRowVO temp : mAllData) {
                            if (!temp.seriesList.isEmpty()) {
                                for (LibraryRowVO temp2 : temp.seriesList) {
                                    if (temp2.equals(data)) {
                                        if (temp2.state == 4 || temp2.state == 5) {
                                            data.state = temp2.state;
                                            data.downloadedSize = temp2.downloadedSize;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (temp.equals(data)) {
                                    if (temp.state == 4 || temp.state == 5) {
                                        data.state = temp.state;
                                        data.downloadedSize = temp.downloadedSize;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The web cover URL is stored only for rows that are not downloaded.
                    // Downloaded rows rely on the local cover file.
                    data.webCoverUrl = cursor.getString(downaloadCover_);
                }

                // A numeric filesize column replaces any size set earlier, such as the news size.
                // A non-numeric value keeps the earlier size.
                String sizeString = cursor.getString(fileSize_);
                if (sizeString != null && !sizeString.isEmpty()) {
                    try {
                        data.fileSize = Integer.valueOf(sizeString);
                    } catch (NumberFormatException e) {
                        // nothing action
                    }
                }

                // 대여 Product
                if ((orderType != null) && (orderType.equals("3") == true)) {

                    data.isRented = true;
                    data.rentEndDate = cursor.getString(endDrmDate_);

                    if (data.rentEndDate != null && !data.rentEndDate.isEmpty()) {
                        // 잔여시간게산하여 세팅

                        Date serverDate = null;
                        Date rentEndDate = null;

                        // serverdate
                        try {
                            // Server time comes from ConvertSystemTime. The end date is parsed as
                            // GMT+0 without local conversion. If parsing fails, the end becomes
                            // the server time itself, so both arguments to the difference are the
                            // same instant.
                            serverDate = new Date((ConvertSystemTime.getServerTime()));
                            rentEndDate = mGMT0Format.parse(data.rentEndDate);
                        } catch (ParseException e) {
                            rentEndDate = serverDate;
                            if (Log.V_ENABLED) {
                                e.printStackTrace();
                            }
                        }

                        // 시간계산
                        try {
                            // Any exception from the minute calculation is logged, and
                            // rentLeftMinute keeps its previous value.
                            data.rentLeftMinute = LibraryConst.diffOfDateToMinute(serverDate, rentEndDate);
                        } catch (Exception e) {
                            Log.e(TAG, "Date Parsing Error!!  message : " + e.getMessage());
                        }
                    }
                    // 대여 기간 만료
                    else
                    {
                        // 만료 메시지 출력용
                        data.isRented = false;
                    }
                }

                // 보너스 아이템 대응.
                String bonusYn = cursor.getString(bonusProductYn_);

                if (bonusYn != null && bonusYn.equals("Y"))
                {
                    LibraryRowVO bonusVO = new LibraryRowVO();

                    bonusVO.isBonusProduct = true;

                    // productID. "SMAPPENDIX_" + 상위 product ID
                    bonusVO.productId = "SMAPPENDIX_" + data.productId; // 보너스 아이템은 main productID앞에 붙는다.
                    bonusVO.orderId = data.orderId;
                    bonusVO.purchaseDate = data.purchaseDate;
                    bonusVO.genre = data.genre;
                    bonusVO.author = data.author;
                    bonusVO.title = cursor.getString(bonusProductTitle_);

                    String bonusSize = cursor.getString(bonusProductFileSize_);
                    if (bonusSize != null && !bonusSize.isEmpty())
                    {
                        try {
                            bonusVO.fileSize = Integer.valueOf(bonusSize);
                        } catch (NumberFormatException e) {
                            // nothing action
                        }
                    }

                    // The lookup happens before the main row is added below, so in mList the bonus
                    // row comes before its main row or series parent.
                    Book book = engine.loadBookByProductIdAndOrderId("SMAPPENDIX_" + data.productId, data.orderId);

                    // A local book with an id of 1 or more fills the bonus from that book.
                    // Otherwise the bonus takes state 3 and the main row's isNew.
                    if (book != null && book.getBookID() >= 1)
                    {
                        setDataFromBook(bonusVO, book);
                    }
                    else
                    {
                        bonusVO.state = 3;
                        bonusVO.isNew = data.isNew;
                    }
                    mList.add(bonusVO);
                }

                // series - isPurchased and orderType case
                String srsYn = cursor.getString(seriesUse_);
                // Series grouping applies to rows marked "Y" whose order type is not "4".
                // Subscription magazines are kept out of series parents even if they are marked as
                // series.
                if (srsYn != null && srsYn.equals("Y") && (orderType == null || !orderType.equals("4"))) {
                    String srsIdValue = cursor.getString(seriesId_);

                    LibraryRowVO parent = null;
                    // 이미 동일 Series의 Item이 Map에 존재하는 경우
                    if (seriesMap.containsKey(srsIdValue)) {
                        parent = seriesMap.get(srsIdValue);
                        if (data.isNew)
                        {
                            parent.isNew = data.isNew;
                        }
                        if (data.isNowReading) {
                            parent.isNowReading = data.isNowReading;
                        }
                        if (data.isPreview) {
                            parent.isPreview = data.isPreview;
                        }
                        if (((parent.readDate == null && data.readDate != null))
                            || (parent.readDate != null && data.readDate != null && parent.readDate.compareTo(data.readDate) < 0)) {
                            parent.isCompareReadDate = true;
                            parent.readDate = data.readDate;
                            parent.downDate = data.downDate;
                            changeSeriesCover(parent, data);
                        } else if (!parent.isCompareReadDate && ((parent.purchaseDate == null && data.purchaseDate != null)
                                || (parent.purchaseDate != null && data.purchaseDate != null && parent.purchaseDate.compareTo(data.purchaseDate) < 0))) {
                            parent.purchaseDate = data.purchaseDate;
                            changeSeriesCover(parent, data);
                        }
                    }
                    else
                    {
                        // The first item of a series creates a parent with state 2, copying its
                        // fields and the series title. The parent goes into mList at that item's
                        // position, so the series appears where its first item would have been.
                        parent = new LibraryRowVO();
                        parent.state = 2;
                        parent.title = cursor.getString(seriesTitle_);
                        parent.author = data.author;
                        parent.genre = data.genre;
                        parent.readDate = data.readDate;
                        parent.purchaseDate =  data.purchaseDate;
                        parent.isNew = data.isNew;
                        parent.isNowReading = data.isNowReading;
                        parent.isPreview = data.isPreview;
                        // A null downDate becomes "" on the parent.
                        parent.downDate = !(data.downDate == null) ? data.downDate : "";

                        if (data.coverBitmap != null) {
                            // The parent gets its own RGB_565 copy because changeSeriesCover
                            // recycles the parent's bitmap. Sharing one bitmap would recycle the
                            // child's cover as well.
                            parent.coverBitmap = data.coverBitmap.copy(Bitmap.Config.RGB_565, false);
                        } else {
                            parent.webCoverUrl = data.webCoverUrl;
                        }
                        // series 상위 cover 처리를 위한 flag
                        if (parent.readDate != null && !parent.readDate.isEmpty()) {
                            parent.isCompareReadDate = true;
                        }

                        seriesMap.put(srsIdValue, parent);
                        mList.add(parent);
                    }

                    // Each series item, including the first, is placed in its parent's seriesList
                    // rather than in mList.
                    parent.seriesList.add(data);

                    // hasDataCount counts children whose _id is not -1. _id is read in the
                    // downloaded branch or taken from a news record.
                    if (data._id != -1L) {
                        parent.hasDataCount++;
                    }
                } else {
                    // Rows that are not part of a series go straight into the top-level list.
                    mList.add(data);
                }
            }

            // The cursor is closed once all rows have been read, before the results are published.
            cursor.close();

            // The book list and both counts are set only on this non-null-cursor path.
            mListVO.setBookList(mList);
            mListVO.setPurchaseCount(cntPurchased);
            mListVO.setDownloadedCount(cntDownloaded);

            // The verbose dump prints each series title followed by its children, or the plain
            // row.
            if (Log.V_ENABLED) {
                Log.v(TAG, "loadBookDB() start --------------");
                for(int i=0; i<mList.size(); i++) {
                    LibraryRowVO temp = mList.get(i);
                    if (temp.seriesList.size() > 0) {
                        Log.v(TAG, "series : " + temp.title);
                        for (int j=0; j<temp.seriesList.size(); j++) {
                            Log.v(TAG, "> " + temp.seriesList.get(j).toString());
                        }
                    } else {
                        Log.v(TAG, temp.toString());
                    }
                }
                Log.v(TAG, "loadBookDB() end --------------");
            }
        }
    }

    /**
     * Fills the recently-added list from its own cursor, using the same rental filter and
     * rental-time calculation as loadBookDB. Every surviving row is added in cursor order, with no
     * series grouping and no state assignment. For news, it resolves the latest news record and
     * switches productId to the update product when newer news exists.
     */
    private void loadRecentlyAdded(Library engine, DbNewsEngine dbNews) {
        String currentUserEmail = DrmUtil.mLoginEmail;
        Cursor cursor = engine.loadLibraryRecentlyAdd(currentUserEmail);

        if (cursor != null) {
            ArrayList<LibraryRowVO> mList = new ArrayList<LibraryRowVO>();
            int _id_ = cursor.getColumnIndex("_id");
            int title_ = cursor.getColumnIndex("title");
            int detailGenre_ = cursor.getColumnIndex("detailGenre");
            // The variable is named bookAvailable_ but reads the productId column.
            int bookAvailable_ = cursor.getColumnIndex("productId");
            int orderId_ = cursor.getColumnIndex("orderId");
            int coverPath_ = cursor.getColumnIndex("cover_bookshelf");
            int downaloadCover_ = cursor.getColumnIndex("thumbnailImageUrl");
            int newspaperCode_ = cursor.getColumnIndex("newspaperCode");
            int rentEndDate_ = cursor.getColumnIndex("endDrmDate");
            int orderType_ = cursor.getColumnIndex("orderType");

            while (cursor.moveToNext())
            {
                LibraryRowVO data = new LibraryRowVO();

                data._id = cursor.getLong(_id_);
                data.title= cursor.getString(title_);
                data.genre = cursor.getString(detailGenre_);
                data.productId = cursor.getString(bookAvailable_);
                data.orderId = cursor.getString(orderId_);
                data.webCoverUrl = cursor.getString(downaloadCover_);

                // The order type is read before the filter, because both the filter and the rental
                // block below need it.
                String orderType = cursor.getString(orderType_);
                // 일단 productId가 존재한다면
                if ((data.productId != null) && (data.productId.isEmpty() == false))
                {
                    // 그리고 받은 Param이 대여관련 정보라면
                    if ((orderType != null) && (orderType.equals("3") == true))
                    {
                        // 해당 Item이 대여컨텐츠가 아니라면 넣어선 안된다
                        if (engine.hasListProductIdNotRental(data.productId))
                        {
                            continue;
                        } // 알고보니 얘는 대여가 아니다
                    }
                }

                // cover tumbnail image replace
                if (data.webCoverUrl != null) {
                    // String.replace removes every "_T" in the URL, not only a trailing one.
                    data.webCoverUrl = data.webCoverUrl.replace("_T", "");
                }

                // The local cover is decoded first. For news rows that have a cpCode, it may be
                // replaced by the news cover below.
                String coverPath = cursor.getString(coverPath_);
                if (coverPath != null && FileManager.isExistFile(coverPath)) {
                    data.coverBitmap = BitmapFactory.decodeFile(coverPath);
                }

                // 대여 Product
                if ((orderType != null) && (orderType.equals("3") == true)) {

                    data.isRented = true;
                    data.rentEndDate = cursor.getString(rentEndDate_);

                    if (data.rentEndDate != null && !data.rentEndDate.isEmpty()) {
                        // 잔여시간게산하여 세팅

                        Date serverDate = null;
                        Date rentEndDate = null;

                        // serverdate
                        try {
                            serverDate = new Date(ConvertSystemTime.getServerTime());
                            rentEndDate = mGMT0Format.parse(data.rentEndDate);
                        } catch (ParseException e) {
                            rentEndDate = serverDate;
                            if (Log.V_ENABLED) {
                                e.printStackTrace();
                            }
                        }

                        // 시간계산
                        try {
                            data.rentLeftMinute = LibraryConst.diffOfDateToMinute(serverDate, rentEndDate);
                        } catch (Exception e) {
                            Log.e(TAG, "Date Parsing Error!!  message : " + e.getMessage());
                        }
                    }
                    // 대여 기간 만료
                    else
                    {
                        // 만료 메시지 출력용
                        data.isRented = false;
                    }
                }

                // 신문 코드
                if (data.genre.equals(Genre.NEWS.toString())) {
                    data.newspaperCode = cursor.getString(newspaperCode_);
                    NewsVO news = null;
                    if (data.title.contains("(dev)")) {
                        news = dbNews.loadlatestNewsByCpcode("", data.newspaperCode);
                    } else {
                        news = dbNews.loadlatestNewsByCpcode(DrmUtil.mLoginId, data.newspaperCode);
                    }

                    // The row's _id is replaced by the news record id only when a record with a
                    // cpCode is found.
                    if (news.getCpCode() != null) {
                        data.issueDate = news.getIssueDate();
                        data._id = news.getId();

                        try {
                            data.fileSize = Integer.parseInt(news.getFileSize());
                        } catch (NumberFormatException e) {
                            // nothing action
                        }

                        coverPath = news.getCoverBookshelf();
                        if (coverPath != null && FileManager.isExistFile(coverPath)) {
                            data.coverBitmap = BitmapFactory.decodeFile(coverPath);
                        }
                    }

                    // 신문 업데이트
                    NewsUpdateVO newsupdate = new NewsUpdateVO();
                    newsupdate.setNewspaperCode(data.newspaperCode);
                    int index = SubscriptionDownManager.getNewsUpdateList().indexOf(newsupdate);
                    if (index > -1) {
                        NewsUpdateVO temp = SubscriptionDownManager.getNewsUpdateList().get(index);
                        String updateDate = temp.getLastUpdateDate().substring(0, 10);
                        // The outdated test is the same as in loadBookDB: a missing issue date, an
                        // earlier date part, or an equal date with a lower issue order.
                        if (data.issueDate == null || data.issueDate.compareTo(updateDate) < 0
                                || (data.issueDate.compareTo(updateDate) == 0 && news.getIssueOrder() < temp.getNewsIssueNo())) {
                            data.productId = temp.getNewsProductId(); // history 찾을 때 사용
                        }
                    }
                }

                mList.add(data);
            }

            // The list is set only when the cursor is non-null. Otherwise the recently-added list
            // is left as mListVO.clear() left it.
            cursor.close();
            mListVO.setRecentlyAddList(mList);

            if (Log.V_ENABLED) {
                Log.v(TAG, "loadRecentlyAdded() start ---------------");
                for(int i=0; i<mList.size(); i++) {
                    LibraryRowVO temp = mList.get(i);
                    Log.v(TAG, temp.toString());
                }
                Log.v(TAG, "loadRecentlyAdded() end ---------------");
            }
        }
    }

    /**
     * Returns the last row of the now-reading cursor, queried by login id, as a bare row holding
     * only _id and a genre marker. Genre is NEWS when isNews is 1 and "" otherwise, so loadBookDB
     * can tell news ids from book ids. It returns null when the cursor is null or empty.
     */
    private LibraryRowVO loadNowReadingContents(Library engine) {
        Cursor cursor = engine.loadNowReadingContents(DrmUtil.mLoginId);
        LibraryRowVO nowReading = null;
        if (cursor == null) {
            return null;
        }

        int _id_ = cursor.getColumnIndex("_id");
        int isNews_ = cursor.getColumnIndex("isNews");
        // the last row wins
        while (cursor.moveToNext()) {
            // A new object is created for each row, so only the final row's values remain after
            // the loop.
            nowReading = new LibraryRowVO();

            nowReading._id = cursor.getLong(_id_);
            if (cursor.getInt(isNews_) == 1) {
                nowReading.genre = Genre.NEWS.toString();
            } else {
                nowReading.genre = "";
            }
        }

        cursor.close();
        return nowReading;
    }

    /**
     * 정기 구독 컨텐츠 로드 컨텐츠가 로컬에 존재한다면 book 정보를 가져와서 세팅한다.
     */
    private HashMap<String, ArrayList<LibraryRowVO>> loadSubscriptionMagazine(Library engine) {
        // Each issue row in the map from SubscriptionDownManager is updated in place. It gets
        // state 1 with local book data when a book with an id of 1 or more exists, and state 3
        // otherwise. The same map object is returned for loadBookDB to attach to subscription
        // rows.
        HashMap<String, ArrayList<LibraryRowVO>> mMap = SubscriptionDownManager.getMagazineUpdateMap();
        Set<String> key = mMap.keySet();
        for (String s : key) {
            ArrayList<LibraryRowVO> temp = mMap.get(s);
            for (int i = 0; i < temp.size(); i++) {
                LibraryRowVO vo = temp.get(i);
                Book book = engine.loadBookByProductIdAndOrderId(vo.productId, vo.orderId);
                if (book != null && book.getBookID() >= 1) {
                    setDataFromBook(vo, book);
                } else // 없으면 다운로드 상태
                {
                    vo.state = 3;
                }
            }
        }

        return mMap;
    }

    /**
     * Gives the parent the child's cover. If the child has a bitmap, the parent's old bitmap is
     * recycled first and replaced by an immutable RGB_565 copy. Otherwise only webCoverUrl is
     * replaced, and any existing parent bitmap stays.
     */
    private void changeSeriesCover(LibraryRowVO parent, LibraryRowVO child) {
        if (child.coverBitmap != null) {
            if (parent.coverBitmap != null) {
                parent.coverBitmap.recycle();
            }
            parent.coverBitmap = child.coverBitmap.copy(Bitmap.Config.RGB_565, false);
        } else {
            parent.webCoverUrl = child.webCoverUrl;
        }
    }

    /**
     * Fills a row from a local Book and sets state 1. readPage is raised by one for IMS zip books.
     * Unlike the cursor path, landscape pages are not set here. The cover is decoded only when its
     * file exists.
     */
    private void setDataFromBook(LibraryRowVO vo, Book book) {
        vo.state = 1;
        vo._id = book.getBookID();
        vo.readDate = book.getReadDate();
        vo.readPage = book.getCurrentPage();

        // cover paid image ++
        if (book.getZipType() == ZipType.IMS) {
            vo.readPage++;
        }

        vo.totalPage = book.getPageCount();
        vo.isNowReading = book.isNowReading();
        vo.downDate = book.getDownDate();
        String coverPath = book.getCoverPath();
        if (coverPath != null && FileManager.isExistFile(coverPath)) {
            vo.coverBitmap = BitmapFactory.decodeFile(coverPath);
        }
    }

    /**
     * Converts a GMT+0 date string to local time; returns an empty string if it cannot be parsed.
     */
    private String changeLocalTime(String dateFromServer) {
        // A null input makes parse throw NullPointerException, which is caught like a
        // ParseException. For example, when the default zone is GMT+9, a time part of 00:00:00
        // comes out as 09:00:00, and the date rolls forward if the shift crosses midnight.
        Date date = null;
        String localTime = null;

        try {
            date = mGMT0Format.parse(dateFromServer);
            localTime = mLocalFormat.format(date);

            if (localTime == null) {
                localTime = "";
            }
        } catch (NullPointerException e) {
            if (localTime == null) {
                localTime = "";
            }
        } catch (ParseException pe) {
            if (localTime == null) {
                localTime = "";
            }
        } finally {
            // The finally block ensures the caller gets "" rather than null on every path that
            // returns.
            if (localTime == null) {
                localTime = "";
            }
        }
        return localTime;
    }
}
