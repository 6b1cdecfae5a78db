/*
 * Base class for the app's activities. onCreate adds the activity to CommonApplication's shared
 * activity list, loads the SettingsManager and adjusts the window attributes, and onDestroy
 * removes it from that list, so subclasses must call through to these super methods.
 * onActivityResult handles REQUEST_IMS_VIEWER results by saving the reader's position for the
 * returned book before passing the result on.
 */
package com.sec.readershub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public abstract class BaseActivity extends FragmentActivity {
    
    /**
     * Settings instance shared with subclasses; it is assigned in onCreate, so it is null before
     * that runs.
     */
    protected SettingsManager sm;

    /** Request code for the viewer result carrying book id, total page and current page */
    public static final int REQUEST_IMS_VIEWER = 500;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModelUtil.isModelDisplaySize(this);
        CommonApplication.registerActiveActivity(this);
        sm = SettingsManager.init(getApplicationContext());

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Adds one private flag bit to the existing attributes; the change reaches the window only
        // through the setAttributes call that follows.
        lp.privateFlags |= 0x800;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        if (Log.V_ENABLED) {
            Log.v("ScreenTimeoutController", "onResume()");
        }
        ModelUtil.isModelDisplaySize(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (Log.V_ENABLED) {
            Log.v("ScreenTimeoutController", "onPause()");
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the shared list so that getActiveActivity and the other list
        // walkers stop returning it.
        CommonApplication.unregisterActiveActivity(this);
        Log.d("ScreenTimeoutController", "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_IMS_VIEWER) {
            Library lib = Library.getInstance();
            if (data != null) {
                // Each extra defaults to -1 when absent, and the check below treats -1 as missing.
                Long id        = data.getLongExtra("Book_Id", -1L);
                Long page      = data.getLongExtra("Total_Page_Count", -1L);
                Long curentPge = data.getLongExtra("Current_Page", -1L);

                // The id must be positive and both page values present; otherwise the method
                // returns here without calling super.onActivityResult.
                if (id <= 0 || page == -1 || curentPge == -1) {
                    if(Log.V_ENABLED) {
                        Log.v("BaseActivity", "id or page or currentPage is not long type or no have");
                    }
                    return;
                }

                Book book = lib.getBookById(id);
                // The current page is passed one lower than received, e.g. Current_Page 12 is
                // saved as 11, while the total page count is passed unchanged.
                lib.saveGoToPage(book, page.intValue(), curentPge.intValue() - 1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
