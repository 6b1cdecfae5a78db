/*
 * Gathers the metadata and download URL a download needs by chaining asynchronous store requests,
 * then posts the filled DownloadDataVO to the service Handler. start copies the caller's fields
 * into mInfoData and picks a first request by option. Each request method passes requestHandler,
 * which dispatches on the type of msg.obj, fills mInfoData and may issue the next request.
 * sendResult uses mCompleteIndex as a step counter so intermediate replies do not post, while
 * error paths set it to -1 so the result goes out at once. Construction also reads the shared
 * RHBaseDataContainer to set the static DownloadUtil.bCTWAP flag and the hashed user id used in
 * file names.
 */
package com.sec.readershub2.store.downloadmanager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IResultCodeManager;
import com.sec.readershub2.store.common.engine.RegistDeviceVOEngine;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHInitializeEngine;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.download.engine.NewsProductDownloadUrlVOEngine;
import com.sec.readershub2.store.download.engine.ProductBriefInfoVOEngine;
import com.sec.readershub2.store.download.engine.ProductDownloadUrlVOEngine;
import com.sec.readershub2.store.download.engine.TextoreBookDownloadUrlVOEngine;
import com.sec.readershub2.store.download.model.DownloadDataVO;
import com.sec.readershub2.store.download.model.NewsProductDownloadUrlVO;
import com.sec.readershub2.store.download.model.ProductBriefInfoVO;
import com.sec.readershub2.store.download.model.ProductDownloadUrlVO;
import com.sec.readershub2.store.download.model.TextoreBookDownloadUrlVO;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadDataCollector {

    /**
     * Values for start's option: 1 fetches only the download URL, 2 only the brief info, 3 brief
     * info then URL, 4 the newspaper info; any other value starts no request and nothing is ever
     * posted.
     */
    public static final int REQUEST_URL = 1;
    public static final int REQUEST_BRIEF_INFO = 2;
    public static final int REQUEST_BOTH = 3;
    public static final int REQUEST_TEXTORE_URL = 4;

    private Context mContext = null;
    private DownloadDataVO mInfoData = null;
    private Handler mSvcHandler = null;
    /**
     * Step counter read by sendResult: 0 means one more reply must arrive before posting, 1 lets
     * the next reply trigger the newspaper info request, and any other value (2, or -1 after an
     * error) posts the result.
     */
    private int mCompleteIndex = 0;
    /**
     * Hash of the signed-in EmailId, or empty; it prefixes every generated file name.
     */
    private String mUserEmail = "";

    private static final Uri PREFERAPN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * requestHandler is a field initializer and so exists before this body runs; it uses the
     * no-argument Handler constructor, so the collector must be built on a thread with a Looper
     * and all replies are handled on that thread.
     */
    public DownloadDataCollector(Context context, Handler handler) {
        this.mContext = context;
        this.mSvcHandler = handler;
        this.mInfoData = new DownloadDataVO();
        this.mCompleteIndex = 0;
        // The flag is static and shared, so it is reset before checkedAPN to keep a previous
        // collector's value from surviving.
        DownloadUtil.bCTWAP = false;
        settingUserEmail();
        checkedAPN();
    }

    // APN Confirm
    private void checkedAPN() {
        // getEvergladesVO's result is dereferenced without a check, so the container must already
        // hold it.
        RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
        EvergladesVO egVO = dataContainer.getEvergladesVO();

        // bCTWAP becomes true only when Mcc is "460" and Mnc is "01", "1", "03" or "3"; a null Mcc
        // or Mnc, another Mcc, or the listed false values set it false.
        if(egVO.Mcc != null) {

            // CTWAP check
            if(egVO.Mcc.equalsIgnoreCase("460")) {
                if(egVO.Mnc != null) {
                    // An Mnc outside every listed value, such as "001", matches no branch and
                    // leaves the flag as the constructor reset it, which is false.
                    if(egVO.Mnc.equalsIgnoreCase("00") || (egVO.Mnc.length() == 1 && egVO.Mnc.equalsIgnoreCase("0")) || egVO.Mnc.length() == 0) {
                        DownloadUtil.bCTWAP = false;
                    }
                    else if(egVO.Mnc.equalsIgnoreCase("01") || (egVO.Mnc.length() == 1 && egVO.Mnc.equalsIgnoreCase("1"))) {
                        DownloadUtil.bCTWAP = true;
                    }
                    else if(egVO.Mnc.equalsIgnoreCase("02") || (egVO.Mnc.length() == 1 && egVO.Mnc.equalsIgnoreCase("2"))) {
                        DownloadUtil.bCTWAP = false;
                    }
                    else if(egVO.Mnc.equalsIgnoreCase("03") || (egVO.Mnc.length() == 1 && egVO.Mnc.equalsIgnoreCase("3"))) {
                        DownloadUtil.bCTWAP = true;
                    }
                    else if(egVO.Mnc.equalsIgnoreCase("07") || (egVO.Mnc.length() == 1 && egVO.Mnc.equalsIgnoreCase("7"))) {
                        DownloadUtil.bCTWAP = false;
                    }
                }
                else {
                    DownloadUtil.bCTWAP = false;
                }
            }
            else {
                DownloadUtil.bCTWAP = false;
            }
        }
        else {
            DownloadUtil.bCTWAP = false;
        }
    }

    // Get Email ID
    private void settingUserEmail() {

        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
        EvergladesVO egVO = instance.getEvergladesVO();
        String ever_EmailId = egVO.EmailId;

        // A null or empty EmailId leaves the prefix empty, so file names then start with "_", for
        // example "_123.acsm".
        if (ever_EmailId != null && !ever_EmailId.equals("")) {
            mUserEmail = AESUtil.makeHash(ever_EmailId);
        } else {
            mUserEmail = "";
        }
        Log.e("my", "User Id : " + mUserEmail);
    }

    // 상품정보 조회 요청
    public void start(DownloadDataVO infoData, int option) {
        // Uses request type 0, so the brief-info request goes to the INetworkManager server
        // address constant.
        start(infoData, option, 0);
    }

    /**
     * Fields are copied into the collector's own mInfoData rather than keeping the reference;
     * replies are written to mInfoData, and that is the object sendResult posts.
     */
    public void start(DownloadDataVO infoData, int option, int requestType_Textore) {
        mInfoData.productId = infoData.productId;
        mInfoData.orderId = infoData.orderId;
        mInfoData.imgUrl = infoData.imgUrl;
        mInfoData.productType = infoData.productType;
        mInfoData.fileName = infoData.fileName;
        mInfoData.title = infoData.title;
        // Cleared so a reused collector does not report a stale failure; on the registration
        // retry, where mInfoData is passed in, this is the only field the copy changes.
        mInfoData.error = false;
        mInfoData.packageProductId = infoData.packageProductId;
        mInfoData.packageYn = infoData.packageYn;
        mInfoData.isAutoDownload = infoData.isAutoDownload;

        // newspaper
        mInfoData.newspaperCode = infoData.newspaperCode;
        mInfoData.newspaperDate = infoData.newspaperDate;
        mInfoData.fileFormat = infoData.fileFormat;

        String serviceProvider = null;

        // Chooses the host for the brief-info request: 1 and 2 select fixed hosts, 0 and any other
        // value the INetworkManager server address constant; the number is also forwarded to the
        // engine unchanged.
        switch(requestType_Textore) {
            case 1:
                serviceProvider = "m.kyobobook.co.kr";
                break;
            case 2:
                serviceProvider = "www.textore.com";
                break;
            case 0:
                serviceProvider = INetworkManager.SAMSUNG_SERVER_ADDRESS;
                break;
            default:
                serviceProvider = INetworkManager.SAMSUNG_SERVER_ADDRESS;
                break;
        }

        // Appendix product id
        String strPID = "";
        // Appendix products are looked up under the id DownloadUtil.getProductId returns; strPID
        // only feeds the brief-info request, while the URL request receives the whole object.
        if(infoData.productType == DownloadDataVO.ProductType.APPENDIX) {
            strPID = DownloadUtil.getProductId(infoData.productId);
        }
        else {
            strPID = infoData.productId;
        }

        // 네트워크 쓰레드 생성
        switch (option) {
            // Options that need one reply preset the counter to 1 so that reply is treated as the
            // final step; REQUEST_BOTH leaves the counter as it is and expects the 0 set by the
            // constructor, so its brief-info reply is only counted.
            case REQUEST_URL:
                mCompleteIndex = 1;
                requestProductDownloadUrl(infoData);
                break;
            case REQUEST_BRIEF_INFO:
                mCompleteIndex = 1;
                requestProductBriefInfo(strPID, serviceProvider, requestType_Textore);
                break;
            case REQUEST_BOTH:
                requestProductBriefInfo(strPID, serviceProvider, requestType_Textore);
                break;
            case REQUEST_TEXTORE_URL:
                mCompleteIndex = 1;
                // newspaperCode and newspaperDate are passed into the parameters named orderId and
                // eDate.
                requestNewsInfoXmlDownload(infoData.newspaperCode, infoData.newspaperDate);
                break;
        }
    }

    /**
     * Its reply reaches requestHandler, which casts any obj that is not one of the other three
     * handled types to ProductDownloadUrlVO.
     */
    private void requestProductDownloadUrl(DownloadDataVO infoData) {
        ProductDownloadUrlVOEngine.ContentsList thread = new ProductDownloadUrlVOEngine.ContentsList(
                mContext);
        thread.request(infoData, requestHandler);
    }

    private void requestProductBriefInfo(String productId, String serviceProvider, int requestType_Textore) {
        ProductBriefInfoVOEngine.ContentsList thread = new ProductBriefInfoVOEngine.ContentsList();
        thread.request(productId, serviceProvider, requestType_Textore, requestHandler);
    }

    private void requestNewsInfoXmlDownload(String orderId, String eDate) {
        NewsProductDownloadUrlVOEngine.ContentsList thread = new NewsProductDownloadUrlVOEngine.ContentsList();
        thread.request(orderId, eDate, requestHandler);
    }

    /**
     * Only called from the formatCode "13" branch, with the CID taken from downloadURL as its
     * first argument; its reply arrives as a TextoreBookDownloadUrlVO.
     */
    private void requestTextoreBookDownload(String orderId, String eDate) {
        TextoreBookDownloadUrlVOEngine.ContentseBook thread = new TextoreBookDownloadUrlVOEngine.ContentseBook();
        thread.request(orderId, eDate, requestHandler);
    }

    /**
     * Builds a query string: the first entry with a non-null value gets '?', later ones '&', and
     * null-valued entries are skipped. Nothing is encoded here, so callers encode values first.
     * Order follows HashMap iteration, not insertion. Example: url "u" with {A=1, B=null} gives
     * "u?A=1"; an empty map returns url unchanged.
     */
    private String makeParam(String url, Map<String, Object> param) {
        String result = url;
        Iterator<Map.Entry<String, Object>> itr = param.entrySet().iterator();
        boolean isFirst = true;
        while (itr.hasNext()) {
            String value = null;
            String key = null;
            Map.Entry<String, Object> entry = itr.next();
            key = entry.getKey();
            if (param.get(key) != null) {
                value = entry.getValue().toString();
                if (isFirst) {
                    result += "?" + key + "=" + value;
                    isFirst = false;
                } else {
                    result += "&" + key + "=" + value;
                }
            }
        }

        return result;
    }
    /**
     * A null obj means the request failed and arg1 carries a code; otherwise the class of obj
     * decides which step just finished.
     */
    Handler requestHandler = new Handler() {

        // CID saved from the formatCode "13" reply so the TextoreBookDownloadUrlVO reply that
        // follows can send it; it is set before requestTextoreBookDownload is called, which fixes
        // the order.
        String eBookCID = "";

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                Log.e("DownloadManager", "[DownloadDataCollector] JSON result is null");
                if (msg.arg1 == 4102) {
                    // Device not registered: register it and retry
                    new RHInitializeEngine(mContext, IResultCodeManager.REQUEST_SIGNIN);
                    // The RHInitializeEngine built above is not kept; the registration request
                    // then reads deviceId, uniqueId and userId from the shared container and the
                    // static ever_EG_Url.
                    RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
                    UserInfo userInfo = instance.getUserInfo();
                    DeviceInfo deviceInfo = instance.getDeviceInfo();

                    // Param
                    Map<String, Object> reqParam = new HashMap<String, Object>();
                    reqParam.put("deviceId", deviceInfo.deviceId);
                    reqParam.put("userId", userInfo.userId);
                    reqParam.put("uniqueId", deviceInfo.uniqueId);
                    if (Log.V_ENABLED)
                        Log.e("DownloadManager", " DownloadDataCollector engineegUrl.ever_EG_Url" + RHInitializeEngine.ever_EG_Url);
                    reqParam.put("egUrl", RHInitializeEngine.ever_EG_Url);

                    // Registration replies to its own Handler: 0 restarts as REQUEST_URL, 3024
                    // fails with STATUS_ERROR_EG_REGISTDEVICE, and any other code with
                    // STATUS_ERROR_SERVER. On failure the counter becomes -1 so sendResult posts
                    // at once.
                    RegistDeviceVOEngine.RegistDevice reg = new RegistDeviceVOEngine.RegistDevice();
                    reg.request(reqParam, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            int resultCode = msg.arg1;
                            if (resultCode == 0) {
                                if (Log.V_ENABLED)
                                    Log.e("DownloadManager", "registDevice process done");
                                // Request type defaults to 0 and the counter is reset to 1, so the
                                // retried URL reply completes the chain as a plain REQUEST_URL
                                // would.
                                start(mInfoData, REQUEST_URL);
                            } else if (resultCode == 3024) {
                                if (Log.V_ENABLED)
                                    Log.e("DownloadManager", "registDevice resultCode : " + resultCode);
                                mInfoData.error = true;
                                mCompleteIndex = -1;
                                mInfoData.errorCode = DownloadUtil.STATUS_ERROR_EG_REGISTDEVICE;
                                sendResult();
                            } else {
                                Log.e("DownloadManager", "registDevice resultCode : " + resultCode);
                                mInfoData.error = true;
                                mCompleteIndex = -1;
                                mInfoData.errorCode = DownloadUtil.STATUS_ERROR_SERVER;
                                sendResult();
                            }
                        }
                    });

                } else {
                    // Any other failure ends the chain. A positive arg1 counts as a server error,
                    // zero or negative as a network error; for example arg1 = 7 gives
                    // STATUS_ERROR_SERVER and arg1 = 0 gives STATUS_ERROR_NETWORK.
                    mInfoData.error = true;
                    mCompleteIndex = -1;
                    if (msg.arg1 > 0) {
                        mInfoData.errorCode = DownloadUtil.STATUS_ERROR_SERVER;
                    } else {
                        mInfoData.errorCode = DownloadUtil.STATUS_ERROR_NETWORK;
                    }
                    sendResult();
                }
            } else {
                // Copies store, contentType, title, thumbnail, format and the raw reply into
                // mInfoData.
                if (msg.obj instanceof ProductBriefInfoVO) {
                    ProductBriefInfoVO data = (ProductBriefInfoVO) msg.obj;
                    mInfoData.store = DownloadUtil.convertServiceProvider(data.spName);
                    mInfoData.contentType = DownloadUtil.convertContentList(data.contentType);
                    mInfoData.title = data.productTitle;
                    mInfoData.imgUrl = data.thumbnailImageUrl;
                    mInfoData.fileFormat = data.formatCode;
                    mInfoData.jsonData = data;

                    // Dashes are stripped, so a value shaped YYYY-MM-DD becomes YYYYMMDD;
                    // releaseDate is dereferenced, so the reply must carry one.
                    mInfoData.newspaperDate = data.releaseDate.replace("-", "");

                    // sendResult runs before the URL request: under REQUEST_BOTH it only moves the
                    // counter from 0 to 1, so the URL reply is the one that posts or continues the
                    // chain.
                    sendResult();

                    // The URL request gets mInfoData, which now carries the brief-info fields.
                    requestProductDownloadUrl(mInfoData);

                    if (Log.V_ENABLED)
                        Log.v("DownloadManager", Print.i() + " productId : " + mInfoData.productId);
                    if (Log.V_ENABLED)
                        Log.v("DownloadManager", Print.i() + " orderId : " + mInfoData.orderId);
                    if (Log.V_ENABLED)
                        Log.v("DownloadManager", Print.i() + " productType : " + mInfoData.productType);
                    if (Log.V_ENABLED)
                        Log.v("DownloadManager", Print.i() + " store : " + mInfoData.store);
                    if (Log.V_ENABLED)
                        Log.v("DownloadManager", Print.i() + " contentType : " + mInfoData.contentType);
                    if (Log.V_ENABLED)
                        Log.v("DownloadManager", Print.i() + " title : " + mInfoData.title);
                    if (Log.V_ENABLED)
                        Log.v("DownloadManager", Print.i() + " imgUrl : " + mInfoData.imgUrl);
                } else if (msg.obj instanceof NewsProductDownloadUrlVO) {
                    NewsProductDownloadUrlVO resultData = (NewsProductDownloadUrlVO) msg.obj;

                    // "00" builds the download URL; any other code fails the chain with -1.
                    if (resultData.code.equals("00")) {

                        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
                        DeviceInfo deviceInfo = instance.getDeviceInfo();
                        UserInfo userInfo = instance.getUserInfo();

                        Map<String, Object> param = new HashMap<String, Object>();
                        try {
                            // Each value is URL-encoded because makeParam does not encode;
                            // XMLParam joins "RH", orderId and deviceId with '|', encoding each
                            // part but not the separators.
                            param.put("XMLParam", "RH|" + URLEncoder.encode(mInfoData.orderId, "UTF-8") + "|" + URLEncoder.encode(deviceInfo.deviceId, "UTF-8"));
                            param.put("UserID", URLEncoder.encode(userInfo.userId, "UTF-8"));
                            param.put("CID", URLEncoder.encode(resultData.cid, "UTF-8"));
                            param.put("CType", URLEncoder.encode(resultData.ctype, "UTF-8"));
                            param.put("Domain", URLEncoder.encode(resultData.surl, "UTF-8"));
                            param.put("DeviceKey", URLEncoder.encode(deviceInfo.uniqueId, "UTF-8"));

                            // split takes a regular expression, so '|' is bracketed to match
                            // literally; ctype "27|5" gives ["27", "5"] and sets isSupportPdf.
                            String[] deviceSupport = resultData.ctype.split("[|]");
                            // 27: PDF support
                            if (deviceSupport != null && deviceSupport[0].equals("27")) {
                                mInfoData.isSupportPdf = true;
                            }

                            mInfoData.downloadUrl = makeParam(resultData.url, param);
                            // Newspaper downloads are named <hash>_<productId>.zip whatever
                            // fileFormat holds.
                            mInfoData.fileName = mUserEmail + "_" + mInfoData.productId + ".zip";
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java platform must support, so this path is
                            // not expected; if reached, downloadUrl and fileName keep their
                            // earlier values and sendResult below still runs.
                            e.printStackTrace();
                        }
                    } else {
                        // "11" maps to STATUS_ERROR_TEXTORE_NOT_EXIST; every other non-"00" code
                        // gives STATUS_ERROR_SERVER.
                        mInfoData.error = true;
                        mCompleteIndex = -1;
                        if (resultData.code.equals("11")) {
                            mInfoData.errorCode = DownloadUtil.STATUS_ERROR_TEXTORE_NOT_EXIST;
                        } else if (resultData.code.equals("11")) {
                            mInfoData.errorCode = DownloadUtil.STATUS_ERROR_TEXTORE_NOT_RELEASE;
                        } else {
                            mInfoData.errorCode = DownloadUtil.STATUS_ERROR_SERVER;
                        }
                    }
                    // Runs on success and failure alike; after a failure the counter is -1, so the
                    // result is posted.
                    sendResult();
                } else if (msg.obj instanceof TextoreBookDownloadUrlVO) {
                    // Builds the URL like the newspaper branch, but CID comes from eBookCID and
                    // the extension from mInfoData.fileFormat. No result code is checked, and
                    // error is cleared before posting. sendResult sits inside the try, so an
                    // encoding exception would post nothing.
                    TextoreBookDownloadUrlVO resultData = (TextoreBookDownloadUrlVO) msg.obj;

                    RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
                    DeviceInfo deviceInfo = instance.getDeviceInfo();
                    UserInfo userInfo = instance.getUserInfo();

                    Map<String, Object> param = new HashMap<String, Object>();
                    try {
                        param.put("XMLParam", "RH|" + URLEncoder.encode(mInfoData.orderId, "UTF-8") + "|" + URLEncoder.encode(deviceInfo.deviceId, "UTF-8"));
                        param.put("UserID", URLEncoder.encode(userInfo.userId, "UTF-8"));
                        param.put("CID", URLEncoder.encode(eBookCID, "UTF-8"));
                        param.put("CType", URLEncoder.encode(resultData.ctype, "UTF-8"));
                        param.put("Domain", URLEncoder.encode(resultData.surl, "UTF-8"));
                        param.put("DeviceKey", URLEncoder.encode(deviceInfo.uniqueId, "UTF-8"));

                        mInfoData.downloadUrl = makeParam(resultData.url, param);
                        mInfoData.fileName = mUserEmail + "_" + mInfoData.productId + "." + mInfoData.fileFormat;

                        mInfoData.error = false;

                        sendResult();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {
                    // formatCode decides the outcome: "11" hands off to the newspaper request
                    // through sendResult, "13" to the book request, and "14" and all other codes
                    // finish with a local file name.
                    ProductDownloadUrlVO resultData = (ProductDownloadUrlVO) msg.obj;

                    String formatCode = resultData.formatCode;
                    String downloadURL = resultData.downloadURL;
                    int fileSize = resultData.fileSize;
                    String version = resultData.version;

                    // externalPId becomes newspaperCode, so sendResult at counter 1 with a
                    // non-blank newspaperDate issues the newspaper info request; the size is
                    // recorded but free space is not checked.
                    if(formatCode.equals("11")) {
                        mInfoData.newspaperCode = resultData.externalPId;
                        mInfoData.productType = DownloadDataVO.ProductType.TEXTORE;
                        mInfoData.totalSize = fileSize;
                        sendResult();
                    }
                    else if(formatCode.equals("13")) {
                        // No result is sent here; the book reply is what posts. downloadURL holds
                        // the CID in this case, not a URL.
                        mInfoData.productType = DownloadDataVO.ProductType.TEXTORE_BOOK;
                        mInfoData.totalSize = fileSize;

                        eBookCID = resultData.downloadURL;
                        requestTextoreBookDownload(eBookCID, mInfoData.newspaperDate);
                    }
                    else if(formatCode.equals("14")) {
                        RHBaseDataContainer.getInstance();

                        mInfoData.downloadUrl = resultData.downloadURL;
                        mInfoData.fileFormat = DownloadUtil.convertFormatCode(resultData.formatCode);
                        mInfoData.fileName = (mInfoData.productType == DownloadDataVO.ProductType.PREVIEW) ?
                                                    "SMPREVIEW_" + mUserEmail + "_" + mInfoData.productId +
                                                            "." + mInfoData.fileFormat:
                                                    mUserEmail + "_" + mInfoData.productId + "." +
                                                            "acsm";
                        mInfoData.contentsVersion = version;
                        mInfoData.totalSize = fileSize;

                        // A fileSize of 0 skips the free-space check. When space is short a toast
                        // is shown and -1 makes sendResult post the storage error immediately.
                        if(fileSize != 0 && DownloadUtil.getAvailExteranlSize() < fileSize) {
                            mInfoData.error = true;
                            mCompleteIndex = -1;
                            mInfoData.errorCode = DownloadUtil.STATUS_ERROR_STORAGE;
                            String strMsg = mContext.getApplicationContext().getResources().
                                    getString(R.string.dw_fail_storage_not_enough_msg);

                            Toast.makeText(mContext, strMsg, Toast.LENGTH_LONG).show();
                        }

                        sendResult();
                    }
                    else {
                        RHBaseDataContainer.getInstance();

                        mInfoData.downloadUrl = resultData.downloadURL;
                        mInfoData.fileFormat = DownloadUtil.convertFormatCode(resultData.formatCode);
                        // Previews get SMPREVIEW_, appendix products SMAPPENDIX_ (replacing the
                        // name built here), and others <hash>_<productId>.<format>, where format
                        // is what convertFormatCode returned.
                        mInfoData.fileName = (mInfoData.productType == DownloadDataVO.ProductType.PREVIEW) ?
                                        "SMPREVIEW_" + mUserEmail + "_" + mInfoData.productId + "." + mInfoData.fileFormat:
                                        mUserEmail + "_" + mInfoData.productId + "." + mInfoData.fileFormat;
                        Log.d("SEO", "mInfoData.filename = " + mInfoData.fileName + " ---  mUserEmail = " + mUserEmail);
                        // Appendix file name
                        if(mInfoData.productType == DownloadDataVO.ProductType.APPENDIX) {
                            mInfoData.fileName = "SMAPPENDIX_" + mUserEmail + "_" + mInfoData.productId + "." + mInfoData.fileFormat;
                        }
                        mInfoData.contentsVersion = version;

                        mInfoData.totalSize = fileSize;

                        // Same check as the "14" branch: fileSize 5000 with 4000 available gives
                        // STATUS_ERROR_STORAGE, while fileSize 0 always proceeds.
                        if(fileSize != 0 && DownloadUtil.getAvailExteranlSize() < fileSize) {
                            mInfoData.error = true;
                            mCompleteIndex = -1;
                            mInfoData.errorCode = DownloadUtil.STATUS_ERROR_STORAGE;
                            String strMsg = mContext.getApplicationContext().getResources().
                                    getString(R.string.dw_fail_storage_not_enough_msg);

                            Toast.makeText(mContext, strMsg, Toast.LENGTH_LONG).show();
                        }

                        // Posts, or first requests newspaper info when the counter is 1 and
                        // newspaperCode and newspaperDate are both non-blank.
                        sendResult();
                    }

                    if (Log.V_ENABLED)
                        Log.v("DownloadManager", Print.i() + " formatCode : " + formatCode);
                    if (Log.V_ENABLED)
                        Log.v("DownloadManager", Print.i() + " downloadURL : " + downloadURL);
                    if (Log.V_ENABLED)
                        Log.v("DownloadManager", Print.i() + " fileSize : " + fileSize);
                    if (Log.V_ENABLED)
                        Log.v("DownloadManager", Print.i() + " version : " + version);

                }
            }
        }
    };

    /**
     * Trace for REQUEST_BOTH: the brief reply moves the counter 0 to 1 without posting; the URL
     * reply at 1 posts when code or date is blank, otherwise moves to 2 and requests newspaper
     * info, whose reply posts. newspaperCode and newspaperDate are dereferenced at counter 1, so
     * both must be non-null then.
     */
    private void sendResult() {
        if (mCompleteIndex == 0) {
            mCompleteIndex++;
        } else if (mCompleteIndex == 1 && !mInfoData.newspaperCode.trim().equals("") && !mInfoData.newspaperDate.trim().equals("")) {
            mCompleteIndex++;
            requestNewsInfoXmlDownload(mInfoData.newspaperCode, mInfoData.newspaperDate);
        } else {
            // Posts mInfoData itself with what = 0, not a copy.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = mInfoData;
            // With a null service handler the finished result is dropped.
            if (mSvcHandler != null) {
                mSvcHandler.sendMessage(msg);
            }
        }
    }
}
