/*
 * Top-level client contract covering service binding, download cancelling, device activation,
 * version numbers, DRM core setup, and creating, listing and deleting accounts and categories.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.data.LoginInfo;
import com.samsung.elibrary.service.common.data.SdrmCoreInfo;

import java.util.List;

public interface ElibraryClient {

    // Service lifecycle
    void bindToService();
    boolean isBinded();
    void unBoundFromService();

    void cancelDownload();
    /**
     * Returns nothing; the activation state arrives later through the listener.
     */
    void isDeviceActivated(DeviceStatusListener listener);
    /**
     * The LoginInfo comes from ILoginInfoBuilder, and the outcome arrives later through the
     * listener.
     */
    void activateDevice(LoginInfo loginInfo, ActivationListener listener);
    void deactivateDevice(ActivationListener listener);

    int getCurrentVersion();
    int[] getSupportedVersions();


    List<IAccount> getAccounts();
    IAccount createAccount(String name);
    void deleteAccount(IAccount account);


    List<ICategory> getCategories();
    ICategory getDefaultCategory();
    ICategory createCategory(String name);
    void deleteCategory(ICategory category);

    void initializeDrmCore(SdrmCoreInfo sdrmCoreInfo);
}
