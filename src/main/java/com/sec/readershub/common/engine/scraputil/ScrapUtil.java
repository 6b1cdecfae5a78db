/*
 * Captures a view or a bitmap to an image file for notes and the scrapbook, and offers small
 * helpers for files, screen orientation and a rental-date check. The view-based createScrapBitmap
 * overloads all end in the two-argument one. It checks free external storage, takes a snapshot
 * from the IScrapBookView or draws the view itself, and hands the bitmap to
 * FileManager.makeBitmapFile. The three-argument overload also records a type in the shared static
 * CURRENT_TYPE. deleteScrapFile pairs a Library record removal with deleting its file.
 */
package com.sec.readershub.common.engine.scraputil;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.db.library.Library;

import java.io.File;

public class ScrapUtil {
    private static final String TAG = "ScrapUtil";

    // Path for scrap
    public final static String PATH_NOTE = "/data/data/com.sec.readershub/note/";
    public final static String PATH_SCRAPBOOK = "/data/data/com.sec.readershub/scrap/";
    public final static String TEMP_FILE_PATH_NOTE = PATH_NOTE + "tempscrap.jpg";
    public final static String TEMP_FILE_PATH_SCRAPBOOK = PATH_SCRAPBOOK + "tempscrap.jpg";

    /**
     * Shared across the process: only the three-argument createScrapBitmap sets it, and it keeps
     * that value until the next such call, so readers see the type of the last capture made that
     * way.
     */
    public static int CURRENT_TYPE = 0;

    private ScrapUtil() {
    }

    /**
     * Writes to the scrapbook temp file and leaves CURRENT_TYPE unchanged.
     */
    public static void createScrapBitmap(IScrapBookView scrap) {
        createScrapBitmap(scrap, TEMP_FILE_PATH_SCRAPBOOK);
    }

    public static void createScrapBitmap(IScrapBookView scrap, String path, int type) {
        CURRENT_TYPE = type;
        createScrapBitmap(scrap, path);
    }

    public static void createScrapBitmap(IScrapBookView scrap, String path) {

        // If storage size is less than 100MB, nothing happens.
        if (FileManager.getAvailableExternalMemorySize() < 100 * 1024 * 1024) {
            if (scrap.getScrapTargetView() != null) {
            }
        } else {

            if (scrap instanceof IScrapBookView) {
                Bitmap bitmap = null;

                if (scrap.getScrapTargetView() != null) {

                    View v = scrap.getScrapTargetView();

                    // The view's own snapshot is preferred; only when it returns null is the view
                    // drawn into a new bitmap.
                    bitmap = scrap.getSnapshot(v);

                    if (bitmap == null) {
                        bitmap = getCaptureBitmap(v);
                    }
                }

                // With no target view, or no bitmap produced, nothing is written.
                if (bitmap != null) {
                    FileManager.makeBitmapFile(path, bitmap);
                }
            }

        }
    }

    /**
     * Unlike the view overload, this makes no free-space check; a null or recycled bitmap is
     * skipped.
     */
    public static void createScrapBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled()) {
        } else {
            FileManager.makeBitmapFile(path, bitmap);
        }
    }

    private static Bitmap getCaptureBitmap(View v) {
        // The bitmap has the view's current size; Bitmap.createBitmap throws
        // IllegalArgumentException when width or height is 0, as before layout.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

        return bitmap;
    }

    public static void deleteFile(String path) {
        File file = new File(path);

        if (file.exists()) {
            // The boolean result of delete is ignored, so a failed delete goes unreported.
            file.delete();
        }
    }

    public static boolean renameFile(String beforePath, String afterPath) {
        File file = new File(beforePath);

        // Returns File.renameTo's result, which is false rather than an exception when the move
        // fails, for example when the source does not exist.
        return file.renameTo(new File(afterPath));
    }

    /**
     * Inquiring whether rental book or not.
     *
     * @param drmdate
     * @return boolean
     */
    public static boolean isRentBookCheck(String drmdate) {
        // Only the length of the text before the first '-' matters: "abcd-x" gives 4 and true,
        // "abcde-x" gives 5 and false, and text with no '-' uses its whole length. A null argument
        // throws inside the try and ends as a logged false.
        boolean result = false;
        try {

            int split = drmdate.split("-")[0].length();

            if (split < 5) {
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "isRentBookCheck(String drmdate)" + e);
        }

        return result;
    }

    public static boolean isLandscapeMode(Context con) {
        int orientation = con.getResources().getConfiguration().orientation;

        // Portrait, square and undefined orientations all return false.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    public static void deleteScrapFile(int bookType, int fileName) {
        // delete written capture file
        String filePath = Library.getInstance().getCapturePath(bookType, fileName);
        // The path is read before the record is deleted; the file is removed only when
        // deleteCapture reports at least one affected row, so with 0 rows the file stays on disk.
        int affectedRows = Library.getInstance().deleteCapture(bookType, fileName);
        if (affectedRows > 0) {
            FileManager.deleteFile(filePath);
        }
    }

}
