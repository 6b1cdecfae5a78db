/*
 * Static bitmap helpers: raw pixel export, PNG saving, drawing one bitmap over another, a
 * pixel-emptiness check, and recycling that records who recycled each bitmap. recycle stores a
 * trace in RecyclerKeeper keyed by the bitmap's hash code. findRecycledBitmap later extracts that
 * hash code from an exception and logs the stored trace.
 */
package com.samsung.common.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class BitmapUtils {
    private static final String LOG_TAG = BitmapUtils.class
            .getSimpleName();
    private static final boolean logginEnabled = false;

    public static byte[] getBitmapBytes(Bitmap bitmap) {
        byte[] result;
        if (bitmap != null) {
            int bytesPerPixelScale;
            Bitmap.Config conf = bitmap.getConfig();

            // Bytes per pixel set the buffer size. The default case estimates it as the ceiling of
            // rowBytes over width, e.g. 402 row bytes at width 100 gives (402 + 99) / 100 = 5.
            switch (conf) {
            case RGB_565:
            case ARGB_4444:
                bytesPerPixelScale = 2;
                break;

            case ARGB_8888:
                bytesPerPixelScale = 4;
                break;

            case ALPHA_8:
                bytesPerPixelScale = 1;
                break;

            default:
                bytesPerPixelScale = (bitmap.getRowBytes() + bitmap.getWidth() - 1)
                        / bitmap.getWidth();
            }

            // copyPixelsToBuffer fills this heap buffer, and its backing array is returned
            // directly; a null bitmap returns null.
            ByteBuffer maskBuffer = ByteBuffer.allocate(bitmap.getHeight()
                    * bitmap.getWidth() * bytesPerPixelScale);
            bitmap.copyPixelsToBuffer(maskBuffer);
            result = maskBuffer.array();

        } else {
            result = null;
        }
        return result;
    }
    public static void saveBitmap(Bitmap bmp, String bmpName) {
	    try {
	         // Writes '/sdcard/<name>.png'. The stream is closed in finally, and any failure, such
	         // as a missing directory, is ignored with no result.
	         FileOutputStream fos = new FileOutputStream("/sdcard/" + bmpName + ".png");
	         try {
	             bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
	         } finally {
	             fos.close();
	         }
	    } catch (Exception e) {

	    }
    }

    /**
     * Returns true once compress and close finish without throwing; any Throwable yields false.
     */
    public static boolean saveBitmapAbsolutePath(Bitmap bmp, String name) {
	    try {
	         FileOutputStream fos = new FileOutputStream(name);	         
	         try {
	             bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
	         } finally {
	             fos.close();
	         }
	         return true;
	    } catch (Throwable e) {
	    }	    
	    return false;    
    }

    /**
     * bmp is scaled to fill background's full bounds and drawn over it. background itself is
     * changed and returned, so it must be mutable.
     */
    public static Bitmap drawBitmapOnBackground(Bitmap background, Bitmap bmp) {
        Canvas c = new Canvas(background);
        c.drawBitmap(bmp, null,
                new Rect(0, 0, background.getWidth(), background.getHeight()),
                null);

        return background;
    }

    public static void recycle(Bitmap bitmap) {
        recycleImpl(bitmap, "");
    }

    public static void recycle(Bitmap bitmap, String message) {
        recycleImpl(bitmap, message);
    }

    /**
     * Null and already-recycled bitmaps are skipped, so the stored trace stays the one from the
     * first recycle.
     */
    private static void recycleImpl(Bitmap bitmap, String message) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            RecyclerKeeper.getInstance().keepRecycler(bitmap, message);
        }
    }

    private static String withPrevMethod(String message) {

        return message;
    }

    private static String createMessage(String message) {
        return withPrevMethod(message);
    }

    /**
     * Formats '<bitmap> [WxH] message'.
     */
    private static String createMessage(Bitmap bitmap, String message) {
        return bitmap + " [" + bitmap.getWidth() + "x" + bitmap.getHeight()
                + "] " + message;
    }

    public static boolean findRecycledBitmap(Throwable t) {
        boolean success = false;

        if (t != null && t.getMessage() != null) {
            if (t instanceof BitmapRecycledException) {
                BitmapRecycledException e = (BitmapRecycledException) t;
                printRecycler(e.getTargetHashCode());
            }
            else {
                // The hash code is taken as the hex text after the last 'android.graphics.Bitmap@'
                // in the message.
                if (t.getMessage().contains("trying to use a recycled bitmap")) {
                    int beginIndex = t.getMessage().lastIndexOf(
                            "android.graphics.Bitmap@")
                            + "android.graphics.Bitmap@".length();
                    String subValue = t.getMessage().substring(beginIndex);
                    try {
                        // Parsing as long and then casting keeps hash codes above 7fffffff:
                        // 'ffffffff' is 4294967295 as a long and -1 as an int. Extra text after
                        // the hex makes parsing fail, which is logged and leaves the result false.
                        printRecycler((int) Long.parseLong(subValue, 16));
                        success = true;
                    } catch (NumberFormatException nfe) {
                        Log.e(LOG_TAG, "Error during findRecycledBitmap()",
                                nfe);
                    }
                }
            }
        }

        return success;
    }

    public static void printRecycler(int bitmapHashCode) {
        RecyclerKeeper.getInstance().printRecycler(bitmapHashCode);
    }
    
    /**
     * Reads pixels as one int each and returns true only if every one is 0; a bitmap with no
     * pixels also counts as empty.
     */
    public static boolean bitmapIsEmpty(Bitmap bitmap){
    	boolean result = true;
    	 int w = bitmap.getWidth();
         int h = bitmap.getHeight();
         int[] pixels = new int[w * h];
         IntBuffer intBuffer = IntBuffer.wrap(pixels);
         bitmap.copyPixelsToBuffer(intBuffer);
         for(int pixel: pixels){
        	 if(pixel != 0){
        		 result = false;
        		 break;
        	 }        	 
         }
         return result;
    }

}
