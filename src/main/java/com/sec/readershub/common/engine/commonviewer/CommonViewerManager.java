/*
 * Keeps one process-wide link to the ebook viewer service and routes the app's library work
 * through it. A bind starts when the caller's context is posted to a handler, which creates the
 * client and its callback listener and asks it to bind. The service-facing methods first check the
 * binding, and a failed check itself queues a new bind attempt. Once bound, publications are
 * reached through the first account's first stillage for lookup, deletion, import and user-content
 * transfer. ACSM imports activate the device first. A map tracks pending ACSM downloads by product
 * id.
 */
package com.sec.readershub.common.engine.commonviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.ActivationListener;
import com.samsung.elibrary.service.client.interfaces.ClientListener;
import com.samsung.elibrary.service.client.interfaces.ContentAllModificationListener;
import com.samsung.elibrary.service.client.interfaces.DeviceStatusListener;
import com.samsung.elibrary.service.client.interfaces.ElibraryClient;
import com.samsung.elibrary.service.client.interfaces.ElibraryHelper;
import com.samsung.elibrary.service.client.interfaces.IAccount;
import com.samsung.elibrary.service.client.interfaces.ILoginInfoBuilder;
import com.samsung.elibrary.service.client.interfaces.IPublication;
import com.samsung.elibrary.service.client.interfaces.IStillage;
import com.samsung.elibrary.service.common.data.ImportInfo;
import com.samsung.elibrary.service.common.enums.DeviceActivationErrorCode;
import com.sec.readershub.common.engine.SamsungAppsCaller;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.util.HashMap;
import java.util.List;

public class CommonViewerManager {
	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
	 * threads.
	 */
	static private volatile CommonViewerManager instance;
    static public final String ADOBE_VIEWER_PACKAGE = "com.samsung.ebook.reader";

    static public final String ACTIVATION_VENDOR_ID = "Samsung";

    /**
     * Both mode switches are compile-time false, so their getters always return false.
     */
    static private final boolean COMMON_VIEWER_ONLY_MODE = false;

    static private final boolean COMMON_VIEWER_SDRM_MODE = false;

    /**
     * This is the only message code the init handler acts on; it ignores other codes.
     */
    private final int ACTION_INIT_ELIBRARY = 0;

    /**
     * Pending ACSM downloads keyed by product id; each id has at most one entry because adding an
     * existing id is skipped.
     */
    private HashMap<String, AcsmDownloadVo> mDownloadList;

	private Handler mInitElibraryHandler;

    /**
     * Context from the last bind request the handler processed, also given to the default
     * activation listener; it stays null until a bind request has been handled.
     */
    private Context mContext;

    private ElibraryClient mElibraryClient;
    private IStillage mStillage;

    private OnImportFinishedHandler.IAdobeContentManager mAdobeContentManager;

    /**
     * Recreated on each bind attempt with that attempt's context, and passed to every publication
     * import.
     */
    private OnImportFinishedHandler mOnImportFinishedListener;

    private ClientListener mClientListener;

    public static boolean isCommonViewerOnlyMode() {
        return COMMON_VIEWER_ONLY_MODE;
    }

    public static boolean isCommonViewerSdrmMode() {
        return COMMON_VIEWER_SDRM_MODE;
    }

    private CommonViewerManager() {
        // The no-argument Handler attaches to the Looper of the thread that first calls
        // getInstance, so bind requests run there one at a time and two queued requests cannot
        // both pass the bind-flag check.
        mInitElibraryHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if(msg.what == ACTION_INIT_ELIBRARY) {
                    Log.d("CommonViewer", "set Elibrary Client...");
                    // A request that arrives before the current attempt reports back is dropped,
                    // not queued again.
                    if(ClientListenerImpl.getIsTryingToBindService()) {
                        Log.d("CommonViewer", "isTrying to bind service...");
                        return;
                    }

                    /**
                     * flag for preventing binding the elibrary service several times.
                     * this flag is reset at ClientListenerImpl when the bind attempt ends.
                     */
                    ClientListenerImpl.setIsTryingToBindService(true);
                    mContext = (Context) msg.obj;

                    // The context must implement ClientListenerImpl.IElibraryServiceListener, or
                    // this cast throws ClassCastException.
                    mClientListener = new ClientListenerImpl((ClientListenerImpl.IElibraryServiceListener)mContext);


                    mElibraryClient = ElibraryHelper.getElibraryClient(mContext, mClientListener);
                    mOnImportFinishedListener = new OnImportFinishedHandler(mContext);
                    if(mElibraryClient != null) {
                        mElibraryClient.bindToService();
                    } else {
                        // No callback will come for a client that was never created, so the flag
                        // is cleared here; otherwise every later bind request would be dropped.
                        ClientListenerImpl.setIsTryingToBindService(false);
                        Log.e("CommonViewer", "ElibraryHelper.getElibraryClient returns null!");
                    }
                }
            }
        };
        mDownloadList = new HashMap<String, AcsmDownloadVo>();
    }

    /**
     * Lazily created with double-checked locking, so the first caller decides which thread's
     * Looper the init handler uses.
     */
    static public CommonViewerManager getInstance() {
		if(instance == null) {
			synchronized (CommonViewerManager.class) {
				if(instance == null) {
					instance = new CommonViewerManager();
				}
			}
		}
		return instance;
	}

    /**
     * Returns true only if a client exists and says it is bound. Otherwise it also queues a bind
     * with the stored context, so this call still answers false and only a later call can see
     * true. Before any bind has been handled, that stored context is null and the retry only logs.
     */
    public boolean isElibraryServiceBinded() {
        boolean value = true;
        if(mElibraryClient == null || !mElibraryClient.isBinded()) {
            value = false;
            /**
             * If the ebook client is not binded, start binding it.
             */
            setElibraryClient(mContext);
        }
        return value;
    }

    /**
     * Queues a bind only when the context is non-null, the viewer package is installed and no
     * bound client exists. The client is created later on the handler's thread, so callers cannot
     * expect a client right after this returns.
     */
    public void setElibraryClient(Context ctx) {
        if(ctx == null) {
            Log.e("CommonViewer", "Given context is null! Initializing adobe viewer has been skipped!");
        } else if(!FileManager.isAppInstalled(ADOBE_VIEWER_PACKAGE, ctx)) {
            Log.d("CommonViewer", "Skip to bind elibrary service, because ebook apk is not installed!");
        } else if(mElibraryClient != null && mElibraryClient.isBinded()) {
            Log.d("CommonViewer", "if elibrary service has already been binded, just skip to bind service");
        } else {
            Message msg = new Message();
            msg.what = ACTION_INIT_ELIBRARY;
            msg.obj = ctx;
            mInitElibraryHandler.sendMessage(msg);
        }
    }

    /**
     * This function should be called before any AdobeContentManager is accessed.
     */
    public void setAdobeContentManager(OnImportFinishedHandler.IAdobeContentManager _manager) {
        // A null manager throws at once instead of being stored.
        if(_manager == null) {
            throw new IllegalStateException("IAdobeContentManager should be set in advance!!");
        }
        mAdobeContentManager = _manager;
    }

    public OnImportFinishedHandler.IAdobeContentManager getAdobeContentManager() {
        return mAdobeContentManager;
    }

    /**
     * Returns null while unbound; the check may queue a new bind as a side effect.
     */
    public ElibraryClient getElibraryClient() {
        ElibraryClient value = null;
        if(!isElibraryServiceBinded()) {
            Log.e("CommonViewer", "Can't get elibrary client!! Because Elibrary service is not binded yet.");
        } else {
            value = mElibraryClient;
        }
        return value;
    }

	/**
	 * Uses the first account and that account's first stillage. An empty list makes get(0) throw
	 * IndexOutOfBoundsException, which the generic catch logs, so the method returns null in that
	 * case too.
	 */
	public IStillage getStillage() {
        IStillage value = null;
        ElibraryClient client = getElibraryClient();
        if(client == null) {
            Log.e("CommonViewer", "Skip to get ebook stillage, because elibrary client is null!");
        } else {
            try {
                IAccount account = client.getAccounts().get(0);
                value = account.getStillages().get(0);
            } catch (NullPointerException e) {
                Log.e("CommonViewer", "Failed to get ebook stillage, because elibrary(account|stillage) is null!");
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("CommonViewer", "Failed to get ebook stillage!");
                e.printStackTrace();
            }
        }

        return value;
	}
	public void setStillage(IStillage value) {
		mStillage = value;
	}

    public OnImportFinishedHandler getImportFinishedListener() {
        return mOnImportFinishedListener;
    }


    public IPublication getLaunchPub(String _searchFilePath){
        List<IPublication> publications = getmPublications();
        IPublication resultPub = null;

        if(publications != null) {
            for (IPublication publication : publications) {
                // Each publication's file name must be non-null, since checkBookFilePath calls
                // indexOf on it.
                if(checkBookFilePath(publication.getFileName()).equals(_searchFilePath)) {
                    resultPub = publication;
                    break;
                }
            }
        }

        if(resultPub == null) {
            Log.e("CommonViewer", "Can't find the publication with path : " + _searchFilePath);
        }
        return resultPub;
    }

    public String checkBookFilePath(String _filePath){
        String result = _filePath;
        int index = _filePath.indexOf("file://");

        if(index >= 0){
            result = result.substring("file://".length());
        }

        return result;
    }

    /**
     * Returns null when no stillage can be reached, so callers must handle null.
     */
    public List<IPublication> getmPublications() {
        List<IPublication> publications = null;
        IStillage mStillage = getStillage();
        if(mStillage != null) {
            publications = mStillage.getPublications();
        }
        return publications;
    }

    /**
     * Does nothing when either the stillage or the publication is null.
     */
    public void deletePublication(IPublication publication){
        IStillage mStillage = getStillage();
        if(mStillage != null && publication != null) {
            Log.d("CommonViewer", "publication deleted. title : " + publication.getTitle() + publication.getId());
            mStillage.deletePublication(publication);
        }
    }

    /**
     * Returns whether the ebook service was found and bound with a supported version.
     */
    public boolean isEbookInstalled(Context ctx) {
        return ClientListenerImpl.isValidEbookInstalled();
    }

    /**
     * Because of that flag, this opens the store page for the viewer package whenever no such
     * connection has been reported yet, including before the first bind finishes.
     */
    public void checkEbookInstalledIfnotDownload(Context ctx) {
        if(!isEbookInstalled(ctx)) {
            SamsungAppsCaller.openSamsungAppsByPackage(CommonViewerManager.ADOBE_VIEWER_PACKAGE, ctx);
        }
    }

    @Deprecated
    public void activateDeviceForAdobeContents(final String id, final String accessToken) {
        final ActivationInfoVO info = new ActivationInfoVO();
        info.id = id;
        info.accessToken = accessToken;

        isDeviceActivatedForAdobeContents(new DeviceStatusListener() {
            @Override
            public void onGetDeviceStatus(boolean status) {
                if(status) {
                    Log.d("CommonViewer", "device is already activated");
                } else {
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(accessToken)) {
                        ILoginInfoBuilder loginInfoBuilder = ElibraryHelper.createLoginInfoBuilder();
                        getElibraryClient().activateDevice(loginInfoBuilder.
                                        setVendorId(info.vendor).
                                        setLogin(info.id).
                                        setToken(info.accessToken).
                                        build(),
                                new ActivationListenerImpl(mContext, info));
                    } else {
                        Log.e("CommonViewer", "Activation skipped!! Because one of activation parameter is not valid. " +
                                "vendor:"+ info.vendor + ", id:" + info.id + ", token:" + (TextUtils.isEmpty(info.accessToken) ? "empty" : "hidden"));
                    }
                }
            }
        });


    }

    /**
     * Asks the service whether the device is activated, and activates with the given id and token
     * only if it is not. The listener gets onSuccess at once for an already activated device. It
     * is never called when the id or token is empty, or when the service is unbound and the status
     * query is skipped.
     */
    public void activateDeviceForAdobeContents(final String id, final String accessToken, ActivationListener _listener) {
        final ActivationInfoVO info = new ActivationInfoVO();
        info.id = id;
        info.accessToken = accessToken;

        // With no listener supplied, the default one logs the outcome and uses the stored bind
        // context for its debug toasts.
        final ActivationListener activationListener =
                (_listener == null ? new ActivationListenerImpl(mContext,info) : _listener);

        isDeviceActivatedForAdobeContents(new DeviceStatusListener() {
            @Override
            public void onGetDeviceStatus(boolean status) {
                if(status) {
                    Log.d("CommonViewer", "device is already activated");
                    activationListener.onSuccess();
                } else {
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(accessToken)) {
                        ILoginInfoBuilder loginInfoBuilder = ElibraryHelper.createLoginInfoBuilder();

                        // The login info pairs the fixed vendor with the caller's id and token,
                        // and the service's result goes straight to the chosen listener.
                        getElibraryClient().activateDevice(loginInfoBuilder.
                                    setVendorId(info.vendor).
                                    setLogin(info.id).
                                    setToken(info.accessToken).
                                    build(),
                                activationListener);
                    } else {
                        Log.e("CommonViewer", "Activation skipped!! Because one of activation parameter is not valid. " +
                                "vendor:"+ info.vendor + ", id:" + info.id + ", token:" + (TextUtils.isEmpty(info.accessToken) ? "empty" : "hidden"));
                    }
                }
            }
        });
    }

    /**
     * The status arrives asynchronously through the listener; when the service is unbound, this
     * only logs and the listener is not called.
     */
    public void isDeviceActivatedForAdobeContents(DeviceStatusListener _listener) {
        if(!isElibraryServiceBinded()) {
            Log.e("CommonViewer", "Can't get device activation state!! Because Elibrary service is not binded yet.");
        } else {
            ElibraryClient mClient = getElibraryClient();
            mClient.isDeviceActivated(_listener);
        }
    }

    /**
     * ACSM sources are imported only after an activation attempt that uses the signed-in account's
     * email id and token from the app's data container. The import runs on both success and
     * failure, while other sources are imported at once. If the activation flow never calls back,
     * for example because the id or token is empty, the ACSM is not imported.
     */
    public void importAcsmToCommonViewer(final ImportInfo info, String productId) {
        if(!isElibraryServiceBinded()) {
            Log.e("CommonViewer", "Skipped to import acsm file!! Because Elibrary service is not binded yet.");
        } else {
            IStillage mStillage = getStillage();
            if(mStillage != null) {
                String filePath = info.getSourcePath();
                if(filePath != null && filePath.contains(".acsm")) {
                    EvergladesVO evergladesVO = RHBaseDataContainer.getInstance().getEvergladesVO();
                    activateDeviceForAdobeContents(evergladesVO.EmailId, evergladesVO.AccessToken, new ActivationListener() {
                        @Override
                        public void onSuccess() {
                            importPublicationToCommonViewer(info);
                        }

                        @Override
                        public void onFail(DeviceActivationErrorCode errorCode) {
                            Log.e("CommonViewer", "Failed to import acsm file to elibrary, because of activation fail!");
                            importPublicationToCommonViewer(info);
                        }
                    });

                } else {
                    importPublicationToCommonViewer(info);
                }
            }
        }
    }

    /**
     * Hands the source to the stillage along with the import-finished handler from the latest bind
     * attempt. For ACSM sources, the handler's startImport is called after the import request is
     * made.
     */
    public void importPublicationToCommonViewer(ImportInfo info) {
        if(!isElibraryServiceBinded()) {
            Log.e("CommonViewer", "Skipped to import publication!! Because Elibrary service is not binded yet.");
        } else {
            IStillage mStillage = getStillage();
            if(mStillage != null) {
                mStillage.importPublication(info, getImportFinishedListener());
                Log.d("CommonViewer", "import publication to Adobe Viewer. path : " + info.getSourcePath());
                /*
                 * for acsm files, notify the import finished handler that an import has started.
                 */
                String filePath = info.getSourcePath();
                if(filePath != null && filePath.contains(".acsm")) {
                    OnImportFinishedHandler.startImport();
                }
            }
        }


    }

    /**
     * Takes no publication argument; the cancel request goes to the client as a whole.
     */
    public void cancelDownloadPublication() {
        if(!isElibraryServiceBinded()) {
            Log.e("CommonViewer", "Skipped to cancel download!! Because Elibrary service is not binded yet.");
        } else {
            ElibraryClient mClient = getElibraryClient();
            if(mClient != null) {
                mClient.cancelDownload();
            }
        }
    }

    /**
     * The transfer goes through the stillage with the caller's listener, and is skipped with no
     * call to the listener when the service is unbound or no stillage is reached.
     */
    public void  exportAllUserContent(String filePath, ContentAllModificationListener listener) {
        if(!isElibraryServiceBinded()) {
            Log.e("CommonViewer", "Skip export all user content, because Elibrary service is not binded!");
        } else {
            IStillage mStillage = getStillage();
            if (mStillage != null) {
                Log.d("CommonViewer", "export all user content from adobe viewer. filePath : " + filePath);
                mStillage.exportAllUserContent(filePath, listener);
            }
        }
    }

    /**
     * Mirrors the export with the same checks, running in the other direction, and its listener is
     * likewise not called when the import is skipped.
     */
    public void importAllUserContent(String filePath, ContentAllModificationListener listener) {
        if(!isElibraryServiceBinded()) {
            Log.e("CommonViewer", "Skip import all user content, because Elibrary service is not binded!");
        } else {
            IStillage mStillage = getStillage();
            if (mStillage != null) {
                Log.d("CommonViewer", "import all user content to adobe viewer. filePath : " + filePath);
                mStillage.importAllUserContent(filePath, listener);
            }
        }
    }

    /**
     * Holds one pending ACSM download's product id, title and total size, all fixed at
     * construction.
     */
    public static class AcsmDownloadVo {
        private int totalSize;
        private String productId;
        private String productTitle;

        public AcsmDownloadVo(String productId, String productTitle, int size) {
            this.totalSize = size;
            this.productId = productId;
            this.productTitle = productTitle;
        }

        public int getTotalSize() {
            return totalSize;
        }
        public String getProductId() {
            return productId;
        }
        public String getProductTitle() {
            return productTitle;
        }
    }


    /**
     * Returns null for an id that is not tracked.
     */
    public AcsmDownloadVo getDownloadVo(String productId) {
        return mDownloadList.get(productId);
    }
    public boolean isDownloadList(String productId) {
        return mDownloadList.containsKey(productId);
    }
    /**
     * A second add for the same id keeps the first entry, so its title and size are not updated.
     */
    public void addDownloadList(String productId, String productTitle, int totalSize) {
        if(mDownloadList.containsKey(productId) == false) {
            AcsmDownloadVo vo = new AcsmDownloadVo(productId, productTitle, totalSize);
            mDownloadList.put(productId, vo);
        }
    }
    /**
     * Removing an id that is not tracked does nothing.
     */
    public void removeDownloadList(String productId) {
        if(mDownloadList.containsKey(productId)) {
            mDownloadList.remove(productId);
        }
    }
}
