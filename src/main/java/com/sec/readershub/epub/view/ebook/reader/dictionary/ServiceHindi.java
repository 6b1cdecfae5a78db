/*
 * Adapts one remote IDioDictService to the DictionaryService contract. onServiceConnected turns
 * the binder into a proxy in mService; the query methods use it, and cleanService drops it.
 * searchDic returns a status and fills the caller's char buffer. getMeaningImage starts an image
 * render whose bitmap, keyword and suid mCallbackHandler later hands to the DictionaryManager.
 * checkInstall starts a background DB install when the DB is missing.
 */
package com.sec.readershub.epub.view.ebook.reader.dictionary;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.cylazo.diodict.p1.enghin.service.IDioDictService;
import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dictionary.ServiceCallbackHandler;

public class ServiceHindi extends DictionaryService {
	private IDioDictService mService;

	public ServiceHindi( DictionaryManager activity ) {
		super(activity);
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {		

		// asInterface returns null for a null binder. The return below keeps checkInstall from
		// running without a proxy.
		mService = IDioDictService.Stub.asInterface(service);
		if (mService == null) {
			Toast.makeText(mDicMng.getContext().getApplicationContext(), 
						mDicMng.getContext().getResources().getString(R.string.for_dev_dictionary_binding_failed_), 
						Toast.LENGTH_LONG).show();
			return;
		}
			
		checkInstall(); 
	}
	
	@Override
	public void getMeaningImage( String intputword ) {
		if(mService == null) { 
			return;
		}
		
		try {
			// Requests a 300 by 300 image of the word with the WidgetTheme settings. The bitmap is
			// collected in handleInputRecived, not here. mDicInfo must be non-null.
			mService.setWidgetMeanImage( //inputSSI
            		intputword,                 //inputSSI_word
            		mDicInfo.getDicType(),					 //DIC_TYPE
            		300,                        //inputSSI_width
            		300,                        //inputSSI_height
            		0x11,                       //inputSSI_margin
            		WidgetTheme.widgetBaseTheme, //inputSSI_theme
            		WidgetTheme.widgetadvTheme, //inputSSI_advtypeface
            		true);
		} catch(RemoteException e) {		
			if (Log.V_ENABLED)
                e.printStackTrace();
			}		
	}

	@Override
	public boolean isFullMeaning() {
		// True is the fallback for a missing service or a failed call.
		boolean retBool = true; 
		
		try {
			if (mService != null)
				retBool = mService.isFullMeaning();			    
		} catch (RemoteException ex) {
			Log.d(ServiceHindi.class.getSimpleName(), ex.getMessage());
		}
		
		return retBool; 
	}
	
	@Override
	public String getKeyWord(){
		// An empty string is returned when no keyword can be fetched.
		String retKeyword = "";
		
		try {
			if (mService != null)
				retKeyword  = mService.getKeyword();					
		} catch (RemoteException ex) {
			Log.d(DictionaryManager.class.getSimpleName(), ex.getMessage());
		}
		
		return retKeyword;		 
	}
	
	@Override
	public void checkInstall() {
		try {
			// install the dictionary DB in the background when it is missing
			if ( !mService.isDBExisting() ) {
				// The final copy lets the Runnable use this proxy even after cleanService nulls
				// mService.
				final IDioDictService service = mService;
				// installDB is a blocking remote call, and Android calls onServiceConnected on the
				// main thread, so it runs separately. Its exceptions are discarded.
				new Thread( new Runnable() {
					@Override
					public void run() {
						try {
							service.installDB();
						} catch (RemoteException e) {
						}
					}
				}).start();
			}		
		} catch (RemoteException ex) {
			Log.d(ServiceGerman.class.getSimpleName(), ex.getMessage());
		}
	}

	@Override
	public int searchDic( String sSearchText, final char[] caResult ) {
		// The result is -1 for blank or null text, no service, no mDicInfo or a remote error. A
		// missing DB gives -2 and starts an install. Otherwise it is getWordMean's value.
		int iResult = -1;
		
		if (sSearchText == null || sSearchText.trim().length() <= 0
				|| mService == null) {
			return iResult;
		}

		try {
			if( mService.isDBExisting() == false ) {
				checkInstall();
				iResult = -2;
			} else {
				if (mDicInfo != null) {
					int type = mDicInfo.getDicType();
					iResult = mService.getWordMean(sSearchText, type, caResult);
				}
			}
		} catch(RemoteException e) {
			if (Log.V_ENABLED)
                e.printStackTrace();
		}
		
		return iResult;
	}

	@Override
	public void cleanService(){
		mService = null; 
		super.cleanService();		
	}
	
	/*
	 * callback
	 */
	public ServiceCallbackHandler mCallbackHandler = 
	new ServiceCallbackHandler(){
		@Override
		public void handleInputRecived(int value) {
			// Only value 1 triggers the fetch. The bitmap is forwarded only if non-null, followed
			// by the keyword and suid.
			if ( value == 1 ) {
				try {
					Bitmap bm = mService.getWidgetMeanImage();
					if (bm != null) {
						mDicMng.setImageBitmap(bm);
					}
					
					mDicMng.setKeyword(mService.getKeyword());
					mDicMng.setSuid(mService.getSuid());										
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		}
	};    		
}
