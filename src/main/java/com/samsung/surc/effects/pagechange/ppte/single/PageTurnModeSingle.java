/*
 * Drives single-mode page turning from touch input. onTouch, onMove, onTouchUp and onCancel edit
 * the MotionsGetter while holding mGLUI_Sync and then request a redraw, and updateMovablePage runs
 * the one MotionHandler whose isCanHandle accepts the current motions. finishTouch hands the
 * movable page to playerPages for a shift or zoom animation. preAnimationWorks then drops the page
 * and all motions and sets mIsMotionFinished, which blocks motion updates until an onTouch with
 * sync set. The handler set is built once in the constructor from the profile id, the control's
 * aspect and the device type.
 */
package com.samsung.surc.effects.pagechange.ppte.single;

import android.graphics.Rect;
import android.util.Log;

import com.samsung.surc.effects.PPageTurnWrapper.AnimationMode;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.MovablePageFast;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect.ViewPage;
import com.samsung.surc.effects.pagechange.ppte.PageTurnMode;
import com.samsung.surc.effects.pagechange.ppte.PageTurnNormalMode;
import com.samsung.surc.effects.pagechange.ppte.PlayerPages;
import com.samsung.surc.effects.pagechange.ppte.settings.PTESettings;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.MotionHandler;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL_B2fw;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL_E1f;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL_E2f;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL_E2fw;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL_U1f;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL_U1f_2f;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL_U2f;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL_U2f_1f;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe.MotionHandlerL_B2f_Swipe;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe.MotionHandlerL_B3f_Swipe;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe.MotionHandlerL_B_SwipeMode;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe.MotionHandlerL_E2f_Swipe;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe.MotionHandlerL_E3f_Swipe;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe.MotionHandlerL_E_SwipeMode;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe.MotionHandlerL_U2f_3f_Swipe;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe.MotionHandlerL_U3f_2f_Swipe;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait.MotionHandlerP_B2fw;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait.MotionHandlerP_E1f;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait.MotionHandlerP_E2f;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait.MotionHandlerP_E2fw;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait.MotionHandlerP_U1f;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait.MotionHandlerP_U1f_2f;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait.MotionHandlerP_U2f;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait.MotionHandlerP_U2f_1f;
import com.samsung.surc.effects.pagechange.ppte.single.profiles.SingleModeProfile;
import com.samsung.surc.effects.pagechange.ppte.single.profiles.SingleModeProfileEbook;
import com.samsung.surc.effects.pagechange.ppte.single.profiles.SingleModeProfileId;
import com.samsung.surc.effects.pagechange.ppte.single.profiles.SingleModeProfileReadersHub;

import java.util.ArrayList;

public class PageTurnModeSingle extends PageTurnMode implements Swipe2f3fListener {
    /**
     * Optional receiver of the swipe callbacks; it may be null and is checked before each forward.
     */
    Swipe2f3fListener mSwipe2f3fListener;
    
    protected MotionsGetter mMotionsGetter;
    MovablePage mMovablePage;

    /**
     * Handler chosen by the last selectMotionHandler call; it is null when none or more than one
     * matched.
     */
    private MotionHandler mMotionHandler;
    /**
     * Filled once in the constructor. The list order does not change the outcome, because an
     * ambiguous match selects nothing.
     */
    private ArrayList<MotionHandler> mMotionHandlers;
    
    /**
     * Time of the last accepted move, in ms from System.currentTimeMillis. It stays -1 until the
     * first move, which lets that move pass the throttle.
     */
    long mLastMoveUpdate;
    SingleModeProfile mSingleModeProfile;
    /**
     * Set once an animation or swipe takes over. While it is true, touches, moves and lifts leave
     * the motion set alone.
     */
    boolean mIsMotionFinished;

    public MotionsGetter getMotionsGetter() {
        return mMotionsGetter;
    }
    
    @Override
    public MovablePage getMovablePage() {
        return mMovablePage;
    }
    
    /**
     * Notifies normalMode with the page before storing it.
     */
    public void setMovablePage(MovablePage p) {
        normalMode.onAddPageBookmarkReal(p);
        mMovablePage = p;
    }

    @Override
    public boolean isWorking() {
        // A live movable page counts as work even when the base class reports none.
        return (super.isWorking() || mMovablePage != null);
    }
        
    public PageTurnModeSingle(PageTurnModeResultListener resultListener,
            PageTurnEffect eff, PageTurnNormalMode nm, PTESettings settings, SingleModeProfileId profileId) {
        super(resultListener, settings, eff, nm);

        mMovablePage = null;

        mMotionsGetter = new MotionsGetter();
        mMotionHandlers = new ArrayList<MotionHandler>();
        
        mLastMoveUpdate = -1;
     
        mIsMotionFinished = false;

        playerPages = new PlayerPages(nm);
        
        MotionHandler[] handlers = null;
        // Profiles are compared by Value(), not by reference.
        if (profileId.Value() == SingleModeProfileId.EBOOK_PROFILE_ID.Value()) {
            mSingleModeProfile = new SingleModeProfileEbook(this);
            
            // Width greater than height counts as landscape, so a square control takes the
            // portrait branch. Device type 1 gets the portrait handlers even in landscape.
            if (eff.controlWidth() > eff.controlHeight()) {
                if(getSettings().getDeviceType() == 1)
                {
                    MotionHandler[] l = { 
                            new MotionHandlerP_B2fw(this),
                            new MotionHandlerP_U1f(this),
                            new MotionHandlerP_U2f(this),
                            new MotionHandlerP_E1f(this),
                            new MotionHandlerP_E2f(this),
                            new MotionHandlerP_E2fw(this),                            
                            new MotionHandlerP_U1f_2f(this),
                            new MotionHandlerP_U2f_1f(this)};
                    handlers = l;
                }
                else
                {
                    MotionHandler[] l = { 
                            new MotionHandlerL_B2fw(this),
                            new MotionHandlerL_U1f(this),
                            new MotionHandlerL_U2f(this),
                            new MotionHandlerL_E1f(this),
                            new MotionHandlerL_E2f(this),
                            new MotionHandlerL_E2fw(this),                            
                            new MotionHandlerL_U1f_2f(this),
                            new MotionHandlerL_U2f_1f(this)};
                    handlers = l;
                }
            } else {
                MotionHandler[] l = { 
                        new MotionHandlerP_B2fw(this),
                        new MotionHandlerP_U1f(this),
                        new MotionHandlerP_U2f(this),
                        new MotionHandlerP_E1f(this),
                        new MotionHandlerP_E2f(this),
                        new MotionHandlerP_E2fw(this),                        
                        new MotionHandlerP_U1f_2f(this),
                        new MotionHandlerP_U2f_1f(this)};
                handlers = l;
            }
        } else if (profileId.Value() == SingleModeProfileId.RH_PROFILE_ID.Value()) {
            mSingleModeProfile = new SingleModeProfileReadersHub(this);
            
            // Both orientations of this profile get the same list: the portrait handlers plus the
            // landscape swipe handlers.
            if (eff.controlWidth() > eff.controlHeight()) { // landscape
                MotionHandler[] l = { 
                        new MotionHandlerP_B2fw(this),
                        new MotionHandlerP_U1f(this),
                        new MotionHandlerP_U2f(this),
                        new MotionHandlerP_E1f(this),
                        new MotionHandlerP_E2f(this),
                        new MotionHandlerP_E2fw(this),                            
                        new MotionHandlerP_U1f_2f(this),
                        new MotionHandlerP_U2f_1f(this),
                        new MotionHandlerL_B_SwipeMode(this), 
                        new MotionHandlerL_B2f_Swipe(this),
                        new MotionHandlerL_B3f_Swipe(this),
                        new MotionHandlerL_U2f_3f_Swipe(this),
                        new MotionHandlerL_U3f_2f_Swipe(this),
                        new MotionHandlerL_E2f_Swipe(this),
                        new MotionHandlerL_E3f_Swipe(this),
                        new MotionHandlerL_E_SwipeMode(this)};
                handlers = l;
            } else { //portrait
                MotionHandler[] l = { 
                        new MotionHandlerP_B2fw(this),
                        new MotionHandlerP_U1f(this),
                        new MotionHandlerP_U2f(this),
                        new MotionHandlerP_E1f(this),
                        new MotionHandlerP_E2f(this),
                        new MotionHandlerP_E2fw(this),                        
                        new MotionHandlerP_U1f_2f(this),
                        new MotionHandlerP_U2f_1f(this),
                        new MotionHandlerL_B_SwipeMode(this), 
                        new MotionHandlerL_B2f_Swipe(this),
                        new MotionHandlerL_B3f_Swipe(this),
                        new MotionHandlerL_U2f_3f_Swipe(this),
                        new MotionHandlerL_U3f_2f_Swipe(this),
                        new MotionHandlerL_E2f_Swipe(this),
                        new MotionHandlerL_E3f_Swipe(this),
                        new MotionHandlerL_E_SwipeMode(this)};
                handlers = l;
            }
        }
        

        // Copies the chosen array into the list that selectMotionHandler scans.
        for (int i = 0; i < handlers.length; ++i) {
            mMotionHandlers.add(handlers[i]);
        }
    }
    
    public float getEffectW() {
        return effect.controlWidth();
    }
    
    public float getEffectH() {
        return effect.controlHeight();
    }
    
    public void setSwipe2f3fListener(Swipe2f3fListener l)
    {
        mSwipe2f3fListener = l;
    }
    
    public SingleModeProfile getProfile()
    { 
        return mSingleModeProfile;
    }
    
    public SwipePage getSwipePage()
    {
        return mSwipePage;
    }

    /**
     * Although declared below the constructor, this initializer runs after super(...) and before
     * the constructor body, so getSwipePage already returns it while the handlers are being built.
     */
    SwipePage mSwipePage = new SwipePage();

    /**
     * Switches the current page to before, queues the movable page in playerPages with the mode
     * and duration, then clears the movable page and motions. fake is passed to playerPages before
     * preAnimationWorks nulls mMovablePage, so the page handed over is the one that was live.
     */
    public void playAnimationShift(MovablePageFast fake, final ViewPage before,
            final AnimationMode animMode, final long timeLimit) {
        listener.changeCurrentPage(before);
        playerPages.addPage(fake, animMode, timeLimit);

        preAnimationWorks();

        effect.redraw();
    }

    /**
     * Runs the same steps as playAnimationShift; finishTouch uses it for two-finger pages.
     */
    private void playAnimationZoom(MovablePageFast fake, final ViewPage before, final AnimationMode animMode, final long timeLimit) 
    {
        listener.changeCurrentPage(before);

        playerPages.addPage(fake, animMode, timeLimit);

        preAnimationWorks();

        effect.redraw();
    }

    /**
     * Clamps x to the effect rectangle. With left 0 and right 800, -5 becomes 0 and 900 becomes
     * 800.
     */
    float restrictPointX(float x) {
        Rect bounds = effect.rectangle();
        float ret = x;
        float maxx = bounds.right;
        float minx = bounds.left;
        if (ret < minx)
            ret = minx;
        if (ret > maxx)
            ret = maxx;
        return ret;
    }

    /**
     * Same clamp on y, against top and bottom.
     */
    float restrictPointY(float y) {
        Rect bounds = effect.rectangle();
        float ret = y;
        float maxy = bounds.bottom;
        float miny = bounds.top;
        if (ret < miny)
            ret = miny;
        if (ret > maxy)
            ret = maxy;
        return ret;
    }

    public void start(ViewPage newPage) {
        ViewPage cur = listener.getCurrentPage();
        // This is a reference comparison; the same page object means no change is sent to
        // listener.
        if (cur == newPage)
            return; // nothing to do
        listener.changeCurrentPage(newPage);
    }

    /**
     * Ends the gesture: after this, motion events are ignored until an onTouch with sync true.
     */
    private void preAnimationWorks() {
        resetMovablePages();
        
        Log.i("touchT", "Single: canceled motions");
        mMotionsGetter.cancelMotions();
        
        mIsMotionFinished = true;
    }

    private void resetMovablePages() {
        mMovablePage = null;
    }

    @Override
    protected void updateMovablePage() {
        motionHandlerWorks();
    }
    
    /**
     * Selection runs first and resets mMotionHandler, so a handler chosen on an earlier update is
     * never reused by mistake.
     */
    private void motionHandlerWorks()
    {
        selectMotionHandler();

        if (mMotionHandler != null) {
            Log.i("touchT", "will handle with: " + mMotionHandler.toStr());
            mMotionHandler.handle();
        } else {
            Log.i("touchT", "updatePage: cant find suitable motion handler");
        }
    }
    
    // Picks the only handler that can handle the current motions; none if several match
    private void selectMotionHandler() {
        mMotionHandler = null;

        ArrayList<MotionHandler> possibleHandlers = new ArrayList<MotionHandler>();
        for (MotionHandler handler : mMotionHandlers) {
            if (handler.isCanHandle()) {
                mMotionHandler = handler;
                possibleHandlers.add(handler);
            }
        }

        // On ambiguity each candidate is logged under touchM, and nothing handles this update.
        if (possibleHandlers.size() > 1) {
            Log.i("touchM", "More then one handlers found:");
            for (int i = 0; i < possibleHandlers.size(); ++i) {
                Log.i("touchM", possibleHandlers.get(i).toStr());
            }
            mMotionHandler = null;
        }
    }

    public void onPause() {
    }
    
    private boolean isSkipMove() {
        // Example: if the last accepted move was at 1000 ms, one at 1020 gives delta 20 and is
        // skipped without moving the timestamp. One at 1035 gives 35, passes, and becomes the new
        // reference. Skipped moves are dropped, and the next accepted one replaces the whole
        // motion set.
        final long noSkipPeriod = 32; // (ms) - update movablePage not more often than this
        
        boolean ret = false;

        long curTime = System.currentTimeMillis();
        long delta = curTime - mLastMoveUpdate;
        if (mLastMoveUpdate > 0 && delta < noSkipPeriod) {
            ret = true;
        } else {
            mLastMoveUpdate = curTime;
        }
        return ret;
    }
    
    public int onCancel() {
        boolean needUpdate;
        // The motion set is edited under mGLUI_Sync, and the redraw is requested only after the
        // lock is released.
        synchronized (mGLUI_Sync) {
            needUpdate = mMotionsGetter.cancelMotions();
        }
        if (needUpdate) {
            effect.redraw();
        }
        return 0;
    }

    public int onTouch(MotionState p, boolean sync) {
        
        synchronized (mGLUI_Sync) {
            // sync true opens a new gesture by clearing mIsMotionFinished. The redraw below
            // happens even when the motion was ignored.
            if (sync) {
                mIsMotionFinished = false;
            }
            if (!mIsMotionFinished)
            {
                mMotionsGetter.putMotion(p);
            }
        }
        effect.redraw();

        return 0;
    }

    public int onTouchUp(MotionState p) {
        boolean needUpdate = false;
        synchronized (mGLUI_Sync) {
            // needUpdate is true only when a stored motion was actually removed, so a lift for an
            // unknown pointer causes no redraw.
            if (!mIsMotionFinished)
                needUpdate = mMotionsGetter.removeMotion(p.pId);
        }

        if (needUpdate) {
            effect.redraw();
        }
        return 0;
    }

    public int onMove(MotionState[] lisMotions) {
        // The throttle check runs before taking the lock, so skipped moves cost no locking.
        if (isSkipMove()) return 0;
        
        boolean needUpdate = false;
        synchronized (mGLUI_Sync) {
            if(!mIsMotionFinished)
            {
                // updateMotions returns true, so every accepted move redraws.
                needUpdate = mMotionsGetter.updateMotions(lisMotions);
            }
        }
        if (needUpdate) {
            effect.redraw();
        }
        return 0;
    }

    public void finishTouch(AnimationMode animMode, final ViewPage newPage) {
        // Without a movable page or target page nothing animates, and the motions stay as they
        // are.
        if (mMovablePage == null || newPage == null) {
            Log.i("touchT", "finishTouch without anim");
            return;
        }
        
        boolean oneFinger;
        boolean twoFinger;
        oneFinger = mMovablePage.isOneFinger();
        twoFinger = mMovablePage.isTwoFinger() || mMovablePage.isTwoFingerWrap();
        // The duration comes from normalMode for this mode and page, before the finger-count
        // branch.
        final long timeLimitBase = normalMode.calcAnimTime(animMode, mMovablePage);

        // One-finger is tested first, so a page reporting both goes the shift path. Only the four
        // drop and turn modes animate; any other mode returns without clearing motions.
        if (oneFinger)
        {
            if (animMode == AnimationMode.A_PAGEDROP
                    || animMode == AnimationMode.A_PAGEDROP_BOOKMARK
                    || animMode == AnimationMode.A_PAGETURN
                    || animMode == AnimationMode.A_PAGETURN_BOOKMARK_DROP) 
            {
                playAnimationShift(mMovablePage, newPage, animMode, timeLimitBase);
            }
        }
        else if (twoFinger) 
        {
            if (animMode == AnimationMode.A_PAGEDROP
                    || animMode == AnimationMode.A_PAGEDROP_BOOKMARK
                    || animMode == AnimationMode.A_PAGETURN
                    || animMode == AnimationMode.A_PAGETURN_BOOKMARK_DROP) 
            {
               playAnimationZoom(mMovablePage, newPage, animMode,
                       timeLimitBase);
            }
        }

    }

    @Override
    public void swiped2f() {
        Log.i("touchT", "Single: swiped2f");
        // Clears the movable page and motions and blocks updates before the listener hears of the
        // swipe; swiped3f below follows the same order.
        preAnimationWorks();
        
        if(mSwipe2f3fListener!=null)
        {
            mSwipe2f3fListener.swiped2f();
        }
    }

    @Override
    public void swiped3f() {
        Log.i("touchT", "Single: swiped3f");
        preAnimationWorks();
        
        if(mSwipe2f3fListener!=null)
        {
            mSwipe2f3fListener.swiped3f();
        }
    }
}
