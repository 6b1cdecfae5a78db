/*
 * Drives one product download from data collection through progress notifications. start asks
 * DownloadDataCollector for the download data, and its reply lands on requestDatatHandler. That
 * handler then reports an error to the service handler, starts the download at once, or opens
 * PopupConfirmDownload when a mobile connection is over the size limit. _start launches the
 * cover-image and JSON threads, plus Textore threads for those product types; their messages come
 * back on threadHandler, and once the cover is scaled the contents thread is started. A one-second
 * timer polls the current thread for progress, and stop, forceStop and update cancel that timer
 * before acting.
 */
package com.sec.readershub2.store.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.download.model.DownloadDataVO;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadFileList {

    private Context mContext = null;
    /**
     * Lifecycle state in this class: WAIT after construction, START once start runs, DOWNLOAD when
     * a contents or Textore thread is created, and STOP after stop. threadHandler and _start check
     * for STOP so that late work is dropped.
     */
    public int m_nStatus = STATUS_WAIT;
    public static final int STATUS_WAIT = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_DOWNLOAD = 2;
    public static final int STATUS_CONFIRMING = 3;
    public static final int STATUS_FINISH = 4;
    public static final int STATUS_STOP = 5;

    public static final int NOTI_START = 1;
    public static final int NOTI_STOP = 2;
    public static final int NOTI_CANCEL = 3;

    private DownloadNotification mNotification = null;
    private Handler mServiceHandler = null;
    public DownloadDataVO mDownloadParam = null;
    /**
     * Most recently started thread. Each startDownloadThread call replaces it, so after _start it
     * refers to the last thread launched, and the progress timer and update read only that one.
     */
    public DownloadThread mThread = null;
    public static final int UPDATE_INTERVAL = 1000;
    private Timer mStatCheckTimer = null;
    /**
     * Random id chosen in the constructor and returned by getId. It keys the notifications and is
     * passed to the contents and Textore threads.
     */
    private int mThreadId = -1;
    /**
     * Byte count at the last progress report, used by checkStatus to throttle reports.
     */
    private int curRecvByte = 0;
    private String mUserEmail = "";

    // Receives the collected download data and starts the download or asks for confirmation.
    Handler requestDatatHandler = new Handler() {
      
      @Override
      public void handleMessage(Message msg) {
          // The collector's reply replaces mDownloadParam wholesale, so later steps use the
          // collected fields. When the size is over the limit, only the confirmation popup is
          // shown and nothing here starts the download.
          mDownloadParam = (DownloadDataVO) msg.obj;
          if(mDownloadParam.error) {
              sendDownloadStatus(mDownloadParam);
          } else if(!isOverSizeLimit()) {
              _start();
          } else {
              Intent intent = new Intent(mContext, PopupConfirmDownload.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
              intent.putExtra("PRODUCTID", mDownloadParam.productId);
              mContext.startActivity(intent);
          }
      }
  };
    
    /**
     * Divisor that turns the cover file size into a decode sample size in threadHandler.
     */
    public final Long COVER_IMAGE_DEFAULT_SIZE = 10010L;

    // Scales the downloaded cover image, then starts the content download.
    Handler threadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after stop are ignored, so a late cover result cannot start the
            // contents download.
            if (m_nStatus == STATUS_STOP)
                return;

            switch (msg.what) {
            // Only what == 3 is handled; any other message from the cover and JSON threads is
            // dropped here.
            case 3: {
                String fullPath = DownloadUtil.DEFAULT_TEMP_PATH + mDownloadParam.fileName + ".cover";
                File imgFile = new File(fullPath);
                long filesize = imgFile.length();

                BitmapFactory.Options opt = new BitmapFactory.Options();
                // For example, a 50050-byte file gives 50050 / 10010 = 5. A file under 10010 bytes
                // gives 0, which is raised to 1 so it decodes at full size.
                opt.inSampleSize = (int) (filesize / COVER_IMAGE_DEFAULT_SIZE);
                if (opt.inSampleSize < 1)
                    opt.inSampleSize = 1;
                Bitmap bitmap = BitmapFactory.decodeFile(fullPath, opt);
                float saveWidth = 122;
                float saveHeight = 174;
                if (bitmap != null){
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    float scale = 1;

                    // Fits the cover inside 122 x 174 while keeping its aspect ratio. A 244 x 348
                    // image gives min(0.5, 0.5) = 0.5 and is scaled to 122 x 174. A 100 x 100
                    // image gives min(1.22, 1.74), so it is kept as decoded, because images are
                    // never enlarged.
                    if (width > 0 && height > 0)
                        scale = Math.min(saveWidth / (float) width, saveHeight / (float) height);

                    if (scale >= 1) {
                        mDownloadParam.imgBitmap = bitmap;
                    } else {
                        mDownloadParam.imgBitmap = Bitmap.createScaledBitmap(bitmap,
                                (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
                    }
                }else{
                    mDownloadParam.imgBitmap = BitmapFactory.decodeFile(fullPath, opt);
                }
                
                // Textore books get no contents thread here, since _start already started their
                // book thread.
                if(mDownloadParam.productType != DownloadDataVO.ProductType.TEXTORE_BOOK){
                    Log.e("jwh", "DownloadFileList ------- aaaaaaaaaaaaa");
                    startDownloadThread(DownloadUtil.DOWNLOAD_CONTENTS);
                }else{
                    Log.e("jwh", "DownloadFileList ------- bbbbbbbbbbbbb");
                }
            }
                break;
            }
        }
    };

    public DownloadFileList(Context context, DownloadDataVO downloadParam, Handler serviceHandler) {
        // Holds the application context, so this object can outlive the caller's Activity.
        mContext = context.getApplicationContext();
        mDownloadParam = downloadParam;
        Random rand = new Random();
        mThreadId = rand.nextInt();

        mServiceHandler = serviceHandler;
        curRecvByte = 0;

        settingUserEmail();
        
        m_nStatus = STATUS_WAIT;
    }

    public int getStatus() {
        return m_nStatus;
    }

    public void start() {
        m_nStatus = STATUS_START;

        requestData();
    }

    private void requestData() {
        if(Log.V_ENABLED)
            Log.v(DownloadManager.DBG_STR, Print.i() + " start data request");
        // Only PRODUCT, PREVIEW and APPENDIX start the collector. For any other type,
        // requestDatatHandler is never reached and the status stays START.
        DownloadDataCollector dataCollector = new DownloadDataCollector(mContext, requestDatatHandler);
        switch (mDownloadParam.productType) {
        case DownloadDataVO.ProductType.PRODUCT:
        case DownloadDataVO.ProductType.PREVIEW:
        case DownloadDataVO.ProductType.APPENDIX:
            dataCollector.start(mDownloadParam, DownloadDataCollector.REQUEST_BOTH);
            break;
        default:
            break;
        }
    }

    private void sendDownloadStatus(DownloadDataVO info) {
        Message downloadStatusMsg = new Message();
        // The error code becomes the message's what, so the service handler dispatches on it with
        // the data object attached.
        downloadStatusMsg.what = info.errorCode;
        downloadStatusMsg.obj = info;
        mServiceHandler.sendMessage(downloadStatusMsg);
    }

    /**
     * Decides whether the confirmation popup is needed. Only a mobile connection has a limit,
     * given in megabytes: the store's com3gLimit, or 20 when no store data is loaded. With the
     * default, a 25,000,000-byte download is over the limit, since 20 * 1024 * 1024 = 20,971,520.
     * Wi-Fi, other network types and no active network all return false.
     */
    private boolean isOverSizeLimit() {
        boolean result = false;
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        StoreDataVO storeData = StoreDataContainer.getStoreData();
        int overSize = 0;
        if (mWifi != null) {
            switch (mWifi.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                tm.getNetworkType();
                if (storeData != null)
                    overSize = storeData.com3gLimit;
                else
                    overSize = 20;
                break;
            case ConnectivityManager.TYPE_WIFI: {
                if(Log.V_ENABLED)
                    Log.v(DownloadManager.DBG_STR, Print.i() + "network is on wifi");
            }
                break;
            default:
                overSize = 0;
                break;
            }

            // A limit of 0, including a com3gLimit of 0, means no size check at all.
            if (overSize != 0) {
                if (mDownloadParam.totalSize >= overSize * 1024 * 1024) {
                    result = true;
                }
            }
        }
        return result;
    }

    public void remoteStart() {
        _start();
    }

    public void remoteStop() {
        // Marks the download as cancelled by the user and reports it; this does not stop the
        // threads or the timer.
        mDownloadParam.errorCode = DownloadUtil.STATUS_USER_CANCEL;
        sendDownloadStatus(mDownloadParam);
    }

    private void _start() {
        if (m_nStatus == STATUS_STOP)
            return;

        // Each branch starts its threads back to back, so they run at the same time, and mThread
        // ends up on the last one started.
        if(mDownloadParam.productType == DownloadDataVO.ProductType.TEXTORE) {
            startDownloadThread(DownloadUtil.DOWNLOAD_JSON);
            startDownloadThread(DownloadUtil.DOWNLOAD_TEXTORE_NEWS);
        } else if(mDownloadParam.productType == DownloadDataVO.ProductType.TEXTORE_BOOK) {
            startDownloadThread(DownloadUtil.DOWNLOAD_IMAGE);
            startDownloadThread(DownloadUtil.DOWNLOAD_JSON);
            startDownloadThread(DownloadUtil.DOWNLOAD_TEXTORE_BOOKS);
        } else {
            startDownloadThread(DownloadUtil.DOWNLOAD_IMAGE);
            startDownloadThread(DownloadUtil.DOWNLOAD_JSON);
        }

        mNotification = new DownloadNotification(mContext);

        // Previews and .acsm files get no progress notification. Instead, .acsm files are
        // registered with CommonViewerManager and handed to AcsmDownloadService.
        if (mDownloadParam.productType != DownloadDataVO.ProductType.PREVIEW && !mDownloadParam.fileName.contains(".acsm")) {
            mNotification.startDownloadNoti(getId(), mDownloadParam.title);
            mNotification.createProgressNoti(getId(), mDownloadParam.title, 0, mDownloadParam.receivedByte, mDownloadParam.totalSize);
        } else if(mDownloadParam.fileName.contains(".acsm")) {
            CommonViewerManager cvManager = CommonViewerManager.getInstance();
            cvManager.addDownloadList(mDownloadParam.productId,  mDownloadParam.title, mDownloadParam.totalSize);
            Intent acsmIntent = new Intent(mContext, AcsmDownloadService.class);
            mContext.startService(acsmIntent);
        }
        // The progress timer starts only after the threads and notification exist, because it
        // reads both.
        checkStatus();
    }

    /**
     * permafree is passed on to the running thread. Setting STOP afterwards makes threadHandler
     * and _start ignore anything that arrives later.
     */
    public void stop(boolean permafree) {
        if (mStatCheckTimer != null)
            mStatCheckTimer.cancel();

        if(mThread != null && mThread.isAlive())
            mThread.onStop(permafree);

        m_nStatus = STATUS_STOP;
    }

    public void update() {
        if (mStatCheckTimer != null)
            mStatCheckTimer.cancel();

        // While downloading, update reuses the notification created by _start. Ordinary products
        // have their progress notification cancelled before the state from mThread.mStatus is
        // posted. In any other state, a new notification posts the error code.
        if (m_nStatus == STATUS_DOWNLOAD) {
            if (mDownloadParam.productType != DownloadDataVO.ProductType.PREVIEW && !mDownloadParam.fileName.contains(".acsm")) {
                mNotification.cancel(getId());
            }
            mNotification.update(getId(), mThread.mStatus, mDownloadParam);
        } else {
            mNotification = new DownloadNotification(mContext);
            mNotification.update(getId(), mDownloadParam.errorCode, mDownloadParam);
        }
    }

    /**
     * Unlike stop, this leaves m_nStatus unchanged and always passes false to the thread.
     */
    public void forceStop() {
        if (mStatCheckTimer != null)
            mStatCheckTimer.cancel();

        if(mThread != null && mThread.isAlive())
            mThread.onStop(false);
    }

    public String getProductId() {
        return mDownloadParam.productId;
    }

    private void checkStatus() {
        // Polls every UPDATE_INTERVAL ms on the Timer's own thread, starting one interval after
        // the call.
        mStatCheckTimer = new Timer();
        mStatCheckTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (mThread != null) {
                    // Only contents and Textore transfers report progress; cover and JSON threads
                    // are skipped.
                    if (mThread.mStatus == DownloadUtil.STATUS_DOWNLOADING) {
                        switch (mThread.mRecvParam.fileType) {
                        case DownloadUtil.DOWNLOAD_CONTENTS:
                        case DownloadUtil.DOWNLOAD_TEXTORE_NEWS:
                        case DownloadUtil.DOWNLOAD_TEXTORE_BOOKS:
                            if ((mNotification != null)) {
                                int recvByte = mThread.mRecvParam.receivedByte;

                                // Report progress every 100 KB received
                                if (recvByte - curRecvByte >= 102400) {
                                    // For example, with 0 reported and 150000 received, the
                                    // difference of 150000 is at least 102400, so a report goes
                                    // out and the mark moves to 150000. At 200000 the next check
                                    // sees only 50000 and stays silent.
                                    mThread.sendDownloadStatus(mThread.mStatus);
                                    curRecvByte = recvByte;
                                    if (mThread.mRecvParam.productType != DownloadDataVO.ProductType.PREVIEW) {
                                        mNotification.update(getId(), getDownloadRate(), recvByte, curRecvByte);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                        }

                    }
                }
            }
        }, UPDATE_INTERVAL, UPDATE_INTERVAL);
    }

    public void startDownloadThread(int newType) {
        // Cover and JSON threads get a fresh DownloadDataVO with copied fields and report to
        // threadHandler. Textore and contents threads share mDownloadParam itself, report straight
        // to mServiceHandler with getId(), and switch the status to DOWNLOAD.
        DownloadDataVO threadData = new DownloadDataVO();
        threadData.fileType = newType;
        // Cleared first so that an unknown type leaves no thread and nothing is started.
        mThread = null;

        switch (newType) {
        case DownloadUtil.DOWNLOAD_JSON:
            threadData.fileName = mDownloadParam.fileName + ".json";
            threadData.jsonData = mDownloadParam.jsonData;
            threadData.orderId = mDownloadParam.orderId;
            threadData.contentType = mDownloadParam.contentType;
            threadData.contentsVersion = mDownloadParam.contentsVersion;
            threadData.store = mDownloadParam.store;
            threadData.productId = mDownloadParam.productId;
            threadData.title = mDownloadParam.title;
            threadData.productType = mDownloadParam.productType;

            mThread = new DownloadThread(threadData, threadHandler, 0);
            break;
        case DownloadUtil.DOWNLOAD_IMAGE:
            threadData.downloadUrl = mDownloadParam.imgUrl;
            threadData.fileName = mDownloadParam.fileName + ".cover";
            threadData.contentType = mDownloadParam.contentType;
            mThread = new DownloadThread(threadData, threadHandler, 0);
            break;
        case DownloadUtil.DOWNLOAD_TEXTORE_NEWS:
            // These writes change mDownloadParam itself, which the news thread then receives.
            mDownloadParam.store = "Textore";
            mDownloadParam.contentType = DownloadUtil.CONTENTS_LIST[4];
            mDownloadParam.fileType = DownloadUtil.DOWNLOAD_TEXTORE_NEWS;

            mThread = new DownloadTextoreNewsThread(mUserEmail, mDownloadParam, mServiceHandler, getId());
            m_nStatus = DownloadFileList.STATUS_DOWNLOAD;
            break;
        case DownloadUtil.DOWNLOAD_TEXTORE_BOOKS:
            mDownloadParam.store = "Textore";
            mDownloadParam.fileType = DownloadUtil.DOWNLOAD_TEXTORE_BOOKS;

            mThread = new DownloadTextoreBookThread(mDownloadParam, mServiceHandler, getId());
            m_nStatus = DownloadFileList.STATUS_DOWNLOAD;
            break;
        case DownloadUtil.DOWNLOAD_CONTENTS:
            mDownloadParam.fileType = newType;

            mThread = new DownloadThread(mDownloadParam, mServiceHandler, getId());
            m_nStatus = DownloadFileList.STATUS_DOWNLOAD;
            break;            
        }

        if(mThread != null)
            mThread.start();
    }
    
    private void settingUserEmail(){
        // The email id from the sign-in data is passed through AESUtil.makeHash; a null or empty
        // id leaves mUserEmail empty. The result is handed only to the Textore news thread.
        RHBaseDataContainer _singleton = RHBaseDataContainer.getInstance();
        EvergladesVO egVO = _singleton.getEvergladesVO();
        String ever_EmailId = egVO.EmailId;
        if(ever_EmailId != null && !ever_EmailId.equals(""))
            mUserEmail = AESUtil.makeHash(ever_EmailId);
        else
            mUserEmail = "";
        
        Log.e("DownloadTextoreNewsThread", "User Id : " + mUserEmail);
    }
    
    /**
     * Percentage of the current thread's transfer, truncated: 512000 of 2048000 bytes gives 25. It
     * is zero when there is no thread, no receive data or a total size of 0.
     */
    public int getDownloadRate() {
        if (mThread != null)
            return mThread.mRecvParam != null &&
                    mThread.mRecvParam.totalSize != 0 ?
                    (int)((float)mThread.mRecvParam.receivedByte / mThread.mRecvParam.totalSize * 100) : 0;
        else
            return 0;
    }

    public int getId() {
        return mThreadId;
    }
}
