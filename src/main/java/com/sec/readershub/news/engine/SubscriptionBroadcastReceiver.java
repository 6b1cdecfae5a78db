/*
 * Handles two broadcast actions: one that adds or removes a subscription record, and one that
 * refreshes DRM dates for a rented book. For a subscription broadcast, onReceive reads the extras
 * and cuts both dates to at most 10 characters. It then acts on the mode: it either inserts a
 * SubscriptionVO through DbNewsEngine (skipping existing records) and creates a
 * SubscriptionDownManager, or deletes by publisher code and end date. For a rent broadcast,
 * updateDrmDates takes the first library book with the given product id, re-reads its DRM dates
 * from its file, stores them and posts a bus message.
 */
package com.sec.readershub.news.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.image.engine.ImageMetaParser;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.download.SubscriptionDownManager;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.SubscriptionVO;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;

import java.util.List;

public class SubscriptionBroadcastReceiver extends BroadcastReceiver implements
        ReadersHubMessages {
    /**
     * The two action strings that onReceive tells apart; a broadcast matching neither is ignored.
     */
    public static final String ACTION_SUBSCRIPTION = "com.sec.readershub.ACTION.SUBSCRIPTION";
    public static final String ACTION_RENT = "com.sec.readershub.ACTION.RENT";
    public static final String TAG = SubscriptionBroadcastReceiver.class
            .getSimpleName();
    /**
     * Values compared with the MODE extra; any other mode does nothing.
     */
    public static final String MODE_INSERT = "INSERT";
    public static final String MODE_DELETE = "DELETE";

    public static final String EXTRA_ID = "ID"; // login ID
    public static final String EXTRA_MODE = "MODE"; // mode
    public static final String EXTRA_GENRECATEGRY = "GENRECATEGRY";
    public static final String EXTRA_PRODUCTID = "PRODUCTID";
    public static final String EXTRA_PUBLISHER_NAME = "PUBLISHER_NAME";
    public static final String EXTRA_PUBLISHER_CODE = "PUBLISHER_CODE";
    public static final String EXTRA_DATE = "DATE";
    public static final String EXTRA_STARTDATE = "STARTDATE";
    public static final String EXTRA_COVER_IMG = "COVER_IMG";
    public static final String EXTRA_ORDERID = "ORDERID";
    public static final String EXTRA_STORE = "STORE";
    public static final String EXTRA_AVAILCOUNT = "AVAILCOUNT";

    /**
     * Overwritten at the start of every broadcast and used by the subscription branch.
     */
    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Intent mIntent = intent;
        String action = mIntent.getAction();
        // The action must be non-null, because contentEquals is called on it.
        if (action.contentEquals(ACTION_SUBSCRIPTION)) {
            String id = mIntent.getStringExtra(EXTRA_ID);
            String mode = mIntent.getStringExtra(EXTRA_MODE);
            String publisherName = mIntent.getStringExtra(EXTRA_PUBLISHER_NAME);
            String publisherCode = mIntent.getStringExtra(EXTRA_PUBLISHER_CODE);
            String date = mIntent.getStringExtra(EXTRA_DATE);

            // A date longer than 10 characters keeps only its first 10; for example, a
            // 19-character timestamp becomes its first 10 characters, while a null or shorter
            // value is left as it is.
            if (date != null && date.length() > 10) {
                date = date.substring(0, 10);
            }

            String store = mIntent.getStringExtra(EXTRA_STORE);

            String startdate = mIntent.getStringExtra(EXTRA_STARTDATE);

            if (startdate != null && startdate.length() > 10) {
                startdate = startdate.substring(0, 10);
            }

            String imageurl = mIntent.getStringExtra(EXTRA_COVER_IMG);
            String OrderId = mIntent.getStringExtra(EXTRA_ORDERID);
            String gnerecategory = mIntent.getStringExtra(EXTRA_GENRECATEGRY);
            String ProductId = mIntent.getStringExtra(EXTRA_PRODUCTID);
            // A missing count reads as 0, which turns off the magazine override below.
            int AvailCount = mIntent.getIntExtra(EXTRA_AVAILCOUNT, 0);

            // The mode must be present; a null mode would fail here, before any database work.
            if (mode.contentEquals(MODE_INSERT)) {
                Log.i(TAG, "INNER MODE_INSERT !!! ");
                // A missing start date is replaced by a fixed default, so the stored record always
                // has a start date.
                if (startdate == null) {
                    startdate = "20110721";
                }

                // Four store names, compared ignoring case, map to two-digit codes; any other or
                // null store leaves the code null.
                String storecode = null;
                if ("Textore".equalsIgnoreCase(store)) {
                    storecode = "02";

                } else if ("Kyobo".equalsIgnoreCase(store)) {
                    storecode = "01";

                } else if ("SERI".equalsIgnoreCase(store)) {
                    storecode = "04";

                } else if ("samsung".equalsIgnoreCase(store)) {
                    storecode = "03";

                }

                // Defaulting to NEWS keeps the magazine comparison below from ever seeing null.
                if (gnerecategory == null) {
                    gnerecategory = ContentsEnums.Genre.NEWS.toString();
                }

                // only magazine case
                if (gnerecategory.equals(ContentsEnums.Genre.MAGAZINE.toString())
                        && (AvailCount != 0)) {
                    // For magazines the end-date field holds the available count as text instead
                    // of a date; for example, AvailCount 12 stores "12".
                    date = "" + AvailCount;
                }

                // The singleton is initialized with the current context before each use; the
                // delete branch does the same.
                DbNewsEngine newsEng = DbNewsEngine.getInstance();
                newsEng.initialize(mContext);

                SubscriptionVO ssvo = new SubscriptionVO();
                ssvo.setCpName(publisherName);
                ssvo.setCpCode(publisherCode);
                ssvo.setUserId(id);
                ssvo.setStartDate(startdate);
                ssvo.setEndDate(date);
                ssvo.setOrderId(OrderId);
                ssvo.setGenreCategory(gnerecategory);
                ssvo.setProductId(ProductId);
                ssvo.setStore(storecode);

                if (Log.V_ENABLED) {
                    Log.v(TAG, "id :: " + id);
                    Log.v(TAG, "publisherName :: " + publisherName);
                    Log.v(TAG, "publisherCode :: " + publisherCode);
                    Log.v(TAG, "startdate :: " + startdate);
                    Log.v(TAG, "date :: " + date);
                    Log.v(TAG, "imageurl :: " + imageurl);
                    Log.v(TAG, "OrderId :: " + OrderId);
                    Log.v(TAG, "gnerecategory :: " + gnerecategory);
                    Log.v(TAG, "ProductId :: " + ProductId);
                    Log.v(TAG, "store :: " + store);
                    Log.v(TAG, "storecode :: " + storecode);
                    Log.v(TAG, "AvailCount :: " + AvailCount);
                }
                // An existing matching record is not inserted again, but the download manager is
                // still constructed in both cases.
                if (!newsEng.isExistSubscriptionData(ssvo)) {
                    newsEng.insertSubscription(ssvo);
                }
                new SubscriptionDownManager(mContext);

            } else if (mode.contentEquals(MODE_DELETE)) {
                Log.i("SubscriptionBroadcastReceiver",
                        "INNER MODE_DELETE !!! ");

                DbNewsEngine newsEng = DbNewsEngine.getInstance();
                newsEng.initialize(mContext);
                // The delete is keyed only on the publisher code and the truncated DATE extra; the
                // other extras are read but not used here.
                newsEng.deleteSubscription(publisherCode, date);

                Log.i("SubscriptionBroadcastReceiver", "SUCCESS DELETE !!! ");
            }
        } else if( action.contentEquals(ACTION_RENT)) {

            if(Log.V_ENABLED) Log.v(TAG, "INNER RENT METHOD..");
            String productId = mIntent.getStringExtra(EXTRA_PRODUCTID);
            // A rent broadcast without a product id does nothing.
            if( productId != null) {
                if(Log.V_ENABLED) Log.v(TAG, "INNER productId..");
                updateDrmDates( context, productId );
            }

        }
    }
    
    /**
     * Finds the first book in the list returned by loadBooksByDrmDateOrder(true) whose product id
     * equals the given one. It replaces the book's stored start and end DRM dates with those read
     * from its file and then sends BOOKSHELF_RENT_EVENT with the book and the new end date. Only
     * the first match is changed, so the list order decides which book is updated.
     */
    private void updateDrmDates(Context context,  String productId) {
        String startDrmDate;
        String newDrmDate;
        Library DBLibrary = Library.getInstance();
        DBLibrary.init(context);
        List<Book> bookList = DBLibrary.loadBooksByDrmDateOrder(true);

        if (bookList != null) {
            int count = bookList.size();

            for (int i = 0; i < count; i++) {
                Book book = bookList.get(i);

                if ( book != null && book.getProductId() != null && book.getProductId().equals(productId) ) {
                    if(Log.V_ENABLED) Log.v(TAG, "Update DRM Date .. productId = "+productId);

                    // The stored dates act as a fallback; they are written back unchanged when the
                    // file type is not handled or the image parse fails.
                    startDrmDate = book.getStartDrmDate();
                    newDrmDate = book.getEndDrmDate();

                    // START SAMSUNG DRM
                    if (book.getDrmType() == DrmEnums.Type.SAMSUNG) {
                        // For this DRM type the user id is set before the dates are read.
                        DrmUtil.setUserId(book.getUserId(), context);
                    }

                    // Get DRM date
                    ContentsEnums.Extension type = book.getFiletype();
                    // EPUB dates come from META-INF/container.xml under the unzip path, while PDF
                    // dates come from the file itself.
                    if (type == ContentsEnums.Extension.EPUB) {
                        DrmUtil drmUtil = new DrmUtil(book.getUnzipPath()
                                + "/META-INF/container.xml", null, context);
                        String[] drmdate = drmUtil.getDrmDate(
                                drmUtil.getDrmType(), true);
                        // Index 0 of the result is the start date and index 1 is the end date.
                        startDrmDate = drmdate[0];
                        newDrmDate = drmdate[1];
                    } else if (type == ContentsEnums.Extension.PDF) {
                        DrmUtil drmUtil = new DrmUtil(book.getPath(), null, context);
                        String[] drmdate = drmUtil.getDrmDate(
                                drmUtil.getDrmType(), true);
                        startDrmDate = drmdate[0];
                        newDrmDate = drmdate[1];
                    } else if (type == ContentsEnums.Extension.ZIP || type == ContentsEnums.Extension.DIR) {
                        try {
                            // ZIP and DIR books get their dates from ImageMetaParser; if it
                            // throws, the stored dates are kept.
                            ImageMetaParser imp = new ImageMetaParser(
                                    book.getPath(), context, type);
                            startDrmDate = imp.getStartDrmDate();
                            newDrmDate = imp.getEndDrmDate();
                        } catch (Exception e) {
                            Log.w(TAG, "updateDrmDates() [Exception]");
                        }
                    }

                    // A RemoteException from either the update or the send is logged, and the loop
                    // still stops at the break.
                    try {
                        DBLibrary.updateDrmDate(book.getBookID(), startDrmDate,
                                newDrmDate);
                        MessageBus.send("ReadersHubMessages.BOOKSHELF_RENT_EVENT", book, newDrmDate);
                    } catch (RemoteException e) {
                        Log.w(TAG, "updateDrmDates() [RemoteException]");
                    }
                    break; // only find first matched item.
                }
            }
        }
    }    
}
