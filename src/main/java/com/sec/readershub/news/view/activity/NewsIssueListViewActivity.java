/*
 * Shows the issues of one newspaper, given by the cpcode and cpname intent extras, as a grid
 * grouped by month, and lets the user download, open or delete them. Rows come from DbNewsEngine
 * through the inner IssueAdapter. A month tab bar picks which month the adapter loads, and delete
 * mode swaps that bar for a select-all header and loads every stored issue instead. When a network
 * is present, the released-issue list is fetched from the server, and its parser also writes
 * headline rows to the database. Download progress arrives as message-bus events and is kept per
 * product id, and most list reloads are posted to mHandler with one of three message codes.
 */
package com.sec.readershub.news.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.bookshelf.common.view.webimageview.WebImageView;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewsHeadlineVO;
import com.sec.readershub.common.model.dbmanager.SubscriptionVO;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.CustomActionLayout;
import com.sec.readershub.news.model.ListViewHolder;
import com.sec.readershub.news.model.NewsIssueVO;
import com.sec.readershub.notification.event.BookshelfBookUpdateEvent;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attaches itself to MessageBus in onCreate and detaches in onDestroy, so
 * onBookshelfBookUpdateEvent receives download events only while the activity exists.
 */
public class NewsIssueListViewActivity extends BaseActivity implements ReadersHubMessages {

    public static final String TAG = "NewsIssueListViewActivity";
    /**
     * Dialog id passed to showDialog and dismissDialog, and matched in onCreateDialog and
     * onPrepareDialog.
     */
    private static final int DIALOG_DELETE_NEWS = 1;

    /**
     * Negative sentinel values stored in mDownloadProgressMap in place of a percentage. They
     * cannot collide with real progress, which runs from 0 to 100, and updateOneIssueView switches
     * on them.
     */
    private static final int DOWNLOAD_PREPARE = -1;
    private static final int DOWNLOAD_CANCEL = -2;
    /**
     * Text colours passed to updateOneIssueView from getView. The second is used for a
     * partial-download percentage and the first for an active download.
     */
    private static final int COLOR_DIM_LAST = -7829368;
    private static final int COLOR_ENABLE = -14123092;

    /**
     * The what codes handled by mHandler. DEFAULT reloads the month list and tabs, CURRENT reloads
     * the shown issue list and the select-all state, and PROGRESS only redraws the rows.
     */
    private static final int MSG_UPDATE_SCREEN_DEFAULT = 1;
    private static final int MSG_UPDATE_SCREEN_CURRENT = 2;
    private static final int MSG_UPDATE_SCREEN_PROGRESS = 3;

    private IssueAdapter mAdapterByMonth;
    private Bitmap mDefaultIssueImage;
    private LinearLayout mMonthContainer;
    private LinearLayout mHeadConatiner;
    private GridView mBottomGridView;
    private HorizontalScrollView mMonthScrollView;

    /**
     * Newspaper code that keys every database query and the server request made by this screen.
     */
    private String mCpCode;
    private String mCpName;
    /**
     * Set only by isNetworkConnected. updateOneIssueView shows a download button only while it is
     * true.
     */
    private boolean mIsNetworkConnected = false;
    private boolean mIsDeleteMode = false;
    // to prevent multiple dialog show
    private boolean mIsDialogShow = false;

    private FrameLayout mSelectAllView;
    private TextView mNoItemLast;
    private AnimatedCheckBox mLastCheck;

    private SubscriptionVO mSubscriptionVO;
    /**
     * Issues per day for this newspaper, read in loadNewsDB. A value of 2 moves the request end
     * date one day ahead, and any value other than 1 makes getDateForm add a morning or evening
     * suffix.
     */
    private int mIssueNumOneDay = 1;
    private CustomActionLayout mCustomActionLayout;

    // released news list
    private ArrayList<NewsIssueVO> mReleasedIssueList = new ArrayList<NewsIssueVO>();
    // download info
    private HashMap<String, String> mDownloadKeyMap = new HashMap<String, String>();
    // month data
    private ArrayList<String> mMonthExistList = new ArrayList<String>();
    // to be deleted
    private HashMap<Integer, String> mDeleteLastMap = new HashMap<Integer, String>();

    ArrayList<ListViewHolder> mLatestHolderList = new ArrayList<ListViewHolder>();
    // for download
    HashMap<String, Integer> mDownloadProgressMap = new HashMap<String, Integer>();

    /**
     * Captured in onCreateOptionsMenu so that onPrepareOptionsMenu can show or hide it.
     */
    private MenuItem mDeleteMenu = null;

    /**
     * Drawables swapped into each row's button: the download image for a fetchable issue and the
     * cancel image while a download runs. onDestroy clears their callbacks.
     */
    private Drawable mDownloadImage;
    private Drawable mCancelImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.news_issuelayout);

        Intent intent = getIntent();
        mCpCode = intent.getStringExtra("cpcode");
        mCpName = intent.getStringExtra("cpname");

        Resources resource = getResources();
        mDefaultIssueImage = BitmapFactory.decodeResource(resource, R.drawable.thumbnail_nocontents_192);
        mDownloadImage = resource.getDrawable(R.drawable.btn_download_1_publishing_selector);
        mCancelImage = resource.getDrawable(R.drawable.list_progress_stop_btn_selector);

        initViews();
        initActionBar(mCpName);

        // Must run before initNewsReleasedList, which reads mIssueNumOneDay, and before onResume,
        // which builds the adapter and the tabs from mMonthExistList.
        loadNewsDB();

        // isNetworkConnected also caches its result for row rendering. Without a network no
        // released list is requested, so mReleasedIssueList stays empty and no row offers a
        // download.
        if (isNetworkConnected()) {
            initNewsReleasedList();
        }

        MessageBus.attach(this);
    }

    /**
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen ends delete mode. The open confirmation dialog is dismissed, the menu
        // is rebuilt, and MSG_UPDATE_SCREEN_DEFAULT restores the month tabs and the normal list.
        if (mIsDeleteMode) {
            if (mIsDialogShow) {
                dismissDialog(DIALOG_DELETE_NEWS);
                mIsDialogShow = false;
            }

            mIsDeleteMode = false;
            invalidateOptionsMenu();
            mHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_DEFAULT);
        }
    }

    /**
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // One column in portrait and two otherwise; onConfigurationChanged applies the same rule
        // when the orientation changes.
        if (OrientationManager.isPortrait(getApplicationContext())) {
            mBottomGridView.setNumColumns(1);
        } else {
            mBottomGridView.setNumColumns(2);
        }

        // A new adapter is built on every resume, so the grid reloads from the database whenever
        // the activity returns. It starts on index 0 of mMonthExistList, the same month whose tab
        // initMonthController leaves selected.
        mAdapterByMonth = new IssueAdapter(this);
        if (mMonthExistList.size() != 0) {
            mAdapterByMonth.setIssueMonth(mMonthExistList.get(0));
        }
        mBottomGridView.setAdapter(mAdapterByMonth);
        initMonthController();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        MessageBus.detach(this);

        // The placeholder bitmap decoded in onCreate is recycled here; rows fall back to it in
        // getView when an issue has no image.
        if (mDefaultIssueImage != null) {
            BitmapUtils.recycle(mDefaultIssueImage);
            mDefaultIssueImage = null;
        }

        // Clearing the callbacks detaches the shared drawables from any row view that still
        // references them.
        mDownloadImage.setCallback(null);
        mDownloadImage = null;
        mCancelImage.setCallback(null);
        mCancelImage = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        AlertDialog.Builder builder;
        switch (id) {
            case DIALOG_DELETE_NEWS:
                // The dialog is built once for this id and reused by showDialog. Its message
                // starts empty, and onPrepareDialog fills in the selected count each time it is
                // shown.
                builder = new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme()));
                builder.setTitle(R.string.st_name_delete);
                builder.setMessage("");
                builder.setPositiveButton(R.string.st_name_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // delete
                        DbNewsEngine dbEngine = DbNewsEngine.getInstance();
                        dbEngine.initialize(getApplicationContext());
                        // The newest stored issue id is read before anything is deleted. If that
                        // issue is among those removed, the bookshelf is told through
                        // BOOKSHELF_NEWS_UPDATE_EVENT with that id; otherwise nothing is sent.
                        int latestNewsId = dbEngine.getLatestNewsId(mCpCode);
                        int notifyNewsId = -1;
                        Iterator<Map.Entry<Integer, String>> iter = mDeleteLastMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<Integer, String> entry = iter.next();
                            int newsId = entry.getKey().intValue();
                            String value = entry.getValue();
                            // For each selected issue the news row, its zip file and its articles
                            // are removed. The map is keyed by news id, so an issue selected twice
                            // is deleted only once.
                            dbEngine.deleteNews(newsId);
                            // value is the released date (10 chars) followed by the zip file path
                            FileManager.deleteRelationFile(value.substring(10), ContentsEnums.Extension.ZIP);
                            dbEngine.deleteArticlebyNewID(newsId);

                            if (newsId == latestNewsId) {
                                notifyNewsId = newsId;
                            }
                        }

                        if (notifyNewsId != -1) {
                            MessageBus.send("ReadersHubMessages.BOOKSHELF_NEWS_UPDATE_EVENT", notifyNewsId);
                        }

                        // After deleting, delete mode ends and MSG_UPDATE_SCREEN_DEFAULT reloads
                        // the months, since a month may now have no issues left. The selection map
                        // is cleared the next time delete mode is entered.
                        mIsDeleteMode = false;
                        mHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_DEFAULT);
                        invalidateOptionsMenu();
                    }
                });
                builder.setNegativeButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only clears the dialog flag. The screen stays in delete mode and
                        // the current selections are kept.
                        mIsDialogShow = false;
                    }
                });

                dialog = builder.create();
            break;
            default:
                dialog = super.onCreateDialog(id, args);
            break;
        }

        return dialog;
    }

    /**
     * (non-Javadoc)
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog, android.os.Bundle)
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {

        switch (id) {
            case DIALOG_DELETE_NEWS:
                // The message is rebuilt from the current size of mDeleteLastMap each time, so it
                // matches the number of checked issues.
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).setMessage(getString(R.string.st_news_delete_message,
                            getDeleteCount()));
                }
            break;
            default:
            break;
        }

        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.news_issue_list_menu, menu);
        mDeleteMenu = menu.findItem(R.id.menu_item_delete);

        return true;
    }

    /**
     * (non-Javadoc)
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Delete is offered only outside delete mode and only when the current list holds at least
        // one downloaded issue, since only downloaded issues can be selected.
        if (!(mAdapterByMonth.isDeleteListEmpty()) && !mIsDeleteMode) {
            mDeleteMenu.setVisible(true);
        } else {
            mDeleteMenu.setVisible(false);
        }

        // In delete mode, confirm and cancel are offered by the custom action layout, so the
        // menu's own check and cancel items are always hidden here.
        mCustomActionLayout.setVisibleDeleteCancelMenu(mIsDeleteMode);
        MenuItem check = menu.findItem(R.id.menu_item_check);
        MenuItem cancel = menu.findItem(R.id.menu_item_cancel);
        check.setVisible(false);
        cancel.setVisible(false);

        return true;
    }

    /**
     * (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_delete) {
            // Entering delete mode shows the select-all header in place of the month bar.
            mIsDeleteMode = true;
            mSelectAllView.setVisibility(View.VISIBLE);
            mMonthScrollView.setVisibility(View.GONE);

            // Selections start empty. The month list is emptied, and initDeleteList loads every
            // stored issue of this newspaper regardless of month, so the grid shows all issues at
            // once. The months are reloaded by MSG_UPDATE_SCREEN_DEFAULT when delete mode ends.
            mDeleteLastMap.clear();
            mLastCheck.setChecked(false);
            mMonthExistList.clear();
            mAdapterByMonth.initDeleteList();
            mAdapterByMonth.notifyDataSetChanged();
            invalidateOptionsMenu();
        } else if (item.getItemId() == R.id.menu_item_cancel) {
            mIsDeleteMode = false;
            invalidateOptionsMenu();
            mHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_DEFAULT);
        } else if (item.getItemId() == R.id.menu_item_check) {
            // Confirming needs at least one checked issue; otherwise only a toast is shown.
            if (getDeleteCount() == 0) {
                Toast.makeText(getApplicationContext(),
                        R.string.st_fail_select_news, Toast.LENGTH_SHORT).show();
            } else {
                showDialog(DIALOG_DELETE_NEWS);
                mIsDialogShow = true;
            }
        } else if (item.getItemId() == android.R.id.home) {
            // Home behaves like back, so in delete mode it only leaves delete mode.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Mirrors the column rule in onResume for the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mBottomGridView.setNumColumns(1);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBottomGridView.setNumColumns(2);
        }

        // Tab width depends on both the orientation and the tab count, so each existing tab is
        // resized in place instead of being rebuilt, which keeps the current selection.
        int childCount = mMonthContainer.getChildCount();
        int width = getTabWidth(childCount);
        for (int i = 0; i < childCount; ++i) {
            View childView = mMonthContainer.getChildAt(i);
            childView.getLayoutParams().width = width;
        }
        invalidateOptionsMenu();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        if (mIsDeleteMode) {
            mIsDeleteMode = false;
            invalidateOptionsMenu();
            mHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_DEFAULT);
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        mBottomGridView = (GridView) findViewById(R.id.issue_grid_view);
        mMonthScrollView = (HorizontalScrollView) findViewById(R.id.issue_month_scrollview);
        mMonthContainer = (LinearLayout) findViewById(R.id.issue_month_container);
        mHeadConatiner = (LinearLayout) findViewById(R.id.issue_head_container);
        mSelectAllView = (FrameLayout) findViewById(R.id.issue_select_all);
        mNoItemLast = (TextView) findViewById(R.id.last_no_item);

        mBottomGridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter on the grid acts on its selected row. Outside delete mode it opens a
                // downloaded issue or otherwise starts or cancels a download; in delete mode it
                // toggles the row's checkbox. Returning false lets the key event go on to other
                // handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    View v = mBottomGridView.getSelectedView();
                    if (v == null) {
                        return false;
                    }
                    ListViewHolder holder = (ListViewHolder) v.getTag();
                    if (!mIsDeleteMode) {
                        if (holder.item.isDownloaded()) {
                            openNews(holder);
                        } else {
                            downloadNews(holder);
                        }
                    } else {
                        mRowCheckBoxClick.onClick(holder.check);
                    }
                }
                return false;
            }
        });

        // The header checkbox is not clickable itself. A click on the surrounding select-all frame
        // toggles it through mHeaderCheckBoxClick.
        mLastCheck = (AnimatedCheckBox) findViewById(R.id.issue_delete_checkbox);
        mLastCheck.setClickable(false);
        mSelectAllView.setOnClickListener(mHeaderCheckBoxClick);
        mSelectAllView.setBackgroundResource(R.drawable.actionbar_icon_selector);
    }

    private void initActionBar(String title) {
        // The standard home and title are hidden and replaced by CustomActionLayout, which carries
        // the title and the delete-mode confirm and cancel buttons.
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        mCustomActionLayout = new CustomActionLayout(this);
        // Same rule as the menu check item: a toast when nothing is selected, otherwise the
        // confirmation dialog.
        mCustomActionLayout.getDelMenu().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getDeleteCount() == 0) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.st_fail_select_news, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            showDialog(DIALOG_DELETE_NEWS);
                            mIsDialogShow = true;
                        }
                    }
                });

        // Leaves delete mode exactly as back does.
        mCustomActionLayout.getCanMenu().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsDeleteMode = false;
                        invalidateOptionsMenu();
                        mHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_DEFAULT);
                    }
                });

        mCustomActionLayout.setActionTitle(title);
        getActionBar().setCustomView(mCustomActionLayout);
    }

    /**
     * init date bar
     */
    private void initMonthController() {
        // Resets the header to the normal month bar and drops any previously built tabs before
        // rebuilding them from mMonthExistList.
        mSelectAllView.setVisibility(View.GONE);
        mMonthScrollView.setVisibility(View.VISIBLE);
        mMonthContainer.removeAllViews();

        int monthSize = mMonthExistList.size();
        LayoutInflater inflater = LayoutInflater.from(this);
        int width = getTabWidth(monthSize);

        FrameLayout row = null;
        // Tabs are added from the last index down to 0, so index 0 ends up rightmost. Each tab's
        // tag holds its index into mMonthExistList, which selectMonth reads.
        for (int i = monthSize - 1; i >= 0; i--) {
            row = (FrameLayout) inflater.inflate(R.layout.news_issue_month, null);
            row.setTag(Integer.valueOf(i));
            row.setOnClickListener(mMonthTextClick);
            row.setOnKeyListener(mMonthTextKey);
            TextView tabText = (TextView) row.findViewById(R.id.month);
            tabText.setText(getMonthlyForm(mMonthExistList.get(i)));

            // i == monthSize - 1 is the first tab added, the leftmost one, whose divider is
            // hidden.
            if (i == monthSize - 1) {
                ImageView divider = (ImageView) row.findViewById(R.id.divider);
                divider.setVisibility(View.GONE);
            }

            // -1 is the MATCH_PARENT value, so each tab gets the computed width and fills the
            // bar's height.
            mMonthContainer.addView(row, width, -1);
        }

        // After the loop, row is the tab for index 0, which matches the month set on the adapter.
        // It stays null only when mMonthExistList is empty.
        if (row != null) {
            row.setSelected(true);
        }

        // show recent month
        mMonthScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that the scroll runs after layout. 10000 is larger than the bar's
                // content width, and HorizontalScrollView clamps it to the right end, where index
                // 0 sits.
                mMonthScrollView.scrollTo(10000, 0);
            }
        });
    }

    /**
     * Used by selectMonth so that only one tab shows as selected at a time.
     */
    private void clearMonthSelect() {
        int childCount = mMonthContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View childView = mMonthContainer.getChildAt(i);
            childView.setSelected(false);
        }
    }

    /**
     * @param childCount
     *            - number of month tabs
     * @return tab width in pixels
     */
    private int getTabWidth(int childCount) {
        // Widths are chosen in dp and converted to pixels at the end. For example, portrait with 3
        // tabs gives 120 dp and landscape with 1 tab gives 640 dp. Counts not listed, including 0,
        // fall to the default of 104 dp in portrait or 182 dp in landscape.
        int width = 0;
        if (OrientationManager.isPortrait(this)) {
            switch (childCount) {
                case 2:
                    width = 180;
                    break;
                case 3:
                    width = 120;
                    break;
                default:
                    width = 104;
                    break;
            }
        } else {
            switch (childCount) {
                case 1:
                    width = 640;
                    break;
                case 2:
                    width = 320;
                    break;
                case 3:
                    width = 214;
                    break;
                default:
                    width = 182;
                    break;
            }
        }

        return ResolutionSettingUtil.DpToPixel(width);
    }

    private void loadNewsDB() {
        // load monthList
        String userId;
        // If decrypting the login id throws, the method returns before touching the database,
        // leaving mSubscriptionVO null, mIssueNumOneDay at 1 and mMonthExistList empty.
        try {
            userId = AESUtil.decrypt(DrmUtil.mLoginId);
        } catch (Exception e) {
            return;
        }

        DbNewsEngine dbEngine = DbNewsEngine.getInstance();
        dbEngine.initialize(getApplicationContext());
        mSubscriptionVO = dbEngine.loadSubscriptionbyCpCode(userId, mCpCode);
        mIssueNumOneDay = dbEngine.loadNewspaperListbyCpCode(mCpCode).getIssueNumOneDay();

        // mIsDeleteMode is false here, so this is the normal-mode month list, with one
        // year-and-month string per month that has issues.
        mMonthExistList.addAll(dbEngine.getMonthListNewsExisted(mCpCode, mIsDeleteMode));

        // if not exists, add this month
        if (mMonthExistList.isEmpty()) {
            // The fallback month is the year followed by the unpadded month number, so year digits
            // 1234 with Calendar month index 2 give 12343. Readers take the first four characters
            // as the year and parse the rest as the month, so padded and unpadded months both
            // work.
            String month = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
            mMonthExistList.add(month);
        }
    }

    private void initNewsReleasedList() {
        mReleasedIssueList.clear();

        // send request for server
        String serverAddress = INetworkManager.SAMSUNG_SERVER_ADDRESS;
        DbNewsEngine dbEngine = DbNewsEngine.getInstance();
        dbEngine.initialize(getApplicationContext());
        LinkedHashMap<String, String> dateMap = dbEngine.loadSubscriptionDateList(mCpCode);
        String startDate = null;
        String endDate = null;

        // Each subscription entry pairs a start date, the key, with an end date, the value. The
        // loop keeps the smallest key and the largest value by string comparison, which orders
        // dates only when they share one fixed-width format.
        Iterator<Map.Entry<String, String>> iter = dateMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue();

            if (startDate == null) {
                startDate = key;
            } else if (startDate.compareTo(key) > 0) {
                startDate = key;
            }

            if (endDate == null) {
                endDate = value;
            } else if (endDate.compareTo(value) < 0) {
                endDate = value;
            }
        }

        // With no subscription rows both stay null and no request is sent.
        if (startDate != null && endDate != null) {
            // Only the start date gets hyphens; endDate is compared with nowDate as it comes from
            // the database.
            startDate = insertHyphen(startDate);

            Calendar calendar = Calendar.getInstance();
            String nowDate = StringUtil.parseCalendarToStr(calendar);

            // No request is made if the subscription starts after today. If it has already ended,
            // its end date replaces today. If it runs past today and the paper has two issues a
            // day, tomorrow becomes the end date; otherwise today stays the end date.
            if (startDate.compareTo(nowDate) <= 0) {
                if (endDate.compareTo(nowDate) < 0) {
                    nowDate = endDate;
                } else if (endDate.compareTo(nowDate) > 0) {
                    if (mIssueNumOneDay == 2) {
                        // today + one day
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                        nowDate = StringUtil.parseCalendarToStr(calendar);
                    }
                }

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("deviceId", ModelUtil.getModelName());
                params.put("startDate", startDate);
                params.put("endDate", nowDate);
                params.put("sort", "dateDesc");
                params.put("newspaperCode", mCpCode);

                if (Log.V_ENABLED) {
                    Log.v(TAG, "request News Released List");
                }
                UpdateNewsReleaseList engine = new UpdateNewsReleaseList(this);
                // The Handler is created on the calling thread, the main thread here, so the reply
                // is handled there and may touch views directly.
                engine.request(serverAddress, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (Log.V_ENABLED) {
                            Log.v(TAG, "response News Released List");
                        }

                        if (msg.obj != null) {
                            // The reply replaces mReleasedIssueList wholesale. updateOneIssueView
                            // checks rows against it to decide on a download button, and
                            // onBookshelfBookUpdateEvent uses it to filter events.
                            mReleasedIssueList = (ArrayList<NewsIssueVO>) msg.obj;

                            for (NewsIssueVO vo : mReleasedIssueList) {
                                if (Log.V_ENABLED) {
                                    Log.v(TAG, vo.getReleasedDate() + " : " + vo.getIssueOrder());
                                }
                            }

                            DbNewsEngine dbEngine = DbNewsEngine.getInstance();
                            dbEngine.initialize(getApplicationContext());

                            // parseData has already written the headline rows, so the adapter
                            // reloads its current month from the database before redrawing.
                            mAdapterByMonth.initIssueList();
                            mAdapterByMonth.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends the subscription-items request and, as the IParseManager handed to NetworkEngine,
     * turns the JSON reply into NewsIssueVO entries while storing their headlines.
     */
    public class UpdateNewsReleaseList implements IParseManager {

        private final String addressFormat = "/library/subscriptionItems";
        private Context mContext;

        /**
         * Constructs an instance of {@link UpdateNewsReleaseList}.
         * 
         * @param context
         *            The Context reference for this instance.
         */
        public UpdateNewsReleaseList(Context context) {
            super();
            mContext = context;
        }

        /**
         * Requests the released issue list : /library/subscriptionItems
         * Parameter List : device id, subscription date (start, end),
         * newspaper code, sort
         * 
         * @param serverAddress
         *            Server address
         * @param params
         *            - key : value
         * @param handler
         *            - Engine result handler
         */
        public void request(String serverAddress, Map<String, Object> params, Handler handler) {
            byte type = (byte) 0;
            // This object is passed as the parser, so parseData below is what converts the
            // response body.
            NetworkEngine.request(type, serverAddress, addressFormat, params, this, handler);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object parseData(String data) {
            ArrayList<NewsIssueVO> result = new ArrayList<NewsIssueVO>();
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray subjectArray = jsonObject.getJSONArray("list");

                DbNewsEngine engine = DbNewsEngine.getInstance();
                engine.initialize(mContext);

                for (int i = 0; i < subjectArray.length(); ++i) {
                    JSONObject subObject = subjectArray.getJSONObject(i);

                    NewsIssueVO issueVO = new NewsIssueVO();
                    // Only the first ten characters of releaseDate are kept; see
                    // extractDateString.
                    String releaseDate = extractDateString(subObject.getString("releaseDate"));
                    // downloadable news
                    String productId = subObject.optString("productId");
                    // optString returns an empty string when productId is missing. Such entries
                    // are still added to the result but get no headline row, and downloadNews
                    // ignores an empty product id.
                    if (productId.length() != 0) {
                        NewsHeadlineVO vo = new NewsHeadlineVO();
                        vo.setIssueDate(releaseDate);
                        vo.setTitle(ParseEngine.toString(subObject, "headline"));
                        vo.setCpCode(mCpCode);
                        vo.setProductId(productId);
                        vo.setImageUrl(ParseEngine.toString(subObject, "thumbnailImageUrl"));
                        // optInt returns 0 when issueNo is missing, and 0 leaves the issue order
                        // unset on both objects.
                        int issueNo = subObject.optInt("issueNo");
                        if (issueNo != 0) {
                            vo.setIssueOrder(issueNo);
                            issueVO.setIssueOrder(issueNo);
                        }

                        // insert db
                        engine.insertNewsHeadlineFromOneFile(vo);
                    }

                    issueVO.setReleasedDate(releaseDate);
                    issueVO.setProductId(productId);
                    result.add(issueVO);
                }
            } catch (JSONException e) {
                // A malformed reply yields null instead of a partial list, although headline rows
                // already inserted for earlier entries stay in the database.
                result = null;
            }

            return result;
        }
    }

    /**
     * update one row view (headline)
     * 
     * @param isLatest
     * @param holder
     */
    private void updateOneIssueView(boolean isLatest, ListViewHolder holder, int enableColor, int dimColor) {
        // Issues not yet downloaded are drawn at half opacity.
        if (holder.item.isDownloaded()) {
            holder.image.setAlpha(1.0f);
        } else {
            holder.image.setAlpha(0.5f);
        }

        holder.date.setText(getDateForm(holder.item.getReleasedDate(), holder.item.getIssueOrder()));
        Log.v(TAG, "updateOneIssueView : " + holder.date.getText());

        // In delete mode all download controls are hidden. The button is INVISIBLE rather than
        // GONE, so it keeps its space, and the checkbox shows whether this news id is in
        // mDeleteLastMap.
        if (mIsDeleteMode) {
            holder.downloadProgress.setVisibility(View.GONE);
            holder.downloadText.setVisibility(View.GONE);
            holder.button.setVisibility(View.INVISIBLE);
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setChecked(mDeleteLastMap.containsKey(holder.item.getNewsId()));
        } else {
            // check download process
            String key = holder.item.getProductId();
            // mDownloadProgressMap holds, per product id, either a percentage from 0 to 100 or one
            // of the two negative sentinels. While an entry exists the row shows download text and
            // a progress bar.
            if (mDownloadProgressMap.containsKey(key)) {
                int download = mDownloadProgressMap.get(key);
                holder.downloadText.setVisibility(View.VISIBLE);
                holder.downloadText.setTextColor(enableColor);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setSecondaryProgress(0);

                // A value of 25 shows the cancel button, the text 25% and a bar at 25. Either
                // sentinel hides the button and shows an empty bar with a cancelling or
                // downloading label.
                switch (download) {
                    case DOWNLOAD_CANCEL:
                        holder.button.setVisibility(View.INVISIBLE);
                        holder.downloadText.setText(getString(R.string.st_name_download_cancel));
                        holder.downloadProgress.setProgress(0);
                        break;
                    case DOWNLOAD_PREPARE:
                        holder.button.setVisibility(View.INVISIBLE);
                        holder.downloadText.setText(getString(R.string.st_name_downloading_dot));
                        holder.downloadProgress.setProgress(0);
                        break;
                    default:
                        holder.button.setVisibility(View.VISIBLE);
                        holder.button.setImageDrawable(mCancelImage);
                        holder.downloadText.setText(download + "%");
                        holder.downloadProgress.setProgress(download);
                        break;
                }
            } else {
                // With no active download, a download button appears only for an issue that is not
                // downloaded, is in the released list by NewsIssueVO equality, and when a network
                // was seen. A non-zero stored download rate is then shown as secondary progress in
                // the dim colour.
                boolean isReleasedDate = mReleasedIssueList.contains(holder.item);
                if (!holder.item.isDownloaded() && isReleasedDate
                        && mIsNetworkConnected) {
                    holder.button.setVisibility(View.VISIBLE);
                    holder.button.setImageDrawable(mDownloadImage);
                    int rate = holder.item.getDownloadRate();
                    if (rate == 0) {
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.downloadText.setVisibility(View.GONE);
                    } else {
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadText.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setProgress(0);
                        holder.downloadProgress.setSecondaryProgress(rate);
                        holder.downloadText.setTextColor(dimColor);
                        holder.downloadText.setText(rate + "%");
                    }
                } else {
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.downloadText.setVisibility(View.GONE);
                    holder.button.setVisibility(View.INVISIBLE);
                    // Asks for the menu to be prepared again, so onPrepareOptionsMenu re-evaluates
                    // whether delete is offered.
                    invalidateOptionsMenu();
                }
            }
            holder.check.setVisibility(View.GONE);
        }

        // The checkbox carries the issue as its tag, and mRowCheckBoxClick reads it from there.
        holder.check.setTag(holder.item);
    }

    @MessageBusCallback("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT")
    public void onBookshelfBookUpdateEvent(BookshelfBookUpdateEvent event) {
        String action = event.getAction();
        ContentsEnums.Genre genre = event.getGenre();

        // Events without a genre are handled only for download failure. They clear that product's
        // progress and key and reload the shown list.
        if (genre == null) { // all
            if (action.equals("com.sec.readershub.ACTION.DOWNLOAD_FAIL")) {
                String productId = event.getProductId();
                if (productId != null) {
                    mDownloadProgressMap.remove(productId);
                    mDownloadKeyMap.remove(productId);

                    mHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_CURRENT);
                }
            }
        } else if (genre.equals(ContentsEnums.Genre.NEWS)) {
            String productId = event.getProductId();
            if (productId != null) {
                boolean isOwnDownload = false;
                // Only products present in the last released list are tracked; events for any
                // other product are ignored.
                for (NewsIssueVO vo : mReleasedIssueList) {
                    if (productId.equals(vo.getProductId())) {
                        isOwnDownload = true;
                    }
                }

                if (isOwnDownload) {
                    // The download key from the event is stored on every tracked event, so
                    // downloadNews can send it with a cancel request. Finished, cancelled and
                    // failed downloads then drop both entries again.
                    mDownloadKeyMap.put(productId, event.getKey());
                    if (action.equals("com.sec.readershub.ACTION.FINISH_DOWNLOAD.Viewer") 
                            || action.equals("com.sec.readershub.ACTION.DOWNLOAD_CANCEL")
                            || action.equals("com.sec.readershub.ACTION.DOWNLOAD_FAIL")) {
                        mDownloadProgressMap.remove(productId);
                        mDownloadKeyMap.remove(productId);
                        mHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_CURRENT);
                    } else if (action.equals("com.sec.readershub.ACTION.DOWNLOADING.Viewer")) {
                        int total = event.getTotal();
                        int receivedSize = event.getCurrent();
                        // Progress is received divided by total, times 100, truncated: 512 of 2048
                        // bytes gives 0.25 × 100 = 25.
                        mDownloadProgressMap.put(productId, (int) (((float) (receivedSize) / total) * 100));
                        mHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_PROGRESS);
                    }
                }
            }
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Any non-null active network info counts as connected. The cached flag is refreshed only
        // when this method runs again.
        if (networkInfo != null) {
            mIsNetworkConnected = true;
        } else {
            mIsNetworkConnected = false;
        }

        return mIsNetworkConnected;
    }

    /**
     * Holds the issues of one month, or every stored issue after initDeleteList, and binds each
     * one to a row through ListViewHolder and updateOneIssueView. It also toggles the activity's
     * no-item text, header container and select-all checkbox.
     */
    private class IssueAdapter extends BaseAdapter {
        private Context mContext;
        private String mYearMonth;
        private ArrayList<NewsIssueVO> mIssueList;
        /**
         * Directory and suffix used to name saved headline thumbnails in getView.
         */
        private final String mHeadLineImagePath = DirectoryManager.mNewsHeadlineDir;
        private final String mHeadLineImageExtension = ".cover";

        /**
         * Constructs an instance of {@link IssueAdapter}.
         * 
         * @param context
         *            The context
         */
        public IssueAdapter(Context context) {
            // With mYearMonth null the list starts empty; setIssueMonth must be called to load
            // rows.
            super();
            mContext = context;
            mYearMonth = null;
            initIssueList();
        }

        public void setIssueMonth(String yearAndMonth) {
            mYearMonth = yearAndMonth;
            initIssueList();
        }

        /**
         * Loads every stored issue of the newspaper regardless of month. With none, the no-item
         * text is shown and the header is hidden and its checkbox disabled.
         */
        public void initDeleteList() {
            DbNewsEngine dbEngine = DbNewsEngine.getInstance();
            dbEngine.initialize(mContext);
            mIssueList = dbEngine.getExistNewsList(mCpCode);

            if (mIssueList.size() == 0) {
                mNoItemLast.setVisibility(View.VISIBLE);
                mHeadConatiner.setVisibility(View.GONE);
                mLastCheck.setEnabled(false);
            } else {
                mNoItemLast.setVisibility(View.GONE);
                mHeadConatiner.setVisibility(View.VISIBLE);
                mLastCheck.setEnabled(true);
            }
        }

        /**
         * init issueList from DB
         */
        private void initIssueList() {
            if (mYearMonth != null) {
                // mYearMonth holds four year digits followed by the month, so this split works for
                // both one- and two-digit months.
                String year = mYearMonth.substring(0, 4);
                String month = mYearMonth.substring(4);
                DbNewsEngine dbEngine = DbNewsEngine.getInstance();
                dbEngine.initialize(mContext);
                // The issues-per-day count and the delete-mode flag are passed through, so the
                // same month can yield different rows in delete mode.
                mIssueList = dbEngine.getNewsIssueListByMonth(mCpCode, Integer.parseInt(year), Integer.parseInt(month), mIssueNumOneDay, mIsDeleteMode);
                Log.v(TAG, "loading issue count : " + mIssueList.size());
                mNoItemLast.setVisibility(View.GONE);
                mHeadConatiner.setVisibility(View.VISIBLE);
                mLastCheck.setEnabled(true);
            } else {
                // No month selected: the list is empty, the no-item text is shown and the
                // select-all checkbox is disabled.
                mIssueList = new ArrayList<NewsIssueVO>();
                mNoItemLast.setVisibility(View.VISIBLE);
                mHeadConatiner.setVisibility(View.VISIBLE);
                mLastCheck.setEnabled(false);
            }
        }

        public ArrayList<NewsIssueVO> getIssueList() {
            return mIssueList;
        }

        /**
         * True when no issue in the current list is downloaded, which includes an empty list.
         * onPrepareOptionsMenu hides delete in that case.
         */
        public boolean isDeleteListEmpty() {
            boolean isDeletedAll = true;

            Iterator<NewsIssueVO> iterator = mIssueList.iterator();
            while (iterator.hasNext()) {
                NewsIssueVO newsIssueVO = iterator.next();
                if (newsIssueVO.isDownloaded()) {
                    isDeletedAll = false;
                    break;
                }
            }

            return isDeletedAll;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getCount() {
            return mIssueList.size();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public NewsIssueVO getItem(int position) {
            return mIssueList.get(position);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder holder;
            // Rows are inflated once and then recycled. Listeners are attached only at inflation
            // because they look up the holder from the clicked view at click time.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.news_issuelistrow, null);
                holder = new ListViewHolder();

                holder.image = (ImageView) convertView.findViewById(R.id.issue_headlineimg);
                holder.headline = (TextView) convertView.findViewById(R.id.issue_headline);
                holder.date = (TextView) convertView.findViewById(R.id.issue_date);
                holder.button = (ImageButton) convertView.findViewById(R.id.issue_updateicon);
                holder.downloadText = (TextView) convertView.findViewById(R.id.issue_downpercent);
                holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.issue_downprogress);
                holder.check = (AnimatedCheckBox) convertView.findViewById(R.id.issue_checkbox);
                // The row checkbox is not clickable itself; row clicks reach it through
                // mRowCheckBoxClick.
                holder.check.setClickable(false);

                holder.button.setOnClickListener(mDownloadClick);
                convertView.setOnClickListener(mNewsIssueLayoutClick);
                convertView.setOnKeyListener(mNewsIssueLayoutKey);
                convertView.setTag(holder);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }

            final NewsIssueVO item = getItem(position);
            // holder.item is reassigned on every bind, so recycled rows act on the issue they
            // currently show.
            holder.item = item;
            // Image source order: a remote URL first, then a local image path, then the default
            // placeholder bitmap.
            if (item.getImageUrl() != null) {
                // When an image URL exists, the row's ImageView is cast to WebImageView, so the
                // row layout must declare that class.
                final WebImageView image = (WebImageView) holder.image;
                image.setWebImage(item.getImageUrl(), R.drawable.main_no_image);
                image.setWebImageListner(new WebImageView.IWebImageListener() {
                    @Override
                    public void onWebImageLoaded(View view, int resultCode) {
                        // Only resultCode 0 starts saving. The view is redrawn, and after 200 ms
                        // the loaded bitmap is read back from its drawable.
                        if (resultCode == 0) {
                            // .cover insert
                            image.invalidate();
                            // save bitmap
                            image.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
                                    Bitmap bmp = drawable.getBitmap();
                                    if (bmp != null) {
                                        String imagePath = item.getImageUrl();
                                        // The file is named after the last URL path segment plus
                                        // the suffix, so a URL ending in /abc.jpg is saved as
                                        // abc.jpg.cover in the headline directory.
                                        imagePath = imagePath.substring(imagePath.lastIndexOf('/') + 1);
                                        File downloadFile = new File(mHeadLineImagePath, imagePath + mHeadLineImageExtension);
                                        // An existing file is never overwritten, so each thumbnail
                                        // is written at most once. Its path is then recorded for
                                        // this newspaper and release date.
                                        if (!downloadFile.exists()) {
                                            try {
                                                downloadFile.createNewFile();
                                                FileOutputStream fos = new FileOutputStream(downloadFile);
                                                // Stored as JPEG at quality 80, whatever the source
                                                // format was.
                                                bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                                                fos.close();

                                                DbNewsEngine engine = DbNewsEngine.getInstance();
                                                engine.initialize(getApplicationContext());
                                                engine.updateNewsHeadlineThumbnail(mCpCode, item.getReleasedDate(), downloadFile.getAbsolutePath());
                                            } catch (IOException ioe) {

                                            }
                                        }
                                    }
                                }
                            }, 200);
                        }
                    }
                });
            } else if (holder.item.getImagePath() != null) {
                // A locally stored image path is loaded as a URI.
                holder.image.setImageURI(Uri.parse(holder.item.getImagePath()));
            } else {
                holder.image.setImageBitmap(mDefaultIssueImage);
            }

            holder.headline.setText(holder.item.getIssueTitle());

            // The isLatest argument is passed as false for every row.
            updateOneIssueView(false, holder, COLOR_ENABLE, COLOR_DIM_LAST);

            return convertView;
        }
    }

    /**
     * Handler for screen updates
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The handler is created when the activity is constructed, on the main thread, so
            // every message runs there whichever thread sends it.
            switch (msg.what) {
                case MSG_UPDATE_SCREEN_DEFAULT: {
                    DbNewsEngine dbEngine = DbNewsEngine.getInstance();
                    dbEngine.initialize(getApplicationContext());
                    // The month list is replaced, not appended. In delete mode the flag changes
                    // which months the database returns, and an empty result clears the adapter
                    // through setIssueMonth(null).
                    mMonthExistList = dbEngine.getMonthListNewsExisted(mCpCode, mIsDeleteMode);
                    initMonthController();
                    if (mMonthExistList.size() != 0) {
                        mAdapterByMonth.setIssueMonth(mMonthExistList.get(0));
                    } else {
                        mAdapterByMonth.setIssueMonth(null);
                    }
                    mAdapterByMonth.notifyDataSetChanged();
                } break;
                case MSG_UPDATE_SCREEN_CURRENT: {
                    DbNewsEngine dbEngine = DbNewsEngine.getInstance();
                    dbEngine.initialize(getApplicationContext());
                    // Keeps the selected month and only reloads its rows, for example after a
                    // download finishes or is cancelled.
                    mAdapterByMonth.initIssueList();
                    mAdapterByMonth.notifyDataSetChanged();
                    // Brings the select-all checkbox back in line with the reloaded row count.
                    updateLatestDeleteCheck();
                } break;
                case MSG_UPDATE_SCREEN_PROGRESS: {
                    // Only redraws the rows, so updateOneIssueView picks up new percentages
                    // without a database read.
                    mAdapterByMonth.notifyDataSetChanged();
                    break;
                }
                default:
                break;
            }
        }
    };

    /**
     * Only an 8-character value is changed: 12345678 becomes 1234-56-78. Null and any other length
     * are returned unchanged.
     */
    public String insertHyphen(String date) {
        String dateStr = date;

        if (date != null) {
            if (date.length() == 8) {
                dateStr = date.substring(0, 4) + "-" + date.substring(4, 6)
                        + "-" + date.substring(6);
            }
        }

        return dateStr;
    }

    /**
     * Drops every hyphen, so 1234-56-78 becomes 12345678. Unlike insertHyphen, a null date throws
     * a NullPointerException at replace.
     */
    public static String removeHyphen(String date) {
        String dateStr = date;
        dateStr = dateStr.replace("-", "");

        return dateStr;
    }

    /**
     * Parse fullString format : CCYYMM to specific format : YYYY Month
     * 
     * @param date
     *            - CCYYMM format
     * @return YYYY Month format
     */
    public String getMonthlyForm(String date) {
        // The year is the first four characters and the month is all the rest, so both 12343 and
        // 123403 give month 3.
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4));

        return getString(R.string.st_issue_monthly_form, year, month);
    }

    /**
     * Values longer than ten characters keep only their first ten, so a 19-character timestamp
     * keeps its date part. Shorter values and null are returned unchanged.
     */
    public static String extractDateString(String intact) {
        String newsStr = intact;

        if (intact != null) {
            if (intact.length() > 10) {
                newsStr = intact.substring(0, 10);
            }
        }

        return newsStr;
    }

    private String getDateForm(String date, int issueOrder) {
        // A null date yields the literal Unknown.
        if (date == null) {
            return "Unknown";
        }

        // Dates are normalised to the hyphenated form first, so both 8-digit and 10-character
        // dates parse. Month and day are then read at fixed offsets 5 to 7 and 8 to 10.
        String dateStr = insertHyphen(date);

        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        int dateYear = Integer.parseInt(dateStr.substring(0, 4));
        int dateMonth = Integer.parseInt(dateStr.substring(5, 7));
        int dateDay = Integer.parseInt(dateStr.substring(8, 10));
        // clear drops the current time fields, so only the given day decides DAY_OF_WEEK; the
        // month is converted to Calendar's zero-based month.
        calendar.clear();
        calendar.set(dateYear, dateMonth - 1, dateDay);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int weekday = 0;
        switch (day) {
            case Calendar.MONDAY:
                weekday = R.string.st_name_monday;
                break;
            case Calendar.TUESDAY:
                weekday = R.string.st_name_tuesday;
                break;
            case Calendar.WEDNESDAY:
                weekday = R.string.st_name_wednesday;
                break;
            case Calendar.THURSDAY:
                weekday = R.string.st_name_thursday;
                break;
            case Calendar.FRIDAY:
                weekday = R.string.st_name_friday;
                break;
            case Calendar.SATURDAY:
                weekday = R.string.st_name_saturday;
                break;
            default:
                // The default branch covers Calendar.SUNDAY.
                weekday = R.string.st_name_sunday;
                break;
        }

        String str = getString(R.string.st_issue_date_form, dateMonth, dateDay, getString(weekday));
        builder.append(str);

        // The suffix is added only for papers with more than one issue a day: order 1 is morning,
        // 2 is evening, and other orders get none.
        if (mIssueNumOneDay != 1) {
            switch (issueOrder) {
                case 1:
                    builder.append(getString(R.string.st_name_morning_news));
                break;
                case 2:
                    builder.append(getString(R.string.st_name_evening_news));
                break;
                default:
                break;
            }
        }

        return builder.toString();
    }

    private int getDeleteCount() {
        return mDeleteLastMap.size();
    }

    /**
     * The header is checked only when the selection is non-empty and its size equals the adapter's
     * row count. With 3 rows, 3 selections check it and 2 leave it unchecked.
     */
    private void updateLatestDeleteCheck() {
        int count = getDeleteCount();
        if (count == 0 || count != mAdapterByMonth.getCount()) {
            mLastCheck.setChecked(false);
        } else {
            mLastCheck.setChecked(true);
        }
    }

    private View.OnClickListener mNewsIssueLayoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ListViewHolder holder = (ListViewHolder) v.getTag();
            // Outside delete mode, a tap on an issue that is not downloaded goes to
            // mRowCheckBoxClick, which ignores it; downloads start only from the row button or the
            // Enter key.
            if (!mIsDeleteMode && holder.item.isDownloaded()) {
                openNews(holder);
            } else {
                mRowCheckBoxClick.onClick(holder.check);
            }
        }
    };

    private View.OnKeyListener mNewsIssueLayoutKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Enter on a focused row follows the same rules as the grid's key listener in
            // initViews.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                ListViewHolder holder = (ListViewHolder) view.getTag();
                if (!mIsDeleteMode) {
                    if (holder.item.isDownloaded()) {
                        openNews(holder);
                    } else {
                        downloadNews(holder);
                    }
                } else {
                    mRowCheckBoxClick.onClick(holder.check);
                }
            }
            return false;
        }
    };

    private View.OnClickListener mDownloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button's grandparent is the row view that holds the ListViewHolder tag, so this
            // depends on the nesting in the row layout.
            ListViewHolder holder = (ListViewHolder) ((View) v.getParent().getParent()).getTag();
            downloadNews(holder);
        }
    };

    private View.OnClickListener mMonthTextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectMonth(v);
        }
    };

    private View.OnKeyListener mMonthTextKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // do something for the button that 'return' on your key pad
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                selectMonth(view);
            }
            return false;
        }
    };

    private void openNews(ListViewHolder holder) {
        // The chosen news id is returned to the caller as the ContentID extra with RESULT_OK, and
        // the activity finishes.
        long newsId = holder.item.getNewsId();
        Intent intent = new Intent();
        intent.putExtra("ContentID", newsId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void downloadNews(ListViewHolder holder) {
        Context context = getApplicationContext();
        String productId = holder.item.getProductId();

        if (productId == null) {
            // A null product id shows a toast and a log line; the literal string null or an empty
            // id is only logged.
            Toast.makeText(context, "productId == null", Toast.LENGTH_SHORT).show();
            Log.i(TAG, "Product id is null");
        } else if (productId.equalsIgnoreCase("null") || productId.length() == 0) {
            Log.i(TAG, "Product id is null or 0");
        } else {
            // A tracked product is treated as a running download, so a second press asks to cancel
            // it. If no key has arrived from an event yet, nothing is sent.
            if (mDownloadProgressMap.containsKey(productId)) {
                String key = mDownloadKeyMap.get(productId);
                if (key != null) {
                    Intent intent = new Intent("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL");
                    intent.putExtra("PRODUCT_ID", productId);
                    intent.putExtra("KEY", key);
                    context.sendBroadcast(intent);

                    // The row switches to the cancel label until a cancel, fail or finish event
                    // removes the entry.
                    mDownloadProgressMap.put(productId, DOWNLOAD_CANCEL);
                    mHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_CURRENT);
                }
            } else {
                Intent intent = new Intent("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD");
                intent.putExtra("PRODUCT_ID", productId);
                // The order id comes from the subscription loaded in loadNewsDB.
                intent.putExtra("ORDER_ID", mSubscriptionVO.getOrderId());
                intent.putExtra("TITLE", mCpName);
                context.sendBroadcast(intent);

                Toast.makeText(context, getString(R.string.st_msg_start_download), Toast.LENGTH_SHORT).show();
                // The prepare sentinel makes the row show the downloading label until the first
                // progress event replaces it with a percentage.
                mDownloadProgressMap.put(productId, DOWNLOAD_PREPARE);
                mHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_PROGRESS);
            }
        }
    }

    private View.OnClickListener mHeaderCheckBoxClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selecting all adds only the downloaded issues of the current list, keyed by news id
            // with the release date followed by the zip path. Deselecting removes every issue of
            // the list.
            boolean isChecked = (!mLastCheck.isChecked()) ? true : false;
            mLastCheck.setChecked(isChecked);
            ArrayList<NewsIssueVO> delList = mAdapterByMonth.getIssueList();
            if (isChecked) {
                for (NewsIssueVO vo : delList) {
                    if (vo.isDownloaded()) {
                        mDeleteLastMap.put(vo.getNewsId(), vo.getReleasedDate() + vo.getZipFilePath());
                    }
                }
            } else {
                for (NewsIssueVO vo : delList) {
                    mDeleteLastMap.remove(vo.getNewsId());
                }
            }

            invalidateOptionsMenu();
            mAdapterByMonth.notifyDataSetChanged();
        }
    };

    private View.OnClickListener mRowCheckBoxClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Issues that are not downloaded cannot be checked; their clicks change nothing.
            NewsIssueVO vo = (NewsIssueVO) v.getTag();
            if (vo.isDownloaded()) {
                boolean isChecked = (!((AnimatedCheckBox) v).isChecked()) ? true : false;
                ((AnimatedCheckBox) v).setChecked(isChecked);
                if (isChecked) {
                    // The value is the release date followed by the zip path; the delete dialog
                    // strips the first ten characters to get the path back.
                    mDeleteLastMap.put(vo.getNewsId(), vo.getReleasedDate() + vo.getZipFilePath());
                } else {
                    mDeleteLastMap.remove(vo.getNewsId());
                }
                updateLatestDeleteCheck();
                invalidateOptionsMenu();
            }
        }
    };

    private void selectMonth(View v) {
        clearMonthSelect();
        v.setSelected(true);
        // The tab's tag is its index into mMonthExistList, set in initMonthController.
        int index = (Integer) v.getTag();
        mAdapterByMonth.setIssueMonth(mMonthExistList.get(index));
        mAdapterByMonth.notifyDataSetChanged();
        // Resets the grid to the top after the month changes.
        mBottomGridView.scrollTo(0, 0);
    }

    // for bg change
    static Class IconMenuItemView_class = null;
    /**
     * The class and constructor are cached in static fields after the first successful lookup and
     * shared by every instance of this activity.
     */
    static Constructor IconMenuItemView_constructor = null;
    private static final Class[] standard_inflater_constructor_signature = new Class[] {
            Context.class, AttributeSet.class };

    /**
     * Installs a LayoutInflater factory that builds action menu item views itself through
     * reflection, so that a background drawable can be applied to each one. It takes effect only
     * for views inflated after setFactory.
     */
    protected void addOptionsMenuHackerInflaterFactory() {
        final LayoutInflater infl = getLayoutInflater();
        final LayoutInflater.Factory inflater_factory = new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // Returning null for any other name, or on any lookup or construction failure,
                // lets the inflater create the view its usual way.
                if( ! name.equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView"))
                    return null;
                if( IconMenuItemView_class == null)
                {
                    try{
                        IconMenuItemView_class = getClassLoader().loadClass(name);
                    }catch(ClassNotFoundException cnfe){
                        return null;
                    }
                }
                if( IconMenuItemView_class == null)
                    return null;
                if( IconMenuItemView_constructor == null )
                {
                    try{
                        IconMenuItemView_constructor = IconMenuItemView_class
                                                   .getConstructor( standard_inflater_constructor_signature );
                    }catch( NoSuchMethodException nsme){
                        return null;
                    }catch( SecurityException se){
                        return null;
                    }
                }
                if( IconMenuItemView_constructor == null)
                    return null;
                View v = null;
                try{
                    // The constructor is called with the standard (Context, AttributeSet)
                    // inflation signature, as held in standard_inflater_constructor_signature.
                    final Object uncasted_v = IconMenuItemView_constructor.newInstance( new Object[]{ context, attrs } );
                    v = (View)uncasted_v;
                    if (v == null)
                        return null;
                }catch( IllegalArgumentException iae){
                    return null;
                }catch( InstantiationException ie){
                    return null;
                }catch( IllegalAccessException iae){
                    return null;
                }catch( InvocationTargetException ite){
                    return null;
                }

               final View vf = v;
               // The background is set in a posted Runnable, so it runs after the current
               // inflation has finished and replaces whatever background the view received there.
               new Handler().post(new Runnable(){
                        public void run(){
                            vf.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_icon_selector));
                        }
                    });
                return v;
            }
        };
        infl.setFactory( inflater_factory );
    }
}
