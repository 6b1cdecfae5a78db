/*
 * Category screen that hosts MainCategoryListFragment under a custom action bar titled for
 * category selection. The options menu hides its sign item while the user is signed in and passes
 * every selection to CommonOptionItemMenuEngine. A long press of key code 82 opens
 * SearchPhoneSamsungActivity unless the package named by PKG_SAMSUNGSFINDER is installed.
 */
package com.sec.readershub2.store.main.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.component.fragment.CommonFragmentUtil;
import com.sec.readershub2.store.main.engine.MainCategoryListFragment;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;

import java.util.Iterator;
import java.util.List;

public class MainCategoryActivity extends Activity {
    public static final String PKG_SAMSUNGSFINDER = "com.samsung.android.app.galaxyfinder";
    private static final String TAG = MainCategoryActivity.class.getSimpleName();
    Context context;
    private ActionBar actionBar;
    private CommonActionBarNew commonActionBar;
    private MenuItem myPageItem;
    private MenuItem signMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window flag is set before super.onCreate, so it is in place before any content is
        // attached.
        lp.privateFlags |= 2048;
        getWindow().setAttributes(lp);
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.common_fragment_view);
        initActionBar();
        // Added only on a fresh start; after recreation the framework restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment newFragment = new MainCategoryListFragment();
            CommonFragmentUtil.add(this, newFragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.eg_cover_menu_store, menu);
        this.signMenu = menu.findItem(R.id.eg_cover_menu_sign);
        // Checked each time the menu is created, so the sign item follows the sign-in state only
        // when the menu is built again.
        if (CommonOptionItemMenuEngine.checkSingIn(this.context)) {
            this.signMenu.setVisible(false);
        } else {
            this.signMenu.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        CommonOptionItemMenuEngine.onOptionsItemSelected(this, itemId);
        // The engine acts on every item id, and the returned value is always the one from super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search activity opens only for a long press of key 82 while the finder package is
        // absent; super.onKeyDown still runs for every key.
        if (keyCode == 82 && event.isLongPress() && !isSamsungSFinder()) {
            Intent intent = new Intent(this, SearchPhoneSamsungActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Walks the installed package list until one matches PKG_SAMSUNGSFINDER; a null application
     * context or any exception gives false, so the search activity still opens.
     */
    private boolean isSamsungSFinder() {
        boolean hasSFinder = false;
        try {
            if (getApplicationContext() != null) {
                List<PackageInfo> packageList = getApplicationContext().getPackageManager().getInstalledPackages(0);
                Iterator<PackageInfo> it = packageList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    PackageInfo temp = it.next();
                    if (temp.packageName.equals(PKG_SAMSUNGSFINDER)) {
                        hasSFinder = true;
                        break;
                    }
                }
            }
        } catch (NullPointerException npe) {
            Log.e(TAG, "isSamsungSFinder Method is null");
        } catch (Exception e) {
            Log.e(TAG, "isSamsungSFinder Method is Exception");
        }
        return hasSFinder;
    }

    private void initActionBar() {
        this.actionBar = getActionBar();
        // setDisplayOptions replaces the whole option mask, so the custom-view and title settings
        // are applied after it.
        this.actionBar.setDisplayOptions(4);
        this.actionBar.setDisplayShowCustomEnabled(true);
        this.actionBar.setDisplayShowTitleEnabled(false);
        ColorDrawable cd = new ColorDrawable();
        cd.setColor(Color.parseColor("#e5e1dc"));
        this.actionBar.setBackgroundDrawable(cd);
        // Passing null installs the default CommonActionBarNew with the category title.
        setCustomActionBar(null);
    }

    /**
     * With null, a new CommonActionBarNew becomes the custom view and is kept in commonActionBar;
     * with any other view, that view replaces the custom view and commonActionBar keeps the
     * earlier default bar.
     */
    public void setCustomActionBar(View view) {
        if (view == null) {
            this.commonActionBar = new CommonActionBarNew(this);
            this.actionBar.setCustomView(this.commonActionBar);
            this.commonActionBar.actionBarTitle.setText(R.string.select_category);
            return;
        }
        this.actionBar.setCustomView(view);
    }
}
