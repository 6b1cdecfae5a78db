package com.sec.readershub2.store.common.engine.product;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.sec.readershub2.store.common.engine.main.SDDirectoryEngine;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * <b>스토어 실행</b>
 * 선택한 스토어를 지정한 모드(목록, 카테고리 등)로 실행한다.
 */
public class StoreEntryEngine {
    // store broadcast
    public static final String BROADCAST_LOGIN = "com.sec.readershub.ACTION.LOGIN";

    public static final String BROADCAST_LOGOUT = "com.sec.readershub.ACTION.LOGOUT";

    // store type;
    public static final String KYOBO = "01";
    public static final String TEXSTORE = "02";
    public static final String SAMSUNG_STORE = "03";

    // the view mode;
    public static final int MODE_TOP = 0;
    public static final int MODE_BOOKSHELF = 0x0010;
    public static final int MODE_LIST = 0x0020;
    public static final int MODE_RECENT = 0x0030;
    public static final int MODE_CATEGORY = 0x0040;

    // list mode intent extra
    public static final int CONTENT_TYPE_NONE = 0;
    public static final int CONTENT_TYPE_BOOKS = 0x0002;
    public static final int CONTENT_TYPE_NEWS = 0x0006;
    public static final int CONTENT_TYPE_COMICS = 0x0004;
    public static final int CONTENT_TYPE_MAGAZINE = 0x0008;
    public static final int CONTENT_TYPE_REFERENCE = 0x000A;
    public static final int CONTENT_TYPE_REPORTS_CATEGORY = 12;

    //store content type
    public final static String TYPE_NONE = "";
    public final static String TYPE_EBOOK = "01";
    public final static String TYPE_COMIC = "02";
    public final static String TYPE_MAGAZINE = "03";
    public final static String TYPE_NEWSPAPER = "04";
    public final static String TYPE_REFERENCE = "05";

    // notice/help view
    public static final int VIEW_FAQ = 0x0000;
    public static final int VIEW_NOTICE = 0x0001;

    public static final String STR_KYOBO = "Kyobo";
    public static final String STR_TEXTORE = "textore";
    public static final String STR_SAMSUNG_STORE = "SamsungStore";

    /************ Package Name ************/
    public static String KYOBO_PACKAGE = "com.kyobo.ebook.ebookcase";

    /************ Main Class Name *********/
    public static String KYOBO_MAIN_CLASS = KYOBO_PACKAGE + ".StartMainNetworkChk";

    /************ Login Class Name ********/
    public static String KYOBO_LOGIN_CLASS = KYOBO_PACKAGE + ".StoreLoginPopup";

    /************ Download Class Name *****/
    public static String KYOBO_DOWNLOAD_CLASS = KYOBO_PACKAGE + ".StoreDownload";

    /************ Package Name ************/
    public static String TEXTORE_PACKAGE = "com.textore.store";
    /************ Main Class Name *********/
    public static String TEXTORE_MAIN_CLASS = "com.textore.store.MainActivity";
    /************ Login Class Name ********/
    public static String TEXTORE_LOGIN_CLASS = "com.textore.store.hub.StoreLoginPopup";
    /************ Download Class Name *****/
    public static String TEXTORE_DOWNLOAD_CLASS = "com.textore.store.hub.StoreDownload";

    // textore class name suffixes
    public static final String TEXTORE_MAIN_CLASS_NAME = ".MainActivity";
    public static final String TEXTORE_LOGIN_CLASS_NAME = ".hub.StoreLoginPopup";
    public static final String TEXTORE_DOWNLOAD_CLASS_NAME = ".hub.StoreDownload";

    // textore old App Package
    public final static String TEXTORE_OLD_PACKAGE = "com.android.textore";
    // textore new App Package
    public final static String TEXTORE_NEW_PACKAGE = "com.textore.store";

    // EXTERNAL SD directory(root path)
    public static final String EXTERNAL_SD = "EXTERNAL_SD";

    // INTERNAL SD directory(root path)
    public static final String INTERNAL_SD = "INTERNAL_SD";

    // store extra parameter key
    public static final String STORE = "STORE";
    public static final String MODE = "MODE";
    public static final String DOWNLOAD_ORDERID = "ORDERID";
    public static final String DOWNLOAD_CONTENTTYPE = "CONTENTTYPE";
    public static final String DOWNLOAD_FORMATCODE = "FORMATCODE";
    public static final String PRODUCTID = "PRODUCTID";
    public static final String USERKEY = "USERKEY";
    public static final String TYPE = "TYPE";
    public static final String LOGINID = "ID";

    // check
    public static final String CHECK = "CHECK";
    // login display
    public static final String LOGIN = "LOGIN";
    // logout display
    public static final String LOGOUT = "LOGOUT";
    public static final String ID = "ID";

    // store strings
    private static String STR_KYOBO_STORE = "교보 eBook";
    private static String STR_TEXSTORE = "텍스토어";
    private static String STR_MOVE_ING = "Heading to…";
    private static String STR_notInstalled = "설치안됨";

    // store title
    private static String title = "";

    /**
     * show a progress dialog and start the described store;
     * if the store is not installed, a toast is shown.
     *
     * @param context         : Current activity object
     * @param storeEntryData : it contains StorePackage, mode, book id, type, response category.
     */
    public static void createStoreEntryDialog(final Context context,
                                              final StoreEntryVO storeEntryData) {
        // set title for display
        title = "";
        if (storeEntryData.STORE.equals(StoreEntryEngine.KYOBO))
            title = STR_KYOBO_STORE;
        else if (storeEntryData.STORE.equals(StoreEntryEngine.TEXSTORE))
            title = STR_TEXSTORE;
        else
            title = "STORE NAME?";

        // Loading
        final ProgressDialog pd = ProgressDialog.show(context, null, title
                + STR_MOVE_ING);

        // Main execution
        new Thread(new Runnable() {
            @Override
            public void run() {
                // delay to show.
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                // dismiss progress dialog.
                pd.dismiss();
                // create intent to go.
                Intent intent = getIntent(storeEntryData);
                // start store activity.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Toast execution
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,
                                    StoreEntryEngine.title + " " + STR_notInstalled,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }); // runOnUiThread
                }
            }
        }).start(); // new Thread
    }

    /**
     * get intent to start store(Kyobo, Textore in exterior libs).
     *
     * @param storeEntryData it contains store parameter data.
     * @return Intent object for store.
     */
    private static Intent getIntent(final StoreEntryVO storeEntryData) {
        SDDirectoryEngine sdEngine = SDDirectoryEngine.getInstance();
        String strSDReadersHubDir = sdEngine.getSDReadersHubDir();
        String strReadersHubDir = sdEngine.getReadersHubDir();

        // Init directory path information
        makeDir(strSDReadersHubDir);
        makeDir(strReadersHubDir);

        // Default intent
        Intent intent = new Intent("com.sec.readershub.STORE_OPEN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Default extra
        intent.putExtra(INTERNAL_SD, strReadersHubDir);
        intent.putExtra(EXTERNAL_SD, strSDReadersHubDir);
        intent.putExtra(MODE, storeEntryData.ENTRY_MODE);

        if (storeEntryData.CATEGORY != CONTENT_TYPE_NONE)
            intent.putExtra("CATEGORY", storeEntryData.CATEGORY);
        if (storeEntryData.ID != null)
            intent.putExtra(ID, storeEntryData.ID);
        if (storeEntryData.CONTENT_TYPE != null)
            intent.putExtra(TYPE, storeEntryData.CONTENT_TYPE);

        // Intent by store
        if (storeEntryData.STORE.equals(KYOBO)) { //Kyobo
            intent.setClassName(KYOBO_PACKAGE, KYOBO_MAIN_CLASS);
        } else if (storeEntryData.STORE.equals(TEXSTORE)) { //Textore
            intent.setClassName(TEXTORE_PACKAGE, TEXTORE_MAIN_CLASS);
        } else if (storeEntryData.STORE.equals(SAMSUNG_STORE)) {
            //SamsungStore
        }

        return intent;
    }

    /**
     * make call readers-hub directory. if the directory is exist, pass.
     *
     * @param path path information.
     * @throws SecurityException if the directory cannot be accessed or created.
     */
    private static void makeDir(String path) throws SecurityException {
        if (!(new File(path).exists())) {
            new File(path).mkdirs();
            if (new File(path).exists()) {
                // making is successful
            }
        }
    }

    /**
     * Search for installed textore package
     * 1) use com.textore.store if textore new version is installed
     * 2) use com.android.textore if textore old version only is installed
     * 3) use com.textore.store if no textore is installed
     *
     * @param context Context value
     */
    public static void searchTextorePackage(Context context) {
        PackageManager packMgmr = context.getPackageManager();
        List<PackageInfo> packageList = packMgmr.getInstalledPackages(0);
        Iterator<PackageInfo> iter = packageList.iterator();

        boolean isOldVerExist = false;
        String strPackageName = TEXTORE_NEW_PACKAGE;
        while (iter.hasNext()) {
            PackageInfo info = iter.next();

            if (info.packageName.equals(TEXTORE_NEW_PACKAGE)) {	// if new textore exists, return
                strPackageName = TEXTORE_NEW_PACKAGE;
                break;

            } else { // if only old textore exists, save and continue other apps search

                if(isOldVerExist == false) {
                    if (info.packageName.equals(TEXTORE_OLD_PACKAGE)) {
                        isOldVerExist = true;
                        strPackageName = TEXTORE_OLD_PACKAGE;
                    }
                }
            }
        }

        TEXTORE_PACKAGE = strPackageName;
        TEXTORE_MAIN_CLASS = TEXTORE_PACKAGE + ".MainActivity";
        TEXTORE_LOGIN_CLASS = TEXTORE_PACKAGE + ".hub.StoreLoginPopup";
        TEXTORE_DOWNLOAD_CLASS = TEXTORE_PACKAGE + ".hub.StoreDownload";
    }
}
