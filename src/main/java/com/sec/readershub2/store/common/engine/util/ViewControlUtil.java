/*
 * Enables or disables a view, dimming it when disabled, and shows or hides it; a null view is
 * ignored.
 */
package com.sec.readershub2.store.common.engine.util;

import android.view.View;

public class ViewControlUtil {
	
	public static void setViewEnalbe(View v, boolean bEnable){
		// An alpha of 1.0 means a view disabled through this overload stays fully opaque.
		setViewEnalbe(v, bEnable, 1.0f);
	}
	public static void setViewEnalbe(View v, boolean bEnable, float flDisnableAlpha){
		
		float alpha = 1.0f;
		if(bEnable == false){
			alpha = flDisnableAlpha;
		}
		if(v != null){
			v.setEnabled(bEnable);
			v.setAlpha(alpha);
		}
	}
	
	public static void setViewVisibility(View v, boolean bVisible){
		if(v != null){
			if(bVisible == true){
				v.setVisibility(View.VISIBLE);
			}else{
				// GONE, not INVISIBLE, so the hidden view also gives up its layout space.
				v.setVisibility(View.GONE);
			}
		}
	}
}
