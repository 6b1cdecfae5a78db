/*
 * Declares the settings a page-turn effect reads: a few fixed ints, the device type, and a set of
 * float factors. PTESettingsDefault returns literals for all of them, while PTESettingsCustom
 * reads most floats from PPteSettings entries.
 */
package com.samsung.surc.effects.pagechange.ppte.settings;

public interface PTESettings
{
   int getTouchCurrStartDiff();
   float getPortTurnRationLeft();
   float getPortTurnRationRight();
   float getNarrowLineAtSide();
   float getPortAnimScale();
   float getLandAnimScale();
   int getAnimTimerTick();
   int getAnimSwitchingLen();
   float getBackSideTransparencyFactor();
   int getDeviceType();
   float getMinDistanceX2F();
   float getMax_overcon_1f();
   float getMax_overcon_2f();
   float getMax_overcon_2fw();
   float getWrapPlate();
   float getRealshapeMul();
   float getTurnCurve();
   float getDropStrait();
   float getFingerAdjustment();
   float getCurvingStart();
   float getCentrDistLow();
   float getCentrDistHigh();
   float getKmultiplyer();
   float getLayDownAngleK();
   float getMinRotateDist();
   float getTurnEdge();
}
