/*
 * On creation, this screen removes one user's local data on a worker thread and then returns
 * RESULT_OK to its caller. The worker first posts to a handler that shows a non-cancellable
 * progress dialog. It then deletes a config file, the user's books with their files, and the news
 * and subscriptions for the user's CP codes, and renumbers the remaining news edit orders. Last,
 * it posts again to dismiss the dialog and finish, then sends the release event with the encrypted
 * user id on the message bus.
 */
package com.sec.readershub.bookshelf.view.main.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.ContextThemeWrapper;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.dbmanager.SubscriptionVO;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReleaseDeviceRegistrationActivity extends BaseActivity implements ReadersHubMessages {
	private static final String tag = "ReleaseDeviceRegistrationActivity";
	public static final String ACTION_RELEASE_DEVICE = "com.sec.readershub.ACTION.RELEASE_DEVICE";
	/**
	 * Keeps onCreate from starting a second worker; this class sets it once and never resets it.
	 */
	private boolean isProgressingRelease = false;
	private ProgressDialog dialog;
	private String userId;
	private Resources resources;
	
	private static final int MSG_SHOW_PROGRESSDIALOG =0;
	private static final int MSG_DISMISS_PROGRESSDIALOG = 1;
	private AESUtil aesUtil = new AESUtil();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null) {
			// userId stays null when the intent or its extras are missing.
			userId = intent.getExtras().getString("userId", "");
		}
		resources = getResources();
		if(!isProgressingRelease) {
			isProgressingRelease = true;
			new RemoveAllDataThread(getApplicationContext(), mHandler).start();
		}
	}
	
	// Back key is ignored while the release is in progress
	public void onBackPressed() {
	}
	
	/**
	 * The handler is created on the activity's thread, so dialog creation and finish() run there
	 * and never on the worker.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_PROGRESSDIALOG:
				dialog = ProgressDialog.show(new ContextThemeWrapper(ReleaseDeviceRegistrationActivity.this, ThemeSettingUtil.getDialogTheme()),
												null, resources.getString(R.string.release_message), true, false);
				break;
			case MSG_DISMISS_PROGRESSDIALOG:
				// The show message is posted earlier by the same worker to the same handler, so it
				// is handled first and dialog is set by now.
				dialog.dismiss();
				returnStoreActivity();
				break;
			default:
				break;
			}	
		}
	};
	
	private void returnStoreActivity() {
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Its own mHandler field shadows the activity's, and run() clears both fields after its last
	 * post.
	 */
	private class RemoveAllDataThread extends Thread {
		Context mContext;
		Handler mHandler;
		public RemoveAllDataThread(Context context, Handler handler) {
			mContext = context;
			mHandler = handler;
		}
		public void run() {
			mHandler.sendEmptyMessage(MSG_SHOW_PROGRESSDIALOG);
			
			// book delete
			Library dbLibrary = Library.getInstance();
			dbLibrary.init(ReleaseDeviceRegistrationActivity.this);

			String configName = mContext.getFilesDir().getAbsolutePath() + "/mysh.cfg";
			File config = new File(configName);
			if(config.exists()) {
				config.delete();
			}

			List<Book> deleteBookList = new ArrayList<Book>();
			// Books are matched by the encrypted user id. If encryption throws, no book is deleted.
			dbLibrary.loadBooksByEditor(true);
			try {
				String encyptedUserID = aesUtil.encrypt(userId);
				dbLibrary.filterBooksByUserId(encyptedUserID);
				deleteBookList.addAll(dbLibrary.getCachedBooks());
			} catch (Exception e1) {
				if(Log.V_ENABLED) {
					Log.v(tag, e1.getMessage());
				}
			}
			
			for(int i=0; i < deleteBookList.size(); i++) {
				// Each book's files are removed by path and type before all the rows are deleted
				// in one call.
				FileManager.deleteRelationFile(deleteBookList.get(i).getPath(), deleteBookList.get(i).getFiletype());
			}

			dbLibrary.deleteBooks(deleteBookList);

			// news delete
			DbNewsEngine DBNews = DbNewsEngine.getInstance();
			DBNews.initialize(ReleaseDeviceRegistrationActivity.this);
			List<String> deleteCpcodeList = null;
			try {
				// If the lookup fails, the list stays null and all news removal below is skipped.
				deleteCpcodeList = DBNews.getCPcodesByUserID(userId);
			} catch (Exception e) {
				if(Log.V_ENABLED) {
					Log.v(tag, e.getMessage());
				}
			}
			
			if(deleteCpcodeList != null) {
				for(int i=0; i < deleteCpcodeList.size(); i++) {
					// News are loaded with DrmUtil.mLoginId rather than userId, paired with each
					// of this user's CP codes.
					List<NewsVO> deleteList = DBNews.loadNews(DrmUtil.mLoginId, deleteCpcodeList.get(i));
					if(deleteList!=null)
					{
						for(int k=0; k < deleteList.size(); k++)
						{
							// For each issue, the row, its zip file and its articles by news id
							// are removed. The code's subscription is deleted only after all its
							// issues.
							DBNews.deleteNews(deleteList.get(k));
							FileManager.deleteRelationFile(deleteList.get(k).getZipPath(), ContentsEnums.Extension.ZIP);
							DBNews.deleteArticlebyNewID(deleteList.get(k).getId());
						}
					}
					DBNews.deleteSubscription(deleteCpcodeList.get(i));
				}
			}
			
			checkNewsEditOrder();
			
			mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
			// These are cleared after the last post so the thread holds no handler or context
			// while the bus send below runs.
			mHandler = null;
			mContext = null;

			try {
				MessageBus.send("ReadersHubMessages.BOOKSHELF_RELEASE_DEVICE_EVENT", new Object[] { aesUtil.encrypt(userId) });
			} catch (Exception e) {
				if(Log.V_ENABLED) {
					Log.v(tag, e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Loads the NEWS subscriptions and drops, from the in-memory list, each entry whose edit order
	 * equals its immediate predecessor's; walking backward keeps lower indexes valid after a
	 * removal. It then stores each survivor's index as its position, so orders [0,2,2,5] become
	 * [0,2,5] and are saved as 0,1,2. Only rows whose order differs from their index are updated,
	 * and a failed update is logged while the loop goes on.
	 */
	private void checkNewsEditOrder()
    {
    	List<SubscriptionVO> subScriptionList = null;
    	DbNewsEngine dbnewsengine = DbNewsEngine.getInstance();
    	dbnewsengine.initialize(this);
    	subScriptionList =dbnewsengine.loadSubscription("NEWS");
    	
    	for(int i=subScriptionList.size()-1; i >= 0; i--)
    	{
    		if(i>0)
    		{
    			if(subScriptionList.get(i).getEditOrder() ==subScriptionList.get(i-1).getEditOrder())
    			{
    				subScriptionList.remove(i);
    				
    			}
    		}
    	}   		

		for(int i=0 ;i <subScriptionList.size(); i++)
		{
			if(subScriptionList.get(i).getEditOrder()!= i)
			{
				try
				{
					dbnewsengine.updateNewsPostion(subScriptionList.get(i).getCpCode(), i);
				}
				catch (RemoteException e)
				{
					Log.e("SplashActivity", "EditOrder News Error!! & DB Update Error!!!...");
					if(Log.V_ENABLED)
					{
						Log.v(tag, e.getMessage());
					}
				}
			}
		}
    }
}
