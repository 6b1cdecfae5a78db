/*
 * Shares a book's text, or text with a cover image, to Facebook and keeps track of the login state
 * this needs. Public calls such as login, write and getAccountInfo start worker threads that make
 * Graph requests. Each worker reports its outcome by posting a message code to mHandler, which
 * closes the progress dialog and then authorizes, posts, shows a toast, finishes the Activity or
 * notifies the caller's handler. The token is kept both on the Facebook client and in
 * SettingsManager, where the string "None" marks a logged-out account. A share runs login, then
 * authorization and an email fetch when needed, then write, and a write that finds the session
 * expired clears the stored state and starts login again. The static isAccountSetting flag, set by
 * GetInstance, chooses between the account-settings flow, which only reports the email, and the
 * share flow, which posts and then closes the Activity.
 */
package com.sec.readershub.common.engine.snsutil.facebookmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.snsutil.facebook.android.DialogError;
import com.sec.readershub.common.engine.snsutil.facebook.android.Facebook;
import com.sec.readershub.common.engine.snsutil.facebook.android.FacebookError;
import com.sec.readershub.common.engine.snsutil.facebook.android.Util;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {
    /**
     * Holds the most recent instance; each GetInstance call builds a new one and replaces it.
     */
    private static FacebookManager mFacebookManager = null;
    /**
     * Shared by every instance. When true, a successful login reports the email to
     * mUpdateListHandler instead of posting, and error codes leave the Activity open.
     */
    private static boolean isAccountSetting = false;
    /**
     * Filled by the map overload of GetInstance. Only the app id and the access token reach the
     * client; the secret key and the expiry are only logged.
     */
    static String AppIdForSSO = null;
    static String SecretKey = null;
    static String AccessToken = null;
    static String Expires = null;
    
    private Facebook mFacebook = null;
    /**
     * Token that the login thread checks: null or "None" in any case sends it to authorization. It
     * is set by IsLogedInToFacebook and AuthorizeListener, and cleared by logout and by an
     * expired-session response.
     */
    private String mFacebookAccessToken = null;
    private Context mContext = null;
    /**
     * Text posted as the feed message or as the photo name.
     */
    private String mUploadText = "";
    /**
     * Starts as an empty string, so writeTread takes the photo path unless setImagePath(null) was
     * called; a text-only feed post needs null here.
     */
    private String mCoverFilePath = "";
    /**
     * Message codes for mHandler. Each worker thread reports through one of them, and
     * handleMessage switches on them.
     */
    private final int AUTHORIZE = 0;
    private final int FINISH = 1;
    private final int UPDATE_ID = 2;
    private final int LOGIN = 3;
    private final int ERROR = 4;
    private final int WRITE = 5;
    private final int EXCEPTION = 6;
    private final int TIMEOUT = 7;
    

    public String userEmail = null;
    private SettingsManager mSettingsManager = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * Library id used to fetch a cover bitmap when mCoverFilePath names no existing file.
     */
    private long mBookId = 0;
    /**
     * Caller's handler. It receives what 0 messages, with the email under the key "facebook" after
     * an account-settings login.
     */
    private Handler mUpdateListHandler = null;

    String tag = "FacebookManager";

    /**
     * Capacity-one queue for the single-thread pool below. The pool runs the email fetch in the
     * share flow so that AuthorizeListener can wait on it with a timeout.
     */
    LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(1);
    /**
     * The initializer block lets the single core thread exit after 500 ms of idleness, so the
     * thread does not live as long as the manager.
     */
    ExecutorService threadExecutor = new ThreadPoolExecutor(1, 1, 500, TimeUnit.MILLISECONDS,
            taskQueue);
    {
        ((ThreadPoolExecutor) threadExecutor).allowCoreThreadTimeOut(true);
    }
    /**
     * Handle of the email task last submitted to threadExecutor.
     */
    Future<?> future = null;
    /**
     * Raw response body of the latest post request; writeTread classifies it by substring.
     */
    String resultCode = "";
    /**
     * Error code parsed from a FileNotFoundException message in writeTread; 506 and 341 get their
     * own handling.
     */
    int errorCode = 0;

    /**
     * Stores the flow flag statically, then replaces the shared instance with one built from the
     * fixed app id. No token is put on the client, so login starts with authorization unless
     * IsLogedInToFacebook loads a stored token first.
     */
    public static FacebookManager GetInstance(Context _context, boolean _isAccount) {
        isAccountSetting = _isAccount;
        mFacebookManager = new FacebookManager(_context);
        return mFacebookManager;
    }
    
    public static FacebookManager GetInstance(Context _context, boolean _isAccount, Map<String, String> map) {
        isAccountSetting = _isAccount;
        // A missing key yields null, and the access token is then written to settings and onto the
        // client as given.
        AppIdForSSO = map.get("app_id");
        SecretKey = map.get("secret_key");
        AccessToken = map.get("access_token");
        Expires = map.get("expires");
        
        if (Log.V_ENABLED) {
            Log.d("SnsTemplate", "---------------------------------------------");
            Log.d("SnsTemplate", "App ID - " + AppIdForSSO);
            // Secret values are masked, so the log shows only whether they are present.
            Log.d("SnsTemplate", "Secret Key - " + (SecretKey != null ? "****" : null));
            Log.d("SnsTemplate", "AccessToken - " + (AccessToken != null ? "****" : null));
            Log.d("SnsTemplate", "Expires - " + Expires);
            Log.d("SnsTemplate", "---------------------------------------------");
        }
        
        mFacebookManager = new FacebookManager(_context, AppIdForSSO, AccessToken);
        return mFacebookManager;
    }
    
    /** 
     * Method		: getAccountInfo
     * Description	: Get Facebook account information 
     * Param		: _handler
     * Return		: void 
     */
    public void getAccountInfo(Handler _handler) {
        // The fetch runs on a new thread. The email reaches _handler only when isAccountSetting is
        // true, through the UPDATE_ID branch of mHandler.
        mUpdateListHandler = _handler;
        getEmail getID = new getEmail();
        getID.start();
    }

    public boolean IsLogedInToFacebook() {
    	mSettingsManager = SettingsManager
                .init(mContext);
        // Caching the stored token in mFacebookAccessToken lets loginTread skip authorization and
        // verify the token with a "me" request instead.
        mFacebookAccessToken = mSettingsManager.getFacebookAccessToken();

        
        // If facebook access token is not set
        if (mFacebookAccessToken.equalsIgnoreCase("None")) {
        	return false;
        } else {
        	// Puts the stored token on the client so that later requests use it.
        	mFacebook.setAccessToken(mFacebookAccessToken);
            mFacebook.setAccessExpires(0);
            return true;
        }
    }
    
    public void setUploadText(String _uploadText) {
        mUploadText = _uploadText;
    }

    public void setImagePath(String _coverFilePath) {
        mCoverFilePath = _coverFilePath;
    }

    /**
     *  Method		: authorizeCallback
     * Description	: facebook authorization 
     * Param		: _requestCode, _resultCode, _data
     * Return		: void 
     */
    public void authorizeCallback(int _requestCode, int _resultCode, Intent _data) {
    	// Forwards the Activity's onActivityResult arguments to the client, so that the
    	// authorization started in the AUTHORIZE case can complete.
    	mFacebook.authorizeCallback(_requestCode, _resultCode, _data);
    }
    
    /**
     * Method		: write
     * Description	: show progress dialog and make thread for write upload text 
     * Param		:
     * Return		: void 
     */
    public void write() {
        // When offline no thread starts. The ERROR message carries the offline text, which the
        // handler appends to the server-error toast, and outside account settings the handler then
        // finishes the Activity.
        if (SNSUtil.IsNetworkOffline(mContext)) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("error_msg", mContext.getApplicationContext().getResources()
                    .getString(R.string.st_name_offline));
            msg.what = ERROR;
            msg.setData(data);
            mHandler.sendMessage(msg);
        } else {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(mContext.getApplicationContext(),
                    mContext.getResources().getString(R.string.st_name_uploading), 0).show();
            // The dialog stays up until the worker's result message reaches mHandler, whose first
            // step closes it.
            openProgressDialog();
            writeTread goPost = new writeTread();
            goPost.start();
        }
    }

    /**
     *  Method		: login
     * Description	: make thread for getting token of current facebook account
     * Param		: 
     * Return		: void 
     */
    public void login() {
        // Same offline short-circuit as write; otherwise loginTread decides between authorizing
        // and posting.
        if (SNSUtil.IsNetworkOffline(mContext)) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("error_msg", mContext.getApplicationContext().getResources()
                    .getString(R.string.st_name_offline));
            msg.what = ERROR;
            msg.setData(data);
            mHandler.sendMessage(msg);
        } else {
            loginTread goPost = new loginTread();
            goPost.start();
        }
    }

    /**
     *  Method		: login
     * Description	: Facebook login.
     * Param		: _progressDialog, _handler
     * Return		: void 
     */
    public void login(ProgressDialog _progressDialog, Handler _handler) {
        // The overloads chain: this one records the handler, the next records the dialog, and the
        // plain login runs last.
        mUpdateListHandler = _handler;
        login(_progressDialog);
    }

    /**
     *  Method		: login
     * Description	: Facebook login
     * Param		: _progressDialog
     * Return		: void 
     */
    public void login(ProgressDialog _progressDialog) {
        // A dialog given here is reused by openProgressDialog instead of a new one being created,
        // until closeProgressDialog drops it.
        mProgressDialog = _progressDialog;
        login();
    }

    /**
     * Method		: logout
     * Description	: logout facebook account
     * Param		:
     * Return		: void 
     */
    public void logout() {
        mSettingsManager = SettingsManager
                .init(mContext);
        // The string "None", rather than null, marks the logged-out state; IsLogedInToFacebook and
        // loginTread both test for it.
        mSettingsManager.setFacebookAccessToken("None");
        mSettingsManager.setFacebookEmail("None");
        mFacebookAccessToken = null;
        // Client logout and cookie clearing run off the caller's thread and their failures are
        // ignored; the stored state is already cleared by then.
        logoutThread logoutFacebook = new logoutThread();
        logoutFacebook.start();
    }
    
    /**
     *  Method		: openProgressDialog
     * Description	: open progress dialog 
     * Param		:
     * Return		: void 
     */
    public void openProgressDialog() {
        try {
            if (mProgressDialog == null) {
                // Creates an indeterminate, non-cancelable dialog themed by ThemeSettingUtil.
                mProgressDialog = ProgressDialog.show(new ContextThemeWrapper(mContext,ThemeSettingUtil.getDialogTheme()), null,
                        mContext.getApplicationContext().getResources().getString(
                                R.string.st_name_please_wait), true, false);
            } else {
                if (!mProgressDialog.isShowing()) {
                    // Casts mContext to Activity and skips showing on a finishing Activity. Any
                    // exception, including a failed cast, is only logged.
                    if (!((Activity) mContext).isFinishing()) {
                        mProgressDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(tag, "error when open progress dialog " + e.getMessage());
        }
    }
    
    /**
     * Method		: closeProgressDialog
     * Description	: close Progress Dialog
     * Param		:
     * Return		: void 
     */
    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
                // Dropping the reference makes the next openProgressDialog build a fresh dialog,
                // so a dialog passed to login is used only until the first result.
                mProgressDialog = null;
            } catch (Exception e) {
                Log.e(tag, "error when close progress dialog " + e.getMessage());
            }
        }
    }
    
    /**
     * Method		: setBookID
     * Description	: set book ID
     * Param		: _id
     * Return		: void 
     */
    public void setBookID(long _id) {
        mBookId = _id;
    }
    
    // Private Constructor
    private FacebookManager() {
    }
    
    private FacebookManager(Context _context) {
        mContext = _context;
        mSettingsManager = SettingsManager.init(_context);
        
        if (mFacebook == null) {
        	// Built with the fixed app id and no token; the token comes later from settings or
        	// from authorization.
        	mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        } else {
            if (isAccountSetting) {
            	mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
            }
        }
    }
    
    private FacebookManager(Context _context, String appID, String accessToken) {
    	mContext = _context;
        mSettingsManager = SettingsManager.init(_context);
        // Persists the given token so IsLogedInToFacebook finds it later. The field
        // mFacebookAccessToken stays null, so login still authorizes unless IsLogedInToFacebook
        // runs first.
        mSettingsManager.setFacebookAccessToken(accessToken);
        
        mFacebook = new Facebook(appID);
        mFacebook.setAccessToken(accessToken);
        mFacebook.setAccessExpires(0);
    }
        
    /**
     *  Method		: setBtnClickable
     * Description	: setBtnClickable
     * Param		: isClickable
     * Return		: void 
     */
    public void setBtnClickable(boolean isClickable) {
        // Sends what 0 with no data; the flag is not passed on.
        if (mUpdateListHandler != null) {
            mUpdateListHandler.sendEmptyMessage(0);
        }
    }
    
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the manager, and GetInstance must run on a thread with a Looper. Worker
     * threads post here so that dialogs, toasts and finish() run on that thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // progressbar를 삭제한다
            closeProgressDialog();
            String errorMsg = null;
            // Every code first closes the progress dialog, so the branches that continue the work
            // reopen it.
            switch (msg.what) {
                case AUTHORIZE:
                    try {

                        // Needs an Activity context. The permissions array holds one comma-joined
                        // string, and the outcome is delivered to a new AuthorizeListener.
                        mFacebook.authorize2((Activity) mContext, new String[] {
                            "publish_stream, user_photos, email"
                        }, new AuthorizeListener());
                    } catch (Exception e) {
                        if (Log.V_ENABLED) Log.v(tag, "error in handler AUTORIZE " + e.getMessage());
                    }
                    break;

                case FINISH:
                    try {
                        // After a successful post the toast shows and the Activity closes, in
                        // either flow.
                        Toast
                                .makeText(
                                        mContext.getApplicationContext(),
                                        mContext.getResources().getString(
                                                R.string.st_name_upload_complete), 0).show();
                        ((Activity) mContext).finish();

                    } catch (Exception e) {
                        if (Log.V_ENABLED) Log.v(tag, "error in handler FINISH " + e.getMessage());
                    }
                    break;
                case UPDATE_ID:
                    // In account settings the email is forwarded to the caller. In the share flow
                    // the dialog closed at the top is reopened, because a post follows.
                    if (isAccountSetting) {
                        Message message = new Message();
                        Bundle data = new Bundle();
                        data.putString("facebook", userEmail);
                        message.what = 0;
                        message.setData(data);
                        if (mUpdateListHandler != null) {
                            mUpdateListHandler.sendMessage(message);
                        }
                    } else {
                        openProgressDialog();
                    }
                    break;
                case LOGIN:
                    // Sent after an expired session. login finds the cleared token and goes to
                    // authorization, and a completed share authorization posts again.
                    login();
                    break;
                case ERROR:
                    errorMsg = msg.getData().getString("error_msg");

                    if (Log.V_ENABLED) Log.v(tag, "ErrorTime " + StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    // Messages sent with sendEmptyMessage carry an empty bundle, so errorMsg is
                    // null and only the generic server-error text shows.
                    if (errorMsg == null) {
                        Toast
                                .makeText(
                                        mContext.getApplicationContext(),
                                        mContext.getApplicationContext().getResources().getString(
                                                R.string.st_name_facebook_server_error),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                mContext.getApplicationContext(),
                                mContext.getApplicationContext().getResources().getString(
                                        R.string.st_name_facebook_server_error)
                                        + "\n" + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    // Every error code notifies the caller's handler and, outside account
                    // settings, closes the Activity.
                    setBtnClickable(true);
                    if (!isAccountSetting) {
                        ((Activity) mContext).finish();
                    }
                    break;
                case WRITE:
                    write();
                    break;
                case EXCEPTION:
                    // EXCEPTION shows the carried text alone, without the server-error prefix that
                    // ERROR adds.
                    errorMsg = msg.getData().getString("error_msg");

                    if (Log.V_ENABLED) Log.v(tag, "ErrorTime " + StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    if (errorMsg == null) {
                        Toast
                                .makeText(
                                        mContext.getApplicationContext(),
                                        mContext.getApplicationContext().getResources().getString(
                                                R.string.st_name_facebook_server_error),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext.getApplicationContext(), errorMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                    setBtnClickable(true);
                    if (!isAccountSetting) {
                        ((Activity) mContext).finish();
                    }
                    break;

                case TIMEOUT:
                    // Reached from a SocketTimeoutException in the login and write threads.
                    if (Log.V_ENABLED) Log.v(tag, "ErrorTime " + StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    Toast.makeText(
                            mContext.getApplicationContext(),
                            mContext.getApplicationContext().getResources().getString(
                                    R.string.st_name_connection_timed_out), Toast.LENGTH_SHORT)
                            .show();
                    setBtnClickable(true);
                    if (!isAccountSetting) {
                        ((Activity) mContext).finish();
                    }
                    break;
            }
        }
    };

    /**
     * Lets worker code reopen the dialog on this handler's thread by sending any message.
     */
    Handler progressDialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            openProgressDialog();
        }
    };

    /**
     * Receives the outcome of the authorize2 call made in the AUTHORIZE case.
     */
    public class AuthorizeListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {

            mSettingsManager = SettingsManager.init(mContext);
            // The token is read from the client, set again with expiry 0 and saved to settings, so
            // later runs find it through IsLogedInToFacebook.
            mFacebookAccessToken = mFacebook.getAccessToken();

            mFacebook.setAccessToken(mFacebookAccessToken);
            mFacebook.setAccessExpires(0);

            mSettingsManager.setFacebookAccessToken(mFacebookAccessToken);
            progressDialogHandler.sendEmptyMessage(0);

            // In account settings the email is fetched on its own thread, and its UPDATE_ID
            // message reports to the caller.
            if (isAccountSetting) {
                getEmail goEmail = new getEmail();
                goEmail.start();

            } else {
                // In the share flow the email fetch runs on the pool while a helper thread waits
                // up to 3000 ms, then posts. The post goes ahead whether the fetch finished,
                // failed or timed out, and a timed-out fetch keeps running and may still send its
                // own message later.
                final getEmail goEmail = new getEmail();

                new Thread() {
                    public void run() {
                        // Submitting the Thread object runs its run method on the pool thread; the
                        // object itself is never started.
                        future = threadExecutor.submit(goEmail);
                        try {
                            future.get(3000, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            if (Log.V_ENABLED) Log.v(tag, "InterruptedException in AuthorizeListener");
                        } catch (ExecutionException e) {
                            if (Log.V_ENABLED) Log.v(tag, "ExecutionException in AuthorizeListener");
                        } catch (TimeoutException e) {
                            if (Log.V_ENABLED) Log.v(tag, "TimeoutException in AuthorizeListener");
                        }

                        mHandler.sendEmptyMessage(WRITE);
                    }
                }.start();
            }
        }

        /**
         * Server errors and dialog errors both become ERROR, with the exception message appended
         * to the toast.
         */
        public void onFacebookError(FacebookError e) {
            if (Log.V_ENABLED) Log.v(tag, "::: onFacebookError :::" + "error code : " + e.getErrorCode() + " error message : "
                    + e.getMessage());
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("error_msg", e.getMessage());
            msg.what = ERROR;
            msg.setData(data);
            mHandler.sendMessage(msg);
        }

        public void onError(DialogError e) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("error_msg", e.getMessage());
            msg.what = ERROR;
            msg.setData(data);
            mHandler.sendMessage(msg);
            Log.e(tag, "DialogError");
        }

        public void onCancel() {
        }
    }

    /**
     * Decides whether a share needs authorization or can post with the cached token.
     */
    class loginTread extends Thread {
        public void run() {
            boolean isAutorizing = false;
            try {
                // If facebook access token is not set
                if (mFacebookAccessToken == null
                        || mFacebookAccessToken.equalsIgnoreCase("NONE")) {
                    if (Log.V_ENABLED) Log.v(tag, "AUTHORIZE in login thread: ");
                    mHandler.sendEmptyMessage(AUTHORIZE);
                    isAutorizing = true;
                }

                else {
                    if (Log.V_ENABLED) Log.v(tag, "mFacebookAccessToken : ****");
                    // A cached token is checked with a "me" request whose JSON must carry
                    // "verified". If it is "true" in the share flow, WRITE follows. If it is
                    // "true" in account settings, or has any other value, AUTHORIZE follows. A
                    // body without "verified" throws JSONException, which also leads to AUTHORIZE.
                    String resultStr = mFacebook.request("me");
                    JSONObject jo = new JSONObject(resultStr);
                    String t = jo.getString("verified");

                    if (!"true".equals(t)) {
                        mHandler.sendEmptyMessage(AUTHORIZE);
                        isAutorizing = true;
                    }

                    else if ("true".equals(t) && isAccountSetting) {
                        if (Log.V_ENABLED) Log.v(tag, "don't have to login : ");
                        mHandler.sendEmptyMessage(AUTHORIZE);
                        isAutorizing = true;
                    }
                }
                // WRITE is sent only when no AUTHORIZE was sent and the share flow is active.
                if (!isAutorizing) {
                    if (!isAccountSetting) {
                        mHandler.sendEmptyMessage(WRITE);
                    }
                }
            } catch (SocketTimeoutException e) {
                if (Log.V_ENABLED) Log.v(tag, "timeout exception in login Thread AUTHORIZE "
                        + e.getMessage());
                mHandler.sendEmptyMessage(TIMEOUT);
            } catch (JSONException je) {
                if (Log.V_ENABLED) Log.v(tag, "jsonException in login Thread AUTHORIZE "
                        + je.getMessage());
                mHandler.sendEmptyMessage(AUTHORIZE);
            } catch (Exception e) {
                if (e != null) {
                    // Sent without a bundle, so the toast shows only the generic server-error
                    // text.
                    mHandler.sendEmptyMessage(ERROR);
                    if (Log.V_ENABLED) Log.v(tag, "Exception in login thread : " + e.getMessage());
                }
            }
        }
    }

    class logoutThread extends Thread {
        public void run() {
            try {
                mFacebook.logout(mContext);
                Util.clearCookies(mContext);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Posts mUploadText, with a cover image when a path is set, and turns the server response or
     * exception into a handler code.
     */
    class writeTread extends Thread {
        public void run() {
            File file = null;
            try {
                boolean isExpired = false;

                if (Log.V_ENABLED) Log.v(tag, "Upload Text : " + mUploadText);
                if (mCoverFilePath == null) {
                    Bundle params = new Bundle();
                    params.putString("message", mUploadText);
                    params.putString("description", "from SamsungBooks");
                    if (Log.V_ENABLED) Log.v(tag, "Text Upload");
                    resultCode = mFacebook.request("me/feed", params, "POST");
                } else {
                	// An existing file is uploaded as it is. Otherwise the book's bookshelf cover
                	// is written to that path as a quality-100 JPEG and then read back.
                	if(FileManager.isExistFile(mCoverFilePath)) {
            			file = new File(mCoverFilePath);
            		} else {
            			Library libraryManager = Library.getInstance();
            			libraryManager.init(mContext);
            			// mBookId must name a library book that has covers.
            			Bitmap defaultImage = libraryManager.getBookById(mBookId).getCovers().getCoverForBookshelfView(mContext.getApplicationContext());
            			FileOutputStream out = null;
            			
            			try {
                            out = new FileOutputStream(mCoverFilePath);
                        } catch (FileNotFoundException e) {
                            if (Log.V_ENABLED) Log.v(tag, "FileNotFoundException" + e.getMessage());
                        }
            			
                        // If the file could not be opened, no image is written.
                        if(out != null) {
                        	defaultImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                        
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            if (Log.V_ENABLED) Log.v(tag, "IOException" + e.getMessage());
                        }
                        file = new File(mCoverFilePath);
                	}
                	
                	// A read failure is only logged, and imgData stays null for the upload.
                	byte[] imgData = null;
                	
                	try {
						imgData = SNSUtil.getBytesFromFile( file );
					} catch (IOException e) {
						if (Log.V_ENABLED) Log.v(tag, "IOException" + e.getMessage());
					}
                    
                    Bundle params = new Bundle();
                    params.putString("name", mUploadText);
                    params.putString("description", "from SamsungBooks");
                    params.putByteArray("picture", imgData);
                    if (Log.V_ENABLED) Log.v(tag, "ImageUpload");
                    // The photo upload carries the name and the description along with the image
                    // bytes under "picture".
                    resultCode = mFacebook.request("me/photos", params, "POST");
                }
                if (Log.V_ENABLED) Log.v(tag, "result code " + resultCode);
                // Order matters here. A body containing both "506" and "error" is reported as a
                // duplicate before any expiry test. An error body with "190" or "has expired"
                // clears the stored session and restarts login. Any other error body leads to
                // ERROR, and every other response to FINISH.
                if (!(resultCode.contains("506") && resultCode.contains("error"))) {
                    if ((resultCode.contains("error"))) {
                        // Example: the body {"error":{"code":190}} contains "error" and "190" but
                        // not "506", so it counts as expired. These are plain substring tests, so
                        // a number can match anywhere in the body.
                        if (resultCode.contains("190") || resultCode.contains("has expired")) {
                            isExpired = true;
                            if (Log.V_ENABLED) Log.v(tag, "write Thread : session expired");
                            if (Log.V_ENABLED) Log.v(tag, "session status : " + mFacebook.isSessionValid());

                        }
                    }
                    if (isExpired) {
                    	mSettingsManager = SettingsManager.init(mContext);
                        mSettingsManager.setFacebookAccessToken("None");
                        mSettingsManager.setFacebookEmail("None");
                        mFacebookAccessToken = null;
                        // A fresh client drops the old token. The LOGIN message then finds
                        // mFacebookAccessToken null and authorizes, and in the share flow a
                        // successful authorization posts again.
                        mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
                        mHandler.sendEmptyMessage(LOGIN);

                    } else if (resultCode.contains("error")) {
                        // Other error bodies send a bare ERROR, so only the generic text shows.
                        mHandler.sendEmptyMessage(ERROR);
                    } else {
                        mHandler.sendEmptyMessage(FINISH);
                        if (Log.V_ENABLED) Log.v(tag, "posting success : ");
                    }

                } else {
                    // A duplicate post sends EXCEPTION carrying the duplicate-status text, which
                    // is shown alone.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("error_msg", mContext.getApplicationContext().getResources()
                            .getString(R.string.st_name_duplecate_status_error));
                    msg.what = EXCEPTION;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                    if (Log.V_ENABLED) Log.v(tag, "Exception in write thread : " + resultCode);
                }

            } catch (SocketTimeoutException e) {
                Log.e(tag, "timeout exception in login Thread AUTHORIZE " + e.getMessage());
                mHandler.sendEmptyMessage(TIMEOUT);

            } catch (FileNotFoundException e) {
                // The exception message is treated as the server's error body. It is scanned for
                // "has expired" and passed to SNSUtil.facebookErrorJasonParser for a numeric code.
                String result = e.getMessage();

                errorCode = SNSUtil.facebookErrorJasonParser(result);

                if (result.contains("has expired")) {
                    if (Log.V_ENABLED) Log.v(tag, "FileNotFoundException");
                    if (Log.V_ENABLED) Log.v(tag, "write Thread : session expired");
                    if (Log.V_ENABLED) Log.v(tag, "session status : " + mFacebook.isSessionValid());

                    // An expired session gets the same reset as above plus cookie clearing and an
                    // auth.expireSession request, whose failures are only printed; login then
                    // starts again.
                    mSettingsManager = SettingsManager.init(mContext);
                    mSettingsManager.setFacebookAccessToken("None");
                    mSettingsManager.setFacebookEmail("None");
                    mFacebookAccessToken = null;

                    Util.clearCookies(mContext.getApplicationContext());
                    Bundle b = new Bundle();
                    b.putString("method", "auth.expireSession");
                    try {
                        mFacebook.request(b);
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    mFacebook.setAccessToken(null);
                    mFacebook.setAccessExpires(0);
                    mHandler.sendEmptyMessage(LOGIN);

                } else if (errorCode == 506) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("error_msg", mContext.getApplicationContext().getResources()
                            .getString(R.string.st_name_duplecate_status_error));
                    msg.what = EXCEPTION;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                    if (Log.V_ENABLED) Log.v(tag, "Exception in write thread : " + resultCode);

                } else if (errorCode == 341) {

                    // Code 341 shows the raw message alone; any other code gets the server-error
                    // prefix through ERROR.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("error_msg", result);
                    msg.what = EXCEPTION;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                    if (Log.V_ENABLED) Log.v(tag, "Exception in write thread : " + resultCode);

                } else {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("error_msg", result);
                    msg.what = ERROR;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                    Log.e(tag, "FileNotFoundException in write thread : " + e.getMessage());

                }

            } catch (MalformedURLException e) {
                // The remaining failures become ERROR with the exception message.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("error_msg", e.getMessage());
                msg.what = ERROR;
                msg.setData(data);
                mHandler.sendMessage(msg);
                Log.e(tag, "MalformedURLException in write thread : " + e.getMessage());
            } catch (IOException e) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("error_msg", e.getMessage());
                msg.what = ERROR;
                msg.setData(data);
                mHandler.sendMessage(msg);
                Log.e(tag, "IOException in write thread : " + e.getMessage());
            } catch (Exception e) {
                if (e != null) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("error_msg", e.getMessage());
                    msg.what = ERROR;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                    if (Log.V_ENABLED) Log.v(tag, "Exception in write thread : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Reads the account email from the "me" response, stores it in settings and in userEmail, then
     * sends UPDATE_ID. It runs either as its own thread or, in the share flow, through
     * threadExecutor.
     */
    class getEmail extends Thread {
        public void run() {
            try {
                if (Log.V_ENABLED) Log.v(tag, "start getting Email");
                String resultStr = mFacebook.request("me");
                JSONObject jo = new JSONObject(resultStr);
                // getString throws JSONException when the response lacks "email", and that ends in
                // ERROR.
                userEmail = jo.getString("email");
                mSettingsManager.setFacebookEmail(userEmail);
                mHandler.sendEmptyMessage(UPDATE_ID);
                if (Log.V_ENABLED) Log.v(tag, "userEmail : " + userEmail);
            }

            catch (MalformedURLException e) {
                if (e != null) {
                    // Every failure sends a bare ERROR, so the toast shows only the generic
                    // server-error text.
                    mHandler.sendEmptyMessage(ERROR);
                    if (Log.V_ENABLED) Log.v(tag, "Malformed URL Exception");
                }
            } catch (IOException e) {
                if (e != null) {
                    Log.e(tag, "IO exception");
                    mHandler.sendEmptyMessage(ERROR);
                }
            } catch (JSONException je) {
                if (je != null) {
                    mHandler.sendEmptyMessage(ERROR);
                    if (Log.V_ENABLED) Log.v(tag, "json error " + je.getMessage());
                }
            } catch (Exception e) {
                if (e != null) {
                    if (Log.V_ENABLED) Log.v(tag, "Exception in reiciving userdata : " + e.getMessage());
                    mHandler.sendEmptyMessage(ERROR);
                }

            }
        }
    }

    /**
     * Overwrites resultCode. writeTread replaces it again on its next request before classifying
     * it.
     */
    public void setResultString(String result) {
        this.resultCode = result;
    }

}
