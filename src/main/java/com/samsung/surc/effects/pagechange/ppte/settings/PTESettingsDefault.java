/*
 * Supplies every setting as a fixed literal, except the device type passed in and the side-line
 * value, which is one tenth of the width given at construction. No other source is consulted.
 */
package com.samsung.surc.effects.pagechange.ppte.settings;

public class PTESettingsDefault implements PTESettings
{
   private float pteWidth, pteHeight;
   private int deviceType;
   public PTESettingsDefault(float w, float h, int dtype)
   {
      pteWidth = w;
      pteHeight = h;
      deviceType = dtype;
   }


   @Override
   public int getDeviceType() {return deviceType;}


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
    * Scales with the constructor width, e.g. a width of 1080 gives 108.
    */
   public float getNarrowLineAtSide() {return pteWidth/10;}
   public float getPortAnimScale() {return 0.9f;}
   public float getLandAnimScale() {return 0.7f;}
   /**
    * Same timing ints as the custom settings: a tick of 5 and a switching length of 100.
    */
   public int getAnimTimerTick() {return 5;}
   public int getAnimSwitchingLen() {return 100;}
   public float getBackSideTransparencyFactor() {return 0.6f;}


   /**
    * Where PTESettingsCustom reads PPteSettings entries, this class returns these literals, so the
    * values never change while the program runs.
    */
   public float getMinDistanceX2F() {return 50.0f;}

   public float getMax_overcon_1f() {return 150.0f;}

   public float getMax_overcon_2f() {return 10.0f;}

   public float getMax_overcon_2fw() {return 3.0f;}

   public float getWrapPlate() {return 0.05f;}

   public float getRealshapeMul() {return 0.01f;}

   public float getTurnCurve() {return 2.5f;}

   public float getDropStrait() {return 0.80f;}

   public float getFingerAdjustment() {return 1.15f;}

   public float getCurvingStart() {return 0.55f;}

   public float getCentrDistLow() {return 0.7f;}

   public float getCentrDistHigh() {return 10.0f;}

   public float getKmultiplyer() {return 5.0f;}

   public float getLayDownAngleK() {return 0.0025f;}

   public float getMinRotateDist() {return 0.05f;}

   @Override
   public float getTurnEdge() {return 0.1f;}
}
