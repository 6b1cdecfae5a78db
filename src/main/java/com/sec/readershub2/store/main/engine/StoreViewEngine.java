/*
 * Loads and caches the four store product lists, the promotion banners, the event data and the
 * category menu for the store screen. Each item comes from memory, from the synced file cache in
 * SyncCacheProcessor.mMapData, or from a NetworkEngine request. The caller always gets the result
 * as a Message on the Handler it passes in. Network replies first pass through an inner handler,
 * which stores the result in a field and then forwards it. The product lists use type 0 to 3 as an
 * index into two shared arrays: mSMsProductList holds the merged items, and mDataChecker holds the
 * paging counters that decide whether another page can be fetched. While the attached
 * StoreFragment has not finished init, the list, event and category getters only read the file
 * cache.
 */
package com.sec.readershub2.store.main.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.category.engine.CategoryMenuListVOEngine;
import com.sec.readershub2.store.category.model.CategoryMenuListVO;
import com.sec.readershub2.store.category.model.DataLoadCheck;
import com.sec.readershub2.store.common.engine.cache.KeyAndFiles;
import com.sec.readershub2.store.common.engine.cache.SyncCacheProcessor;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.main.model.LuckyBoxProductVO;
import com.sec.readershub2.store.main.model.SMEventVO;
import com.sec.readershub2.store.main.model.SMSsPromotionBannerVO;
import com.sec.readershub2.store.main.view.activity.StoreFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the store screen's state, so data fetched once is reused until refreshData
 * clears it.
 */
public class StoreViewEngine implements IStoreManager{
	private Context context ;
	/**
	 * Merged product list for each type, matching the cache keys and addresses in the switches
	 * below; a null slot means nothing is loaded for that type yet.
	 */
	private CommonDataListVO[] mSMsProductList = null ;
	/**
	 * Paging counters for each type, copied from the latest cache or network result;
	 * isAvailableDataLoad reads them to decide whether more pages exist.
	 */
	private DataLoadCheck[] mDataChecker = null ;
	private SMEventVO mSMEvent = null ;
	private LuckyBoxProductVO mLuckyBoxProductVO = null ;
	private CategoryMenuListVO mCategoryMenuListVO = null ;
	private int mStorePanelIndex= 0 ;
	private int mStoreTabIndex= 0 ;
	private SMSsPromotionBannerVO mSMSsPromotionBannerVO = null ;
	/**
	 * Stays null with the one-argument constructor; then getEventData and getCategoryListData
	 * always take the cache-or-network path, and getStoreListData skips the init check.
	 */
	private StoreFragment storefrag;
	
	public StoreViewEngine(Context _context){
		// Both arrays have four slots, one for each type handled by the switches; a type outside 0
		// to 3 throws ArrayIndexOutOfBoundsException on first access.
		mSMsProductList = new CommonDataListVO[4];
		mDataChecker = new DataLoadCheck[4];
		context = _context;
		// Each checker starts as a fresh DataLoadCheck so that isAvailableDataLoad can read it
		// before anything has loaded.
		for(int i=0;i<mDataChecker.length;i++){
			mDataChecker[i] = new DataLoadCheck();
		}
		setStorePanelIndex(0) ;
		setStoreTabIndex(0) ;
	}
	
	public StoreViewEngine(Context _context, StoreFragment frag){
		mSMsProductList = new CommonDataListVO[4];
		mDataChecker = new DataLoadCheck[4];
		storefrag = frag;
		context = _context;
		for(int i=0;i<mDataChecker.length;i++){
			mDataChecker[i] = new DataLoadCheck();
		}
		setStorePanelIndex(0) ;
		setStoreTabIndex(0) ;
	}
	
	// Merges newly loaded data into the cached list for the given type
	private CommonDataListVO getCurrentData(CommonDataListVO _cData,int _type){
		// If the new batch has no list, null is returned and the stored list for the type is left
		// as it was.
		CommonDataListVO resultData = null ;
		if(_cData.commonDataList==null){
			resultData = null ;
		}else{
			if(mSMsProductList[_type]==null){
				mSMsProductList[_type] = _cData ;
			}else{
				// An equal endNum means this batch was already merged, so the stored list is
				// returned unchanged and the items are not duplicated. Example: stored endNum 101
				// and new batch 102 to 202 gives appended items and endNum 202.
				if(mSMsProductList[_type].endNum.intValue() == _cData.endNum.intValue()){
					if(Log.V_ENABLED){
						Log.v("SamsungStore" , "catch already existed data :"+_type ) ;
					}
					return mSMsProductList[_type] ;
				}else{
					mSMsProductList[_type].
						commonDataList.addAll(_cData.commonDataList) ;
					mSMsProductList[_type].endNum = _cData.endNum ;
					// After this step totalCount always holds the newest value from the server, so
					// a change in the catalogue size shows up in isAvailableDataLoad.
					if(mSMsProductList[_type].totalCount.intValue() != _cData.totalCount.intValue()){
						mSMsProductList[_type].totalCount = _cData.totalCount ;
					}
				}
			}
			resultData = mSMsProductList[_type] ;
		}
		return resultData ;
	}
	
	/**
	 * Three routes. Before fragment init is done, only the cache is read and no request goes out.
	 * A list in memory with no further page is resent as it is. Otherwise isAdd false tries the
	 * cache and then the network, and isAdd true asks the network for the next page.
	 */
	public void getStoreListData(int _type, Handler handler,boolean isAdd){
		if(storefrag!=null && storefrag.isInitActivityDone == false){
			getStoreListCache(_type, handler, false);
		}else if(mSMsProductList[_type]!=null && (isAvailableDataLoad(_type) == false)){
			Message msg = new Message();
			msg.what = _type ;
			msg.obj = mSMsProductList[_type];
			handler.sendMessage(msg);
		}else{
			if(isAdd == false){
				getStoreListCache(_type, handler, true);
			}else{
				if(Log.V_ENABLED){
					Log.v("FileCache", "request more data :"+_type) ;
				}
				getStoreList(_type, handler);
			}
		}
	}
	
	/**
	 * True only when fewer items are loaded than the total and at least 24 are loaded. Example:
	 * endNum 101 and totalCount 300 gives true; endNum 20 or endNum 300 with the same total gives
	 * false.
	 */
	public boolean isAvailableDataLoad(int _type){
		return mDataChecker[_type].endNum < mDataChecker[_type].totalCount && 
			mDataChecker[_type].endNum >= 24;
	}
	
	/**
	 * Reads the banners cached under "files" plus the address; returns null without a cache entry
	 * and does not store the result in mSMSsPromotionBannerVO.
	 */
	public SMSsPromotionBannerVO getStorePanelViewDataInCache(){
		SMSsPromotionBannerVO resultData = null ;
		String address = "/main/store/banners"; 
		KeyAndFiles filedata = SyncCacheProcessor.mMapData.get("files"+address) ;
		if(filedata!=null){
			resultData = (SMSsPromotionBannerVO) new SMSsPromotionBannerVOEngine.ContentsList().parseData(filedata.data) ;
		}
		return resultData ;
	}
	
	/**
	 * Once banners are stored, the network is not asked again until the engine is rebuilt, because
	 * refreshData does not clear them.
	 */
	public void getStorePanelViewData(Handler handler){
		if(mSMSsPromotionBannerVO == null){
			getPromotionBanners(handler);
		}else{
			Message msg = new Message() ;
			msg.obj = mSMSsPromotionBannerVO ;
			handler.sendMessage(msg) ;
		}
	}
	
	private void getPromotionBanners(Handler handler){
		RHBaseDataContainer container = RHBaseDataContainer.getInstance() ;
		SMSsPromotionBannerVOEngine.ContentsList engine = new SMSsPromotionBannerVOEngine.ContentsList() ;
		String address = "/main/store/banners";
		final Map<String,Object> param = new HashMap<String,Object>() ;
		param.put("deviceId", container.getDeviceInfo().deviceId);
		final Handler mHandler = handler ;
		NetworkEngine.request((byte) 0, address, param, engine, new Handler(){
			public void handleMessage(Message msg) {
				// On failure arg1 carries the network result code. If banners are already stored,
				// they replace the null obj so the caller keeps showing them; otherwise null is
				// forwarded.
				if(msg.obj == null){
					DebugUtil.showDebugToast(context, "Network result ["+msg.arg1+"]", Toast.LENGTH_SHORT);
					Log.e("SamsungStore", "Network result ["+msg.arg1+"]");
					Log.e("SamsungStore" , Print.i()+"JSON result is null") ;
					if(mSMSsPromotionBannerVO != null){
						msg.obj =mSMSsPromotionBannerVO ;
						// Message.obtain(msg) sends a copy, because the message being handled is
						// still in use by the looper and Android refuses to send a message that is
						// in use.
						mHandler.sendMessage(Message.obtain(msg)) ;
					}else{
						mHandler.sendMessage(Message.obtain(msg)) ;
					}
				}else{
					if(msg.what == 15885588){
					}
					// Banners are stored before forwarding, so later calls to
					// getStorePanelViewData and getStorePanelIndex use memory.
					mSMSsPromotionBannerVO = (SMSsPromotionBannerVO) msg.obj ;
					mHandler.sendMessage(Message.obtain(msg)) ;
				}
			}
		});
	}
	
	public void getStoreListCache(final int _type, Handler handler, boolean isUseforStoreCache){
		String key ="" ;
		switch(_type){
			case 0 :
				key = ".store_bestsellers" ;
				break ;
			case 1 :
				key = ".store_newreleases" ;
				break ;
			case 2 :
				key = ".store_featured" ;
				break ;
			case 3 :
				key = ".store_frees" ;
				break ;
		}
		KeyAndFiles filedata = SyncCacheProcessor. 
								mMapData.get(key) ;
		SMSsProductVOEngine.ContentsList engine = null ;
		// True path: the cache is used only if an entry exists and
		// StoreDataContainer.isSameStoreInfoByKey agrees for the key. Any other case goes to the
		// network.
		if(isUseforStoreCache == true){
			if(filedata!=null && StoreDataContainer.isSameStoreInfoByKey(key)){
				if(Log.V_ENABLED){
					Log.v("FileCache", "get cache data :"+key) ;
				}
				Message msg =new Message() ;
				msg.what = _type ;
				engine = new SMSsProductVOEngine.ContentsList() ;
				CommonDataListVO cacheData = (CommonDataListVO ) engine.parseData(filedata.data) ;
				// A cache entry that fails to parse is sent as a null obj with what set to the
				// type; there is no network fallback here.
				if(cacheData == null){
					msg.obj = null ;
				}else{
					msg.obj = cacheData ;
					CommonDataListVO result = (CommonDataListVO ) msg.obj ;
					mDataChecker[_type].endNum = result.endNum.intValue() ;
					mDataChecker[_type].totalCount = result.totalCount.intValue() ;
					// The merged value is not sent. The caller gets the parsed cache object, while
					// the memory slot is filled when it was empty or appended when endNum differs.
					getCurrentData(result , _type) ; 
					if(Log.V_ENABLED){
						Log.v("FileCache", "cache data size( "+key+" ) :"+result.totalCount) ;
					}
				}
				handler.sendMessage(msg) ;
			}else{
				if(Log.V_ENABLED){
					Log.v("FileCache", "request data :"+key) ;
				}
				getStoreList(_type, handler) ;
			}
		}else{
			// Read-only path used before init and after a network failure. It changes no counters
			// or memory, and its messages keep the default what of 0, not the type.
			if(filedata!=null){
				engine = new SMSsProductVOEngine.ContentsList() ;
				CommonDataListVO cacheData = (CommonDataListVO ) engine.parseData(filedata.data) ;
				if(cacheData == null){
					Message msg =new Message() ;
					msg.obj = null ;
					handler.sendMessage(msg) ;
				}else{
					Message msg = new Message() ;
					msg.obj = cacheData ;
					handler.sendMessage(msg) ;
				}
			}else{
				if(Log.V_ENABLED){
					Log.v("FileCache", Print.i()+"CACHE is null: [ "+_type+" ]") ;
				}
				Message msg =new Message() ;
				msg.obj = null ;
				handler.sendMessage(msg) ;
			}
		}
	}
	
	private void getStoreList(final int _type, Handler handler){
		RHBaseDataContainer container = RHBaseDataContainer.getInstance() ;
		final Map<String,Object> param = new HashMap<String,Object>() ;
		param.put("deviceId", container.getDeviceInfo().deviceId);
		// Each request asks for the next 101 items after those already loaded, with egInitYn set to Y.
		int startNum = 1 ;
		if(mSMsProductList[_type]!=null){
			startNum = mSMsProductList[_type].endNum.intValue() + 1 ;
		}
		// Example: stored endNum 101 gives startNum 102 and endNum 202; a first load asks for 1 to
		// 101.
		int endNum= startNum + 100 ;
		param.put("startNum", startNum);
		param.put("endNum", endNum);
		param.put("egInitYn", "Y");
		String address = "" ;
		switch(_type){
			case 0 :
				address = "/main/store/bestsellers";
				break ;
			case 1 :
				address = "/main/store/newreleases";
				break ;
			case 2 :
				address = "/main/store/featured";
				break ;
			case 3 :
				address = "/main/store/frees";
				break ;
		}
		
		if(Log.V_ENABLED){
			Log.v("SamsungStore", "address : "+address+", startNum : "+startNum+", endNum : "+endNum);
		}
		// StoreHandler keeps the type and the caller's handler, so the reply updates the right
		// slot and reaches the right caller.
		NetworkEngine.request((byte) 0, address, param, new SMSsProductVOEngine.ContentsList(), new StoreHandler(_type, handler));
	}

	// Picks a random banner index from the loaded or cached promotion banners
	public int getStorePanelIndex() {
		// The index is reset on every call, so a value set through setStorePanelIndex is replaced
		// here. Banners in memory come first, then the cache. With no banners the index is 0; with
		// 5 banners it is random from 0 to 4.
		mStorePanelIndex = 0 ;
		int maxCount = 0 ;
		if(mSMSsPromotionBannerVO == null){
			SMSsPromotionBannerVO _promotionback = getStorePanelViewDataInCache();
			if(_promotionback!=null && _promotionback.list!=null){
				maxCount = _promotionback.list.size() ;
			}
		}else{
			maxCount = mSMSsPromotionBannerVO.list.size() ;
		}
		if(maxCount!=0){
			Random random = new Random();  
			mStorePanelIndex = random.nextInt(maxCount) ;
		}
		return mStorePanelIndex;
	}

	public void setStorePanelIndex(int _index ) {
		this.mStorePanelIndex = _index;
	}
	
	public int getStoreTabIndex() {
		return mStoreTabIndex;
	}

	public void setStoreTabIndex(int mStoreTabIndex) {
		this.mStoreTabIndex = mStoreTabIndex;
	}	
	
	/**
	 * Returns the stored checker itself, so the caller sees counter changes made by later loads.
	 */
	public DataLoadCheck getDataChecker(int idx){
		return mDataChecker[idx];
	}
	
	/**
	 * Clears the product lists, paging counters, event and category data so the next getter
	 * reloads them. Banners, the panel index and the tab index are kept.
	 */
	public void refreshData(){
		if(mSMsProductList!=null){
			for(int i=0;i<mSMsProductList.length;i++){
				mSMsProductList[i] = null ;
			}
		}
		if(mDataChecker!=null){
			for(int i=0;i<mDataChecker.length;i++){
				mDataChecker[i] = new DataLoadCheck() ;
			}
		}
		mSMEvent = null;
		mCategoryMenuListVO = null ;
	}
	
	
	/**
	 * Follows the same three-way choice as getCategoryListData: cache only before init,
	 * cache-or-network when nothing is stored, and memory otherwise.
	 */
	public void getEventData(Handler handler){
		if(storefrag!=null){
			if(storefrag.isInitActivityDone == false){
				getEventCache(handler, false);
			}else if(mSMEvent==null){
				getEventCache(handler, true);
			}else{
				Message msg = new Message() ;
				msg.obj = mSMEvent ;
				handler.sendMessage(msg) ;
			}
		}else{
			getEventCache(handler, true);
		}
	}
	
	private void getEvent(Handler handler){
		String address = "/main/store/events";
		RHBaseDataContainer container = RHBaseDataContainer.getInstance() ;
		final Map<String,Object> param = new HashMap<String,Object>() ;
		param.put("deviceId", container.getDeviceInfo().deviceId);
		final Handler mHandler = handler ;
		NetworkEngine.request((byte) 0, address, param, new SMEventVOEngine.ContentsList(), new Handler(){
			public void handleMessage(Message msg) {
				// A null reply sends nothing to the caller's handler.
				if(msg.obj != null){
					// A reply of another type is only logged, and the event stored before is
					// forwarded in its place, which may be null.
					if(msg.obj instanceof SMEventVO){
						mSMEvent = (SMEventVO)  msg.obj ;
					}else{
						if(Log.V_ENABLED){
							Log.e("SamsungStore", Print.i()+msg.obj.getClass().getSimpleName());
						}
					}
					Message msg2 = new Message() ;
					msg2.obj = mSMEvent ;
					mHandler.sendMessage(msg2) ;
				}
			}
		});
	}
	
	private void getEventCache(Handler handler, boolean isUseforStoreCache){
		KeyAndFiles filedata = SyncCacheProcessor. 
										mMapData.get(".store_events") ;
		SMEventVOEngine.ContentsList engine = null ;
		// True path: uses the cache when it parses and sets what to its resultCode; a missing or
		// unparsable entry goes to the network. Either way the cached value is not saved in
		// mSMEvent.
		if(isUseforStoreCache){
			if(filedata!=null){
				engine = new SMEventVOEngine.ContentsList() ;
				SMEventVO cacheData = (SMEventVO ) engine.parseData(filedata.data) ;
				if(cacheData==null){
					getEvent(handler);
				}else{
					Message msg =new Message() ;
					msg.what = cacheData.resultCode ;
					msg.obj = cacheData ;
					handler.sendMessage(msg) ;
				}
			}else{
				getEvent(handler);
			}
		}else{
			// Read-only path: the parse result is sent as it is, so the caller may get null when
			// parsing fails.
			if(filedata!=null){
				Message msg = new Message() ;
				msg.obj = (SMEventVO) new SMEventVOEngine.ContentsList().parseData(filedata.data) ;
				handler.sendMessage(msg) ;
			}else{
				if(Log.V_ENABLED){
					Log.v("FileCache", Print.i()+"CACHE is null") ;
				}
				Message msg =new Message() ;
				msg.obj = null ;
				handler.sendMessage(msg) ;
			}
		}
	}
	
	/**
	 * Serves as both requester and parser: request passes this object to NetworkEngine as the
	 * parser, so the caller's handler gets the parsed LuckyBoxProductVO directly and nothing is
	 * kept here.
	 */
	public static class LuckyBoxProductEngine implements IParseManager{
		public void request(Handler handler){
			String address = "/main/store/luckyBoxProduct";
			RHBaseDataContainer container = RHBaseDataContainer.getInstance() ;
			final Map<String,Object> param = new HashMap<String,Object>() ;
			param.put("userId", container.getUserInfo().userId);
			param.put("deviceId", container.getDeviceInfo().deviceId);
			NetworkEngine.request((byte) 0, address, param, this, handler) ;
		}
		
		@Override
		public Object parseData(String _data){
			LuckyBoxProductVO resultData = new LuckyBoxProductVO() ;
			// Bad JSON or any missing key of the three gives null for the whole result, so a
			// half-filled object is never returned.
			try{
				JSONObject jobj = new JSONObject(_data);
				resultData.resultCode = jobj.getInt("resultCode") ;
				resultData.productId = jobj.getString("productId");
				resultData.startTime = jobj.getString("startTime");
			}catch(JSONException ex){
				if(Log.V_ENABLED){
					ex.printStackTrace();
				}
				resultData = null ;
			}
			return resultData ;
		}
	}

	public void getCategoryListData(Handler handler) {
		if(storefrag!=null){
			if(storefrag.isInitActivityDone == false){
				getCategoryListCache(handler, false);
			}else if(mCategoryMenuListVO==null){
				getCategoryListCache(handler, true);
			}else{
				Message msg = new Message() ;
				msg.obj = mCategoryMenuListVO ;
				handler.sendMessage(msg) ;
			}
		}else{
			getCategoryListCache(handler, true);
		}
	}
	
	private void getCategoryList(Handler handler){
		RHBaseDataContainer container = RHBaseDataContainer.getInstance() ;
		CategoryMenuListVOEngine.ContentsList engine = new CategoryMenuListVOEngine.ContentsList() ;
		String address = "/categories";
		final Map<String,Object> param = new HashMap<String,Object>() ;
		param.put("deviceId", container.getDeviceInfo().deviceId);
		final Handler mHandler = handler ;
		NetworkEngine.request((byte) 0, address, param, engine, new Handler(){
			public void handleMessage(Message msg) {
				// A failed request falls back to the read-only cache path, which sends null when
				// no cache exists.
				if(msg.obj == null){
					if(Log.V_ENABLED){
						Log.v("SamsungStore" , Print.i()+"JSON result is null") ;
					}
					getCategoryListCache(mHandler, false);
				}else{
					// Only a CategoryMenuListVO replaces the stored menu; any other object
					// forwards the earlier value, which may be null.
					if(msg.obj instanceof CategoryMenuListVO){
						mCategoryMenuListVO = (CategoryMenuListVO) msg.obj ;
					}else{
						if(Log.V_ENABLED){
							Log.v("SamsungStore" , Print.i()+msg.obj.getClass().getSimpleName()) ;
						}
					}
					Message msg2 = new Message() ;
					msg2.obj = mCategoryMenuListVO ;
					mHandler.sendMessage(msg2) ;
				}
			}
		});
	}
	
	private void getCategoryListCache(Handler handler, boolean isUseForCache){
		KeyAndFiles filedata = SyncCacheProcessor. 
				mMapData.get(".categories") ;
		if(isUseForCache){
			// The cache is used only when StoreDataContainer.isSameStoreCategoriesInfo agrees and
			// the parse gives a non-empty category list; otherwise the network is asked. A cache
			// hit does not fill mCategoryMenuListVO, so the next call reads the cache again.
			if(filedata!=null && StoreDataContainer.isSameStoreCategoriesInfo()){
				Message msg =new Message() ;
				msg.obj = new CategoryMenuListVOEngine.ContentsList().parseData(filedata.data) ;
				CategoryMenuListVO categoryMenuList = (CategoryMenuListVO) msg.obj;
				// The null check comes first, so size is never read on a failed parse.
				if(msg.obj == null || categoryMenuList.categoryList.size() <=0){
					getCategoryList(handler);
				}else{
					handler.sendMessage(msg) ;
				}
			}else{
				getCategoryList(handler);
			}
		}else{
			if(filedata!=null){
				Message msg =new Message() ;
				msg.obj = new CategoryMenuListVOEngine.ContentsList().parseData(filedata.data) ;
				handler.sendMessage(msg) ;
			}else{
				if(Log.V_ENABLED){
					Log.v("FileCache", Print.i()+"CACHE is null") ;
				}
				Message msg =new Message() ;
				msg.obj = null ;
				handler.sendMessage(msg) ;
			}
		}
	}
	
	/**
	 * Inner class, so it can reach the engine's arrays; each instance handles one network reply
	 * for one product type.
	 */
	class StoreHandler extends Handler {
		private int type ;
		private Handler handler ;
		public StoreHandler(int _type, Handler _handler){
			this.handler = _handler ;
			this.type = _type ;
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.obj == null){
				if(Log.V_ENABLED){
					Log.v("SamsungStore" , Print.i()+"JSON result is null") ;
				}
				
				// Falls back to the read-only cache, whose messages carry what 0 rather than the
				// type.
				getStoreListCache(type, handler, false);
				
			}else{
				if(msg.obj instanceof CommonDataListVO){
					CommonDataListVO result = (CommonDataListVO ) msg.obj ;
					// The counters are overwritten before the merge; this is the only place
					// startNum is set.
					mDataChecker[type].startNum = result.startNum.intValue() ;
					mDataChecker[type].endNum = result.endNum.intValue() ;
					mDataChecker[type].totalCount = result.totalCount.intValue() ;
					Message msg2 = new Message() ;
					msg2.what = type ;
					msg2.obj = getCurrentData(result , type) ;
					handler.sendMessage(msg2) ;
					
					if(Log.V_ENABLED){
						Log.v("SamsungStore" , "type:"+type+" result.totalCount:"+result.totalCount
								+" result.startNum :"+result.startNum+" result.endNum :"+result.endNum) ;
					}
				}else{
					if(Log.V_ENABLED){
						Log.e("SamsungStore" , Print.i()+msg.obj.getClass().getSimpleName()) ;
					}
					// An unexpected reply object resends the stored list for the type, which may
					// be null.
					Message msg2 = new Message() ;
					msg2.what = type ;
					msg2.obj = mSMsProductList[type];
					handler.sendMessage(msg2);
				}
			}
			
		}
	}


}
