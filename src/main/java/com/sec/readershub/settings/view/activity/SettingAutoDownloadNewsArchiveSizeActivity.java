/*
 * Lets the user choose, per news subscription, how many items to keep. onResume sets the action
 * bar, then loads the list one of two ways. When signed in, it first asks LibraryPurchaseEngine to
 * refresh purchases and loads once its handler receives what 99; otherwise it loads at once.
 * initData reads subscriptions from DbNewsEngine into the adapter. Tapping one opens a
 * single-choice dialog whose index is mapped to and from a count stored in SettingsManager under
 * the subscription's CP code. A local broadcast receiver and MessageBus are attached in onCreate
 * and removed in onDestroy.
 */
package com.sec.readershub.settings.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.dbmanager.DefaultSettingSubscriptonVO;
import com.sec.readershub.common.view.CustomActionLayout;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.main.engine.ReadersHubUserInfoReceiver;
import com.sec.readershub.main.library.engine.LibraryPurchaseEngine;
import com.sec.readershub.settings.view.SettingAutoDownloadNewsArchiveSizeAdapter;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.util.ArrayList;
import java.util.Locale;

public class SettingAutoDownloadNewsArchiveSizeActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/** - Instance 
	 * DbEngine 
	 */
	DbNewsEngine mNewsDBManager = null;

	/**
	 * ArrayList for subscriptions
	 */
	private ArrayList<DefaultSettingSubscriptonVO> subscriptionList = null;
	
	/**
	 * Adapter for ListView
	 */
	SettingAutoDownloadNewsArchiveSizeAdapter mAdapter = null;
	
	/**
	 * Instance for SettingsManager  
	 */
	SettingsManager mSettingsManager = null;
	
	/**
	 * String array of news update limit Item
	 */
	private String[] keepContentsNumber = null;
	
	/**
	 * Dialogue for NewsArchive Number Selection 
	 * Builder, dialog
	 */
	private AlertDialog.Builder NewsArchiveBuilder = null;
	private Dialog NewsArchiveDialog = null;
	
	/**
	 * Subscription selected in the list
	 */
	DefaultSettingSubscriptonVO mSelectedVO = null;
	
	
	/**
	 * Current Language
	 */
	private String mLanguage = null;
	
	/**
	 * Selected Amount
	 */
	private int selectedAmount = 0;
		
	/**
	 * Maps the chosen dialog index to the stored count: 1→1, 2→7, 3→10, 4→20, 5→30, and 0 or any
	 * other index stores 0. This is the inverse of the switch in onItemClick, and both must follow
	 * the order of keepContentsNumber. Example: picking index 3 stores 10 for the selected CP
	 * code.
	 */
	DialogInterface.OnClickListener mNewsDialogClickListener = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			
			int numOfContainNewsNum = 0;
			
			switch(which)
			{
				case 1:
				numOfContainNewsNum = 1;
				break;
				
				case 2:
				numOfContainNewsNum = 7;
				break;
				
				case 3:
				numOfContainNewsNum = 10;
				break;
				
				case 4:
				numOfContainNewsNum = 20;
				break;
				
				case 5:
				numOfContainNewsNum = 30;
				break;
				
				case 0:
				default:
				break;
				
	
			}
			// Nothing is saved when no subscription is selected or its CP code is empty; the
			// dialog still closes and the list still redraws.
			if(mSelectedVO != null && !"".equals(mSelectedVO.getCPcode()))
			{
				mSettingsManager.setNewsContainAmountFlag(mSelectedVO.getCPcode(), numOfContainNewsNum);
			}
			
			dialog.dismiss();
			mAdapter.notifyDataSetChanged();

		}

	};
	ReadersHubUserInfoReceiver mReceiver = new ReadersHubUserInfoReceiver();
	private LocalBroadcastManager mLbrManager;
	
	// Basic method for Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_auto_download_news_archive_activity_layout);
		
		mLanguage = Locale.getDefault().getDisplayLanguage();

		// The receiver listens only for the local CHECK_LOGIN action, which onActivityResult
		// broadcasts after a login lookup.
		mLbrManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sec.readershub.ACTION.CHECK_LOGIN");
		// Attaching to MessageBus lets requestLibraryPurchase run when the SETTING_LOGIN_SUCCESS
		// message is posted.
		MessageBus.attach(this);	
		
		// Register BroadcastReceiver 
		mLbrManager.registerReceiver(mReceiver, filter);		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Un-register BroadcastReceiver 
		mLbrManager.unregisterReceiver(mReceiver);	
		if(subscriptionList!=null)	{	subscriptionList.clear();	}
		MessageBus.detach(this);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		
		// Runs on every resume, so the action bar and the list are rebuilt each time the screen
		// returns to the front.
		initLayout();
		
		
		// Signed in: refresh purchases first and load the list afterwards. Not signed in: load the
		// local subscriptions directly.
		if(checkSignIn()){
		    requestLibraryPurchase();
		}else{
		    initData();
		}
	}
	
	private void initLayout(){
		String actionBarStr = getString(R.string.st_name_news_contain_amount_upper); 
		
		CustomActionLayout mCustomActionBar = new CustomActionLayout(this);
		mCustomActionBar.setActionTitle(actionBarStr);
		
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(mCustomActionBar);		
	}
	
	// Initialize
	private void initData(){
		// initialize DbEngine Manager
		mNewsDBManager = DbNewsEngine.getInstance();	
		mNewsDBManager.initialize(getApplicationContext());
		
		// Each load fetches a fresh list, and onItemClick indexes into this same list by row
		// position.
		subscriptionList = mNewsDBManager.getSubscriptionNameAndCode();
		
		mSettingsManager = SettingsManager.init(this);
		
		// Labels are built once and reused; onConfigurationChanged rebuilds them when the language
		// changes. Their order must match the index-to-count switches: all, 1, 7, 10, 20, 30. The
		// last four share one format string, filled with the count.
		if(keepContentsNumber ==null)
		{
			//get automatic update setting amount
			keepContentsNumber = new String[] 
			{
				SettingAutoDownloadNewsArchiveSizeActivity.this.getString(R.string.st_name_all_items),
				SettingAutoDownloadNewsArchiveSizeActivity.this.getString(R.string.st_name_last1_item),
				
				String.format(SettingAutoDownloadNewsArchiveSizeActivity.this.getString(R.string.st_name_last7_item),7),
				String.format(SettingAutoDownloadNewsArchiveSizeActivity.this.getString(R.string.st_name_last7_item),10),
				String.format(SettingAutoDownloadNewsArchiveSizeActivity.this.getString(R.string.st_name_last7_item),20),
				String.format(SettingAutoDownloadNewsArchiveSizeActivity.this.getString(R.string.st_name_last7_item),30)
			};
		}

		//ListView & Adapter setting
		ListView mainList = (ListView)findViewById(R.id.main_setting_list);
		// Listeners are set up only on the first call; the adapter is rebuilt on each load.
		if(mAdapter==null){
			mainList.setTextFilterEnabled(true);
			mainList.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mainList.setOnItemClickListener(this);
		}
		mAdapter = new SettingAutoDownloadNewsArchiveSizeAdapter(subscriptionList, this);
		mainList.setAdapter(mAdapter);
		
		// A null or empty list swaps in the no-contents view. Otherwise the list is shown and that
		// view is hidden, so a later reload with subscriptions restores the list.
		if(subscriptionList == null || subscriptionList.size() == 0)
			openDefaultImage();
		else
		{
			mainList.setVisibility(View.VISIBLE);
			View defaultImage = findViewById(R.id.no_contents_layout);
			if(defaultImage != null)
				defaultImage.setVisibility(View.GONE);
		}
			
		// Same 53dp top offset as the other settings screens, reapplied on every load as
		// LinearLayout params.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(mainList.getLayoutParams());
		margin.setMargins(0, ResolutionSettingUtil.DpToPixel(53), 0, 0);
		mainList.setLayoutParams(new LinearLayout.LayoutParams(margin));	
	}
	
	public void openDefaultImage()
	{
		// Does nothing if the layout has no no-contents view, which leaves the empty list in
		// place.
		LinearLayout defaultImage = (LinearLayout)findViewById(R.id.no_contents_layout);
		if(defaultImage != null)
		{
			ListView temp = (ListView)findViewById(R.id.main_setting_list);
			temp.setVisibility(View.GONE);
			defaultImage.setVisibility(View.VISIBLE);
			TextView noDataText = (TextView)defaultImage.findViewById(R.id.no_contents_text);
			if(noDataText != null)
			{
				noDataText.setText(getString(R.string.st_name_no_news_to_contain));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// Looks up the subscription by row position, which relies on the adapter having been
			// built from this same list.
			mSelectedVO = subscriptionList.get(position);
			
			// Converts the stored count back to a dialog index: 1→1, 7→2, 10→3, 20→4, 30→5, and 0
			// or any unlisted count→0. Example: a stored 20 preselects index 4. selectedAmount is
			// kept in a field so a language change can reopen the dialog with the same choice.
			selectedAmount = mSettingsManager.getNewsContainAmountFlag(mSelectedVO.getCPcode());
			
			switch(selectedAmount)
			{
				case 1:
				selectedAmount = 1;
				break;
				
				case 7:
				selectedAmount = 2;
				break;
				
				case 10:
				selectedAmount = 3;
				break;
				case 20:
				selectedAmount = 4;
				break;
				
				case 30:
				selectedAmount = 5;
				break;
				
				case 0:
				default:
				break;
				

			}
			
			showNewsArchiveDialog(keepContentsNumber, selectedAmount, mSelectedVO.getName());
	}
	
	private void showNewsArchiveDialog(String[] keepContentsNumber, int selectedAmount, String name){
		// One builder is reused for every dialog. Title, items and buttons are set again on each
		// call, so values from the previous subscription are replaced.
		if(NewsArchiveBuilder == null)
		{
			NewsArchiveBuilder =  new AlertDialog.Builder(
					new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme()));
		}
		
		NewsArchiveBuilder.setTitle(name);	
		
		NewsArchiveBuilder.setSingleChoiceItems(keepContentsNumber, selectedAmount, mNewsDialogClickListener);
		
		NewsArchiveBuilder.setNeutralButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	
		// Closes a dialog that is still open before showing the new one, so only one archive
		// dialog from this screen stays visible.
		if(NewsArchiveDialog!=null && NewsArchiveDialog.isShowing())
		{
			NewsArchiveDialog.dismiss();
			NewsArchiveDialog = NewsArchiveBuilder.show();
		}
		else
		{
			NewsArchiveDialog = NewsArchiveBuilder.show();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a change of display language triggers work here; other configuration changes leave
		// the labels and the dialog as they are.
		Locale locale = newConfig.locale;
				
		if(!mLanguage.equalsIgnoreCase(locale.getDisplayLanguage()))
		{
			//1. field setting
			mLanguage = locale.getDisplayLanguage();
					
			//2. adapter notifying
				
			if(mAdapter != null)
				mAdapter.notifyDataSetChanged();
			
			//Rebuild dialog items in the new language
			keepContentsNumber = new String[] 
			{
				SettingAutoDownloadNewsArchiveSizeActivity.this.getString(R.string.st_name_all_items),
				SettingAutoDownloadNewsArchiveSizeActivity.this.getString(R.string.st_name_last1_item),
				
				String.format(SettingAutoDownloadNewsArchiveSizeActivity.this.getString(R.string.st_name_last7_item),7),
				String.format(SettingAutoDownloadNewsArchiveSizeActivity.this.getString(R.string.st_name_last7_item),10),
				String.format(SettingAutoDownloadNewsArchiveSizeActivity.this.getString(R.string.st_name_last7_item),20),
				String.format(SettingAutoDownloadNewsArchiveSizeActivity.this.getString(R.string.st_name_last7_item),30)
			};

			// An open dialog is shown again with the relabelled items and the index that was
			// preselected when it opened.
			if(mSelectedVO!=null && NewsArchiveDialog!=null && NewsArchiveDialog.isShowing())
			{
				showNewsArchiveDialog(keepContentsNumber, selectedAmount, mSelectedVO.getName());
			}
		}
	}	
	
	/**
	 * Also runs when MessageBus posts SETTING_LOGIN_SUCCESS. If decrypting the stored login id
	 * throws, it asks another app for user info under request code 2212 and returns without
	 * loading, leaving onActivityResult to continue. With a non-empty id and email it refreshes
	 * purchases and loads on message 99. A missing id or email loads the list at once.
	 */
	@MessageBusCallback("ReadersHubMessages.SETTING_LOGIN_SUCCESS")
	public void requestLibraryPurchase(){
		
		String userID, email;
		try {
			userID = AESUtil.decrypt(DrmUtil.mLoginId);
			email = DrmUtil.mLoginEmail;
		} catch (Exception e) {
			// Ask the Everglades app for the user info
			AES.setIndexValue();
			// AES.setIndexValue runs before the index is read and sent, and the reply carries that
			// index back as intent_result_indexer.
			Intent i = new Intent();
			i.setAction("com.sec.everglades.main.countrycode.request");
			i.putExtra("from_where", AES.EC(1116));
			i.putExtra("intent_result_indexer", AES.getIndexValue());
			startActivityForResult(i, 2212);
			return;
		}
		if(userID!=null && !userID.isEmpty() && email != null && !email.isEmpty()){
			//request library purchase
			LibraryPurchaseEngine purchaseEngine = new LibraryPurchaseEngine(this);
			purchaseEngine.request(userID, email, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case 99:
						initData();
						break;
					}
				}
			});
		}else{
			initData();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only replies to request 2212 that carry data. The returned index goes to
		// AES.getKey before the user id and email are decoded.
		if ((requestCode == 2212 && data != null)) {
			int AESKeyIndex = data.getIntExtra("intent_result_indexer", 0);
			AES.getKey(this, AESKeyIndex);
		    if (com.sec.readershub2.store.common.engine.util.DebugUtil.isEvergladesLogin) {
				EvergladesVO vo = new EvergladesVO();
				vo.UserId = AES.DC(data
						.getStringExtra("intent_result_userid"));
				vo.EmailId = AES.DC(data
						.getStringExtra("intent_result_emailid"));

				// A non-empty decoded user id counts as logged in. The result is sent as a local
				// CHECK_LOGIN broadcast, which the receiver registered in onCreate gets.
				boolean isLogin = false;
				if (vo.UserId != null && !vo.UserId.equals("")) {
					isLogin = true;
				}

				Intent i = new Intent();
				i.setAction("com.sec.readershub.ACTION.CHECK_LOGIN");
				i.putExtra("LOGIN_RESULT", isLogin);
				i.putExtra("USERID",
						vo.UserId);
				i.putExtra("EMAIL",
						vo.EmailId);
				LocalBroadcastManager.getInstance(this).sendBroadcast(i);
			}
		    
		}
	}

	
	/**
	 * Returns true when the user info's signinState is 0, or when the stored external account VO
	 * has a non-empty UserId; otherwise returns false.
	 */
	private boolean checkSignIn(){
        RHBaseDataContainer instance =  RHBaseDataContainer.getInstance();
		UserInfo userInfo = instance.getUserInfo();
		EvergladesVO egVo = instance.getEvergladesVO();
		
		boolean isSignin = false;
		
		if(userInfo.signinState == 0 ){
			isSignin = true; //Local sign in
		}else if(egVo != null  && egVo.UserId!=null){
			if(!egVo.UserId.equals("")){
				isSignin = true; //Everglades sign in
			}
		}else{
			isSignin = false;
		}
		
		return isSignin;
	}
}
