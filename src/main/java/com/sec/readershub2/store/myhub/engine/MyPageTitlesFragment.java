/*
 * Shows the My Page menu as a list of five titles and opens a matching screen for each tap.
 * initialize builds the titles in a fixed order, and showDetails maps the tapped position by that
 * same order, so the two must change together. The third label is coupon or payment method,
 * depending on CommonApplication.isDeviceRegionSimKor, but either one opens
 * MyPagePaymentMethodsActivity. The options menu shows library, hides search, and passes
 * selections other than option_sub1 to CommonOptionItemMenuEngine.
 */
package com.sec.readershub2.store.myhub.engine;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.common.model.RHConfig;
import com.sec.readershub2.store.component.title.CommonTitleAdapter;
import com.sec.readershub2.store.component.title.CommonTitleVO;
import com.sec.readershub2.store.myhub.view.activity.MyPageAccountActivity;
import com.sec.readershub2.store.myhub.view.activity.MyPagePaymentMethodsActivity;
import com.sec.readershub2.store.myhub.view.activity.MyPagePurchaseHistoryActivity;
import com.sec.readershub2.store.settings.view.activity.SettingsDeviceActivity;
import com.sec.readershub2.store.wishlist.view.activity.WishListActivity;

import java.util.ArrayList;

public class MyPageTitlesFragment extends ListFragment implements IMyHubConstantsManager {

    private ArrayList<CommonTitleVO> arSrc;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
        initialize();
    }

    /**
     * The list view exists only after the view is created, so the 1-pixel divider is set here
     * rather than in onCreate.
     */
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        getListView().setDividerHeight(1);

    }

    private void initActionBar() {

    }

    /**
     * Positions: 0 wish list, 1 purchase history, 2 coupon or payment method, 3 device settings, 4
     * account settings.
     */
    private void initialize() {

        arSrc = new ArrayList<CommonTitleVO>();

        CommonTitleVO vo = new CommonTitleVO();
        vo.title = getString(R.string.st_name_main_wish_list);
        arSrc.add(vo);

        vo = new CommonTitleVO();
        vo.title = getString(R.string.purchase_history);
        arSrc.add(vo);

        vo = new CommonTitleVO();
        if (CommonApplication.isDeviceRegionSimKor) {
            vo.title = getString(R.string.st_mycoupon);
        }
        else {
            vo.title = getString(R.string.st_name_main_payment_method);
        }
        arSrc.add(vo);

        vo = new CommonTitleVO();
        vo.title = getString(R.string.st_name_main_Device_settings);
        arSrc.add(vo);

        vo = new CommonTitleVO();
        vo.title = getString(R.string.st_name_main_account_settings);
        arSrc.add(vo);

        CommonTitleAdapter adapter = new CommonTitleAdapter(getActivity(), arSrc);

        setListAdapter(adapter);
    }

    /**
     * findItem results are used directly, so the inflated resource must contain both
     * option_ics_library and option_ics_search.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(RHConfig.getOptionMenuResource(), menu);

        MenuItem ics_library = menu.findItem(R.id.option_ics_library);
        ics_library.setVisible(true);

        MenuItem ics_search = menu.findItem(R.id.option_ics_search);
        ics_search.setVisible(false);
    }

    /**
     * option_sub1 is kept here and not passed on; every other id goes to
     * CommonOptionItemMenuEngine. The superclass result is returned in both cases.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean founded = false;

        int itemId = item.getItemId();

        switch (itemId) {
            case R.id.option_sub1:
                founded = true;
                break;
        }

        if (founded == false) {
            CommonOptionItemMenuEngine.onOptionsItemSelected(getActivity(), itemId);
        }

        return super.onOptionsItemSelected(item);

    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        showDetails(position);
    }

    /**
     * A position outside 0–4 starts nothing.
     */
    void showDetails(int index) {

        switch (index) {
            case 0:
                Intent wishlist = new Intent();
                wishlist.setClass(getActivity(), WishListActivity.class);
                startActivity(wishlist);

                break;

            case 1:
                Intent history = new Intent();
                history.setClass(getActivity(), MyPagePurchaseHistoryActivity.class);
                startActivity(history);

                break;

            case 2:
                Intent dailing = new Intent();
                dailing.setClass(getActivity(), MyPagePaymentMethodsActivity.class);
                startActivity(dailing);
                break;

            case 3:
                Intent device = new Intent();
                device.setClass(getActivity(), SettingsDeviceActivity.class);
                startActivity(device);
                break;

            case 4:
                Intent account = new Intent();
                account.setClass(getActivity(), MyPageAccountActivity.class);
                startActivity(account);
                break;
        }

    }

}
