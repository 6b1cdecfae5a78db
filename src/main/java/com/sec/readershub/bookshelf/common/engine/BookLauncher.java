/*
 * Opens library items in the matching reader. launch checks a Book for rental expiry, an active
 * USB capture block and a missing file, then marks it as the current book in the Library database.
 * It then routes by file type: to the EPUB opener (optionally through the animated ObeActivity),
 * the PDF opener, the comic viewer, an external viewer for IMS zips, or launchBookByAdobeViewer.
 * launchNews applies the same USB and file checks to news items. A second group builds ObeActivity
 * textures: initTextures makes left and right page bitmaps from the theme background, draws the
 * title and stores them in ObeActivity static fields, and launchObe rebuilds an OBE intent from
 * rect extras. Static flags are set by callers before a launch and reset by the launch paths.
 */
package com.sec.readershub.bookshelf.common.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.bookshelf.obe.ObeActivity;
import com.samsung.bookshelf.obe.ObeIntent;
import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.IPublication;
import com.samsung.elibrary.service.client.interfaces.JoinAccountProcessor;
import com.samsung.elibrary.service.client.interfaces.LoadListener;
import com.samsung.elibrary.service.client.interfaces.LoginProcessor;
import com.samsung.elibrary.service.client.interfaces.OpenResultListener;
import com.samsung.elibrary.service.common.callback.LoadPublicationCallbackDetails;
import com.samsung.elibrary.service.common.callback.OpenResultCallbackDetails;
import com.samsung.elibrary.service.common.data.JoinAccountInfo;
import com.samsung.elibrary.service.common.enums.LoadErrorCode;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.bookshelf.common.activity.IMSDialogEngineActivity;
import com.sec.readershub.bookshelf.model.library.LibraryConst;
import com.sec.readershub.comics.imagecut.view.ComicViewActivity;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.drmmanager.IMSUtil;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub.commonviewer.CommonViewerDataBuilder;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.news.view.activity.NewsStartActivity;
import com.sec.readershub.pdf.engine.PdfOpener;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class BookLauncher implements ReadersHubMessages {

    private static final String TAG = BookLauncher.class.getSimpleName();

    /**
     * Set by a caller before launch and passed to the comic viewer by the ZIP IMAGE and IMAGECUT
     * branches of launch, which reset it to false right after, so it applies to one launch only.
     */
    public static boolean isFromDrawingNote = false;
    /**
     * Orientation handed to the comic viewer together with isFromDrawingNote; the same branches
     * reset it to -1 after each use.
     */
    public static int orientationFromNote = -1;
    /**
     * Checked only in the EPUB branch of launch, which returns false while it is set; the other
     * file types ignore it.
     */
    private static boolean blockBookLaunch = false;

    public static boolean isBlockBookLaunch() {
        return blockBookLaunch;
    }

    public static void setBlockBookLaunch(boolean isBlockBookLaunch) {
        blockBookLaunch = isBlockBookLaunch;
    }

    /**
     * Returns false without starting anything when USB capture blocking applies or the news record
     * points at a missing file; otherwise starts NewsStartActivity with the id. A null record does
     * not stop the launch: only the file check and the read date update are skipped.
     */
    public static boolean launchNews(final Context mContext, final long Id) {

        boolean bFileExist = true;
        boolean isUSBCheck = ModelUtil.isUSBCheck();
        // Blocking needs both the model flag from ModelUtil and a live USB connection; either one
        // alone lets the launch continue.
        if (isUSBCheck && CommonApplication.isUSBConnect()) {
            Toast.makeText(
                    mContext,
                    mContext.getString(R.string.st_name_capture_blocker_usb) + "\n"
                            + mContext.getString(R.string.st_name_capture_blocker_message), Toast.LENGTH_LONG)
                    .show();
            return false;
        } else {
            DbNewsEngine dbNE = DbNewsEngine.getInstance();
            // The engine is initialized and its news reloaded on every call, so getBookById looks
            // up the current data.
            dbNE.initialize(mContext);
            dbNE.loadNews();
            NewsVO news = dbNE.getBookById(Id);

            if (news != null) {
                if (FileManager.isExistFile(news.getPath())) {
                    dbNE.updateReaddate(news);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.st_msg_is_not_a_vaild_content),
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            Intent i = new Intent(mContext, NewsStartActivity.class);
            i.putExtra("ContentID", Id);
            i.putExtra("contentType", "News");
            mContext.startActivity(i);
        }
        // Only ever assigned true, so every path that reaches here reports success.
        return bFileExist;
    }

    /**
     * Returns true, after showing a toast, only when the book has a non-empty end date that parses
     * and compares as past the server time; an empty or unparsable date, or an error while
     * comparing, counts as not expired.
     */
    public static boolean isExpiredRental(Context mContext, Book book) {
        if ((book.getEndDrmDate() != null) && !book.getEndDrmDate().isEmpty()) {
            SimpleDateFormat mDetailDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date endDrmDate = null;
            try {
                endDrmDate = mDetailDateFormat.parse(book.getEndDrmDate());
            } catch (ParseException e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
            // Only plausible end dates are compared against the server time
            if ((endDrmDate != null) && (endDrmDate.getYear() < 10000)) {

                // Stays 0 if the server time or diffOfDate throws, and 0 is not negative, so a
                // failed comparison lets the book open.
                long datediff = 0;
                try {
                    datediff = LibraryConst
                            .diffOfDate(new Date(ConvertSystemTime.getServerTime()), endDrmDate);
                } catch (Exception e) {
                    Log.e(TAG, "isExpiredRental() " + e);
                }

                // Only a negative value from diffOfDate(server time, end date) blocks the launch;
                // zero and positive values fall through to false.
                if (datediff < 0) {
                    Toast.makeText(mContext, R.string.st_name_invalid_product, Toast.LENGTH_LONG).show();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans every installed package for the exact package name compared below. The loop keeps
     * going after a match, and the result is true if any entry matched. The IMS branch of launch
     * uses this to choose between a prompt activity and the external viewer.
     */
    public static boolean isIMSViewerInstalled(Context mContext) {
        List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);
        boolean bIMSViewerExist = false;
        for (PackageInfo packageinfo : packages) {
            if (packageinfo.packageName.equals("com.mstory.spsviewer")) {
                bIMSViewerExist = true;
            }
        }

        return bIMSViewerExist;
    }

    /**
     * One-shot suppression: when set, the next posted check in checkAndInstallMediabridge skips
     * the dialog, and that same check clears the flag again.
     */
    public static boolean bSkipCheckMediaBridge = false;
    /**
     * When false, isMediaBridgeInstalled reports the bridge as present without querying the
     * package manager.
     */
    public static boolean isAPKCheck = true;

    /**
     * Same package scan as isIMSViewerInstalled but for the media bridge package name; it
     * short-circuits to true when isAPKCheck is off.
     */
    public static boolean isMediaBridgeInstalled(Context mContext) {
        boolean bBridgeExist = false;
        if (isAPKCheck == false) {
            bBridgeExist = true;
        } else {
            List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);
            bBridgeExist = false;
            for (PackageInfo packageinfo : packages) {
                if (packageinfo.packageName.equals("com.sec.android.msc.mediabridge")) {
                    bBridgeExist = true;
                }
            }
        }
        return bBridgeExist;
    }

    /**
     * Instance field; the static methods here use their own locals of the same name instead.
     */
    protected boolean bBridgeExist = false;

    /**
     * Builds a non-cancelable dialog up front, then posts a check that shows it when the bridge is
     * missing, no skip was requested, and the APK is bundled in assets. OK passes that asset to
     * installAPK. Cancel calls CommonApplication.allEndActivity, because with setCancelable(false)
     * the buttons are the only way out of the dialog.
     */
    public static void checkAndInstallMediabridge(final Context mContext) {
        final boolean bBridgeExist = isMediaBridgeInstalled(mContext);
        // This local shadows the static isAPKCheck. It stays true when the bridge is already
        // installed, so the runnable is still posted and then only clears the skip flag.
        boolean isAPKCheck = true;
        final AlertDialog algCheckMediaBridge = new AlertDialog.Builder(new ContextThemeWrapper(mContext,
                ThemeSettingUtil.getDialogTheme()))
                .setTitle(R.string.app_name_readers)
                .setMessage(R.string.st_check_mediabridge)
                .setNegativeButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        CommonApplication.allEndActivity();
                    }
                })
                .setPositiveButton(R.string.st_name_ok, (new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        installAPK("Media_Bridge_r5898.apk", mContext);
                    }
                })).setCancelable(false).create();

        if (bBridgeExist != true) {
            try {
                // Lists the top level of the app assets. If listing throws, the local keeps true
                // and the dialog can still show.
                String[] list = mContext.getResources().getAssets().list("");
                isAPKCheck = Arrays.asList(list).contains("Media_Bridge_r5898.apk");
            } catch (IOException e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }

        if (isAPKCheck) {
            // Posting defers both the read of bSkipCheckMediaBridge and the dialog until the
            // current message on this thread's looper has finished. new Handler() requires the
            // calling thread to have a Looper.
            new Handler().post(new Runnable() {

                public void run() {
                    if (bBridgeExist != true) {
                        if (bSkipCheckMediaBridge == false) {
                            algCheckMediaBridge.show();
                        }
                    }
                    // Cleared on every run, so one skip request covers a single check.
                    BookLauncher.bSkipCheckMediaBridge = false;
                }
            });
        }
    }

    /**
     * Copies the named asset into the app's files directory when a File built from the bare name
     * is not found. It then hands the stored file to the system with a package archive VIEW
     * intent. Every exception is only logged, so the caller gets no signal of failure. Both
     * streams are closed in finally whichever way the copy ended.
     */
    public static void installAPK(String install_apk, Context mContext) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File file = new File(install_apk);
            if (!file.exists()) {
                AssetManager am = mContext.getAssets();
                if (am != null) {
                    is = am.open(install_apk);
                    fos = mContext.openFileOutput(install_apk, Context.MODE_WORLD_READABLE);

                    // Copies in 1024-byte chunks until read returns -1. Only the bytes actually
                    // read are written, so a final chunk of 300 bytes writes 300, not 1024.
                    byte[] buffer = new byte[1024];
                    int byteRead = 0;
                    while (true) {
                        byteRead = is.read(buffer);
                        if (byteRead == -1) {
                            break;
                        } else {
                            fos.write(buffer, 0, byteRead);
                        }
                    }
                }
            }

            // Resolves the file in the directory openFileOutput writes to, whether or not the copy
            // ran during this call.
            File apkFile = mContext.getFileStreamPath(install_apk);
            Uri uri = Uri.fromFile(apkFile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } catch (FileNotFoundException e) {
            if (Log.V_ENABLED) {
                Log.v(TAG, "File: " + install_apk + " does not exists!");
            }
        } catch (IOException e) {
            Log.e(TAG, "installAPK() [IOException]");
        } catch (Exception e) {
            Log.e(TAG, "installAPK() [Exception]");
        } finally {

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "installAPK() " + e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "installAPK() " + e);
                }
            }
        }

    }

    /**
     * Returns false when the book is null, an expired rental, blocked by USB capture, missing on
     * disk, or refused by an EPUB, PDF or IMS guard below. Otherwise it dispatches by file type
     * and returns true, even for types and zip types that start nothing. The rects are used only
     * for the EPUB animation and as the open rect for launchBookByAdobeViewer.
     */
    public static boolean launch(Context mContext, Book book, Rect expandRectToReturn,
            Rect landRectToReturn, Rect portRectToReturn, boolean isThumbStart) {
        if (book == null) {
            return false;
        }

        // This runs before any check, so the store address changes even when the launch is then
        // refused.
        if (CommonApplication.isDeviceRegionEur) {
            INetworkManager.setStoreAddress(book.getStoreUrl());
        }

        if (isExpiredRental(mContext, book)) {
            return false;
        }

        boolean isUSBCheck = ModelUtil.isUSBCheck();
        if (isUSBCheck && CommonApplication.isUSBConnect()) {
            Toast.makeText(
                    mContext,
                    mContext.getString(R.string.st_name_capture_blocker_usb) + "\n"
                            + mContext.getString(R.string.st_name_capture_blocker_message), Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        // Check that the file exists
        if (!FileManager.isExistFile(book.getPath())) {
            Toast.makeText(mContext, mContext.getString(R.string.st_msg_is_not_a_vaild_content),
                    Toast.LENGTH_SHORT).show();
            Log.e(TAG, "File isn't exist. Path :" + book.getPath());
            return false;
        }

        Library DBLibrary = Library.getInstance();
        DBLibrary.init(mContext);

        // For this DRM type, the book's user id is handed to DrmUtil before any viewer opens it.
        if (book.getDrmType() == DrmEnums.Type.SAMSUNG) {
            DrmUtil.setUserId(book.getUserId(), mContext);
        }

        // Marking the book current and updating its read date happen before the type switch. They
        // therefore take effect even when a later guard, such as blockBookLaunch, returns false.
        DBLibrary.setCurrentReadingBookForDB(book);
        DBLibrary.updateReaddate(book);
        switch (book.getFiletype()) {
        case EPUB:
            if (blockBookLaunch) {
                Log.w(TAG, "Book launch blocked!");
                return false;
            }
            // A repeat call while an open is in progress neither opens a second reader nor reports
            // failure.
            if (ObeActivity.isOpening()) {
                return true;
            } else {
                ObeActivity.setOpening(true);
            }

            // Only float-layout books started from a thumbnail go through the animated
            // ObeActivity, which receives the EPUB open intent as its next intent. The opening
            // flag is left set on that path, while the direct path clears it as soon as open
            // returns.
            if (isThumbStart && book.getLayoutType() == Book.LayoutType.FLOAT) {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "Preparing OBE for : " + book);
                }
                if (Log.V_ENABLED) {
                    Log.v(TAG, "       start rect : " + expandRectToReturn);
                }
                if (Log.V_ENABLED) {
                    Log.v(TAG, "        port rect : " + portRectToReturn);
                }
                if (Log.V_ENABLED) {
                    Log.v(TAG, "        land rect : " + landRectToReturn);
                }
                EpubOpener opener = new EpubOpener(mContext, true);
                Intent openIntent = opener.createOpenIntent(book, -1);
                startObe(mContext, openIntent, expandRectToReturn, portRectToReturn, landRectToReturn);
            } else {
                EpubOpener opener = new EpubOpener(mContext);
                opener.open(book);
                ObeActivity.setOpening(false);
            }
            break;
        case PDF:
            if (Log.V_ENABLED) {
                Log.v(TAG, "launch called in BookLauncher");
            }
            // In SDRM common viewer mode, PDFs go to launchBookByAdobeViewer with the plain file
            // path. Otherwise PdfOpener runs under its own opening flag, and a concurrent call
            // returns false.
            if (CommonViewerManager.isCommonViewerSdrmMode()) {
                launchBookByAdobeViewer(mContext, book, expandRectToReturn, null, false);
            } else {
                if (PdfOpener.isOpening()) {
                    if (Log.V_ENABLED) {
                        Log.v(TAG, "launch called but canceled by isOpening()");
                    }
                    return false;
                }
                PdfOpener.setOpening(true);
                PdfOpener opener = new PdfOpener(mContext, book.getBookID());
                opener.openBook(book.getPath());
                PdfOpener.setOpening(false);
            }
            break;
        case DIR:
            // Unpacked image folders open in ComicViewActivity at the stored page. Unlike the ZIP
            // case, no drawing note extras or new-task flag are added, and other zip types start
            // nothing.
            switch (book.getZipType()) {
            case IMAGE:
                Intent intent = new Intent(mContext, ComicViewActivity.class);
                intent.putExtra("isCutContent", false);
                intent.putExtra("BOOK_ID", book.getBookID());
                intent.putExtra("comicPath", book.getPath());
                intent.putExtra("comicStartPage", book.getCurrentPage());
                mContext.startActivity(intent);
                break;
            default:
                break;
            }
            break;
        case ACSM:
            // ACSM content opens from its unzip path unless common viewer only mode is on, in
            // which case the book path itself is passed.
            if (!CommonViewerManager.isCommonViewerOnlyMode()) {
                launchBookByAdobeViewer(mContext, book, expandRectToReturn, null, true);
            } else {
                launchBookByAdobeViewer(mContext, book, expandRectToReturn, null, false);
            }
            break;
        case ZIP:
            switch (book.getZipType()) {
            case IMAGE:

                Intent intent = new Intent(mContext, ComicViewActivity.class);
                intent.putExtra("isCutContent", false);
                intent.putExtra("BOOK_ID", book.getBookID());
                intent.putExtra("comicPath", book.getPath());
                intent.putExtra("comicStartPage", book.getCurrentPage());
                // The drawing note values are copied into the intent and reset immediately, so
                // they reach one launch only.
                intent.putExtra("fromDrawingNote", isFromDrawingNote);
                intent.putExtra("orientationDrawingNote", orientationFromNote);
                isFromDrawingNote = false;
                orientationFromNote = -1;
                // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;

            case IMAGECUT:
                Intent intent2 = new Intent(mContext, ComicViewActivity.class);
                // BOOK_ID is sent as a String here, while the IMAGE branches put getBookID() in
                // directly.
                intent2.putExtra("BOOK_ID", "" + book.getBookID());

                // Derives a hidden sibling folder from the zip path. For "/books/abc.zip" the name
                // is "abc", the root is "/books/", and COMIC_PATH becomes "/books/.abc". The path
                // must contain "/" and ".zip" for these substring bounds to hold.
                String mContentName = book.getPath().substring(book.getPath().lastIndexOf("/") + 1,
                        book.getPath().lastIndexOf(".zip"));
                String mContentRoot = book.getPath().substring(0, book.getPath().lastIndexOf(mContentName));
                mContentRoot = mContentRoot + "." + mContentName;

                intent2.putExtra("isCutContent", true);
                intent2.putExtra("COMIC_PATH", mContentRoot);
                intent2.putExtra("COMIC_CURPAGE", book.getCurrentPage());
                intent2.putExtra("IS_FROM_DRAWING_NOTE", isFromDrawingNote);
                intent2.putExtra("ORIENTATION_DRAWING_NOTE", orientationFromNote);
                isFromDrawingNote = false;
                orientationFromNote = -1;
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent2);
                break;

            case IMS:

                // Without the external viewer, a prompt activity is started instead. Both this
                // start and the viewer start cast the context to BaseActivity, so this branch
                // needs an activity of that type.
                if (!isIMSViewerInstalled(mContext)) {
                    Intent i = new Intent(mContext, IMSDialogEngineActivity.class);
                    BaseActivity mBaseActivity = (BaseActivity) mContext;
                    mBaseActivity.startActivity(i);
                } else {
                    boolean isSUPPORT_SCRAPBOOK = false;

                    Intent intent3 = new Intent("com.mstory.viewer.SamsungSPSViewer");
                    SettingsManager sm = SettingsManager.init(mContext);

                    intent3.putExtra("ROOT_FOLDER", book.getUnzipPath() + "/");
                    intent3.putExtra("FILE_TAIL", "");
                    intent3.putExtra("ZIP_NAME", book.getPath());
                    intent3.putExtra("SUPPORT_SCRAPBOOK", isSUPPORT_SCRAPBOOK);

                    // A saved page beyond the page count is reset to 0; a stored page 120 in a
                    // 100-page book opens at 0.
                    long openPage = DBLibrary.getCurrentPage(book);
                    int totalPage = book.getPageCount();
                    if (openPage > totalPage) {
                        openPage = 0;
                    }

                    intent3.putExtra("Open_Page", openPage);
                    intent3.putExtra("Book_Id", book.getBookID());

                    String deviceId = DrmUtil.getEvergladesDeviceId();
                    String userId = "";

                    // A missing user id refuses the launch with a toast. A decrypt failure instead
                    // leaves userId empty and the launch continues.
                    if (book.getUserId() == null) {
                        if (Log.V_ENABLED) {
                            Log.v(TAG, "book.getUserId is null");
                        }
                        Toast.makeText(mContext, mContext.getString(R.string.st_msg_is_not_a_vaild_content),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        try {
                            userId = AESUtil.decrypt(book.getUserId());
                        } catch (Exception e) {
                            if (Log.V_ENABLED) {
                                Log.v(TAG, "Exception - But It's exception is failed decrypt");
                            }
                        }
                    }
                    String linceseSvrUrl = "http://" + INetworkManager.getServerAddress(mContext);
                    String securetimeSvrUrl = "http://" + INetworkManager.getServerAddress(mContext);
                    String orderId = book.getOrderId();

                    String versionStr = "";

                    try {
                        versionStr = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        if (Log.V_ENABLED) {
                            Log.v(TAG, "NameNotFoundException - BookLauncher IMS viewer launch, PackageName");
                        }
                    }

                    String deviceId_E = "";
                    String userId_E = "";
                    String linceseSvrUrl_E = "";
                    String securetimeSvrUrl_E = "";
                    String orderId_E = "";
                    String versionStr_E = "";

                    // The values are encrypted in this order and the block stops at the first
                    // exception, so the failing value and every one after it stay empty strings.
                    try {
                        deviceId_E = IMSUtil.encrypt(deviceId);
                        userId_E = IMSUtil.encrypt(userId);
                        linceseSvrUrl_E = IMSUtil.encrypt(linceseSvrUrl);
                        securetimeSvrUrl_E = IMSUtil.encrypt(securetimeSvrUrl);
                        orderId_E = IMSUtil.encrypt(orderId);
                        versionStr_E = IMSUtil.encrypt(versionStr);
                    } catch (Exception e) {
                        if (Log.V_ENABLED) {
                            Log.v(TAG, "Exception - But It's exception is failed encrypt");
                        }
                    }

                    intent3.putExtra("Device_Id", deviceId_E);
                    intent3.putExtra("User_Id", userId_E);
                    intent3.putExtra("License_Server_Url", linceseSvrUrl_E);
                    intent3.putExtra("Secure_Time_Server_Url", securetimeSvrUrl_E);
                    intent3.putExtra("OrderId", orderId_E);
                    intent3.putExtra("BS_Version", versionStr_E);
                    intent3.putExtra("Lighting_Time", (long) sm.getScreenOffTime());

                    // Page-turn sound mapping for the viewer: 1 when the setting is on, 2 when it
                    // is off.
                    int setPageTurnSound = 2;
                    if (sm.getPageTurningSoundFlag()) {
                        setPageTurnSound = 1;
                    }

                    intent3.putExtra("Page_Turn_Sound", setPageTurnSound);

                    BaseActivity mBaseActivity = (BaseActivity) mContext;
                    // Started for a result with request code 500, so the calling BaseActivity
                    // receives the outcome in onActivityResult.
                    mBaseActivity.startActivityForResult(intent3, 500);
                }

                break;

            default:
                break;
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Gets a publication from CommonViewerManager for the unzip path (isAdobeContent) or the file
     * path, and does nothing if none comes back. Loading is asynchronous. On success it opens the
     * publication, and on close saves the reading progress for the book. On a load failure or
     * error it releases the publication, and for DOCUMENT_ALREADY_LOADED calls itself again with
     * the same arguments.
     */
    public static void launchBookByAdobeViewer(Context context, Book book, Rect openRect, String openPage,
            boolean isAdobeContent) {
        CommonViewerManager cvManager = CommonViewerManager.getInstance();
        String adobeContentPath = isAdobeContent ? book.getUnzipPath() : book.getPath();
        final IPublication adobeContent = cvManager.getLaunchPub(adobeContentPath);

        Log.v("CommonViewer", "adobe content path : " + adobeContentPath);
        Log.v("CommonViewer", "adobe content is null ? : " + (adobeContent == null));

        if (adobeContent != null) {

            adobeContent.load(
                    CommonViewerDataBuilder.prepareOpenInfo(context, book, openRect, openPage, false),
                    new LoadListener() {

                        // Password, passhash and join account requests get no response; the
                        // processors passed in are never used.
                        @Override
                        public void onRequestPassword(LoginProcessor arg0) {
                        }

                        @Override
                        public void onRequestPasshash(LoginProcessor arg0) {
                        }

                        @Override
                        public void onLoadDocumentSuccess() {
                            adobeContent.open(new OpenResultListener() {

                                @Override
                                public void onClose(OpenResultCallbackDetails details) {
                                    // Looks the book up again by id and stores the current and
                                    // maximum progress reported at close.
                                    Library dbLibrary = Library.getInstance();
                                    dbLibrary.saveAlreadyReadRatio(dbLibrary.getBookById(book.getBookID()),
                                            details.getCurrentProgress(), details.getMaxProgress());
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    Log.e("CommonViewer", "Publication open failed : " + errorMsg);
                                    adobeContent.release();
                                }
                            });

                        }

                        @Override
                        public void onLoadDocumentFail(LoadPublicationCallbackDetails details) {
                            Log.v("CommonViewer", "LoadListener - onLoadDocumentFail() : "
                                    + details.getErrorCode());
                            // The expiry toast appears only in common viewer only mode; in other
                            // modes the failure is only logged.
                            if (CommonViewerManager.isCommonViewerOnlyMode()
                                    && (details.getErrorCode() == LoadErrorCode.DOCUMENT_EXPIRED)) {
                                Toast.makeText(context, "Document expired", Toast.LENGTH_LONG).show();
                            }
                            adobeContent.release();
                            // The release comes before the retry, so the new call runs after the
                            // previous publication has been released.
                            if (details.getErrorCode() == LoadErrorCode.DOCUMENT_ALREADY_LOADED) {
                                launchBookByAdobeViewer(context, book, openRect, openPage, isAdobeContent);
                            }
                        }

                        @Override
                        public void onError(LoadPublicationCallbackDetails details) {
                            Log.v("CommonViewer", "LoadListener - onError() : " + details.getErrorCode());
                            adobeContent.release();
                            if (details.getErrorCode() == LoadErrorCode.DOCUMENT_ALREADY_LOADED) {
                                launchBookByAdobeViewer(context, book, openRect, openPage, isAdobeContent);
                            }

                        }

                        @Override
                        public void onJoinAccount(JoinAccountProcessor joinAccountProcessor,
                                JoinAccountInfo joinAccountInfo) {
                        }

                    });
        }
    }

    /**
     * Wraps the next intent and the three rects in an ObeIntent marked as opening, and starts
     * ObeActivity with it.
     */
    private static void startObe(Context mContext, Intent nextIntent, Rect obeRectToGuide,
            Rect rectPort, Rect rectLand) {
        ObeIntent intent = ObeIntent.createBuilder().setStartRect(obeRectToGuide).setPortRect(rectPort)
                .setLandRect(rectLand).setNextIntent(nextIntent).setOpening(true).create();
        intent.setClass(mContext, ObeActivity.class);
        if (Log.V_ENABLED) {
            Log.v(TAG, "Starting OBE: " + intent);
        }
        mContext.startActivity(intent);
        if (Log.V_ENABLED) {
            Log.v(TAG, "Starting OBE: OK");
        }
    }

    /**
     * Rebuilds the OBE page textures from the current EPUB theme background for the current
     * orientation. The previous static left and right bitmaps are recycled first. The new pages,
     * with the title drawn on the right one, replace them together with the cover only when a book
     * is given.
     */
    public static void initTextures(Context context, Book book) {

        BitmapUtils.recycle(ObeActivity.sLeft);
        BitmapUtils.recycle(ObeActivity.sRight);

        EPUBViewerTheme theme = EPUBViewerTheme.getCurrentTheme(SettingsManager.init(context));
        Bitmap back = theme.getBackgroundResourceBitmap(context);
        if (Log.V_ENABLED) {
            Log.v(TAG, "Background received: " + back.getWidth() + "x" + back.getHeight());
        }
        Bitmap[] pages = createPages(back, context);
        if (book != null) {
            drawTitle(pages[1], context, book);
        }
        if (book != null) {
            ObeActivity.sCover = book.getCovers().getCoverForBookshelfView(context);
            ObeActivity.sLeft = pages[0];
            ObeActivity.sRight = pages[1];
        }
    }

    private static void drawTitle(Bitmap bitmap, final Context mContext, final Book book) {
        // The same bitmap is passed as both the portrait page and the landscape left page, so
        // whichever orientation drawTitle picks draws on it.
        final boolean isPortraitOrientation = OrientationManager.isPortrait(mContext);
        final Bitmap obePagePort = bitmap;
        final Bitmap obeLeftPageLand = bitmap;

        drawTitle(book.getBookTitle(), isPortraitOrientation, obePagePort, obeLeftPageLand, mContext);
    }

    /**
     * Chooses the layout from the orientation reported by OrientationManager; both builders return
     * a two-element array of left then right page.
     */
    public static Bitmap[] createPages(Bitmap back, Context context) {
        final boolean isPortraitOrientation = OrientationManager.isPortrait(context);
        Bitmap[] result;
        if (isPortraitOrientation) {
            result = createPortPages(back, context);
        } else {
            result = createLandPages(back, context);
        }

        return result;
    }

    // OBE Port texture
    private static Bitmap[] createPortPages(Bitmap back, Context context) {
        // The portrait left page is a 2x2 bitmap filled with the background's center pixel; an
        // 800x1280 background samples pixel (400, 640). The right page is the background scaled to
        // the reader dimensions and copied as a mutable RGB_565 bitmap, so a title can be drawn on
        // it.
        Bitmap left = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
        int centerPixel = back.getPixel(back.getWidth() / 2, back.getHeight() / 2);
        left.eraseColor(centerPixel);
        Bitmap right = Bitmap.createScaledBitmap(back, (int) context.getResources().getDimension(
                R.dimen.reader_control_web_view_real_width), (int) context.getResources().getDimension(
                R.dimen.reader_control_web_view_real_height), false).copy(Bitmap.Config.RGB_565, true);
        Bitmap[] result = { left, right };
        return result;
    }

    // OBE Land Texture
    private static Bitmap[] createLandPages(Bitmap back, Context context) {
        // The landscape left page is the left half of the background, so 1600x1000 gives an
        // 800x1000 crop. The right page is the whole background scaled to the reader dimensions.
        Bitmap left = Bitmap.createBitmap(back, 0, 0, back.getWidth() / 2, back.getHeight());
        Bitmap right = Bitmap.createScaledBitmap(back, (int) context.getResources().getDimension(
                R.dimen.reader_control_web_view_real_width), (int) context.getResources().getDimension(
                R.dimen.reader_control_web_view_real_height), false);
        Bitmap[] result = { left, right };
        return result;
    }

    /**
     * Renders the title through an off-screen CustomFontTextView into a bitmap. It then draws that
     * bitmap on the target page at x 0 and a top offset chosen by orientation: 138 dp in portrait,
     * 71 dp in landscape, each converted by ResolutionSettingUtil.DpToPixel.
     */
    public static void drawTitle(String title, boolean isPortraitOrientation, Bitmap obePagePort,
            Bitmap obeLeftPageLand, Context mContext) {
        final int TITLE_TEXT_SIZE = 25;
        final int TOP_PADDING_PORT = ResolutionSettingUtil.DpToPixel(138);
        final int TOP_PADDING_LAND = ResolutionSettingUtil.DpToPixel(71);
        final int LEFT_PADDING = 0;
        final int OBE_WIDTH_TEXTURE = (int) mContext.getResources().getDimension(
                R.dimen.reader_control_web_view_real_width);
        final int OBE_HEIGHT_TEXTURE = (int) mContext.getResources().getDimension(
                R.dimen.reader_control_web_view_real_height);
        Canvas canvas;
        int titleTop = 0;
        // In portrait only a mutable page gets a bitmap-backed Canvas. For an immutable page,
        // drawing goes to an empty Canvas, not to the page.
        if (isPortraitOrientation) {
            if (obePagePort.isMutable()) {
                canvas = new Canvas(obePagePort);
            } else {
                canvas = new Canvas();
            }
            titleTop = TOP_PADDING_PORT;
        } else {
            canvas = new Canvas(obeLeftPageLand);
            titleTop = TOP_PADDING_LAND;
        }

        // Resolve the font file used for the title
        SettingsManager settings = SettingsManager.init(mContext);
        String fontFile = SettingsManager.getFontFileName(settings.getFontName());

        TextView tv = new CustomFontTextView(mContext);
        tv.setText(title);
        tv.setDrawingCacheEnabled(true);
        // The view is never attached to a window, so it is laid out by hand at the texture width
        // and half the texture height. The text is centered inside 20 px of padding on each side.
        tv.layout(0, 0, OBE_WIDTH_TEXTURE, OBE_HEIGHT_TEXTURE / 2);
        tv.setPadding(LEFT_PADDING + 20, 0, 20, 0);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        SettingsManager sm = SettingsManager.init(mContext.getApplicationContext());
        EPUBViewerTheme theme = EPUBViewerTheme.getCurrentTheme(sm);
        tv.setTextColor(theme.getTextColor(sm));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
        // A font file already containing the system fonts folder is used as is, other names are
        // loaded from /system/fonts/, and a null name falls back to the default typeface.
        if (fontFile != null) {
            if ((fontFile).contains("/system/fonts/")) {
                tv.setTypeface(Typeface.createFromFile(fontFile));
            } else {
                tv.setTypeface(Typeface.createFromFile("/system/fonts/" + fontFile));
            }
        } else {
            tv.setTypeface(Typeface.DEFAULT);
        }
        tv.buildDrawingCache();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        // Copies the cached bitmap before the cache is turned off, because disabling the drawing
        // cache destroys it.
        Bitmap textImage = Bitmap.createBitmap(tv.getDrawingCache());
        tv.setDrawingCacheEnabled(false);

        Paint p = new Paint();
        p.setAntiAlias(true);

        canvas.drawBitmap(textImage, LEFT_PADDING, titleTop, p);
    }

    /**
     * True only for a non-null intent that carries all three OBE rect extras.
     */
    public static boolean checkObeIntent(Intent externalIntent) {

        return (externalIntent != null) && externalIntent.hasExtra(ObeIntent.OBE_START_RECT)
                && externalIntent.hasExtra(ObeIntent.OBE_PORT_RECT)
                && externalIntent.hasExtra(ObeIntent.OBE_LAND_RECT);
    }

    /**
     * Builds the textures from the application context before validating the intent, so they are
     * rebuilt even when the OBE does not start. Each rect extra is read as an int array of left,
     * top, right, bottom, so it needs at least four values. The new ObeIntent carries an empty
     * next intent with opening set to false.
     */
    public static void launchObe(Context context, Intent externalIntent, Book book) {

        initTextures(context.getApplicationContext(), book);

        if (!checkObeIntent(externalIntent)) {
            Log.e(TAG, "Obe not started! External intent: " + externalIntent);
            return;
        }

        int[] tmp = externalIntent.getIntArrayExtra(ObeIntent.OBE_START_RECT);
        Rect startRect = new Rect(tmp[0], tmp[1], tmp[2], tmp[3]);
        tmp = externalIntent.getIntArrayExtra(ObeIntent.OBE_PORT_RECT);
        Rect portRect = new Rect(tmp[0], tmp[1], tmp[2], tmp[3]);
        tmp = externalIntent.getIntArrayExtra(ObeIntent.OBE_LAND_RECT);
        Rect landRect = new Rect(tmp[0], tmp[1], tmp[2], tmp[3]);

        ObeIntent intent = ObeIntent.createBuilder().setStartRect(startRect).setPortRect(portRect)
                .setLandRect(landRect).setNextIntent(new Intent()).setOpening(false).create();
        intent.setClass(context, ObeActivity.class);

        context.startActivity(intent);
    }

}
