/*
 * A developer screen whose buttons rebuild, wipe or seed the app's content databases and delete
 * hidden folders under the content directories. onClick routes each button id to one of two kinds
 * of work. Scans and the all-tables mission run on background threads and post "TAG^title^message"
 * strings to mHandler, which keeps one ProgressDialog, reloads the book and news caches on END and
 * closes the screen on a delayed FINISH. Most other buttons run synchronous DbEngine clears, each
 * followed by a forced reload of the Library or DbNewsEngine cache, and then finish(). The
 * check*Db helpers take an id: 11 inserts one sample row, 12 inserts two or more, 21 logs the
 * stored rows, 31 deletes row 2, and any other id does nothing.
 */
package com.sec.readershub.common.view.docmanager;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbCommonEngine;
import com.sec.readershub.common.engine.dbmanager.DbEngine;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.docmanager.ThreadDbScanner;
import com.sec.readershub.common.engine.docmanager.ThreadDocManager;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.model.dbmanager.ArticleVO;
import com.sec.readershub.common.model.dbmanager.BlackListVO;
import com.sec.readershub.common.model.dbmanager.CaptureDataVO;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.dbmanager.NewspaperListVO;
import com.sec.readershub.common.model.dbmanager.PurchaseVO;
import com.sec.readershub.common.model.dbmanager.ScrapFolderVO;
import com.sec.readershub.common.model.dbmanager.SubscriptionVO;
import com.sec.readershub.common.model.dbmanager.TocVO;
import com.sec.readershub.common.model.docmanager.IThreadDocManagerCallback;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One object acts as the click listener for every button and as the IThreadDocManagerCallback, so
 * both the button dispatch and the end-of-mission handling live here and share the activity's
 * fields.
 */
public class DocManagerDevActivity extends BaseActivity implements View.OnClickListener, IThreadDocManagerCallback {

	/**
	 * Shared by the instance methods and the static check helpers, so every log line from this
	 * screen carries the same tag.
	 */
	private static final String TAG = "DocManagerDevActivity";
	/**
	 * Holds the application context rather than the activity, so the scanner threads and singleton
	 * engines it is handed keep no reference to this activity.
	 */
	private Context mContext = null;
	/**
	 * The one progress dialog for background work; null means none is showing. handleMessage
	 * creates it on demand, the END and FINISH branches close it, and onDestroy dismisses it if it
	 * is still open.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Set only by the all-tables button and cleared by onFinshThread or onDestroy; refresh()
	 * checks whether it is non-null before touching the shared refresh flag.
	 */
	private ThreadDocManager asyncTaskMan = null;
	/**
	 * Created once in onCreate so that onPause unregisters exactly the instance that onResume
	 * registered; a fresh instance would not match the registration.
	 */
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Activity contract requires super.onCreate to run before the window or content is
		// touched.
		super.onCreate(savedInstanceState);
		Log.i(TAG, "[CALLBACK] onCreate()");
		// Must run before any findViewById below; without it every lookup returns null and the
		// first setOnClickListener call throws.
		setContentView(R.layout.buymain);
		// Hides the status bar for this screen only; passing the flag as both value and mask sets
		// that one bit and leaves the other window flags unchanged.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Taken after super.onCreate, when the application context is available; every engine and
		// scanner call below receives this value.
		mContext = getApplicationContext();
		// Built here rather than in onResume so the registration in onResume and the
		// unregistration in onPause always use the same object.
		mReceiver = new RefreshBroadcastReceiver();

		final TextView tv = (TextView) findViewById(R.id.build_date);
		// The label comes from a format string resource filled with a fixed literal, so the text
		// it shows is whatever that literal says, not the time the package was built.
		tv.setText(String.format(getString(R.string.for_dev_st_name_final_build_date), "2012.04.01 - 00:00:01"));

		//Content Install
		Button btnUpdateBooks = (Button) findViewById(R.id.btnUpdateBooks);
		Button btnUpdateNews = (Button) findViewById(R.id.btnUpdateNews);
		Button btnUpdateComics = (Button) findViewById(R.id.btnUpdateComics);
		Button btnUpdateMagazines = (Button) findViewById(R.id.btnUpdateMagazines);
		Button btnUpdateExpertise = (Button) findViewById(R.id.btnUpdateExpertise);
		Button btnUpdateAllScraps = (Button) findViewById(R.id.btnUpdateAllScraps);
		// The variable name differs from the view id it is bound to; onClick dispatches on the id
		// btnCreateSubscription, so the id is what matters.
		Button btnCreateIndexTable = (Button) findViewById(R.id.btnCreateSubscription);
		Button btnUpdateAllTables = (Button) findViewById(R.id.btnUpdateAllTables);

		//Content Remove
		Button btnClearBooks = (Button) findViewById(R.id.btnClearBooks);
		Button btnClearNews = (Button) findViewById(R.id.btnClearNews);
		Button btnClearComics = (Button) findViewById(R.id.btnClearComics);
		Button btnClearMagazines = (Button) findViewById(R.id.btnClearMagazines);
		Button btnClearExpertise = (Button) findViewById(R.id.btnClearExpertise);
		Button btnClearAllScraps = (Button) findViewById(R.id.btnClearAllScraps);
		// Bound to btnDeleteSubscription; its onClick branch clears both the subscription and the
		// newspaper list tables.
		Button btnDeleteIndexTable = (Button) findViewById(R.id.btnDeleteSubscription);
		Button btnClearAllTables = (Button) findViewById(R.id.btnClearAllTables);
		Button btnClearAllHiddenFiles = (Button) findViewById(R.id.btnClearAllHiddenFiles);

		// Upgrade Content
		Button btn1 = (Button) findViewById(R.id.buymain_bu_btn1);
		Button btn2 = (Button) findViewById(R.id.buymain_bu_btn2);
		Button btn3 = (Button) findViewById(R.id.buymain_bu_btn3);
		Button btn4 = (Button) findViewById(R.id.buymain_bu_btn4);

		// Every button shares this activity as its listener, so onClick must test each id; a
		// button that has no matching branch there does nothing when tapped.
		btnUpdateBooks.setOnClickListener(this);
		btnUpdateNews.setOnClickListener(this);
		btnUpdateComics.setOnClickListener(this);
		btnUpdateMagazines.setOnClickListener(this);
		btnUpdateExpertise.setOnClickListener(this);
		btnUpdateAllScraps.setOnClickListener(this);
		btnUpdateAllTables.setOnClickListener(this);
		btnCreateIndexTable.setOnClickListener(this);
		
		btnClearBooks.setOnClickListener(this);
		btnClearNews.setOnClickListener(this);
		btnClearComics.setOnClickListener(this);
		btnClearMagazines.setOnClickListener(this);
		btnClearExpertise.setOnClickListener(this);
		btnClearAllScraps.setOnClickListener(this);
		btnDeleteIndexTable.setOnClickListener(this);
		btnClearAllTables.setOnClickListener(this);
		btnClearAllHiddenFiles.setOnClickListener(this);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);

		// Runs after setContentView so the action bar belongs to the laid-out window.
		initActionBar();
	}

	@Override
	protected void onDestroy() {
		// Lifecycle rule: the superclass is notified first, then the screen's own resources are
		// released.
		super.onDestroy();
		Log.i(TAG, "[CALLBACK] onDestroy()");

		// Dismiss the ProgressDialog
		if (mProgressDialog != null) {
			// Dismissing here avoids the window leak Android reports when an activity goes away
			// while one of its dialogs is still attached.
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if (mHandler != null) {
			// handleMessage only acts while mHandler is non-null, so clearing the field makes any
			// message still queued, such as the one-second delayed FINISH, arrive and be ignored
			// instead of touching a destroyed activity.
			mHandler = null;
		}

		if (asyncTaskMan != null) {
			// isRunning is called on the class, so it reports the shared state of
			// ThreadDocManager, not just the instance held here; stop is only requested while a
			// mission is actually running.
			if (ThreadDocManager.isRunning()) {
				asyncTaskMan.stop();
			}
			// destory runs whether or not a mission was stopped, and the field is then cleared so
			// onFinshThread and refresh() see no manager.
			asyncTaskMan.destory();
			asyncTaskMan = null;
		}

		// Only a request to the VM; when, or whether, collection happens is not guaranteed.
		System.gc();
	}

	@Override
	protected void onResume() {
		// Calling super first keeps the Activity lifecycle contract before the receiver is
		// registered.
		super.onResume();
		Log.i(TAG, "[CALLBACK] onResume()");

		// The action string must equal the one the background tasks broadcast with, or onReceive
		// never fires; registration lasts only while the screen is in the foreground.
		final IntentFilter filter = new IntentFilter("com.sec.readershub.TASK_RESULT");
		registerReceiver(mReceiver, filter);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "[CALLBACK] onPause()");
		// Pairs with onResume; unregistering a receiver that is not registered throws, so the two
		// callbacks must stay balanced.
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View view) {
		
		// Each genre button starts a new ThreadDbScanner thread and hands it mHandler, the channel
		// its progress strings can use to reach handleMessage; the screen stays open until a
		// FINISH message closes it.
		if (view.getId() == R.id.btnUpdateBooks) {
			new ThreadDbScanner(mContext, Genre.BOOK, mHandler).start();
		} else if (view.getId() == R.id.btnUpdateNews) {
			new ThreadDbScanner(mContext, Genre.NEWS, mHandler).start();
		} else if (view.getId() == R.id.btnUpdateComics) {
			new ThreadDbScanner(mContext, Genre.COMIC, mHandler).start();
		} else if (view.getId() == R.id.btnUpdateMagazines) {
			new ThreadDbScanner(mContext, Genre.MAGAZINE, mHandler).start();
		} else if (view.getId() == R.id.btnUpdateExpertise) {
			new ThreadDbScanner(mContext, Genre.EXPERTISE, mHandler).start();
		} else if (view.getId() == R.id.btnUpdateAllScraps) {
			// nothing to do
		} else if (view.getId() == R.id.btnUpdateAllTables) {
			// The cancel flag is static and so shared across runs; it is cleared before the new
			// mission starts so a true value left by an earlier cancelled run is not seen by this
			// one.
			ThreadDocManager.mMissionCanceled = false;
			// Passing this registers the activity as the callback, which is how onFinshThread is
			// reached when the mission ends.
			asyncTaskMan = ThreadDocManager.getInstance(this);
			// Starts the mission that rebuilds every table; completion is reported through
			// onFinshThread rather than through a return value.
			asyncTaskMan.submitMissionAll();
		} else if (view.getId() == R.id.btnCreateSubscription) {
			// Runs synchronously on the UI thread: purchases are imported first, the newspaper
			// list is upserted next, then the screen closes.
			makeSampleSubscription(getApplicationContext());
			makeSampleNewspaperList(getApplicationContext());
			finish();
			
		} else if (view.getId() == R.id.btnClearBooks) {
			// Clear-then-reload pattern: the genre rows are deleted, then Library is initialised
			// and forced to reload so its cache stops listing the removed books before the screen
			// closes.
			new DbEngine().clearGenreTable(mContext, Genre.BOOK); // Book data
			Library libbooks = Library.getInstance();
			libbooks.init(mContext);
			libbooks.loadBooksForce();
			finish();
		} else if (view.getId() == R.id.btnClearNews) {
			// News rows are cached by DbNewsEngine rather than Library, so this branch reloads
			// that engine instead.
			new DbEngine().clearGenreTable(mContext, Genre.NEWS); // News data
			DbNewsEngine dbnewsengine = DbNewsEngine.getInstance();
			dbnewsengine.initialize(mContext);
			dbnewsengine.loadNewsForce();
			finish();
		} else if (view.getId() == R.id.btnClearComics) {
			new DbEngine().clearGenreTable(mContext, Genre.COMIC); // Comic data
			Library libcomics = Library.getInstance();
			libcomics.init(mContext);
			libcomics.loadBooksForce();
			finish();
		} else if (view.getId() == R.id.btnClearMagazines) {
			new DbEngine().clearGenreTable(mContext, Genre.MAGAZINE); // Magazine data
			Library libmagazine = Library.getInstance();
			libmagazine.init(mContext);
			libmagazine.loadBooksForce();
			finish();
		} else if (view.getId() == R.id.btnClearExpertise) {
			new DbEngine().clearGenreTable(mContext, Genre.EXPERTISE); // Expertise data
			Library libexpertise = Library.getInstance();
			libexpertise.init(mContext);
			libexpertise.loadBooksForce();
			finish();
		} else if (view.getId() == R.id.btnClearAllScraps) {
			// Clears the scrap table by name; no cache is reloaded afterwards, unlike the genre
			// branches.
			new DbEngine().clearTargetTable(mContext, "SCRAP");
			finish();			
		} else if (view.getId() == R.id.btnDeleteSubscription) {
			// Both tables are emptied with separate DbEngine instances; the newspaper list is
			// cleared together with the subscriptions.
			new DbEngine().clearTargetTable(mContext, "SUBSCRIPTION"); // Subscription data
			new DbEngine().clearTargetTable(mContext, "NEWSPAPER_LIST"); // Newspaper list data
			finish();
		} else if (view.getId() == R.id.btnClearAllTables) {
			// Genre.ALL empties every genre table, so both the Library cache and the DbNewsEngine
			// cache are reloaded before the settings flag is reset.
			new DbEngine().clearGenreTable(mContext, Genre.ALL); // All Genre data
			Library liball = Library.getInstance();
			liball.init(mContext);
			liball.loadBooksForce();
			
			DbNewsEngine dbnewsall = DbNewsEngine.getInstance();
			dbnewsall.initialize(mContext);
			dbnewsall.loadNewsForce();
			
			// Resets the flag in the settings store through SettingsManager.init, which is handed
			// the application context.
			SettingsManager.init(getApplicationContext()).setIsCreatedNewDbFlag(false);
			
			finish();
		} else if (view.getId() == R.id.btnClearAllHiddenFiles) {
			
			// Deletes the dot-prefixed subfolders of each content directory in turn, then of the
			// root folder, all synchronously on the UI thread before the screen closes.
			Log.i(TAG, "Start btnClearAllHiddenFiles ");

			Log.i(TAG, "Start Books ");
			clearUnzippedFolders("Books");
			Log.i(TAG, "End Books ");

			Log.i(TAG, "Start Comics ");
			clearUnzippedFolders("Comics");
			Log.i(TAG, "End Comics ");

			Log.i(TAG, "Start Magazine ");
			clearUnzippedFolders("Magazine");
			Log.i(TAG, "End Magazine ");

			Log.i(TAG, "Start News ");
			clearUnzippedFolders("News");
			Log.i(TAG, "End News ");

			Log.i(TAG, "Start Expertise ");
			clearUnzippedFolders("Expertise");
			Log.i(TAG, "End Expertise ");

			Log.i(TAG, "Start Store ");
			// An empty name matches none of the named cases in clearUnzippedFolders, so it falls
			// to the final branch and cleans the root content directory.
			clearUnzippedFolders("");
			Log.i(TAG, "End Store ");
			
			Log.i(TAG, "End btnClearAllHiddenFiles ");

			finish();
		} else if (view.getId() == R.id.buymain_bu_btn1) {
			// Make PurchaseDate For News Table
			makePurchaseTableForNews();
			// Runs right after the purchase record is built; the screen is not closed for this
			// button.
			makeNewsTable();

		} else if (view.getId() == R.id.buymain_bu_btn2) {
			// Remove LastGetList Time (PurchaseHistory)
			SharedPreferences sp = mContext.getSharedPreferences("PurchaseHistory", Context.MODE_PRIVATE);
			// The preferences file and key names must match those used by the purchase-history
			// code that reads them.
			SharedPreferences.Editor edit = sp.edit();
			// In the SharedPreferences API, putting a null string removes the key, so the next
			// reader sees no stored time at all.
			edit.putString("LastGetListTime", null);
			// commit writes synchronously and returns a success flag, which is ignored here; this
			// button leaves the screen open.
			edit.commit();


		} else if (view.getId() == R.id.buymain_bu_btn3) {
			DbEngine dbControl = new DbEngine();
			// Receives the activity itself rather than mContext, unlike most engine calls in this
			// class.
			dbControl.updateSubscriptionFromReadersHubDb(this);
			finish();
		} else if (view.getId() == R.id.buymain_bu_btn4) {
			// Inserts the fixed subscriptions without first looking up whether their CP codes
			// exist, unlike the upsert used for the newspaper list.
			makeSubscriptionForce(mContext);
			finish();
		}
	}

	
	private void makePurchaseTableForNews() {
		int orderType = 4;
		String contentID = "01";
		final PurchaseVO pVO_01 = new PurchaseVO();
		pVO_01.setUserId("TEST0101");
		pVO_01.setOrderId(contentID);
		pVO_01.setOrderType(orderType);
		pVO_01.setContentType("NEWS");
		pVO_01.setNewspaperCode("CH");
		pVO_01.setProductId("01");
		pVO_01.setProductTitle("The Daily Focus");	// newspaperName
		pVO_01.setReleaseDate("2012-07-26 06:30:11");
		pVO_01.setRentStartDate("2012-01-01 00:00:00");
		pVO_01.setRentEndDate("2013-12-31 23:59:59");
		pVO_01.setPurchaseDate("2012-01-01 12:59:59");
	}
	
	private void makeNewsTable() {
	}

	/**
	 * Does nothing unless a login email is known; otherwise it builds three purchase maps that
	 * differ only in title and newspaper code, and imports each one through Library.
	 */
	public void makeSampleSubscription(Context context) {
	    Log.i(TAG, "[METHOD] makeSampleSubscription()");

	    String email = DrmUtil.mLoginEmail;
	    if (email != null) {
	    	Library library = Library.getInstance();

	    	// The pattern gives the same field shape as the literal start and end strings below,
	    	// formatted in the device's default time zone.
	    	String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	    	String startDate = "2011-08-01 00:00:00";
	    	String endDate = "2014-07-30 23:59:59";
	    	// The map keys are the field names importBookPurchase reads, so renaming one here
	    	// means renaming it there as well.
	    	Map<String, Object> dataCH = new HashMap<String, Object>();
	    	dataCH.put("productTitle", "The Chosunilbo(dev)");
	    	dataCH.put("purchaseDate", now);
	    	dataCH.put("contentType", ContentsEnums.Genre.NEWS.toString());
	    	// 04 is an octal int literal whose value is 4, boxed to an Integer when stored in the
	    	// map.
	    	dataCH.put("orderType", 04);
	    	dataCH.put("rentStartDate", startDate);
	    	dataCH.put("rentEndDate", endDate);
	    	dataCH.put("newspaperCode", "CH");
	    	// An empty string rather than a size; the import receives it as given.
	    	dataCH.put("fileSize", "");
	    	dataCH.put("email", email);
	    	
	    	Map<String, Object> dataJA = new HashMap<String, Object>();
	    	dataJA.put("productTitle", "JoongAng Ilbo(dev)");
	    	dataJA.put("purchaseDate", now);
	    	dataJA.put("contentType", ContentsEnums.Genre.NEWS.toString());
	    	dataJA.put("orderType", 04);
	    	dataJA.put("rentStartDate", startDate);
	    	dataJA.put("rentEndDate", endDate);
	    	dataJA.put("newspaperCode", "JA");
	    	dataJA.put("fileSize", "");
	    	dataJA.put("email", email);
	    	
	    	Map<String, Object> dataFC = new HashMap<String, Object>();
	    	dataFC.put("productTitle", "Focus(dev)");
	    	dataFC.put("purchaseDate", now);
	    	dataFC.put("contentType", ContentsEnums.Genre.NEWS.toString());
	    	dataFC.put("orderType", 04);
	    	dataFC.put("rentStartDate", startDate);
	    	dataFC.put("rentEndDate", endDate);
	    	dataFC.put("newspaperCode", "FC");
	    	dataFC.put("fileSize", "");
	    	dataFC.put("email", email);


	    	// All three imports share one try block, so a RemoteException from the first or second
	    	// skips the rest and is only printed.
	    	try {
	    		library.importBookPurchase(dataCH);
	    		library.importBookPurchase(dataJA);
	    		library.importBookPurchase(dataFC);
	    	} catch (RemoteException e) {
	    		e.printStackTrace();
	    	}
	    }
	}
	/**
	 * Inserts five subscription rows in order. The first four share a user id and store, with edit
	 * orders 0 to 3 and null order and product ids; the fifth uses a different user, store, edit
	 * order 8 and ids "9".
	 */
	public void makeSubscriptionForce(Context context) {
		 Log.i(TAG, "[METHOD] makeSubscriptionForce()");

		 DbNewsEngine newseng12 = DbNewsEngine.getInstance();
		 // Must be initialised with a context before insertSubscription is called on the
		 // singleton.
		 newseng12.initialize(context);

		 SubscriptionVO ssvo_12_1 = new SubscriptionVO();
		 ssvo_12_1.setCpName("The Chosunilbo");
		 ssvo_12_1.setCpCode("CH");
		 ssvo_12_1.setUserId("sample-user");
		 ssvo_12_1.setStartDate("20110706");
		 ssvo_12_1.setEndDate("20111015");
		 ssvo_12_1.setEditOrder(0);
		 // Order and product ids are left null for these rows; only the last row sets both.
		 ssvo_12_1.setOrderId(null);
		 ssvo_12_1.setGenreCategory(Genre.NEWS.toString());
		 ssvo_12_1.setProductId(null);
		 ssvo_12_1.setStore("02");

		 SubscriptionVO ssvo_12_2 = new SubscriptionVO();
		 ssvo_12_2.setCpName("Herald Media Inc.");
		 ssvo_12_2.setCpCode("HB");
		 ssvo_12_2.setUserId("sample-user");
		 ssvo_12_2.setStartDate("20110707");
		 ssvo_12_2.setEndDate("20111015");
		 ssvo_12_2.setEditOrder(1);
		 ssvo_12_2.setOrderId(null);
		 ssvo_12_2.setGenreCategory(Genre.NEWS.toString());
		 ssvo_12_2.setProductId(null);
		 ssvo_12_2.setStore("02");         

		 SubscriptionVO ssvo_12_3 = new SubscriptionVO();
		 ssvo_12_3.setCpName("THE HANKYOREH");
		 ssvo_12_3.setCpCode("HN");
		 ssvo_12_3.setUserId("sample-user");
		 ssvo_12_3.setStartDate("20110708");
		 ssvo_12_3.setEndDate("20111015");
		 ssvo_12_3.setEditOrder(2);
		 ssvo_12_3.setOrderId(null);
		 ssvo_12_3.setGenreCategory(Genre.NEWS.toString());
		 ssvo_12_3.setProductId(null);
		 ssvo_12_3.setStore("02");         

		 SubscriptionVO ssvo_12_4 = new SubscriptionVO();
		 ssvo_12_4.setCpName("The ilyo");
		 ssvo_12_4.setCpCode("IY");
		 ssvo_12_4.setUserId("sample-user");
		 ssvo_12_4.setStartDate("20110710");
		 ssvo_12_4.setEndDate("20111015");
		 ssvo_12_4.setEditOrder(3);
		 ssvo_12_4.setOrderId(null);
		 ssvo_12_4.setGenreCategory(Genre.NEWS.toString());
		 ssvo_12_4.setProductId(null);
		 ssvo_12_4.setStore("02");         

		 SubscriptionVO ssvo_12_9 = new SubscriptionVO();
		 ssvo_12_9.setCpName("JoongAng Sunday");
		 ssvo_12_9.setCpCode("JS");
		 ssvo_12_9.setUserId("sample-user2");
		 ssvo_12_9.setStartDate("20110710");
		 ssvo_12_9.setEndDate("20111015");
		 ssvo_12_9.setEditOrder(8);
		 ssvo_12_9.setOrderId("9");
		 ssvo_12_9.setGenreCategory(Genre.NEWS.toString());
		 ssvo_12_9.setProductId("9");
		 ssvo_12_9.setStore("03");         

		 // Insert order follows the edit-order values 0, 1, 2, 3, 8.
		 newseng12.insertSubscription(ssvo_12_1);
		 newseng12.insertSubscription(ssvo_12_2);
		 newseng12.insertSubscription(ssvo_12_3);
		 newseng12.insertSubscription(ssvo_12_4);
		 newseng12.insertSubscription(ssvo_12_9);
	 }


	
	
	/**
	 * Builds nine newspaper list rows and passes each through updateNewspaperListwithDbData, which
	 * looks the row up by CP code, so running it twice updates the rows rather than adding them
	 * again.
	 */
	public void makeSampleNewspaperList(Context context) {
		Log.i(TAG, "[METHOD] makeSampleNewspaperList()");

		DbNewsEngine newseng12 = DbNewsEngine.getInstance();
		// This initialisation is repeated inside every updateNewspaperListwithDbData call, once
		// per row.
		newseng12.initialize(context);

		NewspaperListVO nplvo12_1 = new NewspaperListVO();
		nplvo12_1.setCountryCode("ko-KR");
		nplvo12_1.setStore("02");
		nplvo12_1.setContentType("04");
		nplvo12_1.setName("The Kukminilbo");
		nplvo12_1.setCpCode("KM");
		nplvo12_1.setPaperViewYn("N");
		// The two paper-view values are ints, not the "Y"/"N" strings used by the two view-yes-no
		// fields.
		nplvo12_1.setPaperViewPdf(0);
		nplvo12_1.setPaperViewJpg(0);
		nplvo12_1.setIReaderViewYn("Y");
		nplvo12_1.setBreakingNewsUrl(null);
		nplvo12_1.setInternetNewsUrl(null);
		nplvo12_1.setIssueNumOneDay(1);

		NewspaperListVO nplvo12_2 = new NewspaperListVO();
		nplvo12_2.setCountryCode("ko-KR");
		nplvo12_2.setStore("02");
		nplvo12_2.setContentType("04");
		nplvo12_2.setName("The Sports Chosun");
		nplvo12_2.setCpCode("SC");
		nplvo12_2.setPaperViewYn("N");
		nplvo12_2.setPaperViewPdf(1);
		nplvo12_2.setPaperViewJpg(0);
		nplvo12_2.setIReaderViewYn("Y");
		nplvo12_2.setBreakingNewsUrl(null);
		nplvo12_2.setInternetNewsUrl("http://m.sportschosun.com");
		nplvo12_2.setIssueNumOneDay(1);

		NewspaperListVO nplvo12_3 = new NewspaperListVO();
		nplvo12_3.setCountryCode("ko-KR");
		nplvo12_3.setStore("02");
		nplvo12_3.setContentType("04");
		nplvo12_3.setName("The ETtnews");
		nplvo12_3.setCpCode("ET");
		nplvo12_3.setPaperViewYn("N");
		nplvo12_3.setPaperViewPdf(0);
		nplvo12_3.setPaperViewJpg(0);
		nplvo12_3.setIReaderViewYn("Y");
		nplvo12_3.setBreakingNewsUrl(null);
		nplvo12_3.setInternetNewsUrl("http://m.etnews.co.kr");
		nplvo12_3.setIssueNumOneDay(1);

		NewspaperListVO nplvo12_4 = new NewspaperListVO();
		nplvo12_4.setCountryCode("ko-KR");
		nplvo12_4.setStore("02");
		nplvo12_4.setContentType("04");
		nplvo12_4.setName("The KR herald");
		nplvo12_4.setCpCode("KH");
		nplvo12_4.setPaperViewYn("N");
		nplvo12_4.setPaperViewPdf(1);
		nplvo12_4.setPaperViewJpg(0);
		nplvo12_4.setIReaderViewYn("Y");
		nplvo12_4.setBreakingNewsUrl("http://www.koreaherald.com/common/application/ss_list.jsp");
		nplvo12_4.setInternetNewsUrl("http://m.sportschosun.com");
		nplvo12_4.setIssueNumOneDay(1);

		NewspaperListVO nplvo12_5 = new NewspaperListVO();
		nplvo12_5.setCountryCode("ko-KR");
		nplvo12_5.setStore("02");
		nplvo12_5.setContentType("04");
		nplvo12_5.setName("The Chosunilbo");
		nplvo12_5.setCpCode("CH");
		nplvo12_5.setPaperViewYn("Y");
		nplvo12_5.setPaperViewPdf(1);
		nplvo12_5.setPaperViewJpg(0);
		nplvo12_5.setIReaderViewYn("Y");
		nplvo12_5.setBreakingNewsUrl("http://news.chosun.com/svc/mobile/ss_list.html?sname=all");
		nplvo12_5.setInternetNewsUrl("http://m.chosun.com");
		nplvo12_5.setIssueNumOneDay(1);

		NewspaperListVO nplvo12_6 = new NewspaperListVO();
		nplvo12_6.setCountryCode("ko-KR");
		nplvo12_6.setStore("02");
		nplvo12_6.setContentType("04");
		nplvo12_6.setName("The HANI");
		nplvo12_6.setCpCode("HN");
		nplvo12_6.setPaperViewYn("N");
		nplvo12_6.setPaperViewPdf(1);
		nplvo12_6.setPaperViewJpg(0);
		nplvo12_6.setIReaderViewYn("Y");
		nplvo12_6.setBreakingNewsUrl(null);
		nplvo12_6.setInternetNewsUrl("http://m.sportschosun.com");
		nplvo12_6.setIssueNumOneDay(1);	

		NewspaperListVO nplvo12_7 = new NewspaperListVO();
		nplvo12_7.setCountryCode("ko-KR");
		nplvo12_7.setStore("02");
		nplvo12_7.setContentType("04");
		nplvo12_7.setName("The herald_economy");
		nplvo12_7.setCpCode("HB");
		nplvo12_7.setPaperViewYn("N");
		nplvo12_7.setPaperViewPdf(0);
		nplvo12_7.setPaperViewJpg(0);
		nplvo12_7.setIReaderViewYn("Y");
		nplvo12_7.setBreakingNewsUrl("http://biz.heraldm.com/common/application/ss_list.jsp");
		nplvo12_7.setInternetNewsUrl("http://m.heraldbiz.com");
		nplvo12_7.setIssueNumOneDay(1);	

		NewspaperListVO nplvo12_8 = new NewspaperListVO();
		nplvo12_8.setCountryCode("ko-KR");
		nplvo12_8.setStore("02");
		nplvo12_8.setContentType("04");
		nplvo12_8.setName("The ilyo");
		nplvo12_8.setCpCode("IY");
		nplvo12_8.setPaperViewYn("N");
		nplvo12_8.setPaperViewPdf(0);
		nplvo12_8.setPaperViewJpg(0);
		nplvo12_8.setIReaderViewYn("Y");
		nplvo12_8.setBreakingNewsUrl(null);
		nplvo12_8.setInternetNewsUrl("http://m.ilyo.co.kr");
		nplvo12_8.setIssueNumOneDay(1);	

		// The last row is the only one with store "03", iReader view "N" and an issue count of 2.
		NewspaperListVO nplvo12_9 = new NewspaperListVO();
		nplvo12_9.setCountryCode("ko-KR");
		nplvo12_9.setStore("03");
		nplvo12_9.setContentType("04");
		nplvo12_9.setName("The Daily Sports");
		nplvo12_9.setCpCode("DS");
		nplvo12_9.setPaperViewYn("Y");
		nplvo12_9.setPaperViewPdf(1);
		nplvo12_9.setPaperViewJpg(0);
		nplvo12_9.setIReaderViewYn("N");
		nplvo12_9.setBreakingNewsUrl(null);
		nplvo12_9.setInternetNewsUrl(null);
		nplvo12_9.setIssueNumOneDay(2);	

		// Each call does its own lookup and then an insert or update, so the nine rows mean nine
		// lookups.
		updateNewspaperListwithDbData(context, nplvo12_1);
		updateNewspaperListwithDbData(context, nplvo12_2);
		updateNewspaperListwithDbData(context, nplvo12_3);
		updateNewspaperListwithDbData(context, nplvo12_4);
		updateNewspaperListwithDbData(context, nplvo12_5);
		updateNewspaperListwithDbData(context, nplvo12_6);
		updateNewspaperListwithDbData(context, nplvo12_7);
		updateNewspaperListwithDbData(context, nplvo12_8);
		updateNewspaperListwithDbData(context, nplvo12_9);
	}

	// Inserts the entry if its CP code is not in the DB yet, otherwise updates it.
	private boolean updateNewspaperListwithDbData(Context context, NewspaperListVO listvo) {
		// insetvo is the same object as listvo, not a copy, so the insert and the update branches
		// write identical data.
		NewspaperListVO insetvo = listvo;
		DbNewsEngine dbeng = DbNewsEngine.getInstance();
		// Re-initialised on each call, so this helper can be used without the caller preparing the
		// engine.
		dbeng.initialize(context);

		// The result is dereferenced at once, so the lookup has to return an object, with a null
		// CP code when no row matches, rather than null.
		NewspaperListVO dbvo = dbeng.loadNewspaperListbyCpCode(insetvo.getCpCode());

		// Example: the first call for "KM" on an empty table finds no CP code and inserts; a
		// second call finds "KM" and updates that row.
		if (dbvo.getCpCode() == null) {
			dbeng.insertNewspaperList(insetvo);
		} else {
			dbeng.updateNewspaperList(listvo);
		}

		// Returns true on both paths; the callers shown ignore the value.
		return true;

	}
	
	
	
	
	
	/**
	 * Static, so callers need only a context. Case 11 inserts one subscription, 12 inserts two, 21
	 * logs rows whose genre category equals "NEWS", 31 deletes id 2.
	 */
	public static void checkSubscraptionDb(Context context, int id) {
		Log.i(TAG, "[METHOD] checkSubscraptionDb()");

		switch (id) {
		case 11: {
			DbNewsEngine newseng11 = DbNewsEngine.getInstance();
			newseng11.initialize(context);

			SubscriptionVO ssvo = new SubscriptionVO();
			ssvo.setCpName("chosun");
			ssvo.setCpCode("CH");
			ssvo.setUserId("sample-user");
			ssvo.setStartDate("20110101");
			ssvo.setEndDate("20111130");
			ssvo.setEditOrder(0);
			ssvo.setOrderId("123");
			ssvo.setGenreCategory(Genre.NEWS.toString());
			ssvo.setProductId("1");

			newseng11.insertSubscription(ssvo);
		} break;
		case 12: {
			DbNewsEngine newseng12 = DbNewsEngine.getInstance();
			newseng12.initialize(context);

			SubscriptionVO ssvo_12_1 = new SubscriptionVO();
			ssvo_12_1.setCpName("Chosun");
			ssvo_12_1.setCpCode("CH");
			ssvo_12_1.setUserId("sample-user");
			ssvo_12_1.setStartDate("20110101");
			ssvo_12_1.setEndDate("20111130");
			ssvo_12_1.setEditOrder(0);
			ssvo_12_1.setOrderId("11");
			ssvo_12_1.setGenreCategory(Genre.NEWS.toString());
			ssvo_12_1.setProductId("55");         

			SubscriptionVO ssvo_12_2 = new SubscriptionVO();
			ssvo_12_2.setCpName("Diagital Chosun");
			ssvo_12_2.setCpCode("DC");
			ssvo_12_2.setUserId("sample-user");
			ssvo_12_2.setStartDate("20110101");
			ssvo_12_2.setEndDate("20111130");
			ssvo_12_2.setEditOrder(1);
			ssvo_12_2.setOrderId("3");
			ssvo_12_2.setGenreCategory(Genre.NEWS.toString());
			ssvo_12_2.setProductId("777");         

			newseng12.insertSubscription(ssvo_12_1);
			newseng12.insertSubscription(ssvo_12_2);
		}	break;
		case 21: {
			DbNewsEngine newseng21 = DbNewsEngine.getInstance();
			newseng21.initialize(context);

			// The cast needs loadSubscription to return an ArrayList at run time; any other List
			// implementation would throw ClassCastException.
			ArrayList<SubscriptionVO> list21 = (ArrayList<SubscriptionVO>) newseng21.loadSubscription(Genre.NEWS.toString());
			SubscriptionVO sv;
			if (list21 != null) {
				for (int i = 0; i < list21.size(); i++) {
					sv = list21.get(i);
					if ("NEWS".equals(sv.getGenreCategory())) {
						Log.i(TAG, " sv.getCpCode() = " + sv.getCpCode());
						Log.i(TAG, " sv.getCpName() = " + sv.getCpName());
					}
				}
			}
		}	break;
		case 31: {
			DbNewsEngine newseng31 = DbNewsEngine.getInstance();
			newseng31.initialize(context);

			// Deletes by the fixed id 2, whichever row that currently is.
			newseng31.deleteSubscription(2);
		}	break;
		}
	}

	/**
	 * Same case scheme for news rows: 11 inserts one, 12 inserts two, 21 logs the stored items for
	 * one CP code, 31 deletes id 2.
	 */
	public static void checkNewsDb(Context context, int id) {
		Log.i(TAG, "[METHOD] checkNewsDb()");

		switch (id) {
		case 11: {
			DbNewsEngine newseng11 = DbNewsEngine.getInstance();
			newseng11.initialize(context);

			NewsVO newsvo11 = new NewsVO();
			newsvo11.setTitle("Air Force Fighter Jets to Practice Mid-Air Refueling");      
			newsvo11.setImagePath("/sdcard/ReadersHub/News/CH20111129/a.jpg");        
			newsvo11.setCurArticle(1);        
			newsvo11.setCurrentPage(1);       
			newsvo11.setCpCode("CH");           
			newsvo11.setCopyright("The Chosunilbo"); 
			newsvo11.setZipPath("/sdcard/ReadersHub/News/CH20111129.zip");     
			// Only this case takes the download date from the clock, formatted as "yyyy.MM.dd";
			// case 12 uses fixed strings.
			newsvo11.setDownDate(StringUtil.toFormatedDate(new Date(System.currentTimeMillis()), "yyyy.MM.dd"));      
			newsvo11.setIssueDate("2011.11.29");     
			newsvo11.setReadDate("2011.11.29 10.10.10");    
			newsvo11.setFileSize("101000");
			newseng11.insertNews(newsvo11);
		} break;
		case 12: {
			DbNewsEngine newseng12 = DbNewsEngine.getInstance();
			newseng12.initialize(context);

			NewsVO newsvo12_1 = new NewsVO();
			newsvo12_1.setTitle("Air Force Fighter Jets to Practice Mid-Air Refueling");      
			newsvo12_1.setImagePath("/sdcard/ReadersHub/News/CH20111129/a.jpg");        
			newsvo12_1.setCurArticle(1);        
			newsvo12_1.setCurrentPage(1);       
			newsvo12_1.setCpCode("CH");           
			newsvo12_1.setCopyright("The Chosunilbo"); 
			newsvo12_1.setZipPath("/sdcard/ReadersHub/News/CH20111129.zip");     
			newsvo12_1.setDownDate("2011.07.29");      
			newsvo12_1.setIssueDate("2011.11.29");     
			newsvo12_1.setReadDate("2011.11.29 10.10.10");    
			newsvo12_1.setFileSize("101000");

			NewsVO newsvo12_2 = new NewsVO();
			newsvo12_2.setTitle("Air Force Fighter Jets to Practice Mid-Air Refueling");        
			newsvo12_2.setImagePath("/sdcard/ReadersHub/News/CH20111130/a.jpg");        
			newsvo12_2.setCurArticle(1);        
			newsvo12_2.setCurrentPage(1);       
			newsvo12_2.setCpCode("CH");           
			newsvo12_2.setCopyright("The Chosunilbo"); 
			newsvo12_2.setZipPath("/sdcard/ReadersHub/News/CH20111130.zip");     
			newsvo12_2.setDownDate("2011.07.30");      
			newsvo12_2.setIssueDate("2011.11.30");     
			newsvo12_2.setReadDate("2011.11.30 10.10.10");    
			newsvo12_2.setFileSize("101000");

			newseng12.insertNews(newsvo12_1);
			newseng12.insertNews(newsvo12_2);
		}	break;
		case 21: {
			DbNewsEngine newseng21 = DbNewsEngine.getInstance();
			newseng21.initialize(context);

			// Loads by the current login id and CP code "CH"; the loop then rechecks the CP code,
			// and the verbose lines print only when Log.V_ENABLED is set.
			ArrayList<NewsVO> list21 = (ArrayList<NewsVO>) newseng21.loadNews(DrmUtil.mLoginId, "CH");
			NewsVO sv;
			if (list21 != null) {
				for (int i = 0; i < list21.size(); i++) {
					sv = list21.get(i);
					if ("CH".equals(sv.getCpCode())) {
						if (Log.V_ENABLED) Log.v(TAG, " sv.getTitle() = " + sv.getTitle());
						if (Log.V_ENABLED) Log.v(TAG, " sv.getZipPath() = " + sv.getZipPath());
						if (Log.V_ENABLED) Log.v(TAG, " sv.getDownDate() = " + sv.getDownDate());
					}
				}
			}
		}	break;
		case 31: {
			DbNewsEngine newseng31 = DbNewsEngine.getInstance();
			newseng31.initialize(context);

			// Removes the row with id 2; the other news rows are left in place.
			newseng31.deleteNews(2);
		}	break;
		}
	}

	/**
	 * Article rows are stored through DbNewsEngine. Case 12 inserts two articles with identical
	 * fields, so both may appear in the case 21 listing.
	 */
	public static void checkArticleDb(Context context, int id) {
		Log.i(TAG, "[METHOD] checkArticleDb()");

		switch (id) {
		case 11: {
			DbNewsEngine newseng11 = DbNewsEngine.getInstance();
			newseng11.initialize(context);

			ArticleVO artivo11 = new ArticleVO();
			artivo11.setNewsId(1);
			artivo11.setArticleNumber("1");      
			artivo11.setPriority(1);        
			artivo11.setKind("Economy");        
			artivo11.setArticleTitle("Korea's Rich List Continues to Grow");       
			artivo11.setArticleMemo("The number of Koreans with financial assets worth W1 billion or more stood at an estimated 130,000 as of late 2010 (US$1=W1,058), according to the latest Korea rich list drawn up by KB Financial Group. "); 
			artivo11.setImagePath("/sdcard/ReadersHub/News/.CH20111129/img/1.jpg");     
			artivo11.setFilePath("/sdcard/ReadersHub/News/.CH20111129/1.epub");       
			artivo11.setReporter("englishnews@chosun.com");      
			artivo11.setIssueDate("2011.11.29");     
			newseng11.insertArticle(artivo11);
		} break;
		case 12: {
			DbNewsEngine newseng12 = DbNewsEngine.getInstance();
			newseng12.initialize(context);

			ArticleVO artivo12_1 = new ArticleVO();
			artivo12_1.setNewsId(1);
			artivo12_1.setArticleNumber("1");      
			artivo12_1.setPriority(1);        
			artivo12_1.setKind("Economy");        
			artivo12_1.setArticleTitle("Korea's Rich List Continues to Grow");       
			artivo12_1.setArticleMemo("The number of Koreans with financial assets worth W1 billion or more stood at an estimated 130,000 as of late 2010 (US$1=W1,058), according to the latest Korea rich list drawn up by KB Financial Group. "); 
			artivo12_1.setImagePath("/sdcard/ReadersHub/News/.CH20111129/img/1.jpg");     
			artivo12_1.setFilePath("/sdcard/ReadersHub/News/.CH20111129/1.epub");       
			artivo12_1.setReporter("englishnews@chosun.com");      
			artivo12_1.setIssueDate("2011.11.29");     

			ArticleVO artivo12_2 = new ArticleVO();
			artivo12_2.setNewsId(1);
			artivo12_2.setArticleNumber("1");      
			artivo12_2.setPriority(1);        
			artivo12_2.setKind("Economy");        
			artivo12_2.setArticleTitle("Korea's Rich List Continues to Grow");       
			artivo12_2.setArticleMemo("The number of Koreans with financial assets worth W1 billion or more stood at an estimated 130,000 as of late 2010 (US$1=W1,058), according to the latest Korea rich list drawn up by KB Financial Group. "); 
			artivo12_2.setImagePath("/sdcard/ReadersHub/News/.CH20111129/img/1.jpg");     
			artivo12_2.setFilePath("/sdcard/ReadersHub/News/.CH20111129/1.epub");       
			artivo12_2.setReporter("englishnews@chosun.com");      
			artivo12_2.setIssueDate("2011.11.29");     

			newseng12.insertArticle(artivo12_1);
			newseng12.insertArticle(artivo12_2);
		}	break;
		case 21: {
			DbNewsEngine newseng21 = DbNewsEngine.getInstance();
			newseng21.initialize(context);

			// Loads the articles for news id 1; the loop tests the id again before logging title
			// and memo.
			ArrayList<ArticleVO> list21 = (ArrayList<ArticleVO>) newseng21.loadArticle(1);
			ArticleVO sv;
			if (list21 != null) {
				for (int i = 0; i < list21.size(); i++) {
					sv = list21.get(i);
					if (1 == sv.getNewsId()) {
						Log.i(TAG, " sv.getArticleTitle() = " + sv.getArticleTitle());
						Log.i(TAG, " sv.getArticleMemo() = " + sv.getArticleMemo());
					}
				}
			}
		}	break;
		case 31: {
			DbNewsEngine newseng31 = DbNewsEngine.getInstance();
			newseng31.initialize(context);

			// Removes the article with id 2; the other articles are left in place.
			newseng31.deleteArticle(2);
		}	break;
		}
	}

	/**
	 * Scrap folders go through DbCommonEngine rather than the news engine; each sample row has
	 * just a name and a colour string.
	 */
	public static void checkScrapFolderDb(Context context, int id) {
		Log.i(TAG, "[METHOD] checkScrapFolderDb()");

		switch (id) {
		case 11: {
			DbCommonEngine commeng11 = DbCommonEngine.getInstance();
			commeng11.initialize(context);

			ScrapFolderVO scrfold11 = new ScrapFolderVO();
			scrfold11.setFolderName("Newfolder1");      
			scrfold11.setFolderColor("RED");        
			commeng11.insertScrapFolder(scrfold11);
		} break;
		case 12: {
			DbCommonEngine commeng12 = DbCommonEngine.getInstance();
			commeng12.initialize(context);

			ScrapFolderVO scrfold12_1 = new ScrapFolderVO();
			scrfold12_1.setFolderName("Newfolder1");      
			scrfold12_1.setFolderColor("RED");        

			ScrapFolderVO scrfold12_2 = new ScrapFolderVO();
			scrfold12_2.setFolderName("Newfolder2");      
			scrfold12_2.setFolderColor("YELLOW");        

			commeng12.insertScrapFolder(scrfold12_1);
			commeng12.insertScrapFolder(scrfold12_2);
		}	break;
		case 21: {
			DbCommonEngine commeng21 = DbCommonEngine.getInstance();
			commeng21.initialize(context);

			// The cast requires the loaded list to be an ArrayList; names are logged only when
			// verbose logging is enabled.
			ArrayList<ScrapFolderVO> list21 = (ArrayList<ScrapFolderVO>) commeng21.loadScrapFolder();
			ScrapFolderVO sv;
			if (list21 != null) {
				for (int i = 0; i < list21.size(); i++) {
					sv = list21.get(i);
					if (Log.V_ENABLED) Log.v(TAG, " sv.getArticleTitle() = " + sv.getFolderName());
				}
			}
			
		}	break;
		case 31: {
			DbCommonEngine commeng31 = DbCommonEngine.getInstance();
			commeng31.initialize(context);

			// Removes the folder with id 2; the other folders are left in place.
			commeng31.deletScrapFolder(2);
		}	break;
		}
	}

	/**
	 * Table-of-contents rows go through Library, initialised in every case before use. Case 12
	 * inserts two chapters for contents id 1 with sequences 1 and 2.
	 */
	public void checkTocDb(Context context, int id) {
		Log.i(TAG, "[METHOD] checkTocDb()");

		switch (id) {
		case 11: {
			Library lib11 = Library.getInstance();
			lib11.init(context);
			TocVO toc11 = new TocVO();
			toc11.setContentsId(1);
			toc11.setDetailGenre(Genre.BOOK.toString());        
			toc11.setSequence(1);        
			toc11.setTitle("chapter_1");       
			toc11.setStartPage("1");
			toc11.setPdfLocation("1");
			lib11.insertToc(toc11);
		} break;
		case 12: {
			Library lib12 = Library.getInstance();
			lib12.init(context);

			TocVO toc12_1 = new TocVO();
			toc12_1.setContentsId(1);
			toc12_1.setDetailGenre(Genre.BOOK.toString());        
			toc12_1.setSequence(1);        
			toc12_1.setTitle("chapter_1");       
			toc12_1.setStartPage("1");
			toc12_1.setPdfLocation("1");

			TocVO toc12_2 = new TocVO();
			toc12_2.setContentsId(1);
			toc12_2.setDetailGenre(Genre.BOOK.toString());        
			toc12_2.setSequence(2);        
			toc12_2.setTitle("chapter_2");        
			toc12_2.setStartPage("11");
			toc12_2.setPdfLocation("12");

			lib12.insertToc(toc12_1);
			lib12.insertToc(toc12_2);
		}	break;
		case 21: {
			Library lib21 = Library.getInstance();
			lib21.init(context);

			// Loads the entries for contents id 1 and logs each title and start page without
			// further filtering.
			ArrayList<TocVO> list21 = (ArrayList<TocVO>) lib21.loadToc(1);
			TocVO sv;
			if (list21 != null) {
				for (int i = 0; i < list21.size(); i++) {
					sv = list21.get(i);
					Log.i(TAG, " sv.getTitle() = " + sv.getTitle());
					Log.i(TAG, " sv.getStartPage() = " + sv.getStartPage());
				}
			}			
		}	break;
		case 31: {
			Library lib31 = Library.getInstance();
			lib31.init(context);

			// Removes the entry with id 2; the other entries are left in place.
			lib31.deleteToc(2);
		}	break;
		}
	}

	/**
	 * Capture rows hold a parent id and an image path; case 12 adds two images under parent 1.
	 */
	public void checkCaptureDataDb(Context context, int id) {
		Log.i(TAG, "[METHOD] checkCaptureDataDb()");

		switch (id) {
		case 11: {
			Library lib11 = Library.getInstance();
			lib11.init(context);

			CaptureDataVO cdata11 = new CaptureDataVO();
			cdata11.setParentId(1);
			cdata11.setImagePath("/data/data/com.sec.readershub/capture/20110719160708.cover");      
			lib11.insertCaptureData(cdata11);
		} break;
		case 12: {
			Library lib12 = Library.getInstance();
			lib12.init(context);

			CaptureDataVO cdata12_1 = new CaptureDataVO();
			cdata12_1.setParentId(1);
			cdata12_1.setImagePath("/data/data/com.sec.readershub/capture/20110719160708.cover");      

			CaptureDataVO cdata12_2 = new CaptureDataVO();
			cdata12_2.setParentId(1);
			cdata12_2.setImagePath("/data/data/com.sec.readershub/capture/20110719160730.cover");      

			lib12.insertCaptureData(cdata12_1);
			lib12.insertCaptureData(cdata12_2);
		}	break;
		case 21: {
			Library lib21 = Library.getInstance();
			lib21.init(context);

			// The parent id is passed as the long 1L to match loadCaptureData's parameter type.
			ArrayList<CaptureDataVO> list21 = (ArrayList<CaptureDataVO>) lib21.loadCaptureData(1L);
			CaptureDataVO sv;
			if (list21 != null) {
				for (int i = 0; i < list21.size(); i++) {
					sv = list21.get(i);
					if (Log.V_ENABLED) Log.v(TAG, "cv.getImagePath() = " + sv.getImagePath());
				}
			}			
		}	break;
		case 31: {
			Library lib31 = Library.getInstance();
			lib31.init(context);

			// Removes the capture row with id 2; the other rows are left in place.
			lib31.deleteCaptureData(2);
		}	break;
		}
	}

	/**
	 * Unlike makeSampleNewspaperList, cases 11 and 12 insert directly with no lookup by CP code,
	 * so rows already present under the same code are not updated.
	 */
	public void checkNewspaperListDb(Context context, int id) {
		Log.i(TAG, "[METHOD] checkNewspaperListDb()");

		switch (id) {
		case 11: {
			DbNewsEngine newseng11 = DbNewsEngine.getInstance();
			newseng11.initialize(context);

			NewspaperListVO nplvo11 = new NewspaperListVO();
			nplvo11.setCountryCode("ko-KR");
			nplvo11.setStore("02");
			nplvo11.setContentType("04");
			nplvo11.setName("The Chosunilbo");
			nplvo11.setCpCode("CH");
			nplvo11.setPaperViewYn("Y");
			nplvo11.setPaperViewPdf(1);
			nplvo11.setPaperViewJpg(0);
			nplvo11.setIReaderViewYn("Y");
			nplvo11.setBreakingNewsUrl("http://news.chosun.com/svc/mobile/ss_list.html?sname=all");
			nplvo11.setInternetNewsUrl("http://m.chosun.com");
			nplvo11.setIssueNumOneDay(1);
			newseng11.insertNewspaperList(nplvo11);
		}	break;
		case 12: {
			DbNewsEngine newseng12 = DbNewsEngine.getInstance();
			newseng12.initialize(context);

			NewspaperListVO nplvo12_1 = new NewspaperListVO();
			nplvo12_1.setCountryCode("ko-KR");
			nplvo12_1.setStore("02");
			nplvo12_1.setContentType("04");
			nplvo12_1.setName("The Kukminilbo");
			nplvo12_1.setCpCode("KM");
			nplvo12_1.setPaperViewYn("N");
			nplvo12_1.setPaperViewPdf(0);
			nplvo12_1.setPaperViewJpg(0);
			nplvo12_1.setIReaderViewYn("Y");
			nplvo12_1.setBreakingNewsUrl(null);
			nplvo12_1.setInternetNewsUrl(null);
			nplvo12_1.setIssueNumOneDay(1);

			NewspaperListVO nplvo12_2 = new NewspaperListVO();
			nplvo12_2.setCountryCode("ko-KR");
			nplvo12_2.setStore("02");
			nplvo12_2.setContentType("04");
			nplvo12_2.setName("The Sports Chosun");
			nplvo12_2.setCpCode("SC");
			nplvo12_2.setPaperViewYn("N");
			nplvo12_2.setPaperViewPdf(1);
			nplvo12_2.setPaperViewJpg(0);
			nplvo12_2.setIReaderViewYn("Y");
			nplvo12_2.setBreakingNewsUrl(null);
			nplvo12_2.setInternetNewsUrl("http://m.sportschosun.com");
			nplvo12_2.setIssueNumOneDay(1);

			NewspaperListVO nplvo12_3 = new NewspaperListVO();
			nplvo12_3.setCountryCode("ko-KR");
			nplvo12_3.setStore("02");
			nplvo12_3.setContentType("04");
			nplvo12_3.setName("The ETtnews");
			nplvo12_3.setCpCode("ET");
			nplvo12_3.setPaperViewYn("N");
			nplvo12_3.setPaperViewPdf(0);
			nplvo12_3.setPaperViewJpg(0);
			nplvo12_3.setIReaderViewYn("Y");
			nplvo12_3.setBreakingNewsUrl(null);
			nplvo12_3.setInternetNewsUrl("http://m.etnews.co.kr");
			nplvo12_3.setIssueNumOneDay(1);

			NewspaperListVO nplvo12_4 = new NewspaperListVO();
			nplvo12_4.setCountryCode("ko-KR");
			nplvo12_4.setStore("02");
			nplvo12_4.setContentType("04");
			nplvo12_4.setName("The KR herald");
			nplvo12_4.setCpCode("KH");
			nplvo12_4.setPaperViewYn("N");
			nplvo12_4.setPaperViewPdf(1);
			nplvo12_4.setPaperViewJpg(0);
			nplvo12_4.setIReaderViewYn("Y");
			nplvo12_4.setBreakingNewsUrl("http://www.koreaherald.com/common/application/ss_list.jsp");
			nplvo12_4.setInternetNewsUrl("http://m.sportschosun.com");
			nplvo12_4.setIssueNumOneDay(1);

			NewspaperListVO nplvo12_5 = new NewspaperListVO();
			nplvo12_5.setCountryCode("ko-KR");
			nplvo12_5.setStore("02");
			nplvo12_5.setContentType("04");
			nplvo12_5.setName("The Chosunilbo");
			nplvo12_5.setCpCode("CH");
			nplvo12_5.setPaperViewYn("Y");
			nplvo12_5.setPaperViewPdf(1);
			nplvo12_5.setPaperViewJpg(0);
			nplvo12_5.setIReaderViewYn("Y");
			nplvo12_5.setBreakingNewsUrl("http://news.chosun.com/svc/mobile/ss_list.html?sname=all");
			nplvo12_5.setInternetNewsUrl("http://m.chosun.com");
			nplvo12_5.setIssueNumOneDay(1);

			NewspaperListVO nplvo12_6 = new NewspaperListVO();
			nplvo12_6.setCountryCode("ko-KR");
			nplvo12_6.setStore("02");
			nplvo12_6.setContentType("04");
			nplvo12_6.setName("The HANI");
			nplvo12_6.setCpCode("HN");
			nplvo12_6.setPaperViewYn("N");
			nplvo12_6.setPaperViewPdf(1);
			nplvo12_6.setPaperViewJpg(0);
			nplvo12_6.setIReaderViewYn("Y");
			nplvo12_6.setBreakingNewsUrl(null);
			nplvo12_6.setInternetNewsUrl("http://m.sportschosun.com");
			nplvo12_6.setIssueNumOneDay(1);	

			NewspaperListVO nplvo12_7 = new NewspaperListVO();
			nplvo12_7.setCountryCode("ko-KR");
			nplvo12_7.setStore("02");
			nplvo12_7.setContentType("04");
			nplvo12_7.setName("The herald_economy");
			nplvo12_7.setCpCode("HB");
			nplvo12_7.setPaperViewYn("N");
			nplvo12_7.setPaperViewPdf(0);
			nplvo12_7.setPaperViewJpg(0);
			nplvo12_7.setIReaderViewYn("Y");
			nplvo12_7.setBreakingNewsUrl("breakingnews='http://biz.heraldm.com/common/application/ss_list.jsp'");
			nplvo12_7.setInternetNewsUrl("http://m.heraldbiz.com");
			nplvo12_7.setIssueNumOneDay(1);	

			NewspaperListVO nplvo12_8 = new NewspaperListVO();
			nplvo12_8.setCountryCode("ko-KR");
			nplvo12_8.setStore("02");
			nplvo12_8.setContentType("04");
			nplvo12_8.setName("The ilyo");
			nplvo12_8.setCpCode("IY");
			nplvo12_8.setPaperViewYn("N");
			nplvo12_8.setPaperViewPdf(0);
			nplvo12_8.setPaperViewJpg(0);
			nplvo12_8.setIReaderViewYn("Y");
			nplvo12_8.setBreakingNewsUrl(null);
			nplvo12_8.setInternetNewsUrl("http://m.ilyo.co.kr");
			nplvo12_8.setIssueNumOneDay(1);	

			NewspaperListVO nplvo12_9 = new NewspaperListVO();
			nplvo12_9.setCountryCode("ko-KR");
			nplvo12_9.setStore("03");
			nplvo12_9.setContentType("04");
			nplvo12_9.setName("The Daily Sports");
			nplvo12_9.setCpCode("DS");
			nplvo12_9.setPaperViewYn("Y");
			nplvo12_9.setPaperViewPdf(1);
			nplvo12_9.setPaperViewJpg(0);
			nplvo12_9.setIReaderViewYn("N");
			nplvo12_9.setBreakingNewsUrl(null);
			nplvo12_9.setInternetNewsUrl(null);
			nplvo12_9.setIssueNumOneDay(2);	

			// Inserted in declaration order; no existence check is made first.
			newseng12.insertNewspaperList(nplvo12_1);
			newseng12.insertNewspaperList(nplvo12_2);
			newseng12.insertNewspaperList(nplvo12_3);
			newseng12.insertNewspaperList(nplvo12_4);
			newseng12.insertNewspaperList(nplvo12_5);
			newseng12.insertNewspaperList(nplvo12_6);
			newseng12.insertNewspaperList(nplvo12_7);
			newseng12.insertNewspaperList(nplvo12_8);
			newseng12.insertNewspaperList(nplvo12_9);
		}	break;
		case 21: {
			DbNewsEngine newseng21 = DbNewsEngine.getInstance();
			newseng21.initialize(context);
			
			// Logs CP code, store and name for every row returned, with no filter.
			ArrayList<NewspaperListVO> list21 = (ArrayList<NewspaperListVO>) newseng21.loadNewspaperList();
			NewspaperListVO nv;
			if (list21 != null) {
				for (int i = 0; i < list21.size(); i++) {
					nv = list21.get(i);
					Log.i(TAG, " nv.getCpCode() = " + nv.getCpCode());
					Log.i(TAG, " nv.getStore() = " + nv.getStore());
					Log.i(TAG, " nv.getName() = " + nv.getName());
				}
			}
			
		}	break;
		case 31: {
			DbNewsEngine newseng31 = DbNewsEngine.getInstance();
			newseng31.initialize(context);
			
			// Removes the list row with id 2; the other rows are left in place.
			newseng31.deleteNewspaperList(2);
		}	break;			
		}
	}

	/**
	 * Blacklist rows carry a package name plus issue and download times; both times are read from
	 * the clock in the "yyyy-MM-dd HH:mm:ss" pattern.
	 */
	public void checkBlackListDb(Context context, int id) {
		Log.i(TAG, "[METHOD] checkBlackListDb()");

		switch (id) {
		case 11: {
			DbCommonEngine commeng11 = DbCommonEngine.getInstance();
			commeng11.initialize(context);

			BlackListVO blvo11 = new BlackListVO();
			blvo11.setPackageName("net.srcz.android.screenshot");
			// The two times come from separate clock reads, so they can differ slightly.
			blvo11.setIssueDate(StringUtil.toFormatedDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));        
			blvo11.setDownDate(StringUtil.toFormatedDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));       
			commeng11.insertBlackList(blvo11);
		} break;
		case 12: {
			DbCommonEngine commeng12 = DbCommonEngine.getInstance();
			commeng12.initialize(context);

			BlackListVO blvo12_1 = new BlackListVO();
			blvo12_1.setPackageName("net.srcz.android.screenshot");
			blvo12_1.setIssueDate(StringUtil.toFormatedDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));        
			blvo12_1.setDownDate(StringUtil.toFormatedDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));       

			BlackListVO blvo12_2 = new BlackListVO();
			blvo12_2.setPackageName("com.com2us.HB3DFREESAMSUNG");
			blvo12_2.setIssueDate(StringUtil.toFormatedDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));        
			blvo12_2.setDownDate(StringUtil.toFormatedDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));       

			commeng12.insertBlackList(blvo12_1);
			commeng12.insertBlackList(blvo12_2);
		}	break;
		case 21: {
			DbCommonEngine commeng21 = DbCommonEngine.getInstance();
			commeng21.initialize(context);
			
			// The cast requires the loaded list to be an ArrayList; each package name and download
			// date is logged.
			ArrayList<BlackListVO> list21 = (ArrayList<BlackListVO>) commeng21.loadBlackList();
			BlackListVO bv;
			if (list21 != null) {
				for (int i = 0; i < list21.size(); i++) {
					bv = list21.get(i);
					Log.i(TAG, " bv.getPackageName() = " + bv.getPackageName());
					Log.i(TAG, " bv.getDownDate() = " + bv.getDownDate());
				}
			}
			
		}	break;
		case 31: {
			DbCommonEngine commeng31 = DbCommonEngine.getInstance();
			commeng31.initialize(context);
			
			// Removes the blacklist row with id 2; the other rows are left in place.
			commeng31.deleteBlackList(2);
		}	break;		
		}
	}

	/**
	 * Called when the all-tables mission ends. The manager is destroyed and cleared first, then
	 * the task moves to the back, the activity finishes and the whole process is killed, so every
	 * component of the app in this process stops, not only this screen.
	 */
	@Override
	public void onFinshThread() {
		Log.i(TAG, "[CALLBACK] onFinshThread()");
		if (asyncTaskMan != null) {

			asyncTaskMan.destory();
			asyncTaskMan = null;
		}
		moveTaskToBack(true);
		finish();
		// Killing the own process ends it at once, so anything queued by finish() may never run;
		// the cleanup steps above have to come first.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Sets the static flag and clears it again within the same call, so it is true only between
	 * the two assignments; both steps are skipped when no ThreadDocManager was started from this
	 * screen.
	 */
	private void refresh() {
		Log.i(TAG, "[METHOD] refresh()");

		if (asyncTaskMan != null) {
			ThreadDocManager.mUIrefresh = true;
		}

		if (asyncTaskMan != null) {
			ThreadDocManager.mUIrefresh = false;
		}
	}

	/**
	 * A non-static inner class, so onReceive can call this activity's private refresh().
	 */
	public class RefreshBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String sender = intent.getStringExtra("mission_gubun");
			String status = intent.getStringExtra("mission_status");
			// -1 is the default when the broadcast carries no mission_result extra.
			long result  = intent.getLongExtra("mission_result", -1);

			Log.i(TAG, "onReceive is called - sender : " + sender + " status - " + status + " result : " + result);

			// Only the "INPROCESS" status triggers a refresh; every other status is only logged.
			if (status.equals("INPROCESS")) {
				refresh();
			}
		}
	}

	// Messages have the form "TAG^title^message".
	private Handler mHandler = new Handler() {
		// Messages with a null obj are ignored, as are messages after onDestroy cleared mHandler.
		@Override
		public void handleMessage(Message msg) {
			// The mHandler check pairs with onDestroy: once the field is cleared, messages still
			// queued are dropped here.
			if (msg.obj != null && mHandler != null) {

				// The caret is escaped because split takes a regex in which ^ is an anchor.
				// Example: "START^Scan^Reading files" gives ["START", "Scan", "Reading files"];
				// indexes 0 to 2 below need at least three parts, and a message text containing ^
				// is cut at that point.
				String[] msgs = msg.obj.toString().trim().split("\\" + "^");

				String tag = msgs[0];
				String title = msgs[1];
				String message = msgs[2];
				// The dialog is created on the first message of any tag, themed through a wrapper,
				// and made non-cancelable so the back key cannot dismiss it mid-run; a dialog that
				// already exists only gets its message replaced.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(new ContextThemeWrapper(
							DocManagerDevActivity.this,
							ThemeSettingUtil.getDialogTheme()));
					mProgressDialog.setTitle(title);
					mProgressDialog.setIndeterminate(true);
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
					mProgressDialog.setMessage(message);
				} else {
					mProgressDialog.setMessage(message);
				}
				// START, PROGRESS and DBCLEAN all just retitle the dialog, since the message text
				// was already applied above.
				if (tag.equals("START")) {
					if (mProgressDialog != null)
						mProgressDialog.setTitle(title);
				} else if (tag.equals("PROGRESS")) {
					if (mProgressDialog != null) {
						mProgressDialog.setTitle(title);
					}
				} else if (tag.equals("DBCLEAN")) {
					if (mProgressDialog != null) {
						mProgressDialog.setTitle(title);
					}
				} else if (tag.equals("END")) {
					if (mProgressDialog != null) {
						// END closes the dialog, reloads the book and news caches so lists show
						// the rebuilt data, shows the message as a toast, then posts FINISH one
						// second later.
						mProgressDialog.cancel();
						mProgressDialog = null;
					}

					Library DBLibrary = Library.getInstance();
					DBLibrary.init(mContext);
					DBLibrary.loadBooksForce();
					
					DbNewsEngine dbnewsengine = DbNewsEngine.getInstance();
					dbnewsengine.initialize(mContext);
					dbnewsengine.loadNewsForce();	

					Toast.makeText(DocManagerDevActivity.this, message, Toast.LENGTH_SHORT).show();
					// The FINISH string puts "END" in the title field. When it arrives the dialog
					// is null, so the block above creates a new dialog titled "END" with the
					// finish text, and the FINISH branch cancels it at once and closes the screen.
					String finishmsg = "FINISH^" + tag + "^"
							+ DocManagerDevActivity.this.getResources().getString(R.string.for_dev_update_finish_dialog_msg);
					// mHandler was checked non-null at the top of this call, so posting through it
					// here cannot hit a cleared field.
					mHandler.sendMessageDelayed(Message.obtain(mHandler, 0, finishmsg), 1000);
				} else if (tag.equals("FINISH")) {
					if (mProgressDialog != null) {
						mProgressDialog.cancel();
						mProgressDialog = null;
					}
					// Closes the screen after the dialog shown for the finish text has been
					// cancelled.
					finish();
				}

			}
		}
	};

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		// Showing the Up affordance is what makes the home item reach onMenuItemSelected, where it
		// closes the screen.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowCustomEnabled(true);
		actionBar.setTitle(R.string.for_dev_st_name_developer);
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Log.i(TAG, "[CALLBACK] onMenuItemSelected()");

		final int itemId = item.getItemId();
		switch (itemId) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	// Deletes the hidden (dot-prefixed) folders of the given content folder, internal and on the SD card.
	private void clearUnzippedFolders(final String folder) {

		String dir = null;
		String ext_dir = null;
		// Writes to the SD card only when support is enabled and external storage is both
		// available and writable; the IS_SUPPORT_MICRO_SD test repeated in each branch is already
		// part of this value.
		Boolean isMounted = DirectoryManager.IS_SUPPORT_MICRO_SD && DirectoryManager.mExternalStorageAvailable && DirectoryManager.mExternalStorageWriteable;

		// Names are matched ignoring case, so "books" also selects the book directories; any other
		// string, "" included, falls to the root directories.
		if (folder.equalsIgnoreCase("Books")) {
			dir = DirectoryManager.mBooksDir;
			if (DirectoryManager.IS_SUPPORT_MICRO_SD && isMounted) {
				ext_dir = DirectoryManager.mSDBooksDir;
			}
		} else if (folder.equalsIgnoreCase("Comics")) {
			dir = DirectoryManager.mComicsDir;
			if (DirectoryManager.IS_SUPPORT_MICRO_SD && isMounted) {
				ext_dir = DirectoryManager.mSDComicsDir;
			}
		} else if (folder.equalsIgnoreCase("Magazine")) {
			dir = DirectoryManager.mMagazineDir;
			if (DirectoryManager.IS_SUPPORT_MICRO_SD && isMounted) {
				ext_dir = DirectoryManager.mSDMagazineDir;
			}
		} else if (folder.equalsIgnoreCase("News")) {
			dir = DirectoryManager.mNewsDir;
			if (DirectoryManager.IS_SUPPORT_MICRO_SD && isMounted) {
				ext_dir = DirectoryManager.mSDNewsDir;
			}
		} else if (folder.equalsIgnoreCase("Expertise")) {
			dir = DirectoryManager.mExpertiseDir;
			if (DirectoryManager.IS_SUPPORT_MICRO_SD && isMounted) {
				ext_dir = DirectoryManager.mSDExpertiseDir;
			}
		} else {
			dir = DirectoryManager.mReadersHubDir;
			if (DirectoryManager.IS_SUPPORT_MICRO_SD && isMounted) {
				ext_dir = DirectoryManager.mSDReadersHubDir;
			}
		}

		// A directory field that is null skips that location entirely.
		if (dir != null) {
			final File file = new File(dir);
			// File.list returns null when the path is not a directory or cannot be read, so the
			// null check skips such a location.
			String[] list = file.list();
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					// Only entries whose names begin with a dot are removed; for example ".abc" is
					// deleted while "abc.zip" is kept.
					if (list[i].charAt(0) == '.') {
						// The full path is built with "/" because list() returns bare names.
						FileManager.rmdir(dir + "/" + list[i]);
					}
				}
			}
		}
		// The same pass for the SD card copy, which runs only when the mount check above set
		// ext_dir.
		if (ext_dir != null) {
			final File file = new File(ext_dir);
			String[] list = file.list();
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					if (list[i].charAt(0) == '.') {
						FileManager.rmdir(ext_dir + "/" + list[i]);
					}
				}
			}
		}


	}

}
