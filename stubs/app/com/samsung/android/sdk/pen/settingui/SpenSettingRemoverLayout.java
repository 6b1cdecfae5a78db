// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout):
// the eraser settings panel. Here a plain panel: a width bar that sets the canvas view's eraser and
// a "clear all" button that tells the EventListener.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

public class SpenSettingRemoverLayout extends LinearLayout {

    public interface EventListener {
        void onClearAll();
    }

    private static final int MAX_SIZE = 100;

    private SpenSurfaceView mCanvasView;
    private SpenSettingRemoverInfo mInfo = new SpenSettingRemoverInfo();
    private EventListener mListener;
    private final SeekBar mSizeBar;
    private int mViewMode;
    private int mIndicatorPosition;

    public SpenSettingRemoverLayout(Context context, String customImagePath, RelativeLayout parent, float ratio) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        mSizeBar = new SeekBar(context);
        mSizeBar.setMax(MAX_SIZE);
        mSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mInfo.size = Math.max(1, progress);
                    if (mCanvasView != null) {
                        mCanvasView.setRemoverSettingInfo(mInfo);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(mSizeBar);
        Button clearAll = new Button(context);
        clearAll.setText("Clear all");
        clearAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClearAll();
                }
            }
        });
        addView(clearAll);
        setVisibility(INVISIBLE);
    }

    public void setCanvasView(SpenSurfaceView canvasView) {
        mCanvasView = canvasView;
    }

    /**
     * In this stub the view mode is only stored, so the panel never changes its layout. The SDK's
     * panel shows or hides its sections by view mode.
     */
    public void setViewMode(int viewMode) {
        mViewMode = viewMode;
    }

    public void setInfo(SpenSettingRemoverInfo info) {
        mInfo = new SpenSettingRemoverInfo(info);
        mSizeBar.setProgress(Math.round(info.size));
    }

    public void setRemoverListener(EventListener listener) {
        mListener = listener;
    }

    /** Places the panel at (left, top) in its parent. */
    public void setPosition(int left, int top) {
        setTranslationX(left);
        setTranslationY(top);
    }

    /**
     * In this stub the position is only stored, and no indicator is drawn or moved, unlike the
     * SDK's panel.
     */
    public void setIndicatorPosition(int x) {
        mIndicatorPosition = x;
    }

    public void close() {
        removeAllViews();
        mCanvasView = null;
        mListener = null;
    }
}
