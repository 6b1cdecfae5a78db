/*
 * Collects telephony identifiers for store setup: the operator's MCC and MNC with an operator
 * status, and the CSC sales code with a CSC status. Debug test values in `DebugUtil` take
 * precedence over device values whenever they are set. `getTelephonyData` always takes its CSC
 * from `getCscFromSystemProperties`. `getCsc` reads it from a file under `/system/csc` instead.
 */
package com.sec.readershub2.store.signin.engine;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.StringUtil;
import com.sec.readershub2.store.signin.model.TelephonyDataVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TelephonyEngine {

    static final String LOG_TAG = "TelephonyEngine";
    
    public static final String CSC_PATH = "/system/csc/";
    public static final String CSC_FILE_NAME = "sales_code.dat";
    
    public TelephonyDataVO getTelephonyData(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyDataVO data = new TelephonyDataVO();
        
        // Get the operator code and status
        // #####  TEST MNC / MCC : 운영 전에 꼭 확인 해야 할 부분
        if(StringUtil.isEnable(DebugUtil.testMcc) && StringUtil.isEnable(DebugUtil.testMnc)){
            // Test MCC/MNC set status 2, but only when both values are present.
            data.operatorStatus = 2;
            data.mcc = DebugUtil.testMcc;
            data.mnc = DebugUtil.testMnc;
            
        }else{
            String operator = "";
            // With no SIM, status is 0 and the network operator is read. The absent-SIM branch
            // below then blanks MCC and MNC anyway.
            if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                data.operatorStatus = 0;
                operator = tm.getNetworkOperator();
            } else {
                data.operatorStatus = 1;
                operator = tm.getSimOperator();
            }
            
            try {
                if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                    data.mcc = "";
                    data.mnc = "";
                } else {
                    // The first three characters are the MCC and the rest the MNC. For example,
                    // "45005" gives MCC "450" and MNC "05". A string shorter than 3 throws and
                    // falls into the catch, which blanks both.
                    data.mcc = operator.substring(0, 3);
                    data.mnc = operator.substring(3);
                }
            } catch (StringIndexOutOfBoundsException e) {
            	if (Log.V_ENABLED) e.printStackTrace();
                data.mcc = "";
                data.mnc = "";
            }
        }
        
        // Get the CSC code and status
        // #####  TEST CSC : 운영 전에 꼭 확인 해야 할 부분
        if(StringUtil.isEnable(DebugUtil.testCsc))
        {
            // `cscStatus` only records whether a test CSC is set. The value itself comes from
            // `getCscFromSystemProperties`, which returns that same test CSC when it is set.
            data.cscStatus = 1;
        }else
        {
            data.cscStatus = 0;
        }
         data.csc = getCscFromSystemProperties();

        return data;
    }
    
    /***
     * This function will return value  of CSC read from /system/csc/sales_code.dat
     * 
     * @return value of CSC from sales_code.dat
     */
    public String getCsc() {
        String csc = "";
        
        if(StringUtil.isEnable(DebugUtil.testCsc))
        {
            csc = DebugUtil.testCsc;
        }else
        {
            File cscFile = new File(CSC_PATH, CSC_FILE_NAME);
            // The buffer holds 20 bytes, but only the first three characters are kept.
            byte[] buffer = new byte[3*6+2];        
            InputStream fis = null;
            
            try {
                fis = new FileInputStream(cscFile);
                int n = fis.read(buffer);
                // An empty file, or a read returning -1, gives "".
                if (n <= 0) {
                	if (Log.V_ENABLED) Log.e(LOG_TAG, "csc file is empty!!");
                    return csc;
                }
                csc = new String(buffer).substring(0, 3);
            } catch (IOException e) {
            	// If the file is missing or unreadable, `csc` stays "" and is returned after the
            	// stream is closed.
            	if (Log.V_ENABLED) Log.e(LOG_TAG, "csc file can't accessed!!");
            	if (Log.V_ENABLED) e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        // This trace prints even when verbose logging is off, unlike the other
                        // error paths.
                        e.printStackTrace();
                    }
                }
            }
        }
        
        return csc;
    }
    
    /***
     * This function will return value  of CSC read from  System properties.
     * 
     * @return value of CSC read from  System properties.
     */
    public String getCscFromSystemProperties() {
		String cscCode = "";
        
        // #####  TEST CSC : 운영 전에 꼭 확인 해야 할 부분
        if(StringUtil.isEnable(DebugUtil.testCsc)){
            cscCode = DebugUtil.testCsc;
        }else{
        	// Without a test CSC, the value is whatever `CommonApplication.deviceSalesCode` holds
        	// at call time.
        	cscCode = CommonApplication.deviceSalesCode;
        }
		
		return cscCode;
    }
}
