/*
 * Shows how much storage each content type uses and how much space is free, and opens the matching
 * delete screen when a row is tapped. On each onResume, getMemoryData refills one shared
 * DefaultSettingMemoryVO from the library database, the news database and the device storage
 * figures. The adapter wraps that same VO, so after the first resume a notifyDataSetChanged call
 * is enough to redraw. List positions 1 to 4 lead to the book, news, magazine and comics screens.
 */
package com.sec.readershub.settings.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.dbmanager.DefaultSettingMemoryVO;
import com.sec.readershub.common.view.CustomActionLayout;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.settings.view.SettingMemoryManagementAdapter;

public class SettingMemoryManagementActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * The same instance is handed to the adapter and updated in place by getMemoryData. It must
     * not be replaced, or the adapter would keep the old object.
     */
    private DefaultSettingMemoryVO mVO = new DefaultSettingMemoryVO();
    private SettingMemoryManagementAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_memory_management_activity_layout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads data before the adapter is created, so even the first draw shows current figures.
        getMemoryData();
        if (mAdapter == null) {

            ListView mainList = (ListView) findViewById(R.id.main_setting_list);

            mAdapter = new SettingMemoryManagementAdapter(mVO, this);
            mainList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mainList.setAdapter(mAdapter);
            mainList.setOnItemClickListener(this);
            // Moves the list so that position 1, the first entry handled by onItemClick, is at the
            // top.
            mainList.setSelection(1);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    public void initView() {
        ListView settingMainListView = (ListView) findViewById(R.id.main_setting_list);
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                settingMainListView.getLayoutParams());
        // Adds a top margin of 53 dp, converted to pixels, so the list starts below the custom
        // action bar. The replacement params are LinearLayout params, which the list's parent must
        // accept.
        margin.setMargins(0, ResolutionSettingUtil.DpToPixel(53), 0, 0);
        settingMainListView
                .setLayoutParams(new LinearLayout.LayoutParams(margin));
        String actionBarStr = getString(R.string.st_name_memory_manage_upper);
        CustomActionLayout mCustomActionBar = new CustomActionLayout(this);
        mCustomActionBar.setActionTitle(actionBarStr);
        // Turns off the default title so that only the custom view with the memory-management
        // title is shown.
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(mCustomActionBar);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Each query returns a two-element string array holding the item count, then the size. A value
     * that does not parse throws a NumberFormatException out of onResume.
     */
    void getMemoryData() {
        Library DBManager = Library.getInstance();
        DBManager.init(getApplicationContext());

        DbNewsEngine NewsDBManager = DbNewsEngine.getInstance();
        // Both database singletons are initialized with the application context before they are
        // queried.
        NewsDBManager.initialize(getApplicationContext());

        // Index 1 goes to the news database. Indices 0, 2 and 3 are passed straight to the library
        // query. Index 4 also queries the library but matches no case, so its result is not
        // stored.
        int lastElement = 5;

        for (int i = 0; i < lastElement; i++) {
            String[] tempStr = null;

            if (i == 1) {
                tempStr = NewsDBManager.memoryUsageByContents(); // news
                mVO.setNumOfNews(Integer.parseInt(tempStr[0]));
                mVO.setNewspaperMemorySize(Float.parseFloat(tempStr[1]));

            } else {
                tempStr = DBManager.memoryUsageByContents(i);// book, magazine, comics

                switch (i) {
                case 0:
                    mVO.setNumOfBooks(Integer.parseInt(tempStr[0]));
                    mVO.setBookMemorySize(Float.parseFloat(tempStr[1]));
                    break;

                case 2:
                    mVO.setNumOfMagazine(Integer.parseInt(tempStr[0]));
                    mVO.setMagazineMemorySize(Float.parseFloat(tempStr[1]));
                    break;

                case 3:
                    mVO.setNumOfComics(Integer.parseInt(tempStr[0]));
                    mVO.setComicsMemorySize(Float.parseFloat(tempStr[1]));
                    break;

                }
            }
        }

        // Runs only after every per-type size is set, since the total is derived from them.
        mVO.setReadersHubTotalMemorySize();

        long externalSize = FileManager.getAvailableExternalMemorySize();

        long SDMemorySize = FileManager.getAvailableExternalSDMemorySize();

        // A value of -1 means no SD card figure is available. Otherwise both free sizes are
        // summed, for example 2,000,000 + 500,000 = 2,500,000.
        if (SDMemorySize != -1) // When SDCardMount
        {
            externalSize += SDMemorySize; // internal memory + SD Memory = Total Memory
        }

        mVO.setAvailableSize(externalSize);
    }

    /**
     * Positions 1, 3 and 4 reuse the book delete screen with different genre extras, and position
     * 2 opens the news provider list. Position 0 and any other position do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent memoryIntent;
        switch (position) {
        case 1:
            memoryIntent = new Intent(this, SettingMemoryBookDeleteActivity.class);
            memoryIntent.putExtra(SettingMemoryBookDeleteActivity.GENRE, SettingMemoryBookDeleteActivity.BOOK);
            startActivity(memoryIntent);
            break;
        case 2:
            memoryIntent = new Intent(this, SettingMemoryNewsSelectingActivity.class);
            startActivity(memoryIntent);
            break;
        case 3:
            memoryIntent = new Intent(this, SettingMemoryBookDeleteActivity.class);
            memoryIntent.putExtra(SettingMemoryBookDeleteActivity.GENRE, SettingMemoryBookDeleteActivity.MAGAZINE);
            startActivity(memoryIntent);
            break;
        case 4:
            memoryIntent = new Intent(this, SettingMemoryBookDeleteActivity.class);
            memoryIntent.putExtra(SettingMemoryBookDeleteActivity.GENRE, SettingMemoryBookDeleteActivity.COMICS);
            startActivity(memoryIntent);
            break;
        }
    }
}
