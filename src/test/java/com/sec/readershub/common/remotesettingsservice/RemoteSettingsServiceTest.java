/*
 * Binds the settings service in process and calls it through the AIDL stub, using the same
 * interface a client in another process would. It then checks the results against SettingsManager.
 * On a local binder, Stub.asInterface returns the service's own implementation, so every call runs
 * synchronously on the test thread.
 */
package com.sec.readershub.common.remotesettingsservice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Another process binds the settings service and reads and changes the reader settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class RemoteSettingsServiceTest {

    @Test
    public void boundClientChangesTheReaderSettings() throws Exception {
        RemoteSettingsService service = Robolectric.buildService(RemoteSettingsService.class).create().get();
        IRemoteSettingsService remote = IRemoteSettingsService.Stub.asInterface(service.onBind(new Intent()));

        List<Integer> sizes = remote.getFontSizeValues();
        // The remote list must mirror the font size table entry for entry; index 1 is compared as
        // a sample value.
        assertEquals(SettingsManager.getFontSizes().length, sizes.size());
        assertEquals(SettingsManager.getFontSizes()[1], (int) sizes.get(1));

        remote.setFontSizeIndex(3);
        remote.setLineSpaceIndex(1);
        remote.setPageTurningSoundFlag(false);

        // Reading through SettingsManager shows that the remote setter changed the shared reader
        // settings, not only state inside the service.
        SettingsManager settings = SettingsManager.init(RuntimeEnvironment.getApplication());
        assertEquals(3, settings.getFontSizeIndex());
        assertEquals(3, remote.getFontSizeIndex());
        assertEquals(1, remote.getLineSpaceIndex());
        assertEquals(false, remote.getPageTurningSoundFlag());
    }
}
