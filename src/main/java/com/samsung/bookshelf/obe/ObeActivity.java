/*
 * Plays a full-screen OpenGL animation of a book opening or closing between two screens, then ends
 * itself. onCreate reads the launching intent through ObeIntent, locks orientation and builds a
 * surface that reports back to this activity. Once the surface exists, the effect gets the static
 * cover and page bitmaps. startAnimation then runs either a forward animation from the start rect,
 * or, after showing the full book and pausing, a backward one on the portrait or landscape rect.
 * On completion, an opening run shows a progress bar and launches the carried intent, and every
 * run schedules finish 100 ms later, which unlocks orientation.
 */
package com.samsung.bookshelf.obe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.samsung.common.debug.Log;
import com.samsung.common.reflect.BackgroundLooper;
import com.samsung.common.reflect.WeakRunnable;
import com.samsung.surc.opengl.surface.EGLConfiguration;
import com.samsung.surc.opengl.surface.EffectsView;
import com.samsung.surc.opengl.surface.OpenGLSurfaceView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.common.engine.BookLauncher;
import com.sec.readershub.db.library.Library;

public class ObeActivity extends BaseActivity implements EffectsView.EffectsViewListener, ObeAnimationListener{

    protected static final String TAG = ObeActivity.class.getSimpleName();
    
    /**
     * Static flag reached only through setOpening and isOpening below; it is separate from the
     * opening extra that drives this activity.
     */
    private static boolean sOpening = false;
    
    private OpenGLSurfaceView mSurfaceView;
    
    private ObeIntent mIntent;
    private OpenBookEffect mEffect;
    
    private RelativeLayout mMainLayout;
    private boolean mPortrait;
    
    /**
     * Bitmaps are handed in through these fields and passed to the effect when the surface is
     * created; onDestroy clears the two pages but leaves sCover set.
     */
    public static Bitmap sCover;
    public static Bitmap sLeft;
    public static Bitmap sRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Orientation stays locked until finish() unlocks it, so mPortrait, read once below, keeps
        // matching the screen while the animation runs.
        OrientationManager.lock(this);
        Library.getInstance().init(this);
        BookLauncher.initTextures(this, Library.getInstance().getCurrentBook());
        
        mPortrait = isPortrait(getBaseContext());
        // valueOf throws if the launching intent lacks the portrait or landscape rect, the next
        // intent or the opening flag, so such an intent fails here in onCreate.
        mIntent = ObeIntent.valueOf(getIntent());
        mSurfaceView = new OpenGLSurfaceView(getApplicationContext(), null);
        mSurfaceView.addListener(this);
        mSurfaceView.setEGLConfiguration(new EGLConfiguration(EGLConfiguration.ContextVersion.OPEN_GL_2, 8, 8, 8, 8, 0, 0));
        mEffect = new OpenBookEffect();
        
        mMainLayout = new RelativeLayout(this);
        mMainLayout.addView(mSurfaceView.surfaceView());
        
        setContentView(mMainLayout);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSurfaceView.removeListener(this);
        sLeft = sRight = null;
    }
    
    @Override
    public void onBackPressed() {
        // Do nothing!
    }
    
    /**
     * Called from onEffectsViewSurfaceCreated after the effect has its images and areas; the
     * opening flag decides forward versus backward.
     */
    public void startAnimation() {
        // The closing path renders the fully open book at once, so it is on screen during the 300
        // ms pause below.
        if (mIntent.isOpening() == false)
            drawFullBook();
        
        // The timer is built on the background thread; CountDownTimer delivers its ticks and
        // finish on the thread that created it, so onAnimationFinished does not run on the UI
        // thread.
        BackgroundLooper.runOnBackgroundThread(new Runnable() {
            
            @Override
            public void run() {
                if (mIntent.isOpening()) {
                    mEffect.setBookArea(mIntent.getStartRect());
                    (new ObeAnimation(mEffect, ObeActivity.this)).start();
                } else {
                    try {
                        // add delay to end animation
                        Thread.sleep(300);
                    } catch (InterruptedException ex) {
                        Log.wtf(TAG, ex);
                        // If interrupted, no back animation starts, so onAnimationFinished never
                        // runs and no finish is scheduled from here.
                        return;
                    }
                    // The back animation runs its progress from 1 to 0 on the rect that matches
                    // the orientation captured in onCreate.
                    if (mPortrait) {
                        mEffect.setBookArea(mIntent.getPortRect());
                    } else {
                        mEffect.setBookArea(mIntent.getLandRect());
                    }
                    (new ObeBackAnimation(mEffect, ObeActivity.this)).start();
                }
            }
        });
    }
    
    /**
     * Progress 1 is the same end state ObeAnimation.onFinish sets.
     */
    private void drawFullBook() {
        mEffect.setProgress(1);
        mEffect.requestRender();
    }

    @Override
    public void onAnimationFinished(ObeAnimation animation) {
        // An activity already finishing neither shows the bar nor launches another screen.
        if (isFinishing()) {
            return;
        }
        if (mIntent.isOpening()) {
            // View work is posted to the UI thread because this callback arrives on the timer's
            // thread.
            runOnUiThread(WeakRunnable.create(new Runnable() {
                @Override
                public void run() {
                    showProgressBar();
                }
            }));
        }
        // Still true here: startNextActivity is what clears the flag, so the bar is posted before
        // the flag flips.
        if (mIntent.isOpening()) {
            startNextActivity();
        }
        // Set delay to call finish().
        Handler handler = new Handler();
        // The Handler binds to the current thread's looper; finish runs 100 ms later for both
        // opening and closing runs.
        handler.postDelayed(WeakRunnable.create(new Runnable() {
            @Override public void run() { ObeActivity.this.finish(); }
        }), 100);
    }

    protected void showProgressBar() {
        // Inflating into mMainLayout puts the bar over the surface view.
        LayoutInflater.from(this).inflate(R.layout.obe_book_progress_bar, mMainLayout);
        findViewById(R.id.pbProgress).setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // Zero resources turn off the window transition for this exit; orientation is unlocked
        // only after super.finish().
        overridePendingTransition(0, 0);
        super.finish();
        OrientationManager.unlock(this);

    }
    
    private void startNextActivity() {
        // mIntent wraps this activity's own intent, so this writes false into it and later
        // isOpening calls return false.
        mIntent.setOpening(false);
        Intent intent = mIntent.getNextIntent();
        // Don't pass obe intents on
        getIntent().putExtra(ObeIntent.OBE_NEXT_INTENT, new Intent());
        // The three rect arrays are copied under the same keys; the next intent gets no opening
        // flag or next intent from here.
        intent.putExtra(ObeIntent.OBE_START_RECT, mIntent.getIntArrayExtra(ObeIntent.OBE_START_RECT));
        intent.putExtra(ObeIntent.OBE_PORT_RECT, mIntent.getIntArrayExtra(ObeIntent.OBE_PORT_RECT));
        intent.putExtra(ObeIntent.OBE_LAND_RECT, mIntent.getIntArrayExtra(ObeIntent.OBE_LAND_RECT));
        startActivity(intent);
    }
    
    // Interface EffectsViewListener
    @Override
    public void onEffectsViewSurfaceCreated(EffectsView view) {
        // The effect is registered and made topmost before its images are set, then initPortrait
        // sizes it from the surface and the animation starts last.
        mSurfaceView.addEffect(mEffect);
        mSurfaceView.setTopEffect(mEffect);
        mEffect.setCover(sCover);
        mEffect.setLeftPage(sLeft);
        mEffect.setRightPage(sRight);
        initPortrait();
        startAnimation();
    }
    
    /**
     * The book begins at the start rect, and the destination is the whole surface, e.g. a
     * 1080x1920 surface gives (0, 0, 1080, 1920) as left, top, width, height.
     */
    private void initPortrait() {
        mEffect.setBookArea(mIntent.getStartRect());
        int width = mSurfaceView.surfaceView().getWidth();
        int height = mSurfaceView.surfaceView().getHeight();
        mEffect.setDestinationArea(0, 0, width, height);
    }
    
    public static boolean isPortrait(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // A square display counts as portrait, e.g. 1080x1080 returns true.
        return display.getWidth() <= display.getHeight();
    }
    
    public static void setOpening(boolean isOpening) {
        ObeActivity.sOpening = isOpening;
    }
    
    public static boolean isOpening() {
        return sOpening;
    }
}
