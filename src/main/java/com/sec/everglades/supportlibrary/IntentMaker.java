/*
 * Builds the Intents that the store's content players and the update flow hand to the rest of the
 * program, and returns null instead when input is rejected. Every "recent" builder starts from the
 * shared getRecentIntent base, checks each String argument with checkString, and then adds a
 * from_where code and its content-specific extras. getRecentErrorIntent uses a different action
 * and accepts only the five known codes. The two update builders share one action and one set of
 * flags. The launch variant serializes the installed-package list through
 * SupportUtil.getJsonFromInstallPackageArr and passes each value through AES.EC.
 */
package com.sec.everglades.supportlibrary;

import android.content.Intent;
import android.util.Log;

import com.sec.everglades.datastructure.InstalledPackageInfo;

import java.util.ArrayList;

public class IntentMaker {
    private static final String LOG_TAG = SupportUtil.class
            .getSimpleName();

    /**
     * Base for every "recent" builder: it carries only the RECENT_DATA_CHANGED action and logs
     * each call, and the callers then add from_where and their own extras.
     */
    private static Intent getRecentIntent() {
        Log.i(LOG_TAG, "getRecentIntent");
        Intent intent = new Intent();
        intent.setAction("com.sec.everglades.action.RECENT_DATA_CHANGED");
        return intent;
    }

    /**
     * Accepts any non-null, non-empty string, so a value of only spaces such as " " still passes.
     */
    private static boolean checkString(String param) {
        return param != null && param.length() > 0;
    }

    /**
     * Any fromWhere outside the five listed codes returns null with nothing logged, so for example
     * 0 or 1121 gives no intent. It uses the RECENT_DATA_REMOVED action, so it is not built from
     * getRecentIntent.
     */
    public static Intent getRecentErrorIntent(int fromWhere) {
        Intent intent = null;
        // 1116 book, 1117 music, 1118 video, 1119 learning, 1120 game
        if (fromWhere == 1117 || fromWhere == 1118 ||
                fromWhere == 1116 || fromWhere == 1120 ||
                fromWhere == 1119) {
            intent = new Intent();
            intent.setAction("com.sec.everglades.action.RECENT_DATA_REMOVED");
            // The only extra is the code itself, stored as an int, which tells the receiver which
            // content type's entry to drop.
            intent.putExtra("from_where", fromWhere);
        }
        return intent;
    }

    /**
     * Music carries no progress extras; the song id goes under launch_player_productid, the same
     * key that video and learning use for their own ids.
     */
    public static Intent getRecentIntentMusic(String thumbnailUrl, String title,
                                              String songId) {
        Intent intent;
        // All three arguments must pass checkString; if any one is null or "", for example title
        // "", the method logs and returns null, so callers must test the result before using it.
        if (checkString(thumbnailUrl) && checkString(title) &&
                checkString(songId)) {
            intent = getRecentIntent();
            intent.putExtra("from_where", 1117);
            intent.putExtra("recent_thumbnail", thumbnailUrl);
            intent.putExtra("recent_title", title);
            intent.putExtra("launch_player_productid", songId);
        } else {
            Log.i(LOG_TAG, "Music invalid parameters");
            intent = null;
        }
        return intent;
    }

    /**
     * Progress values stay strings and are neither parsed nor compared, so a current value larger
     * than the total passes unchanged.
     */
    public static Intent getRecentIntentVideoStart(String thumbnailUrl, String title,
                                                   String currentProgress, String totalProgress,
                                                   String uniqueId, String attributeType) {
        Intent intent;
        if (checkString(thumbnailUrl) && checkString(title) &&
                checkString(currentProgress) && checkString(totalProgress) &&
                checkString(uniqueId) && checkString(attributeType)) {
            intent = getRecentIntent();
            intent.putExtra("from_where", 1118);
            intent.putExtra("recent_thumbnail", thumbnailUrl);
            intent.putExtra("recent_title", title);
            intent.putExtra("recent_current_progress", currentProgress);
            intent.putExtra("recent_total_progress", totalProgress);
            // Start and pause build identical extras and differ only in this flag, which is false
            // here and true in getRecentIntentVideoPause.
            intent.putExtra("recent_paused", false);
            intent.putExtra("launch_player_productid", uniqueId);
            intent.putExtra("launch_player_attributetype", attributeType);
        } else {
            Log.i(LOG_TAG, "Video start invalid parameters");
            intent = null;
        }
        return intent;
    }

    /**
     * Same validation and keys as getRecentIntentVideoStart; only recent_paused is set to true.
     */
    public static Intent getRecentIntentVideoPause(String thumbnailUrl, String title,
                                                   String currentProgress, String totalProgress,
                                                   String uniqueId, String attributeType) {
        Intent intent;
        if (checkString(thumbnailUrl) && checkString(title) &&
                checkString(currentProgress) && checkString(totalProgress) &&
                checkString(uniqueId) && checkString(attributeType)) {
            intent = getRecentIntent();
            intent.putExtra("from_where", 1118);
            intent.putExtra("recent_thumbnail", thumbnailUrl);
            intent.putExtra("recent_title", title);
            intent.putExtra("recent_current_progress", currentProgress);
            intent.putExtra("recent_total_progress", totalProgress);
            intent.putExtra("recent_paused", true);
            intent.putExtra("launch_player_productid", uniqueId);
            intent.putExtra("launch_player_attributetype", attributeType);
        } else {
            Log.i(LOG_TAG, "Video pause invalid parameters");
            intent = null;
        }
        return intent;
    }

    /**
     * Book uses the content path and type keys instead of a product id, so its receiver reads
     * launch_player_contentpath and launch_player_contenttype.
     */
    public static Intent getRecentIntentBook(String thumbnailUrl, String title,
                                             String currentProgress, String totalProgress,
                                             String location, String detailGenre) {
        Intent intent;
        if (checkString(thumbnailUrl) && checkString(title) &&
                checkString(currentProgress) && checkString(totalProgress) &&
                checkString(location) && checkString(detailGenre)) {
            intent = getRecentIntent();
            intent.putExtra("from_where", 1116);
            intent.putExtra("recent_thumbnail", thumbnailUrl);
            intent.putExtra("recent_title", title);
            intent.putExtra("recent_current_progress", currentProgress);
            intent.putExtra("recent_total_progress", totalProgress);
            intent.putExtra("launch_player_contentpath", location);
            intent.putExtra("launch_player_contenttype", detailGenre);
        } else {
            Log.i(LOG_TAG, "Book invalid parameters");
            intent = null;
        }
        return intent;
    }

    /**
     * Game entries are identified by package name only and carry no progress extras.
     */
    public static Intent getRecentIntentGame(String thumbnailUrl, String title,
                                             String packageName) {
        Intent intent;
        if (checkString(thumbnailUrl) && checkString(title) &&
                checkString(packageName)) {
            intent = getRecentIntent();
            intent.putExtra("from_where", 1120);
            intent.putExtra("recent_thumbnail", thumbnailUrl);
            intent.putExtra("recent_title", title);
            intent.putExtra("launch_player_packagename", packageName);
        } else {
            Log.i(LOG_TAG, "Game invalid parameters");
            intent = null;
        }
        return intent;
    }

    /**
     * Learning is the only builder that sends two ids, the order id and the product id, next to
     * its progress values.
     */
    public static Intent getRecentIntentLearning(String thumbnailUrl, String title,
                                                 String currentProgress, String totalProgress,
                                                 String orderId, String productId) {
        Intent intent;
        if (checkString(thumbnailUrl) && checkString(title) &&
                checkString(currentProgress) && checkString(totalProgress) &&
                checkString(orderId) && checkString(productId)) {
            intent = getRecentIntent();
            intent.putExtra("from_where", 1119);
            intent.putExtra("recent_thumbnail", thumbnailUrl);
            intent.putExtra("recent_title", title);
            intent.putExtra("recent_current_progress", currentProgress);
            intent.putExtra("recent_total_progress", totalProgress);
            intent.putExtra("launch_player_orderid", orderId);
            intent.putExtra("launch_player_productid", productId);
        } else {
            Log.i(LOG_TAG, "Learning invalid parameters");
            intent = null;
        }
        return intent;
    }

    /**
     * Builds the plain form of the update-launch intent; here from_where is stored as the raw int.
     */
    public static Intent getIntentUpdateActivity(int fromWhere){
        Intent updateIntent = new Intent();
        updateIntent.setAction("com.sec.everglades.update.launch");
        // With SINGLE_TOP and CLEAR_TOP, an existing instance of the target activity in the task
        // is brought forward and gets the intent, and any activities above it are cleared instead
        // of a second copy being stacked.
        updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        updateIntent.putExtra("from_where", fromWhere);

        return updateIntent;
    }

    // All extras except the "encrypted" marker are passed AES-encrypted.
    public static Intent getIntentLaunchToUpdateActivity(int fromWhere, String countUrl, String mcc, String mnc, String csc,
                                                 String modelName, String DeviceId,String DeviceSerial, String sdkLevel, String samsungAppVersion,
                                                         ArrayList<InstalledPackageInfo> installPackageArr, boolean updateEssential){
        // Uses the same action and flags as getIntentUpdateActivity, so both reach the same
        // target. The extras differ, because from_where here holds the result of AES.EC rather
        // than the raw int.
        Intent launchUpdateIntent = new Intent();
        launchUpdateIntent.setAction("com.sec.everglades.update.launch");
        launchUpdateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchUpdateIntent.putExtra("from_where", AES.EC(fromWhere));
        launchUpdateIntent.putExtra("intent_result_countryurl", AES.EC(countUrl));
        launchUpdateIntent.putExtra("intent_result_mcc", AES.EC(mcc));
        launchUpdateIntent.putExtra("intent_result_mnc", AES.EC(mnc));
        launchUpdateIntent.putExtra("intent_result_csc", AES.EC(csc));
        launchUpdateIntent.putExtra("intent_result_modelname", AES.EC(modelName));
        launchUpdateIntent.putExtra("intent_result_uniquedeviceid", AES.EC(DeviceId));
        launchUpdateIntent.putExtra("intent_result_deviceserial", AES.EC(DeviceSerial));
        launchUpdateIntent.putExtra("intent_result_sdklevel", AES.EC(sdkLevel));
        launchUpdateIntent.putExtra("intent_result_samsungappsversion", AES.EC(samsungAppVersion));
        // The installed-package list is first turned into a JSON array string; a null list gives
        // null from getJsonFromInstallPackageArr, and that null is what reaches AES.EC.
        launchUpdateIntent.putExtra("intent_result_installationinfo", AES.EC(SupportUtil.getJsonFromInstallPackageArr(installPackageArr)));
        // The key is added only when updateEssential is true, so a receiver sees the key missing,
        // not a false value, in the other case.
        if(updateEssential){
            launchUpdateIntent.putExtra("intent_result_update_essential", AES.EC(true));
        }
        launchUpdateIntent.putExtra("intent_result_encrypted", true);

        return launchUpdateIntent;
    }
}
