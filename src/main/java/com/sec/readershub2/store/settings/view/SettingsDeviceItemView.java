/*
 * Renders one row of the device list from a RegistDeviceVO. initLayout inflates the row layout
 * into this view, resolves its children once through SettingsDeviceItemHolder, and hides the check
 * mark, both layout sections and both buttons. setData then picks which section, texts and buttons
 * to show from the row's bRegist and isMyDevice flags, and keeps the bound object in the public vo
 * field.
 */
package com.sec.readershub2.store.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.ViewControlUtil;
import com.sec.readershub2.store.common.model.RegistDeviceVO;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import com.sec.widget.WebImageView.WebImageView;

public class SettingsDeviceItemView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Built once per row in initLayout; setData reads it on every bind.
     */
    public SettingsDeviceItemHolder holder;
    
    /**
     * Null until setData runs; after that it is the last object bound, whose bAnimation flag
     * setData clears.
     */
    public RegistDeviceVO vo;

    public SettingsDeviceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SettingsDeviceItemView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        context = getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout's children to this view itself, so the holder lookups below can find
        // them.
        inflater.inflate(R.layout.settings_device_view_item, this);

        // Must follow the inflate call, because the holder resolves its views through this view's
        // findViewById and would get nulls before it.
        holder = new SettingsDeviceItemHolder(this);

        vo = null;
        setOnClickListener(null);

        // Starting state: check mark, both sections and both buttons stay hidden until setData
        // chooses what to show.
        ViewControlUtil.setViewVisibility(holder.ivCheck, false);
        ViewControlUtil.setViewVisibility(holder.vRegistLayout, false);
        ViewControlUtil.setViewVisibility(holder.vUnregistLayout, false);
        ViewControlUtil.setViewVisibility(holder.btnRegist, false);
        ViewControlUtil.setViewVisibility(holder.btnUnregist, false);
    }

    /**
     * vo must not be null, since its fields are read without a check. Example: bRegist false with
     * isMyDevice true shows vRegistLayout and btnRegist, hides btnUnregist and tvDeviceOthers, and
     * labels the state line as not registered.
     */
    public void setData(int position, RegistDeviceVO vo) {
        this.vo = vo;

        DateFormatEngine dateFommatter = DateFormatEngine.getInstance();
        if(vo.bRegist) {
            ViewControlUtil.setViewVisibility(holder.vRegistLayout, true);
            ViewControlUtil.setViewVisibility(holder.vUnregistLayout, false);
            
            holder.wivDevice.setFadeInAnimation(vo.bAnimation);
            // Clearing the flag after use makes the fade-in play only on the first bind of this
            // object; a later rebind of the same object shows the image without it.
            vo.bAnimation = false;
            
            ViewControlUtil.setViewVisibility(holder.tvDeviceName, true);
            holder.tvDeviceName.setText(vo.deviceName);
            // Converts registDate to a string in the context's local date format for the state
            // line.
            String registerDate = dateFommatter.getStingByLocalDateFormat(context, vo.registDate);
            holder.tvDeviceState.setText(registerDate);

            // The check mark appears only on the row for this device.
            ViewControlUtil.setViewVisibility(holder.ivCheck, vo.isMyDevice);
            
            ViewControlUtil.setViewVisibility(holder.btnRegist, false);

            // With the debug flag on, every registered row offers the unregister button and
            // tvDeviceOthers is left as it was; otherwise only this device's row gets the button
            // and the other rows show tvDeviceOthers instead.
            if ( DebugUtil.isDebugEnable ) {
                ViewControlUtil.setViewVisibility(holder.btnUnregist, true);
            } else {
                ViewControlUtil.setViewVisibility(holder.btnUnregist, vo.isMyDevice);
                ViewControlUtil.setViewVisibility(holder.tvDeviceOthers, !vo.isMyDevice);
            }
        } else {
            // Unregistered rows show the local drawable given by imageResourceID.
            holder.wivDevice.setImageResource(vo.imageResourceID);

            // This device's unregistered row reuses the registered section's layout; rows for
            // other unregistered devices show the unregistered section.
            ViewControlUtil.setViewVisibility(holder.vRegistLayout, vo.isMyDevice);
            ViewControlUtil.setViewVisibility(holder.vUnregistLayout, !vo.isMyDevice);
            
            ViewControlUtil.setViewVisibility(holder.ivCheck, false);
            
            if ( vo.isMyDevice ) {
                ViewControlUtil.setViewVisibility(holder.tvDeviceName, true);
                holder.tvDeviceName.setText(vo.deviceName);
                holder.tvDeviceState.setText(context.getString(R.string.not_regist_device));
                
                ViewControlUtil.setViewVisibility(holder.btnRegist, true);
                ViewControlUtil.setViewVisibility(holder.btnUnregist, false);
                ViewControlUtil.setViewVisibility(holder.tvDeviceOthers, false);
            }
        }
    }

    /**
     * Holds references to the row's child views so setData does not search the view tree on each
     * bind.
     */
    public class SettingsDeviceItemHolder {

        public View vRoot;
        public WebImageView wivDevice;
        public ImageView ivCheck;
        
        public View vRegistLayout;
        public View vUnregistLayout;
        
        public TextView tvDeviceName;
        public TextView tvDeviceState;
        public TextView tvDeviceOthers;
        public Button btnRegist;
        public Button btnUnregist;
        
        /**
         * The lookups call the enclosing SettingsDeviceItemView's findViewById, not view's; the
         * view argument is only stored as vRoot.
         */
        public SettingsDeviceItemHolder(View view) {
            vRoot = view;
            wivDevice = ((WebImageView) findViewById(R.id.wiv_settings_device_image));
            ivCheck = ((ImageView) findViewById(R.id.iv_settings_device_check));

            vRegistLayout = findViewById(R.id.ll_settings_device_regist_layout);
            vUnregistLayout = findViewById(R.id.ll_settings_device_unregist_layout);
            
            tvDeviceName = ((TextView) findViewById(R.id.tv_settings_device_item_name));
            tvDeviceState = ((TextView) findViewById(R.id.tv_settings_device_item_state));
            tvDeviceOthers = ((TextView) findViewById(R.id.tv_settings_device_item_others));
            btnRegist = ((Button) findViewById(R.id.btn_settings_device_item_regist));
            btnUnregist = ((Button) findViewById(R.id.btn_settings_device_item_unregist));
        }
    }
}
