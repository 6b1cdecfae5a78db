/*
 * Sets up a store session from the shared `RHBaseDataContainer` singleton. The constructor stores
 * the given `EvergladesVO` there and copies its identifiers into the shared device and user info.
 * Every later call reads the VO back from the container, so the constructor must run first.
 * `setServerInfo` works out the store host from the VO URL, records whether the country is
 * allowed, and saves the server settings. `performSignIn` and `setStoreData` each send one network
 * request whose reply goes to the handler passed in.
 */
package com.sec.readershub2.store.signin.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.cache.SyncCacheProcessor;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.signin.model.CommonStoreVO;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.util.HashMap;
import java.util.Map;

public class SignInEngine {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;
	/**
	 * This is the same process-wide container the result handlers update, so values written here
	 * are visible to them.
	 */
	private RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
	
	public SignInEngine(Context context, EvergladesVO evergladesVO) {
		instance.setEvergladesVO(evergladesVO);
		mContext = context;
		init();
	}
	
	private void init() {
		DeviceInfo deviceInfo = instance.getDeviceInfo();
		UserInfo userInfo = instance.getUserInfo();
		
		deviceInfo.uniqueId = getEvergladesVO().UniqueId;
		
		userInfo.userId = getEvergladesVO().UserId;
		userInfo.emailId = getEvergladesVO().EmailId;
		userInfo.userKey = getEvergladesVO().AccessToken;
		// The access token is stored as the user key, and `performSignIn` sends it again as
		// `accessToken`.
		userInfo.countryCode = getEvergladesVO().Country;
		
	}
	
	public void setServerInfo() {
		CommonStoreVO commomStore = new CommonStoreVO();
		
		commomStore.countryCode = getEvergladesVO().Country;
		commomStore.storeUrl = getEvergladesVO().Url;
		// The time zone is fixed at UTC, whatever the VO holds.
		commomStore.timeZone = "+00:00";
		
		if (Log.V_ENABLED) Log.v(TAG, "commomStore curTime : " + commomStore.curTime);
		if (Log.V_ENABLED) Log.v(TAG, "commomStore countryCode : " + commomStore.countryCode);
    	if (Log.V_ENABLED) Log.v(TAG, "commomStore storeUrl : " + commomStore.storeUrl);
    	if (Log.V_ENABLED) Log.v(TAG, "commomStore timeZone : " + commomStore.timeZone);
		
		// The debug test URL replaces the VO URL only when both debug flags are set.
		if(DebugUtil.ExistJsonfile && DebugUtil.injectionUrl){
			commomStore.storeUrl = DebugUtil.testServerUrl;
			if (Log.V_ENABLED) Log.v(TAG, "[injectionURL_mode] URL should connact to : " + commomStore.storeUrl);
		}

		CommonXXXEngineManager.getServerInfo(mContext);
		
		if (Log.V_ENABLED) Log.e(TAG, "[requestCommonStore_EV/response] is successed : " + commomStore.storeUrl );
		
		String storeUrl;
		String prefix = new String("http://");
		int cutStartPos = prefix.length();
		
		if( commomStore.storeUrl.contains("http://") ){
			storeUrl = commomStore.storeUrl.substring(cutStartPos);
		}  else {
			storeUrl = commomStore.storeUrl.toString();
		}
		
		INetworkManager.setServerAddress(mContext, storeUrl);
		
		
		// Check the store country code is allowed or not
		if (CommonXXXEngineManager.checkCountryInfo(getEvergladesVO().Country)) {
			StoreDataContainer.setStoreCountryState(1);
		} else {
			StoreDataContainer.setStoreCountryState(2);
		}
		
		// Outside test-server mode, the saved address, time gap and country go through the engine
		// manager. In test mode only the country code is written, to the "RH_SERVEER_INFO"
		// preferences, and `commit()` writes it synchronously.
		if(!DebugUtil.isTestServer){
			//Set server url to saved data of current country
			CommonXXXEngineManager.setServerInfo(mContext, INetworkManager.getServerAddress(mContext),
	        		ConvertSystemTime.getTimeGap(), getEvergladesVO().Country);
		}else {
			SharedPreferences pref = mContext.getSharedPreferences("RH_SERVEER_INFO", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("CountryCode", getEvergladesVO().Country);
			edit.commit();
		}
	}
	
	public void performSignIn(Handler handler) {
		UserInfoVOEngine.SignIn engine = new UserInfoVOEngine.SignIn();
		
		Map<String, Object> params = new HashMap<String, Object>();
		DeviceInfo deviceInfo = instance.getDeviceInfo();
		
		// `deviceId` is read from the container as it stands; `init` does not set it.
		params.put("deviceId", deviceInfo.deviceId);
		params.put("accessToken", getEvergladesVO().AccessToken);
		params.put("uniqueId", deviceInfo.uniqueId);
		params.put("egUserId", getEvergladesVO().UserId);
		
		engine.request(params, handler);
	}
	
    public void setStoreData(Handler handler){
        if(SyncCacheProcessor.mMapData!=null)
        SyncCacheProcessor.mMapData.get(".store_data");
        
        // The store-data reply goes to the handler passed in; nothing is cached here.
        CommonXXXEngine.CommonStoreDataEngine storeDataEngine = new CommonXXXEngine.CommonStoreDataEngine();
        storeDataEngine.request(handler);
    }
    
    /**
     * The VO is read from the container on every call, so a later `setEvergladesVO` on the
     * container changes what these methods send.
     */
    private EvergladesVO getEvergladesVO(){
	    return instance.getEvergladesVO();
    }
}
