/*
 * Gathers device, network and account details once, then reports store activity as custom
 * analytics events through the Webtrends data collector. getInstance creates one shared object
 * whose constructor configures the collector and fills the cached fields from system services and
 * RHBaseDataContainer. Each public event method first calls isEnableFlag, which rereads the
 * signed-in country and user ID. Only when that check passes does the method clear the shared
 * customData map, refill it with that event's keys and pass it to onCustomEvent. Every event
 * reuses the same map, so each call overwrites what the previous event left in it.
 */
package com.sec.readershub2.store.common.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.secutil.Log;

import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.signin.model.EvergladesVO;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class WebtrendsManagerImpl {

	/**
	 * Set from WebtrendsDataCollector.getInstance() at the end of initialize; the event methods
	 * fetch the collector through getInstance() themselves rather than reading this field.
	 */
	private static WebtrendsDataCollector wtEvent;

	/**
	 * Single shared object, created lazily by getInstance and kept for the life of the process.
	 */
	private static WebtrendsManagerImpl instance = null;

	/**
	 * These values are captured once in initialize and copied into events unchanged afterwards, so
	 * a later change of network or connection is not reflected while this object lives.
	 */
	private String applicationName;
	private String deviceModel;
	private String platform;
	private String OS_Version;
	private String application_Version;
	private String connection_type;
	/**
	 * Mobile operator name, or the SIM operator name when that is null, empty or "UNKNOWN"; it
	 * stays null when there is no active network.
	 */
	private String network;
	/**
	 * SHA-256 hex digest of the android_id secure setting, or null if that setting is null.
	 */
	private String DUID;

	/**
	 * One map shared by all event methods; each clears it before filling it, so keys from one
	 * event never leak into the next.
	 */
	private HashMap<String, String> customData = new HashMap<String, String>();

	/**
	 * initialize overwrites this in both of its branches, so events carry either the hashed email
	 * or an empty string.
	 */
	private String UUID = "Anonymous";

	private TelephonyManager tManager;
	private ConnectivityManager connManager;

	/**
	 * Three-letter country codes for which tracking is allowed; isEnableFlag compares the
	 * signed-in country against them ignoring case.
	 */
	public ArrayList<String> AvailableCountry;

	/**
	 * Refreshed from EvergladesVO on every isEnableFlag call, so events report the latest
	 * signed-in values rather than those seen at construction.
	 */
	private String CountryCode = "";
	private String UserID = "";

	private WebtrendsManagerImpl(Context context) {
		initialize(context);
	}

	/**
	 * The context is only used on the first call; later calls return the existing object whatever
	 * context they pass.
	 */
	public static WebtrendsManagerImpl getInstance(Context context) {
		if (instance == null) {
			instance = new WebtrendsManagerImpl(context);
		}
		return instance;
	}

	private void initialize(Context context) {
		// The collector is configured before anything else, and setConfigured(true) near the end
		// marks it ready once all fields are filled.
		WebtrendsConfigurator.ConfigureDC(context);

		this.applicationName = "Samsung Books";

		tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active; then connection_type is
		// null and network keeps its initial null.
		if (connManager.getActiveNetworkInfo() != null) {
			connection_type = connManager.getActiveNetworkInfo().getTypeName();
			// WIFI is matched case-sensitively and mobile ignoring case. For example, a WIFI link
			// sets network to null, which the check below then replaces with the SIM operator
			// name. Any other type leaves network null and takes the same fallback.
			if (connection_type.equals("WIFI")) {
				network = null;
			} else if (connection_type.equalsIgnoreCase("mobile")) {
				network = tManager.getNetworkOperatorName();
			}

			// Fallback to the SIM operator name whenever the network operator name is missing or
			// unusable.
			if (network == null || network.equals("UNKNOWN")
					|| network.equals("")) {
				network = tManager.getSimOperatorName();
			}

		} else {
			connection_type = null;
		}

		// RHBaseDataContainer must already hold device info and an EvergladesVO here, since both
		// are dereferenced without null checks.
		RHBaseDataContainer mData = RHBaseDataContainer.getInstance();
		DeviceInfo deviceInfo = mData.getDeviceInfo();
		EvergladesVO egVO = mData.getEvergladesVO();

		this.deviceModel = deviceInfo.deviceId;
		this.platform = "Android";
		this.OS_Version = Build.VERSION.RELEASE;

		// If the package lookup throws NameNotFoundException, the version is sent as an empty
		// string.
		try {
			application_Version = context.getPackageManager().getPackageInfo(
					"com.sec.readershub", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			application_Version = "";
			e.printStackTrace();
		}
		// The android_id is hashed before it is stored, so only its SHA-256 hex form reaches
		// events.
		DUID = Settings.Secure.getString(context.getContentResolver(),
				"android_id");
		DUID = cryptValue(DUID);

		// Only a non-empty email is hashed. A null or empty email gives an empty UUID instead of a
		// digest of nothing.
		if (egVO.EmailId != null && egVO.EmailId.length() != 0) {
			UUID = cryptValue(egVO.EmailId);
		} else {
			UUID = "";
		}
		// Initial copies only; isEnableFlag replaces both before each event.
		CountryCode = egVO.Country;
		UserID = egVO.UserId;
		WebtrendsManagerImpl.wtEvent = WebtrendsDataCollector.getInstance();
		WebtrendsDataCollector.setConfigured(true);
		// Built last; isEnableFlag treats a null or empty list as tracking disabled.
		initAvailableCountry();
	}

	/**
	 * Replaces the list with a new one on each call rather than appending to an existing one.
	 */
	private void initAvailableCountry() {
		this.AvailableCountry = new ArrayList<String>();
		this.AvailableCountry.add("USA"); // United States
		this.AvailableCountry.add("BRA"); // Brazil

		this.AvailableCountry.add("AUS"); // Australia
		this.AvailableCountry.add("KHM"); // Cambodia
		this.AvailableCountry.add("IDN"); // Indonesia
		this.AvailableCountry.add("LAO"); // Laos
		this.AvailableCountry.add("MYS"); // Malaysia
		this.AvailableCountry.add("MMR"); // Myanmar
		this.AvailableCountry.add("NZL"); // New Zealand
		this.AvailableCountry.add("PHL"); // Philippines
		this.AvailableCountry.add("SGP"); // Singapore
		this.AvailableCountry.add("TWN"); // Taiwan
		this.AvailableCountry.add("VNM"); // Vietnam

		this.AvailableCountry.add("ZAF"); // South Africa
		this.AvailableCountry.add("RUS"); // Russia

		this.AvailableCountry.add("IND"); // India
		this.AvailableCountry.add("BGD"); // Bangladesh
		this.AvailableCountry.add("NPL"); // Nepal
		this.AvailableCountry.add("LKA"); // Sri Lanka
	}

	// Tracking is enabled only for signed-in users in one of the available countries
	private boolean isEnableFlag() {
		boolean flag = false;

		RHBaseDataContainer mData = RHBaseDataContainer.getInstance();
		EvergladesVO egVO = mData.getEvergladesVO();

		// Side effect: these cached fields are overwritten on every check, so later events report
		// these values even when this check fails.
		CountryCode = egVO.Country;
		UserID = egVO.UserId;

		Log.d("SEO", "W_enable_flag() CountryCode=" + egVO.Country
				+ "  UserID=" + UserID);

		// Example: Country "usa" with UserID "u1" matches "USA" through equalsIgnoreCase and
		// returns true. An empty UserID or a null country returns false without scanning the list.
		if ((UserID != null) && (UserID.length() >= 1)
				&& (AvailableCountry != null) && (AvailableCountry.size() > 0)
				&& (CountryCode != null)) {
			for (int i = 0; i < AvailableCountry.size(); i++) {

				if (CountryCode.equalsIgnoreCase(AvailableCountry.get(i))) {
					flag = true;
					return flag;
				}
			}
		}
		return flag;
	}

	/**
	 * Date.toString gives the current local time as text with weekday, month, day, time, zone and
	 * year, not epoch milliseconds.
	 */
	private String getTimeStamp() {
		Date date = new Date();
		return date.toString();
	}

	// Returns the lowercase hex SHA-256 digest of the value, or null for a null value
	private String cryptValue(String ID) {
		// If SHA-256 is unavailable, the buffer stays empty and an empty string is returned.
		StringBuffer hex_string = new StringBuffer();

		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			Log.d("SEO", "cryptValue(String ID)");
			// getBytes uses the platform default charset; a null ID throws here and lands in the
			// NullPointerException branch.
			md.update(ID.getBytes());
			byte byteData[] = md.digest();

			// Each byte becomes exactly two hex digits. (b & 0xff) + 0x100 lies between 256 and
			// 511, so base 16 gives three digits starting with 1, and substring(1) drops that 1.
			// Example: byte 0x0A gives 266, then "10a", then "0a"; byte -1 gives 511, then "1ff",
			// then "ff".
			for (int i = 0; i < byteData.length; i++) {
				hex_string.append(Integer.toString((byteData[i] & 0xff) + 0x100,
						16).substring(1));
			}
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}
		return hex_string.toString();
	}

	/**
	 * Sends only the book ID plus timestamp and UUID. The other search fields are empty strings,
	 * and no device or network details are included.
	 */
	public void ActionOnSearch(String book_ID) {

		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/Book/SearchAction");
			customData.put("eventDescr", "Action on Search Results");
			customData.put("WT.ev", "ActionOnSearchResults");
			customData.put("WT.ets", getTimeStamp());
			customData.put("UUID", UUID);
			customData.put("search_id", "");
			customData.put("item_clicked", "");
			customData.put("search_action", "");
			customData.put("book_ID", book_ID);
			customData.put("book_name", "");
			customData.put("wt.cg_n", "");

			// A parameter value the collector rejects is only logged at debug level and swallowed,
			// so the caller never learns the event was dropped; every event method below handles
			// it the same way.
			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/Book/SearchAction", "Action on Search Results",
						customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * Keyword goes into WT.oss and the operator name under the key "network", whereas the browse
	 * events put it under WT.dc.
	 */
	public void Search(String Keyword, String result_num, String Sort_type,
			String entry_type) {
		if (isEnableFlag()) {

			customData.clear();

			customData.put("dcsuri", "/book/Search");
			customData.put("WT.a_nm", applicationName);
			customData.put("WT.ev", "search");
			// A null Keyword is stored as a null value; HashMap accepts it and passes it on to the
			// collector unchanged.
			customData.put("WT.oss", Keyword);
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.pi and WT.ti", "Book Search");
			customData.put("UUID", UUID);
			customData.put("network", network);
			customData.put("WT.dm", deviceModel);
			customData.put("Platform", platform);
			customData.put("WT.os", OS_Version);
			customData.put("WT.av", application_Version);
			customData.put("WT.ct", connection_type);
			customData.put("WT.gc", "");
			customData.put("DUID", DUID);
			customData.put("WT.g_co", CountryCode);
			customData.put("WT.tz", TimeZone.getDefault().getDisplayName());
			customData.put("wt.cg_n", "");
			customData.put("search_id", "");
			customData.put("results_returned", result_num);
			customData.put("rank_by", Sort_type);
			customData.put("WT.fr", entry_type);

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/book/Search", "Search the book store", customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * Reports app start with the full device and network set; featuredId is sent as WT.mc_id.
	 */
	public void AppStart(String featuredId, String entry_type) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/book/start");
			customData.put("WT.a_nm", applicationName);
			customData.put("WT.fr", entry_type);
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", "Start");
			customData.put("WT.pi and WT.ti", "Samsung Hub books Start Cover Page.");
			customData.put("UUID", UUID);
			customData.put("WT.mc_id", featuredId);
			customData.put("network", network);
			customData.put("WT.dm", deviceModel);
			customData.put("Platform", platform);
			customData.put("WT.os", OS_Version);
			customData.put("WT.av", application_Version);
			customData.put("WT.ct", connection_type);
			customData.put("WT.gc", "");
			customData.put("DUID", DUID);
			customData.put("WT.g_co", CountryCode);
			customData.put("WT.tz", TimeZone.getDefault().getDisplayName());
			customData.put("WT.vt_sid", "");
			customData.put("eventDescr", "Start samsung books");

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/book/start", "Start the book store", customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * Category browse event; categoryName fills wt.cg_n, and duration is passed through as the
	 * caller's string.
	 */
	public void BookCategoryBrowse(String categoryName, String duration, String entry_type) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/book/Category/Browse");
			customData.put("WT.a_nm", applicationName);
			customData.put("WT.pi and WT.ti", "Samsung Hub books Category Browse");
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", "Category_Browse");
			customData.put("UUID", UUID);
			customData.put("WT.dc", network);
			customData.put("WT.dm", deviceModel);
			customData.put("Platform", platform);
			customData.put("WT.os", OS_Version);
			customData.put("WT.av", application_Version);
			customData.put("WT.ct", connection_type);
			customData.put("WT.gc", "");
			customData.put("DUID", DUID);
			customData.put("WT.g_co", CountryCode);
			customData.put("WT.fr", entry_type);
			customData.put("WT.tz", TimeZone.getDefault().getDisplayName());
			customData.put("wt.cg_n", categoryName);
			customData.put("duration", duration);
			customData.put("eventDescr", "Category Browse");

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/book/Category/Browse", "Samsung Hub books Category Browse",
						customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * Item browse event carrying the book's id, title and category, with wishItem sent under the
	 * wishlist key.
	 */
	public void BookBrowse(String categoryName,String productId, String productTitle, String entry_type,String wishItem ) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/book/item/Browse");
			customData.put("WT.a_nm", applicationName);
			customData.put("WT.pi and WT.ti", "book Browse");
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", "Book_Browse");
			customData.put("UUID", UUID);
			customData.put("WT.dc", network);
			customData.put("WT.dm", deviceModel);
			customData.put("Platform", platform);
			customData.put("WT.os", OS_Version);
			customData.put("WT.av", application_Version);
			customData.put("WT.ct", connection_type);
			customData.put("WT.gc", "");
			customData.put("DUID", DUID);
			customData.put("WT.g_co", CountryCode);
			customData.put("WT.fr", entry_type);
			customData.put("WT.tz", TimeZone.getDefault().getDisplayName());
			customData.put("book_id", productId);
			customData.put("book_name", productTitle);
			customData.put("wt.cg_n", categoryName);
			customData.put("wishlist", wishItem);
			customData.put("eventDescr", "Book Browse");

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/book/item/Browse", "Samsung Hub books Item Browse",
						customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * List browse event; listType and duration are passed through as the caller's strings.
	 */
	public void BookList(String listType, String duration, String entry_type) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/book/List/Browse");
			customData.put("WT.a_nm", applicationName);
			customData.put("WT.pi and WT.ti", "Samsung Hub books List Browse");
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", "List_Browse");
			customData.put("UUID", UUID);
			customData.put("WT.dc", network);
			customData.put("WT.dm", deviceModel);
			customData.put("Platform", platform);
			customData.put("WT.os", OS_Version);
			customData.put("WT.av", application_Version);
			customData.put("WT.ct", connection_type);
			customData.put("WT.gc", "");
			customData.put("DUID", DUID);
			customData.put("WT.g_co", CountryCode);
			customData.put("WT.fr", entry_type);
			customData.put("WT.tz", TimeZone.getDefault().getDisplayName());
			customData.put("list", listType);
			customData.put("duration", duration);
			customData.put("eventDescr", "List Browse");

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/book/List/Browse", "Samsung Hub books List Browse",
						customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * Review browse event with the same device set and book fields as the other browse events,
	 * differing only in its path, titles and WT.ev.
	 */
	public void BookBrowseReview(String productId, String productTitle,
			String categoryName, String entry_type) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/book/browse/review");
			customData.put("WT.a_nm", applicationName);
			customData.put("WT.pi and WT.ti", "books Browse review");
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", "book_browse_review");
			customData.put("UUID", UUID);
			customData.put("WT.dc", network);
			customData.put("WT.dm", deviceModel);
			customData.put("Platform", platform);
			customData.put("WT.os", OS_Version);
			customData.put("WT.av", application_Version);
			customData.put("WT.ct", connection_type);
			customData.put("WT.gc", "");
			customData.put("DUID", DUID);
			customData.put("WT.g_co", CountryCode);
			customData.put("WT.fr", entry_type);
			customData.put("WT.tz", TimeZone.getDefault().getDisplayName());
			customData.put("book_id", productId);
			customData.put("book_name", productTitle);
			customData.put("wt.cg_n", categoryName);
			customData.put("eventDescr", "Browse Reviews");

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/book/browse/review", "books Browse review",
						customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * Unlike the other browse events, the caller supplies WT.ev through ev, so one path can carry
	 * different wishlist event names.
	 */
	public void BookWishList(String productId, String productTitle,
			String categoryName, String ev, String entry_type) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/book/item/Browse/wishlist");
			customData.put("WT.a_nm", applicationName);
			customData.put("WT.pi and WT.ti", "books Browse");
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", ev);
			customData.put("UUID", UUID);
			customData.put("WT.dc", network);
			customData.put("WT.dm", deviceModel);
			customData.put("Platform", platform);
			customData.put("WT.os", OS_Version);
			customData.put("WT.av", application_Version);
			customData.put("WT.ct", connection_type);
			customData.put("WT.gc", "");
			customData.put("DUID", DUID);
			customData.put("WT.g_co", CountryCode);
			customData.put("WT.fr", entry_type);
			customData.put("WT.tz", TimeZone.getDefault().getDisplayName());
			customData.put("book_id", productId);
			customData.put("book_name", productTitle);
			customData.put("wt.cg_n", categoryName);
			customData.put("eventDescr", "Wishlist");

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/book/item/Browse/wishlist", "books Browse",
						customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * Related-items browse event; it matches BookBrowseReview apart from its path, titles, WT.ev
	 * and description.
	 */
	public void BookBrowseRelated(String productId, String productTitle,
			String categoryName, String entry_type) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/book/browse/related");
			customData.put("WT.a_nm", applicationName);
			customData.put("WT.pi and WT.ti", "books Browse related");
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", "book_browse_related");
			customData.put("UUID", UUID);
			customData.put("WT.dc", network);
			customData.put("WT.dm", deviceModel);
			customData.put("Platform", platform);
			customData.put("WT.os", OS_Version);
			customData.put("WT.av", application_Version);
			customData.put("WT.ct", connection_type);
			customData.put("WT.gc", "");
			customData.put("DUID", DUID);
			customData.put("WT.g_co", CountryCode);
			customData.put("WT.fr", entry_type);
			customData.put("WT.tz", TimeZone.getDefault().getDisplayName());
			customData.put("book_id", productId);
			customData.put("book_name", productTitle);
			customData.put("wt.cg_n", categoryName);
			customData.put("eventDescr", "Browse Related");

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/book/browse/related", "books Browse related",
						customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * Overview browse event; it matches the review and related variants apart from its path,
	 * titles, WT.ev and description.
	 */
	public void BookBrowseOverView(String productId, String productTitle,
			String categoryName, String entry_type) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/book/browse/overview");
			customData.put("WT.a_nm", applicationName);
			customData.put("WT.pi and WT.ti", "books Browse overview");
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", "book_browse_overview");
			customData.put("UUID", UUID);
			customData.put("WT.dc", network);
			customData.put("WT.dm", deviceModel);
			customData.put("Platform", platform);
			customData.put("WT.os", OS_Version);
			customData.put("WT.av", application_Version);
			customData.put("WT.ct", connection_type);
			customData.put("WT.gc", "");
			customData.put("DUID", DUID);
			customData.put("WT.g_co", CountryCode);
			customData.put("WT.fr", entry_type);
			customData.put("WT.tz", TimeZone.getDefault().getDisplayName());
			customData.put("book_id", productId);
			customData.put("book_name", productTitle);
			customData.put("wt.cg_n", categoryName);
			customData.put("eventDescr", "Browse Overview");

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/book/browse/overview", "books Browse overview",
						customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * Purchase event without network, device or DUID fields. The payment, voucher and gift card
	 * keys are sent as empty strings.
	 */
	public void BookPurchase(String productId, String productTitle,
			String categoryName, String entry_type) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/book/purchase");
			customData.put("WT.a_nm", applicationName);
			customData.put("WT.pi and WT.ti", "User purchases a book");
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", "book_purchase");
			customData.put("UUID", UUID);
			customData.put("amt_paid", "");
			customData.put("code_used", "");
			customData.put("voucher_amt", "");
			customData.put("payment_method", "");
			customData.put("WT.fr", entry_type);
			customData.put("WT.tz", TimeZone.getDefault().getDisplayName());
			customData.put("book_id", productId);
			customData.put("book_name", productTitle);
			customData.put("wt.cg_n", categoryName);
			customData.put("giftcard_amt", "");

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/book/purchase", "User purchases a book", customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * Reading event without device or network fields; WT.fr is always empty here, and the product
	 * id and title appear under two key pairs each.
	 */
	public void BookRead(String productId, String productTitle,
			String categoryName, String numPages, String fontSize,
			String brightness) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/book/read");
			customData.put("eventDescr", "User reads a book after purchase");
			customData.put("WT.a_nm", applicationName);
			customData.put("WT.pi and WT.ti",
					"User reads a book after purchase");
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", "book_read");
			customData.put("UUID", UUID);
			customData.put("WT.fr", "");
			customData.put("wt.cg_n", categoryName);
			customData.put("gmid", productId);
			customData.put("gname", productTitle);
			customData.put("book_id", productId);
			customData.put("book_name", productTitle);
			customData.put("num_pages", numPages);
			customData.put("duration", numPages);
			customData.put("font_size", fontSize);
			customData.put("brightness", brightness);

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/book/read", "User reads a book after purchase",
						customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * Review writing event; the review text and rating are sent as given, alongside empty payment
	 * keys.
	 */
	public void BookWriteReview(String productId, String productTitle,
			String categoryName, String review, String rating, String entry_type) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/book/write_review");
			customData.put("eventDescr", "User writes review for a book");
			customData.put("WT.pi and WT.ti", "User writes review for a book");
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", "write_review");
			customData.put("UUID", UUID);
			customData.put("amt_paid", "");
			customData.put("code_used", "");
			customData.put("voucher_amt", "");
			customData.put("payment_method", "");
			customData.put("WT.fr", entry_type);
			customData.put("book_id", productId);
			customData.put("book_name", productTitle);
			customData.put("wt.cg_n", categoryName);
			customData.put("review", review);
			customData.put("rating", rating);

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/book/write_review", "User writes review for a book",
						customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * Library summary event; the three counts arrive as strings and are sent without conversion.
	 */
	public void myBooks(String numPurchased, String numDownloaded,
			String numDownloadable,String entryPoint) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/Books/MyBooks");
			customData.put("WT.pi and WT.ti", "MyBooks");
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", "ShowMyBooks");
			customData.put("UUID", UUID);
			customData.put("purchased", numPurchased);
			customData.put("downloaded", numDownloaded);
			customData.put("downloadable", numDownloadable);
			customData.put("delete content", "");
			customData.put("WT.fr", entryPoint);
			customData.put("eventDescr", "Show Mybooks");

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/Books/MyBooks", "MyBooks", customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}

	/**
	 * One library action event; the action string is passed through as given.
	 */
	public void myBooksActions(String action) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("dcsuri", "/Books/MyBooks/Action");
			customData.put("WT.pi and WT.ti", "MyBooks Actions");
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", "MyBooksActions");
			customData.put("UUID", UUID);
			customData.put("action", action);
			customData.put("eventDescr", "MyBooks Actions");

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/Books/MyBooks/Action", "MyBooks Actions", customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}
	
	/**
	 * Error event without a dcsuri key; apiString becomes WT.ev, so each failing API shows up as
	 * its own event name, with errorCode beside it.
	 */
	public void errorTracking(String apiString, String errorCode) {
		if (isEnableFlag()) {
			customData.clear();
			customData.put("UUID", UUID);
			customData.put("WT.dm", deviceModel);
			customData.put("DUID", DUID);
			customData.put("WT.g_co", CountryCode);
			customData.put("WT.ets", getTimeStamp());
			customData.put("WT.ev", apiString);
			customData.put("Error code", errorCode);

			try {
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/ErrorTracking", "Error Tracking", customData);
			} catch (IllegalWebtrendsParameterValueException ex) {
				WebtrendsDataCollector.getLog().d(ex.getMessage());
			}
		}
	}
}
