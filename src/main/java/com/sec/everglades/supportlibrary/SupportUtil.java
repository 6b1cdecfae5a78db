/*
 * Collects helpers for the store libraries: loading Roboto typefaces from the assets of the
 * com.sec.everglades package, turning hub, device and installed-package records to and from JSON,
 * and checking whether the update package's task is running. Each writer uses exactly the keys its
 * matching parser reads, so the output of getJsonFromHubData, getJsonFromDeviceInfo or
 * getJsonFromInstallPackage can be read back by the matching FromJson method. The array writers
 * build "[a,b]" by hand from the single-record writers, and the array parsers call the JSONObject
 * overloads once per element. IntentMaker depends on getJsonFromInstallPackageArr and is called
 * from checkUpdateActivityRunning.
 */
package com.sec.everglades.supportlibrary;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;

import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo;
import com.sec.everglades.response.jsonparser.JSONParserTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportUtil {

    private static final String LOG_TAG = SupportUtil.class
            .getSimpleName();


    /**
     * Loads the Roboto Light font from the store client's assets.
     *
     * @param context The Context of application.
     * @return If Succeed return roboto font.
     */
    public static Typeface getRobotoLight(Context context) {
        Typeface robotoFont = null;
        PackageManager pm = context.getPackageManager();
        try {
            // The font comes from another package's resources, not from this context's own assets,
            // so the call fails with NameNotFoundException if com.sec.everglades is not installed.
            // Any caught failure leaves null as the result, and each call loads the font again
            // because nothing is cached.
            robotoFont = Typeface.createFromAsset(pm.getResourcesForApplication(
                    "com.sec.everglades").getAssets(), "Roboto-Light.ttf");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "NameNotFountException in getRobotoLight-method");
            e.printStackTrace();
        } catch (Resources.NotFoundException NFE) {
            Log.e(LOG_TAG, "NotFoundException in getRobotoLight-method");
            NFE.printStackTrace();
        }

        return robotoFont;
    }

    /**
     * Loads the Roboto Thin font from the store client's assets.
     *
     * @param context The Context of application.
     * @return If Succeed return roboto font.
     */
    public static Typeface getRobotoThin(Context context) {
        Typeface robotoFont = null;
        PackageManager pm = context.getPackageManager();
        try {
            // Same lookup as getRobotoLight with a different asset name; the result is null when
            // either exception is caught.
            robotoFont = Typeface.createFromAsset(pm.getResourcesForApplication(
                    "com.sec.everglades").getAssets(), "Roboto-Thin.ttf");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "NameNotFountException in getRobotoThin-method");
            e.printStackTrace();
        } catch (Resources.NotFoundException NFE) {
            Log.e(LOG_TAG, "NotFoundException in getRobotoThin-method");
            NFE.printStackTrace();
        }

        return robotoFont;
    }

    /**
     * Loads the given font from the store client's assets.
     *
     * @param context  The Context of application.
     * @param fontName Asset name of the font.
     * @return Roboto Typeface.
     */
    public static Typeface getRobotoFont(Context context, String fontName) {
        Typeface robotoFont = null;
        // Null context returns at once, before getPackageManager is touched.
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            robotoFont = Typeface.createFromAsset(pm.getResourcesForApplication(
                    "com.sec.everglades").getAssets(), fontName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "NameNotFountException in getRobotoFont-method");
            e.printStackTrace();
        } catch (Resources.NotFoundException NFE) {
            Log.e(LOG_TAG, "NotFoundException in getRobotoFont-method");
            NFE.printStackTrace();
        } catch (NullPointerException ne) {
            Log.e(LOG_TAG, "NullPointerException in getRobotoFont-method");
            ne.printStackTrace();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception in getRobotoFont-method");
            e.printStackTrace();
        }


        return robotoFont;
    }

    /**
     * A null list returns null here, while getJsonFromDeviceInfoArray returns "" for the same
     * input, so callers of the two differ.
     */
    public static String getJsonFromHubDataArray(ArrayList<HubStoreDataInfo> hubDataArr) {
        if (hubDataArr == null) {
            return null;
        }
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("[");
        final int size = hubDataArr.size();
        // Commas go only between items, so two records give "[A,B]" and an empty list gives "[]".
        // A null element gives "" from getJsonFromHubData, but its comma is still written.
        for (int i = 0; i < size; i++) {
            strBuf.append(getJsonFromHubData(hubDataArr.get(i)));
            if (i != size - 1) {
                strBuf.append(",");
            }
        }
        strBuf.append("]");

        return strBuf.toString();
    }

    /**
     * A null list returns "" rather than null or "[]".
     */
    public static String getJsonFromDeviceInfoArray(ArrayList<DeviceManagementInfo> deviceMgmtArr) {
        if (deviceMgmtArr == null) {
            return "";
        }
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("[");
        final int size = deviceMgmtArr.size();
        for (int i = 0; i < size; i++) {
            strBuf.append(getJsonFromDeviceInfo(deviceMgmtArr.get(i)));
            if (i != size - 1) {
                strBuf.append(",");
            }
        }
        strBuf.append("]");

        return strBuf.toString();
    }

    public static String getJsonFromDeviceInfo(DeviceManagementInfo data) {
        if (data == null) {
            return "";
        }

        // Locale.ENGLISH keeps %d output in ASCII digits whatever the device locale is. deviceSeq
        // must be an integral type for %d, and it is written inside quotes, so deviceSeq 7 becomes
        // "deviceSeq":"7", a JSON string.
        return String.format(Locale.ENGLISH,
                "{\"deviceSeq\":\"%d\",\"deviceId\":\"%s\",\"deviceImage\":\"%s\"," +
                        "\"deviceDetailImage\":\"%s\",\"deviceName\":\"%s\"," +
                        "\"deviceRegisterDate\":\"%s\",\"deviceRemovedDate\":\"%s\"," +
                        "\"deviceCache\":\"%s\",\"statusCode\":\"%s\","
                        + "\"currentDeviceYn\":\"%s\",\"deviceUniqueKey\":\"%s\",\"deviceTypeCode\":\"%s\"}",
                data.deviceSeq, escapeJson(data.deviceId),
                escapeJson(data.deviceImage), escapeJson(data.deviceDetailImage), escapeJson(data.deviceName),
                escapeJson(data.deviceRegisterDate), escapeJson(data.deviceRemovedDate), escapeJson(data.deviceCache), escapeJson(data.statusCode),
                escapeJson(data.currentDeviceYn), escapeJson(data.deviceUniqueKey), escapeJson(data.deviceTypeCode));

    }

    /**
     * JSONObject.quote escapes the value and wraps it in double quotes, and the substring removes
     * those two outer quotes, so a"b becomes a\"b, ready to sit inside the quotes of the format
     * string. For a null value, %s then prints the text null.
     */
    private static String escapeJson(String value) {
        if (value == null) return null;
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public static String getJsonFromHubData(HubStoreDataInfo data) {
        if (data == null) return "";
        // The hub fields go into %s directly, without escapeJson, and hubType is written quoted
        // like deviceSeq.
        return String
                .format(Locale.ENGLISH,
                        "{\"hubType\":\"%d\",\"hubShopUrl\":\"%s\",\"apkMandatoryVersion\":\"%s\"," +
                                "\"preloadApkYn\":\"%s\",\"hubShopId\":\"%s\",\"hubChannelId\":\"%s\",\"hubCurrency\":\"%s\"," +
                                "\"hubCurrencyCode\":\"%s\",\"hubCurrencyDecimalPointYn\":\"%s\",\"hubCurrencySignPositionCode\":\"%s\"," +
                                "\"hubCurrencySeparatorCode\":\"%s\",\"hubLanguageCode\":\"%s\",\"hubShopLangCode\":\"%s\"}",
                        data.hubType, data.hubShopUrl,
                        data.apkMandatoryVersion, data.preloadApkYn,
                        data.hubShopId, data.hubChannelId,
                        data.hubCurrency, data.hubCurrencyCode,
                        data.hubCurrencyDecimalPointYn, data.hubCurrencySignPositionCode,
                        data.hubCurrencySeparatorCode, data.hubLanguageCode,
                        data.hubShopLangCode
                );
    }

    /**
     * A null string returns null. Because the list exists before parsing starts, a JSONException,
     * from bad text or from getJSONObject on an element that is not an object, returns the records
     * parsed before the failure instead of null.
     */
    public static ArrayList<HubStoreDataInfo> getHubDataArrayFromJson(String jsonString) {
        if (jsonString == null) return null;

        ArrayList<HubStoreDataInfo> hubDataArr = new ArrayList<HubStoreDataInfo>();
        JSONArray ja;
        try {
            ja = new JSONArray(jsonString);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject obj = ja.getJSONObject(i);
                HubStoreDataInfo hubStoreDataInfo = getHubDataFromJson(obj);
                if (hubStoreDataInfo != null) {
                    hubDataArr.add(hubStoreDataInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hubDataArr;
    }

    /**
     * Malformed text or any other exception is printed and gives null, so null here means either
     * null input or a parse failure.
     */
    public static HubStoreDataInfo getHubDataFromJson(String jsonString) {
        if (jsonString == null) return null;

        HubStoreDataInfo hubData = null;
        JSONObject jo;
        try {
            jo = new JSONObject(jsonString);
            // The argument is a JSONObject, so this call resolves to the JSONObject overload and
            // is not a recursive call.
            hubData = getHubDataFromJson(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hubData;
    }

    /**
     * Every key is read through JSONParserTool, and a new record is returned for any non-null
     * object.
     */
    public static HubStoreDataInfo getHubDataFromJson(JSONObject jo) {
        if (jo == null) return null;

        HubStoreDataInfo hubData = new HubStoreDataInfo();
        hubData.hubType = JSONParserTool.toInteger(jo, "hubType");
        hubData.hubShopUrl = JSONParserTool.toString(jo, "hubShopUrl");
        hubData.apkMandatoryVersion = JSONParserTool.toString(jo, "apkMandatoryVersion");
        hubData.preloadApkYn = JSONParserTool.toString(jo, "preloadApkYn");
        hubData.hubShopId = JSONParserTool.toString(jo, "hubShopId");
        hubData.hubChannelId = JSONParserTool.toString(jo, "hubChannelId");
        hubData.hubCurrency = JSONParserTool.toString(jo, "hubCurrency");
        hubData.hubCurrencyCode = JSONParserTool.toString(jo, "hubCurrencyCode");
        hubData.hubCurrencyDecimalPointYn = JSONParserTool.toString(jo, "hubCurrencyDecimalPointYn");
        hubData.hubCurrencySignPositionCode = JSONParserTool.toString(jo, "hubCurrencySignPositionCode");
        hubData.hubCurrencySeparatorCode = JSONParserTool.toString(jo, "hubCurrencySeparatorCode");
        hubData.hubLanguageCode = JSONParserTool.toString(jo, "hubLanguageCode");
        hubData.hubShopLangCode = JSONParserTool.toString(jo, "hubShopLangCode");

        return hubData;
    }

    /**
     * Reads the same twelve keys that getJsonFromDeviceInfo writes, so a record survives a
     * write-then-read round trip key for key.
     */
    public static DeviceManagementInfo getDeviceInfoFromJson(JSONObject jo) {
        if (jo == null) return null;

        DeviceManagementInfo devInfo = new DeviceManagementInfo();
        devInfo.deviceSeq = JSONParserTool.toInteger(jo, "deviceSeq");
        devInfo.deviceId = JSONParserTool.toString(jo, "deviceId");
        devInfo.deviceImage = JSONParserTool.toString(jo, "deviceImage");
        devInfo.deviceDetailImage = JSONParserTool.toString(jo, "deviceDetailImage");
        devInfo.deviceName = JSONParserTool.toString(jo, "deviceName");
        devInfo.deviceRegisterDate = JSONParserTool.toString(jo, "deviceRegisterDate");
        devInfo.deviceRemovedDate = JSONParserTool.toString(jo, "deviceRemovedDate");
        devInfo.deviceCache = JSONParserTool.toString(jo, "deviceCache");
        devInfo.statusCode = JSONParserTool.toString(jo, "statusCode");
        devInfo.currentDeviceYn = JSONParserTool.toString(jo, "currentDeviceYn");
        devInfo.deviceUniqueKey = JSONParserTool.toString(jo, "deviceUniqueKey");
        devInfo.deviceTypeCode = JSONParserTool.toString(jo, "deviceTypeCode");

        return devInfo;
    }

    public static ArrayList<DeviceManagementInfo> getDeviceInfoArrayFromJson(String jsonString) {

        ArrayList<DeviceManagementInfo> deviceManagementInfoList = null;
        // Null input returns null before a list is created.
        if (jsonString == null) return deviceManagementInfoList;
        deviceManagementInfoList = new ArrayList<DeviceManagementInfo>();

        JSONArray ja;
        try {
            ja = new JSONArray(jsonString);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject obj = ja.getJSONObject(i);
                DeviceManagementInfo deviceManagementInfo = getDeviceInfoFromJson(obj);
                if (deviceManagementInfo != null) {
                    deviceManagementInfoList.add(deviceManagementInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the hub and package array parsers, any failure here discards the records
            // already parsed and returns null, so null means failure and an empty list means an
            // empty JSON array.
            deviceManagementInfoList = null;
        } catch (Exception e) {
            deviceManagementInfoList = null;
        }
        return deviceManagementInfoList;
    }

    /**
     * Returns the update-activity intent from IntentMaker only when a running task has the update
     * package as its top activity, and returns null otherwise.
     */
    public static Intent checkUpdateActivityRunning(Context context, int fromWhere) {
        boolean updateAppIsRunning = false;
        Intent launchUpdateIntent = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many running tasks as the system will report, so the loop
        // is not cut short by a small limit.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
            // Compares only the package of each task's top activity, ignoring case, and stops at
            // the first match.
            if ("com.sec.everglades.update".equalsIgnoreCase(runningTaskInfo.topActivity.getPackageName())) {
                Log.d(LOG_TAG, "runningTaskInfo.processName : " + runningTaskInfo.topActivity.getPackageName() );
                updateAppIsRunning = true;
                break;
            }
        }
        if (updateAppIsRunning) {
            launchUpdateIntent = IntentMaker.getIntentUpdateActivity(fromWhere);
        }
        return launchUpdateIntent;
    }


    public static String getJsonFromInstallPackage(InstalledPackageInfo data) {
        if (data == null) return "";
        // Locale.ENGLISH fixes the digit form of the five %d fields, which must be integral types.
        // Like the other writers, numbers are written inside quotes, for example
        // "contentSize":"2048".
        return String
                .format(Locale.ENGLISH,
                        "{\"hubType\":\"%d\"," +
                                          "\"updatable\":\"%d\"," +
                                          "\"packageName\":\"%s\"," +
                                          "\"packageVersion\":\"%s\"," +
                                          "\"downloadUrl\":\"%s\"," +
                                          "\"contentSize\":\"%d\"," +
                                          "\"uploadedPackageVersion\":\"%s\"," +
                                          "\"isSoftUpdate\":\"%d\"," +
                                          "\"isChecked\":\"%d\"}",
                        data.hubType, data.updatable, data.packageName, data.packageVersion,
                         data.downloadUrl, data.contentSize, data.uploadedPackageVersion, data.isSoftUpdate, data.isChecked
                );
    }

    public static String getJsonFromInstallPackageArr(ArrayList<InstalledPackageInfo> installPackageArr) {
        if(installPackageArr == null)return null;
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("[");
        final int size = installPackageArr.size();
        for (int i = 0; i < size; i++) {
            strBuf.append(getJsonFromInstallPackage(installPackageArr.get(i)));
            // The same separator rule as the hub writer: one record gives "[A]" with no trailing
            // comma.
            if (i != size - 1)
                strBuf.append(",");
        }
        strBuf.append("]");

        return strBuf.toString();
    }

    /**
     * A null string returns null, while a JSONException keeps the packages parsed before the
     * failure and returns them.
     */
    public static ArrayList<InstalledPackageInfo> getInsallPackageArrFromJson(String jsonString) {
        if(jsonString == null)
            return null;
        ArrayList<InstalledPackageInfo> DataArr = new ArrayList<InstalledPackageInfo>();
        JSONArray ja;
        try {
            ja = new JSONArray(jsonString);
            for(int i = 0; i < ja.length(); i++){
                JSONObject obj = ja.getJSONObject(i);
                InstalledPackageInfo installedPackageInfo = getInstallPackageFromJson(obj);
                if(installedPackageInfo != null){
                    DataArr.add(installedPackageInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return DataArr;
    }

    public static InstalledPackageInfo getInstallPackageFromJson(String jsonString) {
        if(jsonString == null) return null;

        InstalledPackageInfo installPackageInfo = null;
        JSONObject jo;

        try{
            jo = new JSONObject(jsonString);
            // Resolves to the JSONObject overload; any exception is printed, and the method then
            // returns null.
            installPackageInfo = getInstallPackageFromJson(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        return installPackageInfo;
    }

    public static InstalledPackageInfo getInstallPackageFromJson(JSONObject jo) {
        if(jo == null) return null;

        InstalledPackageInfo installedPackageInfo = new InstalledPackageInfo();
        installedPackageInfo.hubType = JSONParserTool.toInteger(jo, "hubType");
        installedPackageInfo.updatable = JSONParserTool.toInteger(jo, "updatable");
        installedPackageInfo.packageName = JSONParserTool.toString(jo, "packageName");
        installedPackageInfo.packageVersion = JSONParserTool.toString(jo, "packageVersion");
        installedPackageInfo.downloadUrl = JSONParserTool.toString(jo, "downloadUrl");
        // Only contentSize, isSoftUpdate and isChecked pass a third argument to
        // JSONParserTool.toInteger (0, 1 and 0), while hubType and updatable use the two-argument
        // form.
        installedPackageInfo.contentSize = JSONParserTool.toInteger(jo, "contentSize", 0);
        installedPackageInfo.uploadedPackageVersion = JSONParserTool.toString(jo, "uploadedPackageVersion");
        installedPackageInfo.isSoftUpdate = JSONParserTool.toInteger(jo, "isSoftUpdate", 1);
        installedPackageInfo.isChecked = JSONParserTool.toInteger(jo, "isChecked", 0);

        return installedPackageInfo;
    }
}
