/*
 * Supplies settings from three sources: the width and device type given at construction, fixed
 * literals for the touch and animation values, and PPteSettings entries for the remaining floats.
 * Each entry is read through getValue() whenever its getter is called. The constructor calls
 * PPteSettings.detectOrientation() once, so that call runs before any getter of the instance.
 */
package com.samsung.surc.effects.pagechange.ppte.settings;

import com.samsung.surc.effects.pagechange.ppte.PPteSettings;

public class PTESettingsCustom implements PTESettings
{
   private float pteWidth, pteHeight;
   private int deviceType;
   public PTESettingsCustom(float w, float h, int dtype)
   {
      pteWidth = w;
      pteHeight = h;
      deviceType = dtype;
      // Runs once per instance, before any getter can be called on it.
      PPteSettings.detectOrientation();
   }


   @Override
   public int getDeviceType() {return deviceType;}


   /**
    * These literals match the ones in PTESettingsDefault.
    */
   public int getTouchCurrStartDiff() {return 1;}
   public float getPortTurnRationLeft()
   {
      return 0.2f;
   }
   public float getPortTurnRationRight()
   {
      return 0.5f;
   }
   /**
    * One tenth of the width given at construction, e.g. 72 for a width of 720.
    */
   public float getNarrowLineAtSide() {return pteWidth/10;}
   public float getPortAnimScale() {return 0.9f;}
   public float getLandAnimScale() {return 0.7f;}
   public int getAnimTimerTick() {return 5;}
   public int getAnimSwitchingLen() {return 100;}
   public float getBackSideTransparencyFactor() {return 0.6f;}

   @Override
   public float getMinDistanceX2F() {return PPteSettings.MIN_DISTANCE_X_2F.getValue();}

   @Override
   public float getMax_overcon_1f() {return PPteSettings.MAX_OVERCON_1F.getValue();}

   @Override
   public float getMax_overcon_2f() {return PPteSettings.MAX_OVERCON_2F.getValue();}

   @Override
   public float getMax_overcon_2fw() {return PPteSettings.MAX_OVERCON_2FW.getValue();}

   @Override
   public float getWrapPlate() {return PPteSettings.WRAP_PLATE.getValue();}

   @Override
   public float getRealshapeMul() {return PPteSettings.REALSHAPE_MUL.getValue();}

   @Override
   public float getTurnCurve() {return PPteSettings.TURN_CURVE.getValue();}

   @Override
   public float getDropStrait() {return PPteSettings.DROP_STRAIT.getValue();}

   @Override
   public float getFingerAdjustment()  {return PPteSettings.FINGER_ADJUSTMENT.getValue();}

   public float getCurvingStart() {return PPteSettings.CURVING_START.getValue();}

   @Override
   public float getCentrDistLow() {return PPteSettings.CENTR_DIST_LOW.getValue();}

   @Override
   public float getCentrDistHigh() {return PPteSettings.CENTR_DIST_HIGH.getValue();}

   @Override
   public float getKmultiplyer() {return PPteSettings.K_MULTIPLYER.getValue();}

   @Override
   public float getLayDownAngleK() {return PPteSettings.LAY_DOWN_ANGLE_K.getValue();}

   @Override
   public float getMinRotateDist() {return PPteSettings.MIN_ROTATE_DIST.getValue();}

   @Override
   public float getTurnEdge() {return PPteSettings.TURN_EDGE.getValue();}
}
