/*
 * Decides how to open a newspaper issue named by the intent's ContentID, and closes itself for any
 * contentType other than "News". When NewsUtil's type test passes and a network is connected, it
 * shows a spinner and asks the server for the issue's last update date. mLastUpdateParser turns
 * the reply into a NewsLastUpdateVO, and mLastUpdateHandler compares it with the stored downDate.
 * If the dates differ it starts a Download of the article XML, whose result reaches
 * mWatchDownloadHandler; that handler re-imports the articles and saves the new date. The
 * updateDate field carries the date between the two handlers. In every other case a viewer opens
 * at once from local data.
 */
package com.sec.readershub.news.view.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.download.NewsLastUpdateVO;
import com.sec.readershub.news.engine.NewsUtil;
import com.sec.readershub.news.model.Download;
import com.sec.readershub.notification.event.BookshelfBookUpdateEvent;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsStartActivity extends BaseActivity implements ReadersHubMessages {

    private static final String TAG = "NewsStartActivity";

    private NewsUtil mNewsUtil = null;
    private String mPdfPath = null;

    /**
     * Gates onBookshelfBookUpdateEvent: while this is false, every bookshelf event is ignored.
     */
    private boolean mWaitBookshelfBookUpdateEvent;

    /**
     * Created only on the network-check path in onCreate and null otherwise, which is why each
     * dismiss is guarded by a null check.
     */
    private ProgressDialog downloadProgress = null;

    /**
     * Built with no looper argument during field initialisation, so it runs on the thread that
     * created the activity and may safely show a Toast from bus callbacks.
     */
    Handler mHandler = new Handler() {
        // error toast message handler
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String errMsg = bundle.getString("error_msg");
            Toast.makeText(getBaseContext(), errMsg, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * Any JSON error makes the parser return null instead of a half-filled object, for example a
     * body with lastUpdateDate but no updateUrl, or a body that is not JSON.
     */
    IParseManager mLastUpdateParser = new IParseManager() {
        @Override
        public Object parseData(String response) {
            NewsLastUpdateVO newsLastUpdateVO = null;
            try {
                JSONObject jsonObject = new JSONObject(response);

                newsLastUpdateVO = new NewsLastUpdateVO();
                newsLastUpdateVO.setLastUpdateDate(jsonObject
                        .getString("lastUpdateDate"));
                newsLastUpdateVO
                        .setUpdateUrl(jsonObject.getString("updateUrl"));
            } catch (JSONException e) {
                return null;
            }
            return newsLastUpdateVO;

        }
    };



    /**
     * A null msg.obj means there is no usable update information, so the existing issue opens in
     * the PDF viewer unchanged.
     */
    Handler mLastUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String updateUrl = null;
            if (msg.obj == null) {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "handler get null. ");
                }
                callPdfActivity(mNewsUtil.getNewsVO().getId());
            } else {
                NewsLastUpdateVO newsLastUpdateVO = (NewsLastUpdateVO) msg.obj;
                // Kept in a field rather than a local so that mWatchDownloadHandler can store this
                // date in the database once the download completes.
                updateDate = newsLastUpdateVO.getLastUpdateDate();
                updateUrl = newsLastUpdateVO.getUpdateUrl();
                if (Log.V_ENABLED) {
                    Log.v(TAG, "downDate: " + mNewsUtil.getNewsVO().getDownDate()
                        + " / updateDate: " + updateDate);
                }
                
                // Only string equality matters, not which date is later: downDate "A" against
                // updateDate "B" downloads, while the same text skips the download.
                if (updateDate != null
                        && !mNewsUtil.getNewsVO().getDownDate()
                                .equals(updateDate)) {

                    // new file is here! have to download!
                    if (Log.V_ENABLED) {
                        Log.v(TAG, "have to download xml~! "+ updateUrl + "\n\t to "+ mNewsUtil.getUnzipPath() );
                    }
                    
                    URL url = null;
                    try {
                        // If updateUrl cannot be parsed, the download is skipped and the old
                        // articles are shown.
                        url = new URL(updateUrl);
                       
                    } catch (MalformedURLException e) {
                        if (Log.V_ENABLED) {
                            Log.v(TAG, "URL exception. - " + e.toString() );
                        }
                        callPdfActivity(mNewsUtil.getNewsVO().getId());
                        return;
                    }
                            
                    // Writes the XML as getXmlFilename() under getUnzipPath(), and reports
                    // progress and the outcome as msg.what codes to mWatchDownloadHandler.
                    new Download(getApplicationContext(), url,
                            mNewsUtil.getUnzipPath(),mNewsUtil.getXmlFilename(),
                            mWatchDownloadHandler).downloadJAXml();
                } else {
                    if (Log.V_ENABLED) {
                        Log.v(TAG, "current XML is last thing!");
                    }
                    callPdfActivity(mNewsUtil.getNewsVO().getId());
                }

            }
        }
    };

    private String updateDate = null;
    Handler mWatchDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (Log.V_ENABLED) {
                Log.v(TAG, "watch Download handler get msg: " + msg.what);
            }

            // Only these three codes open a viewer; any other code is just logged above.
            switch (msg.what) {
            case Download.COMPLETE:

                long newsId = mNewsUtil.getNewsVO().getId();

                // If updateDate is null or empty, the import is skipped and the downloaded file is
                // not read, but the PDF viewer still opens.
                if (updateDate != null
                        && !updateDate.isEmpty()) {
                    try {
                        // initialize must run before the delete and the import, since this handler
                        // may be the first user of the singleton.
                        DbNewsEngine dbNewsEngine = DbNewsEngine.getInstance();
                        dbNewsEngine.initialize(getApplicationContext());

                        // Deleting first means that afterwards the issue holds only the articles
                        // from the new XML, not those articles added on top of the old set.
                        dbNewsEngine.deleteArticlebyNewID(newsId);

                        dbNewsEngine.importArticlesFromXML(
                                mNewsUtil.getNewsVO(),
                                mNewsUtil.getXmlPath()
                                );

                        // The new downDate is stored only once the import succeeded, so the next
                        // check sees this version as current; a failed import keeps the old date
                        // and the next check downloads again.
                        ContentValues values = new ContentValues();
                        values.put("downDate", updateDate);

                        // The where clause is built from the numeric id, for example "_id = 42",
                        // so exactly that issue's row is updated.
                        dbNewsEngine.updateNews(values, "_id = " + newsId);

                    } catch (Exception e) {
                        Log.e(TAG, "failed. :: FormatReaderException.");
                        // Only the article list opens; the page viewer below is skipped.
                        callIReaderActivity(newsId);
                        break;
                    }
                }

                callPdfActivity(newsId);
                break;
            // Both outcomes keep the old articles and the old downDate, so the next visit checks
            // again.
            case Download.CANCELLED:
            case Download.ERROR:

                callPdfActivity(mNewsUtil.getNewsVO().getId());
                break;
            }

        }

    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageBus.attach(this);

        setContentView(R.layout.news_start);

        Intent receiveIntent = getIntent();
        // A missing ContentID becomes the string "-1", and NewsUtil is then built from that value.
        String newsId = String.valueOf(receiveIntent.getLongExtra("ContentID", -1));
        String contentType = receiveIntent.getStringExtra("contentType");

        if (Log.V_ENABLED) {
            Log.v(TAG, "NewsId :: " + newsId);
        }
        if (Log.V_ENABLED) {
            Log.v(TAG, "contentType :: " + contentType);
        }

        // Any contentType other than "News" closes this screen without opening anything.
        if (contentType.equals("News")) {
            mNewsUtil = new NewsUtil(newsId, this);

            // The spinner cannot be cancelled. It stays until callPdfActivity or a matching
            // bookshelf event dismisses it, or this screen is destroyed.
            if (!mNewsUtil.isChosunType() && NewsUtil.isNetworkConnected(getApplicationContext())) {
                downloadProgress = new ProgressDialog(new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme()));
                downloadProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                downloadProgress.setMessage(getString(R.string.st_name_update_checking));
                downloadProgress.setCancelable(false);
                downloadProgress.show();
                // Request parameters for the lastUpdateDate endpoint, taken from the device model
                // and the issue's publisher code, issue date and issue order.
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("deviceId", ModelUtil.getModelName());
                info.put("newspaperCode", mNewsUtil.getNewsVO().getCpCode());
                info.put("releaseDate", mNewsUtil.getNewsVO().getIssueDate());
                info.put("issueNo", mNewsUtil.getNewsVO().getIssueOrder());

                if (Log.V_ENABLED) {
                    Log.v(TAG, "request lastUpdate :: " + info);
                }

                // The reply is parsed by mLastUpdateParser, and the parsed result is handled by
                // mLastUpdateHandler.
                NetworkEngine.request((byte) 0,
                INetworkManager.SAMSUNG_SERVER_ADDRESS,
                "/library/newspaper/lastUpdateDate", info, mLastUpdateParser,
                        mLastUpdateHandler);
            }
            else if (mNewsUtil.isSupportPaperview()) {
                // This is the only place that sets mPdfPath, so bookshelf events can match only
                // after this branch has run.
                mPdfPath =  mNewsUtil.getCurPdfFilePath();
                // If the page file is on disk it opens in the PDF viewer; otherwise the
                // article-list reader opens instead.
                if (FileManager.isExistFile(mPdfPath)) {
                    callPdfActivity(Long.valueOf(newsId));
                } else {
                    callIReaderActivity(Long.valueOf(newsId));
                }
            } else {
                // Issues without paper view go straight to the article list, and this launch does
                // not check isFinishing.
                Intent i = new Intent(this , NewsIReaderViewActivity.class);
                i.putExtra("ContentID", Long.valueOf(newsId));
                startActivity(i);
                overridePendingTransition(R.anim.hold, R.anim.hold);
            }
        } else {
            this.finish();
        }
    }

    /**
     * This is the only launch path that dismisses the update spinner. An answer that comes after
     * the user left (this activity finishes on pause) opens nothing.
     */
    private void callPdfActivity(long newsID) {
        // Asynchronous replies can arrive after onPause has finished the activity, and this check
        // stops them from launching a viewer then.
        if (isFinishing()) {
            return;
        }
        Intent i = new Intent(this, NewsPDFViewActivity.class);
        i.putExtra("ContentID", newsID);
        startActivity(i);
        overridePendingTransition(R.anim.hold, R.anim.hold);
        if (this.downloadProgress != null) {
            this.downloadProgress.dismiss();
        }
    }

    private void callIReaderActivity(long newsID) {
        if (isFinishing()) {
            return;
        }
        Intent i = new Intent(this, NewsIReaderViewActivity.class);
        i.putExtra("ContentID", newsID);
        startActivity(i);
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Log.V_ENABLED) {
            Log.v(TAG, "[CALLBACK] onResume()");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (Log.V_ENABLED) {
            Log.v(TAG, "[CALLBACK] onPause()");
        }

        // Finishing on every pause makes this a pass-through screen: once a viewer covers it, it
        // is gone, and Back does not return here.
        this.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (Log.V_ENABLED) {
            Log.v(TAG, "[CALLBACK] onStop()");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances MessageBus.attach in onCreate, so no bus callbacks reach a destroyed activity.
        MessageBus.detach(this);

        // The spinner of an update check still pending when the user left goes with this screen.
        if (this.downloadProgress != null) {
            this.downloadProgress.dismiss();
        }

        if (Log.V_ENABLED) {
            Log.v(TAG, "[CALLBACK] onDestroy()");
        }
    }

    /**
     * Only the two viewer download actions are handled, and only when the event's path matches
     * mPdfPath ignoring case; because equalsIgnoreCase(null) is false, nothing matches while
     * mPdfPath is null.
     */
    @MessageBusCallback("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT")
    public void onBookshelfBookUpdateEvent(BookshelfBookUpdateEvent bookEvent) {
        if (mWaitBookshelfBookUpdateEvent) {
            if (bookEvent.getAction().equalsIgnoreCase("com.sec.readershub.ACTION.DOWNLOADING_ERROR.Viewer")) {
                String bookPath = bookEvent.getPath();
                String errorMsg = bookEvent.getErrorMsg();

                if (bookPath != null && bookPath.equalsIgnoreCase(mPdfPath)) {
                    // The error text travels in a Bundle under "error_msg", which is the key
                    // mHandler reads, and is shown as a short Toast.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("error_msg", errorMsg);
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                    if (this.downloadProgress != null) {
                        this.downloadProgress.dismiss();
                    }
                }
            } else if (bookEvent.getAction().equalsIgnoreCase("com.sec.readershub.ACTION.FINISH_DOWNLOAD.Viewer")) {
                String bookPath = bookEvent.getPath();
                if (bookPath != null && bookPath.equalsIgnoreCase(mPdfPath)) {
                    if (this.downloadProgress != null) {
                        this.downloadProgress.dismiss();
                    }
                }
            }
        }
    }
}
