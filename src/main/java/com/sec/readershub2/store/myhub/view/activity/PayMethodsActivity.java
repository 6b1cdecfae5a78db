/*
 * Hosts the pay-methods screen with the same steps as the other my-page activities: set a private
 * window flag, load the shared container layout, then add a PayMethodsFragment through
 * CommonFragmentUtil only when no saved state exists.
 */
package com.sec.readershub2.store.myhub.view.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.WindowManager;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.component.fragment.CommonFragmentUtil;
import com.sec.readershub2.store.myhub.engine.PayMethodsFragment;

public class PayMethodsActivity extends StatusSupportActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// The flag is combined with the current attributes with OR, so no other window flag is
		// cleared.
		attributes.privateFlags |= 0x800;
		getWindow().setAttributes(attributes);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_fragment_view);

		// Skipped on re-creation, because the restored fragment is already back in place.
		if (savedInstanceState == null) {
			Fragment newFragment = new PayMethodsFragment();
			CommonFragmentUtil.add(this, newFragment);
		}
	}
}
