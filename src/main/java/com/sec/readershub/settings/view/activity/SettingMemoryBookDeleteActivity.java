/*
 * Lets the user mark stored items of one genre (book, magazine or comics) and delete them, while
 * SettingMemoryBookDeleteAdapter holds the list and the marks. The genre comes in as an intent
 * extra in onCreate and is handed to the adapter. The adapter is built on the first onResume and
 * reused afterwards. Tapping the select-all bar flips mIsAllCheck, pushes the new value to the
 * adapter, then enables the delete button only if the adapter reports marked items.
 * openDefaultImage swaps the list for a genre-specific empty message, and onContentsdeleted closes
 * the screen.
 */
package com.sec.readershub.settings.view.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.settings.view.SettingMemoryBookDeleteAdapter;

import java.util.Locale;

public class SettingMemoryBookDeleteActivity extends BaseActivity implements View.OnClickListener {

    private String tag = "BookMemoryDeleteActivity";
    
    public static final int CONTENTSDELETED = 777;
    
    // contents type
    public static final String BOOK = "'BOOK'";
    /**
     * These values, single quotes included, are what the management screen sends as the GENRE
     * extra, and openDefaultImage compares the extra against them case-insensitively.
     */
    public static final String MAGAZINE = "'MAGAZINE'";
    public static final String COMICS = "'COMIC'";
    public int mSortOrder = 0;
    
    // contents deleting flag constant
    public static final int BOOKCONTENTSDELETE = 1000;
    /**
     * openDefaultImage calls equalsIgnoreCase on this field, so the GENRE extra must be present
     * whenever that method can run.
     */
    private String mContentsGenre = null;
    private TextView mCancelMenu = null;
    private TextView mDeleteMenu = null;
    private LinearLayout mHomeIcon = null;
    
    private TextView mActionTitle = null;
    public static final String GENRE = "genre";
    
    private LinearLayout mOptionMenuBar = null;
    private ImageView mOptionMenuBarLine = null;
    private AnimatedCheckBox mSelectAllBtn = null;
    /**
     * Select-all state. It survives pauses because InitData writes it back to the checkbox through
     * checkImage on every resume.
     */
    private boolean mIsAllCheck = false;
    SettingMemoryBookDeleteAdapter mAdapter = null;
    /**
     * Display language at creation time. onConfigurationChanged compares against it to tell a
     * locale switch from other changes.
     */
    private String mLanguage = null;
    private View btnCancel;
    private View btnDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_memory_book_delete_activity_layout);
        mContentsGenre = getIntent().getStringExtra(GENRE);
        mLanguage = Locale.getDefault().getDisplayLanguage();
        // Runs after setContentView, because every lookup in setActionbar targets views in that
        // layout.
        setActionbar();
    }

    private void setActionbar() {
        RelativeLayout actionbar_layout = (RelativeLayout) findViewById(R.id.actionbar_custom_view);
        mHomeIcon = (LinearLayout) findViewById(R.id.actionbar_icon);
        mCancelMenu = (TextView) findViewById(R.id.cancel_menu);
        mDeleteMenu = (TextView) findViewById(R.id.delete_menu);
        mActionTitle = (TextView) findViewById(R.id.title_text);
        // Hides the normal home/search group and shows the cancel/delete group in the same action
        // bar.
        findViewById(R.id.home_search_menu_layout).setVisibility(View.GONE);
        findViewById(R.id.cancel_delete_menu_layout).setVisibility(View.VISIBLE);
        actionbar_layout.setBackgroundColor(Color.parseColor("#FFe5e1dc"));
        mActionTitle.setText(getString(R.string.st_name_delete_upper));
        mActionTitle.setVisibility(View.GONE);
        
        btnCancel = (LinearLayout) findViewById(R.id.btn_cancel_wish_setting);
        btnDelete = (LinearLayout) findViewById(R.id.btn_delete_wish_setting);
        
        // Delete starts disabled and is only turned on by setDeleteMenuEnabled once the adapter
        // counts at least one marked item.
        btnDelete.setEnabled(false);
        
        mHomeIcon.setOnClickListener(mOnSelectedOptionMenuListener);
        btnCancel.setOnClickListener(mOnSelectedOptionMenuListener);
        btnDelete.setOnClickListener(mOnSelectedOptionMenuListener);
        deleteActionImage = (ImageView)findViewById(R.id.btn_delete_wish_img);
        cancelActionImage = (ImageView)findViewById(R.id.btn_cancel_wish_img);
        // The two image fields are assigned just above, because checkForOrientation dereferences
        // them.
        checkForOrientation();
    }
    
    private ImageView deleteActionImage, cancelActionImage;
    
    /**
     * One listener serves the home icon, cancel and delete, and tells them apart by view id. Home
     * and cancel both just close the screen.
     */
    private View.OnClickListener mOnSelectedOptionMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_cancel_wish_setting || v.getId() == R.id.actionbar_icon){
                SettingMemoryBookDeleteActivity.this.finish();
            } else if (v.getId() == R.id.btn_delete_wish_setting) {
                // mAdapter exists here because it is built in onResume, which runs before the
                // screen takes clicks. The false argument marks a user-driven delete, whereas
                // onConfigurationChanged passes true.
                mAdapter.deleteSelectedBook(false);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (Log.V_ENABLED) {
            Log.v(tag, "onResume()");
        }
        // Runs on every resume. It creates the adapter only once, but it re-fetches the select-all
        // views each time.
        InitData();
    }

    private void InitData() {
        // Reusing the adapter across resumes keeps the current marks instead of rebuilding the
        // list.
        if (mAdapter == null) {
            mAdapter = new SettingMemoryBookDeleteAdapter(this, mContentsGenre);
            ListView mainList = (ListView) findViewById(R.id.main_setting_list);
            mainList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mainList.setAdapter(mAdapter);
            // Row taps go to the adapter, not to this activity. This class's onClick only handles
            // the select-all bar.
            mainList.setOnItemClickListener(mAdapter);
        }
        TextView selectAllTextView = (TextView) findViewById(R.id.setting_default_selectall_text);
        selectAllTextView.setText(getString(R.string.st_name_select_all));
        mOptionMenuBar = (LinearLayout) findViewById(R.id.setting_memory_modify_layout);
        mSelectAllBtn = (AnimatedCheckBox) findViewById(R.id.setting_default_selectall_checkbox);
        // Re-applies the stored flag so the checkbox matches mIsAllCheck after a resume or a
        // locale reload.
        checkImage(mIsAllCheck);
        // The whole bar, not just the checkbox, acts as the select-all toggle.
        mOptionMenuBar.setOnClickListener(this);
    }

    /**
     * Hides the select-all bar, its divider and the list, then shows the empty layout. Nothing
     * happens if the layout has no no_contents_layout.
     */
    public void openDefaultImage() {
        LinearLayout defaultImage = (LinearLayout) findViewById(R.id.no_contents_layout);
        if (defaultImage != null) {
            mOptionMenuBar = (LinearLayout) findViewById(R.id.setting_memory_modify_layout);
            mOptionMenuBar.setVisibility(View.GONE);
            mOptionMenuBarLine = (ImageView) findViewById(R.id.setting_memory_modify_layout_line);
            mOptionMenuBarLine.setVisibility(View.GONE);

            ListView mainList = (ListView) findViewById(R.id.main_setting_list);
            mainList.setVisibility(View.GONE);
            defaultImage.setVisibility(View.VISIBLE);
            TextView noDataText = (TextView) defaultImage.findViewById(R.id.no_contents_text);
            if (noDataText != null) {
                // A genre other than the three constants leaves the message text as the layout
                // defines it.
                if (mContentsGenre.equalsIgnoreCase(BOOK)) {
                    noDataText.setText(getString(R.string.st_name_no_bookdata));
                } else if (mContentsGenre.equalsIgnoreCase(MAGAZINE)) {
                    noDataText.setText(getString(R.string.st_name_no_magazinedata));
                } else if (mContentsGenre.equalsIgnoreCase(COMICS)) {
                    noDataText.setText(getString(R.string.st_name_no_comicsdata));
                }
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Example: the flag goes from false to true, the adapter marks every row, and the delete
     * button is enabled only if getNumOfDel then returns more than zero. An empty list leaves it
     * disabled.
     */
    @Override
    public void onClick(View view) {
        mIsAllCheck = !mIsAllCheck;
        checkImage(mIsAllCheck);
        mAdapter.checkAllSelected(mIsAllCheck);
        setDeleteMenuEnabled();
    }

    /**
     * Sets both the checkbox and the flag, so the two cannot drift apart.
     */
    public void checkImage(boolean isCheck) {
        mSelectAllBtn.setChecked(isCheck);
        mIsAllCheck = isCheck;
    }
    
    /**
     * Must run after any change to the adapter's marks, since btnDelete has no other path to its
     * enabled state.
     */
    public void setDeleteMenuEnabled() {
        if (mAdapter.getNumOfDel() > 0) {
            btnDelete.setEnabled(true);
        }
        else {
            btnDelete.setEnabled(false);
        }
    }
    
    public void onContentsdeleted() {
        finish();
    }

    /**
     * Orientation is rechecked on every change. The list is rebuilt only when the display language
     * differs from the stored one, compared case-insensitively.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkForOrientation();
        Locale locale = newConfig.locale;
        if (!mLanguage.equalsIgnoreCase(locale.getDisplayLanguage())) {
            mLanguage = locale.getDisplayLanguage();
            // Reloads the localized strings, then calls deleteSelectedBook with true, the form
            // used for locale changes.
            InitData();
            mAdapter.deleteSelectedBook(true);
        }
        invalidateOptionsMenu();
    }
    
    /**
     * The delete and cancel icons appear only in landscape. In any other orientation the buttons
     * show without them.
     */
    private void checkForOrientation(){
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            deleteActionImage.setVisibility(View.VISIBLE);
            cancelActionImage.setVisibility(View.VISIBLE);

        }else{
            deleteActionImage.setVisibility(View.GONE);
            cancelActionImage.setVisibility(View.GONE);
        }
    }
}
