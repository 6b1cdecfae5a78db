/*
 * Builds a support-site web address that carries this device's locale, account, operator and
 * app-version details, then opens it in a browser. movetoNSupport first calls initialize to
 * refresh the static fields, then picks a target path from the menu type, and doIntent reads those
 * same fields to build the query string and start an ACTION_VIEW activity. All state is static and
 * shared, so each call overwrites the values left by the previous one, and doIntent depends on
 * initialize having run first.
 */
package com.sec.readershub2.store.common.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NSupportModule {
	public static final int NSUPPORT_MENU_TYPE_MAIN = 1;
	public static final int NSUPPORT_MENU_TYPE_FAQ = 2;
	public static final int NSUPPORT_MENU_TYPE_HELPFORUM = 3;
	public static final int NSUPPORT_MENU_TYPE_INQUIRY = 4;
	public static final int NSUPPORT_MENU_TYPE_MYQNA = 5;
	public static final int NSUPPORT_MENU_TYPE_CALLCENTER = 6;
	public static final int NSUPPORT_MENU_TYPE_MENU = 7;

	/**
	 * The domain and IP addresses are alternatives; initialize picks one according to
	 * IS_NSUPPORT_SERVER_IP.
	 */
	private static final String mNSupportDomain = "http://support.example/csmobile/auth/gosupport.do";
	private static final String mNSupportIp = "http://203.0.113.10/csmobile/auth/gosupport.do";

	private static final String service_code = "everglades";
	private static final String channel_code = "odc";
	private final static ComponentName FIRST_SEND_PACKAGE = new ComponentName(
			"com.sec.android.app.sbrowser",
			"com.sec.android.app.sbrowser.SBrowserMainActivity");

	/**
	 * Empty until initialize runs, which happens on every movetoNSupport call with a non-null
	 * context.
	 */
	private static String mNSupportUrl = "";
	/**
	 * Sent URL-encoded as the targetUrl parameter and replaced on every movetoNSupport call.
	 */
	private static String target_url = "/link/link.do";

	private static String deviceId = null;
	private static String emailId = null;
	private static String country_name = null;
	private static String lang_code = null;
	private static String opr_code = null;
	private static String rh_version = null;
	private static String mcc_code = null;
	private static String mnc_code = null;

	public static boolean IS_NSUPPORT_SERVER_IP = false;

	/**
	 * A null context returns at once, with no field changes and no activity started. Any menu
	 * value not matched below, including NSUPPORT_MENU_TYPE_MENU (7), falls back to /link/link.do.
	 * For example, rqmenu 2 selects /faq/searchFaq.do.
	 */
	public static void movetoNSupport(Context context, int rqmenu) {
		if (context != null) {
			initialize(context);
			if (rqmenu == NSUPPORT_MENU_TYPE_MAIN) {
				target_url = "/main/main.do";
			} else if (rqmenu == NSUPPORT_MENU_TYPE_FAQ) {
				target_url = "/faq/searchFaq.do";
			} else if (rqmenu == NSUPPORT_MENU_TYPE_HELPFORUM) {
				target_url = "/ticket/searchHowToShare.do";
			} else if (rqmenu == NSUPPORT_MENU_TYPE_INQUIRY) {
				target_url = "/ticket/createQuestionTicket.do";
			} else if (rqmenu == NSUPPORT_MENU_TYPE_MYQNA) {
				target_url = "/ticket/searchTicketList.do";
			} else if (rqmenu == NSUPPORT_MENU_TYPE_CALLCENTER) {
				target_url = "/tutorial/searchContactNumbers.do";
			} else {
				target_url = "/link/link.do";
			}
		} else {
			return;
		}

		// If encoding fails, the exception is only printed and no browser is opened.
		try {
			doIntent(context);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private static void initialize(Context context) {
		if (IS_NSUPPORT_SERVER_IP) {
			mNSupportUrl = mNSupportIp;
		} else {
			mNSupportUrl = mNSupportDomain;
		}

		if (context != null) {
			RHBaseDataContainer r = RHBaseDataContainer.getInstance();
			DeviceInfo deviceInfo = r.getDeviceInfo();

			lang_code = NSupportModule.getLanguageCode(context);
			opr_code = NSupportModule.getTelephonyOperatorName(context);
			// The mcc and mnc values are copied from DebugUtil's static fields rather than read
			// from TelephonyManager.
			mcc_code = DebugUtil.testMcc;
			mnc_code = DebugUtil.testMnc;

			deviceId = deviceInfo.deviceId;
			emailId = r.getUserInfo().emailId;

			country_name = context.getResources().getConfiguration().locale
					.getCountry();
			// If the package lookup fails, rh_version keeps its previous value, which is null on
			// the first call.
			try {
				rh_version = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the bare language code unless "language_country" matches one of the listed pairs.
	 * For example, a fr_FR locale gives "fr_FR", while de_DE gives "de". A null context gives "".
	 */
	private static String getLanguageCode(Context context) {
		String rtVal = "";
		if (context != null) {
			String[] lang_arr = { "zh_HK", "zh_CN", "zh_TW", "en_GB", "en_US",
					"fr_CA", "fr_FR", "pt_BR", "pt_PT", "es_US", "es_ES",
					"ar_AE" };
			String lang_code1 = context.getResources().getConfiguration().locale
					.getLanguage();
			String lang_code2 = context.getResources().getConfiguration().locale
					.getCountry();
			String MyLang = lang_code1 + "_" + lang_code2;
			rtVal = lang_code1;

			for (int i = 0; i < lang_arr.length; i++) {
				if (lang_arr[i].equals(MyLang)) {
					rtVal = lang_arr[i];
				}
			}
		}
		return rtVal;
	}

	private static String getTelephonyOperatorName(Context context) {
		String operator = null;
		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The network operator name is read only when the SIM is ready; in every other SIM
			// state, an empty string is used.
			if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
				operator = tm.getNetworkOperatorName();
			} else {
				operator = "";
			}
		}
		return operator;
	}

	/**
	 * Only targetUrl, email and brandNm are URL-encoded; all other values are concatenated as they
	 * are, so a null field appears as the text "null". A null emailId is sent as an empty value.
	 */
	private static void doIntent(Context context)
			throws UnsupportedEncodingException {
		if (context != null) {
			String mHtml = mNSupportUrl + "?";
			mHtml += "serviceCd=" + service_code;
			mHtml += "&_common_country=" + country_name;
			mHtml += "&_common_lang=" + lang_code;

			mHtml += "&targetUrl="
					+ URLEncoder.encode(target_url, "UTF-8");

			mHtml += "&chnlCd=" + channel_code;
			mHtml += "&mcc=" + mcc_code;
			mHtml += "&email=" + (emailId == null ? "" : URLEncoder.encode(emailId, "UTF-8"));
			mHtml += "&mnc=" + mnc_code;
			mHtml += "&brandNm=" + URLEncoder.encode(opr_code, "UTF-8");
			mHtml += "&dvcModelCd=" + deviceId;
			mHtml += "&odcVersion=" + rh_version;

			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(mHtml);
			intent.setData(u);

			// Prefer the Samsung browser when installed, otherwise let the system choose
			PackageManager pm = context.getPackageManager();
			// getActivityInfo throws NameNotFoundException when the component is absent, and the
			// catch then starts the same intent with no component and no NEW_TASK flag.
			try {
				pm.getActivityInfo(FIRST_SEND_PACKAGE,
						PackageManager.GET_META_DATA);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(FIRST_SEND_PACKAGE);
				context.startActivity(intent);
			} catch (PackageManager.NameNotFoundException e) {
				context.startActivity(intent);
			}
		}
	}
}
