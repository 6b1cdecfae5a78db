/*
 * Parses a two-device JSON answer with RegistDeviceVOEngine.ContentsList and builds rows through
 * SettingsDeviceAdapter in a plain activity. The first device has myDeviceYn Y and the second has
 * N. The test checks the name, that only the own device shows the unregister button, and that the
 * other device shows its others label. Clicking the button must give the listener a view tagged
 * with its row, and that row carries the parsed VO. A second test removes one deviceSeq and
 * expects parseData to return null.
 */
package com.sec.readershub2.store.settings.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.sec.readershub2.store.common.engine.RegistDeviceVOEngine;
import com.sec.readershub2.store.common.model.RegistDeviceVO;
import com.sec.readershub2.store.settings.view.SettingsDeviceItemView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registered devices: the server list becomes rows whose buttons report their row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDeviceAdapterTest {
    private static final String DEVICES = "{\"resultCode\":0,\"list\":["
            + "{\"deviceId\":\"GT-1\",\"deviceSeq\":11,\"deviceImageUrl\":\"\",\"deviceName\":\"My phone\",\"registDate\":\"2013-04-02 10:00:00\",\"myDeviceYn\":\"Y\"},"
            + "{\"deviceId\":\"GT-2\",\"deviceSeq\":12,\"deviceImageUrl\":\"\",\"deviceName\":\"Tablet\",\"registDate\":\"2013-05-02 10:00:00\",\"myDeviceYn\":\"N\"}]}";

    /**
     * The click listener sets this, so the test can inspect the view the adapter passed on.
     */
    private View clicked;

    @SuppressWarnings("unchecked")
    @Test
    public void devicesAreListedWithTheirButtons() {
        // parseData's result is cast, unchecked, to a list of RegistDeviceVO.
        ArrayList<RegistDeviceVO> devices = (ArrayList<RegistDeviceVO>) new RegistDeviceVOEngine.ContentsList().parseData(DEVICES);
        assertEquals(2, devices.size());
        // The second entry's sequence is 12, which shows the list keeps the JSON order.
        assertEquals(12L, devices.get(1).deviceSeq);
        assertNotNull(devices.get(0).registDate);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsDeviceAdapter adapter = new SettingsDeviceAdapter(activity, devices);
        adapter.setCtrlClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = v;
            }
        });
        FrameLayout parent = new FrameLayout(activity);
        // Passing null as convertView makes the adapter build a new row for each position, so the
        // two rows are separate views.
        SettingsDeviceItemView mine = (SettingsDeviceItemView) adapter.getView(0, null, parent);
        SettingsDeviceItemView other = (SettingsDeviceItemView) adapter.getView(1, null, parent);

        assertEquals("My phone", mine.holder.tvDeviceName.getText().toString());
        assertEquals(View.VISIBLE, mine.holder.btnUnregist.getVisibility());
        assertEquals(View.GONE, other.holder.btnUnregist.getVisibility());
        assertEquals(View.VISIBLE, other.holder.tvDeviceOthers.getVisibility());

        mine.holder.btnUnregist.performClick();
        // assertSame checks identity: the button's tag is the row view itself, and the row's vo is
        // the very object from the parsed list.
        assertSame(mine, clicked.getTag());
        assertSame(devices.get(0), ((SettingsDeviceItemView) clicked.getTag()).vo);
    }

    @Test
    public void listWithoutDeviceSeqIsRejected() {
        // Removing deviceSeq from the second entry alone makes the whole parse return null, not a
        // shorter list.
        assertNull(new RegistDeviceVOEngine.ContentsList().parseData(DEVICES.replace("\"deviceSeq\":12,", "")));
    }
}
