/*
 * Shows a view's String tag as a short toast near the top right of the screen when the view is
 * long pressed, after a 10 ms vibration; views register through setLongClickLisetner.
 */
package com.sec.readershub.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;

public class ActionMenuManager implements OnLongClickListener{

    private Context mContext;
    /**
     * Kept so a new long press cancels the toast still showing instead of queuing behind it.
     */
    private Toast toast;    
    
    public ActionMenuManager(Context context) {
        mContext = context;
    }
    
    public void setLongClickLisetner(View view) {
        //set the long click
       view.setOnLongClickListener(this);
       
    }


    @Override
    public boolean onLongClick(View view) {
        boolean ret = false;
        // Views without a String tag get false, leaving the long press to default handling.
        if( view.getTag() != null && (view.getTag() instanceof String) ) {
            int x = 0;
            int y = 0;            
            Rect itemPosition = new Rect();
            view.getGlobalVisibleRect(itemPosition);
            
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // With Gravity RIGHT the x offset counts in from the right edge: on a 1080 px screen
            // with a view ending at 1000 px, x is 80 px plus 24 dp, so the toast's right edge sits
            // 24 dp left of the view's.
            x = dm.widthPixels - itemPosition.right + ResolutionSettingUtil.DpToPixel(24);
            y = ResolutionSettingUtil.DpToPixel(52);
            
            Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(10);            
            if(toast != null) {
                toast.cancel();
            }
            
            toast = Toast.makeText(mContext, (String)view.getTag(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.RIGHT, x, y); 
            toast.show();
            ret = true;
        }
        return ret;
    }
}
