package com.sec.readershub2.store.myhub.view.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.component.fragment.CommonFragmentUtil;
import com.sec.readershub2.store.myhub.engine.MyPageTitlesFragment;

/**
 * The my page menu (wish list, purchase history, payment methods, device and account settings), opened from the
 * option menu's my page item. Hosts MyPageTitlesFragment in the shared single-fragment layout.
 */
public class MyHubActivity extends StatusSupportActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_fragment_view);

		if (savedInstanceState == null) {
			Fragment newFragment = new MyPageTitlesFragment();
			CommonFragmentUtil.add(this, newFragment);
		}
	}
}
