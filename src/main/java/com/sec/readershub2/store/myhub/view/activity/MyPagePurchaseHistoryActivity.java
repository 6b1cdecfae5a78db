/*
 * Shows purchase history in the common fragment layout after setting a private window flag. A
 * serializable "purchaseData" extra picks the fragment: without it the activity shows
 * MyPagePurchaseHistoryDelightFragment, and with it MyPagePurchaseHistoryDelightSubFragment built
 * around that purchase. A fragment is added only on a fresh start.
 */
package com.sec.readershub2.store.myhub.view.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.WindowManager;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.component.fragment.CommonFragmentUtil;
import com.sec.readershub2.store.myhub.engine.MyPagePurchaseHistoryDelightFragment;
import com.sec.readershub2.store.myhub.engine.MyPagePurchaseHistoryDelightSubFragment;

public class MyPagePurchaseHistoryActivity extends StatusSupportActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.privateFlags |= 0x800;
		getWindow().setAttributes(attributes);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_fragment_view);
		
		// Stays null when the intent has no extras or no "purchaseData" entry, and that selects
		// the top-level history fragment below.
		PurchaseVO purchaseData = null;
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			purchaseData = (PurchaseVO)bundle.getSerializable("purchaseData");
		}
		

		// The extra is read on every creation, but a fragment is built only when no saved state
		// exists, because a restored activity already has its fragment back.
		if (savedInstanceState == null) {
			Fragment newFragment = null;
			if(purchaseData == null){
				newFragment = new MyPagePurchaseHistoryDelightFragment();
			}else{
				// The sub fragment receives the PurchaseVO through its constructor rather than
				// through fragment arguments.
				newFragment = new MyPagePurchaseHistoryDelightSubFragment(purchaseData);
			}
			CommonFragmentUtil.add(this, newFragment);
		}
	}
}
