/*
 * Detects which of several content-protection schemes a book file uses, then returns its decrypted
 * bytes, an input stream or a random-access view, along with license dates and a server-backed
 * clock. A DrmUtil instance holds one file path and an optional per-book key. getDrmType probes
 * the file in a fixed order: the SDRM license manager and an RIURL header, then an XSync container
 * with two key sources, then a PDF header or the per-book key. getDrmFreeBytes and the static
 * stream helpers act on that result. Most state is static and shared by every instance: context,
 * work path, device and user ids, derived device keys and one SDRMLicenseMng that many entry
 * points create on first need and then reuse. The device id is also kept in SharedPreferences, and
 * each creation of the manager records a migration result in a second preference file.
 */
package com.sec.readershub.common.engine.drmmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import code.samsung.drm.SDRMFile;
import code.samsung.drm.SDRMLicenseInfo;
import code.samsung.drm.SDRMLicenseMng;

import com.talsara.xsync.XSyncException;
import com.talsara.xsync.core.XSyncContent;
import com.talsara.xsync.core.XSyncZipExtractException;
import com.talsara.xsync.core.XSyncZipExtractor;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.drmmanager.kyobo.DkyoboEpubCipher;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.fileutil.ArchiveUtil;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.DebugUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import udk.dkyobo.cipher.SecAndroidPdfCipher;

/**
 * Instances are short-lived: getDRMRandomAccessFile and getDrmInputStream build one per file, call
 * getDrmType and act on the result. The constructor overwrites the static path and context, so the
 * most recently constructed instance decides what static helpers see. getChosunBaseKey32FromIMEI,
 * for example, matches SAMPLE_CONTENTS against that last path.
 */
public class DrmUtil {
    private static final String TAG = "DrmUtil";

    /**
     * Name of the preference file holding the cached device id under the key "devid".
     * SaveIdtoSharePref writes it; LoadIdfromSharePref and CheckIDinPreference read it.
     */
    private static final String SAVE_ID_TO_PREFS = "save_id_to_Prefs";
    
    /**
     * Upper bound on the key length in getKyoboBaseKeyFromIMEI when the device key is used without
     * an id prefix. It is declared as a byte but promoted to int in every comparison and substring
     * call, and 120 fits the byte range.
     */
    public static final byte BASE_DRIVER_KEY_LENGTH = (byte) 120;

    /**
     * Stored form of the key. initKey replaces the working copy mChosunDeviceKey with the reversed
     * and decrypted text. Until initKey succeeds, the working copy is this stored string
     * unchanged.
     */
    private static final String CHOSUN_DEVICE_KEY = "04216948A76E525B4BFC16E8FBE6685AB8E8C30C161A9CFCE0105FCF045AF96F6CEAAAFC1A3EF59EA9F0F9F313BF11BB";

    private static final String CHOSUN_DEVICE_KEY_128 = "34D8BE0D60ED720982BC602D2F6371B1484E827B42A2591C360D484B1ED8C7A11EB4AB91866867B85C71D06EA8E1B2CD8074ADF7912C69E5ABAA3A823F61FA29294AC0FEE85367EB3D0102C7C0774654CB282C3D75471B41CAAA7A5BFD72141CB8E8C30C161A9CFCE0105FCF045AF96F6CEAAAFC1A3EF59EA9F0F9F313BF11BB";

    /**
     * Number of leading bytes read from a .pdf file in getDrmType and handed to
     * SecAndroidPdfCipher.getDrmType together with the derived device key.
     */
    public static final int KYOBO_PDF_DRM_HEADER_SIZE = 172;

    private static final String KYOBO_DEVICE_KEY = "EE848589AF414B390F65E1015A097C98D04306713BBCE40B517F07C321A519E2D4B4F3383B98FF77CDD4C97C34319E8FD84E310CF2A26D4E3CE3DB35440FE409B6B19E02A04B887E701781CFC1B3655CCC36D66CC62811B9BF65D1EBEAB59AF42913B6160274EF9EC87EF6AAD5BE2446578ACD66361FFA03E4E547E807B6E9CF";

    public static final int KYOBO_PDF_OPEN_KEY_SIZE = 264;

    /**
     * getDrmType compares the cipher's answer only against this value. Any other result, including
     * the two type codes below it, marks the file as KYOBO.
     */
    public static final int KYOBO_DRM_NOT_ASSIGNED = 0;

    public static final int KYOBO_DRM_NONE_TIMEBOMB = 1;

    public static final int KYOBO_DRM_TIMEBOMB = 2;

    public static final int KYOBO_TIMEBOM_SUCCEED = 0;

    public static final int KYOBO_TIMEBOM_EXPIRED = 3;

    public static final int KYOBO_TIMEBOM_INVALID_TIME = 4;

    /**
     * getRiUrl and getCID read this many bytes starting at SDRM_HEADER_START, so the window covers
     * offsets 256 up to 720 (256 + 464), which equals SDRM_HEADER_END.
     */
    private static final int SDRM_HEADER_SIZE = 464;

    private static final int SDRM_HEADER_START = 256;

    private static final int SDRM_HEADER_END = 720;

    private static final String SAMPLE_DEVICE_KEY = "0912380EB7465F5930126B499591D8F3F0A64707AA69AD15529666744639057F362C094A8D14FC8B49AEAF144DF4367B";

    /**
     * Path fragments that select the sample key: when the shared mDrmFilePath contains any of
     * these, getChosunBaseKey32FromIMEI returns mSampleDeviceKey instead of a serial-derived key.
     */
    private static final String SAMPLE_CONTENTS[] = {
            "Textorefree00001",
            "Textorefree00002",
            "Textorefree00003",
            "Textorefree00004",
            "Textorefree00005",
            "Textorefree00006",
            "Textorefree00007",
            "Textorefree00008",
            "Textorefree00009",
            "Textorefree00011",
            "Textorefree00012",
            "Textorefree00013",
            "Textorefree00014",
            "Textorefree00015",
            "Textorefree00016",
            "Textorefree00017",
    };

    /**
     * Static although each constructor call sets it, so two live instances share whichever path
     * was set last. It is empty until the first successful construction.
     */
    private static String mDrmFilePath = "";

    /**
     * Shared context, set by the constructor, setUserId with a context, setUserIdNoDecrypt and
     * isAuthenticated. getSecureTime and isSDrmType build the license manager and read preferences
     * through this field rather than through the context they are given.
     */
    private static Context mContext;

    // Samsung DRM variables
    protected static SDRMLicenseMng sdrm_lic_mgr = null;
    /**
     * The literal "user id" is the sentinel for no user. The constructor creates the license
     * manager only when the id differs from it, and getUserId logs when the id still holds it.
     */
    private static String mSamsungUserId = "user id";
    /**
     * setLicenseServer passes this value to setUserId(String, Context), which AES-decrypts it, so
     * it is expected in encrypted form.
     */
    public static String mLoginId = null;
    public static String mLoginEmail = null;

    /**
     * Filled on first use by getSamsungDeviceId from initSamsungBaseKeyFromIMEI. getDeviceId
     * returns it as is, so it stays null until getSamsungDeviceId has run with a matching context.
     */
    @Deprecated
    private static String mSamsungDeviceKey = null;
    /**
     * Device id passed to every SDRMLicenseMng and SDRMFile, and also the source of the
     * 32-character XSync key. setEvergladesDeviceId sets it, or getEvergladesDeviceId fills it
     * from CommonApplication.getUniqueId and then from the preference file.
     */
    private static String mEvergladesDeviceKey = null;
    // variable for working files : license key storage , etc
    private static String m_work_path = null;

    /**
     * Working copy that starts equal to the stored constant; initKey swaps in the decrypted value.
     * The same holds for the other three working keys below.
     */
    private static String mSampleDeviceKey = SAMPLE_DEVICE_KEY;

    private static String mChosunDeviceKey = CHOSUN_DEVICE_KEY;

    /**
     * Cache for getTextoreBaseKey32FromIMEI, recomputed whenever it is null or not exactly 32
     * characters long.
     */
    private static String mTextoreDeviceKey = null;

    private static String mChosunDeviceKey128 = CHOSUN_DEVICE_KEY_128;

    private static String mKyoboDeviceKey = KYOBO_DEVICE_KEY;

    /**
     * Preference file recording the outcome of the license manager's migration, read and written
     * next to every manager creation.
     */
    public static final String PREFS_SDRM_MIGRARION_STATE = "sdrm_migration_fail";

    /**
     * Int key inside that file: 0 means not yet recorded, 1 success, 2 failure. Once 1 is stored,
     * later creations skip the check. A stored 2 is overwritten by the next creation's result.
     */
    public static final String SDRM_MIGRATION_STATE = "sdrm_migration_state";

    public static final int SDRM_MIGRATION_DEFAULT = 0;

    public static final int SDRM_MIGRATION_SUCCESS = 1;

    public static final int SDRM_MIGRATION_FAIL = 2;

    /**
     * Per-instance key. A non-empty value makes getDrmType report KYOBO for non-PDF files, and
     * getKyoboDrmFree passes it to decryptEpub. It stays null if the package check in the
     * constructor fails.
     */
    private String mKyoboDrmKey;

    /**
     * App version name, read once by the first constructor that gets past the package check. It
     * stays null if the lookup fails or if the manager is created before any instance exists.
     */
    public static String mVersion = null;

    /**
     * Order matters here. The context and path are stored before CheckIDinPreference and
     * SaveIdtoSharePref run, because both read the static mContext. A device id and a real user id
     * must both be known before the manager is built. If either is missing, sdrm_lic_mgr stays
     * null until setLicenseServer, setUserId or another lazy creator builds it without that user
     * check.
     */
    public DrmUtil(String drmFilePath, String kyoboDrmKey, Context ctx) {
        // For any other package the constructor returns before touching state, leaving
        // mKyoboDrmKey null and the shared path and context unchanged.
        if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
            Log.e(TAG, "This is not readershub application");
            return;
        }
        mDrmFilePath = drmFilePath;
        mKyoboDrmKey = kyoboDrmKey;
        mContext = ctx;
        // Samsung DRM License Manager
        if (m_work_path == null) {
            // Directory where the license manager keeps its working files; once set, later calls
            // keep the first value.
            m_work_path = ctx.getFilesDir().getAbsolutePath();
        }

        // When the API call has a problem to change or GetDeviceID(),
        // If you use SharedPreferences values so no problem to get the DeviceID() API.
        if (!CheckIDinPreference()) {
            // Persists the current device id only if one is already in memory. With no stored id
            // and no id in memory nothing is written, and CheckIDinPreference will return false
            // again on the next construction.
            SaveIdtoSharePref();
        }
        if (mVersion == null) {
            try {
                mVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (sdrm_lic_mgr == null) {
            String serverAddr = "http://" + INetworkManager.SAMSUNG_SERVER_ADDRESS;
            // getEvergladesDeviceId may itself pull the id from CommonApplication or preferences,
            // so this check can succeed on first construction even before setEvergladesDeviceId
            // was called.
            if (getEvergladesDeviceId() != null && !mSamsungUserId.equals("user id")) {
                sdrm_lic_mgr = new SDRMLicenseMng(
                        mContext, m_work_path, getEvergladesDeviceId(), mSamsungUserId, false, serverAddr,
                        mVersion);
                // Migration result check
                SharedPreferences prefs = mContext.getSharedPreferences(PREFS_SDRM_MIGRARION_STATE, 0);
                // The manager's migration result is consulted only until a success is stored.
                // After that, this block is skipped on every later manager creation.
                if (prefs.getInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_DEFAULT) != SDRM_MIGRATION_SUCCESS) {
                    // save current migration result
                    if (!sdrm_lic_mgr.getMigrationResult()) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_FAIL);
                        editor.commit();

                    } else {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_SUCCESS);
                        editor.commit();
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null context or another package; otherwise computes the encrypted id once
     * and then returns the cached string.
     */
    public static String getSamsungDeviceId(Context context) {
        String deviceKey = null;
        if (context != null) {
            if (!context.getApplicationInfo().packageName.equals("com.sec.readershub")) {
                Log.e(TAG, "This is not readershub application");
            } else {
                if (mSamsungDeviceKey == null) {
                    mSamsungDeviceKey = initSamsungBaseKeyFromIMEI(context);
                }
                deviceKey = mSamsungDeviceKey;
            }
        }
        return deviceKey;
    }

    /**
     * A null or empty id is only logged and changes nothing. Otherwise the id is stored, written
     * to preferences (which needs mContext) and pushed into an existing manager. If no manager
     * exists yet, the id is picked up when one is created.
     */
    public static void setEvergladesDeviceId(String uniqueId) {

        Log.e(TAG, " setEvergladesDeviceId() ");
        if (uniqueId == null || uniqueId.equals("")) {
            Log.e(TAG, " uniqueId is null ");
        }
        if (uniqueId != null && !uniqueId.equals("")) {
            mEvergladesDeviceKey = uniqueId;
            SaveIdtoSharePref();
            if (sdrm_lic_mgr != null) {
                sdrm_lic_mgr.setDeviceID(mEvergladesDeviceKey);

            } else {
                Log.d(TAG, "sdrm_lic_mgr is null");
            }
        }
    }

    /**
     * Lookup order is the cached field, then CommonApplication.getUniqueId, then the stored
     * "devid". The value from getUniqueId is kept even when empty and replaced only by a non-empty
     * stored id, so the result can still be null or empty.
     */
    public static String getEvergladesDeviceId() {
        Log.e(TAG, " getEvergladesDeviceId() : " + mEvergladesDeviceKey);

        if (mEvergladesDeviceKey == null || mEvergladesDeviceKey.equals("")) {
            Log.e(TAG, " Device id get >> DeviceId : " + mEvergladesDeviceKey);
            mEvergladesDeviceKey = CommonApplication.getUniqueId();
            Log.e(TAG, " mEvergladesDeviceKey from commonApp : " + mEvergladesDeviceKey);

            if (mEvergladesDeviceKey == null || mEvergladesDeviceKey.equals("")) {
                // Reads preferences through the shared mContext; before any instance or setter has
                // set it, nothing is loaded.
                LoadIdfromSharePref(mContext);
                Log.e(TAG, " mEvergladesDeviceKey from Pref : " + mEvergladesDeviceKey);
            }
        }
        return mEvergladesDeviceKey;
    }

    /**
     * Picks a raw device id, AES-encrypts it and returns the ciphertext string. In test mode
     * (DebugUtil.isTestUniqueId) the Wi-Fi MAC address replaces the telephony id. Otherwise a
     * missing, all-zero or "0" telephony id is replaced by ro.serialno. Returns null for a null
     * context, another package, or test mode without Wi-Fi info, and "unknown" if encryption
     * throws.
     */
    static String initSamsungBaseKeyFromIMEI(Context context) {
        String encryptImei = null;
        if (context == null) {
            return encryptImei;
        }
        if (!context.getApplicationInfo().packageName.equals("com.sec.readershub")) {
            Log.e(TAG, "This is not readershub application");
            return encryptImei;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony id is read before the test-mode check, so it is fetched even when the MAC
        // address replaces it.
        String imei = tm.getDeviceId();

        if (DebugUtil.isTestUniqueId == true) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                imei = wifiManager.getConnectionInfo().getMacAddress();
                if (Log.V_ENABLED) {
                    Log.v(TAG, "[METHOD] initSamsungBaseKeyFromIMEI() > DebugUtil.isTestUniqueId(TRUE) imei : "
                            + imei);
                }
            } else {
                return encryptImei;
            }
        } else {
            if (imei == null) {
                imei = getRoSerialNumber();
                if (Log.V_ENABLED) {
                    Log.v(TAG, "[METHOD] initSamsungBaseKeyFromIMEI() imei == null : " + imei);
                }
            } else {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "[METHOD] initSamsungBaseKeyFromIMEI() imei != null, 3G model: " + imei);
                }
                // Some devices report fifteen zeros or "0" instead of a real id; both are treated
                // like a missing id.
                if (imei.equals("000000000000000") || imei.equals("0")) {
                    imei = getRoSerialNumber();
                    if (Log.V_ENABLED) {
                        Log.v(TAG, "[METHOD] initSamsungBaseKeyFromIMEI() 3G model: " + imei);
                    }
                }
            }
        }

        // fallback value when encryption fails
        encryptImei = "unknown";
        try {
            encryptImei = AESUtil.encrypt(imei);
        } catch (Exception e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }

        if (Log.V_ENABLED) {
            Log.v(TAG, "[METHOD] initSamsungBaseKeyFromIMEI() encryptImei = " + encryptImei);
        }
        return encryptImei;
    }

    /**
     * Returns the sentinel "user id" when no user has been set, so callers compare against that
     * literal rather than null.
     */
    public static String getUserId() {
        if ("user id".equals(mSamsungUserId)) {
            Log.e(TAG, " User id get >> UserId : " + mSamsungUserId);
        }
        return mSamsungUserId;
    }

    /**
     * Returns the encrypted telephony-based key from getSamsungDeviceId, not the id used by the
     * license manager, and is null until getSamsungDeviceId has run.
     */
    public static String getDeviceId() {
        return mSamsungDeviceKey;
    }

    /**
     * Decrypts the given id and, if it differs from the current one, replaces sdrm_lic_mgr with a
     * new manager built from it. A repeated call with the same id does nothing, which matters
     * because setLicenseServer calls this for every matching SDRM file.
     */
    public static void setUserId(String userIdenc, Context ctx) {
        Log.e(TAG, " User id set >> setUserId ");
        if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
            Log.e(TAG, "This is not readershub application");
            return;
        }
        mContext = ctx;
        String userId = "user id";
        // Null, blank or undecryptable input leaves the sentinel "user id" in place.
        if (userIdenc != null && !userIdenc.trim().isEmpty()) {
            try {
                userId = AESUtil.decrypt(userIdenc);
            } catch (Exception e) {
                Log.e(TAG, "setUserId() " + e);
            }
        }
        if ("user id".equals(userId)) {
            Log.e(TAG, " User id set >> UserId : " + mSamsungUserId);
        }
        // Trace: with a real user set, a null input yields "user id", which differs from the
        // current id, so the user is reset to the sentinel and a new manager is built. If the
        // sentinel is already current, nothing happens. The string "null" is never accepted as an
        // id.
        if (userId != null && !userId.isEmpty() && !"null".equals(userId) && !userId.equals(mSamsungUserId)) {
            mSamsungUserId = userId;
            if (m_work_path == null) {
                m_work_path = ctx.getFilesDir().getAbsolutePath();
            }
            String serverAddr = "http://" + INetworkManager.SAMSUNG_SERVER_ADDRESS;
            // A new manager is always built here, even if one exists, so state held by the
            // previous instance is not carried over except what the library stores under
            // m_work_path.
            sdrm_lic_mgr = new SDRMLicenseMng(
                    mContext, m_work_path, getEvergladesDeviceId(), mSamsungUserId, false, serverAddr,
                    mVersion);

            // Migration result check
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS_SDRM_MIGRARION_STATE, 0);
            if (prefs.getInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_DEFAULT) != SDRM_MIGRATION_SUCCESS) {
                // save current migration result
                if (!sdrm_lic_mgr.getMigrationResult()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_FAIL);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_SUCCESS);
                    editor.commit();
                }
            }
        }
    }


    /**
     * Context-free variant with no package check. It updates the existing manager through
     * setUserID instead of rebuilding it, so sdrm_lic_mgr must already exist whenever the id
     * actually changes.
     */
    public static void setUserId(String userIdenc) {
        Log.e(TAG, " User id set >> setUserId ");
        String userId = "user id";
        if (userIdenc != null && !userIdenc.trim().isEmpty()) {
            try {
                userId = AESUtil.decrypt(userIdenc);
            } catch (Exception e) {
                Log.e(TAG, "setUserId() " + e);
            }
        }
        if ("user id".equals(userId)) {
            Log.e(TAG, " User id set >> UserId : " + mSamsungUserId);
        }
        if (userId != null && !userId.isEmpty() && !"null".equals(userId) && !userId.equals(mSamsungUserId)) {
            mSamsungUserId = userId;
            sdrm_lic_mgr.setUserID(mSamsungUserId);
        }
    }



    /**
     * Same flow as setUserId with a context, but takes the id as plain text. There is no sentinel
     * default, so null, empty or "null" input leaves everything unchanged.
     */
    public static void setUserIdNoDecrypt(String userIdenc, Context ctx) {

        if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
            Log.e(TAG, "This is not readershub application");
            return;
        }
        mContext = ctx;
        String userId = userIdenc;
        if (userId != null && !userId.isEmpty() && !"null".equals(userId) && !userId.equals(mSamsungUserId)) {
            mSamsungUserId = userId;
            if (m_work_path == null) {
                m_work_path = ctx.getFilesDir().getAbsolutePath();
            }
            String serverAddr = "http://" + INetworkManager.SAMSUNG_SERVER_ADDRESS;
            sdrm_lic_mgr = new SDRMLicenseMng(
                    mContext, m_work_path, getEvergladesDeviceId(), mSamsungUserId, false, serverAddr,
                    mVersion);

            // Migration result check
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS_SDRM_MIGRARION_STATE, 0);
            if (prefs.getInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_DEFAULT) != SDRM_MIGRATION_SUCCESS) {
                // save current migration result
                if (!sdrm_lic_mgr.getMigrationResult()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_FAIL);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_SUCCESS);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Synchronized on the class. It creates the manager if needed, using the shared mContext
     * rather than ctx for the manager and preferences. It then converts the library's secure time
     * to local wall time, falling back to the device clock when the library gives nothing or a
     * year of 2000 or earlier.
     */
    public static synchronized Calendar getSecureTime(Context ctx) {
        Calendar currentCalendar = null;
        if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
            Log.e(TAG, "This is not readershub application");
            return currentCalendar;
        }

        if (m_work_path == null) {
            m_work_path = ctx.getFilesDir().getAbsolutePath();
        }
        if (sdrm_lic_mgr == null) {
            String serverAddr = "http://" + INetworkManager.SAMSUNG_SERVER_ADDRESS;
            sdrm_lic_mgr = new SDRMLicenseMng(
                    mContext, m_work_path, getEvergladesDeviceId(), mSamsungUserId, false, serverAddr,
                    mVersion);

            // Migration result check
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS_SDRM_MIGRARION_STATE, 0);
            if (prefs.getInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_DEFAULT) != SDRM_MIGRATION_SUCCESS) {
                // save current migration result
                if (!sdrm_lic_mgr.getMigrationResult()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_FAIL);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_SUCCESS);
                    editor.commit();
                }
            }
        }

        currentCalendar = sdrm_lic_mgr.getSecureTime();
        if (currentCalendar == null) {
            currentCalendar = Calendar.getInstance();
        } else {
            // server time(GMT) transfer to current time zone
            long currentTime = currentCalendar.getTimeInMillis();
            // ZONE_OFFSET is the raw zone offset without daylight saving. Example: at +9h the
            // offset is 32,400,000 ms, so a returned 03:00 becomes 12:00 in the calendar's millis.
            int zoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
            currentCalendar.setTimeInMillis(currentTime + zoneOffset);

            // fall back to the local time when the secure time is implausible
            if (currentCalendar.get(Calendar.YEAR) <= 2000) {
                currentCalendar = Calendar.getInstance();
            }
        }

        return currentCalendar;
    }

    /**
     * Probes run in a fixed order and the first match returns: SDRM, then XSync as TEXTORE, then
     * XSync as CHOSUN only after an XSyncException, then the PDF header or per-book key for KYOBO.
     * A missing file or no match yields FREE.
     */
    public DrmEnums.Type getDrmType() {
        DrmEnums.Type drmType = DrmEnums.Type.FREE;
        if (Log.V_ENABLED) {
            Log.v(TAG, "[METHOD] DRM_TYPE getDrmType()");
        }
        File f = new File(mDrmFilePath);
        if (!f.exists()) {
            Log.e(TAG, "getDrmType() mDrmFilePath is not exist : " + mDrmFilePath);
            return drmType;
        }

        // Is SAMSUNG drm file?
        try {

            // setLicenseServer creates the manager and sets its server URLs before isSdrmFile is
            // called. Without it, sdrm_lic_mgr could be null here, and the catch below would
            // report that as "not SDRM".
            String riUrl = getRiUrl();
            setLicenseServer(riUrl);

            boolean bIsSdrm = sdrm_lic_mgr.isSdrmFile(mDrmFilePath);

            // A non-empty RIURL element in the header is enough on its own, even if isSdrmFile
            // returns false.
            if (bIsSdrm == true || (riUrl != null && !riUrl.isEmpty())) {
                return drmType = DrmEnums.Type.SAMSUNG;
            }

        } catch (Exception e) {
            Log.e(TAG, "This is not Samsung DRM file!");
        }

        XSyncContent xSyncContent = null;
        try {
            try {
                // Tries the key cut from the device id first; if building the content throws
                // anything, it retries with the serial-derived key. An XSyncException from the
                // retry reaches the outer catch.
                xSyncContent = new XSyncContent(new File(mDrmFilePath), getTextoreBaseKey32FromEverglades(mContext));
            } catch (Exception ee) {
                Log.e(TAG, "[XSyncException] get Key from IMEI for Textore : " + ee);
                xSyncContent = new XSyncContent(new File(mDrmFilePath), getTextoreBaseKey32FromIMEI(mContext));
            }

            // Is TEXTORE drm file?
            if (xSyncContent.isXSyncFile()) {
                // If isXSyncFile is false and nothing was thrown, the CHOSUN probe is skipped and
                // detection moves straight to the extension checks.
                return drmType = DrmEnums.Type.TEXTORE;
            }
        } catch (XSyncException e) {
            // Only this path can produce CHOSUN: the same two-key construction is repeated, and a
            // positive isXSyncFile now yields CHOSUN instead of TEXTORE.
            Log.e(TAG, "[XSyncException] : " + e);
            try {
                try {
                    xSyncContent = new XSyncContent(new File(mDrmFilePath), getTextoreBaseKey32FromEverglades(mContext));
                } catch (Exception ee) {
                    Log.e(TAG, "[XSyncException] get Key from IMEI for Chosun : " + ee);
                    xSyncContent = new XSyncContent(new File(mDrmFilePath), getTextoreBaseKey32FromIMEI(mContext));
                }

                // Is CHOSUN drm file?
                if (xSyncContent.isXSyncFile()) {
                    return drmType = DrmEnums.Type.CHOSUN;
                }
            } catch (XSyncException e1) {
                e1.printStackTrace();
            }

        }

        // Everything after the last dot; a path with no dot gives lastIndexOf -1, so the whole
        // path is compared. "/books/A.PDF" gives "PDF", which matches ignoring case.
        String extension = mDrmFilePath.substring(mDrmFilePath.lastIndexOf(".") + 1);

        // Kyobo DRM is checked for PDF files by header
        if ("pdf".equalsIgnoreCase(extension)) {
            InputStream istream = null;
            try {
                SecAndroidPdfCipher sapc = new SecAndroidPdfCipher();
                byte[] headerBytes = new byte[KYOBO_PDF_DRM_HEADER_SIZE];
                istream = new FileInputStream(new File(mDrmFilePath));

                // The check only requires that the read did not hit end of file at once. A file
                // shorter than 172 bytes leaves the rest of the buffer zero, while the full buffer
                // length is still passed to the cipher.
                if (istream.read(headerBytes) >= 0) {
                    String deviceKey = getKyoboBaseKeyFromIMEI(mContext);
                    if (sapc.getDrmType(headerBytes, headerBytes.length, deviceKey) != KYOBO_DRM_NOT_ASSIGNED) {
                        drmType = DrmEnums.Type.KYOBO;
                    }
                }

            } catch (IOException e1) {
                Log.e(TAG, "getDrmType()" + e1);
            } catch (Exception e2) {
                Log.e(TAG, "This is not Kyobo DRM file!");
            } finally {
                try {
                    if (null != istream) {
                        istream.close();
                        istream = null;
                    }
                } catch (IOException e3) {
                    Log.e(TAG, "getDrmType() " + e3);
                }
            }

        } else if (mKyoboDrmKey != null && mKyoboDrmKey.length() != 0) {
            // For non-PDF files the per-book key alone decides KYOBO; the file contents are not
            // read.
            drmType = DrmEnums.Type.KYOBO;
        } else {
            if (Log.V_ENABLED) {
                Log.v(TAG, "This is not Kyobo DRM file!");
            }
        }
        return drmType;
    }

    /**
     * Returns the text between the first "<RIURL>" and the last "</RIURL>" in the header window,
     * decoded with the platform default charset. For example, "<RIURL>abc</RIURL>" gives "abc". It
     * returns null when either tag is missing or on any error.
     */
    private String getRiUrl() {

        String url = null;

        RandomAccessFile raf = null;
        try {
            // Mode "rw" requires write access. A read-only file throws FileNotFoundException,
            // which is logged, and the method returns null.
            raf = new RandomAccessFile(mDrmFilePath, "rw");
            byte[] buffer = new byte[SDRM_HEADER_SIZE];
            raf.seek(SDRM_HEADER_START);
            // A single read; on a file shorter than 720 bytes the unread part of the buffer stays
            // zero and cannot contain the tags.
            raf.read(buffer);
            String str = new String(buffer);
            int start = str.indexOf("<RIURL>");
            // If the closing tag comes before the opening one, substring throws; the general catch
            // turns that into a null result.
            int end = str.lastIndexOf("</RIURL>");

            if (start >= 0 && end >= 0) {
                url = str.substring(start + "<RIURL>".length(), end);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "[FileNotFoundException] : getRiUrl()");
            if (Log.V_ENABLED) {
                Log.v(TAG, "getRiUrl() : " + e);
            }
        } catch (Exception e) {
            Log.e(TAG, "[EXCEPTION] : " + e);
        } finally {
            try {
                if (null != raf) {
                    raf.close();
                    raf = null;
                }
            } catch (IOException e) {
                Log.e(TAG, "getRiUrl() " + e);
            }
        }
        return url;
    }

    /**
     * Same header window and tag rule as getRiUrl, for the CID element; getAcquireSdrmLicense
     * passes the result to every read and acquire call on the license manager.
     */
    private String getCID() {
        String cid = null;

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(mDrmFilePath, "rw");
            byte[] buffer = new byte[SDRM_HEADER_SIZE];
            raf.seek(SDRM_HEADER_START);
            raf.read(buffer);
            String str = new String(buffer);
            int start = str.indexOf("<CID>");
            int end = str.lastIndexOf("</CID>");

            if (start >= 0 && end >= 0) {
                cid = str.substring(start + "<CID>".length(), end);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "[FileNotFoundException] : getCID()");
            if (Log.V_ENABLED) {
                Log.v(TAG, " getCID() : " + e);
            }
        } catch (Exception e) {
            Log.e(TAG, "[EXCEPTION] : " + e);
        } finally {
            try {
                if (null != raf) {
                    raf.close();
                    raf = null;
                }
            } catch (IOException e) {
                Log.e(TAG, "getCID() " + e);
            }
        }
        return cid;
    }

    /**
     * Reads the Kyobo DRM code from an OPF file.
     *
     * @param opfPath path of the OPF file.
     * @return the text of the first drm tag, or null.
     */
    public static String getKyoboDrmKey(String opfPath) {
        String drmCode = null;

        // A null path returns null at once. A missing file, a parse error or an OPF without a drm
        // element also yields null.
        if (opfPath == null) {
            return drmCode;
        }
        FileReader fileReader = null;
        try {
            // Get XmlPullParserFactory
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance(
                    System.getProperty(XmlPullParserFactory.PROPERTY_NAME), null);
            // Namespace awareness makes getName return the local name, so a prefixed element such
            // as "x:drm" also matches.
            factory.setNamespaceAware(true);

            // Get XmlPullParser
            XmlPullParser xpp = factory.newPullParser();

            // Input OPF text
            fileReader = new FileReader(opfPath);
            xpp.setInput(fileReader);

            // parse XML
            boolean isDrmTag = false;
            int eventType = xpp.getEventType();
            do {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("drm".equalsIgnoreCase(xpp.getName())) {
                        isDrmTag = true;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // The flag is never cleared, so the first TEXT event after the drm start tag
                    // wins, whitespace included. "<drm>\n ABC</drm>" returns "\n ABC" untrimmed.
                    if (isDrmTag) {
                        drmCode = xpp.getText();
                        break;
                    }
                }
                eventType = xpp.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "[FileNotFoundException] : getKyoboDrmKey()");
            if (Log.V_ENABLED) {
                Log.v(TAG, " getKyoboDrmKey() : " + e);
            }
        } catch (Exception e) {
            Log.e(TAG, "This is not Kyobo DRM file!");
        } finally {
            try {
                if (null != fileReader) {
                    fileReader.close();
                    fileReader = null;
                }
            } catch (IOException e) {
                Log.e(TAG, "getKyoboDrmKey() " + e);
            }
        }
        return drmCode;
    }

    /**
     * Extracts the XSync archive into unzipDirPath, leaving a check file whose state records the
     * outcome: 0 after a full extraction, 2 after any of the four caught failures, which are
     * rethrown as EbookException with the original message. Other runtime exceptions propagate
     * without marking the check file. mkdir's result is ignored, so an existing directory is
     * reused.
     */
    public void unzipChosunDrmFile(String unzipDirPath, String[] extensionToEncrypt) throws EbookException {

        String checkFileName = "";
        try {
            File file = new File(unzipDirPath);
            file.mkdir();

            // for fail handling. if it is fail, delete the directory which has been made.
            checkFileName = ArchiveUtil.createCheckFile(unzipDirPath);

            // Same two-key fallback as getDrmType: the device-id key first, then the
            // serial-derived key if construction throws.
            XSyncContent xSyncContent = null;
            try {
                xSyncContent = new XSyncContent(new File(mDrmFilePath), getTextoreBaseKey32FromEverglades(mContext));
            } catch (Exception e) {
                Log.e(TAG, "[XSyncException] get Key from IMEI for Chosun : " + e);
                xSyncContent = new XSyncContent(new File(mDrmFilePath), getTextoreBaseKey32FromIMEI(mContext));
            }
            xSyncContent.setAntiRollbackTime(false);
            XSyncZipExtractor zipExt = new XSyncZipExtractor(xSyncContent, xSyncContent.getInputStream(mContext),
                    extensionToEncrypt, file);

            // Overwrite mode lets a repeated extraction into an existing directory replace earlier
            // files.
            zipExt.setOverWrite(true);
            zipExt.setOnError(true);
            zipExt.extract();

            // if the state value of check file is '0', It make an illustration that all operations are succeeded.
            ArchiveUtil.markCheckFile(checkFileName, 0);
        } catch (XSyncException e) {
            Log.e(TAG, "unzipChosunDrmFile() " + e);
            try {
                ArchiveUtil.markCheckFile(checkFileName, 2);
            } catch (IOException e1) {
                Log.e(TAG, "unzipChosunDrmFile() " + e1);
            }
            throw new EbookException(e.getMessage());
        } catch (XSyncZipExtractException e) {
            Log.e(TAG, "unzipChosunDrmFile() " + e);
            try {
                ArchiveUtil.markCheckFile(checkFileName, 2);
            } catch (IOException e1) {
                Log.e(TAG, "unzipChosunDrmFile() " + e1);
            }
            throw new EbookException(e.getMessage());
        } catch (FileNotFoundException e) {
            if (Log.V_ENABLED) {
                Log.v(TAG, "unzipChosunDrmFile() " + e);
            }
            try {
                ArchiveUtil.markCheckFile(checkFileName, 2);
            } catch (IOException e1) {
                Log.e(TAG, "unzipChosunDrmFile() " + e1);
            }
            throw new EbookException(e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "unzipChosunDrmFile() " + e);
            try {
                ArchiveUtil.markCheckFile(checkFileName, 2);
            } catch (IOException e1) {
                Log.e(TAG, "unzipChosunDrmFile() " + e1);
            }
            throw new EbookException(e.getMessage());
        }
    }

    /**
     * Same sequence and check-file states as unzipChosunDrmFile; the branches differ only in
     * logging and stack-trace output.
     */
    public void unzipTextoreDrmFile(String unzipDirPath, String[] extensionToEncrypt)
            throws EbookException {
        Log.e(TAG," ennter unzipTextoreDrmFile()");
        String checkFileName = "";
        try {
            File file = new File(unzipDirPath);
            file.mkdir();

            // for fail handling. if it is fail, delete the directory which has been made.
            checkFileName = ArchiveUtil.createCheckFile(unzipDirPath);

            XSyncContent xSyncContent = null;
            try {
                xSyncContent = new XSyncContent(new File(mDrmFilePath), getTextoreBaseKey32FromEverglades(mContext));
            } catch (Exception e) {
                Log.e(TAG, "[XSyncException] get Key from IMEI for Textore : " + e);
                xSyncContent = new XSyncContent(new File(mDrmFilePath), getTextoreBaseKey32FromIMEI(mContext));
            }
            xSyncContent.setAntiRollbackTime(false);
            XSyncZipExtractor zipExt = new XSyncZipExtractor(xSyncContent, xSyncContent.getInputStream(mContext),
                    extensionToEncrypt, file);

            zipExt.setOverWrite(true);
            zipExt.setOnError(true);
            zipExt.extract();

            // if the state value of check file is '0', It make an illustration that all operations are succeeded.
            ArchiveUtil.markCheckFile(checkFileName, 0);
        } catch (XSyncException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            Log.e(TAG, "unzipTextoreDrmFile() " + e);
            try {
                ArchiveUtil.markCheckFile(checkFileName, 2);
            } catch (IOException e1) {
                if (Log.V_ENABLED) {
                    e1.printStackTrace();
                }
                Log.e(TAG, "unzipTextoreDrmFile() " + e1);
            }
            throw new EbookException(e.getMessage());
        } catch (XSyncZipExtractException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            Log.e(TAG, "unzipTextoreDrmFile() " + e);
            try {
                ArchiveUtil.markCheckFile(checkFileName, 2);
            } catch (IOException e1) {
                if (Log.V_ENABLED) {
                    e1.printStackTrace();
                }
                Log.e(TAG, "unzipTextoreDrmFile() " + e1);
            }
            throw new EbookException(e.getMessage());
        } catch (FileNotFoundException e) {
            if (Log.V_ENABLED) {
                Log.v(TAG, "unzipTextoreDrmFile() " + e);
            }
            try {
                ArchiveUtil.markCheckFile(checkFileName, 2);
            } catch (IOException e1) {
                Log.e(TAG, "unzipTextoreDrmFile() " + e1);
            }
            throw new EbookException(e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "unzipTextoreDrmFile() " + e);
            try {
                ArchiveUtil.markCheckFile(checkFileName, 2);
            } catch (IOException e1) {
                if (Log.V_ENABLED) {
                    e1.printStackTrace();
                }
                Log.e(TAG, "unzipTextoreDrmFile() " + e1);
            }
            throw new EbookException(e.getMessage());
        }
    }

    /**
     * Dispatches on a type from getDrmType and returns the whole decrypted file. It can return
     * null, because the helpers swallow some errors. FileNotFoundException, IOException and
     * XSyncException become EbookException with a localized message taken from the shared
     * mContext. BadDrmException from the SDRM path passes through unchanged.
     */
    public byte[] getDrmFreeBytes(DrmEnums.Type drmType) throws EbookException, BadDrmException {
        if (Log.V_ENABLED) {
            Log.v(TAG, "[METHOD] byte[] getDrmFreeBytes(drmType:" + drmType.toString() + ")");
        }

        String str;
        byte[] drmFree = null;
        // The lower-cased path is used only by the KYOBO branch to choose between decrypting and
        // reading raw bytes.
        if (mDrmFilePath == null) {
            str = "";
        } else {
            str = mDrmFilePath.toLowerCase();
        }
        try {
            switch (drmType) {
            case SAMSUNG:
                if (Log.V_ENABLED) {
                    Log.v(TAG, "This is Samsung DRM!!");
                }
                drmFree = getSamsungDrmFree();
                break;
            case CHOSUN:
                if (Log.V_ENABLED) {
                    Log.v(TAG, "This is Chosun DRM!!");
                }
                drmFree = getChosunDrmFree();
                break;
            case TEXTORE:
                if (Log.V_ENABLED) {
                    Log.v(TAG, "This is Textore DRM!!");
                }
                drmFree = getTextoreDrmFree();
                break;
            case KYOBO:
                if (Log.V_ENABLED) {
                    Log.v(TAG, "This is Kyobo DRM!!");
                }
                // only these document types are encrypted in Kyobo books
                if (str.lastIndexOf(".ncx") > 0
                        || str.lastIndexOf(".html") > 0
                        || str.lastIndexOf(".htm") > 0
                        || str.lastIndexOf(".xhtml") > 0
                        || str.lastIndexOf(".xhtm") > 0
                        || str.lastIndexOf(".xml") > 0) {
                    drmFree = getKyoboDrmFree();
                } else {
                    drmFree = FileManager.getFileBytes(mDrmFilePath);
                }
                break;
            case FREE:
            default:
                if (Log.V_ENABLED) {
                    Log.v(TAG, "This is FREE DRM!!");
                }
                drmFree = FileManager.getFileBytes(mDrmFilePath);
                break;
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getDrmFreeBytes() : [FileNotFoundException]");
            if (Log.V_ENABLED) {
                Log.v(TAG, "getDrmFreeBytes() " + e);
            }
            throw new EbookException(mContext.getString(R.string.st_exception_file_not_found));
        } catch (IOException e) {
            Log.e(TAG, "getDrmFreeBytes() : [IOException]");
            if (Log.V_ENABLED) {
                Log.v(TAG, "getDrmFreeBytes() " + e);
            }
            throw new EbookException(mContext.getString(R.string.st_exception_io));
        } catch (XSyncException e) {
            Log.e(TAG, "getDrmFreeBytes() : [XSyncException]");
            if (Log.V_ENABLED) {
                Log.v(TAG, "getDrmFreeBytes() " + e);
            }

            // A null message becomes "", so startsWith never sees null; only messages starting
            // with "license expired" map to the expired text.
            String msg = (e.getMessage() != null) ? e.getMessage() : "";

            if (msg.startsWith("license expired")) {
                throw new EbookException(mContext.getString(R.string.st_exception_drm_expired));
            } else {
                throw new EbookException(mContext.getString(R.string.st_exception_xsync));
            }
        }
        return drmFree;
    }

    /**
     * Gets the license list (acquiring from the server if needed), picks the best entry with
     * getValidLicense and requires status 'A'. It then opens the file through SDRMFile with the
     * shared ids and reads its full length into one array. Exceptions other than the two rethrown
     * types are only logged with SDRMFile.getLastError, so the return value is then null or an
     * unfilled array.
     */
    private byte[] getSamsungDrmFree() throws FileNotFoundException, IOException,
            BadDrmException {
        SDRMFile sdrm_file = null;

        byte buff[] = null; // decrypted file contents

        try {
            ArrayList<SDRMLicenseInfo> lic_infos = getAcquireSdrmLicense(false);
            // A null list means no license could be read even after the acquire attempt in
            // getAcquireSdrmLicense.
            if (lic_infos == null) {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "[BadDrmException] DrmUtil : getSamsungDrmFree() lic_infos is null");
                }
                throw new BadDrmException("There is no valid Samsung DRM License");
            }

            SDRMLicenseInfo info = getValidLicense(lic_infos);
            if (info == null || (info.status != 'A')) {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "[BadDrmException] DrmUtil : getSamsungDrmFree() info is null or info.status is not A");
                }
                throw new BadDrmException("There is no valid Samsung DRM License");
            }
            String serverAddr = "http://" + INetworkManager.SAMSUNG_SERVER_ADDRESS;
            sdrm_file = new SDRMFile(mContext, m_work_path, getEvergladesDeviceId(), mSamsungUserId, null, mDrmFilePath,
                    false, serverAddr, mVersion);

            buff = new byte[(int) (sdrm_file.length())];
            sdrm_file.read(buff);
            sdrm_file.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "SDRMFile : Can't open the file!");
            throw e;
        } catch (BadDrmException e) {
            Log.e(TAG, "SDRMFile : bad DRM!!!");
            throw e;
        } catch (Exception e) {
            if (sdrm_file != null) {
                int err = sdrm_file.getLastError();
                switch (err) {
                case 10000:
                    Log.e(TAG, "SDRMFile : There is a problem of time setting!");
                    break;
                case 10001:
                    Log.e(TAG, "SDRMFile : Expired licsence period!");
                    break;
                case 10002:
                    Log.e(TAG, "SDRMFile : No valid licsence!");
                    break;
                default:
                    Log.e(TAG, "SDRMFile ErrorCode : " + sdrm_file.getLastError());
                    break;
                }
            }
        } finally {
            if (sdrm_file != null) {
                sdrm_file.close();
            }
        }
        return buff;
    }

    /**
     * Decrypts the whole XSync entry with the two-key fallback. Any error while reading is printed
     * only in verbose builds and not rethrown, so the result is null when getInputStream fails, or
     * an array sized from available().
     */
    private byte[] getChosunDrmFree() throws FileNotFoundException, IOException, XSyncException {
        byte[] drmFree = null;
        if (mDrmFilePath != null) {
            File file = new File(mDrmFilePath);
            XSyncContent xsHtml = null;
            try {
                xsHtml = new XSyncContent(file, getTextoreBaseKey32FromEverglades(mContext));
            } catch (Exception e) {
                Log.e(TAG, "[XSyncException] get Key from IMEI for Chosun : " + e);
                xsHtml = new XSyncContent(file, getTextoreBaseKey32FromIMEI(mContext));
            }
            xsHtml.setAntiRollbackTime(false);

            InputStream cis = null;
            try {
                cis = xsHtml.getInputStream(mContext);
                // The buffer size comes from available() at that moment, and one read call fills
                // it. The result's length is whatever the stream reported.
                drmFree = new byte[cis.available()];

                if (cis.read(drmFree) < 0) {
                    throw new IOException("File read error");
                }
            } catch (Exception e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    if (null != cis) {
                        cis.close();
                        cis = null;
                    }
                } catch (IOException e) {
                    Log.e(TAG, "getChosunDrmFree() " + e);
                }
            }
        }
        return drmFree;
    }

    /**
     * Same steps and error handling as getChosunDrmFree; only the logging differs.
     */
    private byte[] getTextoreDrmFree() throws FileNotFoundException, IOException, XSyncException {
        if (Log.V_ENABLED) {
            Log.v(TAG, "[METHOD] byte[] getTextoreDrmFree()");
        }
        byte[] drmFree = null;
        if (mDrmFilePath != null) {
            File file = new File(mDrmFilePath);
            XSyncContent xsHtml = null;
            try {
                xsHtml = new XSyncContent(file, getTextoreBaseKey32FromEverglades(mContext));
            } catch (Exception e) {
                Log.e(TAG, "[XSyncException] get Key from IMEI for Textore : " + e);
                xsHtml = new XSyncContent(file, getTextoreBaseKey32FromIMEI(mContext));
            }
            xsHtml.setAntiRollbackTime(false);

            InputStream cis = null;
            try {
                cis = xsHtml.getInputStream(mContext);
                drmFree = new byte[cis.available()];

                if (cis.read(drmFree) < 0) {
                    throw new IOException("File read error");
                }
            } catch (Exception e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    if (null != cis) {
                        cis.close();
                        cis = null;
                    }
                } catch (IOException e) {
                    Log.e(TAG, "getTextoreDrmFree() " + e);
                }
            }
        }
        return drmFree;
    }

    /**
     * Decrypts the whole file with a device-derived base key plus the per-book key from the OPF.
     * It returns whatever decryptEpub returns.
     */
    private byte[] getKyoboDrmFree() throws FileNotFoundException, IOException {
        byte[] drmFree = null;
        String baseKey = getKyoboBaseKeyFromIMEI(mContext);
        byte[] bsrc = DkyoboEpubCipher.getFileBytes(mDrmFilePath);

        drmFree = DkyoboEpubCipher.decryptEpub(baseKey, mKyoboDrmKey, bsrc);
        return drmFree;
    }

    /**
     * Copies the array into a direct buffer and leaves the position at the end without flipping.
     * Callers must flip or rewind before reading. Null input throws inside the try, is logged, and
     * null is returned.
     */
    public static ByteBuffer toByteBuf(byte[] encBytes) {
        ByteBuffer encBuffer = null;

        try {
            encBuffer = ByteBuffer.allocateDirect(encBytes.length);
            encBuffer.put(encBytes);
        } catch (Exception e) {
            Log.e(TAG, "toByteBuf() " + e);
        }

        return encBuffer;
    }

    /**
     * Merges ro.serialno into the 128 working key. A 14-character id gets "1" appended and
     * replaces the first regex match of "TelephonyManage" in the key. Any other id replaces every
     * literal occurrence of the key's first id-length characters. For example, the default
     * "unknown" (7 characters) replaces each occurrence of the key's first 7 characters.
     */
    public static String getChosunBaseKey128FromIMEI(Context ctx) {
        String baseKey = null;
        if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
            Log.e(TAG, "This is not readershub application");
        } else {
            String imeiVal = getRoSerialNumber();
            if (imeiVal != null) {
                if (imeiVal.length() == 14) {
                    imeiVal = imeiVal.concat("1");
                    baseKey = mChosunDeviceKey128.replaceFirst("TelephonyManage", imeiVal);
                } else {
                    // String.replace is literal and replaces every occurrence, not just the
                    // leading one, unlike the regex replaceFirst in the 14-character case.
                    baseKey = mChosunDeviceKey128.replace((mChosunDeviceKey128.substring(0, imeiVal.length())), imeiVal);
                }
            } else {
                baseKey = mChosunDeviceKey128;
            }
        }
        return baseKey;
    }

    /**
     * A null context skips the package check. Sample paths are matched against the shared static
     * mDrmFilePath before any device id is read; otherwise the key is built the same way as in
     * getChosunBaseKey128FromIMEI, using the shorter working key.
     */
    public static String getChosunBaseKey32FromIMEI(Context ctx) {
        if (ctx != null) {
            if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
                Log.e(TAG, "This is not readershub application");
                return null;
            }
        }

        for (int i = 0; i < SAMPLE_CONTENTS.length; i++) {
            if (mDrmFilePath.indexOf(SAMPLE_CONTENTS[i]) >= 0) {
                return mSampleDeviceKey;
            }
        }
        String baseKey = null;
        String imeiVal = getRoSerialNumber();
        if (imeiVal != null) {
            if (imeiVal.length() == 14) {
                imeiVal = imeiVal.concat("1");
                baseKey = mChosunDeviceKey.replaceFirst("TelephonyManage", imeiVal);
            } else {
                baseKey = mChosunDeviceKey.replace((mChosunDeviceKey.substring(0, imeiVal.length())), imeiVal);
            }
        } else {
            baseKey = mChosunDeviceKey;
        }
        return baseKey;
    }

    /**
     * Returns the cached 32-character key, recomputing it when it is missing or the wrong length;
     * null for a null context or another package.
     */
    public static String getTextoreBaseKey32FromIMEI(Context ctx) {
        String baseKey = null;
        if (ctx != null) {
            if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
                Log.e(TAG, "This is not readershub application");
            } else {
                if (mTextoreDeviceKey == null || mTextoreDeviceKey.length() != 32) {
                    mTextoreDeviceKey = initTextoreBaseKey32FromIMEI(ctx);
                }
                baseKey = mTextoreDeviceKey;
            }
        }
        return baseKey;
    }


    /**
     * Cuts the device id to at most 32 characters: a 40-character id gives its first 32, a
     * 20-character id is used whole. Returns null when no device id can be found.
     */
    public static String getTextoreBaseKey32FromEverglades(Context ctx) {
        String baseKey = null;
        if (ctx == null) {
            return baseKey;
        }
        if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
            Log.e(TAG, "This is not readershub application");
            return baseKey;
        }

        // getEvergladesDeviceId may return an empty string, which then becomes an empty key.
        String tmpDevID = getEvergladesDeviceId();
        if (tmpDevID != null) {
            if (tmpDevID.length() > 32)
            {
                baseKey = tmpDevID.substring(0, 32);
            }
            else
            {
                baseKey = tmpDevID;
            }
        }

        return baseKey;
    }

    /**
     * Chooses the raw id exactly as initSamsungBaseKeyFromIMEI does, but has no "unknown"
     * fallback: a failed encryption returns null. A successful ciphertext is cut to its first 32
     * characters, so a 44-character result keeps characters 0 to 31.
     */
    static String initTextoreBaseKey32FromIMEI(Context ctx) {
        String encryptImei = null;
        if (ctx != null) {
            if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
                Log.e(TAG, "This is not readershub application");
            } else {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();

                if (DebugUtil.isTestUniqueId == true) {
                    WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                        imei = wifiManager.getConnectionInfo().getMacAddress();
                    } else {
                        return encryptImei;
                    }
                } else {
                    if (imei == null) {
                        imei = getRoSerialNumber();
                    } else {
                        if (imei.equals("000000000000000") || imei.equals("0")) {
                            imei = getRoSerialNumber();
                        }
                    }
                }

                try {
                    encryptImei = AESUtil.encrypt(imei);
                } catch (Exception e) {
                    if (Log.V_ENABLED) {
                        e.printStackTrace();
                    }
                }
                if (encryptImei != null) {
                    encryptImei = encryptImei.substring(0, 32);
                }
            }
        }
        return encryptImei;
    }

    /**
     * Builds the base key from getImeiNumber without the all-zero replacement. If the id is longer
     * than the working key and the key has at least 120 characters, the first 120 key characters
     * are used alone. Otherwise the id is prefixed and the key is cut so the total equals the key
     * length: key length 200 with a 15-character id gives id plus 185 key characters.
     */
    public static String getKyoboBaseKeyFromIMEI(Context ctx) {
        String baseKey = null;
        if (ctx != null) {
            if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
                Log.e(TAG, "This is not readershub application");
            } else {
                String imeiVal = getImeiNumber(ctx, false);
                if (imeiVal != null && imeiVal.length() > 0) {
                    if (imeiVal.length() > mKyoboDeviceKey.length() && (mKyoboDeviceKey.length() >= BASE_DRIVER_KEY_LENGTH)) {
                        baseKey = mKyoboDeviceKey.substring(0, BASE_DRIVER_KEY_LENGTH);
                    } else {
                        baseKey = imeiVal + mKyoboDeviceKey.substring(0, mKyoboDeviceKey.length() - imeiVal.length());
                    }
                } else {
                    // With no id, the key is cut to at most 120 characters.
                    if (mKyoboDeviceKey.length() >= BASE_DRIVER_KEY_LENGTH) {
                        baseKey = mKyoboDeviceKey.substring(0, BASE_DRIVER_KEY_LENGTH);
                    } else {
                        baseKey = mKyoboDeviceKey.substring(0, mKyoboDeviceKey.length());
                    }
                }
            }
        }
        return baseKey;
    }

    /**
     * Opens the file through the reader matching its detected type, all in mode "r". Constructing
     * the DrmUtil updates the shared path and context as a side effect. Any exception is swallowed
     * and yields null, as does another package.
     */
    public static RandomAccessFile getDRMRandomAccessFile(String path, String kyoboDrmKey, Context ctx) throws FileNotFoundException, IOException, EbookException {
        if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
            Log.e(TAG, "This is not readershub application");
            return null;
        }

        RandomAccessFile raf = null;
        try {
            DrmUtil drmUtil = new DrmUtil(path, kyoboDrmKey, ctx);
            DrmEnums.Type drmType = drmUtil.getDrmType();

            if (drmType == DrmEnums.Type.KYOBO) { // Kyobo
                raf = new KyoboRandomAccessFile(path, "r", ctx);
            } else if (drmType == DrmEnums.Type.CHOSUN) { // Chosun
                raf = new ChosunRandomAccessFile(path, "r", ctx);
            } else if (drmType == DrmEnums.Type.TEXTORE) {
                raf = new TextoreRandomAccessFile(path, "r", ctx);
            } else if (drmType == DrmEnums.Type.SAMSUNG) {
                // A local work path is computed from ctx here, while the SDRMFile is built with
                // the shared mContext and ids.
                String m_work_path = ctx.getFilesDir().getAbsolutePath();
                String serverAddr = "http://" + INetworkManager.SAMSUNG_SERVER_ADDRESS;
                raf = new SDRMFile(
                        mContext, m_work_path, getEvergladesDeviceId(), mSamsungUserId, null, path, false, serverAddr,
                        mVersion); // Samsung DRM
                // Checks the shared manager's last error, not the new file's. Code 10325 triggers
                // the no-connection toast and a viewer-finish message, but the opened file is
                // still returned.
                if (sdrm_lic_mgr.getLastError() == 10325) {
                    Toast.makeText(mContext, R.string.st_exception_news_no_internet_connection, Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "SDRMFile : Disconnect network!");
                    MessageBus.send("ReadersHubMessages.EPUB_VIEWER_FINISH", false);
                }
            } else { // Free
                raf = new RandomAccessFile(new File(path), "r");
            }
        } catch (Exception e) {
            // raf is non-null here only if the failure came after it was assigned, so a partly
            // opened file is closed before returning null.
            if (raf != null) {
                raf.close();
                raf = null;
            }
        }
        return raf;
    }

    /**
     * Returns the telephony device id, or ro.serialno (default "unknown") when that id is null.
     * Only with isSamsungStore true is an id of fifteen zeros also replaced. Returns null for
     * another package.
     */
    public static String getImeiNumber(Context ctx, boolean isSamsungStore) {
        String ret = null;
        if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
            Log.e(TAG, "This is not readershub application");
        } else {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getDeviceId();
            if (ret == null) {
                try {
                    ret = SystemProperties.get("ro.serialno", "unknown");
                } catch (Exception e) {
                    ret = "unknown";
                    if (Log.V_ENABLED) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (isSamsungStore) {
                    if ("000000000000000".equals(ret)) {
                        try {
                            ret = SystemProperties.get("ro.serialno", "unknown");
                        } catch (Exception e) {
                            ret = "unknown";
                            if (Log.V_ENABLED) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Gets the System property of ro.serialno
     *
     * @return Value of ro.serialno
     */
    public static String getRoSerialNumber() {
        // "unknown" is returned both when the property is unset and when the hidden
        // SystemProperties call throws.
        String result = "unknown";
        try {
            result = SystemProperties.get("ro.serialno", "unknown");
        } catch (Exception e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }

        if (Log.V_ENABLED) {
            Log.v(TAG, "[METHOD] getRoSerialNumber() result = " + result);
        }
        return result;
    }

    /**
     * get Drm Date
     *
     * @param drmtype      the Drm type of document.
     * @param isForceWrite whether to acquire the sdrm license even if one is stored
     * @return [0]: t_from. [1]: t_until
     */
    public String[] getDrmDate(DrmEnums.Type drmtype, boolean isForceWrite) {
        // Returns [start, end] as "yyyy-MM-dd HH:mm:ss" strings. Only SAMSUNG files are read;
        // every other type, an unlimited license, or any failure keeps the placeholder in both
        // slots.
        String[] result = new String[2];
        // initialize date
        result[0] = StringUtil.toFormatedDate(new Date(20000, 12, 31), "yyyy-MM-dd HH:mm:ss");
        result[1] = result[0];

        SDRMLicenseInfo info = null;
        switch (drmtype) {
        case SAMSUNG:
            try {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "getAcquireSdrmLicense start");
                }
                // With isForceWrite true, a license is fetched from the server even if one is
                // stored locally.
                ArrayList<SDRMLicenseInfo> lic_infos = getAcquireSdrmLicense(isForceWrite);
                if (Log.V_ENABLED) {
                    Log.v(TAG, "getAcquireSdrmLicense end");
                }
                if (lic_infos != null) {
                    info = getValidLicense(lic_infos);
                    if (info != null) {
                        if (Log.V_ENABLED) {
                            Log.v(TAG, mDrmFilePath + ", Samsung DRM License Exist! Count : " + lic_infos.size());
                        }
                    } else {
                        if (Log.V_ENABLED) {
                            Log.v(TAG, mDrmFilePath + ", There is no valid Samsung DRM License");
                        }
                    }
                    if (info != null && !info.unlimited) {
                        try {
                            Date date = parseDate(info.t_from, "yyyy:MM:dd:HH:mm:ss");
                            long dateTimes = date.getTime();
                            Calendar cal_until = Calendar.getInstance();
                            int zoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
                            // The license times are parsed as local time and then shifted by the
                            // raw zone offset. At +9h, a stored 03:00 is shown as 12:00, the same
                            // shift getSecureTime applies.
                            cal_until.setTimeInMillis(dateTimes + zoneOffset);
                            result[0] = StringUtil.toFormatedDate(cal_until.getTime(), "yyyy-MM-dd HH:mm:ss");
                            dateTimes = parseDate(info.t_until, "yyyy:MM:dd:HH:mm:ss").getTime();
                            cal_until.setTimeInMillis(dateTimes + zoneOffset);
                            result[1] = StringUtil.toFormatedDate(cal_until.getTime(), "yyyy-MM-dd HH:mm:ss");
                        } catch (Exception e) {
                            Log.e(TAG, "getDrmDate() " + e);
                            Log.e(TAG, "Date Error!! " + info.t_until);
                        }
                    }

                }
            } catch (Exception e) {
                Log.e(TAG, "This is not Samsung DRM file!");
            }
            break;
        case CHOSUN:
            // don't need to read .
            break;
        case TEXTORE:
            // don't need to read .
            break;
        case FREE:
        default:
            // don't need to read.
            break;
        }
        return result;
    }

    /**
     * Sets up the manager and server URLs, reads local licenses for the file's CID and fetches
     * from the server when forced or when none exist. A second fetch follows when the best license
     * is inactive or already past t_until, so one call can contact the server twice. The final
     * list is returned and may be null.
     */
    private ArrayList<SDRMLicenseInfo> getAcquireSdrmLicense(boolean isForceWrite) {
        setLicenseServer(getRiUrl());

        String cid = getCID();
        ArrayList<SDRMLicenseInfo> lic_infos = sdrm_lic_mgr.readLicenseInfo(mDrmFilePath, cid);
        if (isForceWrite || (lic_infos == null)) {
            sdrm_lic_mgr.acquireLicense(null, mDrmFilePath, cid);
            // The no-connection signal is raised, but the method still re-reads local licenses and
            // continues.
            if (sdrm_lic_mgr.getLastError() == 10325) {
                Toast.makeText(mContext, R.string.st_exception_news_no_internet_connection, Toast.LENGTH_SHORT).show();
                Log.e(TAG, "SDRMFile : Disconnect network!");
                MessageBus.send("ReadersHubMessages.EPUB_VIEWER_FINISH", false);
            }
            lic_infos = sdrm_lic_mgr.readLicenseInfo(mDrmFilePath, cid);
        }

        if (lic_infos != null) {
            SDRMLicenseInfo info = getValidLicense(lic_infos);
            if (info != null) {
                // re-acquire when the license is not active or has expired
                if ((info.status != 'A') || isWithinHour(info.t_until, 0)) {
                    sdrm_lic_mgr.acquireLicense(null, mDrmFilePath, cid);
                    lic_infos = sdrm_lic_mgr.readLicenseInfo(mDrmFilePath, cid);
                }
            }
        }

        return lic_infos;
    }

    /**
     * Ensures the work path and the shared manager exist, then chooses server endpoints. For an
     * SDRM file under DirectoryManager.mSLReadersHubDir it first applies mLoginId as the user and
     * uses the test license endpoint. Otherwise it uses the regular one; the secure-time endpoint
     * is the same in both cases. Nothing is set when mContext is null and no manager exists.
     */
    private void setLicenseServer(String riUrl) {

        String samsungDeviceId = "unknown";
        if (mContext != null) {
            samsungDeviceId = getEvergladesDeviceId();
        }

        if (m_work_path == null && mContext != null) {
            m_work_path = mContext.getFilesDir().getAbsolutePath();
        }

        // License Manager instance generation
        if (sdrm_lic_mgr == null && mContext != null) {
            String serverAddr = "http://" + INetworkManager.SAMSUNG_SERVER_ADDRESS;
            sdrm_lic_mgr = new SDRMLicenseMng(mContext, m_work_path, samsungDeviceId, mSamsungUserId,
                    false, serverAddr, mVersion);

            // Migration result check
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS_SDRM_MIGRARION_STATE, 0);
            if (prefs.getInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_DEFAULT) != SDRM_MIGRATION_SUCCESS) {
                // save current migration result
                if (!sdrm_lic_mgr.getMigrationResult()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_FAIL);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_SUCCESS);
                    editor.commit();
                }
            }
        }
        // set license and secure time server URLs
        if (sdrm_lic_mgr != null) {
            String serverAddr = "http://" + INetworkManager.SAMSUNG_SERVER_ADDRESS;
            if (mDrmFilePath != null && mDrmFilePath.contains(DirectoryManager.mSLReadersHubDir)
                    && sdrm_lic_mgr.isSdrmFile(mDrmFilePath) && mContext != null) {
                // setUserId may replace sdrm_lic_mgr with a new instance. The URL calls below read
                // the static field again, so they configure the new manager.
                setUserId(mLoginId, mContext);

                sdrm_lic_mgr.setLicenseServerUrl(serverAddr
                        + "/drm/requestTestLicenseExt");
                sdrm_lic_mgr.setSecureTimeServerUrl(serverAddr
                        + "/drm/requestSecureTimeExt");
            } else {

                sdrm_lic_mgr.setLicenseServerUrl(serverAddr
                        + "/drm/requestLicenseExt");
                sdrm_lic_mgr.setSecureTimeServerUrl(serverAddr
                        + "/drm/requestSecureTimeExt");
            }
        }
    }

    /**
     * parse sdrm date
     *
     * @param t_until  the date text
     * @param inFormat the date format
     * @return the parsed date
     * @throws ParseException
     */
    private Date parseDate(String t_until, String inFormat) throws ParseException {
        // Each call builds its own formatter in the default zone and locale; SimpleDateFormat
        // keeps mutable parse state, so a shared instance would couple concurrent callers.
        // Unparseable text throws ParseException to the caller.
        SimpleDateFormat detailDateFormat = new SimpleDateFormat(inFormat);
        Date date = detailDateFormat.parse(t_until);
        return date;
    }

    /**
     * returns if the current time shifted by the given hours has reached the target time
     *
     * @param t_until the target time
     * @param hour    hours to add to the current time
     * @return true if the target time has been reached
     */
    private boolean isWithinHour(String t_until, int hour) {
        // Treats t_until as UTC. It is parsed as local time, so the current time is moved back by
        // the whole-hour zone offset before comparing. At +9h, "12:00:00" parses to 03:00 UTC and
        // curTime is now minus 9h, so the result turns true at 12:00 UTC. A parse error returns
        // false, meaning not yet reached.
        try {
            int zoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
            // Integer division drops partial hours, so a +5:30 zone gives hourCount 5 and the
            // comparison is off by 30 minutes.
            int hourCount = zoneOffset / (3600 * 1000);

            Date date = parseDate(t_until, "yyyy:MM:dd:HH:mm:ss");
            long untilTime = date.getTime();
            // zone offset and standard time gap added to the current time
            long curTime = (new Date()).getTime() + (hour - hourCount) * 60 * 60 * 1000;
            if (curTime >= untilTime) {
                return true;
            }
        } catch (ParseException e) {
            Log.e(TAG, "isWithinHour() " + e);
        }
        return false;
    }

    /**
     * Picks one license. The first entry is taken; an active ('A') entry replaces an inactive one,
     * never the reverse. Between entries of equal status, an unlimited entry replaces the current
     * one, and otherwise the later t_until wins. For [inactive, active limited, active unlimited]
     * the third is returned. Any exception, such as an unparseable date, stops the loop and
     * returns the choice so far; an empty list gives null.
     */
    private SDRMLicenseInfo getValidLicense(ArrayList<SDRMLicenseInfo> lic_infos) {
        SDRMLicenseInfo valid_info = null;
        try {
            // get valid license more than 1
            for (SDRMLicenseInfo info : lic_infos) {
                if (valid_info == null) {
                    valid_info = info;
                } else if ((info.status == 'A') && (valid_info.status != 'A')) {
                    valid_info = info;
                } else if ((info.status == 'A') && (valid_info.status == 'A')) {
                    if (info.unlimited) {
                        valid_info = info;
                    } else {
                        long infoTime = (parseDate(info.t_until, "yyyy:MM:dd:HH:mm:ss")).getTime();
                        long vInfoTime = (parseDate(valid_info.t_until, "yyyy:MM:dd:HH:mm:ss")).getTime();

                        if (infoTime > vInfoTime) {
                            valid_info = info;
                        }
                    }
                } else if ((info.status != 'A') && (valid_info.status != 'A')) {
                    if (info.unlimited) {
                        valid_info = info;
                    } else {
                        long infoTime = (parseDate(info.t_until, "yyyy:MM:dd:HH:mm:ss")).getTime();
                        long vInfoTime = (parseDate(valid_info.t_until, "yyyy:MM:dd:HH:mm:ss")).getTime();

                        if (infoTime > vInfoTime) {
                            valid_info = info;
                        }
                    }
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "getValidLicense() " + e);
        }
        return valid_info;
    }

    /**
     * Returns a stream over the plain content, or null on a missing file, another package or any
     * error, including null decrypted bytes. FREE files are streamed from disk; other types are
     * decrypted fully into memory first.
     */
    public static InputStream getDrmInputStream(String fileName, String kyoboDrmKey, Context ctx) {
        if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
            Log.e(TAG, "This is not readershub application");
            return null;
        }

        InputStream is = null;
        try {
            if (!FileManager.isExistFile(fileName)) {
                Log.e(TAG, "fileName is Not exist");
                return is;
            }

            DrmUtil drmUtil = new DrmUtil(fileName, kyoboDrmKey, ctx);
            DrmEnums.Type drmType = drmUtil.getDrmType();
            if (drmType == DrmEnums.Type.FREE) {
                is = new BufferedInputStream(new FileInputStream(fileName));
            } else {
                byte[] bytes = drmUtil.getDrmFreeBytes(drmType);
                String drmFree = new String(bytes);
                // HTML content passes through a String decoded with the platform default charset
                // and is re-encoded as UTF-8. Android's default charset is UTF-8, so valid UTF-8
                // input comes through unchanged.
                if (fileName.toLowerCase().lastIndexOf(".html") > 0
                        || fileName.toLowerCase().lastIndexOf(".htm") > 0) {
                    is = new ByteArrayInputStream(drmFree.getBytes("UTF-8"));
                } else {
                    is = new ByteArrayInputStream(bytes);
                }
            }
        } catch (EbookException e) {
            Log.e(TAG, "getDrmInputStream() [EbookException]" + e.getMessage());
        } catch (BadDrmException e) {
            Log.e(TAG, "getDrmInputStream() [BadDrmException]" + e.getMessage());
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getDrmInputStream() [FileNotFoundException]" + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "getDrmInputStream() [NullPointerException]" + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "getDrmInputStream() [Exception]" + e.getMessage());
        }

        return is;
    }

    /**
     * Synchronized on the class like getSecureTime. It builds the shared manager if needed, using
     * the shared mContext rather than ctx, and then asks the library whether the given path is an
     * SDRM file.
     */
    public static synchronized boolean isSDrmType(Context ctx, String mPdfPath) {
        boolean isSDrm = false;
        if (!ctx.getApplicationInfo().packageName.equals("com.sec.readershub")) {
            Log.e(TAG, "This is not readershub application");
            return isSDrm;
        }

        if (m_work_path == null) {
            m_work_path = ctx.getFilesDir().getAbsolutePath();
        }
        if (sdrm_lic_mgr == null) {
            String serverAddr = "http://" + INetworkManager.SAMSUNG_SERVER_ADDRESS;
            sdrm_lic_mgr = new SDRMLicenseMng(
                    mContext, m_work_path, getEvergladesDeviceId(), mSamsungUserId, false, serverAddr,
                    mVersion);

            // Migration result check
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS_SDRM_MIGRARION_STATE, 0);
            if (prefs.getInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_DEFAULT) != SDRM_MIGRATION_SUCCESS) {
                // save current migration result
                if (!sdrm_lic_mgr.getMigrationResult()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_FAIL);
                    editor.commit();

                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_SUCCESS);
                    editor.commit();
                }
            }
        }

        isSDrm = sdrm_lic_mgr.isSdrmFile(mPdfPath);

        return isSDrm;
    }

    public static void initKey(Context context) {

        // The decryption key is the last 16 characters of the package name. substring runs outside
        // the try, so a package name shorter than 16 characters throws to the caller.
        String strPname = context.getPackageName();
        int len = strPname.length();
        String key = strPname.substring(len - 16, len);

        try {

            // Each stored key is reversed and then decrypted. The four are processed in order, so
            // if one decryption throws, the keys before it are already replaced and the rest keep
            // their previous values.
            StringBuffer sampleDeviceKey = new StringBuffer();
            sampleDeviceKey.append(SAMPLE_DEVICE_KEY);
            mSampleDeviceKey = AESUtil.decrypt(sampleDeviceKey.reverse()
                    .toString(), key);

            StringBuffer chosunDeviceKey = new StringBuffer();
            chosunDeviceKey.append(CHOSUN_DEVICE_KEY);
            mChosunDeviceKey = AESUtil.decrypt(chosunDeviceKey.reverse()
                    .toString(), key);

            StringBuffer chosunDeviceKey128 = new StringBuffer();
            chosunDeviceKey128.append(CHOSUN_DEVICE_KEY_128);
            mChosunDeviceKey128 = AESUtil.decrypt(
                    chosunDeviceKey128.reverse().toString(), key);

            StringBuffer kyoboDeviceKey = new StringBuffer();
            kyoboDeviceKey.append(KYOBO_DEVICE_KEY);
            mKyoboDeviceKey = AESUtil
                    .decrypt(kyoboDeviceKey.reverse().toString(), key);
        } catch (Exception e) {
            Log.e(TAG, "initKey() " + e);
        }
    }

    public static boolean isAuthenticated(Context ctx) {
        // Sets the shared context without a package check, so later lazy creations in other
        // methods use this context.
        mContext = ctx;
        if (m_work_path == null)
            m_work_path = ctx.getFilesDir().getAbsolutePath();

        if (sdrm_lic_mgr == null) {
            String serverAddr = "http://" + INetworkManager.SAMSUNG_SERVER_ADDRESS;
            sdrm_lic_mgr = new SDRMLicenseMng(
                    mContext, m_work_path, getEvergladesDeviceId(), mSamsungUserId, false, serverAddr,
                    mVersion);

            // Migration result check
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS_SDRM_MIGRARION_STATE, 0);
            if (prefs.getInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_DEFAULT) != SDRM_MIGRATION_SUCCESS) {
                // save current migration result
                if (!sdrm_lic_mgr.getMigrationResult()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_FAIL);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(SDRM_MIGRATION_STATE, SDRM_MIGRATION_SUCCESS);
                    editor.commit();
                }
            }
        }

        // Answers from the shared manager, which is built here with whatever device and user ids
        // are current.
        return sdrm_lic_mgr.IsAuthenticated();
    }

    /*
     *  When the API call has a problem to change or GetDeviceID(),
     *  If you use SharedPreferences values so no problem to get the DeviceID() API.
     */
    public static void SaveIdtoSharePref() {
        // Writes "devid" only when a non-empty id is in memory, and commits even when nothing was
        // put. It then reloads, which only fills an empty in-memory id from storage and never
        // overwrites one that is set.
        Log.e(TAG, "SaveIdtoSharePref() : mEvergladesDeviceKey - " + mEvergladesDeviceKey);
        Log.e(TAG, "SaveIdtoSharePref() : mSamsungUserId - " + mSamsungUserId);
        if (mContext != null) {
            Log.e(TAG, " Save Device id to Preferences : " + mEvergladesDeviceKey);

            SharedPreferences sharedPreferences = mContext.getSharedPreferences(DrmUtil.SAVE_ID_TO_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (mEvergladesDeviceKey != null && !mEvergladesDeviceKey.equals("")) {
                editor.putString("devid", mEvergladesDeviceKey);
            }
            // commit writes synchronously, so a following read through the same preference file
            // already sees the new value.
            editor.commit();

            LoadIdfromSharePref(mContext);
        }
    }

    /*
     *  When the API call has a problem to change or GetDeviceID(),
     *  If you use SharedPreferences values so no problem to get the DeviceID() API.
     */
    public static void LoadIdfromSharePref(Context ctx) {
        // Reads both stored ids, but only "devid" is used, and only when the in-memory id is null
        // or empty. "userid" is read and logged and never affects mSamsungUserId.
        Log.e(TAG, "LoadIdfromSharePref() : mEvergladesDeviceKey - " + mEvergladesDeviceKey);
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(DrmUtil.SAVE_ID_TO_PREFS, Context.MODE_PRIVATE);
            String Dev_id = prefs.getString("devid", "");
            String User_id = prefs.getString("userid", "user id");

            Log.e(TAG, " editor.getString(devid) - " + Dev_id);
            Log.e(TAG, " editor.getString(userid) - " + User_id);

            if ((mEvergladesDeviceKey == null || mEvergladesDeviceKey.equals("")) && (Dev_id != null && !Dev_id.equals(""))) {
                mEvergladesDeviceKey = Dev_id;
                Log.e(TAG, " set to mEvergladesDeviceKey from Dev_id :: " + mEvergladesDeviceKey);
            }
            Log.e(TAG, "LoadIdfromSharePref() : Dev_id - " + Dev_id);

        }
    }

    /*
     *  When the API call has a problem to change or GetDeviceID(),
     *  If you use SharedPreferences values so no problem to get the DeviceID() API.
     */
    public static boolean CheckIDinPreference() {
        // True only when mContext is set and a non-empty "devid" is stored. The constructor sets
        // mContext before calling this, so its check reads real preferences.
        Log.e(TAG, "CheckIDinPreference()");
        boolean returnValue = false;
        String Dev_id = null;
        if (mContext != null) {
            SharedPreferences prefs = mContext.getSharedPreferences(DrmUtil.SAVE_ID_TO_PREFS, Context.MODE_PRIVATE);
            Dev_id = prefs.getString("devid", "");
            Log.e(TAG, " editor.getString(devid) - " + Dev_id);
        }
        if (Dev_id != null && !Dev_id.equals("")) {
            returnValue = true;
        }
        Log.e(TAG, "CheckIDinPreference() - returnValue : " + returnValue);
        return returnValue;
    }
}
