/*
 * Connects DictionaryManager with a remote dictionary service through the IDioDictService binder.
 * onServiceConnected keeps the proxy in mService and checks that the word database exists,
 * installing it on a background thread when absent. searchDic, getKeyWord, isFullMeaning and
 * getMeaningImage read mService and skip the remote call when it is null. Results of
 * getMeaningImage reach the manager through mCallbackHandler on message 1.
 */
package com.sec.readershub.epub.view.ebook.reader.dictionary;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.cylazo.diodict.p1.engfra.service.IDioDictService;
import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dictionary.ServiceCallbackHandler;

public class ServiceFrench extends DictionaryService {
	
	private IDioDictService mService;

	public ServiceFrench(DictionaryManager dicMng) {
		super(dicMng);
	}

	/**
	 * Message 1 copies the meaning image, keyword and suid from the service into the manager,
	 * skipping a null image. Other codes are ignored, and a RemoteException ends the copy early.
	 */
	public ServiceCallbackHandler mCallbackHandler = new ServiceCallbackHandler()
	{

		@Override
		public void handleInputRecived(int msg)
		{

			switch(msg)
			{
			case 1:
				Bitmap dictionaryImage = null;
				try {
					dictionaryImage = mService.getWidgetMeanImage();

					if(dictionaryImage != null) {
						mDicMng.setImageBitmap(dictionaryImage);
					}
					mDicMng.setKeyword(mService.getKeyword());
					mDicMng.setSuid(mService.getSuid());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) 
	{
		// When the binder gives no proxy, a toast reports the failure and checkInstall is not
		// called.
		mService = IDioDictService.Stub.asInterface(service);

		if(mService == null){
			Toast.makeText(mDicMng.getContext().getApplicationContext(),
					mDicMng.getContext().getResources().getString(R.string.for_dev_dictionary_binding_failed_), Toast.LENGTH_LONG).show();
			return;
		}
		checkInstall();		
	}	

	@Override
	public void getMeaningImage(String intputword) 
	{

		if(mService != null)
		{
			try {
				mService.setWidgetMeanImage(intputword, mDicInfo.getDicType(), 300, 300, 17, WidgetTheme.widgetBaseTheme,
						WidgetTheme.widgetadvTheme, true);

			} catch (RemoteException e) {
				if(Log.V_ENABLED)
				{
					e.printStackTrace();
				}
			}	
		}
	}

	@Override
	public boolean isFullMeaning() {
		// The fallback is true, used when nothing is bound or the call throws.
		boolean retBool = true;
		try {
			if (mService != null)
				retBool = mService.isFullMeaning();
		} catch (RemoteException ex) {
			Log.d(ServiceFrench.class.getSimpleName(), ex.getMessage());
		}
		return retBool;
	}

	@Override
	public String getKeyWord() {
		String retKeyword = "";
		try {
			if (mService != null)
				retKeyword = mService.getKeyword();
		} catch (RemoteException ex) {
			Log.d(DictionaryManager.class.getSimpleName(), ex.getMessage());
		}
		return retKeyword;
	}

	@Override
	public void checkInstall() {
		try {
			if(!mService.isDBExisting())
			{
				
				// The thread holds this final reference, so a later cleanService leaves the
				// running install untouched.
				final IDioDictService service = mService;
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						try {
							service.installDB();
							
						} catch (RemoteException e) {
						}
						
					}
				});
				thread.start();
				
			}
		} catch(RemoteException ex) {
			Log.d(ServiceGerman.class.getSimpleName(), ex.getMessage());
		}	
	}

	@Override
	public int searchDic(String sSearchText, char[] caResult) {
		// -1 is the default for null or whitespace-only text, no service, null mDicInfo, or a
		// remote failure. -2 signals the database is still missing. Otherwise getWordMean decides
		// the value.
		int iResult = -1;
		if(sSearchText != null && sSearchText.trim().length() > 0)
		{

			if(mService == null)
			{
				return iResult;
			}

			try {

				if(!mService.isDBExisting())
				{					
					// Every search during the missing-database state triggers checkInstall again,
					// which may start another install thread.
					checkInstall();
					iResult = -2; /* dictionary DB not installed yet */
				}
				else
				{
					if( mDicInfo != null) {

						int type = mDicInfo.getDicType();
						iResult = mService.getWordMean(sSearchText, type, caResult);
					}
				}

			} catch (RemoteException e) {
				if(Log.V_ENABLED)
				{
					e.printStackTrace();
				}
			}
		}
		return iResult;
	}

	@Override
	public void cleanService() {
		mService = null;
		super.cleanService();
	}
}
