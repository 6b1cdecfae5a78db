/*
 * Runs a full-screen popup that searches the articles of one newspaper issue, whose ID arrives as
 * the ContentID intent extra, and shows the hits grouped in a fully expanded ExpandableListView.
 * init wires the views and listeners, loads the IDs of issues that share the same title and raises
 * the keyboard. search queries DbNewsEngine for the current issue and installs a fresh adapter,
 * while the other-dates button steps through that ID list and appends results to the same adapter.
 * Tapping a hit opens NewsArticlePopUpActivity and closes this popup. When ModelUtil reports the
 * USB check, a battery receiver active between onResume and onPause closes the popup on USB power.
 */
package com.sec.readershub.common.view.toolbar.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.NewsSearchResult;
import com.sec.readershub.common.view.actionbar.ISearchTextWatcher;
import com.sec.readershub.common.view.actionbar.SearchTextWatcher;
import com.sec.readershub.common.view.toolbar.NewsSearchResultExpandableAdapter;
import com.sec.readershub.news.view.activity.NewsArticlePopUpActivity;

import java.util.ArrayList;

/**
 *  NewsSearchPopupActivity for searching.
 */
public class NewsSearchPopupActivity extends BaseActivity implements ReadersHubMessages, ISearchTextWatcher {
    private EditText mEdtSearch = null;
    private ImageView mImgSearch = null;
    private ImageView mImgCancel = null;
    private TextView mNoResult = null;
    private RelativeLayout mLinearLayoutSearchResult = null;
    private ExpandableListView mListSearchResult = null;
    private Button mBtnAnotherSearch = null;
    /**
     * Tag looked up in the result layout to decide whether search should install the other-dates
     * click listener.
     */
    private final String ANOTHERDATESEARCHTAG = "ANOTHER DATE SEARCH";
    /**
     * Issue the popup was opened for; init overwrites this initial value with the ContentID extra,
     * or -1 when the extra is absent.
     */
    private long mNewsID = 1;
    /**
     * IDs of issues sharing this issue's title, in the order DbNewsEngine returns them; the
     * other-dates button cycles through this list.
     */
    private ArrayList<Long> mNewsIDList = null;
    /**
     * Issue the latest results came from; search sets it to the searched ID and each other-dates
     * click advances it.
     */
    private long mCurrentNewsID = 0;
    private ArrayList<NewsSearchResult> mSearchResultList = null;
    public NewsSearchResultExpandableAdapter mSearchResultAdapter = null;
    /**
     * Read once in the constructor and never changed, so onResume and onPause always agree on
     * whether the receiver is registered.
     */
    protected boolean isOnUsbnSensor = false;

    public NewsSearchPopupActivity() {
        isOnUsbnSensor = ModelUtil.isUSBCheck();
    }

        @Override
        protected void onResume() {
                super.onResume();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current charging
        // state right after registering and the popup closes at once if USB power is already
        // connected.
        if (isOnUsbnSensor) {
                IntentFilter br = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                this.registerReceiver(this.mBrRec, br);
            }
        }

        @Override
        protected void onPause() {
                super.onPause();
                // Mirrors the condition in onResume so unregisterReceiver is only called for a
                // receiver that was registered.
                if (isOnUsbnSensor) {
                    this.unregisterReceiver(this.mBrRec);
                }
        }

    // Closes the popup when a USB cable is plugged in
    BroadcastReceiver mBrRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing extra defaults to 0, which matches no case, so unplugged, AC or
                // wireless power leave the popup open; only BATTERY_PLUGGED_USB shows the toast
                // and finishes.
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                switch (plugged) {
                case BatteryManager.BATTERY_PLUGGED_USB:
                    Toast.makeText(NewsSearchPopupActivity.this.getBaseContext(), getString(R.string.st_name_capture_blocker_usb) + "\n"
                     + getString(R.string.st_name_capture_blocker_message), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Toggle the private window flag 0x800
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // XOR flips the bit rather than setting it, so a flag already present in the window
        // attributes would be cleared.
        lp.privateFlags = lp.privateFlags ^
               0x00000800;
        getWindow().setAttributes(lp);

        setContentView(R.layout.view_search_setting);
        init();
    }

    private void init() {
        findViewById(R.id.view_search_setting_layout).setBackgroundColor(
          0x00E6E6E6);

        findViewById(R.id.view_search_setting_left).setVisibility(View.GONE);
        mEdtSearch = (EditText) findViewById(R.id.view_search_setting_edittext);

        // The watcher receives this activity as its ISearchTextWatcher, which is how
        // changeViewState and showCancelButton below get called.
        mEdtSearch.addTextChangedListener(new SearchTextWatcher(this, mEdtSearch));

        mEdtSearch.setHint(R.string.st_name_search);

        mImgSearch = (ImageView) findViewById(R.id.view_search_setting_find);
        mImgCancel = (ImageView) findViewById(R.id.view_search_setting_cancel);
        mNoResult = (TextView) findViewById(R.id.view_search_setting_search_result_text);
        mLinearLayoutSearchResult = (RelativeLayout) findViewById(R.id.search_result_linear_layout);
        mListSearchResult = (ExpandableListView) findViewById(R.id.view_search_setting_search_result_list);
        mListSearchResult.setGroupIndicator(null); // remove the left space of expandable list
        mListSearchResult.setDivider(null);

        // open the selected article on child click
        mListSearchResult.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View v,
                  int groupPosition, int childPosition, long id) {

                // Returns true only when the adapter yields an article, so a null child leaves the
                // click unhandled.
                NewsSearchResult article = (NewsSearchResult)mSearchResultAdapter.getChild(groupPosition, childPosition);
                if (article != null) {
                    goToArticle(article);
                    return true;
                }
                return false;
            }
        });

        // consume group clicks so groups are not collapsed
        mListSearchResult.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,
                int groupPosition, long id) {
                    return true;
                }
        });

        mBtnAnotherSearch = (Button) findViewById(R.id.view_search_setting_search_in_other_chapters_button);
        mBtnAnotherSearch.setText(getResources().getString(R.string.st_msg_search_other_dates_newspapers));

        // Read before the search listeners are created; they capture mNewsID as the issue for
        // every new search.
        mNewsID = getIntent().getLongExtra("ContentID", -1);

        mImgSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                search(view, mNewsID);
            }
        });

        mEdtSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Searching only on ACTION_UP runs one search per Enter press instead of one for
                // the down and one for the up event.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    search(v, mNewsID);
                }
                // Returning false lets the key event continue to the EditText's normal handling,
                // including Enter.
                return false;
            }
        });

        mImgCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing the text and hiding the results and the other-dates button returns the
                // popup to its empty state.
                deleteSearchWord();
                initSearchBox();
            }
        });

        DbNewsEngine dbNewsEngine = DbNewsEngine.getInstance();

        // Loaded synchronously on the UI thread before the first search, because the other-dates
        // listener reads this list.
        mNewsIDList = dbNewsEngine.getNewsIDsSameNewsTitle(mNewsID);

        // Waits 600 ms on a background thread before asking the input method service to show the
        // keyboard for the search field; an interrupted sleep is only logged and the keyboard
        // request still runs.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(
                                             Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mEdtSearch, 0);
                }
            }
        }).start();
    }

    private void initSearchBox() {
        mLinearLayoutSearchResult.setVisibility(View.GONE);
        mBtnAnotherSearch.setVisibility(View.GONE);
    }

    private boolean search(View view, long nID) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                                              Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the input is checked, so it closes even when the
        // empty-text dialog appears.
        inputManager.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), 0);

        // Both are cleared first; if checkEmptyText rejects the input they stay null until the
        // next valid search.
        mSearchResultList = null;
        mSearchResultAdapter = null;
        try {
            if (checkEmptyText(mEdtSearch) == true) {
                // Do nothing
            } else {
                // Sets the starting point for the other-dates cycle, so each new search restarts
                // the walk from the issue just searched.
                mCurrentNewsID = nID;

                if (mLinearLayoutSearchResult.findViewWithTag(ANOTHERDATESEARCHTAG) == null) {
                    mBtnAnotherSearch.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            if (mNewsIDList != null) {
                                long lNextNewsID = 0;

                                // Wraps around the list: with IDs [10, 20, 30] and current 30,
                                // index 2 plus 1 equals the size 3, so the next ID is 10; a
                                // current ID not in the list gives index -1 and also picks the
                                // first entry.
                                int currentIndex = mNewsIDList.indexOf(mCurrentNewsID);

                                if (currentIndex + 1 == mNewsIDList.size()) {
                                    lNextNewsID = mNewsIDList.get(0);
                                } else {
                                    lNextNewsID = mNewsIDList.get(currentIndex + 1);
                                }

                                // Stops once the walk returns to the issue the popup was opened
                                // for: with IDs [10, 20, 30] and mNewsID 20, clicks visit 30, then
                                // 10, then reach 20, which hides the button and shows the toast.
                                if (lNextNewsID == mNewsID) {
                                    mBtnAnotherSearch.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(),
                                      R.string.st_exception_another_date_news_none, Toast.LENGTH_SHORT).show();

                                    return;
                                } else {
                                    mCurrentNewsID = lNextNewsID;
                                }

                                DbNewsEngine dbNewsEngine = DbNewsEngine.getInstance();

                                mSearchResultList = dbNewsEngine.searchArticles(
                                                        mEdtSearch.getText().toString(), mCurrentNewsID);
                                if (mSearchResultList.size() == 0) {
                                    // With no hits, clicking the button again reruns this handler
                                    // on the following issue, so empty issues are skipped until
                                    // one has results or the walk reaches mNewsID; after that
                                    // nested call returns, the code below still runs for this
                                    // call.
                                    v.performClick();
                                }else {
                                    mNoResult.setVisibility(View.GONE);
                                    mListSearchResult.setVisibility(View.VISIBLE);
                                }
                                if (mSearchResultAdapter == null) {
                                    mNoResult.setVisibility(View.VISIBLE);
                                    mListSearchResult.setVisibility(View.GONE);
                                } else {

                                    // Appends to the adapter created by the latest search instead
                                    // of replacing it, so earlier issues' results stay listed
                                    // above the new ones.
                                    mSearchResultAdapter.addSearchListData(mSearchResultList);
                                   onAllGroupsExpanded();
                                   int grpCount = mSearchResultAdapter.getGroupCount();
                                   // Scrolls so the position that getNthGroupPosition returns for
                                   // the current group count sits at the top of the list.
                                   int selection = mSearchResultAdapter.getNthGroupPosition(grpCount);
                                   mListSearchResult.smoothScrollToPositionFromTop(selection, 0);
                                }
                             }
                         }
                    });

                    mBtnAnotherSearch.setVisibility(View.VISIBLE);
                }
                DbNewsEngine dbNewsEngine = DbNewsEngine.getInstance();

                mSearchResultList = dbNewsEngine.searchArticles(mEdtSearch.getText().toString(),
                        nID);

                mLinearLayoutSearchResult.setVisibility(View.VISIBLE);

                // Each search builds a new adapter, which discards any results the other-dates
                // button had appended.
                mSearchResultAdapter = new NewsSearchResultExpandableAdapter(this, mSearchResultList);
                mListSearchResult.setAdapter(mSearchResultAdapter);

                // Needs mSearchResultAdapter set just above, since onAllGroupsExpanded reads its
                // group count.
                onAllGroupsExpanded();
                if (mSearchResultList.size() == 0) {
                    mNoResult.setVisibility(View.VISIBLE);
                    mListSearchResult.setVisibility(View.GONE);
                } else {
                    mNoResult.setVisibility(View.GONE);
                    mListSearchResult.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
             // On any exception the stack trace is printed and the result list is replaced by a
             // one-element list holding null; the method still returns true.
             e.printStackTrace();
             mSearchResultList = new ArrayList<NewsSearchResult>();
             mSearchResultList.add(null);
        }
        return true;
    }

    private boolean checkEmptyText(EditText edt) {
        boolean bResult = false;
        String szText = edt.getText().toString();

        if (szText != null) {
            // Trimming makes whitespace-only input count as empty, so "   " shows the dialog and
            // no search runs.
            szText = szText.trim();
        }

        if ((szText == null) || "".contentEquals(szText)) {
            bResult = true;

            new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme())).setTitle(getString(R.string.st_name_search_word)).setMessage(getString(
                        R.string.st_name_page_search)).setNeutralButton(getString(R.string.st_name_close),
                        null).show();
        }

        return bResult;
    }

    private void deleteSearchWord() {
        mEdtSearch.setText("");
    }

    private void onAllGroupsExpanded() {
        // Expands every group the adapter reports; callers must have set mSearchResultAdapter
        // first.
        int groupCount = mSearchResultAdapter.getGroupCount();

        for (int i = 0; i < groupCount; i++) {
            mListSearchResult.expandGroup(i);
        }
    }

    /**
     * This method invoked when user selects article.
     * @param article the selected search result
     */
    private void goToArticle(NewsSearchResult article){
        // Posts the popup-destroy event on the message bus with false before the article popup
        // starts.
        MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", false);
        Intent intent = new Intent(this, NewsArticlePopUpActivity.class);
        // The article popup receives the hit's issue ID, EPUB path, date and title, starts at
        // article index 0 and hides its toolbar.
        intent.putExtra("ContentID", article.getNewsid());
        intent.putExtra("NEWS_EPUB_PATH", article.getArticlePath());
        intent.putExtra("NEWS_ARTICLE_INDEX", 0);
        intent.putExtra("new_date", article.getNewsDate());
        intent.putExtra("news_cp_name", article.getNewsTitle());
        intent.putExtra("visibleToolbar", false);
        startActivity(intent);
        // Finishing removes this search popup, so it is not left underneath the article popup.
        finish();
    }

    @Override
    public void changeViewState() {
        initSearchBox();
    }

    @Override
    public void showCancelButton() {
        mImgCancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEnableSearchButton(boolean isEnable) {
        // do nothing
    }

}
