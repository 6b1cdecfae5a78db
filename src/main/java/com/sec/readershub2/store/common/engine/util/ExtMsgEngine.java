/*
 * Builds tagged strings from the signed-in user's id and the device id. VisitLibrary and
 * VisitStore send their string as the "extMsg" parameter of a "/common/extLog" request through
 * NetworkEngine. The other methods only return the string to the caller, or null when there is no
 * sign-in. One lazily created instance serves all callers, while the visit flags and the last
 * sign-in text live in static fields.
 */
package com.sec.readershub2.store.common.engine.util;

import android.os.Handler;
import android.os.Message;

import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.ExtMsgInfo;
import com.sec.readershub2.store.common.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class ExtMsgEngine implements IParseManager, ExtMsgInfo {
    /**
     * While true, getSignInInfo returns null, so no message is built or sent.
     */
    private static boolean isDebugStop = false;
    private static boolean isVisitLibrary = false;
    private static boolean isVisitStore = false;
    private static ExtMsgEngine instance = null;
    private static String signInInfo = null;

    private ExtMsgEngine() {
        isDebugStop = false;
        isVisitLibrary = false;
        isVisitStore = false;
        instance = null;
    }

    /**
     * Returns "userId=<id>,deviceId=<id>" only when RHOperationEngine exists, isSignIn(null)
     * reports a sign-in, and both the DeviceInfo and the UserInfo are non-null. In every other
     * case it returns null.
     */
    private String getSignInInfo() {
        String info = null;

        if (isDebugStop)
            return info;

        RHOperationEngine opEngine = RHOperationEngine.getInstance();
        if (null != opEngine) {
            boolean isSignin = opEngine.isSignIn(null);
            if (isSignin) {
                RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
                DeviceInfo deviceInfo = instance.getDeviceInfo();
                if (null != deviceInfo) {
                    UserInfo userInfo = instance.getUserInfo();
                    if (null != userInfo) {
                        info = "userId=" + userInfo.userId + ",deviceId=" + deviceInfo.deviceId;
                    }
                }
            }
        }

        return info;
    }

    /**
     * Created along with the instance. The no-argument Handler binds to the creating thread's
     * Looper, so the first getInstance call needs a thread that has one. Replies are not used
     * beyond the null check.
     */
    private Handler mHandlerExtLog = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj == null)
                return;
        }
    };

    private void extLogRequest(String extMsg) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("extMsg", extMsg);

        // Passes this engine as the parser. Its parseData returns null, so no response object is
        // built.
        NetworkEngine.request((byte) 0, "/common/extLog", param, this, mHandlerExtLog);
    }

    @Override
    public Object parseData(String message) {
        return null;
    }

    public static final ExtMsgEngine getInstance() {
        if (null == instance) {
            instance = new ExtMsgEngine();
        }
        return instance;
    }

    /**
     * Sends the "[1111]" message and marks the library as visited when sign-in info is available.
     * The static signInInfo is overwritten on every call and becomes null while signed out.
     */
    public void VisitLibrary() {
        if (isVisitLibrary) {
        }

        signInInfo = getSignInInfo();
        if (null != signInInfo) {
            String extMsg = "[1111]" + signInInfo;
            extLogRequest(extMsg);
            isVisitLibrary = true;
        }
    }

    /**
     * Same as VisitLibrary, but uses the "[1121]" tag and sets isVisitStore.
     */
    public void VisitStore() {
        if (isVisitStore) {
        }

        signInInfo = getSignInInfo();
        if (null != signInInfo) {
            String extMsg = "[1121]" + signInInfo;
            extLogRequest(extMsg);
            isVisitStore = true;
        }
    }

    /**
     * Only builds the text and does not send it. The local signInInfo hides the static field,
     * which stays unchanged. For example, from "home" gives "[1231]userId=u,deviceId=d,from=home".
     */
    public String ClickEvent(String from) {
        String extMsg = null;
        String signInInfo = getSignInInfo();
        if (null != signInInfo) {
            extMsg = "[1231]" + signInInfo + ",from=" + from;
        }
        return extMsg;
    }

    public String ReqSearch() {
        String extMsg = null;
        String signInInfo = getSignInInfo();
        if (null != signInInfo) {
            extMsg = "[1341]" + signInInfo;
        }
        return extMsg;
    }

    public String ClickDetail() {
        String extMsg = null;
        String signInInfo = getSignInInfo();
        if (null != signInInfo) {
            extMsg = "[1251]" + signInInfo;
        }
        return extMsg;
    }

    /**
     * Appends the caller's entry point code after the sign-in info, for example
     * "[1461]userId=u,deviceId=d,entryPointCode=7". It returns null when signed out.
     */
    public String EntryBuy(String entryPointCode) {
        String extMsg = null;
        String signInInfo = getSignInInfo();
        if (null != signInInfo) {
            extMsg = "[1461]" + signInInfo + ",entryPointCode=" + entryPointCode;
        }
        return extMsg;
    }

}
