/*
 * Routes asynchronous results that arrive as Bundles to the client-side listeners waiting for
 * them. Callers register a listener first: imports are keyed by file path, while activation,
 * device-status and content-modification listeners are keyed by the int id that the register call
 * returns; load and viewer-close results each have a single slot. handle() posts each Bundle onto
 * this Handler's thread, picks a handler method by the first recognised key, looks up the listener
 * and calls it. Final results remove the listener; password, login, join and download steps leave
 * it registered for later callbacks on the same operation.
 */
package com.samsung.elibrary.service.client.communication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.samsung.elibrary.service.client.impl.ElibraryClientImpl;
import com.samsung.elibrary.service.client.impl.PublicationImpl;
import com.samsung.elibrary.service.client.interfaces.ActivationListener;
import com.samsung.elibrary.service.client.interfaces.ContentAllModificationListener;
import com.samsung.elibrary.service.client.interfaces.ContentModificationListener;
import com.samsung.elibrary.service.client.interfaces.DeviceStatusListener;
import com.samsung.elibrary.service.client.interfaces.ImportListener;
import com.samsung.elibrary.service.client.interfaces.JoinAccountProcessor;
import com.samsung.elibrary.service.client.interfaces.LoadListener;
import com.samsung.elibrary.service.client.interfaces.LoginProcessor;
import com.samsung.elibrary.service.client.interfaces.OpenResultListener;
import com.samsung.elibrary.service.common.callback.ActivateDeviceCallback;
import com.samsung.elibrary.service.common.callback.ContentModificationAllCallback;
import com.samsung.elibrary.service.common.callback.ContentModificationCallback;
import com.samsung.elibrary.service.common.callback.ImportPublicationCallback;
import com.samsung.elibrary.service.common.callback.ImportPublicationCallbackDetails;
import com.samsung.elibrary.service.common.callback.LoadPublicationCallback;
import com.samsung.elibrary.service.common.callback.LoadPublicationCallbackDetails;
import com.samsung.elibrary.service.common.callback.OpenResultCallbackDetails;
import com.samsung.elibrary.service.common.data.DeviceActivationStatus;
import com.samsung.elibrary.service.common.data.DownloadCompleteInfo;
import com.samsung.elibrary.service.common.data.DownloadProgressInfo;
import com.samsung.elibrary.service.common.data.JoinAccountInfo;
import com.samsung.elibrary.service.common.data.LoginInfo;
import com.samsung.elibrary.service.common.data.ViewerPublication;
import com.samsung.elibrary.service.common.enums.DeviceActivationErrorCode;
import com.samsung.elibrary.service.common.enums.LoadErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles received asynchronous calls
 */
public class CallbackHandler extends Handler {
	private final static String LOG_TAG = CallbackHandler.class.getSimpleName();

	/**
	 * Keyed by the import path; a second registerImporter for the same path replaces the earlier
	 * listener, since HashMap.put overwrites.
	 */
	private Map<String, ImportListener> importers = new HashMap<String, ImportListener>();
	/**
	 * Activation and deactivation results share this map, both looked up by the listener_id
	 * carried in the Bundle.
	 */
	private Map<Integer, ActivationListener> activationListeners = new HashMap<Integer, ActivationListener>();
	private Map<Integer, DeviceStatusListener> statusListeners = new HashMap<Integer, DeviceStatusListener>();
	/**
	 * Each container pairs the path being modified with a listener whose concrete type must match
	 * the kind of callback later received: single-item or all-content.
	 */
	private Map<Integer, ContentModificationContainer> contentModificationListeners = new HashMap<Integer, ContentModificationContainer>();
	// Ever-increasing ids, so a new listener never takes the id of one still pending
	private int nextContentModificationId;
	/**
	 * Starts at 0, so the first activation listener gets id 0, the same value Bundle.getInt
	 * returns when listener_id is absent.
	 */
	private int nextActivationListenerId;
	private int nextStatusListenerId;
	/**
	 * The single pending load; non-null while a load runs, and cleared after SUCCESS, or after
	 * FAIL or ERROR once their details have been delivered.
	 */
	private LoadListener loader;
	private ElibraryClientImpl mClient;
	/**
	 * Single slot, cleared by every close callback that carries details, whether or not a listener
	 * was set.
	 */
	private OpenResultListener openResultListener;

	/**
	 * Uses Handler's no-argument constructor, so posted work runs on the looper of the thread that
	 * creates this object; mClient receives the login, join and viewer-start results.
	 */
	public CallbackHandler(ElibraryClientImpl mClient) {
		Log.d(LOG_TAG, "CallbackHandler(" + mClient + ")");
		this.mClient = mClient;
	}
	
	/**
	 * Registers listener for the viewer close result. Only one can be registered at a time.
	 * @param openResultListener listener to register
	 * @return false if a listener is already registered
	 */
	public boolean registerOpenResultListener(OpenResultListener openResultListener){
		// The rejection goes to the newly offered listener, not to the one already registered,
		// which stays in place.
		if(this.openResultListener != null){
			openResultListener.onError("Listener already exists!");
			return false;
		}
		this.openResultListener = openResultListener;
		return true;
	}

	private void removeOpenResultListener(){
		openResultListener = null;
	}
	
	public int registerContentModifications(ContentModificationContainer contentModification) {
		// Post-increment returns the current value, so the first registration gets 0 and the next
		// gets 1.
		int listenerId = nextContentModificationId++;
		contentModificationListeners.put(listenerId, contentModification);
		return listenerId;
	}

	private void removeContentModificationContainer(Integer contentModificationListenerId){
		contentModificationListeners.remove(contentModificationListenerId);
	}

	private ContentModificationContainer getContentModificationContainer(int contentModificationListenerId){
		ContentModificationContainer result;
		
		Log.d(LOG_TAG, "getContentModifications(" + contentModificationListenerId + ")");

		// Either way a missing id yields null to the caller; only the missing case is logged as an
		// error.
		if (contentModificationListeners.containsKey(contentModificationListenerId)) {
			result = contentModificationListeners.get(contentModificationListenerId);
		} else {
			Log.e(LOG_TAG, "No ContentModifications registered for listenerId: " + contentModificationListenerId);
			result = null;
		}
		return result;
	}
	
	public int registerActivationListener(ActivationListener activationListener){
		int listenerId = nextActivationListenerId++;
		activationListeners.put(listenerId, activationListener);
		return listenerId;
	}
	
	public int registerDeviceStatusListener(DeviceStatusListener statusListener){
		int listenerId = nextStatusListenerId++;
		statusListeners.put(listenerId, statusListener);
		return listenerId;
	}
	
	private void removeDeviceStatusListener(Integer listenerId){
		statusListeners.remove(listenerId);
	}
	
	
	private void removeActivationListener(Integer listenerId){
		activationListeners.remove(listenerId);
	}

	private final String LOAD_IN_PROGRESS = "load is already running";  
	
	/**
	 * Registers LoadListener. Allows to respond to load requests
	 * @param loader listener to register
	 */
	public boolean registerPublicationLoader(LoadListener loader) {
		// The registered loader is left untouched; the caller learns of the refusal both through
		// the callback and through the false return.
		if(this.loader != null){
			//Tell clients that there can be only one load operation at a time and that one is
			// running now. 
			loader.onLoadDocumentFail(new LoadPublicationCallbackDetails(LoadErrorCode.UNKNOWN_LOADING_ERROR, LOAD_IN_PROGRESS));
			return false;
		}
		Log.d(LOG_TAG, "addPublicationLoader(" + loader + ")");
		this.loader = loader;
		return true;
	}

	/**
	 * Removes registered LoadListener if exists
	 */
	private void removePublicationLoader() {
		Log.d(LOG_TAG, "removePublicationLoader()");
		loader = null;
	}

	/**
	 * Registers ImportListener for an import operation. Allows to respond to import requests
	 * @param path to import from
	 * @param importer listener to register
	 */
	public void registerImporter(String path, ImportListener importer) {
		Log.d(LOG_TAG, "registerImporter(" + path + ", " + importer + ")");
		// No check for an existing entry: registering a path already in use replaces its listener.
		importers.put(path, importer);
	}

	/**
	 * Gets ImportListener that was previously added via registerImporter
	 * @param path
	 * @return ImportListener
	 */
	private ImportListener getImporter(String path) {
		Log.d(LOG_TAG, "getImporter(" + path + ")");

		// Linear scan comparing keys with equals, giving the same result as importers.get(path); a
		// null path throws NullPointerException here.
		for (Map.Entry<String, ImportListener> importerEntry : importers.entrySet()) {
			if (path.equals(importerEntry.getKey())) {
				return importerEntry.getValue();
			}
		}

		Log.e(LOG_TAG, "No ImportListeners registered for path: " + path);

		return null;
	}
	
	private ActivationListener getActivationListener(int listenerId){
		ActivationListener result;
			
		Log.d(LOG_TAG, "getActivationListener(" + listenerId + ")");
		
		if (activationListeners.containsKey(listenerId)) {
			result = activationListeners.get(listenerId);
		} else {
			Log.e(LOG_TAG, "No ActivationListeners registered for listenerId: " + listenerId);
			result = null;
		} 
		return result;
	}
	
	private DeviceStatusListener getStatusListener(int listenerId){
		DeviceStatusListener result;

		Log.d(LOG_TAG, "getStatusListener(" + listenerId + ")");		
		if (statusListeners.containsKey(listenerId)) {
			result = statusListeners.get(listenerId);
		} else {
			Log.e(LOG_TAG, "No DeviceStatusListeners registered for listenerId: " + listenerId);
			result = null;
		} 
		return result;
	}

	/**
	 * Removes previously added ImportListener
	 * @param path of file, which is importing currently and for which there's a listener registered
	 */
	private void unregisterImporter(String path) {
		Log.d(LOG_TAG, "unregisterImporter(" + path + ")");
		importers.remove(path);
	}
	

	/**
	 * Handed to load and import listeners when credentials are needed; the listener calls enter to
	 * pass its answer back to the client.
	 */
	private class LoginRequest implements LoginProcessor{

		public LoginRequest(){}
		
		@Override
		public void enter(LoginInfo loginInfo) {
			
			// A non-null LoginInfo is forwarded; null selects the no-argument
			// securedActionComplete.
			if(loginInfo != null){
				mClient.securedActionComplete(loginInfo);
			}else{
				mClient.securedActionComplete();
			}
			
		}
		
	}
	
	/**
	 * Handed to listeners on a JOIN result; join forwards the chosen account name to the client,
	 * or calls the no-argument joinAccountComplete on null.
	 */
	private class JoinAccountRequest implements JoinAccountProcessor{

		public JoinAccountRequest(){}
		
		@Override
		public void join(String accountName) {
			if(accountName != null){
				mClient.joinAccountComplete(accountName);
			}else{
				mClient.joinAccountComplete();
			}
		}
		
	}
	
	/**
	 * Strict filter for callbacks
	 * @param bundle with callback
	 */
	public void handle(final Bundle bundle) {
		// Null bundles are dropped without logging.
		if (bundle != null) {
			// Dispatch runs later on the Handler's thread, so handle returns at once and listeners
			// are never called on the caller's stack.
			post(new Runnable() {
				@Override
				public void run() {
					Log.d(LOG_TAG, "handle(" + bundle + ")");
					
					// Keys are tested in this order and only the first present one is dispatched;
					// a Bundle holding both import and load goes to handleImport alone.
					if (bundle.containsKey("import")) {
						handleImport(bundle);
					} else if (bundle.containsKey("load")) {
						handleLoad(bundle);
					} else if (bundle.containsKey("activation")){
						handleActivation(bundle);
					} else if (bundle.containsKey("open")) {
						handleOpen(bundle);
					} else if (bundle.containsKey("device")) {
						handleGetStatus(bundle);
					} else if (bundle.containsKey("deactivation")) {
						handleDeactivation(bundle);
					} else if (bundle.containsKey("content")) {
						handleContentModification(bundle);
					} else if (bundle.containsKey("all_content")) {
						handleAllContentModification(bundle);
					} else if (bundle.containsKey("close")){
						handleOpenResult(bundle);
					} else {
						Log.d(LOG_TAG, "message has not any known key");
					}
				}
			});
		}
	}

	private void handleContentModification(Bundle bundle) {
		Log.d(LOG_TAG, "handleContentModification(" + bundle + ")");
		final ContentModificationCallback cb = (ContentModificationCallback) bundle.getSerializable("content");
		// Bundle.getInt yields 0 when listener_id is absent, which matches the first registered
		// id.
		Integer listenerId = bundle.getInt("listener_id");
		ContentModificationContainer contCont = getContentModificationContainer(listenerId);
		if(contCont!=null){
	    	// The container is used raw, so the listener type is checked only by this cast: a
	    	// container registered with a ContentAllModificationListener throws ClassCastException
	    	// on a content callback.
	    	ContentModificationListener listener = (ContentModificationListener) contCont.listener;
	    	if(cb.isSuccess()){
	    		// On success the listener gets a PublicationImpl built from only the publication
	    		// id returned by the service.
	    		PublicationImpl impl = new PublicationImpl(mClient, cb.getPublicationId());
	    		listener.onSuccess(contCont.path, impl);
	    	} else listener.onFail(contCont.path, cb.getErrorCode());
			// Removed after either outcome, so a second callback for the same id only logs an
			// error.
			removeContentModificationContainer(listenerId);
		}
	}

	private void handleAllContentModification(Bundle bundle) {
		Log.d(LOG_TAG, "handleContentModification(" + bundle + ")");
		final ContentModificationAllCallback cb = (ContentModificationAllCallback) bundle.getSerializable("all_content");
		Integer listenerId = bundle.getInt("listener_id");
		ContentModificationContainer contCont = getContentModificationContainer(listenerId);
		if(contCont!=null){
	    	// Expects the container's listener to be a ContentAllModificationListener; success
	    	// reports only the path.
	    	ContentAllModificationListener listener = (ContentAllModificationListener) contCont.listener;
	    	if(cb.isSuccess()){
	    		listener.onSuccess(contCont.path);
	    	} else listener.onFail(contCont.path, cb.getErrorCode());
			removeContentModificationContainer(listenerId);
		}
	}
	
	private void handleActivation(Bundle bundle){

		Log.d(LOG_TAG, "handleActivation(" + bundle + ")");
		
		final ActivateDeviceCallback cb = (ActivateDeviceCallback) bundle.getSerializable("activation");
		Integer listenerId = bundle.getInt("listener_id");

		ActivationListener listener = getActivationListener(listenerId);
		
		if (listener != null) {
			// Only FAIL and SUCCESS are handled; any other result throws UnknownError and leaves
			// the listener registered.
			switch (cb.getResult()) {
	
			case FAIL:
				Log.d(LOG_TAG, "calling onFail(" + bundle + ")");
				listener.onFail(cb.getErrorCode());
				removeActivationListener(listenerId);
				break;
	
			case SUCCESS:
				Log.d(LOG_TAG, "calling onSuccess(" + bundle + ")");
				listener.onSuccess();
				removeActivationListener(listenerId);
				break;
	
			default:
				throw new UnknownError();
			}
		}
	}
	

	private void handleGetStatus(Bundle bundle){
		// Status listeners are single-use: each is removed right after onGetDeviceStatus.
		final Integer listenerId = bundle.getInt("listener_id");
		final DeviceActivationStatus status = (DeviceActivationStatus) bundle.getSerializable("device");

		DeviceStatusListener listener = getStatusListener(listenerId);
		if(listener!=null){
			listener.onGetDeviceStatus(status.isActivated());
			removeDeviceStatusListener(listenerId);
		}
	}
	
	private void handleDeactivation(Bundle bundle){
		final Integer listenerId = bundle.getInt("listener_id");
		
		// Deactivation reuses the activation listener map, so the id sent by DeactivateDevice must
		// come from registerActivationListener.
		ActivationListener listener = getActivationListener(listenerId);
		
		if(listener!=null){
			DeviceActivationStatus deactivateStatus = (DeviceActivationStatus) bundle.getSerializable("deactivation");
			// The service reports only a boolean here, so every failure maps to
			// UNKNOWN_ACTIVATION_ERROR.
			if(deactivateStatus.getStatus()){
				listener.onSuccess();
			}else{
				listener.onFail(DeviceActivationErrorCode.UNKNOWN_ACTIVATION_ERROR);
			}
			removeActivationListener(listenerId);
		}
			
	}
	/**
	 * Handles load callbacks.
	 * @param bundle with information to process
	 */
	private void handleLoad(Bundle bundle) {
		Log.d(LOG_TAG, "handleLoad(" + bundle + ")");

		final LoadPublicationCallback loadPublicationCallback = (LoadPublicationCallback) bundle
				.getSerializable("load");

		// SUCCESS, FAIL and ERROR end the load and free the slot for the next
		// registerPublicationLoader; PASSWORD, PASSHASH and JOIN keep the loader so the service
		// can send the follow-up result.
		switch (loadPublicationCallback.getResult()) {

		case FAIL:
			Log.d(LOG_TAG, "calling onLoadDocumentFail()");
			// A FAIL without details throws from throwException before the slot is cleared, so the
			// loader stays registered.
			if(loadPublicationCallback.hasDetails()) {
				loader.onLoadDocumentFail(loadPublicationCallback.getDetails());
			} else {
				throwException();
			}
			removePublicationLoader();
			break;

		case ERROR:
			Log.d(LOG_TAG, "calling onError()");
			if(loadPublicationCallback.hasDetails()) {
				loader.onError(loadPublicationCallback.getDetails());
			} else {
				throwException();
			}
			removePublicationLoader();
			break;
			
		case SUCCESS:
			Log.d(LOG_TAG, "calling onLoadDocumentSuccess()");
			loader.onLoadDocumentSuccess();
			removePublicationLoader();
			return;

		case PASSWORD:
			Log.d(LOG_TAG, "calling onRequestPassword()");
			// A fresh LoginRequest for each prompt; the loader answers through it, straight into
			// mClient.
			loader.onRequestPassword(new LoginRequest());
			break;

		case PASSHASH:
			Log.d(LOG_TAG, "calling onRequestPasshash()");
			loader.onRequestPasshash(new LoginRequest());
			break;

		case JOIN:
			Log.d(LOG_TAG, "calling onJoinAccount()");
			if(loadPublicationCallback.hasJoinAccountInfo()) {
				final JoinAccountInfo accountInfo = loadPublicationCallback.getJoinAccountInfo();
				loader.onJoinAccount(new JoinAccountRequest(), accountInfo);
			} else {
				throwException();
			}
			break;

		default:
			throw new UnknownError();
		}
	}

	/**
	 * Handles import callbacks.
	 * @param bundle with information to process
	 */
	private void handleImport(Bundle bundle) {
		Log.d(LOG_TAG,"CallbackHandler::handleImport(" + bundle + ")");
		final ImportPublicationCallback importPublicationCallback = (ImportPublicationCallback) bundle.getSerializable("import");
		Log.d(LOG_TAG, "Import publication status: " + importPublicationCallback);

		final ImportPublicationCallbackDetails details = importPublicationCallback.getDetails();
		// The callback's details path selects the listener; with no listener registered for that
		// path the callback is dropped after logging.
		final ImportListener importer = getImporter(details.getPath());
		if (importer != null) {
			// SUCCESS, FAIL, SKIPPED, DUPLICATE and ERROR unregister the path; PASSWORD, PASSHASH,
			// ACSM, JOIN and DOWNLOAD keep it for further callbacks.
			switch (importPublicationCallback.getResult()) {
	
			case SUCCESS:
				if(importPublicationCallback.hasPublication()) {
					final ViewerPublication publication = importPublicationCallback.getPublication();
					// Unlike content modification, the PublicationImpl here carries the
					// publication data as well as the id.
					final PublicationImpl impl = new PublicationImpl(mClient, publication.getId(), publication.getPublicationData());
					Log.d(LOG_TAG, "calling onImportSuccess(" + impl + ", " + details + ")");
					importer.onImportSuccess(impl, details);
					unregisterImporter(details.getPath());
				} else {
					throwException();
				}
				break;
	
			case FAIL:
				Log.d(LOG_TAG, "calling onImportFailed(" + details + ")");
				importer.onImportFailed(details);
				unregisterImporter(details.getPath());
				break;
	
			case SKIPPED:
				Log.d(LOG_TAG, "calling onImportSkipped(" + details + ")");
				importer.onImportSkipped(details);
				unregisterImporter(details.getPath());
				break;
	
			case DUPLICATE:
				Log.d(LOG_TAG, "calling onImportDuplicate(" + details + ")");
				importer.onImportDuplicate(details);
				unregisterImporter(details.getPath());
				break;
	
			case PASSWORD:
				Log.d(LOG_TAG, "calling onRequestPassword(" + details + ")");
				importer.onRequestPassword(new LoginRequest(), details);
				break;
	
			case PASSHASH:
				// PASSHASH maps to onRequestLogin for imports, whereas loads call
				// onRequestPasshash.
				Log.d(LOG_TAG, "calling onRequestLogin(" + details + ")");
				importer.onRequestLogin(new LoginRequest(), details);
				break;
	
			case ACSM:
				if(importPublicationCallback.hasDownloadCompleteInfo()) {
					final DownloadCompleteInfo downloadCompleteInfo = importPublicationCallback.getDownloadCompleteInfo(); 
					Log.d(LOG_TAG, "calling onDownloadBookComplete(" + downloadCompleteInfo + ", " + details + ")");
					importer.onDownloadBookComplete(downloadCompleteInfo, details);
				} else {
					throwException();
				}
				break;
	
			case JOIN:
				if(importPublicationCallback.hasJoinAccountInfo()) {
					final JoinAccountInfo accountInfo = importPublicationCallback.getJoinAccountInfo();
					Log.d(LOG_TAG, "calling onImportSuccess(" + accountInfo + ", " + details + ")");
					importer.onJoinAccount(new JoinAccountRequest(), accountInfo, details);
				} else {
					throwException();
				}
				break;
	
			case ERROR:
				Log.d(LOG_TAG, "calling onShowError(" + details + ")");
				importer.onShowError(details);
				unregisterImporter(details.getPath());
				break;

			case DOWNLOAD:
				if(importPublicationCallback.hasDownloadProgressInfo()) {
					final DownloadProgressInfo progressInfo = importPublicationCallback.getDownloadProgressInfo();
					Log.d(LOG_TAG, "calling onDownloadProgress(" + details + ")");
					// Progress updates pass only the progress info, not the import details.
					importer.onDownloadProgress(progressInfo);
				} else {
					throwException();
				}
				break;
	
			default:
				throw new UnknownError();
			}
		}
	}

	/**
	 * Handles opening of viewer
	 * @param bundle that contains information to process
	 */
	private void handleOpen(Bundle bundle){
		// No listener is involved: the Intent sent by the service is passed to the client to start
		// the viewer.
		final Intent intent = (Intent) bundle.getParcelable("open");
		mClient.startViewer(intent);
	}

	private void handleOpenResult(Bundle bundle){
		final OpenResultCallbackDetails details = (OpenResultCallbackDetails) bundle.getSerializable("close");
		// A close message without details throws before the listener slot is cleared.
		if(details == null)
			throwException();
		
		if(openResultListener != null){
			openResultListener.onClose(details);
			Log.d(LOG_TAG, "calling onClose(" + details + ")");
			
		}
		// Cleared even when no listener was registered, so the next registerOpenResultListener
		// succeeds.
		removeOpenResultListener();
	}
	
	/**
	 * Each callback that lacks an expected payload ends here with an unchecked exception, raised
	 * inside the posted Runnable on the Handler thread.
	 */
	private void throwException(){
		throw new RuntimeException("Internal error occurred!");
	}
	
	/**
	 * Bundles a modification's path with its listener; both are checked for null at construction,
	 * so the callback handlers can use them without checks.
	 */
	public static final class ContentModificationContainer<ListenerType>{
		public final String path;
		public final ListenerType listener;
		public ContentModificationContainer(String path, ListenerType listener){
			if(path == null)
				throw new NullPointerException();
			if(listener == null)
				throw new NullPointerException();
			
			this.path=path;
			this.listener=listener;
		}
	}
	
}
