/*
 * Hosts the in-book search popup: it reads the starting keyword from the launching intent, gets an
 * ISearcher from the viewer over the MessageBus, and runs either a current-chapter or an
 * all-chapters search. Results arrive as SearchResultEvent objects and are shown in an
 * always-expanded ExpandableListView. Tapping a result sends a go-to-page message and closes the
 * popup. The fields searcher, bodySearchText, oldText, isSearchingInCurrentChapter and
 * searchAfterRotation carry the search state across clicks, result events and configuration
 * changes. A rotation stops the search, re-requests a searcher and, if the field still had text,
 * repeats the same kind of search once the new searcher arrives.
 */
package com.sec.readershub.common.view.toolbar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.SearchResult;
import com.sec.readershub.common.view.actionbar.ISearchTextWatcher;
import com.sec.readershub.common.view.actionbar.SearchTextWatcher;
import com.sec.readershub.common.view.toolbar.AbstractSearchResultExpandableAdapter;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ActionObservingNotSupportedException;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservableAction;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservablePoint;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ViewObserver;
import com.sec.readershub.epub.view.ebook.search.ISearchPopup;
import com.sec.readershub.epub.view.ebook.search.ISearcher;
import com.sec.readershub.notification.event.SearchResultEvent;
import com.samsung.common.reflect.ReflectHelper;

public class SearchPopupActivity extends BaseActivity implements IPopup, ViewObserver, ISearchTextWatcher, ISearchPopup, ReadersHubMessages
{

    private static final Log log = Log.getLog(SearchPopupActivity.class, 6);
    protected static final boolean DEBUG = true;


    private EditText searchField;
    private TextView progressField;
    private String bodySearchText;
    private Intent mIntent;
    /**
     * Longest keyword accepted from the intent; obtainSearcher cuts longer text to this many
     * characters.
     */
    private int maxLength = 50;
    private ObservablePoint observablePoint = null;
    /**
     * Read once when the activity is created; it decides whether onResume and onPause register and
     * unregister the battery receiver, so both must see the same value.
     */
    protected boolean isOnUsbnSensor = ModelUtil.isUSBCheck();

    ImageView mImgSearch;
    ImageView mImgCancel;

    /**
     * Records which kind of search ran last, so obtainSearcher can repeat it after the searcher is
     * sent again.
     */
    private boolean isSearchingInCurrentChapter = true;
    /**
     * Stays false until the first onPause, so the keyboard opens after 400 ms on the first resume
     * and after 1000 ms on later ones.
     */
    private boolean mIsKeyboardDelay = false;
    /**
     * When a battery broadcast reports USB as the plug type, the popup shows a two-line toast and
     * closes itself; any other plug type, or none, is ignored.
     */
    BroadcastReceiver mBrRec = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering in onResume delivers
            // the current state at once and closes the popup if USB is already plugged in.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
            {
                switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0))
                {
                case BatteryManager.BATTERY_PLUGGED_USB:
                    Toast.makeText(getBaseContext(), getString(R.string.st_name_capture_blocker_usb) + "\n" + getString(R.string.st_name_capture_blocker_message), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                default:
                    break;
                }
            }
        }
    };

    public AbstractSearchResultExpandableAdapter searchResultAdapter;
    private RelativeLayout mLinearLayoutSearchResult;
    private TextView textViewNoSearchResult;
    private TextView textViewSearching;
    private ExpandableListView mSearchResultsList;
    private Button searchInAllChaptersButton;
    private Button searchInCurrentChapterButton;

    private ISearcher searcher;
    /**
     * Holds the field text saved in onConfigurationChanged; search and searchInAllChapters use it
     * once, restore it into the field and then reset it to an empty string.
     */
    private String oldText;

    /**
     * True by default so the first searcher to arrive starts a search for the intent keyword;
     * onConfigurationChanged sets it from whether the field held text.
     */
    private boolean searchAfterRotation = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.privateFlags ^= 0x800;
        getWindow().setAttributes(lp);
        if (DEBUG)
        {
            log.verbose("onCreate()");
        }
        setContentView(R.layout.view_search_setting);
        MessageBus.attach(this);
        init();

        // init sends REQUEST_SEARCHER_FROM_VIEWER, and unless obtainSearcher has set the searcher
        // by the time init returns, the popup closes at once.
        if (searcher == null)
        {
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        if (DEBUG)
        {
            log.verbose("[onResume] ");
        }
        // The keyboard opens automatically only when no keyword came with the intent; with a
        // keyword, obtainSearcher starts a search instead.
        if (bodySearchText == null || bodySearchText.isEmpty())
        {
            runKeyboard(mIsKeyboardDelay ? 1000 : 400);
        }
        super.onResume();

        try
        {
            // The DRAW notification from the observable view ends up in viewActionOccured, which
            // sends TOC_ENTERED.
            observablePoint.registerForNextActionOccurence(this, ObservableAction.DRAW);
        }
        catch (ActionObservingNotSupportedException e)
        {
            e.printStackTrace();
        }

        // Registration is conditional, and onPause unregisters under the same condition, so the
        // two calls stay paired.
        if (isOnUsbnSensor)
        {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(mBrRec, filter);
        }
    }

    private void init()
    {
        if (DEBUG)
        {
            log.verbose("init()");
        }
        setBackgroundLayout();
        mIntent = getIntent();
        // A null extra is allowed: obtainSearcher then skips the automatic search, and onResume
        // opens the keyboard.
        bodySearchText = mIntent.getStringExtra("bodySearchText");

        observablePoint = (ObservablePoint) findViewById(R.id.search_observable);
        searchField = (EditText) findViewById(R.id.view_search_setting_edittext);
        searchField.setCursorVisible(true);

        progressField = (TextView) findViewById(R.id.view_search_progress);
        searchField.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        searchField.setHint(R.string.st_name_page_search);

        searchField.addTextChangedListener(new SearchTextWatcher(this, searchField));

        // On a model for which ModelUtil.isNote() is true, in portrait, the field is made 40 dp
        // wider than its layout width.
        if (ModelUtil.isNote() && OrientationManager.isPortrait(this))
        {
            searchField.getLayoutParams().width = searchField.getLayoutParams().width + ResolutionSettingUtil.DpToPixel(40);
        }

        mImgSearch = (ImageView) findViewById(R.id.view_search_setting_find);
        mImgCancel = (ImageView) findViewById(R.id.view_search_setting_cancel);

        // init search result elements
        mLinearLayoutSearchResult = (RelativeLayout) findViewById(R.id.search_result_linear_layout);
        textViewNoSearchResult = (TextView) findViewById(R.id.view_search_setting_search_result_text);
        textViewSearching = (TextView) findViewById(R.id.view_search_setting_search_processing_text);

        textViewNoSearchResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        textViewSearching.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);

        if (OrientationManager.isLandscape(this))
        {
            findViewById(R.id.view_search_setting_left).setVisibility(View.GONE);
        }

        mSearchResultsList = (ExpandableListView) findViewById(R.id.view_search_setting_search_result_list);

        mSearchResultsList.setGroupIndicator(null);
        mSearchResultsList.setDivider(null);
        // Each child row is one SearchResult. A page of -1 means the row cannot be opened and the
        // click is ignored. Otherwise the search stops, the keyboard hides, the page, row position
        // and keyword are sent, and the popup closes.
        mSearchResultsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {

            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {

                SearchResult searchResult = (SearchResult) searchResultAdapter.getChild(groupPosition, childPosition);

                if (searchResult != null)
                {
                    if (searchResult.getPage() == -1)
                    {
                        return false;
                    }
                    else
                    {
                        int page = searchResult.getPage();
                        if (searcher != null)
                            searcher.stopSearch();
                        hideSoftInput();

                        goToPage(page, childPosition, searchResult.getKeyword());

                        finish();
                    }
                }
                return false;
            }
        });

        // group headers cannot be collapsed
        mSearchResultsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                return true;
            }
        });

        searchInAllChaptersButton = (Button) findViewById(R.id.view_search_setting_search_in_other_chapters_button);
        searchInAllChaptersButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        // Switches to an all-chapters search. The old adapter is released and set to null first,
        // so no stale results can be shown or expanded while the new search runs.
        searchInAllChaptersButton.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {
                // search in all chapters
                isSearchingInCurrentChapter = false;
                hideAllViews();
                showTextViewSearching();
                if (searchResultAdapter != null)
                {
                    searchResultAdapter.recycleAllRemove();
                    searchResultAdapter.clear();
                    searchResultAdapter = null;
                }
                stopSearcher();
                searchInAllChapters();
            }
        });

        searchInCurrentChapterButton = (Button) findViewById(R.id.view_previous_search_results_button);
        searchInCurrentChapterButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        // Same steps as the all-chapters button, but it runs the current-chapter search through
        // search().
        searchInCurrentChapterButton.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {
                // search in current chapter
                isSearchingInCurrentChapter = true;
                hideAllViews();
            	showTextViewSearching();
                if (searchResultAdapter != null)
                {
                    searchResultAdapter.recycleAllRemove();
                    searchResultAdapter.clear();
                    searchResultAdapter = null;
                }
                stopSearcher();
                search();

            }
        });


		// For PDF documents the chapter-switch buttons are removed from the layout, so only the
		// plain search is offered.
		if (mIntent.getExtra("SharedPreferencesType").equals("PDFSharedPreferences")) {
			mLinearLayoutSearchResult.removeView(searchInAllChaptersButton);
			mLinearLayoutSearchResult.removeView(searchInCurrentChapterButton);
			mLinearLayoutSearchResult.invalidate();
		}

        // The viewer's reply comes back through obtainSearcher, which can start a search right
        // away.
        MessageBus.send("ReadersHubMessages.REQUEST_SEARCHER_FROM_VIEWER", getResources().getConfiguration().orientation);

        // The search icon always runs a current-chapter search after clearing the old results and
        // stopping any running search.
        mImgSearch.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                isSearchingInCurrentChapter = true;
                hideAllViews();
            	showTextViewSearching();
                if (searchResultAdapter != null)
                {
                    searchResultAdapter.recycleAllRemove();
                    searchResultAdapter.clear();
                    searchResultAdapter = null;
                }
                stopSearcher();
                search();
            }
        });

        // On every layout pass the cursor is shown only while the input method reports itself
        // shown; Boolean.TRUE.equals turns a null or non-Boolean result from the reflective call
        // into false.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                searchField.setCursorVisible(Boolean.TRUE.equals(ReflectHelper.invokeMethod(getSystemService(Context.INPUT_METHOD_SERVICE), "isInputMethodShown")));
            }
        });

        searchField.setOnKeyListener(new View.OnKeyListener()
        {
            @SuppressLint("ShowToast")
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-up of Enter starts a search, so one press does not trigger it
                // twice. An empty field gets a toast, and the event is consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                {
                    searchField.setCursorVisible(false);
                    if (searchField.length() == 0)
                    {
                        Toast.makeText(SearchPopupActivity.this, R.string.st_name_msg_no_search_keyword, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    else
                    {
                        hideSoftInput();
                        isSearchingInCurrentChapter = true;
                        hideAllViews();
                    	showTextViewSearching();
                        if (searchResultAdapter != null)
                        {
                            searchResultAdapter.recycleAllRemove();
                            searchResultAdapter.clear();
                            searchResultAdapter = null;
                        }
                        stopSearcher();
                        search();
                    }
                }
                // Returns false for every other key, and after a search has started, so normal key
                // handling goes on.
                return false;
            }
        });
        // Clears the keyword, the remembered rotation text and the results, hides the cancel icon
        // and stops the search.
        mImgCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                deleteSearchWord();
                hideAllViews();
                mImgCancel.setVisibility(View.INVISIBLE);
                stopSearcher();
            }
        });
    }

    /**
     * Called through the MessageBus each time the viewer hands over a searcher, once at startup
     * and again after each configuration change. The popup registers itself with the searcher,
     * then fills the field from bodySearchText. For example, a 60-character keyword is cut to its
     * first 50 characters, and a toast reports the limit.
     */
    @MessageBusCallback("ReadersHubMessages.SEND_SEARCHER_TO_POPUP")
    public void obtainSearcher(ISearcher searcher)
    {
        this.searcher = searcher;
        this.searcher.setSearchPopup(this);
        if (bodySearchText != null)
        {
            if (bodySearchText.length() > maxLength)
            {
                bodySearchText = bodySearchText.substring(0, maxLength);
                Toast.makeText(this, String.format(getString(R.string.st_msg_max_character_search), maxLength), Toast.LENGTH_SHORT).show();
            }
            searchField.setText(bodySearchText);
            searchField.setSelection(bodySearchText.length());

            if (DEBUG)
            {
                log.verbose("[obtainSearcher] isSearchingInCurrentChapter " + isSearchingInCurrentChapter);
                log.verbose("[obtainSearcher] searchAfterRotation " + searchAfterRotation);
            }
            // repeat the last kind of search
            if (searchAfterRotation)
            {
                if (isSearchingInCurrentChapter)
                {
                    search();
                }
                else
                {
                    searchInAllChapters();
                }
            }
        }
    }

    @Override
    public void hideAllViews()
    {
        // All view changes go through runOnUiThread, so the searcher may call these methods from
        // any thread. Buttons become INVISIBLE rather than GONE, so they keep their place in the
        // layout.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                textViewNoSearchResult.setVisibility(View.GONE);
                textViewSearching.setVisibility(View.GONE);
                mSearchResultsList.setVisibility(View.GONE);
                searchInAllChaptersButton.setVisibility(View.INVISIBLE);
                searchInCurrentChapterButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Shows the no-result message and hides both the searching text and the list.
     */
    public void showTextViewNoSearchResult()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                textViewNoSearchResult.setVisibility(View.VISIBLE);
                textViewNoSearchResult.bringToFront();
                textViewSearching.setVisibility(View.GONE);
                mSearchResultsList.setVisibility(View.GONE);
            }
        });

    }

    /**
     * When called on the UI thread, runOnUiThread runs at once, so the hideAllViews and
     * showTextViewSearching pair in the click handlers leaves only the searching text visible.
     */
    public void showTextViewSearching()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                textViewSearching.setVisibility(View.VISIBLE);
                textViewSearching.bringToFront();
                textViewNoSearchResult.setVisibility(View.GONE);
                mSearchResultsList.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Only one of the two chapter buttons is visible at a time; showing one hides the other.
     */
    public void showSearchAllChaptersButton()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                searchInAllChaptersButton.setVisibility(View.VISIBLE);
                //Hide another button always in  choose state
                searchInCurrentChapterButton.setVisibility(View.INVISIBLE);
            }
        });

    }

    public void showSearchInCurrentChapterButton()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                searchInCurrentChapterButton.setVisibility(View.VISIBLE);
                //Hide another button always in  choose state
                searchInAllChaptersButton.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Shows the list on top and hides both status texts.
     */
    public void showSearchResultsList()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                textViewNoSearchResult.setVisibility(View.GONE);
                textViewSearching.setVisibility(View.GONE);
                mSearchResultsList.setVisibility(View.VISIBLE);
                mSearchResultsList.bringToFront();
            }
        });
    }

    /**
     * Waits on a new background thread for the given delay, then asks the input method to show the
     * keyboard for the search field. An interrupt only cuts the wait short.
     */
    private void runKeyboard(final int sleep)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(sleep);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    imm.showSoftInput(searchField, 0);
                }
            }
        }).start();

    }

    /**
     * Like search(), this first restores any keyword saved by a rotation, then checks for empty
     * text, then starts the all-chapters search with bodySearchText. Unlike search(), it does not
     * trim the field text.
     */
    private void searchInAllChapters()
    {
        isSearchingInCurrentChapter = false;

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (oldText != null && oldText.length() != 0)
                {
                    searchField.setText(oldText);
                    searchField.setSelection(oldText.length());

                    bodySearchText = oldText;
                    oldText = "";
                }

                if (checkEmptyText(searchField.getText().toString()))
                {
                    hideAllViews();
                }
                else
                {
                    if (searcher != null)
                        searcher.startSearchInAllChapters(bodySearchText);
                }
            }
        });

        // Runs on the calling thread right away; when the adapter was just set to null by a click
        // handler, it does nothing, and handleMessage expands the groups when results arrive.
        onAllGroupsExpanded();
    }

    /**
     * Returns false only when the field is empty or whitespace; then the views are hidden and a
     * toast is shown. Otherwise bodySearchText becomes the trimmed field text, for example "  cat
     * " becomes "cat", and the search starts on the UI thread.
     */
    public boolean search()
    {
        if (DEBUG)
        {
            log.verbose("[search] search()");
        }

        boolean result = true;

        if (checkEmptyText(searchField.getText().toString()))
        {
            hideAllViews();
            result = false;
        }
        else
        {
            isSearchingInCurrentChapter = true;
            hideSoftInput(); // Keyboard hide
            bodySearchText = searchField.getText().toString().trim();

            // The new thread only posts back to the UI thread, so the start of the search runs
            // after the current UI work finishes.
            new Thread(new Runnable()
            {
                public void run()
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // A keyword saved by onConfigurationChanged replaces the trimmed text
                            // and is used only once.
                            if (oldText != null && oldText.length() != 0)
                            {
                                searchField.setText(oldText);
                                searchField.setSelection(oldText.length());

                                bodySearchText = oldText;
                                oldText = "";
                            }

                            if (searcher != null)
                                searcher.startSearch(bodySearchText);
                        }
                    });
                }
            }).start();
        }
        return result;
    }

    private void hideSoftInput()
    {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    /**
     * Trims the keyword and reports it empty when it is null or nothing remains. For example, "
     * " becomes "" and returns true. Each empty result also shows the no-keyword toast.
     */
    private boolean checkEmptyText(String keyword)
    {
        boolean isEmpty = false;
        if (null != keyword)
        {
            keyword = keyword.trim();
        }
        if (null == keyword || "".contentEquals(keyword))
        {
            isEmpty = true;
            Toast.makeText(this, R.string.st_name_msg_no_search_keyword, Toast.LENGTH_SHORT).show();
        }
        return isEmpty;
    }

    /**
     * Clearing oldText as well stops a later search from bringing back a keyword saved before a
     * rotation.
     */
    private void deleteSearchWord()
    {
        bodySearchText = "";
        oldText = bodySearchText;
        searchField.setText(bodySearchText);
    }

    /**
     * May be called off the UI thread, so the adapter swap is posted to the UI thread.
     */
    @Override
    public void onSearchResultEvent(final SearchResultEvent event)
    {
        if (DEBUG)
        {
            log.verbose("onSearchResultEvent() event" + event.getSearchResultExpandableListAdapter().isEmpty());
        }

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                setAdapter(event);
            }
        });
    }

    @Override
    public void setNowSearching(boolean isNowSearching)
    {
    }

    // set search result adapter.
    public void setAdapter(SearchResultEvent event)
    {
        Message message = new Message();
        message.obj = event;
        handleMessage(message);
    }

    /**
     * Installs the adapter carried by the event and keeps the scroll position. For example, if row
     * 3 is first visible and its top is at -20 px, setSelectionFromTop(3, -20) brings the list
     * back to the same spot after the adapter is replaced.
     */
    public void handleMessage(Message message)
    {
        if (DEBUG)
        {
            log.verbose("[handleMessage]");
        }
        searchResultAdapter = ((SearchResultEvent) message.obj).getSearchResultExpandableListAdapter();

        // keep the current scroll position across the adapter change
        int mListPosition = mSearchResultsList.getFirstVisiblePosition();
        View itemView = mSearchResultsList.getChildAt(0);
        int top = (itemView == null) ? 0 : itemView.getTop();

        mSearchResultsList.setAdapter(searchResultAdapter);

        mLinearLayoutSearchResult.setVisibility(View.VISIBLE);
        textViewNoSearchResult.setVisibility(View.GONE);
        // Groups are expanded after the data change is announced so every new group opens; the
        // saved position is applied last, once the expanded rows exist.
        searchResultAdapter.notifyDataSetChanged();

        onAllGroupsExpanded();
        mSearchResultsList.setSelectionFromTop(mListPosition, top);
    }

    /**
     * Expands every group of the current adapter; a null adapter leaves the list unchanged.
     */
    private void onAllGroupsExpanded()
    {
        if (DEBUG)
        {
            log.verbose("onAllGroupsExpanded()");
        }
        if (searchResultAdapter != null)
        {
            int cnt = searchResultAdapter.getGroupCount();
            for (int i = 0; i < cnt; i++)
            {
                mSearchResultsList.expandGroup(i);
            }
        }
    }

    private void goToPage(final int page, final int position, final String keyWord)
    {
        // The receiver of GO_TO_PAGE_EVENT gets the page number, the row position within its group
        // and the keyword, in that order.
        MessageBus.send("ReadersHubMessages.GO_TO_PAGE_EVENT", page, position, keyWord);
    }

    @Override
    public void closeFinish()
    {
        // Stops any running search before the popup detaches from the MessageBus and closes.
        if (searcher != null)
        {
            searcher.stopSearch();
        }

        // The later setResult(Activity.RESULT_CANCELED) replaces this one, so the caller receives result code 0 with no
        // data.
        setResult(Activity.RESULT_OK, mIntent);
        MessageBus.detach(this);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPause()
    {
        // Unregistering under the same flag as in onResume keeps the receiver from being
        // unregistered when it was never registered.
        super.onPause();
        if (isOnUsbnSensor)
        {
            unregisterReceiver(mBrRec);
        }
        // From now on, each resume without a keyword waits 1000 ms before opening the keyboard.
        mIsKeyboardDelay = true;
    }

    /**
     * Runs when the observable view reports the DRAW action registered in onResume.
     */
    @Override
    public void viewActionOccured(ObservableAction action)
    {
        if (DEBUG)
        {
            log.verbose("viewActionOccured()");
        }
        MessageBus.send("ReadersHubMessages.TOC_ENTERED");
    }

    /**
     * Always hides the left panel; init calls it before the intent is read, and
     * onConfigurationChanged calls it again after the new configuration is applied.
     */
    private void setBackgroundLayout()
    {
        findViewById(R.id.view_search_setting_left).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (DEBUG)
        {
            log.verbose("onDestroy()");
        }

        // stop searcher.
        if (searcher != null)
        {
            searcher.stopSearch();
            searcher.recycle();
            searcher = null;
        }

        // recycle adapter.
        if (searchResultAdapter != null)
        {
            searchResultAdapter.recycleAllRemove();
            searchResultAdapter.clear();
            searchResultAdapter = null;
        }

        // Detaching here stops MessageBus callbacks, such as obtainSearcher, from reaching the
        // destroyed activity.
        MessageBus.detach(this);
    }

    /**
     * The activity stays alive through the change. Cached pages are cleared, the search stops, the
     * current text is saved for obtainSearcher to repeat, texts are reloaded for the new
     * configuration, and a new searcher is requested with the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

        log.debug("[onConfigurationChanged]");
        if (searchResultAdapter != null)
        {
            searchResultAdapter.clearPages();
            searchResultAdapter.notifyDataSetChanged();
            onAllGroupsExpanded();
        }

        if (searcher != null)
        {
            searcher.stopSearch();
        }

        oldText = searchField.getText().toString();

        // An empty field turns off the automatic search after the next searcher arrives; any text
        // turns it on.
        if (oldText != null && oldText.length() != 0)
        {
            searchAfterRotation = true;
        }
        else
        {
            searchAfterRotation = false;
        }

        // Both chapter buttons are set to GONE until a new search shows one of them again.
        searchInAllChaptersButton.setVisibility(View.GONE);
        searchInCurrentChapterButton.setVisibility(View.GONE);

        super.onConfigurationChanged(newConfig);
        setBackgroundLayout();

        // The hint, labels and button texts are set again from resources so they match the new
        // configuration.
        searchField.setHint(R.string.st_name_page_search);
        textViewNoSearchResult.setText(R.string.st_name_dic_no_result);
        textViewSearching.setText(R.string.st_name_searching_ing);
        searchInAllChaptersButton.setText(R.string.st_name_search_other_chapters);
        searchInCurrentChapterButton.setText(R.string.st_name_previous_search_results);

        MessageBus.send("ReadersHubMessages.REQUEST_SEARCHER_FROM_VIEWER", getResources().getConfiguration().orientation);
    }

    @Override
    public void changeViewState()
    {
    }

    @Override
    public void showCancelButton()
    {
        // The cancel icon stays hidden after a cancel until this is called again.
        mImgCancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEnableSearchButton(boolean cancelCondition)
    {
    }

    /**
     * Clears the progress text, stops the searcher if there is one, then pauses the calling thread
     * for 100 ms; when called from a click handler, that thread is the UI thread.
     */
    private void stopSearcher()
    {
        try
        {
            publishProgress("");
            if (searcher != null)
                searcher.stopSearch();
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given progress text with a leading space; it is safe to call from any thread
     * because the update goes through runOnUiThread.
     */
    public void publishProgress(final String percent)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                progressField.setText(" " + percent);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // The default back handling finishes the activity first, then the running search is
        // stopped.
        super.onBackPressed();
        stopSearcher();
    }
}
