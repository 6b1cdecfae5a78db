/*
 * Puts a binder-based dictionary service for one language pair behind the DictionaryService
 * contract. On connection the binder becomes mService, and checkInstall runs right away,
 * installing the database on a worker thread when the service reports none. searchDic and
 * getMeaningImage send requests with the dictionary type from the inherited mDicInfo.
 * mCallbackHandler copies the service's image, keyword and suid into the inherited manager.
 * cleanService clears mService, so later queries return their defaults.
 */
package com.sec.readershub.epub.view.ebook.reader.dictionary;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.cylazo.diodict.p1.engukr.service.IDioDictService;
import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dictionary.ServiceCallbackHandler;

public class ServiceUkrainian extends DictionaryService {
    
    // service object of dictionary
    private IDioDictService mService;

    // callback of dictionary
	public ServiceCallbackHandler mCallbackHandler = new ServiceCallbackHandler() {

		@Override
		public void handleInputRecived(int inputType) {
			// Input type 1 is the only one handled: the service's meaning image, keyword and suid
			// are copied into the manager.
			switch (inputType) {
			    
			case 1:
				try {
					Bitmap bitmap = mService.getWidgetMeanImage();
					if (bitmap != null)
						mDicMng.setImageBitmap(bitmap);

					mDicMng.setKeyword(mService.getKeyword());
					mDicMng.setSuid(mService.getSuid());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	public ServiceUkrainian(DictionaryManager mng) {
		super(mng);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// A null binder yields a null proxy here, which the toast reports.
		mService = IDioDictService.Stub.asInterface(service);

		if (mService == null) {
		    Toast.makeText(mDicMng.getContext().getApplicationContext(), mDicMng.getContext().getResources().getString(R.string.for_dev_dictionary_binding_failed_), Toast.LENGTH_LONG).show();
		}
		checkInstall();
	}

	@Override
	public void getMeaningImage(String intputword){
	    
		if (mService != null) {
			try {
				// Sends the word with the current dictionary type, fixed values 300, 300 and 17,
				// and both widget themes; no result is returned.
				mService.setWidgetMeanImage(intputword,
						mDicInfo.getDicType(), 300, 300, 17,
						WidgetTheme.widgetBaseTheme,
						WidgetTheme.widgetadvTheme, true);
			} catch (RemoteException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
    public boolean isFullMeaning() {

	    // True is returned when no service is bound or the remote call throws.
	    boolean retBool = true;
	    
        try {
            if (mService != null)
                retBool = mService.isFullMeaning();
        } catch (RemoteException ex) {
            Log.d(ServiceUkrainian.class.getSimpleName(), ex.getMessage());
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
            if (mService != null && !mService.isDBExisting()) {
                
                // Captured so the background thread keeps this proxy even if the field is cleared
                // meanwhile.
                final IDioDictService service = mService;
                new Thread(new Runnable(){

                    @Override
                    public void run() {
                        
                        try {
                            // Runs off the caller's thread. A RemoteException is dropped, and a
                            // later checkInstall retries while the database is missing.
                            service.installDB();
                        } catch (RemoteException ex) {
                        }
                        return;
                    }
                }).start();
            }
        } catch (RemoteException ex) {
            Log.d(ServiceGerman.class.getSimpleName(), ex.getMessage());
        }

	    return;
	}

	@Override
	public int searchDic(String sSearchText, char[] caResult) {

		// Example: searching "  " trims to length 0 and returns -1, while text with no database
		// returns -2 after starting the install.
		int iResult = -1;
		
		
		if (sSearchText != null && sSearchText.trim().length() > 0 && mService != null) {
			try {
				
				if (!mService.isDBExisting()) {
					checkInstall();
					iResult = -2;
				} else if (mDicInfo != null) {
				    int type  = mDicInfo.getDicType();
					iResult = mService.getWordMean(sSearchText, type, caResult);
				}
			} catch (RemoteException e) {
				if (Log.V_ENABLED) {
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
