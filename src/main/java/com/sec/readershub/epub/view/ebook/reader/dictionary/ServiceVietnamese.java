/*
 * Connects the dictionary manager to a remote dictionary service, reached through the
 * IDioDictService imported from the engvie package. onServiceConnected converts the binder and
 * calls checkInstall, which starts a background database install when none is reported. searchDic
 * and getMeaningImage then query the service using mDicInfo's type, and mCallbackHandler copies
 * the resulting bitmap, keyword and suid into mDicMng. Once cleanService nulls mService, the
 * guarded methods return their defaults.
 */
package com.sec.readershub.epub.view.ebook.reader.dictionary;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.cylazo.diodict.p1.engvie.service.IDioDictService;
import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dictionary.ServiceCallbackHandler;

public class ServiceVietnamese extends DictionaryService {
	private IDioDictService mService;
	
	public ServiceVietnamese(DictionaryManager activity) {
		super(activity);
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IDioDictService.Stub.asInterface(service);
		// asInterface yields null for a null binder. In that case a toast reports the failure and
		// checkInstall is skipped, because checkInstall needs mService.
		if (mService == null) {
			Toast.makeText(
					mDicMng.getContext().getApplicationContext(),
					mDicMng.getContext().getResources().getString(R.string.for_dev_dictionary_binding_failed_),
					Toast.LENGTH_LONG).show();
			return;
		}

		checkInstall();
	}

	@Override
	public void getMeaningImage(String intputword) {
		if (mService != null) {
			try {
				mService.setWidgetMeanImage(intputword,
						mDicInfo.getDicType(),
						WidgetData.MEANVIEW_WIDTH,
						WidgetData.MEANVIEW_HEIGHT, WidgetData.FONT_SIZE,
						WidgetTheme.widgetBaseTheme,
						WidgetTheme.widgetadvTheme, true);
			} catch (RemoteException e) {
				if (com.samsung.common.debug.Log.V_ENABLED)
					e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean isFullMeaning() {
		boolean retBool = true;
		// Returns true when unbound or when the remote call throws.
		try{ if (mService != null) retBool =  mService.isFullMeaning(); }
		catch(RemoteException ex){ Log.d(ServiceVietnamese.class.getSimpleName(), ex.getMessage()); }
		return retBool;
	}

	@Override
	public String getKeyWord() {
		String retKeyword = "";
		try{ if (mService != null) retKeyword = mService.getKeyword(); }
		catch(RemoteException ex){ Log.d(DictionaryManager.class.getSimpleName(), ex.getMessage()); }
		return retKeyword;
	}

	public ServiceCallbackHandler mCallbackHandler = new ServiceCallbackHandler() {
		@Override
		public void handleInputRecived(int widgetCreateResult) {
			// Only CREATE_SUCCESS (1) does anything here. The keyword and suid are copied even
			// when the bitmap is null.
			if (widgetCreateResult == WidgetData.CREATE_SUCCESS) {
				try {
					Bitmap bm = mService.getWidgetMeanImage();
					if (bm != null)
						mDicMng.setImageBitmap(bm);

					mDicMng.setKeyword(mService.getKeyword());
					mDicMng.setSuid(mService.getSuid());
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		}
	};
	
	@Override
	public void checkInstall() {
		try {
			// Callers must ensure mService is set. The final copy keeps the worker thread's
			// service even if cleanService later clears the field, and install errors on that
			// thread are ignored.
			if (!mService.isDBExisting()) {
				final IDioDictService service = mService;
				Thread thread = new Thread(new Runnable() {
		            @Override
		            public void run() {
		                try {
		                    service.installDB();
		                } catch(RemoteException ex) {}
		            }
		        });
				thread.start();
			}
		}catch(RemoteException ex){ Log.d(ServiceGerman.class.getSimpleName(), ex.getMessage()); }
	}

	@Override
	public int searchDic(String sSearchText, char[] caResult) {
		// The result stays -1 for null or blank text ("  " trims to length 0), no service, null
		// mDicInfo, or a remote failure.
		int iResult = -1;
		if (sSearchText != null && sSearchText.trim().length() > 0 && mService != null) {
			try {
				if (!mService.isDBExisting()) {					
					checkInstall();					
					// -2 signals a missing database. Each such call starts another install thread.
					iResult = -2;
				} else if (mDicInfo != null) {
					int type = mDicInfo.getDicType();
					iResult = mService.getWordMean(sSearchText, type, caResult);
				}
			} catch (RemoteException e) {
				if (com.samsung.common.debug.Log.V_ENABLED)
					e.printStackTrace();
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
