/*
 * Stores a four-point diagonal cut outline as parallel x and y arrays, plus a flag the slide view
 * reads before filling outside the outline.
 */
package com.sec.readershub.comics.imagecut.view;

public class DiagonalCut
{      
     private float[] mx = new float[4];
     private float[] my = new float[4];
     private boolean mIsAnimEnd = false;
    
     public boolean isAnimEnd() {
          return mIsAnimEnd;
     }
     public void setAnimEnd(boolean mIsAnimEnd) {
          this.mIsAnimEnd = mIsAnimEnd;
     }
     public DiagonalCut() {
     }
    
     /**
      * Index must be 0 to 3; any other index throws.
      */
     public float getX(int seq) {        
          return mx[seq];
     }
     public float getY(int seq) {
          return my[seq];
     }
     public void setX(float value,int seq) {
           mx[seq] = value;
     }
     public void setY(float value,int seq) {
          my[seq] = value;
     }


}
