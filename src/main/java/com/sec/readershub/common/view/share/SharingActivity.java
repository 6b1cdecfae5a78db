/*
 * Lets the user compose a post about a book for Twitter or Facebook. A post combines optional book
 * info, an optional selected passage and a typed comment, all within a per-service length limit.
 * onCreate reads the intent (item kind, service mode and book extras via setExtras), builds the
 * views in initView, then sets the suffix length and the fixed-part count that drive the counter,
 * the input filter and the TextWatcher trimming. onResume binds to the chosen service's token
 * provider or opens sign-in, and sharingStart needs the token map this returns before it hands
 * GetUploadText's composed text to TwitterManager or FacebookManager. The checkbox rows, the
 * counter and the filter share mTotalTextCount, so whenever a checkbox changes it must be
 * recomputed with selectTextCount and re-applied with checkMaxLength.
 */
package com.sec.readershub.common.view.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.android.app.sns3.svc.sp.facebook.auth.api.ISnsFacebookForAuthToken;
import com.sec.android.app.sns3.svc.sp.twitter.auth.api.ISnsTwitterForAuthToken;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.engine.main.HoverPopupManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.snsutil.TwitterManager.TwitterManager;
import com.sec.readershub.common.engine.snsutil.TwitterManager.TwitterUtil;
import com.sec.readershub.common.engine.snsutil.facebook.android.FacebookUtil;
import com.sec.readershub.common.engine.snsutil.facebookmanager.FacebookManager;
import com.sec.readershub.common.engine.snsutil.facebookmanager.SNSUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.PhoneLibrary;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.util.Map;

public class SharingActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    /**
     * Length of the suffix that GetUploadText appends, set in onCreate from the service mode (9
     * for Twitter, 12 for Facebook) and counted by selectTextCount.
     */
    private int HASH_TAG_COUNT;
    /**
     * Limits used by the counter, the input filter and the TextWatcher; GetUploadText writes the
     * same values as the literals 140 and 450.
     */
    private final int TWITTER_MAX_LENGTH = 140;
    private final int FACEBOOK_MAX_LENGTH = 450;

    private final String EXTRA_TAG_TWITTER = " #MyBooks";
    private final String EXTRA_TAG_FACEBOOK = " by MY BOOKS";

    LinearLayout mainLinear;
    EditText mEditText = null;

    public TwitterManager mTwitterManager = null;
    public FacebookManager mFacebookManager = null;

    /**
     * Values of the "sharingitem" extra; setExtras only loads book data for these two, and
     * BOOKINFO hides the selected-text row.
     */
    private final int BOOK = 0;
    private final int BOOKINFO = 3;

    private int mMode = 0;

    /**
     * Values of the "mode" extra held in SnsMode; several methods compare SnsMode with the
     * literals 0 and 1 rather than these names.
     */
    private final int TWITTER_MODE = 0;
    private final int FACEBOOK_MODE = 1;

    private int SnsMode = TWITTER_MODE;
    private InputMethodManager imm;

    private Library mLibraryManager = null;
    private Book mCurrentBook = null;
    private String mBookTitle = null;
    private String mCoverFilePath = null;
    private String mBookAuthor = null;
    private String mBookPublisher = null;
    private long mBookId = 0;

    private ImageView mBookCoverImageInfo = null;
    private TextView mBookTitleInfo = null;
    private TextView mUploadTextCountInfo = null;
    private TextView mSelectedTextView = null;
    private TextView mCurrentPageInfo = null;
    private AnimatedCheckBox bookInfoBtn = null;
    private AnimatedCheckBox referenceInfoBtn = null;

    private int mBookInfoTextCount = 0;
    private int mSelectedTextCount = 0;

    private String mBookInfoText = "";
    private String mSelectedText = null;
    /**
     * Refreshed from the edit field on each GetUploadText call and passed to TwitterManager
     * alongside the composed text.
     */
    private String mUserInputText = "";

    private ISnsFacebookForAuthToken mSnsFacebookForAuthToken = null;
    private ServiceConnection mFbForAuthtokenConnection = null;

    private ISnsTwitterForAuthToken mSnsTwitterForAuthToken = null;
    private ServiceConnection mTwForAuthtokenConnection = null;

    /**
     * The *First flags limit the automatic sign-in launch in the login methods to one per activity
     * instance; the *LoginToWrite flags record that sharingStart sent the user to sign in, so the
     * token callback restarts sharing.
     */
    private boolean isTwitterFirst = true;
    private boolean isGoTwitterLoginToWrite = false;
    private boolean isFacebookFirst = true;
    private boolean isGoFacebookLoginToWrite = false;

    private ProgressDialog mProgressDialog = null;
    private Toast mToast = null;

    /**
     * Values of the "adobe_viewer" extra: with 0 the book metadata comes from intent extras, with
     * 1 it is looked up in the library.
     */
    private final int DEFAULT_VIEWER = 0;
    private final int ADOBE_VIEWER = 1;
    private int mAdobe_viewer = DEFAULT_VIEWER;

    /**
     * Length of the fixed part of the post (checked book info, checked passage and the suffix),
     * excluding the user's comment; recomputed by selectTextCount.
     */
    private int mTotalTextCount;

    private HoverPopupManager m_hover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sharing);

        final Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();

        // Both extras default to 0, that is BOOK and Twitter.
        mMode = intent.getIntExtra("sharingitem", 0);
        SnsMode = intent.getIntExtra("mode", 0);
        // setExtras must run before initView, which displays the title and author and builds
        // mBookInfoText from them.
        setExtras(intent, mMode);
        initView();
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mEditText.requestFocus();

        bookInfoBtn.setChecked(true);
        // In BOOKINFO mode there is no passage: its row is hidden and mSelectedText becomes empty,
        // so GetUploadText adds nothing for it even though the checkbox stays checked.
        if (mMode == BOOKINFO) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.sharing_text_from_book);
            layout.setVisibility(View.GONE);
            mSelectedText = "";
            referenceInfoBtn.setChecked(true);
            mCurrentPageInfo.setVisibility(View.INVISIBLE);
        } else if (mMode == BOOK) {
        }

        // Here mTotalTextCount is still 0 and HASH_TAG_COUNT is not yet set, so this applies the
        // full limit; the second call after selectTextCount applies the real budget.
        checkMaxLength();

        // Any other mode value leaves HASH_TAG_COUNT at 0 and sets no hint.
        switch (SnsMode) {
        case TWITTER_MODE:
            HASH_TAG_COUNT = EXTRA_TAG_TWITTER.length();
            mEditText.setHint(EXTRA_TAG_TWITTER);
            break;
        case FACEBOOK_MODE:
            HASH_TAG_COUNT = EXTRA_TAG_FACEBOOK.length();
            mEditText.setHint(EXTRA_TAG_FACEBOOK);
            break;
        }

        // Example: a book-info prefix "[T/A/P] " of 8 chars, a 20-char passage and the 9-char
        // Twitter suffix give 37, shown as "37/140", which leaves 103 characters for the comment.
        mTotalTextCount = selectTextCount();
        updateTextCount(mTotalTextCount);
        checkMaxLength();

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The counter shows the fixed part plus the typed comment.
                int sumLength = mTotalTextCount + text.length();
                updateTextCount(sumLength);

                int maxLength = 0;

                if (SnsMode == 0){
                    maxLength = TWITTER_MAX_LENGTH;
                } else if (SnsMode ==1 ){
                    maxLength = FACEBOOK_MAX_LENGTH;
                }

                // Warns once the total reaches the limit; Twitter reuses one Toast, so fast typing
                // updates a single message, while Facebook makes a new Toast each time.
                if (sumLength >= maxLength){
                    if (SnsMode == 0){
                        if (mToast == null){
                            mToast = Toast.makeText(SharingActivity.this, R.string.st_name_twitter_text_length_limit, Toast.LENGTH_SHORT);
                        } else {
                            mToast.setText(SharingActivity.this.getString(R.string.st_name_twitter_text_length_limit));
                        }
                        mToast.show();
                    } else if ( SnsMode ==1 ){
                        Toast.makeText(SharingActivity.this, R.string.st_name_facebook_text_length_limit,Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // Trims anything beyond the remaining budget; with mTotalTextCount 37 on Twitter
               // only 103 characters are kept, and a 104th is deleted as soon as it is typed.
               int maxLength =  TWITTER_MAX_LENGTH - mTotalTextCount;
               if (SnsMode == 0){
                   maxLength =  TWITTER_MAX_LENGTH - mTotalTextCount;
               } else if (SnsMode == 1){
                   maxLength =  FACEBOOK_MAX_LENGTH - mTotalTextCount;
               }

                if (s.toString().length() > maxLength) {
                    s.delete(maxLength, s.length());
                }
            }
        };

        mEditText.addTextChangedListener(watcher);

        // On hover-capable devices, texts too long for their view get a hover popup showing the
        // full text.
        if (CommonApplication.isHoveringDevice) {
            m_hover = new HoverPopupManager(this);

            //Setting HoverListener for Book Title
            TextPaint tpBookInfo = new TextPaint();
            tpBookInfo.setTypeface(Typeface.DEFAULT_BOLD);
            tpBookInfo.setTextSize(ResolutionSettingUtil.SpToPixel(21));

            // The title is measured in 21sp bold across 216dp; if it needs more than two lines,
            // hovering shows it in full and the book-info row highlights while the pointer is over
            // it.
            if (StringUtil.isOverLine(mBookTitle, tpBookInfo, 2, ResolutionSettingUtil.DpToPixel(216))) {
                m_hover.setHoverListenerAtToast(mBookTitleInfo, mBookTitle);
                findViewById(R.id.sharing_book_info).setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                        case MotionEvent.ACTION_HOVER_MOVE:
                            v.setBackgroundResource(R.drawable.list_press_publishing);
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            v.setBackgroundResource(R.drawable.transparent);
                            break;
                        }
                        // Returning true consumes the hover event.
                        return true;
                    }
                });
            }

            //Setting HoverListener for Selected Text
            TextPaint tpSelectText = new TextPaint();
            tpSelectText.setTextSize(ResolutionSettingUtil.SpToPixel(15));
            // Same for the passage, measured at 15sp across 283dp with a limit of four lines.
            if (StringUtil.isOverLine(mSelectedText, tpSelectText, 4, ResolutionSettingUtil.DpToPixel(283))) {
                m_hover.setHoverListenerAtToast(mSelectedTextView, mSelectedText);
                findViewById(R.id.sharing_text_from_book).setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                        case MotionEvent.ACTION_HOVER_MOVE:
                            v.setBackgroundResource(R.drawable.list_press_publishing);
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            v.setBackgroundResource(R.drawable.transparent);
                            break;
                        }

                        return true;
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Log.V_ENABLED) {
            Log.v(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode);
        }

        // Request code 10 with RESULT_OK carries the Twitter PIN in the "pin_code" extra, which is
        // saved through mTwitterManager.
        if (SnsMode == TWITTER_MODE) {
            // Pin code gained
            if (resultCode == Activity.RESULT_OK && requestCode == 10) {
                mTwitterManager.SavePincode(data.getStringExtra("pin_code"));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the post in this order: checked book info, checked passage, a space with the user's
     * comment, then the service suffix, cut so the result never exceeds the limit. The mode
     * parameter is not read; SnsMode decides.
     */
    private String GetUploadText(int mode) {
        String temp = "";

        if (bookInfoBtn.isChecked() == true) {
            temp += mBookInfoText; // Book Title / Author / Publisher
        }

        if (referenceInfoBtn.isChecked() == true) {
            temp += mSelectedText; // Selected Text

        }
        // Side effect: refreshes mUserInputText, which sharingStart passes to TwitterManager right
        // after this call.
        mUserInputText = mEditText.getText().toString();
        temp += (" " + mUserInputText);

        int leng = temp.length();

        // Twitter allows 140 - 9 = 131 characters for the body; a body of 131 or more is cut to
        // 131, and adding the suffix makes exactly 140.
        if (SnsMode == 0) {
            final int maxLength = 140 - EXTRA_TAG_TWITTER.length();
            if (leng < maxLength) {
                temp += EXTRA_TAG_TWITTER;
            } else {
                // Before the cut, mSelectedText is overwritten with the body from the book-info
                // length up to the cut point.
                mSelectedText = temp.substring(mBookInfoText.length(), maxLength);
                temp = temp.substring(0, maxLength);
                temp += EXTRA_TAG_TWITTER;
            }
        } else if (SnsMode == 1) {
            // Facebook allows 450 - 12 = 438 characters for the body, so the result is at most
            // 450.
            final int maxLength = 450 - EXTRA_TAG_FACEBOOK.length();
            if (leng < maxLength) {
                temp += EXTRA_TAG_FACEBOOK;
            } else {
                temp = temp.substring(0, maxLength);
                temp += EXTRA_TAG_FACEBOOK;
            }
        }

        return temp;
    }

    /**
     * Loads the book id, passage, title, author, publisher and cover path for BOOK and BOOKINFO;
     * for any other item value they stay null.
     */
    private void setExtras(Intent intent, int mode) {
        switch (mode) {
        case BOOK:
        case BOOKINFO:
            mBookId = intent.getLongExtra("bookid", 0);
            mAdobe_viewer = intent.getIntExtra("adobe_viewer", DEFAULT_VIEWER);
            mSelectedText = intent.getStringExtra("selectedText");

            if (mAdobe_viewer == DEFAULT_VIEWER) {
                mCoverFilePath = intent.getStringExtra("coverfilepath");

                mBookTitle = intent.getStringExtra("booktitle");
                mBookAuthor = intent.getStringExtra("writer");
                mBookPublisher = intent.getStringExtra("publisher");
            } else if (mAdobe_viewer == ADOBE_VIEWER) {
                // == Get book cover file path
                Library.setLibrary(new PhoneLibrary());
                mLibraryManager = Library.getInstance();
                mLibraryManager.init(this);

                if (mBookId == 0) {
                    mCurrentBook = mLibraryManager.getCurrentBook();
                    if (mCurrentBook != null) {
                        mBookId = mCurrentBook.getBookID();
                    }
                } else {
                    mCurrentBook = mLibraryManager.getBookById(mBookId);
                }

                if (mCurrentBook != null) {
                    // == Get book title info
                    mBookTitle = mCurrentBook.getTitle();
                    // A missing or empty value, or the literal string "null", becomes the
                    // localized unknown label; author and publisher follow the same rule.
                    if (mBookTitle == null || mBookTitle.length() <= 0 || "null".equals(mBookTitle)) {
                        mBookTitle = getString(R.string.st_name_unknown);
                    }

                    // == Get book writer info
                    String mWriter = mCurrentBook.getAuthor();
                    if (mWriter == null || mWriter.length() <= 0 || "null".equals(mWriter)) {
                        mWriter = getString(R.string.st_name_unknown);
                    }
                    mBookAuthor = mWriter;

                    // == Get book publisher info
                    String mPublisher = mCurrentBook.getPublisher();
                    if (mPublisher == null || mPublisher.length() <= 0 || "null".equals(mPublisher)) {
                        mPublisher = getString(R.string.st_name_unknown);
                    }
                    mBookPublisher = mPublisher;
                }
                // The cover path is chosen from the library's best and fallback cover paths for
                // this id.
                mCoverFilePath = makeBookCoverImagePath(mLibraryManager.GetBestBookCoverFilePath(mBookId), mLibraryManager.GetBookCoverFilePath(mBookId), mBookId);
            }
            break;
        }
    }

    boolean isDrm = false;

    // Picks the best available cover path and records in isDrm whether it is a protected cover
    @SuppressLint("SdCardPath")
    public String makeBookCoverImagePath(String Best_BookImg, String BookImg, long bookid) {
        String ret = BookImg;
        if (Best_BookImg == null)
            isDrm = false;
        else if (FileManager.isExistFile(Best_BookImg) == false) {
            // Replaces mLibraryManager with the instance SNSUtil.InitLibrary returns, then asks it
            // for the unzip folder.
            mLibraryManager = SNSUtil.InitLibrary(this);
            String unZipPath = mLibraryManager.GetBookUnzipPath(bookid);
            if (unZipPath == null) {
                isDrm = false;
            } else {
                String best_path = unZipPath + "/" + Best_BookImg;
                if (FileManager.isExistFile(best_path) == true) {
                    ret = best_path;
                    isDrm = true;
                } else {
                    isDrm = false;
                }
            }
        } else {
            // An existing best path counts as not protected only when it ends in ".cover" under
            // one of the two sdcard roots; any other existing path sets isDrm.
            if ((Best_BookImg.endsWith(".cover") && Best_BookImg.startsWith("/mnt/sdcard/")) || (Best_BookImg.endsWith(".cover") && Best_BookImg.startsWith("/storage/sdcard0/"))) {
                isDrm = false;
            } else {
                isDrm = true;
            }
            ret = Best_BookImg;
        }
        return ret;
    }

    /**
     * Looks up the views, fills in the title, cover and author, builds the book-info prefix and
     * wires the row and menu clicks; setExtras must have run first.
     */
    private void initView() {
        bookInfoBtn = (AnimatedCheckBox) findViewById(R.id.book_share_btn1);
        bookInfoBtn.setChecked(true);

        referenceInfoBtn = (AnimatedCheckBox) findViewById(R.id.book_share_btn2);
        referenceInfoBtn.setChecked(true);

        mBookTitleInfo = (TextView) findViewById(R.id.sharing_book_title_text);
        mBookTitleInfo.setText(mBookTitle);

        mLibraryManager = Library.getInstance();
        mLibraryManager.init(this);

        mCurrentBook = mLibraryManager.getBookById(mBookId);
        // The cover bitmap is set only when the library knows the book id; otherwise the layout's
        // own image stays.
        if (mCurrentBook != null) {
            mBookCoverImageInfo = (ImageView) findViewById(R.id.sharing_book_cover_image);

            mBookCoverImageInfo.setImageBitmap(mCurrentBook.getCovers().getCoverForBookshelfView(getApplicationContext()));
        }

        mCurrentPageInfo = (TextView) findViewById(R.id.sharing_book_current_page);
        // The current-page view displays the author.
        mCurrentPageInfo.setText(mBookAuthor);

        mSelectedTextView = (TextView) findViewById(R.id.sharing_book_page_text);

        // Example: title T, author A and publisher P give "[T/A/P] ", 8 characters, whose trailing
        // space separates it from the passage.
        mBookInfoText = "[" + mBookTitle + "/" + mBookAuthor + "/" + mBookPublisher + "] ";
        mBookInfoTextCount = mBookInfoText.length();

        mUploadTextCountInfo = (TextView) findViewById(R.id.sharing_book_page_info);
        mEditText = (EditText) findViewById(R.id.sharing_book_edit_text);
        if (SnsMode == TWITTER_MODE) {
            // The result is discarded; the call runs for its side effects, refreshing
            // mUserInputText and possibly overwriting mSelectedText before it is shown below.
            GetUploadText(SnsMode);
        }

        mSelectedTextView.setText(mSelectedText);
        // The length is captured only here, so later changes to mSelectedText do not change this
        // count.
        mSelectedTextCount = (mSelectedText == null) ? 0 : mSelectedText.length();

        findViewById(R.id.sharing_book_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling a row changes the fixed part, so the count, the counter and the input
                // filter are recomputed together in this order.
                bookInfoBtn.setChecked(!bookInfoBtn.isChecked());
                mTotalTextCount = selectTextCount();
                updateTextCount(mTotalTextCount + mEditText.length());
                checkMaxLength();
            }
        });

        findViewById(R.id.sharing_text_from_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                referenceInfoBtn.setChecked(!referenceInfoBtn.isChecked());
                mTotalTextCount = selectTextCount();
                updateTextCount(mTotalTextCount + mEditText.length());
                checkMaxLength();
            }
        });

        findViewById(R.id.layout_sharing_menu_fronticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharingActivity.this.onBackPressed();
            }
        });

        findViewById(R.id.tv_layout_sharing_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharingActivity.this.onBackPressed();
            }
        });

        findViewById(R.id.tv_layout_sharing_menu_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharingStart();
            }
        });
    }

    /**
     * Runs after 100 ms on the edit field's queue; does nothing if the field or the input manager
     * is not yet set.
     */
    public void hideSoftKeyboard() {
        if (imm != null && mEditText != null) {
            mEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
            }, 100L);
        }
    }

    /**
     * Called from onResume; the request runs 200 ms later on the edit field's queue.
     */
    public void showSoftKeyborad() {
        if (imm != null && mEditText != null) {
            mEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(mEditText, 0);
                }
            }, 200L);
        }
    }

    @Override
    protected void onPause() {
        hideSoftKeyboard();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Log.V_ENABLED) {
            Log.v(TAG, "onResume Called");
        }

        // Each call returns at once unless SnsMode matches, so only the chosen service binds or
        // signs in; every resume binds again with the same connection object.
        loginToFacebook();
        loginToTwitter();

        showSoftKeyborad();
    }

    /**
     * Facebook mode only. If the token provider exists and the user is logged in, it binds so that
     * getAccessTokenNExpires can fill info; otherwise, once per activity, it opens sign-in when
     * the stored Facebook email is "None".
     */
    private void loginToFacebook() {
        if (SnsMode == FACEBOOK_MODE) {
            if (FacebookUtil.isTokenApiExist(this) && FacebookUtil.isLoggedInFacebook(this)) {
                if (mFbForAuthtokenConnection == null) {
                    // The connection is created once and reused for later binds.
                    mFbForAuthtokenConnection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            mSnsFacebookForAuthToken = ISnsFacebookForAuthToken.Stub.asInterface(service);
                            getAccessTokenNExpires();

                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            mSnsFacebookForAuthToken = null;
                            SettingsManager mSettingsManager = SettingsManager.init(SharingActivity.this);
                            mSettingsManager.setFacebookEmail("None");
                        }
                    };
                }

                bindService(new Intent(ISnsFacebookForAuthToken.class.getName()), mFbForAuthtokenConnection, Context.BIND_AUTO_CREATE);
            } else if (isFacebookFirst && FacebookUtil.isTokenApi22OverVersion(this)) {
                SettingsManager mSettingsManager = SettingsManager.init(this);
                if (mSettingsManager.getFacebookEmail().equalsIgnoreCase("None")) {
                    FacebookUtil.goSignIn(this);
                    isFacebookFirst = false;
                }
            }
        }
    }

    Map<String, String> info = null;

    /**
     * Reads the token map from the bound service into info and the four string fields;
     * sharingStart will not post to Facebook while info is null. If sharingStart had sent the user
     * to sign in, sharing restarts here.
     */
    public void getAccessTokenNExpires() {
        try {
            if (mSnsFacebookForAuthToken != null) {
                info = mSnsFacebookForAuthToken.getAuthTokenNExpires();

                AppIdForSSO = info.get("app_id");
                SecretKey = info.get("secret_key");
                AccessToken = info.get("access_token");
                Expires = info.get("expires");

                if (Log.V_ENABLED) {
                    Log.d("SnsTemplate", "---------------------------------------------");
                    Log.d("SnsTemplate", "App ID - " + AppIdForSSO);
                    // Secrets are logged only as masked or null.
                    Log.d("SnsTemplate", "Secret Key - " + (SecretKey == null ? "null" : "****"));
                    Log.d("SnsTemplate", "AccessToken - " + (AccessToken == null ? "null" : "****"));
                    Log.d("SnsTemplate", "Expires - " + Expires);
                    Log.d("SnsTemplate", "---------------------------------------------");
                }

                if (isGoFacebookLoginToWrite == true) {
                    isGoFacebookLoginToWrite = false;
                    sharingStart();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    String AppIdForSSO = null;
    String SecretKey = null;
    String AccessToken = null;
    String Expires = null;

    Map<String, String> twInfo = null;

    /**
     * Same pattern as loginToFacebook, for Twitter. When the provider is missing, or exists
     * without a login after the first sign-in attempt, the stored Twitter ID, token and secret are
     * all reset to "None".
     */
    private void loginToTwitter() {
        if (SnsMode == TWITTER_MODE) {
            if (TwitterUtil.isTokenApiExist(this) && TwitterUtil.isLoggedInTwitter(this)) {
                if (mTwForAuthtokenConnection == null) {
                    mTwForAuthtokenConnection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            mSnsTwitterForAuthToken = ISnsTwitterForAuthToken.Stub.asInterface(service);
                            getTwitterAuthTokenInfo();
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            mSnsTwitterForAuthToken = null;
                            SettingsManager mSettingsManager = SettingsManager.init(SharingActivity.this);
                            mSettingsManager.setTwitterID("None");
                        }
                    };
                }

                bindService(new Intent(ISnsTwitterForAuthToken.class.getName()), mTwForAuthtokenConnection, Context.BIND_AUTO_CREATE);
            } else if (isTwitterFirst && TwitterUtil.isTokenApiExist(this)) {
                SettingsManager mSettingsManager = SettingsManager.init(this);
                if (mSettingsManager.getTwitterID().equalsIgnoreCase("None")) {
                    TwitterUtil.goSignIn(this);
                    isTwitterFirst = false;
                }
            } else {
                SettingsManager mSettingsManager = SettingsManager.init(this);
                mSettingsManager.setTwitterID("None");
                mSettingsManager.setTwitterAccessToken("None");
                mSettingsManager.setTwitterAccessTokenSecret("None");
            }
        }
    }

    /**
     * Fills twInfo, which sharingStart needs before it creates a token-based TwitterManager; the
     * local keys are only logged. Restarts sharing if sharingStart had started a sign-in.
     */
    public void getTwitterAuthTokenInfo() {
        try {
            if (mSnsTwitterForAuthToken != null) {
                twInfo = mSnsTwitterForAuthToken.getAuthTokenInfo();

                String consumerKey = twInfo.get("consumer_key");
                String consumerSecret = twInfo.get("consumer_secret");
                String accessToken = twInfo.get("access_token");
                String accessTokenSecret = twInfo.get("access_token_secret");
                String userId = twInfo.get("user_id");
                String screenName = twInfo.get("screen_name");

                if (Log.V_ENABLED) {
                    Log.d("SnsTwTemplate", "---------------------------------------------");
                    Log.d("SnsTwTemplate", "consumerKey ID - " + consumerKey);
                    Log.d("SnsTwTemplate", "consumerSecret - " + (consumerSecret == null ? "null" : "****"));
                    Log.d("SnsTwTemplate", "accessToken - " + (accessToken == null ? "null" : "****"));
                    Log.d("SnsTwTemplate", "accessTokenSecret - " + (accessTokenSecret == null ? "null" : "****"));
                    Log.d("SnsTwTemplate", "userId - " + userId);
                    Log.d("SnsTwTemplate", "screenName - " + screenName);
                    Log.d("SnsTwTemplate", "---------------------------------------------");
                }

                if (isGoTwitterLoginToWrite == true) {
                    isGoTwitterLoginToWrite = false;
                    sharingStart();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * False only when both rows are unchecked and the comment is empty.
     */
    boolean isSelected() {
        return referenceInfoBtn.isChecked() || bookInfoBtn.isChecked() || mEditText.getText().length() != 0;
    }

    /**
     * Returns false when offline, when nothing is selected or when it must wait for a token or a
     * sign-in; returns true once the chosen service branch completes.
     */
    private boolean sharingStart() {
        boolean sharingResult = false;
        mEditText.clearFocus();
        if (SNSUtil.IsNetworkOffline(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.st_name_offline, Toast.LENGTH_SHORT).show();
        } else {
            if (!isSelected()) {
                Toast.makeText(getApplicationContext(), R.string.st_name_nothing_to_share, Toast.LENGTH_SHORT).show();
                return false;
            }

            mEditText = (EditText) findViewById(R.id.sharing_book_edit_text);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            if (SnsMode == TWITTER_MODE) {
                if (TwitterUtil.isTokenApiExist(this)) {
                    if (TwitterUtil.isLoggedInTwitter(this)) {
                        // Logged in but the token map has not arrived: it rebinds and returns, and
                        // getTwitterAuthTokenInfo fills twInfo when the bind completes.
                        if (twInfo == null) {
                            loginToTwitter();
                            return false;
                        }
                        mTwitterManager = TwitterManager.GetInstance(this, false, twInfo);
                    } else {
                        // Not logged in: the flag makes getTwitterAuthTokenInfo call sharingStart
                        // again after sign-in, once the next resume has bound the provider.
                        isGoTwitterLoginToWrite = true;
                        TwitterUtil.goSignIn(this);
                        return false;
                    }
                } else {
                    // Without the token provider the manager is created without a token map.
                    mTwitterManager = TwitterManager.GetInstance(this, false);
                }

                // When the cover file is not on disk, the manager gets the book id instead.
                if (FileManager.isExistFile(mCoverFilePath) == false) {
                    mTwitterManager.setBookID(mBookId);
                }

                // GetUploadText is evaluated first in argument order, so mUserInputText is already
                // refreshed when it is passed.
                mTwitterManager.setUploadData(GetUploadText(SnsMode), mUserInputText, null);

                if (mTwitterManager.IsLogedInToTwitter()) {
                    mTwitterManager.write();
                } else {
                    mTwitterManager.login();
                }
            } else if (SnsMode == FACEBOOK_MODE) {
                if (FacebookUtil.isTokenApiExist(this) && FacebookUtil.isLoggedInFacebook(this)) {
                    if (info == null) {
                        loginToFacebook();
                        return false;
                    }
                    mFacebookManager = FacebookManager.GetInstance(this, false, info);
                    mFacebookManager.getAccountInfo(null);
                } else {
                    if (FacebookUtil.isTokenApi22OverVersion(this)) {
                        isGoFacebookLoginToWrite = true;
                        FacebookUtil.goSignIn(this);
                        return false;
                    } else {
                        mFacebookManager = FacebookManager.GetInstance(this, false);
                    }
                }

                if (mFacebookManager == null) {
                    if (Log.V_ENABLED) {
                        Toast.makeText(getApplicationContext(), "FacebookMangerInstance is null", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }

                if (FileManager.isExistFile(mCoverFilePath) == false) {
                    mFacebookManager.setBookID(mBookId);
                }

                // The cover is attached only when book info is part of the post.
                if (bookInfoBtn.isChecked()) {
                    mFacebookManager.setImagePath(mCoverFilePath);
                } else {
                    mFacebookManager.setImagePath(null);
                }

                mFacebookManager.setUploadText(GetUploadText(SnsMode));

                // Posts directly if the manager reports a login. Otherwise, only when the
                // token-provider route is unavailable, it shows a single reused progress dialog
                // and starts the manager's own login.
                if (mFacebookManager.IsLogedInToFacebook()) {
                    mFacebookManager.write();
                } else if ((FacebookUtil.isTokenApiExist(getApplicationContext()) && FacebookUtil.isLoggedInFacebook(getApplicationContext())) == false) {
                    if (mProgressDialog == null) {
                        mProgressDialog = ProgressDialog.show(new ContextThemeWrapper(SharingActivity.this, ThemeSettingUtil.getDialogTheme()), null, getString(R.string.st_name_please_wait), true, false);
                    }
                    mFacebookManager.login(mProgressDialog);
                }
            }
            sharingResult = true;
        }
        return sharingResult;
    }

    private void updateTextCount(int count) {
        String str = String.valueOf(count);
        updateTextCount(str);
    }

    /**
     * Displays "count/limit", for example "37/140"; the limit is 0 for an unknown mode.
     */
    private void updateTextCount(CharSequence text) {
        int maxLength = 0;
        if (SnsMode == TWITTER_MODE) {
            maxLength = TWITTER_MAX_LENGTH;
        } else if (SnsMode == FACEBOOK_MODE) {
            maxLength = FACEBOOK_MAX_LENGTH;
        }
        if (mUploadTextCountInfo != null) {
            mUploadTextCountInfo.setText(text + "/" + maxLength);
        }
    }

    /**
     * The suffix always counts, while book info and passage count only when checked; for example 8
     * + 20 + 9 = 37 with both checked and 9 with neither.
     */
    private int selectTextCount() {
        int selectTextCount = 0;
        if (bookInfoBtn.isChecked()) {
            if (referenceInfoBtn.isChecked()) {
                selectTextCount = mBookInfoTextCount + mSelectedTextCount + HASH_TAG_COUNT;
            } else {
                selectTextCount = mBookInfoTextCount + HASH_TAG_COUNT;
            }
        } else {
            if (referenceInfoBtn.isChecked()) {
                selectTextCount = mSelectedTextCount + HASH_TAG_COUNT;
            } else {
                selectTextCount = HASH_TAG_COUNT;
            }
        }

        return selectTextCount;
    }

    /**
     * Applies the remaining budget as the edit field's length filter and trims the comment if the
     * total already reaches the limit.
     */
    private void checkMaxLength() {
        if (SnsMode == TWITTER_MODE) {
            int maxLength = TWITTER_MAX_LENGTH - mTotalTextCount;
            InputFilter[] filterArray = new InputFilter[1];
            // The Twitter filter allows one character beyond the remaining budget (103 + 1 = 104
            // for a 37-char fixed part) and is never negative; the TextWatcher then trims back to
            // the budget.
            filterArray[0] = new InputFilter.LengthFilter((maxLength <= 0) ? 0 : maxLength + 1);
            mEditText.setFilters(filterArray);

            if (mTotalTextCount + mEditText.length() >= TWITTER_MAX_LENGTH) {
                Toast.makeText(SharingActivity.this, R.string.st_name_twitter_text_length_limit, Toast.LENGTH_SHORT).show();
                // Trimming is skipped when the fixed part alone is longer than 140.
                if (maxLength >= 0) {
                    cutComment(maxLength);
                }
            }
        } else if (SnsMode == FACEBOOK_MODE) {
            int maxLength = FACEBOOK_MAX_LENGTH - mTotalTextCount;
            InputFilter[] filterArray = new InputFilter[1];
            // Facebook uses exactly the remaining budget, for example 450 - 37 = 413.
            filterArray[0] = new InputFilter.LengthFilter(maxLength);
            mEditText.setFilters(filterArray);

            if (mTotalTextCount + mEditText.length() >= FACEBOOK_MAX_LENGTH) {
                Toast.makeText(SharingActivity.this, R.string.st_name_facebook_text_length_limit, Toast.LENGTH_SHORT).show();
                cutComment(maxLength);
            }
        }
    }

    /**
     * Cuts the comment to maxLength characters when it is at least that long; setText fires the
     * TextWatcher again, so the counter updates.
     */
    private void cutComment(int maxLength) {
        String comment = mEditText.getText().toString();
        if (comment != null && comment.length() >= maxLength) {
            String newComment = comment.substring(0, maxLength);
            mEditText.setText(newComment);
        }
    }

}
