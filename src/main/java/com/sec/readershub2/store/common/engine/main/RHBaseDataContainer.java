/*
 * Holds the process-wide user, device and app records, the registered-device list and an
 * EvergladesVO in one lazily created instance. Getters hand out the live objects, so changes made
 * through them, such as filling the device list, are seen by every other caller. setUserInfo and
 * setEvergladesVO replace the object instead, leaving earlier references pointing at the old one.
 */
package com.sec.readershub2.store.common.engine.main;

import com.sec.readershub2.store.common.model.AppInfo;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.RegistDeviceVO;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.util.ArrayList;

/**
 *  singleton class for hub data container
 *
 */

public class RHBaseDataContainer {
    private static RHBaseDataContainer inatance = null;

    private UserInfo userInfo = new UserInfo();
    private DeviceInfo deviceInfo = new DeviceInfo();
    private AppInfo appInfo = new AppInfo();
    private ArrayList<RegistDeviceVO> registDevices;
    private EvergladesVO evergladesVO = new EvergladesVO();

    // get singleton instance
    public static RHBaseDataContainer getInstance() {
        if (inatance == null ) {
            inatance = new RHBaseDataContainer();
        }
        return inatance;
    }


    /**
     * userId and userKey start as empty strings, not null, so getAccessToken has a non-null value
     * before any user record is set.
     */
    private RHBaseDataContainer() {
        userInfo.userId = new String("");
        userInfo.userKey = new String("");

        registDevices = new ArrayList<RegistDeviceVO>();
    }
    /**
     * Always returns true.
     */
    public boolean isUserInfoCacheUsed() {
        return true;
    }
    public String getAccessToken() {
        return userInfo.userKey;
    }
    public String getCountryCode() {
        return userInfo.countryCode;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setEvergladesVO(EvergladesVO v) {
        evergladesVO = v;
    }

    public EvergladesVO getEvergladesVO() {
        return evergladesVO;
    }



    public boolean isAdultAuth() {
        return userInfo.adultAuth;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }


    public AppInfo getAppInfo() {
        return appInfo;
    }

    public ArrayList<RegistDeviceVO> getRegistDevices() {
        return registDevices;
    }


    public void toLog() {
    }

}
