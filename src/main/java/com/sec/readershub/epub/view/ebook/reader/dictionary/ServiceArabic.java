/*
 * Wraps a remote dictionary service for the Arabic pair through a generated Binder interface. On
 * connection it converts the binder, shows a toast if that yields null, and otherwise checks for
 * the database, installing it on a background thread when absent. Lookups pass the DicInfo type to
 * the remote interface and fall back to defaults when the interface is missing or a
 * RemoteException occurs. mCallbackHandler reads the rendered image, keyword and id into the
 * manager once a result code of 1 arrives.
 */
package com.sec.readershub.epub.view.ebook.reader.dictionary;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.cylazo.diodict.p1.engara.service.IDioDictService;
import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dictionary.ServiceCallbackHandler;

public class ServiceArabic extends DictionaryService {
	private IDioDictService mService;
    
	public ServiceArabic(DictionaryManager activity) {
		super(activity);
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IDioDictService.Stub.asInterface(service);
		if (mService == null)
			Toast.makeText(mDicMng.getContext().getApplicationContext(), mDicMng.getContext().getResources().getString(R.string.for_dev_dictionary_binding_failed_), Toast.LENGTH_LONG).show();
		else
			checkInstall();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
    
    @Override
    public void getMeaningImage(String intputword) {
    	if (mService != null) {
    		try {
    			// Asks for a 300 by 300 meaning image in the current type and widget theme; the
    			// image is read later through getWidgetMeanImage.
    			mService.setWidgetMeanImage(intputword, mDicInfo.getDicType(), 300
    				, 300, 17, WidgetTheme.widgetBaseTheme, WidgetTheme.widgetadvTheme, true);
			}catch (RemoteException e) {
				if (Log.V_ENABLED)
					e.printStackTrace();
			}
    	}

    }

    @Override
    public boolean isFullMeaning() {
    	// Returns true when no interface is connected or the remote call fails.
    	boolean retBool = true;
    	try {
        if (mService != null)
            retBool = mService.isFullMeaning();
    	} catch(RemoteException ex) { Log.d(ServiceArabic.class.getSimpleName(), ex.getMessage()); }
    	return retBool;
    }
    @Override
    public String getKeyWord() {
    	String retKeyword = "";
    	try {
    		if (mService != null)
    			retKeyword = mService.getKeyword();
    	} catch (RemoteException ex) { Log.d(DictionaryManager .class.getSimpleName(), ex.getMessage()); }
    	return retKeyword;
    }
    
    @Override
    public void checkInstall() {
		try {
			if(!mService.isDBExisting()) {
                // Install the database in the background.
                final IDioDictService service = mService;
                new Thread(new Runnable() {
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
    public int searchDic(String sSearchText, char[] caResult) {
    	int iResult = DictionaryManager.DIC_RESULT_FAILED;
    	// Blank or null text, or no interface, yields FAILED without a remote call.
    	if (sSearchText != null && sSearchText.trim().length() > 0) {
	    	if (mService != null) {
	    		try {
	    			// With no database, the install is started and DB_FAILED is returned so the
	    			// caller can retry once it finishes.
	    			if (!mService.isDBExisting()) {
	    				checkInstall();
	    				return DictionaryManager.DIC_RESULT_DB_FAILED;
	    			}else{
			    		if(mDicInfo != null){
			    			int type = mDicInfo.getDicType();
				    		iResult = mService.getWordMean(sSearchText, type, caResult);
				    	}
	    			}
	    		} catch (RemoteException e) {
					if (Log.V_ENABLED)
						e.printStackTrace();
	    		}
	    	}
    	}
    	return iResult;
    }

    @Override
    public void cleanService() {
    	// The remote interface is cleared before the base class drops the manager link.
    	mService = null;
    	super.cleanService();
    }
    
    public ServiceCallbackHandler mCallbackHandler = new ServiceCallbackHandler() {
		@Override
		public void handleInputRecived(int retCode) {
			// Only code 1 triggers the read-back; a null bitmap leaves the current image, while
			// keyword and id are still copied.
			if (retCode == 1) {
				try {
					Bitmap bitmap = mService.getWidgetMeanImage();
					if(bitmap != null)
						mDicMng.setImageBitmap(bitmap);
					mDicMng.setKeyword(mService.getKeyword());
					mDicMng.setSuid(mService.getSuid());
				} catch (RemoteException e) {
					e.printStackTrace();
				}							
			}
		}
	};
}
