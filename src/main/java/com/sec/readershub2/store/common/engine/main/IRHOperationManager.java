/*
 * Shared int codes grouped by range (10000-10004, 20000-20003 and 30000); interface fields are
 * implicitly public static final, so these are constants though not declared final.
 */
package com.sec.readershub2.store.common.engine.main;

public  interface IRHOperationManager {
    static public int  REQUIRE_AUTH_CODE=10000;
    static public int  SIGNUP_READERSHUB=10001;
    static public int  SIGNIN_READERSHUB=10002;
    static public int  CONFIRMPW_PURCHASE=10003;        // action For Check 구매 비밀번호
    static public int  CONFIRMPW_CARD=10004;            // action For Check 카드등록시 비밀번호

    static public int  SYNC_SETTINGS=20000;
    static public int  REGIST_ACCOUNT=20001;
    static public int  REMOVE_REGIST_CONTENTS=20002;
    static public int  MODIFY_SAMSUNG_ACCOUNT_INFO=20003;
    static public int  INSTALL_OSP_SUPPORT_APK=30000;

}
