/*
 * Client side of a Messenger link to a remote library service. It binds to the service, checks
 * that the service supports client contract version 93, and then turns each public call into a
 * communication task. doTask runs every task on a single-thread executor and blocks the caller
 * until the result arrives, so requests go out one at a time. Replies come back through
 * mClientMessenger, whose handler passes them to handle. handle routes callback messages to
 * CallbackHandler and all other messages to the task registered by comunicationStarted, until
 * comunicationEnded clears it. Calls that take a listener register it with CallbackHandler first
 * and send the returned id or key to the service.
 */
package com.samsung.elibrary.service.client.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.samsung.elibrary.service.client.communication.ActivateDevice;
import com.samsung.elibrary.service.client.communication.AddToCategory;
import com.samsung.elibrary.service.client.communication.BaseComunicationTask;
import com.samsung.elibrary.service.client.communication.CallableComunicationTask;
import com.samsung.elibrary.service.client.communication.CallbackHandler;
import com.samsung.elibrary.service.client.communication.CancelDownload;
import com.samsung.elibrary.service.client.communication.CheckVersion;
import com.samsung.elibrary.service.client.communication.CommunicationHost;
import com.samsung.elibrary.service.client.communication.CreateAccount;
import com.samsung.elibrary.service.client.communication.CreateCategory;
import com.samsung.elibrary.service.client.communication.CreateStillage;
import com.samsung.elibrary.service.client.communication.DeactivateDevice;
import com.samsung.elibrary.service.client.communication.DeleteAccount;
import com.samsung.elibrary.service.client.communication.DeleteCategory;
import com.samsung.elibrary.service.client.communication.DeletePublication;
import com.samsung.elibrary.service.client.communication.DeleteStillage;
import com.samsung.elibrary.service.client.communication.DeleteUserContent;
import com.samsung.elibrary.service.client.communication.ExportAllPublicationContent;
import com.samsung.elibrary.service.client.communication.ExportPublicationContent;
import com.samsung.elibrary.service.client.communication.GetAccounts;
import com.samsung.elibrary.service.client.communication.GetBookmarks;
import com.samsung.elibrary.service.client.communication.GetCategories;
import com.samsung.elibrary.service.client.communication.GetComments;
import com.samsung.elibrary.service.client.communication.GetCover;
import com.samsung.elibrary.service.client.communication.GetDefaultCategory;
import com.samsung.elibrary.service.client.communication.GetHandwritings;
import com.samsung.elibrary.service.client.communication.GetHighlights;
import com.samsung.elibrary.service.client.communication.GetNextCoverPart;
import com.samsung.elibrary.service.client.communication.GetProgress;
import com.samsung.elibrary.service.client.communication.GetPublicationData;
import com.samsung.elibrary.service.client.communication.GetPublicationsInCategory;
import com.samsung.elibrary.service.client.communication.GetPublicationsOnStillage;
import com.samsung.elibrary.service.client.communication.GetSdcardSaveConfig;
import com.samsung.elibrary.service.client.communication.GetStillages;
import com.samsung.elibrary.service.client.communication.GetToc;
import com.samsung.elibrary.service.client.communication.ICommunicationTask;
import com.samsung.elibrary.service.client.communication.ImportAllPublicationContent;
import com.samsung.elibrary.service.client.communication.ImportPublication;
import com.samsung.elibrary.service.client.communication.ImportPublicationContent;
import com.samsung.elibrary.service.client.communication.InitializeDrmCore;
import com.samsung.elibrary.service.client.communication.IsDeviceActivated;
import com.samsung.elibrary.service.client.communication.JoinAccountActionComplete;
import com.samsung.elibrary.service.client.communication.LoadPublication;
import com.samsung.elibrary.service.client.communication.OpenPublication;
import com.samsung.elibrary.service.client.communication.OpenThumbnailConnection;
import com.samsung.elibrary.service.client.communication.ReleasePublication;
import com.samsung.elibrary.service.client.communication.RemoveFromCategory;
import com.samsung.elibrary.service.client.communication.RenameCategory;
import com.samsung.elibrary.service.client.communication.SavePublicationPosition;
import com.samsung.elibrary.service.client.communication.SecuredActionComplete;
import com.samsung.elibrary.service.client.interfaces.ActivationListener;
import com.samsung.elibrary.service.client.interfaces.ClientListener;
import com.samsung.elibrary.service.client.interfaces.ContentAllModificationListener;
import com.samsung.elibrary.service.client.interfaces.ContentModificationListener;
import com.samsung.elibrary.service.client.interfaces.DeviceStatusListener;
import com.samsung.elibrary.service.client.interfaces.ElibraryClient;
import com.samsung.elibrary.service.client.interfaces.IAccount;
import com.samsung.elibrary.service.client.interfaces.IBookUserContent;
import com.samsung.elibrary.service.client.interfaces.IBookmark;
import com.samsung.elibrary.service.client.interfaces.ICategory;
import com.samsung.elibrary.service.client.interfaces.IComment;
import com.samsung.elibrary.service.client.interfaces.ICover;
import com.samsung.elibrary.service.client.interfaces.IHandwriting;
import com.samsung.elibrary.service.client.interfaces.IHighlight;
import com.samsung.elibrary.service.client.interfaces.IProgress;
import com.samsung.elibrary.service.client.interfaces.IPublication;
import com.samsung.elibrary.service.client.interfaces.IStillage;
import com.samsung.elibrary.service.client.interfaces.IToc;
import com.samsung.elibrary.service.client.interfaces.ImportListener;
import com.samsung.elibrary.service.client.interfaces.LoadListener;
import com.samsung.elibrary.service.client.interfaces.OpenResultListener;
import com.samsung.elibrary.service.common.data.ImportInfo;
import com.samsung.elibrary.service.common.data.LoadInfo;
import com.samsung.elibrary.service.common.data.LoginInfo;
import com.samsung.elibrary.service.common.data.OpenPublicationErrorDetails;
import com.samsung.elibrary.service.common.data.PublicationData;
import com.samsung.elibrary.service.common.data.SdcardSaveConfig;
import com.samsung.elibrary.service.common.data.SdrmCoreInfo;
import com.samsung.elibrary.service.common.utils.BitmapSdcardSaver;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ElibraryClientImpl implements ElibraryClient, CommunicationHost {
	
	public static final String LOG_TAG = "ElibraryClient";
	private Context mContext;
	private ClientListener mListener;
	private final int START_POSITION = 0;
	private Messenger mServiceMessenger;
	private Messenger mClientMessenger;
	private boolean isBound = false;
	private boolean isSupportedVersion = false;
	/**
	 * A single worker thread means at most one task runs at a time, which matches the single
	 * currentCommunicationTask slot.
	 */
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private CallbackHandler mCallbackHandler;
	/**
	 * The task that is waiting for replies. comunicationStarted and comunicationEnded write it
	 * from the task side, and handle reads it on the message thread.
	 */
	private ICommunicationTask currentCommunicationTask;
	/**
	 * Holds the last list returned by getSupportedVersions and is used in the version-mismatch
	 * report in onServiceConnected.
	 */
	private int[] supportedVersions;
	/**
	 * Owns the thread of the reply handler. It is started in the constructor and shut down in
	 * finalize.
	 */
	private LoopedThread mThread;
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()" + "this:" + ElibraryClientImpl.this.hashCode());
			mServiceMessenger = new Messenger(service);
			// The bound flag must be set before the version check, because that check and
			// getSdcardSaveConfig both go through doTask, which throws while unbound.
			setBound(true);
			isSupportedVersion = isSupportedVersion();
			// On a version mismatch, the listener gets the service's version list and the client's
			// 93, and onServiceConnected is not called.
			if (!isSupportedVersion) {
				if (mListener != null) {
					Log.w(LOG_TAG, "Missmatch in versions! Client version is " + 93
							+ ", but supported by Service is " + Arrays.toString(supportedVersions));
					mListener.onMissmatchVersions(supportedVersions, 93);
				}
			} else {
				// The service's sdcard save config is handed to BitmapSdcardSaver before the
				// listener is told the service is connected.
				BitmapSdcardSaver.setConfig(getSdcardSaveConfig());
				if (mListener != null) {
					mListener.onServiceConnected();
				}
			}

		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()" + "this:" + ElibraryClientImpl.this.hashCode());
			// Clearing the messenger and the bound flag makes any later doTask call fail at once
			// with IllegalStateException.
			mServiceMessenger = null;
			setBound(false);
			if (mListener != null) {
				mListener.onServiceDisconnected();
			}
		}
	};

	/**
	 * Creates the callback router and starts mThread, whose runnable builds the reply messenger.
	 * The no-argument Handler attaches to the Looper of the thread that runs the runnable, so
	 * incoming messages are dispatched there and not on the caller's thread.
	 */
	public ElibraryClientImpl(Context context, ClientListener listener) {
		Log.d(LOG_TAG, "ServiceContract.VERSION = " + 93);
		Log.d(LOG_TAG, "<init> this:" + this.hashCode() + " context:" + context.hashCode() + " listener:" + listener.hashCode());
		mContext = context;
		mListener = listener;
		mCallbackHandler = new CallbackHandler(this);
		mThread = new LoopedThread(new Runnable() {
			
			@Override
			public void run() {
				mClientMessenger = new Messenger(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						handle(msg);
					}
				});
				Log.i(LOG_TAG, "mMessenger created = " + mClientMessenger);		
				
			}
		});
		mThread.start();
	}

	public Context getClientContext() {
		return mContext;
	}

	@Override
	public void bindToService() {
		Log.d(LOG_TAG, "bindToService()" + "this:" + this.hashCode());
		// Does nothing when already bound. Otherwise binding is tried only for the two caller
		// package names listed; any other package, or a bindService call that returns false,
		// reports onServiceNotFound instead.
		if (!isBound()) {
			if (mContext.getPackageName().equals("com.samsung.client.sample")
					|| mContext.getPackageName().equals("com.sec.readershub")) {
				Intent intent = new Intent();
				ComponentName service = new ComponentName("com.samsung.ebook.reader",
						"com.samsung.elibrary.service.ElibraryService");
				// The caller's package name travels to the service as the application extra.
				intent.putExtra("application", mContext.getPackageName());
				intent.setComponent(service);
				// Binding goes through the application context, so the connection is not tied to
				// an activity's lifetime. The bound flag is set later, in onServiceConnected.
				if (!mContext.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
					mListener.onServiceNotFound();
				}
			} else {
				mListener.onServiceNotFound();
			}
		}
	}

	@Override
	public void unBoundFromService() {
		Log.d(LOG_TAG, "unBoundFromService()" + "this:" + this.hashCode());
		// The flag is cleared here before unbinding because Android does not call
		// onServiceDisconnected for an explicit unbindService, so this is the only place it is
		// reset on this path.
		if (isBound()) {
			setBound(false);
			mContext.getApplicationContext().unbindService(mConnection);
		}
	}

	/**
	 * Returns the id that CallbackHandler assigns to the listener; the activation tasks carry this
	 * id to the service.
	 */
	private int registerActivationListener(ActivationListener listener) {
		return mCallbackHandler.registerActivationListener(listener);
	}

	private int registerDeviceStatusListener(DeviceStatusListener listener) {
		return mCallbackHandler.registerDeviceStatusListener(listener);
	}

	private void registerImporter(String path, ImportListener importListener) {
		mCallbackHandler.registerImporter(path, importListener);
	}
	
	/**
	 * Returns false when CallbackHandler does not accept the loader, in which case loadPublication
	 * sends nothing to the service.
	 */
	private boolean registerPublicationLoader(LoadListener listener) {
		return mCallbackHandler.registerPublicationLoader(listener);
		
	}
	
	private boolean registerOpenResultListener (OpenResultListener listener) {
		return mCallbackHandler.registerOpenResultListener(listener);
	}

	@Override
	public boolean isBinded() {
		return isBound();
	}

	/**
	 * Runs one task synchronously. It fails with IllegalStateException when not bound, links the
	 * task to this client, submits it wrapped in CallableComunicationTask, and blocks on
	 * Future.get, so tasks run strictly one after another. Interruption and any exception thrown
	 * by the task are rethrown as IllegalStateException. The elapsed time is logged in every case;
	 * for example, 2,500,000 ns logs as 2 ms after integer division.
	 */
	private <T> T doTask(BaseComunicationTask<T> task) {
		Log.d(LOG_TAG, "doTask(" + task.getClass().getSimpleName() + ")" + " this:" + this.hashCode());
		long start = System.nanoTime();
		if (!isBound()) {
			throw new IllegalStateException("Trying to access while service is unbounded.");
		}
		task.setElibraryClientImpl(this);
		CallableComunicationTask<T> runnable = new CallableComunicationTask<T>(this, task);
		Future<T> future = mExecutor.submit(runnable);
		try {
			return future.get();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		} catch (ExecutionException e) {
			throw new IllegalStateException(e);
		} finally {
			long deltaT = (System.nanoTime() - start) / 1000000;
			Log.d(LOG_TAG, "task takes = " + deltaT + " ms");
		}
	}

	/**
	 * Called on mThread for every message from the service. Any message that is not a callback is
	 * a reply to the task currently in flight; one that comes when no task waits (after its
	 * timeout) is dropped.
	 */
	public void handle(Message message) {
		Log.d(LOG_TAG, "handle(" + message + "(what: " + message.what + "))");
		int what = message.what;
		// 29 marks a callback message from the service
		if (what == 29) {
			mCallbackHandler.handle(message.getData());
		} else if (currentCommunicationTask != null) {
			currentCommunicationTask.handle(message);
		}
	}

	public void addToCategory(String categoryName, int accountId, int publicationId, int stillageId) {
		doTask(new AddToCategory(categoryName, accountId, publicationId, stillageId));

	}

	public void deleteCategory(String categoryName) {
		doTask(new DeleteCategory(categoryName));
	}

	@Override
	public ICategory createCategory(String name) {
		return doTask(new CreateCategory(name));
	}

	public void renameCategory(String currentName, String newName) {
		doTask(new RenameCategory(currentName, newName));
	}

	@Override
	public List<ICategory> getCategories() {
		return doTask(new GetCategories());
	}

	@Override
	public ICategory getDefaultCategory() {
		return doTask(new GetDefaultCategory());
	}
	
	public void deletePublication(int accountId, int publicationId, int stillageId) {
		doTask(new DeletePublication(accountId, publicationId, stillageId));	
	}

	/**
	 * Also passes the app data directory from getCoverStoragePath, the same path getCover uses.
	 */
	public PublicationData getPublicationData(int publicationId) {
		return doTask(new GetPublicationData(publicationId, getCoverStoragePath()));
	}

	public void removeFromCategory(int accountId, int publicationId, int stillageId) {
		doTask(new RemoveFromCategory(accountId, publicationId, stillageId));
	}

	public List<IStillage> getStillages(int accountId) {
		return doTask(new GetStillages(accountId));
	}

	public List<IPublication> getPublicationsOnStillage(int stillageId, int accountId) {
		return doTask(new GetPublicationsOnStillage(stillageId, accountId));
	}

	public List<IPublication> getPublicationsInCategory(String categoryName) {
		return doTask(new GetPublicationsInCategory(categoryName));
	}

	@Override
	public List<IAccount> getAccounts() {
		return doTask(new GetAccounts());
	}

	public void savePublicationsPosition(List<IPublication> publications, int stillageId, int startPosition) {
		doTask(new SavePublicationPosition(publications, stillageId, startPosition));
	}
	
	/**
	 * The importer is registered under the source path before the task is sent, so import
	 * callbacks that arrive during or after the task already find their listener.
	 */
	public void importPublication(ImportInfo info, int accountId, int stillageId, ImportListener importListener) {
		registerImporter(info.getSourcePath(), importListener);
		doTask(new ImportPublication(info, accountId, stillageId));
	}

	public OpenPublicationErrorDetails openPublication(int publicationId, OpenResultListener listener) {
		// A null result means the service reported no error details. Only then is the listener
		// registered for the later open result; non-null details are returned without registering
		// it.
		OpenPublicationErrorDetails results = doTask(new OpenPublication(publicationId));
		if (results == null) {
			registerOpenResultListener(listener);
		}
		return results;
	}
	
	public void loadPublication(int publicationId, LoadInfo loadInfo, LoadListener listener) {
		// The load request is sent only if the loader registration succeeded.
		if (registerPublicationLoader(listener)) {
			doTask(new LoadPublication(publicationId, loadInfo));
		}
	}
	
	public boolean releasePublication(int publicationId) {
		return doTask(new ReleasePublication(publicationId));
	}
	
	public List<IProgress> getProgress(String parseableFolderPath, String itemIdRef, int startPosition) {
		return doTask(new GetProgress(parseableFolderPath, itemIdRef, startPosition));
	}

	private SdcardSaveConfig getSdcardSaveConfig() {
		return doTask(new GetSdcardSaveConfig());
	}

	@Override
	protected void finalize() throws Throwable {
		// Stops the task executor and the reply thread when the client is garbage-collected.
		mExecutor.shutdown();
		mThread.shutDown();
		super.finalize();
	}

	@Override
	public void deleteCategory(ICategory category) {
		// Delegates to the name-based overload, so categories are matched by name.
		deleteCategory(category.getName());
	}

	@Override
	public void deleteAccount(IAccount account) {
		doTask(new DeleteAccount(account));
	}

	public void deleteStillage(int stillageId, int accountId) {
		doTask(new DeleteStillage(stillageId, accountId));
	}

	public IStillage createStillage(int accountId, String stillageName) {
		return doTask(new CreateStillage(accountId, stillageName));
	}

	/**
	 * Fetches all accounts from the service and returns the first one with the given id. When none
	 * matches, it throws NullPointerException rather than returning null.
	 */
	public IAccount getAccount(int accountId) {
		for (IAccount account: getAccounts()) {
			if (account.getId() == accountId) {
				return account;
			}
		}
		throw new NullPointerException("Account with id " + accountId + " doesn't exist");
	}

	/**
	 * The messenger the service replies to. It stays null until mThread's runnable has created it.
	 */
	@Override
	public Messenger getReplyToMessanger() {
		return mClientMessenger;
	}

	/**
	 * The messenger used to send to the service. It is null before a connection and after
	 * onServiceDisconnected.
	 */
	@Override
	public Messenger getRecievMessanger() {
		return mServiceMessenger;
	}
	
	/**
	 * Claims the single task slot. A second start before the first task ends throws
	 * IllegalStateException and leaves the running task in place.
	 */
	@Override
	public void comunicationStarted(ICommunicationTask task) {
		if (currentCommunicationTask != null) {
			throw new IllegalStateException("Could not start another task, some task is already running.");
		}
		currentCommunicationTask = task;
	}
	
	/**
	 * Only the task holding the slot can release it. A different task throws, and the slot stays
	 * unchanged.
	 */
	@Override
	public void comunicationEnded(ICommunicationTask task) {
		if (currentCommunicationTask != task) {
			throw new IllegalStateException("Wrong task has ended.");
		}
		currentCommunicationTask = null;
	}

	/**
	 * Checks the accounts from one getAccounts call in order and returns the first whose stillages
	 * hold a publication with the same id, or null if none does.
	 */
	public IAccount getAccountForPublication(IPublication publication) {
		for (IAccount account : getAccounts()) {
			if (getStillageForPublication(publication, account) != null) {
				return account;
			}
		}
		return null;
	}
	
	/**
	 * Publications are matched by id, not by object identity, so a separately fetched copy of the
	 * same publication is still found. The first matching stillage in the account's order wins.
	 */
	public IStillage getStillageForPublication(IPublication publication, IAccount account) {
		for (IStillage stillage : account.getStillages()) {
			for (IPublication pub : stillage.getPublications()) {
				if (pub.getId() == publication.getId()) {
					return stillage;
				}
			}
		}
		return null;
	}
	
	/**
	 * Fetches the categories from the service and returns the first one listing a publication with
	 * the same id, or null.
	 */
	public ICategory getCategoryForPublication(IPublication publication) {
		for (ICategory category: getCategories()) {
			for (IPublication pub : category.getPublications()) {
				if (pub.getId() == publication.getId()) {
					return category;
				}
			}
		}
		
		return null;
	}

	public List<IBookmark> getBookmarks(int accountId, int publicationId, int stillageId) {
		return doTask(new GetBookmarks(accountId, publicationId, stillageId));
	}

	public List<IToc> getToc(int accountId, int publicationId, int stillageId) {
		return doTask(new GetToc(accountId, publicationId, stillageId));
	}

	public List<IHandwriting> getHandwritings(int accountId, int publicationId, int stillageId) {
		return doTask(new GetHandwritings(accountId, publicationId, stillageId));
	}

	public List<IHighlight> getHighlights(int accountId, int publicationId, int stillageId) {
		return doTask(new GetHighlights(accountId, publicationId, stillageId));
	}

	public List<IComment> getComments(int accountId, int publicationId, int stillageId) {
		return doTask(new GetComments(accountId, publicationId, stillageId));
	}
	
	public void deleteUserContent(int accountId, List<IBookUserContent> listToRemove, int publicationId) {
		doTask(new DeleteUserContent(accountId, listToRemove, publicationId));
	}

	/**
	 * Stores the result in supportedVersions so that onServiceConnected can report it on a
	 * mismatch.
	 */
	@Override
	public int[] getSupportedVersions() {
		supportedVersions = doTask(new CheckVersion());
		return supportedVersions;
	}

	/**
	 * True when any entry equals client version 93. For example, [91, 93] gives true, while [91,
	 * 92] or an empty array gives false.
	 */
	private boolean isSupportedVersion() {
		boolean result = false;
		int[] versions = getSupportedVersions();
		for (int i = 0; i < versions.length; i++) {
			if (versions[i] == 93) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Fetches the cover in parts. The first task starts at offset 0, then each GetNextCoverPart
	 * request starts at cover.getCurrentLength() and adds to the same Cover until isFullCover is
	 * true. A null first result returns null. A null part stops the loop, and if the cover is
	 * still incomplete, an IllegalStateException is thrown instead of saving a partial cover.
	 */
	public ICover getCover(int publicationId, int accountId) {
		Cover cover = (Cover) doTask(new GetCover(publicationId, accountId, getCoverStoragePath(), 0));
		if (cover == null) {
			return null;
		}
		while (!cover.isFullCover()) {
			if (doTask(new GetNextCoverPart(publicationId, accountId, cover.getCurrentLength(), cover)) == null) {
				break;
			}
		}
		if (!cover.isFullCover()) {
			throw new IllegalStateException("Error during cover transfer");
		}
		cover.save();
		return cover;
	}

	public String getCoverStoragePath() {
		// This is the app's private data directory, passed to GetCover and GetPublicationData.
		return mContext.getApplicationInfo().dataDir;
	}

	private boolean isBound() {
		Log.d(LOG_TAG, "isBound() " + isBound + " this:" + this.hashCode());
		return isBound;
	}

	private void setBound(boolean isBound) {
		Log.d(LOG_TAG, "setBound(" + isBound + ") this:" + this.hashCode());
		this.isBound = isBound;
	}

	@Override
	public int getCurrentVersion() {
		// The client contract version, which isSupportedVersion compares against the service's
		// list.
		return 93;
	}

	@Override
	public void deactivateDevice(ActivationListener listener) {
		// The listener is registered first, and only its id goes to the service inside the task.
		doTask(new DeactivateDevice(registerActivationListener(listener)));		
	}

	@Override
	public void initializeDrmCore(SdrmCoreInfo info) {
		doTask(new InitializeDrmCore(info));
	}

	@Override
	public IAccount createAccount(String login) {
		return doTask(new CreateAccount(login));
	}

	@Override
	public void activateDevice(LoginInfo loginInfo, ActivationListener listener) {
		// The listener is registered under a new id before the login info is sent, so the
		// activation callback can reach it.
		doTask(new ActivateDevice(loginInfo, registerActivationListener(listener)));
	}

	public void securedActionComplete(LoginInfo loginInfo) {
		doTask(new SecuredActionComplete(loginInfo));
	}

	public void securedActionComplete() {
		doTask(new SecuredActionComplete());
	}

	public void joinAccountComplete() {
		doTask(new JoinAccountActionComplete());
	}

	public void joinAccountComplete(String accountId) {
		doTask(new JoinAccountActionComplete(accountId));
	}

	@Override
	public void isDeviceActivated(DeviceStatusListener statusListener) {
		// The status listener is registered first, and the task carries only its id to the
		// service.
		doTask(new IsDeviceActivated(registerDeviceStatusListener(statusListener)));
	}

	@Override
	public void cancelDownload() {
		doTask(new CancelDownload());
	}
	
	public void startViewer(Intent intent) {
		// Uses the client's context as given. When that context is not an activity, Android needs
		// the intent to carry the new-task flag.
		mContext.startActivity(intent);
	}

	void importContent(IStillage stillage, String regularDocId, ContentModificationListener callbackListener) {
		// Registers the listener under the document id, then sends the returned callback id with
		// the stillage id so that service callbacks reach this listener.
		int callbackId = registerContentModifications(regularDocId, callbackListener);
		doTask(new ImportPublicationContent(callbackId, stillage.getId(), regularDocId));
	}

	void exportContent(IPublication publication, String regularDocId, ContentModificationListener callbackListener) {
		int callbackId = registerContentModifications(regularDocId, callbackListener);
		doTask(new ExportPublicationContent(callbackId, publication.getId(), regularDocId));
	}

	void importAllContent(IStillage stillage, String folderPath, ContentAllModificationListener callbackListener) {
		// Same flow as importContent, but keyed by the folder path and using a
		// ContentAllModificationListener.
		int callbackId = registerAllContentModifications(folderPath, callbackListener);
		doTask(new ImportAllPublicationContent(callbackId, stillage.getId(), folderPath));
	}
	
	/**
	 * Both registration helpers wrap the listener and its key in a ContentModificationContainer
	 * and return the id that CallbackHandler assigns.
	 */
	private int registerAllContentModifications(String id, ContentAllModificationListener callbackListener) {
		return mCallbackHandler.registerContentModifications(new CallbackHandler.ContentModificationContainer<ContentAllModificationListener>(id, callbackListener));
	}
	
	void exportAllContent(IStillage stillage, String folderPath, ContentAllModificationListener callbackListener) {
		int callbackId = registerAllContentModifications(folderPath, callbackListener);
		doTask(new ExportAllPublicationContent(callbackId, stillage.getId(), folderPath));
	}
	
	private int registerContentModifications(String id, ContentModificationListener callbackListener) {
		return mCallbackHandler.registerContentModifications(new CallbackHandler.ContentModificationContainer<ContentModificationListener>(id, callbackListener));
	}

	ParcelFileDescriptor openThumbnailPathConnection(int publicationId, long contentId) {
		// Returns the file descriptor the service hands back for the given publication and content
		// id.
		return doTask(new OpenThumbnailConnection(publicationId, contentId));
	}

}
