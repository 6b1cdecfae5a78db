/*
 * Fragment for the account page. onCreateView returns the public view field as it stands, so the
 * screen is whatever MyPageAccountView was assigned beforehand. initAccountData builds a one-item
 * list whose entry holds the account label string. initActionBar has an empty body.
 */
package com.sec.readershub2.store.myhub.engine;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.myhub.model.AccountVO;
import com.sec.readershub2.store.myhub.view.MyPageAccountView;

import java.util.ArrayList;

public class MyPageAccountFragment extends Fragment {

	public MyPageAccountView view;

	private MyPageAccountAdapter adapter;

	private ArrayList<AccountVO> arAccount;// list 아이템 배열


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initAccountData() {
		arAccount = new ArrayList<AccountVO>();
		AccountVO vo = new AccountVO();

		vo.item = getString(R.string.st_samsungaccount);
		arAccount.add(vo);
	}

	private void initActionBar() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// If view was never assigned, this returns null and the fragment has no UI.
		return view;
	}

	
	
}
