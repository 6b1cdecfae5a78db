/*
 * Shows a starter screen and then opens the viewer activity. The screen gets the theme background
 * plus a solid-colour placeholder bitmap. When a FinishTimer finishes, it launches the viewer
 * class chosen by EpubOpener, finishes this activity and suppresses the transition animation. A
 * restored state carrying IS_FAKE_ON_CREATE makes onCreate finish immediately. The placeholder
 * bitmap sits in a static field shared by all instances and is reused until clearCache drops it.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.samsung.common.debug.Log;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class BaseStarter extends BaseActivity {

    protected static String TAG = "BaseStarter";

    protected static final int STARTER_TIMER_FINISH = 2500;
    protected static final int STARTER_MULTIPLE_ROTATION_TRESHOLD = 4000;
    protected static final int STARTER_TIMER_FAKE_FINISH = 200;
    protected static final int STARTER_TIMER_TICK = 10000;
    protected static final String IS_FAKE_ON_CREATE = "IsFakeOnCreate";
    protected CountDownTimer timer;

    protected boolean landscapeMode;

    protected long lastTimerStart = 0;

    // Initialize last rotation time by zero.
    protected static long lastRotationTime = 0;

    private SettingsManager sm;

    // Variables for storing portrait/ landscape layout images displaying at
    // background at the time of rotation.
    private static Bitmap portraitFakeImage = null;

    // Variable for displaying time debug.
    private long timeDebug = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "OnCreate()");
        // Set before anything else because both the layout background and getCurrentFakeImage read
        // the current theme through sm.
        sm = SettingsManager.init(getApplicationContext());

        super.onCreate(savedInstanceState);
        // A restored state flagged IS_FAKE_ON_CREATE ends the activity at once; no content view is
        // set and no placeholder is built.
        if ((savedInstanceState != null) && (savedInstanceState.getBoolean(IS_FAKE_ON_CREATE))) {
            finish();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setContentView(R.layout.starter_view);

            ((RelativeLayout) findViewById(R.id.book_view)).setBackgroundDrawable(EPUBViewerTheme.
                    getCurrentTheme(sm).getBackgroundResourceDrawable(getApplicationContext()));

            setFakeImage();
        }
    }

    // Sets a cached bitmap filled with the theme background color as the fake start image.
    protected synchronized void setFakeImage() {
        Log.i(TAG, "setFakeImage()");
        timeDebug = System.currentTimeMillis();
        // The placeholder view is optional in the layout; without it nothing is cached and the
        // elapsed time is not logged.
        if (findViewById(R.id.fake_start_image) != null) {
            RelativeLayout fake_image = (RelativeLayout) findViewById(R.id.fake_start_image);

            Bitmap fakeBmp = getPortraitFakeImage();
            // Only the first call builds the bitmap. Later calls reuse the static one, so its
            // colour stays that of the theme at build time until clearCache runs.
            if (fakeBmp == null) {
                fakeBmp = getCurrentFakeImage();

                setPortraitFakeImage(fakeBmp);
            }

            if (fakeBmp != null) {
                fake_image.setBackgroundDrawable(new BitmapDrawable(getResources(), Bitmap
                        .createBitmap(fakeBmp)));
            }

            Log.i(TAG, "SetFakeImage time = " + (System.currentTimeMillis() - timeDebug));
        }
    }

    private Bitmap getCurrentFakeImage() {
        Log.i(TAG, "In private Bitmap getCurrentFakeImage() function");
        int themeColor = EPUBViewerTheme.getCurrentTheme(sm).getBackgroundColor();
        // The size is fixed and does not depend on the display; the whole bitmap is then filled
        // with the theme background colour.
        Bitmap tempBmp = Bitmap.createBitmap(510, 1003, Bitmap.Config.RGB_565);
        Canvas canva = new Canvas(tempBmp);
        canva.drawColor(themeColor);
        return tempBmp;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "OnPause()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer = null;
        Log.i(TAG, "OnDestroy()");
    }

    protected void startRequestActivity() {
        Intent in = new Intent();
        in.setAction(Intent.ACTION_MAIN);


        // The viewer class is chosen at runtime; the application's package and the class name
        // form the explicit target.
        Class<?> clazz = EpubOpener.getViewerClass();
        in.setClassName(getPackageName(), clazz.getName());

        startActivity(in);
        // Finish current activity.
        finish();
        // Called after finish so that the switch to the viewer happens without a transition
        // animation.
        overridePendingTransition(0, 0);

    }

    /**
     * Each tick only logs. On finish it logs the time elapsed since lastTimerStart, which stays 0
     * unless set before the timer starts, and then hands off to startRequestActivity.
     */
    protected class FinishTimer extends CountDownTimer {

        public FinishTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.w(TAG, "onTick");
        }

        @Override
        public void onFinish() {
            Log.w(TAG, "TIMER TIME: " + (System.currentTimeMillis() - lastTimerStart));
            startRequestActivity();
            Log.w(TAG, "onFinish");

        }
    }

    /**
     * method to clear the cached static variables with images
     */
    public static void clearCache() {
        // Drops only the static reference; the next setFakeImage call rebuilds the bitmap from the
        // theme current at that time.
        if (getPortraitFakeImage() != null) {
            portraitFakeImage = null;
        }
    }

    private static Bitmap getPortraitFakeImage() {
        return portraitFakeImage;
    }

    private void setPortraitFakeImage(Bitmap res) {
        portraitFakeImage = res;
    }

}
