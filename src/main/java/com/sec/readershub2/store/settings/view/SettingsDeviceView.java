/*
 * Inflates the device settings screen layout into this LinearLayout and exposes its list view
 * through the public lvContent field.
 */
package com.sec.readershub2.store.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sec.readershub2.store.R;

public class SettingsDeviceView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;

    public ListView lvContent;
    public Button btnHelp;

    public SettingsDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SettingsDeviceView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        context = getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settings_device_view, this);

        // Resolved from the children just inflated, so this lookup depends on the inflate call
        // above having run first.
        lvContent = ((ListView) findViewById(R.id.lv_settings_device_list));
        lvContent.setItemsCanFocus(true); // let views inside list items take focus
    }
}
