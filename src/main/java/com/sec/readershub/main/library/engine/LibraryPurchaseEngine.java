/*
 * Fetches the signed-in user's purchase history from the server in pages of up to 1000 orders and
 * syncs it into the local library database. request throttles calls, resets the page window and
 * sends the first request with this object as the parser; parseData hands each response to a
 * PurchaseParsingThread. That thread imports new successful orders, removes cancelled ones, and
 * then either requests the next page or stores the server time for later incremental requests.
 * When it finishes, it signals purchaseHandler, which may refresh the newspaper list and start
 * subscription downloads before posting the change count to the caller's handler. The page window
 * and news flags are shared between the caller's thread, the parsing thread and that handler.
 */
package com.sec.readershub.main.library.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.download.NewspaperListVOSamsungEngine;
import com.sec.readershub.common.engine.download.SubscriptionDownManager;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewspaperListVO;
import com.sec.readershub.common.model.dbmanager.SubscriptionVO;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.settings.view.activity.SettingAutoDownloadNewsArchiveSizeActivity;
import com.sec.readershub.settings.view.activity.SettingAutoDownloadNewsAutoUpdateActivity;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryPurchaseEngine implements IParseManager{
    /**
     * Gets the final result: a message with arg1 0 and the change count in obj, or an empty
     * message 99 for the two settings screens.
     */
    private Handler mCallBackHandler; //요청할 엔진의 핸들러
    private static final String addressFormat = "/library/purchases";
    private Library mLibrary;
    private Context mContext;
    private String mEmail;
    private String TAG = LibraryPurchaseEngine.class.getSimpleName();
    /**
     * Set when a news subscription row is newly inserted; purchaseHandler then refreshes the
     * newspaper list from the server.
     */
    private boolean isNeedNewsUpdateList = false;
    private String mUserId;
    /**
     * Cleared at each request and set when any imported order is NEWS; purchaseHandler then
     * creates a SubscriptionDownManager.
     */
    private boolean isExistNews;
    
    /**
     * Page window is 1-based and inclusive: the first page asks for 1..1000, the next for
     * 1001..2000.
     */
    private static final int REQUEST_MAX_NUM = 1000;
    private int startNum = 1;
    private int endNum = REQUEST_MAX_NUM;
    
    private static final String preperenceName = "PurchaseHistory";
    private static final String preperenceFirst = "IsFirstEntry";
    private static final String preperenceTime = "LastGetListTime";
    private static final String preperenceTimeZone = "timeZone";
    
    private SimpleDateFormat defaultDateFormat = null;
    private SimpleDateFormat timeZoneDateFormat = null;
    
    /**
     * Read once in the constructor from the preferences; null means the request omits
     * lastUpdateDate and asks for the whole list.
     */
    private String lastTime;
    
    /**
     * Checked only before requesting a following page, so setting it true stops paging but not the
     * page already being parsed.
     */
    public boolean isStoped = false;
    
    private long requestTime = 0;
    /**
     * A new request within 10 000 ms of the previous one is dropped silently, with no callback.
     */
    private static final long MINIMUM_REQUEST_TIME = 1000*10; //10초 요청 제한
    
    /**
     * Values of the server's orderStatus field; any other status is ignored by the parsing loop.
     */
    private static final int PURCHASE_SUCESS = 1;
    private static final int PURCHASE_CANCEL = 2;
    /**
     * Loads the last sync time and prepares formatters that parse server date strings as GMT.
     */
    public LibraryPurchaseEngine(Context context) {
        isStoped = false;
        mContext = context;
        mLibrary  = Library.getInstance();
        mLibrary.init(mContext);
        
        SharedPreferences pref = mContext.getSharedPreferences(preperenceName, Context.MODE_PRIVATE);
        lastTime = pref.getString(preperenceTime, null);
        
        String formatText = "yyyy-MM-dd HH:mm:ss";
        defaultDateFormat = new SimpleDateFormat(formatText);
        defaultDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        
        String timeZone = "GMT";
        timeZone += pref.getString(preperenceTimeZone, "+00:00");
        
        timeZoneDateFormat = new SimpleDateFormat(formatText);
        TimeZone gmt = TimeZone.getTimeZone("GMT+00:00");
        // The zone read from preferences is only logged; this formatter is set to GMT+00:00, the
        // same as defaultDateFormat.
        timeZoneDateFormat.setTimeZone(gmt);
        if(Log.V_ENABLED)Log.v(TAG, "timeZone - "+timeZone);
    }
    
    /**
     * Example: a call 4 s after the previous one returns at once; a call 12 s later restarts from
     * page 1..1000 with the new user, email and handler.
     */
    public void request(String useId, String email, Handler handle){
        if(requestTime != 0 && (System.currentTimeMillis() - requestTime) < MINIMUM_REQUEST_TIME){
            if(Log.V_ENABLED)Log.v(TAG, "MINIMUM_REQUEST_TIME (currentTime - requestTime) = "+(System.currentTimeMillis() - requestTime));
            return;
        }
        requestTime = System.currentTimeMillis();
        startNum = 1;
        endNum = REQUEST_MAX_NUM;
        mUserId = useId;
        mEmail = email;
        mCallBackHandler = handle;
        
        isExistNews = false;
        // Built after the page window is reset, so the first page always asks for 1..1000.
        Map<String, Object> map = makeRequstParam();
        
        if(Log.V_ENABLED)Log.v(TAG, "Request Time - "+System.currentTimeMillis());
        NetworkEngine.request((byte) 1, INetworkManager.SAMSUNG_SERVER_ADDRESS, addressFormat, map, this, mCallBackHandler);
    }
    
    @Override
    public Integer parseData(String data) {
        Log.v(TAG, "Respond Time - "+System.currentTimeMillis());
        if(Log.V_ENABLED){
            // Logs only the text up to the first '[' and from the last ']', leaving out the list
            // body.
            String temp = data.substring(0, data.indexOf("[")+1);
            String temp2 = data.substring(data.lastIndexOf("]"), data.length());
            Log.v(TAG, "LibraryPurchaseEngine data - " + temp+temp2);
        }
        
        PurchaseParsingThread thread = new PurchaseParsingThread(data);
        thread.start();
        
        return 0;
    }

    /**
     * Parses one page, updates the library, then either chains the next page or finishes and
     * notifies.
     */
    public class PurchaseParsingThread extends Thread {
        private String jsonString;
        
        public PurchaseParsingThread(String data){
            jsonString = data;
        }
        
        public void run() {
            // Counts imported orders plus cancelled orders; it is sent as the message code to
            // purchaseHandler.
            int newSubscriptionCount = 0;
            try {
                if(Log.V_ENABLED)Log.v(TAG, "Start Parsing & DB Insert Time - "+System.currentTimeMillis());
                JSONObject jobj = new JSONObject(jsonString);
                
                int totalCount = jobj.getInt("totalCount");
                String time = jobj.getString("curTime");
                JSONArray subjectArray = jobj.getJSONArray("list");

                // One map is reused for every order and cleared before each insert so fields from
                // the previous order do not carry over.
                Map<String, Object> data = new HashMap<String, Object>();
                for (int i = 0; i < subjectArray.length(); i++) {
                    JSONObject obj = subjectArray.getJSONObject(i);
                    int orderStatus = ParseEngine.toInteger(obj, "orderStatus");
                    String productId = ParseEngine.toString(obj, "productId");
                    String orderId = ParseEngine.toString(obj, "orderId");
                    if (orderStatus == PURCHASE_SUCESS) {
                        // Orders already stored under the same product and order id are skipped
                        // and not counted.
                        if (mLibrary.hasListProductOrderId(productId, orderId)) {
                            // 이미 저장 되어 있는 구매 아이템
                            if (Log.V_ENABLED) {
                                Log.v(TAG, "has Product Id = " + productId + ", Order Id = " + orderId);
                            }
                        } else {
                            data.clear();
                            // An exception other than RemoteException thrown here leaves the loop,
                            // so the rest of the page is not processed.
                            boolean isInsert = insertOneJsonObject(productId, obj, data);
                            
                            if(isInsert)newSubscriptionCount++;
                            
                        }
                    } else if (orderStatus == PURCHASE_CANCEL) {
                        // 구매 취소된 아이템
                        try {
                            // A failed removal is only printed; the order is still counted below.
                            mLibrary.removeBookPurchase(orderId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        newSubscriptionCount++;
                    }
                }
                
                // Runs after every parsed page, marking that the history has been fetched at least
                // once.
                saveFirstEntry();
                
                if(Log.V_ENABLED){
                    Log.v(TAG, "End Parsing & DB Insert Time - "+System.currentTimeMillis());
                    Log.v(TAG, "totalCount = "+totalCount+", endNum = "+endNum);
                }
                
                // Example: totalCount 2500 with endNum 1000 requests 1001..2000, then 2001..3000;
                // since 2500 is not above 3000, the time is saved.
                if(totalCount > endNum){
                    if( !isStoped){
                        startNum = endNum+1;
                        endNum += REQUEST_MAX_NUM;
                        Map<String, Object> nextMap = makeRequstParam();
                        if(Log.V_ENABLED)Log.v(TAG, "Request Time - "+System.currentTimeMillis());
                        NetworkEngine.request((byte) 1, INetworkManager.SAMSUNG_SERVER_ADDRESS, addressFormat, nextMap, LibraryPurchaseEngine.this, mCallBackHandler);
                    }
                }else{
                    // save the update time from server
                    saveTimeStamp(time);
                }
            } catch (JSONException e) {
                if(Log.V_ENABLED){
                    Log.v("TAG", "[JSONException] LibraryPurchaseEngine");
                    e.printStackTrace();
                }
            } catch (Exception e) {
                if(Log.V_ENABLED){
                    Log.v("TAG", "["+e.getClass().getSimpleName()+"] LibraryPurchaseEngine");
                    e.printStackTrace();
                }
            }

            // These two settings screens get code 99 on their own handler and skip the newspaper
            // refresh and subscription download.
            if(mContext instanceof SettingAutoDownloadNewsAutoUpdateActivity || mContext instanceof SettingAutoDownloadNewsArchiveSizeActivity) {
                mCallBackHandler.sendEmptyMessage(99);
            } else {
                // Posts to purchaseHandler, moving the follow-up work off this worker thread.
                purchaseHandler.sendEmptyMessage(newSubscriptionCount);
            }
        }
    }
    
    /**
     * get makeRequest Parameter
     * 
     * @return map
     */
    private Map<String, Object> makeRequstParam(){
        // Builds the page request from the device model, user id, current startNum/endNum and,
        // when known, the last sync time.
        Map<String, Object> map = new HashMap<String, Object>();
        String modelName = ModelUtil.getModelName();
        map.put("deviceId", modelName);
        map.put("userId", mUserId);

        map.put("startNum", startNum);
        map.put("endNum", endNum);

        // With a stored time, the server is asked only for changes since then, in ascending date
        // order.
        if(lastTime != null){
            if(Log.V_ENABLED)Log.v(TAG, "makeRequstParam Time - "+lastTime);
            map.put("lastUpdateDate", lastTime);
            map.put("sort", "dateAsc");
        }else{
            if(Log.V_ENABLED)Log.v(TAG, "makeRequstParam Time is null");
        }
        
        return map;
    }
    
    /**
     * save the first entry status.
     */
    private void saveFirstEntry(){
        // Writes IsFirstEntry false with a synchronous commit.
        SharedPreferences pref = mContext.getSharedPreferences(preperenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(preperenceFirst, false);
        editor.commit();
    }
    
    /**
     * save the latest get list time from server. 
     * 
     * @param time
     */
    private void saveTimeStamp(String time){
        // Stores the server's curTime as the next lastUpdateDate; commit writes it synchronously.
        SharedPreferences pref = mContext.getSharedPreferences(preperenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(preperenceTime, time);
        editor.commit();
        
        if(Log.V_ENABLED)Log.v(TAG, "Save Time - "+time);
    }
    
    /**
     * insert purchase data to Library Table
     * 
     * @param productId
     * @param obj
     * @param data
     */
    private boolean insertOneJsonObject(String productId, JSONObject obj, Map<String, Object> data) throws Exception{
        // Fills data from one purchase JSON object and imports it. It returns false only when the
        // import throws RemoteException; date-parse or JSON errors propagate to the caller.
        if(Log.V_ENABLED)Log.v(TAG, obj.toString());
        
        String contentType = null;

        //contentType = Comic("02"), Magazine("03"), News("04"), otherwise Book
        contentType = ParseEngine.toString(obj, "contentType");
        // Server codes "02", "03" and "04" become COMIC, MAGAZINE and NEWS; any other code becomes
        // BOOK.
        if(contentType.equals("02")){
            contentType = ContentsEnums.Genre.COMIC.toString();
        }else if(contentType.equals("03")){
            contentType = ContentsEnums.Genre.MAGAZINE.toString();
        }else if(contentType.equals("04")){
            contentType = ContentsEnums.Genre.NEWS.toString();
        }else{
            contentType = ContentsEnums.Genre.BOOK.toString();
        }
        
        data.put("orderId", ParseEngine.toString(obj, "orderId"));
        data.put("productTitle", ParseEngine.toString(obj, "productTitle"));
        data.put("publisher", ParseEngine.toString(obj, "publisher"));
        // Parses the server GMT string and formats it back in the same pattern and zone, so a
        // well-formed value keeps its text.
        data.put("purchaseDate", timeZoneDateFormat.format(defaultDateFormat.parse(ParseEngine.toString(obj, "purchaseDate"))));
        data.put("productId", productId);
        data.put("thumbnailImageUrl", ParseEngine.toString(obj, "thumbnailImageUrl"));
        data.put("contentType", contentType);
        
        data.put("orderType", ParseEngine.toInteger(obj, "orderType"));
        data.put("rentStartDate", ParseEngine.toString(obj, "rentStartDate"));
        data.put("rentEndDate", ParseEngine.toString(obj, "rentEndDate"));
        
        data.put("newspaperCode", ParseEngine.toString(obj, "newspaperCode"));
        
        data.put("releaseDate", ParseEngine.toString(obj, "releaseDate"));
        data.put("availCount", ParseEngine.toInteger(obj, "availCount"));
        data.put("remainCount", ParseEngine.toInteger(obj, "remainCount"));
        
        data.put("bonusProductYn", ParseEngine.toString(obj, "bonusProductYn"));
        data.put("bonusProductTitle", ParseEngine.toString(obj, "bonusProductTitle"));
        data.put("bonusProductFileSize", ParseEngine.toString(obj, "bonusProductFileSize"));
        
        data.put("email", mEmail);
        
        // News orders are also written as a subscription row; other genres get the series fields
        // instead.
        if(contentType.equals(ContentsEnums.Genre.NEWS.toString())){
            isExistNews = true;
            DbNewsEngine engine = DbNewsEngine.getInstance();
            engine.initialize(mContext);
            
            String userId = RHBaseDataContainer.getInstance().getUserInfo().userId;
            
            SubscriptionVO ssvo = new SubscriptionVO();
            ssvo.setCpName(ParseEngine.toString(obj, "productTitle"));
            ssvo.setCpCode(ParseEngine.toString(obj, "newspaperCode"));
            ssvo.setUserId(userId);

            String sStartDate = ParseEngine.toString(obj, "rentStartDate");
            String sEndDate = ParseEngine.toString(obj, "rentEndDate");
            Date startDate = defaultDateFormat.parse(sStartDate);
            Date endDate = defaultDateFormat.parse(sEndDate);
            // Turns the rental start and end dates into the compact yyyyMMdd day form used by
            // SubscriptionVO.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            ssvo.setStartDate(sdf.format(startDate));
            ssvo.setEndDate(sdf.format(endDate));
            
            ssvo.setOrderId(ParseEngine.toString(obj, "orderId"));
            ssvo.setGenreCategory(contentType);
            ssvo.setProductId(productId);
            String store = "03";
            ssvo.setStore(store);
            
            // Inserts only unknown subscriptions, and only then flags that the newspaper list
            // needs refreshing.
            if(engine.isExistSubscriptionData(ssvo) == false){
                engine.insertSubscription(ssvo);
                isNeedNewsUpdateList = true;
            }
        }else{
            data.put("srsYn", ParseEngine.toString(obj, "srsYn"));
            data.put("srsId", ParseEngine.toString(obj, "srsId"));
            data.put("srsTitle", ParseEngine.toString(obj, "srsTitle"));
            data.put("srsOrder", ParseEngine.toString(obj, "srsOrder"));
        }
        
        // Only the first format entry is used; with an empty array, formatCode and filesize stay
        // unset.
        JSONArray fileformatArray = obj.getJSONArray("fileformatList");
        for (int j = 0; j < fileformatArray.length(); j++) {
            JSONObject fileformatObj = fileformatArray.getJSONObject(j);
            data.put("formatCode", ParseEngine.toString(fileformatObj, "formatCode"));
            data.put("filesize", ParseEngine.toString(fileformatObj, "fileSize"));
            break;
        }

        // Only the first writer entry supplies writerType, title and author; an empty array leaves
        // them unset.
        JSONArray writerArray = obj.getJSONArray("writerList");
        for (int k = 0; k < writerArray.length(); k++) {
            JSONObject writerObj = writerArray.getJSONObject(k);
            data.put("writerType", ParseEngine.toInteger(writerObj, "writerType"));
            data.put("title", ParseEngine.toString(writerObj, "title"));
            data.put("author", ParseEngine.toString(writerObj, "name"));
            break;
        }
        
        boolean isInsert = false;
        try {
            // 원하는 데이터를 파라미터로 주입
            mLibrary.importBookPurchase(data);
            isInsert = true;
        } catch (RemoteException e) {
            isInsert = false;
            e.printStackTrace();
        }
        
        return isInsert;
    }

    /**
     * Drops the context and library references; calls that use them after this would hit null.
     */
    public void recycle(){
        
        mContext = null;
        mLibrary = null;
    }
    
    /**
     * update NewspaperList from Samsung Server
     * @param context 
     */
    private void updateSamsungNewspaperList(final Context context) {
		// Requests the newspaper list for this device model and merges it into the local news
		// database by cpCode.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("deviceId", ModelUtil.getModelName());
		NewspaperListVOSamsungEngine engine = new NewspaperListVOSamsungEngine();
		engine.request(parameters, new Handler(){
			@Override
			public void handleMessage(Message msg) {
                ArrayList<NewspaperListVO> servernewsList  = null;
                // A null obj or an empty list leaves the local table unchanged.
                if(msg.obj != null){
                    servernewsList = (ArrayList<NewspaperListVO>)msg.obj;
                    if(servernewsList.size() > 0)
                    {
                        NewspaperListVO vo = null;
                        NewspaperListVO dbvo = null;
                        DbNewsEngine dbeng = DbNewsEngine.getInstance();
                        dbeng.initialize(context);
                        for(int i = 0; i< servernewsList.size(); i++){
                            vo = servernewsList.get(i);
                            dbvo = dbeng.loadNewspaperListbyCpCode(vo.getCpCode());
                            // No row, or a row without a cpCode, means the paper is new and is
                            // inserted; otherwise it is updated only if a compared field differs.
                            if((dbvo == null) || (dbvo.getCpCode() == null)){
                                // 추가
                                dbeng.insertNewspaperList(vo);
                            }else{
                                // 수정
                                if(true==hasDifferentValue(dbvo,vo)){
                                    dbeng.updateNewspaperList(vo);
                                }
                            }
                        }
                    }
                }

			}

		});
	}
    
    /**
     * check a different value from newspaperList of samsung server and local database. 
     * @param desvo
     * @param srsvo
     */
	 private boolean hasDifferentValue(NewspaperListVO desvo, NewspaperListVO srsvo) {
		// Starts as true, so a null field that throws inside the comparison counts as different
		// and leads to an update.
		boolean result = true;
		try {
			// Strings are compared with equals and numeric fields with ==; a match on every field
			// means no update.
			if (desvo.getCountryCode().equals(srsvo.getCountryCode())
					&& desvo.getStore().equals(srsvo.getStore())
					&& desvo.getContentType().equals(srsvo.getContentType())
					&& desvo.getName().equals(srsvo.getName())
					&& desvo.getCpCode().equals(srsvo.getCpCode())
					&& desvo.getPaperViewYn().equals(srsvo.getPaperViewYn())
					&& desvo.getPaperViewPdf() == srsvo.getPaperViewPdf()
					&& desvo.getPaperViewJpg() == srsvo.getPaperViewJpg()
					&& desvo.getPaperViewYn().equals(srsvo.getPaperViewYn())
					&& desvo.getBreakingNewsUrl().equals(srsvo.getBreakingNewsUrl())
					&& desvo.getInternetNewsUrl().equals(srsvo.getInternetNewsUrl())
					&& desvo.getIssueNumOneDay() == srsvo.getIssueNumOneDay()) {
				result = false;
			}
		} catch (Exception e) {
			Log.w(TAG, "updateDrmDates() [Exception]");
		}
		return result;
	}
    
    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the engine,
     * and handleMessage runs there.
     */
    private Handler purchaseHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            
            if(isNeedNewsUpdateList){
                updateSamsungNewspaperList(mContext);
            }
            
            if(isExistNews){
                // Only constructed; any download work is whatever the SubscriptionDownManager
                // constructor starts.
                new SubscriptionDownManager(mContext);
            }
            
            Message temp = new Message();
            temp.arg1 = 0;
            // The count arrives as the what code from the parsing thread and is passed on boxed in
            // obj.
            temp.obj = msg.what;//갯수
            mCallBackHandler.sendMessage(temp);
        }
    };
}
