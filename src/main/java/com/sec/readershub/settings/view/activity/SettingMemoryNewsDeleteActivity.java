/*
 * Lets the user mark stored news items for one provider code and delete them. The code arrives as
 * an intent extra and is passed to SettingMemoryNewsDeleteAdapter, which holds the rows and the
 * marks. The adapter is built on the first onResume and reused afterwards. The select-all bar
 * flips mIsAllCheck, pushes it to the adapter and then sets the delete button from the adapter's
 * count of marked items. Cancel or home closes the screen, and a locale change rebuilds the
 * strings before calling deleteSelectedNews with true.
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

import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.settings.view.SettingMemoryNewsDeleteAdapter;

import java.util.Locale;

public class SettingMemoryNewsDeleteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the provider code. CPCode stays null if the caller omits it, and that null is
     * what the adapter receives.
     */
    public static final String CPCODE = "cpCode";

    private String CPCode = null;
    private SettingMemoryNewsDeleteAdapter mAdapter = null;
    private LinearLayout mHomeIcon = null;
    private TextView mActionTitle = null;

    private LinearLayout mOptionMenuBar = null;
    private ImageView mOptionMenuBarLine = null;
    private AnimatedCheckBox mSelectAllBtn = null;
    private boolean mIsAllCheck = false;
    /**
     * Display language captured in onCreate. onConfigurationChanged compares against it to detect
     * a locale switch.
     */
    private String mLanguage = null;
    private View btnCancel;
    private View btnDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_memory_news_delete_activity_layout);
        CPCode = getIntent().getStringExtra(CPCODE);
        mLanguage = Locale.getDefault().getDisplayLanguage();
        // Runs after setContentView, because setActionbar only looks up views in that layout.
        setActionbar();
    }

    private void setActionbar() {
        RelativeLayout actionbar_layout = (RelativeLayout) findViewById(R.id.actionbar_custom_view);
        mHomeIcon = (LinearLayout) findViewById(R.id.actionbar_icon);
        mActionTitle = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.home_search_menu_layout).setVisibility(View.GONE);
        findViewById(R.id.cancel_delete_menu_layout).setVisibility(View.VISIBLE);
        actionbar_layout.setBackgroundColor(Color.parseColor("#FFe5e1dc"));
        mActionTitle.setText(getString(R.string.st_name_delete_upper));
        mActionTitle.setVisibility(View.GONE);

        btnCancel = (LinearLayout) findViewById(R.id.btn_cancel_wish_setting);
        btnDelete = (LinearLayout) findViewById(R.id.btn_delete_wish_setting);
        // Delete stays disabled until setDeleteMenuEnabled sees the adapter report at least one
        // marked item.
        btnDelete.setEnabled(false);
        mHomeIcon.setOnClickListener(mOnSelectedOptionMenuListener);
        btnCancel.setOnClickListener(mOnSelectedOptionMenuListener);
        btnDelete.setOnClickListener(mOnSelectedOptionMenuListener);

         deleteActionImage = (ImageView)findViewById(R.id.btn_delete_wish_img);
         cancelActionImage = (ImageView)findViewById(R.id.btn_cancel_wish_img);
        // Needs the two image fields assigned just above, because checkForOrientation dereferences
        // them.
        checkForOrientation();



    }
    private ImageView deleteActionImage, cancelActionImage;
    /**
     * Shared by home, cancel and delete, and dispatched by view id. Home and cancel both just
     * finish the activity.
     */
    private View.OnClickListener mOnSelectedOptionMenuListener = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
            if (v.getId() == R.id.btn_cancel_wish_setting || v.getId() == R.id.actionbar_icon){
                SettingMemoryNewsDeleteActivity.this.finish();
            } else if (v.getId() == R.id.btn_delete_wish_setting) {
            	// The adapter already exists, because onResume builds it before the screen takes
            	// clicks. false marks a user-driven delete, as opposed to the locale path, which
            	// passes true.
            	mAdapter.deleteSelectedNews(false);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        InitData();
    }

    private void InitData() {
        // Builds the adapter only once, so selections survive a pause and resume. The select-all
        // views are looked up again on every call.
        if (mAdapter == null) {
            mAdapter = new SettingMemoryNewsDeleteAdapter(this, CPCode);
            ListView mainList = (ListView) findViewById(R.id.main_setting_list);
            mainList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mainList.setAdapter(mAdapter);
            // Row taps go to the adapter. This activity's onClick handles only the select-all bar.
            mainList.setOnItemClickListener(mAdapter);            
        }
        mOptionMenuBar = (LinearLayout) findViewById(R.id.setting_memory_modify_layout);
        TextView selectAllTextView = (TextView) findViewById(R.id.setting_default_selectall_text);
        selectAllTextView.setText(getString(R.string.st_name_select_all));

        mSelectAllBtn = (AnimatedCheckBox) findViewById(R.id.setting_default_selectall_checkbox);
        // Restores the checkbox from the stored flag after each resume.
        checkImage(mIsAllCheck);
        mOptionMenuBar.setOnClickListener(this);
    }

    /**
     * Unlike the book screen, this keeps the list visible, and it hides the select-all bar and its
     * divider only when the message text view exists.
     */
    public void openDefaultImage() {
        LinearLayout defaultImage = (LinearLayout) findViewById(R.id.no_contents_layout);
        if (defaultImage != null) {
            defaultImage.setVisibility(View.VISIBLE);
            TextView noDataText = (TextView) defaultImage.findViewById(R.id.no_contents_text);
            if (noDataText != null) {
                noDataText.setText(getString(R.string.st_exception_news_no_subscription_info));
                mOptionMenuBar = (LinearLayout) findViewById(R.id.setting_memory_modify_layout);
                mOptionMenuBar.setVisibility(View.GONE);
                mOptionMenuBarLine = (ImageView) findViewById(R.id.setting_memory_modify_layout_line);
                mOptionMenuBarLine.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }

        }
    }

    /**
     * Example: a true flag becomes false, the adapter clears every mark, and getNumOfDel returning
     * 0 disables the delete button.
     */
    @Override
    public void onClick(View view) {
        mIsAllCheck = !mIsAllCheck;
        checkImage(mIsAllCheck);
        mAdapter.checkAllSelected(mIsAllCheck);
        setDeleteMenuEnabled();
    }

    public void checkImage(boolean isCheck) {
        mSelectAllBtn.setChecked(isCheck);
        mIsAllCheck = isCheck;
    }

    public void onContentsdeleted() {
        finish();
    }
    
    /**
     * Must follow any change to the marks, since nothing else updates the delete button's enabled
     * state.
     */
    public void setDeleteMenuEnabled() {
        if (mAdapter.getNumOfDel() > 0) {
            btnDelete.setEnabled(true);
        }
        else {
            btnDelete.setEnabled(false);
        }
    }

    /**
     * Orientation is rechecked on every change. The list reload happens only when the display
     * language differs, compared case-insensitively.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkForOrientation();
        Locale locale = newConfig.locale;
        if (!mLanguage.equalsIgnoreCase(locale.getDisplayLanguage())) {
            mLanguage = locale.getDisplayLanguage();
            invalidateOptionsMenu();
            InitData();
            mAdapter.deleteSelectedNews(true);
        }
        invalidateOptionsMenu();
    }

    /**
     * Icons on delete and cancel appear only in landscape, and are gone in any other orientation.
     */
    private void checkForOrientation(){
      if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
          deleteActionImage.setVisibility(View.VISIBLE);
          cancelActionImage.setVisibility(View.VISIBLE);

      }else{
          deleteActionImage.setVisibility(View.GONE) ;
          cancelActionImage.setVisibility(View.GONE) ;
      }
    }
}
