/*
 * Runs a PIN-based OAuth sign-in with Twitter through twitter4j, keeps the access token in
 * SettingsManager preferences, and posts a status that may carry a book cover image uploaded
 * through TwitPic. Work that needs the network runs on short-lived worker threads:
 * GetAOuthRequestToken fetches a request token, GetAccessTokenFromPin exchanges the PIN, and
 * PostText uploads and posts. Each thread reports back to mHandler with an integer code, and all
 * UI work happens there: starting TwitterLogin, toasts, the progress dialog and finishing the
 * Activity. The usual order is login, then SavePincode with the PIN from the login screen, then an
 * automatic WRITE unless the manager is in account mode. A caller that is already signed in calls
 * setUploadData and setBookID and then write directly.
 */
package com.sec.readershub.common.engine.snsutil.TwitterManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.snsutil.facebookmanager.SNSUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Map;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

public class TwitterManager {
    /**
     * Replaced on every GetInstance call, so each call returns a new manager rather than a cached
     * one.
     */
    private static TwitterManager    mTwitterManager = null;

    /**
     * The same instance carries the consumer key and the request token from login into the PIN
     * exchange, so the exchange depends on this field still holding it.
     */
    private twitter4j.Twitter          mTwitter = null;
    private TwitterFactory          mFactory = null;
    /**
     * Written by the request-token thread and read in the START_ACTIVITY case to build the
     * authorization URL. logout clears it.
     */
    private RequestToken            mRqToken = null;
    private AccessToken             mAccessToken = null;
    private SettingsManager         mSettingsManager = null;

    /**
     * Working copies of the stored token pair. PostText reads them, so they must be filled before
     * a post, either by a constructor, by IsLogedInToTwitter, or by the PIN exchange.
     */
    private String                  oAuthAccessToken = null;
    private String                  oAuthAccessTokenSecret = null;
    private String                  oAuthConsumerKey = null;
    private String                  oAuthConsumerSecret = null;
    private Context                 mContext = null;
    /**
     * Static, so it is shared by every instance. When true, a successful PIN exchange only sends
     * UPDATE_ID, and ERROR or EXCEPTION leave the Activity open.
     */
    private static boolean          isAccountSetting = false;

    //for upload picture 
    private InputStream             is;
    /**
     * Rebuilt from the current configuration on each post that has an image.
     */
    private ImageUploadFactory      iFactory = null;

    /**
     * Message codes for mHandler. The workers send them, and handleMessage switches on them.
     */
    private final int START_ACTIVITY = 0;
    private final int FINISH_ACIVITY = 1;
    private final int UPDATE_ID = 2;
    private final int WRITE = 3;
    private final int ERROR = 4;
    private final int EXCEPTION = 5;

    private String                  mUploadText = "";          // Initial upload text
    private String                  muserInputForTwitter = "";          // Text, which is written by user
    private String                  mCoverFilePath = "";                // The cover image file path, which will be uploaded
    private String                  userName = null;
    private ProgressDialog          mProgressDialog = null;
    /**
     * Used only when the cover file does not exist yet, to render that book's bookshelf cover into
     * mCoverFilePath.
     */
    private long                    mBookId = 0;

    String tag = "TwitterManager";

    private TwitterManager() {
    }

    /**  Getting the twitter instance
     *
     */
    private TwitterManager(Context _context) {
        // Does not load the access token. IsLogedInToTwitter or a PIN exchange must run before a
        // post can be authorized.
        mContext = _context;
        mSettingsManager = SettingsManager.init(_context);
        oAuthConsumerKey = "YOUR_TWITTER_CONSUMER_KEY";
        oAuthConsumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";
    }

    /**
     * Besides filling the fields, this writes the given token pair and ID straight into
     * preferences, replacing any stored login.
     */
    private TwitterManager(Context _context, String consumerKey, String consumerSecret, String accessToken, String accessTokenSecret, String userId){
        mContext = _context;
        oAuthConsumerKey = consumerKey;
        oAuthConsumerSecret = consumerSecret;
        oAuthAccessToken = accessToken;
        oAuthAccessTokenSecret = accessTokenSecret;

        //store information to preference
        mSettingsManager = SettingsManager.init(_context);
        mSettingsManager.setTwitterAccessToken(oAuthAccessToken);
        mSettingsManager.setTwitterAccessTokenSecret(oAuthAccessTokenSecret);
        // GetInstance passes the screen_name entry here, so the stored Twitter ID is the screen
        // name, not the numeric user id.
        mSettingsManager.setTwitterID(userId);
    }

    /**
     * Builds a manager that takes its token state from preferences. accountMode sets the shared
     * isAccountSetting flag for every instance.
     */
    public static TwitterManager GetInstance(Context _context, boolean accountMode) {

        mTwitterManager = new TwitterManager(_context);

        isAccountSetting = accountMode;
        return mTwitterManager;
    }
    /**
     *  Getting the twitter instance
     */
    public static TwitterManager GetInstance(Context _context, boolean accountMode, Map<String, String> twInfo) {

        // Any missing key yields null, and that null is passed on and stored as is.
        String consumerKey = twInfo.get("consumer_key");
        String consumerSecret = twInfo.get("consumer_secret");
        String accessToken = twInfo.get("access_token");
        String accessTokenSecret = twInfo.get("access_token_secret");
        String userId = twInfo.get("user_id");
        String screenName = twInfo.get("screen_name");

        // Only the consumer key, the user id and the screen name are logged. The secrets are never
        // logged.
        if (Log.V_ENABLED) {
            Log.d("SnsTwTemplate", "---------------------------------------------");
            Log.d("SnsTwTemplate", "consumerKey ID - " + consumerKey);
            Log.d("SnsTwTemplate", "userId - " + userId);
            Log.d("SnsTwTemplate", "screenName - " + screenName);
            Log.d("SnsTwTemplate", "---------------------------------------------");
        }

        mTwitterManager = new TwitterManager(_context, consumerKey, consumerSecret, accessToken, accessTokenSecret, screenName);

        isAccountSetting = accountMode;
        return mTwitterManager;
    }

    /** Checking login status of Twitter
     *
     *  @return Result of Check
     */
    public boolean IsLogedInToTwitter() {
        //get token values
        oAuthAccessToken = mSettingsManager.getTwitterAccessToken();
        // Refreshes the cached token pair from preferences as a side effect, which lets a later
        // PostText use it.
        oAuthAccessTokenSecret = mSettingsManager.getTwitterAccessTokenSecret();

        // "None" is the signed-out marker that logout writes. Both values must differ from it,
        // ignoring case, to count as signed in.
        if (!oAuthAccessToken.equalsIgnoreCase("None") && !oAuthAccessTokenSecret.equalsIgnoreCase("None"))
            return true;

        return false;
    }

    /** Setting the parameter
     *
     *  @param _uploadText
     */
    public void setUploadData(String _uploadText, String _userInputForTwitter, String _coverFilePath) {
        // Only stored here. PostText reads these fields when it runs, so set them before write()
        // or before the PIN exchange triggers WRITE.
        mUploadText = _uploadText;
        muserInputForTwitter        = _userInputForTwitter;
        mCoverFilePath        = _coverFilePath;
    }
    /** Start login to twitter with consumer key and secret
     *
     * @param _dialog
     */
    public void login(ProgressDialog _dialog) {
        // Kept so that mHandler can dismiss this dialog when the first result message arrives.
        mProgressDialog = _dialog;
        login();
    }

    public void login() {
        try {
            // Creates a new factory and client on every call, dropping any earlier request token.
            // The worker thread then sees a non-null mTwitter and takes its else branch.
            mFactory = new TwitterFactory();
            mTwitter = mFactory.getInstance();
            mTwitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

            // The network request runs off the calling thread. The result reaches the UI only
            // through mHandler.
            GetAOuthRequestToken getToken = new GetAOuthRequestToken();
            getToken.start();
        } catch(Exception e) {
            mHandler.sendEmptyMessage(ERROR);

            if (Log.V_ENABLED) {
            	Log.v(tag, "login " + e.getMessage());	
			}
        }
    }

    /** Exchange the PIN code for an access token
     *
     * @param pinCode
     */
    public void SavePincode(String pinCode) {
        // Shows a "please wait" dialog before the exchange starts. handleMessage closes it on
        // whatever message comes next.
        if (mProgressDialog == null) {

            mProgressDialog = ProgressDialog.show(new ContextThemeWrapper(mContext, ThemeSettingUtil.getDialogTheme()), null,
                    mContext.getResources().getString(R.string.st_name_please_wait), true, false);

        } else {
            if (!mProgressDialog.isShowing())
                mProgressDialog.show();
        }

        if (Log.V_ENABLED) {
        	Log.v(tag, "SavePincode " + pinCode);
		}
        // Uses the shared mTwitter, so it must follow a login on this same instance for the
        // request token to match.
        GetAccessTokenFromPin getAccessTokenFromPin = new GetAccessTokenFromPin(pinCode);
        getAccessTokenFromPin.start();
    }

    /**
     * Upload file to twitter
     */
    public void write() {
        // Goes through the handler rather than calling PostText directly, so the progress dialog
        // and the offline check run on the handler's thread.
        mHandler.sendEmptyMessage(WRITE);
    }

    public void logout() {
        //reset token
        mSettingsManager = SettingsManager.init(mContext);
        // Writes the "None" marker that IsLogedInToTwitter treats as signed out.
        mSettingsManager.setTwitterAccessToken("None");
        mSettingsManager.setTwitterAccessTokenSecret("None");
        mSettingsManager.setTwitterID("None");
        mRqToken = null;
        // Remove cookies
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every WebView cookie, so a later web authorization cannot reuse a stored
        // session.
        cookieManager.removeAllCookie();
    }

    /**
     * Fetches a request token. On success, and only when the device is online, it sends
     * START_ACTIVITY. On any exception it sends ERROR.
     */
    class GetAOuthRequestToken extends Thread {
        public synchronized void run() {
            try {

                // Fallback for when login did not create the client: a new factory and client are
                // created with the consumer key before the token request.
                if (mTwitter == null) {
                    if (mFactory == null) {
                        mFactory = new TwitterFactory();
                    }

                    mTwitter = mFactory.getInstance();
                    mTwitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
                    mRqToken = mTwitter.getOAuthRequestToken();

                    if (Log.V_ENABLED) {
                    	Log.v(tag, "get new twitter instance when get authRequestToken");
					}
                } else {
                    mRqToken = mTwitter.getOAuthRequestToken();

                    if (Log.V_ENABLED) {
                    	Log.v(tag, "make new RequestToken instance in GetAOuthRequestToken ");
					}
                }

                // The network check comes after the token request. When offline, a toast is shown
                // and no message is sent to the handler.
                if (SNSUtil.IsNetworkOffline(mContext)) {
                    Toast.makeText(mContext.getApplicationContext().getApplicationContext(), mContext.getApplicationContext().getResources().getString(R.string.st_name_offline), Toast.LENGTH_SHORT).show();
                } else {
                    mHandler.sendEmptyMessage(START_ACTIVITY);
                }

            } catch (TwitterException te) {
                mHandler.sendEmptyMessage(ERROR);
                Log.e(tag, "Exception when get authRequestToken "+te);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(ERROR);
                Log.e(tag, "Exception when get authRequestToken"+e.getMessage());
            }
        }
    }

    /**
     * Trades the PIN for an access token, saves it, reads the screen name, and then sends
     * UPDATE_ID or WRITE depending on isAccountSetting.
     */
    class GetAccessTokenFromPin extends Thread {
        String mPincode;

        public GetAccessTokenFromPin() {
        }

        public GetAccessTokenFromPin(String pincode) {
        	mPincode = pincode;
        	if (Log.V_ENABLED) {
            	Log.v(tag, "pinCode " + mPincode);
			}
        }

        public synchronized void run() {
            try {
            	// A client created here holds no request token from login. It still gets the
            	// consumer key so the exchange call can be made.
            	if (mTwitter == null) {
            		if (mFactory == null) {
                        mFactory = new TwitterFactory();
                    }

                    mTwitter = mFactory.getInstance();
                    mTwitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

                    if (Log.V_ENABLED) {
                    	Log.v(tag, "make new twitter instance in GetAccessTokenFromPin ");
					}
                }

                // A TwitterException or any other failure here sends ERROR and returns, so nothing
                // is saved.
                mAccessToken = mTwitter.getOAuthAccessToken(mPincode);
            } catch (TwitterException te) {
                mHandler.sendEmptyMessage(ERROR);
                if (Log.V_ENABLED) {
                	Log.v(tag, "TwitterException when GetAccessTokenFromPin ");
				}
                return;
            } catch (Exception e) {
                mHandler.sendEmptyMessage(ERROR);
                return;
            }

            // Updates the cached pair and then persists it before the screen-name lookup, so the
            // tokens stay saved even if that lookup fails.
            oAuthAccessToken = mAccessToken.getToken();
            oAuthAccessTokenSecret = mAccessToken.getTokenSecret();

            mSettingsManager.setTwitterAccessToken(oAuthAccessToken);
            mSettingsManager.setTwitterAccessTokenSecret(oAuthAccessTokenSecret);

            try {
                // Uses the access token just obtained. Only after this lookup succeeds does the
                // flow continue to UPDATE_ID or WRITE.
                userName = mTwitter.getScreenName();
                mSettingsManager.setTwitterID(userName);

                if (isAccountSetting)
                    mHandler.sendEmptyMessage(UPDATE_ID);
                else
                    mHandler.sendEmptyMessage(WRITE);

            } catch (IllegalStateException e) {
                mHandler.sendEmptyMessage(ERROR);
                if (Log.V_ENABLED) {
                	Log.v(tag, "IllegalStateException " + e.getMessage());	
				}
             } catch (TwitterException te) {
                mHandler.sendEmptyMessage(ERROR);
                if (Log.V_ENABLED) {
                	Log.v(tag, "TwitterException when get user name" + te);
				}
            } catch (Exception e) {
                mHandler.sendEmptyMessage(ERROR);
                if (Log.V_ENABLED) {
                	Log.v(tag, "Exception " + e.getMessage());
				}
            }
        }
    }

    /**
     * Builds a new client from the cached tokens and posts either plain text or an uploaded image
     * link plus text. It ends with FINISH_ACIVITY, with EXCEPTION for HTTP 403, or with ERROR.
     */
    class PostText extends Thread {
        public void run() {

            try {
                // set up config parameters
                ConfigurationBuilder cb = new ConfigurationBuilder();
                // The values are read from the fields at run time, so they reflect whatever login
                // or preference load happened last.
                cb.setOAuthAccessToken(oAuthAccessToken);
                cb.setOAuthAccessTokenSecret(oAuthAccessTokenSecret);
                cb.setOAuthConsumerKey(oAuthConsumerKey);
                cb.setOAuthConsumerSecret(oAuthConsumerSecret);
                cb.setMediaProviderAPIKey("YOUR_TWITPIC_API_KEY");

                Configuration config = cb.build();
                OAuthAuthorization auth = new OAuthAuthorization(config);
                // A separate client from mTwitter, authorized directly with the access token, so
                // no request-token state is needed.
                Twitter twitter = new TwitterFactory(config).getInstance();

                is = null;

                // A null path posts mUploadText as a plain status and sends FINISH_ACIVITY without
                // any upload.
                if (mCoverFilePath == null) {
                    twitter.updateStatus(mUploadText);
                } else {
                    // An existing file is opened and uploaded as it is. If opening fails, is stays
                    // null, which later leads to ERROR.
                    if (FileManager.isExistFile(mCoverFilePath)) {
                        try {
                            is = new FileInputStream(mCoverFilePath);
                        } catch (FileNotFoundException e) {
                            if (Log.V_ENABLED) {
                            	Log.v(tag, "FileNotFoundException" + e);
							}
                        }
                    } else {
                        // No cover file yet: write the bookshelf cover to the path first
                        Library libraryManager = Library.getInstance();
                        // The library is initialized with the context before the lookup by
                        // mBookId.
                        libraryManager.init(mContext);
                        Bitmap bookImage = libraryManager.getBookById(mBookId).getCovers()
                                .getCoverForBookshelfView(mContext.getApplicationContext());
                        FileOutputStream ImageFileStream = null;

                        try {
                            ImageFileStream = new FileOutputStream(mCoverFilePath);
                            // Writes the bitmap as JPEG at quality 100 to mCoverFilePath, creating
                            // the file that is then reopened for upload.
                            bookImage.compress(Bitmap.CompressFormat.JPEG, 100, ImageFileStream);
                            ImageFileStream.flush();

                            is = new FileInputStream(mCoverFilePath);
                        } catch (FileNotFoundException e) {
                            if (Log.V_ENABLED) {
                            	Log.v(tag, "FileNotFoundException" + e);
							}
                        } catch (IOException e) {
                            if (Log.V_ENABLED) {
                            	Log.v(tag, "IOException" + e);
							}
                        } catch (Exception e) {
                            if (Log.V_ENABLED) {
                            	Log.v(tag, "Exception" + e);
							}
                        } finally {
                            // Runs whether the write succeeds or not: the bitmap is recycled and
                            // the output stream is closed.
                            if (bookImage != null) {
                                BitmapUtils.recycle(bookImage);
                            }
                            if (ImageFileStream != null) {
                                ImageFileStream.close();
                            }
                        }
                    }

                    // Takes the last path segment as the upload file name, for example
                    // "/a/b/cover.jpg" gives "cover.jpg". A path with no "/" is used whole.
                    String arrStr[] = mCoverFilePath.split("/");
                    String fileName = arrStr[arrStr.length -1];

                    iFactory = new ImageUploadFactory(config);
                    // The image goes to TwitPic, authorized with the same OAuth configuration. The
                    // returned string is used as the link in the status.
                    ImageUpload upload = iFactory.getInstance(MediaProvider.TWITPIC, auth);
                    String strResult = null;

                    // When no stream could be opened, no status is posted and ERROR is sent
                    // instead of FINISH_ACIVITY.
                    if (is != null) {
                        String temp = mUploadText;
                        // mUploadText is sent as the image message. The returned link becomes all
                        // or part of the tweet.
                        strResult = upload.upload(fileName, is, temp);

                        // Without user text, the tweet is only the returned link. Otherwise it is
                        // the user text, a space, and the link.
                        if (muserInputForTwitter.length() == 0) {
                            twitter.updateStatus(strResult);
                        } else {
                            String upLoadText = muserInputForTwitter + " " + strResult;
                            // keep the last 140 characters so the uploaded image link survives
                            if (upLoadText.length() > 140)
                            {
                                int length = upLoadText.length();
                                // For example, 130 characters of user text plus a space and a
                                // 25-character link give 156 characters, so substring(16, 156)
                                // drops the first 16 characters of the user text.
                                upLoadText = upLoadText.substring(length-140, length);
                            }

                            twitter.updateStatus(upLoadText);
                        }
                    } else {
                        mHandler.sendEmptyMessage(ERROR);
                        return;
                    }
                }

                // Reached after a plain-text post or a post with a link. Both branches that fail
                // to open a stream return before this line.
                mHandler.sendEmptyMessage(FINISH_ACIVITY);

            } catch (TwitterException te) {

            	if (Log.V_ENABLED) {
            		Log.v(tag, "TwitterException when post text "+ te);
				}
            	
                Message msg = new Message();
                Bundle data = new Bundle();

                // HTTP 403 is reported through EXCEPTION with a duplicate-status message. Every
                // other Twitter error becomes a generic ERROR.
                if (te.getStatusCode() == 403) {
                    data.putString("error_msg", mContext.getApplicationContext().getResources().getString(R.string.st_name_duplecate_status_error));
                    msg.what = EXCEPTION;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(ERROR);
                }
            } catch (Exception e) {
            	if (Log.V_ENABLED) {
            		Log.v(tag, "Exception when post text " + e.getMessage());
				}
            	
            	e.getMessage();
            	
                mHandler.sendEmptyMessage(ERROR);
            } finally {
                // Closes the upload stream on every exit path. A close failure is only logged.
                try {
                    if(is != null)
                        is.close();
                } catch (IOException e) {
                    if (Log.V_ENABLED) {
                    	Log.v(tag, "IOException "+e.getMessage());
					}
                }
            }
        }
    }

    /**
     * Read by PostText only when it has to render the cover, so set it before write().
     */
    public void setBookID(long _id) {
        mBookId = _id;
    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * manager. Worker threads hand their results back through it.
     */
    Handler mHandler = new Handler() {
        /*
         * handle Handler's Message if there is a log-in failure or
         * success, show Toast on the display
         */
        @Override
        public void handleMessage(Message msg) {
            // Every message first dismisses the current dialog. WRITE then shows a new one for the
            // upload.
            closeProgressBar();

            switch (msg.what) {
            /**
             * Case : if msg = START_ACTIVITY, start TwitterLogin with the authorization URL
             */
                case START_ACTIVITY:
                    // mContext must be an Activity here. TwitterLogin receives the authorization
                    // URL as "auth_url" and is started for a result with request code 10.
                    Intent intent = new Intent((Activity)mContext, TwitterLogin.class);
                    String autorizationURL = mRqToken.getAuthorizationURL();

                    intent.putExtra("auth_url",autorizationURL);

                    if (Log.V_ENABLED) {
                    	Log.v(tag, "auth_url" + autorizationURL);
					}
                    ((Activity)mContext).startActivityForResult(intent, 10);
        	break;
                case FINISH_ACIVITY:
                    Log.v("KENT","FINISH_ACTIVITY");
                    // A successful post ends the hosting Activity after the toast.
                    Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.st_name_upload_complete), Toast.LENGTH_SHORT).show();

                    ((Activity)mContext).finish();

                    break;
                // The token and the screen name were already saved, so nothing more happens in
                // account mode beyond the dialog being closed.
                case UPDATE_ID:
                    break;
                case WRITE:
                    // Try to write text to twitter
                    Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.st_name_uploading), Toast.LENGTH_SHORT).show();
                    // A dialog created by SavePincode was already closed above, so normally a new
                    // one is created here.
                    if (mProgressDialog == null) {
                        mProgressDialog = ProgressDialog.show(new ContextThemeWrapper(mContext, ThemeSettingUtil.getDialogTheme()), null,
                                mContext.getResources().getString(R.string.st_name_please_wait), true, false);

                        Log.v("KENT", "WRITE 01");

                    } else {
                        mProgressDialog.show();

                        Log.v("KENT", "WRITE 01");
                    }

                    // When offline, no post is attempted and the dialog that was just shown is
                    // closed again.
                    if (SNSUtil.IsNetworkOffline(mContext)) {
                        Toast.makeText(mContext.getApplicationContext().getApplicationContext(), mContext.getApplicationContext().getResources().getString(R.string.st_name_offline), Toast.LENGTH_SHORT).show();
                        closeProgressBar();
                    }
                	else {
                		PostText goPost = new PostText();

                		goPost.start();
                	}

                    break;
                case ERROR:
                    // The workers in this class always send ERROR with no data, so the plain
                    // server-error text is shown. The appended form applies only if a sender sets
                    // "error_msg".
                    String strMes = msg.getData().getString("error_msg");
                	
                    if (strMes == null) {
                        Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.st_name_twitter_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.st_name_twitter_server_error) + strMes, Toast.LENGTH_SHORT).show();
                    }

                    if (Log.V_ENABLED) {
                    	Log.v(tag, "ErrorTime " + StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
					}

                    // Outside account mode, an error also ends the hosting Activity, which again
                    // requires mContext to be an Activity.
                    if (!isAccountSetting)
                        ((Activity)mContext).finish();
                    break;
                case EXCEPTION:
                    // PostText fills "error_msg" for a 403, so the duplicate-status text is shown
                    // alone, without the server-error prefix.
                    String strExceptionMsg = msg.getData().getString("error_msg");

                    if (strExceptionMsg == null) {
                        Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.st_name_twitter_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext.getApplicationContext(), strExceptionMsg, Toast.LENGTH_SHORT).show();
                    }

                    if (Log.V_ENABLED) {
                    	Log.v(tag, "ErrorTime " + StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
					}

                    if (!isAccountSetting) {
                        ((Activity)mContext).finish();
                    }

                    break;
            }
        }
    };

    /**
     * Called on every handler message. Any exception from dismiss is logged and swallowed.
     */
    public void closeProgressBar() {
        if (mProgressDialog != null) {

            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            	if (Log.V_ENABLED) {
            		Log.v(tag, e.getMessage());
				}
            }

            // Cleared even when dismiss throws, so the next SavePincode or WRITE builds a fresh
            // dialog instead of reusing this one.
            mProgressDialog = null;
        }
    }

}
