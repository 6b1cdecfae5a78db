package com.sec.readershub2.store.settings.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.host.AccountHost;
import com.sec.readershub.host.Hosts;
import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.model.RegistDeviceVO;
import com.sec.readershub2.store.common.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Registered devices: the signed-in user's device list shows this device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class SettingsDeviceActivityTest {

    @Before
    public void setUp() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        Hosts.install(RuntimeEnvironment.getApplication());
        AESUtil.getKey(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.userId = AccountHost.USER_ID;
        user.signinState = 0;
        RHBaseDataContainer.getInstance().setUserInfo(user);
    }

    @Test
    public void listShowsThisDevice() throws Exception {
        SettingsDeviceActivity activity = Robolectric.setupActivity(SettingsDeviceActivity.class);
        for (int i = 0; i < 600; i++) {
            Hosts.answer(activity);
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) activity.findViewById(R.id.lv_settings_device_list);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                RegistDeviceVO first = (RegistDeviceVO) list.getAdapter().getItem(0);
                assertTrue(first.isMyDevice);
                assertEquals(RHBaseDataContainer.getInstance().getDeviceInfo().deviceId, first.deviceName);
                return;
            }
            Thread.sleep(50);
        }
        System.out.println("DBG devices " + RHBaseDataContainer.getInstance().getRegistDevices().size() + " max " + com.sec.readershub2.store.settings.engine.SettingsDeviceEngine.getInstance().getMaxDeviceSize()
            + " dev " + RHBaseDataContainer.getInstance().getDeviceInfo().deviceId + " uniq " + RHBaseDataContainer.getInstance().getDeviceInfo().uniqueId);
        fail("no device listed");
    }
}
