/*
 * Checks the signed-in user's news and magazine subscriptions for new issues and publishes the
 * results in two static collections. The constructor loads news subscriptions from the local
 * database and joins their codes into one request parameter. It then asks the news update engine
 * which newspapers have new issues; the callback keeps updates that fall inside an active
 * subscription window and may broadcast an automatic download request. Next it reads magazine
 * subscriptions from the library cursor and sends one purchases request per row, storing each
 * parsed issue list under that subscription's product id. Both callbacks post a reload message on
 * the message bus, and each construction that gets far enough clears the shared collections before
 * refilling them.
 */
package com.sec.readershub.common.engine.download;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.dbmanager.SubscriptionVO;
import com.sec.readershub.common.model.download.NewsUpdateVO;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.main.library.model.LibraryRowVO;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionDownManager {
    
    private final String TAG = "SubscriptionDownManager";
    
    /**
     * Application context taken in the constructor; the handlers below use it for the database,
     * settings, broadcasts and toasts after the constructor has returned.
     */
    private Context mAppContext;
    /**
     * News subscriptions of the current user, loaded once in the constructor and never null, since
     * getAllSubscriptionList falls back to an empty list. The update handler scans it to find the
     * order id and name for a download.
     */
    private List<SubscriptionVO> mSubscriptionList = null;
    
    /**
     * Assigned before initUpdateNewsSamsungList runs, which matters because isNetWorkConnected and
     * the Wi-Fi check in the handler both dereference it.
     */
    private ConnectivityManager mManager;
    /**
     * Static, so one list is shared by every instance. It is filled asynchronously by the handler,
     * so a caller reading it right after construction may see it empty or partly filled.
     */
    private static ArrayList<NewsUpdateVO> mSamStoreUpdateList = new ArrayList<NewsUpdateVO>();
    
    /**
     * Returns the live list itself, so callers see later additions and clears.
     */
    public static ArrayList<NewsUpdateVO> getNewsUpdateList() {
        return mSamStoreUpdateList;
    }

    /**
     * Keyed by magazine subscription product id; each value is the issue list parsed from the
     * purchases response for that subscription, added one response at a time.
     */
    private static HashMap<String, ArrayList<LibraryRowVO>> mMagazineMap = new HashMap<String, ArrayList<LibraryRowVO>>();
    
    /**
     * Returns the live map, not a snapshot.
     */
    public static HashMap<String, ArrayList<LibraryRowVO>> getMagazineUpdateMap() {
        return mMagazineMap;
    }
    
    /**
     * The order matters: mSubscriptionList and mManager must be set before
     * initUpdateNewsSamsungList reads them. Requests are only started here; their results arrive
     * later through handlers on the calling thread's looper, so this must be constructed on a
     * thread that has one.
     */
    public SubscriptionDownManager(Context context) {
        Context appContext = context.getApplicationContext();
        mAppContext = appContext;
        mSubscriptionList =  getAllSubscriptionList(appContext);
        mManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there are no news subscriptions; the update request is then skipped and the
        // static list keeps whatever an earlier instance left in it.
        StringBuilder samsunglist = getNewspaperCodeParam(mSubscriptionList);
        if(samsunglist != null) {
            initUpdateNewsSamsungList(samsunglist.toString());
        }
        getMagazineSubscriptionList();
    }
    
    /**
     * Clears the shared update list before checking the network, so when offline the list ends up
     * empty. cplist is the "@"-joined code string from getNewspaperCodeParam.
     */
    private void initUpdateNewsSamsungList(String cplist) {
        boolean isConnectedNetwork = isNetWorkConnected(mAppContext);
        mSamStoreUpdateList.clear();
        if(cplist != null && isConnectedNetwork) {
            Map<String , Object> params1 = new HashMap<String , Object>();
            params1.put("deviceId", ModelUtil.getModelName());
            params1.put("newspaperCodeList", cplist);
            NewsUpdateVOSamsungEngine engine = new NewsUpdateVOSamsungEngine();
            
            engine.request(params1 ,new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // A null result means nothing to process, and no reload message is sent.
                    if(msg.obj != null) {
                        String userId;
                        // If the login id cannot be decrypted, the whole response is dropped
                        // without a reload message.
                        try {
                            userId = AESUtil.decrypt(DrmUtil.mLoginId);
                        } catch (Exception e) {
                            return;
                        }
                        ArrayList<NewsUpdateVO> serverupdateList = (ArrayList<NewsUpdateVO>)msg.obj;
                        if(serverupdateList.size() > 0) {
                            // Settings are loaded once per response and supply the 3G,
                            // automatic-update and per-newspaper flags used in the loop.
                            SettingsManager mSettingsManager = SettingsManager.init(mAppContext);
                            mSettingsManager.loadSettings();
                            Iterator iter = serverupdateList.iterator();
                            DbNewsEngine dbnews = DbNewsEngine.getInstance();
                            dbnews.initialize(mAppContext);
                            
                            while(iter.hasNext()){
                                NewsUpdateVO updateVo = (NewsUpdateVO) iter.next();
                                // Needs at least a ten-character date prefix; null or shorter
                                // dates skip the entry entirely. The prefix with its dashes
                                // removed is compared as text against the subscription's start and
                                // end, so those must use the same digit layout for text order to
                                // match calendar order.
                                if(updateVo.getLastUpdateDate() != null && updateVo.getLastUpdateDate().length() >= 10) {
                                    String updateDate = updateVo.getLastUpdateDate().substring(0, 10);
                                     SubscriptionVO subscriptionVo = dbnews.loadSubscriptionbyCpCode(userId, updateVo.getNewspaperCode());
                                     boolean isDelete = dbnews.isSubscriptionDelete(subscriptionVo.getOrderId());
                                     // The window is inclusive at both ends, and subscriptions
                                     // marked deleted are excluded.
                                     if(subscriptionVo.getStartDate().compareTo(updateDate.replace("-", ""))<=0 && subscriptionVo.getEndDate().compareTo(updateDate.replace("-", ""))>=0 && !isDelete ) {
                                         // Added before the local-issue check, so the list holds
                                         // every in-window update, not only those that trigger a
                                         // download.
                                         mSamStoreUpdateList.add(updateVo);
                                         NewsVO latestVo = dbnews.loadlatestNewsByCpcode(DrmUtil.mLoginId,updateVo.getNewspaperCode());
                                         String issueDate = latestVo.getIssueDate();
                                         // The server issue counts as newer when nothing is stored
                                         // locally, the local date is earlier, or the dates match
                                         // and the local issue order is lower; for example, local
                                         // order 1 against server issue number 2 on the same date
                                         // is newer.
                                         if(issueDate==null || issueDate.compareTo(updateDate)<0 || (issueDate.compareTo(updateDate)==0 && latestVo.getIssueOrder() < updateVo.getNewsIssueNo() )) {
                                             boolean update = false;
                                             // Downloading over the network is allowed when the 3G
                                             // flag is on, or otherwise when Wi-Fi is connected or
                                             // connecting.
                                             if(mSettingsManager.get3GNewsUpdateFlag()) {
                                                 update = true;
                                             } else if (mManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI )!=null && mManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()) {
                                                 update = true;
                                             }
                                             // A download needs all three gates: the global
                                             // automatic-update flag, an allowed network, and the
                                             // per-newspaper flag.
                                             boolean isAutoUpdate = mSettingsManager.getAutomaticNewsUpdateFlag();
                                             if(isAutoUpdate) {
                                                 if(update) {
                                                     boolean isUpdate = mSettingsManager.getAutomaticUpdateListFlag(updateVo.getNewspaperCode());
                                                     if(isUpdate) {
                                                         // Only the first subscription with a matching code
                                                         // is used; the loop breaks after it whether or not a
                                                         // broadcast was sent, and a null start date means no
                                                         // download.
                                                         for (int k = 0; k < mSubscriptionList.size(); k++) {
                                                             if(mSubscriptionList.get(k).getCpCode().equals(updateVo.getNewspaperCode())) {
                                                                 if (mSubscriptionList.get(k).getStartDate() == null) {
                                                                     break;
                                                                 }
                                                                 try {
                                                                     Intent downloadIntent = new Intent();
                                                                     downloadIntent.setAction("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD");
                                                                     downloadIntent.putExtra("PRODUCT_ID", updateVo.getNewsProductId());
                                                                     downloadIntent.putExtra("ORDER_ID", mSubscriptionList.get(k).getOrderId());
                                                                     downloadIntent.putExtra("TITLE", mSubscriptionList.get(k).getCpName());
                                                                     downloadIntent.putExtra("AUTO_DOWNLOAD", true);
                                                                     // Lets receivers in packages that are in the stopped
                                                                     // state still get the broadcast.
                                                                     downloadIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                                                     mAppContext.sendBroadcast(downloadIntent);
                                                                 } catch(Exception e) {
                                                                     if(Log.V_ENABLED) {
                                                                         e.printStackTrace();
                                                                     }
                                                                     // Any exception while building or sending the
                                                                     // broadcast is reported to the user with this toast
                                                                     // rather than rethrown.
                                                                     Toast.makeText(mAppContext, R.string.st_bookshelf_not_install_store, Toast.LENGTH_SHORT).show();
                                                                 }
                                                                 break;
                                                             }
                                                         }
                                                     }
                                                 }
                                             }
                                             if(Log.V_ENABLED) {
                                                 Log.v(TAG, "newspaperCode : "+ updateVo.getNewspaperCode());
                                             }
                                             if(Log.V_ENABLED) {
                                                 Log.v(TAG, "lastUpdateDate : "+ updateVo.getLastUpdateDate());
                                             }
                                             if(Log.V_ENABLED) {
                                                 Log.v(TAG, "newProductId : "+ updateVo.getNewsProductId());
                                             }
                                             
                                     	}  
                                     }
                                }
                               
                            }
                            // Sent once per non-empty response, even when no entry passed the
                            // filters.
                            MessageBus.send("ReadersHubMessage.RELOAD_MY_BOOKS_LIST");
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Runs only with a login email; the cursor is closed in the finally block whatever happens
     * inside.
     */
    private void getMagazineSubscriptionList() {
        if(DrmUtil.mLoginEmail != null) {
            final Library library = Library.getInstance();
            library.init(mAppContext);
            Cursor c = library.loadMagazineSubscription(DrmUtil.mLoginEmail);
            if (c != null) {
                try {
                String userId = null;
                // A decryption failure leaves userId null, so no requests are sent and the map is
                // not cleared.
                try {
                    userId = AESUtil.decrypt(DrmUtil.mLoginId);
                } catch (Exception e) {
                }
                if (userId != null && (!userId.isEmpty())) {
                    mMagazineMap.clear();
                    final String addressFormat = "/library/purchases";
                    // One request per cursor row; the final locals are captured by the callbacks,
                    // and responses may arrive in any order, each landing under its own product
                    // id.
                    while (c.moveToNext()) {
                        final String subscriptionProductId = c.getString(c.getColumnIndex("productId"));
                        final String subscriptionOrderId = c.getString(c.getColumnIndex("orderId"));
                        String rentStartDate = c.getString(c.getColumnIndex("rentStartDate"));
                        if (rentStartDate != null && rentStartDate.length() >= 10) {
                            rentStartDate.substring(0, 10);
                        }
                        
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("deviceId", ModelUtil.getModelName());
                        params.put("userId", userId);
                        params.put("orderId", subscriptionOrderId);
                        params.put("productId", subscriptionProductId);
                        params.put("sort", "dateAsc");
                        
                        // parseData converts the response body into the result object, which the
                        // handler below then receives as msg.obj.
                        NetworkEngine.request((byte) 1, INetworkManager.SAMSUNG_SERVER_ADDRESS, addressFormat,
                                params, new IParseManager() {
                                    @Override
                                    public Object parseData(final String data) {
                                        ArrayList<LibraryRowVO> resultList = new ArrayList<LibraryRowVO>();
                                        try {
                                            JSONArray subjectArray = new JSONObject(data).getJSONArray("list");
                                            for (int i = 0; i < subjectArray.length(); i++) {
                                                JSONObject subObject = subjectArray.getJSONObject(i);
                                                Log.d(TAG, subObject.toString());
                                                
                                                LibraryRowVO vo = new LibraryRowVO();
                                                vo.genre = ContentsEnums.Genre.MAGAZINE.toString();
                                                vo.productId = ParseEngine.toString(subObject, "productId");
                                                vo.orderId = subscriptionOrderId;
                                                vo.title = ParseEngine.toString(subObject, "productTitle");
                                                vo.webCoverUrl = ParseEngine.toString(subObject, "thumbnailImageUrl");
                                                String releaseDate = ParseEngine.toString(subObject, "releaseDate");
                                                // The author field carries the first ten characters
                                                // of releaseDate, or an empty string when
                                                // releaseDate is empty.
                                                vo.author = (releaseDate.length() != 0) ? releaseDate.substring(0, 10) : "";
                                                String bonusProductYn = ParseEngine.toString(subObject, "bonusProductYn");
                                                // A "Y" bonus flag adds a child row to vo.seriesList
                                                // with the prefixed product id, the same order id,
                                                // genre and date, plus its own title and purchase
                                                // date.
                                                if (bonusProductYn != null && bonusProductYn.equals("Y")) {
                                                    LibraryRowVO bonusProductVO = new LibraryRowVO();
                                                    bonusProductVO.isBonusProduct = true;
                                                    bonusProductVO.productId = "SMAPPENDIX_" + vo.productId;
                                                    bonusProductVO.orderId = vo.orderId;
                                                    bonusProductVO.purchaseDate = ParseEngine.toString(subObject, "purchaseDate");
                                                    bonusProductVO.genre = vo.genre;
                                                    bonusProductVO.author = vo.author;
                                                    bonusProductVO.title = ParseEngine.toString(subObject, "bonusProductTitle");
                                                    String bonusProductFileSize = ParseEngine.toString(subObject, "bonusProductFileSize");
                                                    // An empty or non-numeric size leaves fileSize at
                                                    // its default instead of failing the whole parse.
                                                    if (bonusProductFileSize != null && (!bonusProductFileSize.isEmpty()))
                                                        try {
                                                            bonusProductVO.fileSize = Integer.valueOf(bonusProductFileSize);
                                                        } catch (NumberFormatException e) {
                                                        }
                                                    vo.seriesList.add(bonusProductVO);
                                                }
                                                
                                                resultList.add(vo);
                                            }
                                        } catch (JSONException e) {
                                            if(Log.V_ENABLED) {
                                                Log.v(TAG, "parseData JSONException = " + e);
                                            }
                                            // Null makes the handler skip this response, so that
                                            // product id gets no entry.
                                            resultList = null;
                                        }
                                        return resultList;
                                    }
                                }, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        if (msg.obj != null) {
                                            ArrayList<LibraryRowVO> resultList = (ArrayList<LibraryRowVO>) msg.obj;
                                            // put replaces any earlier list under the same product
                                            // id, so two rows with the same product id end with
                                            // whichever response arrives last.
                                            mMagazineMap.put(subscriptionProductId, resultList);
                                            // A reload is posted after every stored response, so
                                            // the book list may refresh several times.
                                            MessageBus.send("ReadersHubMessage.RELOAD_MY_BOOKS_LIST");
                                        }
                                    }
                                });
                    }
                }
                } finally {
                    c.close();
                }
            }
        }
    }

    /**
     * True only when there is an active network, it reports connected, and its detailed state is
     * CONNECTED; the context argument is not read.
     */
    public boolean isNetWorkConnected(Context context) { 
        final NetworkInfo networkInfo = mManager.getActiveNetworkInfo(); 
        if (null == networkInfo || !networkInfo.isConnected()) { 
            return false; 
        } 
        
        final NetworkInfo.DetailedState state = networkInfo.getDetailedState(); 
        
        if (state == NetworkInfo.DetailedState.CONNECTED) { 
            return true; 
        } 
        return false; 
        }
    
    /**
     * Any decryption or database failure is swallowed and yields an empty list; only subscriptions
     * of type "NEWS" are loaded.
     */
    private List<SubscriptionVO> getAllSubscriptionList(Context appContext) {
        List<SubscriptionVO> resultList = null;
        try {
            String userId = AESUtil.decrypt(DrmUtil.mLoginId);
            DbNewsEngine dbnewsengine = DbNewsEngine.getInstance();
            dbnewsengine.initialize(appContext);
            resultList = dbnewsengine.loadSubscriptionByUserId(userId, "NEWS");
        } catch (Exception e) {
        }
        if(resultList == null) {
            resultList = new ArrayList<SubscriptionVO>();
        }
        return resultList;
    }
    
    /**
     * Joins the codes of subscriptions that have both an order id and a product id with "@"; for
     * codes A, B and C where B lacks an order id, the result is "A@C". Null or empty input returns
     * null, but when every entry is skipped the result is an empty builder, and the request is
     * still sent with an empty code list.
     */
    private StringBuilder getNewspaperCodeParam(List<SubscriptionVO> allCpList) {
        boolean isSamsungFirst = true;
        StringBuilder SamsungNews = new StringBuilder();
        if (allCpList == null || allCpList.size() == 0) {
            SamsungNews = null;
        } else {
            for (int k = 0; k < allCpList.size(); k++) {
                if (allCpList.get(k).getOrderId() == null || allCpList.get(k).getProductId() == null) {
                    continue;
                }
                // The first flag keeps a separator from being written before the first code.
                if (isSamsungFirst) {
                    isSamsungFirst = false;
                } else {
                    SamsungNews.append("@");
                }
                SamsungNews.append(allCpList.get(k).getCpCode());
            }
        }
        return SamsungNews;
    }
}
