/*
 * Landscape base for the single-mode handlers, adding page construction and a render-feasibility
 * check. createNewPage_1f and createNewPage_2f pick the start area from whether the first motion
 * began right of the effect's horizontal middle, and fetch the matching pair of view pages from
 * the normal mode. getPageRenderStatus builds a candidate page, either from an existing movable
 * page or from fresh motions, and asks the native effect whether that finger geometry can be
 * drawn, so subclasses can test a gesture before committing it.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.MotionHandler;

public abstract class MotionHandlerL extends MotionHandler
{

	public MotionHandlerL(PageTurnModeSingle pteModeSingle) {
		super(pteModeSingle);
	}
	
	/**
	 * A non-null pPage is used to build a new page, which is updated from the current motions.
	 * Without a page, a new one is built only when hasCommenceMotion is true, with isOpenBook
	 * choosing the warp mode for two fingers. If neither case applies, the result is CS_UNDEFINED
	 * and the native code is not called.
	 */
	protected PPageTurnWrapper.CalcStatus getPageRenderStatus(MotionState oneFingerMotion, MotionState motionf1, MovablePage pPage, boolean hasCommenceMotion, boolean isOneFinger, boolean isOpenBook) 
    { 
		MovablePage navPage = null;
		if (pPage != null) {
			MotionsGetter getter = pteMode.getMotionsGetter();
			
			navPage = new MovablePage(pPage);
			navPage.UpdateCoordsAndTime(getter);
		}
		else if (hasCommenceMotion)				
			if (isOneFinger)
				navPage = createNewPage_1f(oneFingerMotion);
			else
				navPage = createNewPage_2f(oneFingerMotion, motionf1, isOpenBook);
		
		PPageTurnWrapper.CalcStatus calc1   =  PPageTurnWrapper.CalcStatus.CS_UNDEFINED;
		// Passes finger 1, finger 2, the start point and the deformation mode value to the native
		// checker.
		calc1              = navPage != null ? pteMode.getEffect().mNative.checkPage( navPage.xFinger1, navPage.yFinger1,
					                                                          navPage.xFinger2, navPage.yFinger2,
					                                                          navPage.xStart,   navPage.yStart,
					                                                          navPage.defMode.Value() ) : calc1;
		return calc1;		
    }
	
	
	/**
	 * isOneFingerPosition true gives D_DRAG2FINGERS_WARP, false gives D_DRAG2FINGERS. With a width
	 * of 1280, an XStart of 700 is past 640 and gives Area.Right with getViewPages(false, ...); an
	 * XStart of exactly 640 gives Area.Left.
	 */
	protected MovablePage createNewPage_2f(MotionState firstMotion, MotionState secondMotion, boolean isOneFingerPosition)
	{
		final  float viewW  =  pteMode.getEffectW();
		final  float viewH  =  pteMode.getEffectH();
		final MotionsGetter getter = pteMode.getMotionsGetter();
		final  PPageTurnWrapper.DeformationMode defMode = isOneFingerPosition ? PPageTurnWrapper.DeformationMode.D_DRAG2FINGERS_WARP : PPageTurnWrapper.DeformationMode.D_DRAG2FINGERS;
		final  PPageTurnWrapper.AnimationMode animeM    = PPageTurnWrapper.AnimationMode.A_USERMODE;		
		PPageTurnWrapper.Area   areaStart  = null;
		PageTurnEffect.ViewPage[] pages  = new PageTurnEffect.ViewPage[] {null, null}; 
		
		if ( firstMotion.XStart > (viewW * 0.5) )
		{
			areaStart = PPageTurnWrapper.Area.Right;
			pages     = pteMode.getNormalMode().getViewPages(false, pteMode.getNormalMode().getCurrentPage() );
		}			
		else
		{
			areaStart = PPageTurnWrapper.Area.Left; 
			pages     = pteMode.getNormalMode().getViewPages(true,  pteMode.getNormalMode().getCurrentPage() );
		}
		// The first motion's pointer id becomes finger 1 and the second's becomes finger 2.
		return  new MovablePage(areaStart, firstMotion.pId, secondMotion.pId, defMode, animeM, pages[0], pages[1], getter, null, null); 
	}
	
	
	/**
	 * Uses the same side rule as the two-finger builder, but always with D_DRAG1FINGER.
	 */
	protected MovablePage createNewPage_1f(MotionState motion) 
	{
		final  float viewW  =  pteMode.getEffectW();
		final  float viewH  =  pteMode.getEffectH();
		final MotionsGetter getter = pteMode.getMotionsGetter();
		final  PPageTurnWrapper.DeformationMode defMode = PPageTurnWrapper.DeformationMode.D_DRAG1FINGER;
		final  PPageTurnWrapper.AnimationMode animeM    = PPageTurnWrapper.AnimationMode.A_USERMODE;
		final  int    f1   = motion.pId;
		final  boolean  isRightSide  = (motion.XStart > viewW/2f);
		PPageTurnWrapper.Area   areaStart = null;
		PageTurnEffect.ViewPage[] pages = new PageTurnEffect.ViewPage[] {null, null};
		if (isRightSide) 
		{
			areaStart = PPageTurnWrapper.Area.Right;
			pages     = pteMode.getNormalMode().getViewPages(false, pteMode.getNormalMode().getCurrentPage() );
		}
		else 
		{
			areaStart = PPageTurnWrapper.Area.Left;
			pages     = pteMode.getNormalMode().getViewPages(true, pteMode.getNormalMode().getCurrentPage() );
		}
		// Passes -1 as the second finger id because only one pointer drives this page.
		return new MovablePage(areaStart, f1, -1, defMode, animeM, pages[0], pages[1], getter, null, null);
	}

}
