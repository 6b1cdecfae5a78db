/*
 * Holds host names, ports and store codes for the store's network layer, and keeps the current
 * store server host in the mutable static SAMSUNG_SERVER_ADDRESS. That host starts as
 * DebugUtil.testServerUrl when DebugUtil.isTestServer is set, else the production host.
 * initServerAddress reloads a host saved by setServerAddress in private SharedPreferences, and
 * setStoreAddress may replace it with an AES-decrypted value. Because all state is static,
 * whichever of these runs last decides the host every caller sees.
 */
package com.sec.readershub2.store.common.engine.product;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.StringUtil;

public class INetworkManager {
  public static final String LOG_TAG = "Network";

  public static final int SERVER_PORT = 80;
  public static final int SERVER_PORT_HTTPS = 443;

  public static final String SAMSUNG_STORE = "03";
  public static final String KYOBO_STORE = "01";
  public static final String TEX_STORE = "02";

  public static final String KYOBO_SERVER_ADDRESS = "m.bookstore-one.example";
  public static final String TEXTORE_SERVER_ADDRESS = "www.bookstore-two.example";
  public static final String TEXTORE_LIB_SERVER_ADDRESS = "www.library-two.example";

  // STAG: Staging
  public static String SAMSUNG_SERVER_ADDRESS_STAG = "dev.store-api.example"; // 개발서버
  // PVT : pre-production
  public static String SAMSUNG_SERVER_ADDRESS_PVT = "pvt.store-api.example";
  // OPER : Production
  public static String SAMSUNG_SERVER_ADDRESS_OPER = "hub.store-api.example"; // 실제서버 
  


  public static String REQUEST_SERVER_ADDRESS_STAG = "dev.store-api.example"; // 개발서버
  public static String REQUEST_SERVER_ADDRESS_PVT = "pvt.store-api.example";
  public static String REQUEST_SERVER_ADDRESS_OPER = "hub.store-api.example"; // 실제서버
  
  public static String REQUEST_SERVER_ADDRESS_MCTEST_EUR = "mctest-eu.store-api.example"; // eur 런칭전 테스트용
  public static String REQUEST_SERVER_ADDRESS_MCTEST_KOR = "mctest-kr.store-api.example"; // kor 런칭전 테스트용

    /**
     * Evaluated once at class load; later calls reassign it, so the test-server flag only picks
     * the starting host.
     */
    public static String SAMSUNG_SERVER_ADDRESS = (DebugUtil.isTestServer) ? DebugUtil.testServerUrl : SAMSUNG_SERVER_ADDRESS_OPER;

  public static String OSP_SERVER_ADDRESS_STAG = "stg-auth.account.example";
  public static String OSP_SERVER_ADDRESS_OPER = "auth.account.example";
  public static String OSP_SERVER_ADDRESS_DEFAULT = OSP_SERVER_ADDRESS_OPER;
  
  public static String OSP_API_SERVER_ADDRESS_STAG = "stg-api.account.example";
  public static String OSP_API_SERVER_ADDRESS_OPER = "api.account.example";
  public static String OSP_API_SERVER_ADDRESS_DEFAULT = OSP_API_SERVER_ADDRESS_OPER;

  public static String SAMSUNG_DEFAULT_DRM_LICENSE_URL = "http://drm.license.example/drm/requestLicense";

  /**
   * Not reassigned in this class, so getOSPServerAddress returns the production account host
   * unless DebugUtil.testOspUrl overrides it.
   */
  private static String OSP_SERVER_ADDRESS = OSP_SERVER_ADDRESS_DEFAULT;
  private static String OSP_API_SERVER_ADDRESS = OSP_API_SERVER_ADDRESS_DEFAULT;
  
  public static String[] apiUrlforHTTPSMap = {           
      // 상품구매, 코멘트/평점, 할인쿠폰
    "/product/method/registComment", "/product/method/registRating", "/order/paymentMethod", 
    "/order/method/freePurchase", "/order/method/downloadUrl", "/order/method/initiateInicisPurchase",
    "/order/method/confirmInicisPurchase", "/member/method/signIn", "/member/method/signUp", "/member/profile" ,
    "/member/method/editProfile", "/member/method/nameCertification", "/member/purchases", "/member/method/registDevice", 
    "/member/method/removeDevice", "/member/myCoupon", "/member/method/registCoupon", "/member/method/registerCard"
  };

  /**
   * Returns the current store host, but a DebugUtil.testServerUrl accepted by StringUtil.isEnable
   * wins even over a saved or decrypted host.
   */
  public static String getRequestServerAddress() {
     String newServer = SAMSUNG_SERVER_ADDRESS;
     if (StringUtil.isEnable(DebugUtil.testServerUrl)) {
         newServer = DebugUtil.testServerUrl;
     }
     
      return newServer;
  }
  
  public static void setServerAddress(Context ctx, String newServer) {
      SAMSUNG_SERVER_ADDRESS =  newServer;
      
      // Uses the same preferences file and key that initServerAddress reads, and commit() writes
      // synchronously, so the chosen host is there on the next start.
      SharedPreferences preferences = ctx.getApplicationContext().getSharedPreferences("RHServerAddress", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("LastestServerAddress", SAMSUNG_SERVER_ADDRESS);
      editor.commit();
  }
  
  public static void initServerAddress(Context ctx) {
      SharedPreferences preferences = ctx.getApplicationContext().getSharedPreferences("RHServerAddress", Context.MODE_PRIVATE);
      // With nothing saved, falls back to getRequestServerAddress(), so a test URL applies on
      // first run; once a host is saved, that saved value is used even if a test URL is set later.
      String newServer = preferences.getString("LastestServerAddress", getRequestServerAddress());
      SAMSUNG_SERVER_ADDRESS =  newServer;
  }
  
  /**
   * Gives the in-memory host with no test-URL override, unlike getRequestServerAddress.
   */
  public static String getServerAddress(Context ctx) {
      return SAMSUNG_SERVER_ADDRESS;
  }

  public static String getOSPServerAddress() {
     String ospServer = OSP_SERVER_ADDRESS;
     if (StringUtil.isEnable(DebugUtil.testOspUrl)) {
         ospServer = DebugUtil.testOspUrl;
     }
      
      return ospServer;
  }

  /**
   * Same override pattern as getOSPServerAddress, using DebugUtil.testOspApiUrl for the account
   * API host.
   */
  public static String getospApiServerAddress() {
      String ospServer = OSP_API_SERVER_ADDRESS;
      if (StringUtil.isEnable(DebugUtil.testOspApiUrl)) {
          ospServer = DebugUtil.testOspApiUrl;
      }
       
      return ospServer;
  }
  
  // Decrypts the given store address; falls back to the production server when none is set.
  public static void setStoreAddress(String password){
    try {
      // Null or empty input leaves the current host unchanged.
      if(password!=null && !password.equals("")){
        SAMSUNG_SERVER_ADDRESS = AESUtil.decrypt(password);
      }
      
      // Catches a decrypt result that is null or empty, resetting to the production host.
      if (TextUtils.isEmpty(SAMSUNG_SERVER_ADDRESS)) {
        SAMSUNG_SERVER_ADDRESS = SAMSUNG_SERVER_ADDRESS_OPER;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
