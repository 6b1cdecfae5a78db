// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout):
// the pen settings panel. Here a plain panel: a button per pen, colour swatches and a width bar;
// each choice goes to the canvas view given with setCanvasView.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

public class SpenSettingPenLayout extends LinearLayout {

    private static final String PEN_PACKAGE = "com.samsung.android.sdk.pen.pen.preload.";
    private static final String[] PENS = { "Pencil", "InkPen", "Brush", "ChineseBrush", "Marker" };
    private static final int[] COLORS = { Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW };
    private static final int MAX_SIZE = 72;

    private SpenSurfaceView mCanvasView;
    private SpenSettingPenInfo mInfo = new SpenSettingPenInfo();
    private final SeekBar mSizeBar;
    private int mViewMode;
    private int mIndicatorPosition;

    public SpenSettingPenLayout(Context context, String customImagePath, RelativeLayout parent, float ratio) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        LinearLayout pens = new LinearLayout(context);
        for (final String pen : PENS) {
            Button button = new Button(context);
            button.setText(pen);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInfo.name = PEN_PACKAGE + pen;
                    apply();
                }
            });
            pens.addView(button);
        }
        addView(pens);
        LinearLayout colors = new LinearLayout(context);
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInfo.color = color;
                    apply();
                }
            });
            colors.addView(swatch, new LayoutParams(Math.round(48 * ratio), Math.round(48 * ratio)));
        }
        addView(colors);
        mSizeBar = new SeekBar(context);
        mSizeBar.setMax(MAX_SIZE);
        mSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mInfo.size = Math.max(1, progress);
                    apply();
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
        setVisibility(INVISIBLE);
    }

    private void apply() {
        if (mCanvasView != null) {
            mCanvasView.setPenSettingInfo(mInfo);
        }
    }

    public void setCanvasView(SpenSurfaceView canvasView) {
        mCanvasView = canvasView;
    }

    /**
     * In this stub the view mode is only stored, so the panel looks the same in every mode. The
     * SDK's panel shows or hides its sections by view mode.
     */
    public void setViewMode(int viewMode) {
        mViewMode = viewMode;
    }

    public SpenSettingPenInfo getInfo() {
        return new SpenSettingPenInfo(mInfo);
    }

    public void setInfo(SpenSettingPenInfo info) {
        mInfo = new SpenSettingPenInfo(info);
        mSizeBar.setProgress(Math.round(info.size));
    }

    /**
     * This stub has an empty body, so nothing moves. The SDK's panel places its colour picker at
     * (x, y).
     */
    public void setColorPickerPosition(int x, int y) {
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
    }
}
