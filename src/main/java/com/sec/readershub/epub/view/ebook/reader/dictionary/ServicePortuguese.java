/*
 * Wraps a bound dictionary service for the reader. onServiceConnected stores the interface and
 * calls checkInstall, which starts installDB on a new thread when the data is absent. searchDic
 * returns -2 until that data exists; after that it returns the result of getWordMean, which writes
 * into caResult. getMeaningImage asks the service to render a meaning image, and the callback
 * handler, on event 1, copies the image, keyword and suid into mDicMng. cleanService drops the
 * interface so later calls return their defaults.
 */
package com.sec.readershub.epub.view.ebook.reader.dictionary;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.cylazo.diodict.p1.engpor.service.IDioDictService;
import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dictionary.ServiceCallbackHandler;

/**
 * Manages local Portuguese dictionary service ("com.cylazo.diodict.p1.engpor.service"). <br>
 */
public class ServicePortuguese extends DictionaryService{

	/**
	 * Null until onServiceConnected gets a usable binder, and null again after cleanService.
	 */
	private IDioDictService mService;

	public ServiceCallbackHandler mCallbackHandler = new ServiceCallbackHandler()
	{	
		@Override
		public void handleInputRecived(int inputNumAndEvent)
		{
			// Only event value 1 triggers the fetch; any other value is ignored.
			if(inputNumAndEvent == 1)
			{
				try {
					Bitmap image = mService.getWidgetMeanImage();
					if(image != null){
						mDicMng.setImageBitmap(image);
					}
					mDicMng.setKeyword(mService.getKeyword());
					mDicMng.setSuid(mService.getSuid());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};
	public ServicePortuguese(DictionaryManager activity){
		super(activity);
	}

	public void onServiceConnected(ComponentName name, IBinder service){		
		mService = IDioDictService.Stub.asInterface(service);
		// A null interface means binding failed, so the toast is shown and checkInstall is
		// skipped.
		if(mService == null)
		{
			Toast.makeText(mDicMng.getContext().getApplicationContext(), mDicMng.getContext().getResources().getString(R.string.for_dev_dictionary_binding_failed_), Toast.LENGTH_LONG).show();
			return;
		}
		checkInstall();
	}
	public void getMeaningImage( String intputword){
		if(mService != null){
			try {
				mService.setWidgetMeanImage(intputword, mDicInfo.getDicType(), 300, 300, 17, WidgetTheme.widgetBaseTheme, WidgetTheme.widgetadvTheme, true);
			} catch (RemoteException e) {
				if(Log.V_ENABLED) {
					e.printStackTrace(); }
			}
		}
	}
	public boolean isFullMeaning(){
		// Stays true when unbound or when the remote call throws.
		boolean retBool = true;
		try{
			if (mService != null)
				retBool = mService.isFullMeaning();
		} catch (RemoteException ex) {
			Log.d(ServicePortuguese.class.getSimpleName(), ex.getMessage());
		}
		return retBool;
	}
	
	public String getKeyWord(){
		// Stays an empty string when unbound or when the remote call throws.
		String retKeyword = "";		
		try{
			if (mService != null)
				retKeyword = mService.getKeyword();
		} catch (RemoteException ex) {
			Log.d(DictionaryManager.class.getSimpleName(), ex.getMessage());			
		}
		return retKeyword;
	}
	
	/**
	 * This method checks whether the dictionary data exists in the local service, <br>
	 * and installs it on a background thread if it does not. <br>
	 */
	public void checkInstall() {
		try {
			if(!mService.isDBExisting()) {
				// A final local copy lets the thread call installDB even if cleanService clears
				// mService meanwhile.
				final IDioDictService service = mService;
				(new Thread(new Runnable() {
					public void run() {
						try {
							service.installDB();
						} catch (RemoteException e) {
						}
					}
				})).start();
			}
		} catch (RemoteException ex) {
			Log.d(ServiceGerman.class.getSimpleName(), ex.getMessage());
		}
	}

	/**
	 * This method looks up the meaning of the word in the local service. <br>
	 * Returns -2 while the dictionary data is missing, -1 if nothing was searched. <br>
	 */
	public int searchDic(String sSearchText, char[] caResult){
		int iResult = -1;

		// Null, empty or whitespace-only text, or no binding, returns -1 with no remote call.
		if(sSearchText == null || sSearchText.trim().length() <= 0 || mService == null) return iResult;

		try {
			if(!mService.isDBExisting()) {
				checkInstall();
				// Each search while data is missing calls checkInstall again and reports -2.
				iResult = -2;
			} else {
				// With no mDicInfo the result stays -1.
				if(mDicInfo != null) {					
					int type = mDicInfo.getDicType();					
					iResult = mService.getWordMean(sSearchText, type, caResult);
				}
			}
		} catch (RemoteException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
		return iResult;
	}
	
	public void cleanService() {
		mService = null;
		super.cleanService();
	}
	
}
