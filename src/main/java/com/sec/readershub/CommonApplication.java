/*
 * Holds process-wide state in static fields. A static initializer reads system properties once, at
 * class load, to decide the device region (Korean or European) and the sales code, which other
 * code reads from public static fields. onCreate stores the instance for getApplicaitonContext,
 * probes hover and accessibility features, picks the icon colour and checks whether a provider
 * package is installed. It also keeps a list of live activities, newest first, that BaseActivity
 * adds to and removes from and that other code walks to find, finish or signal them.
 */
package com.sec.readershub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityManager;
import android.widget.HoverPopupWindow;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub2.store.common.engine.cache.SyncCacheProcessor;
import com.sec.readershub2.store.common.engine.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonApplication extends Application {
    public static final boolean bForceEur = false;

    public static final String FROM_WIDGET = "Widget";
    public static final String FROM_EGMAIN = "EG Main";

    public static final String FROM_STOREMAIN = "Store main";
    public static final String FROM_SEARCH = "Search";
    
    public static final String FROM_BOOKS_BESTSELLER = "Bestseller morelist";
    public static final String FROM_BOOKS_FEARTURED = "Featured morelist";
    public static final String FROM_BOOKS_NEW = "New morelist";
    public static final String FROM_BOOKS_FREE = "Free morelist";
    public static final String FROM_BOOKS_CATEGORY = "Category";
    public static final String FROM_BOOKS_DETAIL = "Detail";
    
    public static final String FROM_BOOKS_DETAIL_SERIES = "Detail Series Tab";
    public static final String FROM_BOOKS_DETAIL_RELATED = "Detail Related Tab";
    public static final String FROM_BOOKS_DETAIL_PACKAGE = "Detail Packagelist";
    public static final String FROM_BOOKS_WISHLIST = "Wishlist";
    public static final String FROM_BOOKS_PURCHASED = "Purchased";

    public static final String FROM_BOOKS_EVENT = "Event";


    public static final String ACSM_PATH = "acsm_path";
    public static final String ACSM_PRODUCTID = "acsm_product_id";

    /**
     * Region ids also serve as indexes into salesCodes, countryIso and countryLoRegion, and are
     * the values stored in deviceRegionId.
     */
    public static final int ID_DEVICE_KOR = 0;
    public static final int ID_DEVICE_EUR = 1;

    /**
     * Set by checkHoveringDevice and isTalkBackOn during onCreate; both are false until then.
     */
    public static boolean isHoveringDevice = false;
    public static boolean isTalkBackOn = false;

    public static boolean isHoverPopupWindowClass = false;
    public static boolean isSetFHGuideLineEnabledMethod = false;
    public static boolean isSetFHAnimationEnabledMethod = false;
    private static boolean isUSBConnect = false;

    /**
     * Most recent activity sits at index 0 because registerActiveActivity inserts at the front.
     */
    private static final List<Activity> activeActivities = new ArrayList<Activity> ();
    public static String strEntryPointCode = "";

    /**
     * Starts as true; onCreate rewrites it from the DebugUtil flags.
     */
    public static boolean isEverglades = true;
    public static boolean isAlwaysInstalled = false;
    public static boolean isDeviceRegionSimKor = false;
    public static boolean isDeviceRegionSimEur = false;
    public static boolean isDeviceRegionSimChn = false;
    
    public static boolean isLandscapeActiveForced = true;
    public static boolean isNoResponse = false;
    public static boolean isInformation = false;
    public static boolean isDetailSel = false;
    public static boolean bCategorySel = false;
    public static boolean isFacebookApiExist = false;

    public static int facebookVersion = 0;

    public static boolean bStaging = false;
    private static String UniqueId = null;

    public static String versionInfo = "0.0.0.0";

    public static String luckyBoxProductStartTime = "";
    public static String luckyBoxProductId = "";

    /**
     * Purchased product ids in the order they were added; duplicates are kept.
     */
    private ArrayList<String> arrPurchasedPid;
    
    private static boolean useWhiteIcons = false;

    // Index ID_DEVICE_KOR holds the codes that identify a Korean device
    private static Object[] salesCodes = new Object[] {
            new String[] {
                    "SKT",
                    "KTT",
                    "LGT",
                    "MSK",
                    "MKT",
                    "MLG",
                    "KOR",
                    "ANY"
            },

            new String[] {
                ""
            }
    };
    /**
     * Same layout as salesCodes: index ID_DEVICE_KOR lists the ISO country codes that, together
     * with a Korean sales code, mark a Korean device; they are matched case-sensitively.
     */
    private static Object[] countryIso = new Object[] {
            new String[] {
                "WW",
                "KR"
            },

            new String[] {
                ""
            }
    };
    /**
     * Locale-region alternative to countryIso; a match in either list is enough.
     */
    private static Object[] countryLoRegion = new Object[] {
            new String[] {
                    "KR",
                    "KOR"
            },

            new String[] {
                    ""
            }
    };

    /**
     * Assigned only by the static initializer below and read from there on.
     */
    public static String deviceRegionCode;
    public static boolean isDeviceRegionKor;
    public static boolean isDeviceRegionEur;
    public static boolean isDeviceRegionEurNPD;
    public static int deviceRegionId;
    public static String  deviceSalesCode;

    static {
        DebugUtil.setDebugEnable();

        // Read once at class load; later property changes are not seen by this process.
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        String countryISO = SystemProperties.get("ro.csc.countryiso_code");
        String countryLocaleRegion = SystemProperties.get("ro.product.locale.region");

        // A non-empty test CSC from DebugUtil replaces the device value and forces countryISO to
        // "WW", which is in the Korean ISO list, so a Korean test code such as "SKT" always gives
        // the Korean region.
        if (!"".equals(DebugUtil.testCsc)){
            salesCode = DebugUtil.testCsc;
            countryISO = "WW";
        } else if (salesCode == null || salesCode.equals("")){
            salesCode = SystemProperties.get("ril.sales_code");

            if (salesCode == null || salesCode.equals("")) {
                Log.e("", "There is no CSC file in current Binary, plz check your Binary");
                salesCode = "eur";
            }
        }

        // Korean only when the sales code matches and so does either the ISO code or the locale
        // region, e.g. "skt" with ISO "KR" gives kor, while "SKT" with ISO "US" and region "US"
        // falls through to eur.
        if(isSalesCodeOneOf(salesCode, ID_DEVICE_KOR)) {
            if(isCountryIsoCodeOneOf(countryISO, ID_DEVICE_KOR) || isCountryLocaleRegionOneOf(countryLocaleRegion, ID_DEVICE_KOR)) {
                deviceRegionCode = "kor";
                isDeviceRegionKor = true;
                isDeviceRegionEur = false;
                isDeviceRegionEurNPD = false;
                deviceRegionId = CommonApplication.ID_DEVICE_KOR;
            }
            else {
                deviceRegionCode = "eur";
                isDeviceRegionKor = false;
                isDeviceRegionEur = true;
                // A launch type of 102 sets isDeviceRegionEurNPD; this flag is only ever true in
                // the European branches.
                if(102 == ModelUtil.getModelLaunchType()) {
                    isDeviceRegionEurNPD = true;
                } else {
                    isDeviceRegionEurNPD = false;
                }
                deviceRegionId = CommonApplication.ID_DEVICE_EUR;
            }
        }
        else {
            // Any sales code outside the Korean list lands here with the same European values as
            // the branch above.
            deviceRegionCode = "eur";
            isDeviceRegionKor = false;
            isDeviceRegionEur = true;
            if(102 == ModelUtil.getModelLaunchType()) {
                isDeviceRegionEurNPD = true;
            } else {
                isDeviceRegionEurNPD = false;
            }
            deviceRegionId = CommonApplication.ID_DEVICE_EUR;
        }

        deviceSalesCode = salesCode;

        if(Log.V_ENABLED) {
            Log.v("", "salesCode (" + salesCode + ") countryISO (" + countryISO
                    + ") countryLocaleRegion (" + countryLocaleRegion + ")");
        }

        Log.i("", "running " + deviceRegionCode + " version (" + deviceSalesCode + ")");

        // isUpdate is declared below this block; Java allows this assignment, and because the
        // field has no initializer of its own, the false set here stays until sendEmptyMessage
        // sets it.
        isUpdate = false;
    }

    public static boolean isUpdate;
    /**
     * Set in onCreate; getApplicaitonContext returns null before then.
     */
    private static CommonApplication APPLICATION_CONTEXT;

    public Context activeContext = null;
    public boolean isUpdated = false;
    public boolean isReadersHubStart = true;

    public CommonApplication() {
        arrPurchasedPid = new ArrayList<String>();
    }

    public void addPurchasedPid(String pid){
        if (arrPurchasedPid != null)
            arrPurchasedPid.add(pid);
    }

    /**
     * Linear search using equals; it is true once the pid has been added through addPurchasedPid
     * and false for a pid never added.
     */
    public boolean checkUpdatePage(String pid){
        if (arrPurchasedPid != null){
            for(int i=0; i<arrPurchasedPid.size(); i++){
                if(arrPurchasedPid.get(i).equals(pid))
                    return true;
            }
        }
        return false;
    }

    private void isTalkBackOn(){
        AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Touch-exploration state is read only here during onCreate, so a later change in
        // accessibility settings is not reflected.
        isTalkBackOn = am.isTouchExplorationEnabled();
    }

    @Override
    public void onCreate() {
        Log.i("RH2.0","ReadersHubApplication.onCreate() begin");
        super.onCreate();

        // Assigned first so that SyncCacheProcessor.init and any static caller from here on see
        // the instance.
        APPLICATION_CONTEXT = this;

        /* Enhancement for cache component */
        SyncCacheProcessor.init(APPLICATION_CONTEXT);

        // Check if current device is Hovering Device.
        checkHoveringDevice();

        //TalkBack check.
        isTalkBackOn();

        setMenuIconColor();

        ThemeSettingUtil.setModelCheck();

        DebugUtil.setDebugEnable();
        // Without the debug JSON file isEverglades is forced to true; with it, isEverglades
        // becomes false unless DebugUtil.isEvergladesLogin is set, and is otherwise left
        // unchanged.
        if (DebugUtil.ExistJsonfile) {
            if (!DebugUtil.isEvergladesLogin) {
                isEverglades = false;
            }
        }
        else {
            isEverglades = true;
        }

        isAlwaysInstalled = checkAlwaysPackageInstalled();
    }

    public static Context getApplicaitonContext() {
        return APPLICATION_CONTEXT;
    }

    public void checkHoveringDevice() {

        // Feature String for Hovering Device
        if (getBaseContext().getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui")) {
            isHoveringDevice = true;
        }
        if(Log.V_ENABLED) {
            Log.v("RH2.0", "Is Hovering Device ? : " + Boolean.toString(isHoveringDevice));
        }

        // Reflection checks let later code call the hover popup API only where the class and its
        // single boolean-argument methods exist.
        isHoverPopupWindowClass = isClassAvailable("android.widget.HoverPopupWindow");

        if (isHoverPopupWindowClass) {
            isSetFHGuideLineEnabledMethod = isHoverPopupWindowMethodAvailable("setFHGuideLineEnabled");
            isSetFHAnimationEnabledMethod = isHoverPopupWindowMethodAvailable("setFHAnimationEnabled");
        }
    }

    /**
     * Any exception from Class.forName, not only ClassNotFoundException, makes the class count as
     * unavailable.
     */
    public static boolean isClassAvailable(final String s) {
        try {
            Class.forName(s);
            return true;
        } catch (Exception e) {
            Log.v("CommonApplication : ", s + " not found " + e);
            return false;
        }
    }

    public static boolean isHoverPopupWindowMethodAvailable(final String s) {
        try {
            // Finds only a public method taking exactly one primitive boolean; overloads with
            // other parameters do not count.
            HoverPopupWindow.class.getMethod(s, Boolean.TYPE);
            return true;
        } catch (NoSuchMethodException e) {
            Log.v("CommonApplication : ", s + " not found " + e);
            return false;
        }
    }

    private static boolean isSalesCodeOneOf(String searchSalesCode, int regionId) {
        for(String salesCode : (String[]) salesCodes[regionId]) {
            // Compares case-insensitively, so "skt" matches "SKT"; the two country matchers below
            // are case-sensitive.
            if(searchSalesCode.equalsIgnoreCase(salesCode)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isCountryIsoCodeOneOf(String searchCountryCode, int regionId) {
        for(String countryCode : (String[]) countryIso[regionId]) {
            if(searchCountryCode.equals(countryCode)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isCountryLocaleRegionOneOf(String searchCountryLocialRegionCode, int regionId) {
        for(String countryCode : (String[]) countryLoRegion[regionId]) {
            if(searchCountryLocialRegionCode.equals(countryCode)) {
                return true;
            }
        }

        return false;
    }

    /**
     *
     * @return True if the device is tablet, False otherwise.
     */
    public static boolean isDeviceTablet() {
        // A value such as "tablet,nosdcard" counts as a tablet; any value without that substring,
        // including an empty one, makes isDevicePhone return true.
        String characteristics = SystemProperties.get("ro.build.characteristics");
        if (characteristics == null) {
            return false;
        }

        return characteristics.contains("tablet") ;
    }

    /**
     *
     * @return True if the device is phone, False otherwise.
     */
    public static boolean isDevicePhone() {
        return !isDeviceTablet();
    }

    /**
     * Package-private, so only code in this package can change the USB state.
     */
    static void setUSBConnect(boolean isConnected) {
        isUSBConnect = isConnected;
    }

    public static boolean isUSBConnect() {
        return isUSBConnect;
    }

    /**
     * Register an active activity
     *
     * @param activity
     */
    public static void registerActiveActivity(Activity activity) {
        // Inserting at the front keeps the newest activity at index 0 for getActiveActivity(0).
        activeActivities.add(0, activity);
    }

    public static Activity getActiveActivity(int popupIndex) {
        // An index past the end returns null instead of throwing.
        return popupIndex < activeActivities.size() ? activeActivities.get(popupIndex) : null;
    }

    /**
     * Unregister an active activity
     *
     * @param activity
     */
    public static void unregisterActiveActivity(Activity activity) {
        // Removes the last occurrence, which is the oldest entry, so if one activity were
        // registered twice the newer entry stays.
        activeActivities.remove(activeActivities.lastIndexOf(activity));
    }

    public static void allEndActivity() {
        // finish only asks each activity to close; BaseActivity subclasses leave the list later,
        // in onDestroy.
        for (Activity activity : activeActivities) {
            activity.finish();
        }
    }

    /**
     * Sets isUpdate only when a SplashActivity is registered; it sends nothing itself, and the
     * argument is not read.
     */
    public static void sendEmptyMessage(int i) {
        for (Activity actvt : activeActivities) {
            if (actvt.getClass().getSimpleName().equals("SplashActivity")) {
                if(Log.V_ENABLED) {
                    Log.v("UpdateCheckApps", "sendEmptyMessage SplashActivity");
                }
                isUpdate = true;
                break;
            }
        }
    }

    public static Activity getPhoneDefaultSettingActivity() {
        for (Activity activity : activeActivities) {
            // Matches on the simple class name, so a class with that name in any package
            // qualifies; the newest match wins.
            if (activity.getClass().getSimpleName().equals("PhoneDefaultSettingActivity")) {
                return activity;
            }
        }
        return null;
    }

    public static void setEntryPointCode(String EntryPointCode) {
        strEntryPointCode = EntryPointCode;
        Log.e("JDOE", "CommonApplication.java strEntryPointCode == " + strEntryPointCode);
        if(Log.V_ENABLED) {
            Log.e("RH20", "strEntryPointCode" + strEntryPointCode);
        }
    }

    public static String GetEntryPointCode() {
        return strEntryPointCode;
    }

    /**
     * To check that the Always app is installed or not at Phone.
     * @return
     */
    private boolean checkAlwaysPackageInstalled() {
        // versionCode stays -1 when the package is not found, so a missing package and a version
        // below 2 both report not installed.
        int versionCode = -1;
        try {
            PackageInfo pInfo = getBaseContext().getPackageManager().getPackageInfo(
                    ALWAYS_PACKAGE_INFO, PackageManager.GET_META_DATA);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (versionCode >= 2) {
            Log.i("RH20", "Always Provider is installed");
            return true;
        } else {
            Log.w("RH20", "Always Provider is not installed");
            return false;
        }
    }

    private static final String ALWAYS_PACKAGE_INFO = "com.samsung.android.providers.context";

    private static String strCscCode = null;
    public static void setCountryCodeBasedSim(String str)
    {
        // A null argument is ignored and the previous code kept; getCountryCode returns null until
        // the first non-null value is set.
        if (str != null)
            strCscCode = str;
    }

    public static String getCountryCode()
    {
        return strCscCode;
    }
    public static String getUniqueId()
    {
        return UniqueId;
    }

    public static void setUniqueId(String uniqueid)
    {
        UniqueId = uniqueid;
    }

    /**
     * Uses white ActionBar icons on xhdpi devices running a version above API 16,
     * dark icons otherwise.
     */
    private void setMenuIconColor()
    {
        // Needs API 17 or higher and exactly xhdpi (320 dpi); e.g. an xxhdpi device at 480 dpi
        // gets dark icons.
        if (Build.VERSION.SDK_INT > 16 && getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH)
            useWhiteIcons = true;
        else
            useWhiteIcons = false;
    }
    public static boolean isWhiteIcons()
    {
        return useWhiteIcons;
    }
}
