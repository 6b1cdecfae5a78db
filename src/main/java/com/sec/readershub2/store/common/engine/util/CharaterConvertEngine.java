/*
 * Static helpers that turn store data into display text. They join writer names with slashes, show
 * byte counts as KB or MB, show remaining milliseconds as a clock time or a day count, and build
 * prices with a currency sign, separators and decimals. The float price path starts in
 * getCostStringCheckDigit, which pads the float's text to two decimals. getCostString then splits
 * that text at the dot, regroups the whole part with getAddComma and re-attaches the fraction.
 * Currency settings come from StoreDataContainer: its StoreDataVO when present, otherwise its
 * per-field getters.
 */
package com.sec.readershub2.store.common.engine.util;

import android.content.Context;
import android.content.res.Resources;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.model.Writer;

import java.text.NumberFormat;
import java.util.ArrayList;

public class CharaterConvertEngine {
    /** Writer List -> String like "writerA/writerB" */
    public static String getWritersString(Context context, ArrayList<Writer> writerList) {
        StringBuffer tmp = new StringBuffer("");
        String token = "/";
        // cnt stops the loop after two names, so a list A, B, C gives "A/B"; a null list gives an
        // empty string.
        int cnt = 0;

        if (writerList != null) {
            for (Writer w : writerList) {
                if (cnt > 1)
                    break;

                if (tmp.length() > 0)
                    tmp.append(token);
                tmp.append(w.name);
                cnt++;
            }
        }
        return tmp.toString();
    }
    
    /** Writer List -> String like "writerA / writerB" */
    public static String getWriterListString(Context context, ArrayList<Writer> writerList) {
        StringBuffer tmp = new StringBuffer("");
        String token = " / ";
        // Needs a non-empty list, since get(0) throws on an empty one. At most three names are
        // joined: A, B, C, D gives "A / B / C".
        int size = writerList.size();
        
        Writer w1 = writerList.get(0);
        tmp.append(w1.name);
        
        if (size > 1) {
            tmp.append(token);  
            Writer w2 = writerList.get(1);
            tmp.append(w2.name);
        }
        
        if (size > 2) {
            tmp.append(token);  
            Writer w2 = writerList.get(2);
            tmp.append(w2.name);
        }
        return tmp.toString();
    }
    
    /** FileSize(Byte) -> String like "XXX KB" */
    public static String getFileSizeString(Context context, String strBytes) {
        String resultStr = null;
        int nByte = 0;
        
        try
        {
            // Unparseable input is logged and leaves nByte at 0, so the result is the zero-KB
            // string.
            nByte = Integer.parseInt(strBytes);
        }
        catch (NumberFormatException fe)
        {
            Log.w("ReadersHubStore", "getFileSizeString NumberFormatException cause " + strBytes);
        }
        catch (Exception e)
        {
            if (Log.V_ENABLED) e.printStackTrace();
        }
        
        resultStr = getFileSizeString(context, nByte);
        return resultStr;
    }
    
    public static String getFileSizeString(Context context, int nByte) {
        float lfSize = (float) nByte;
        String measureString;
        String resultStr = null;
        final int KB_SIZE = 1024;
        final int MB_SIZE = 1024 * 1024;
        
        // The test is strictly greater, so exactly 1,048,576 bytes stays in the KB branch and
        // prints 1024 KB. Example: 1,536,000 bytes gives 1.4648, printed as "1.46" plus the MB
        // unit string.
        if (nByte > MB_SIZE)  {  //  larger than MB 
            lfSize =  lfSize / KB_SIZE / KB_SIZE;
            measureString = context.getResources().getString(R.string.st_name_mb);
            resultStr = String.format(String.format("%.2f %s", lfSize, measureString));
        }
        else {//  normal case
            measureString = context.getResources().getString(R.string.st_name_kb);
            // Whole kilobytes, rounded by %.0f: 2,048 gives "2", and 500 gives 0.49, printed as
            // "0".
            lfSize /= KB_SIZE;            
            resultStr = String.format(String.format("%.0f %s", lfSize, measureString));
        }
         
        return resultStr;
    }
    
    /** Time(msec) ->  String like "HH:MM" or "N days" remaining */
    public static String getRemainTimeString(Context context, long remainTime) {
    	return getRemainTimeString(context, remainTime, true);
    }
    
    /**
     * Time(msec) ->  String like "HH:MM" or "N days" remaining
     */
    public static String getRemainTimeString(Context context, long remainTime, boolean showTimeDetail) {
        Resources resource = context.getResources();
        String resultStr = null;
        long timeGap = 0;
        String tmpStr = null;
        
        // Zero or negative remaining time matches neither branch, so null is returned.
        if (remainTime > 0 && remainTime <= DateCalcEngine.DAY_IN_MILLIS){
            //  less than 24hrs
            if (showTimeDetail) {
            	int tmpHour = (int) (remainTime / DateCalcEngine.HOUR_IN_MILLIS);
            	// Minutes are counted in total, then reduced mod 60. Example: 5,430,000 ms gives 1
            	// hour and 90 minutes, which prints as "01:30"; exactly one day prints "24:00".
            	int tmpMin = (int) (remainTime / DateCalcEngine.MINUTE_IN_MILLIS);
                tmpMin = (tmpMin == 0)? 0 : (tmpMin % 60);
                
                tmpStr = String.format(resource.getString(R.string.remain), String.format("%02d:%02d", tmpHour, tmpMin));
            } else {
            	tmpStr = resource.getString(R.string.will_expire_today);
            }
		}
		else if (remainTime > DateCalcEngine.DAY_IN_MILLIS) {
            //  larger than 24hrs
            timeGap = remainTime / DateCalcEngine.DAY_IN_MILLIS; //  show 'day'
            tmpStr = String.format(resource.getString(R.string.remain), String.format("%d %s", (int) timeGap, resource.getString(R.string.days)));
        }
        resultStr = tmpStr;
        return resultStr;
    }
    
    /** float ->  String like "99,000원" */
    public static String getCostString(float cost) {
        String tmpPrice = "";
        String currencySign;
        String strCost;
        String result;
        
        int currencyUnitDivision; 
        int currencyUnitHasPenny; 
        int currencyUnitPricedes; 
        
        int curUnitPennySign;
        int curUnitDivisionSign;                    
        
        StoreDataVO vo = StoreDataContainer.getStoreData();
        if(vo != null){
            currencySign = 			vo.currencySign;
            currencyUnitDivision = 	vo.currencyUnitDivision;
            currencyUnitHasPenny = 	vo.currencyUnitHasPenny;
            currencyUnitPricedes = 	vo.currencyUnitPricedes;

            curUnitPennySign = 		vo.curUnitPennySign;
            curUnitDivisionSign = 	vo.curUnitDivisionSign;
        } else {
            currencySign = 			StoreDataContainer.getCurrencySign();
            currencyUnitDivision = 	StoreDataContainer.getCurrencyUnitDivision();
            currencyUnitHasPenny = 	StoreDataContainer.getCurrencyUnitHasPenny();
            currencyUnitPricedes = 	StoreDataContainer.getCurrencyUnitPricedes();

            curUnitPennySign = 		StoreDataContainer.getCurUnitPennySign();
            curUnitDivisionSign = 	StoreDataContainer.getCurUnitDivisionSign();
        }        
        
        // Examples: 1500.0f becomes "1500.00", and 0.99f stays "0.99".
        strCost = getCostStringCheckDigit(cost);
        String beforePennySign = null;
        String afterPennySign = null;
        try {
            String[] tmp = strCost.split("\\.");
            beforePennySign = tmp[0];
            afterPennySign = tmp[1];
            
            String pennySignDot = ".";
            String pennySignComma = ",";
            
            // getAddComma inserts at most one separator, and only for 4- to 6-digit whole parts:
            // "1500" becomes "1,500".
            if( currencyUnitDivision == 1 ) {
                tmpPrice = getAddComma( beforePennySign, curUnitDivisionSign);
            } else {
                tmpPrice = beforePennySign;
            }
            
            // With the penny flag off, or with a penny sign code other than 0 or 1, the fraction
            // is dropped without rounding: 1500.99 gives "1500".
            if( currencyUnitHasPenny == 1 ) {
                if( curUnitPennySign == 0 ) {  // dot type ex) $0.99
                    tmpPrice = tmpPrice + pennySignDot + afterPennySign;
                } else if( curUnitPennySign == 1 ) {    //    comma type  ex) $0,99
                    tmpPrice = tmpPrice + pennySignComma + afterPennySign;
                }
                
            }
        } catch(Exception e) {
            // The exception is logged and formatting goes on with whatever tmpPrice held, which is
            // empty if the split failed.
            Log.e("CostStringException", ""+e.getMessage());
        }
       
     // sign insertion method
     // 0: sign insted 1: number after sign
        if( currencyUnitPricedes == 0 ) {   // ex) $99.99      
            if ( currencySign.equals("원") ) {
                result = String.format("%s%s", tmpPrice, currencySign);
            } else {
                result =  String.format("%s%s", currencySign, tmpPrice);
            }
        } else if( currencyUnitPricedes == 1 ) {    // ex) 99.99$
            result = String.format("%s%s", tmpPrice, currencySign);
        } else {
            result = String.format("%s%s", tmpPrice, currencySign);
        }
        
        return result;
    } 
    
    /** int ->  String like "99,000원" */
    public static String getCostString(int cost) { 
        String  currencySign; 
        
        int currencyUnitDivision; 
        int currencyUnitHasPenny; 
        int currencyUnitPricedes;
        
        StoreDataVO vo = StoreDataContainer.getStoreData();
        
        if(vo != null){
            currencySign = vo.currencySign;
            currencyUnitDivision = vo.currencyUnitDivision;
            currencyUnitHasPenny = vo.currencyUnitHasPenny;
            currencyUnitPricedes = vo.currencyUnitPricedes;
        } else {
            currencySign = StoreDataContainer.getCurrencySign();
            currencyUnitDivision = StoreDataContainer.getCurrencyUnitDivision();
            currencyUnitHasPenny = StoreDataContainer.getCurrencyUnitHasPenny();
            currencyUnitPricedes = StoreDataContainer.getCurrencyUnitPricedes();
        }
        
        // Turning "￦" into "원" makes the placement rule below put the sign after the number.
        if(currencySign.equals("￦"))
            currencySign = "원";        
        
        String strCost;
        String result;
        
        // Uses the default locale, so grouping and decimal marks follow the device, not
        // curUnitDivisionSign or curUnitPennySign. With pennies on, 1500 becomes "1,500.00" in an
        // English locale.
        NumberFormat numberFormat = NumberFormat.getInstance();
        if(currencyUnitHasPenny == 0) // none
            numberFormat.setMaximumFractionDigits(0);
        else
            numberFormat.setMinimumFractionDigits(2);
        
        if(currencyUnitDivision == 0) 
            numberFormat.setGroupingUsed(false); // ',' usage check
        strCost = numberFormat.format(cost);       

     // sign insertion method
     // 0: sign insted 1: number after sign
        if( currencyUnitPricedes == 0) {    // ex) $99.99      
            if ( currencySign.equals("원") ) {
                result = String.format("%s%s", strCost, currencySign);
            } else {
                result =  String.format("%s%s", currencySign, strCost);
            }
        } else if( currencyUnitPricedes == 1 ) {    // ex) 99.99$
            result = String.format("%s%s", strCost, currencySign);
        } else {
            result = String.format("%s%s", strCost, currencySign);
        }
        
        return result;
    }
    
    /** double ->  String like "99,000원" */
    public static String getCostString(double cost) {
    	// The value is narrowed to float before formatting, so large amounts lose precision.
    	return getCostString((float) cost);
    }
    
    // add the comma or dot
    private static String getAddComma( String str, int curUnitDivisionSign ) {
        String divisionSign = "";
        String result;
        boolean isAddDivisionSign = true;
        
        int signIndex = 0;       
           
        // Codes 0 and 1 differ only in the separator character.
        if( curUnitDivisionSign == 0 ) {    // comma type
            divisionSign = ",";
            switch(str.length()) {
                case 4:
                    signIndex = 1;
                    break;
                case 5: 
                    signIndex = 2;
                    break;
                case 6:
                    signIndex = 3;
                    break;
                default:
                    isAddDivisionSign = false;
                    break;
            }
        } else if (curUnitDivisionSign == 1) {     // dot type        
            divisionSign = ".";
            switch(str.length()) {
                case 4: 
                    signIndex = 1;
                    break;
                case 5:
                    signIndex = 2;
                    break;
                case 6:
                    signIndex = 3;
                    break;
                default:
                    isAddDivisionSign = false;
                    break;
            }
        }
        
        // With a sign code other than 0 or 1, the flag stays true with index 0 and an empty
        // separator, so str comes back unchanged.
        if( isAddDivisionSign ) {
            // Example: "123456" with index 3 becomes "123" + "," + "456".
            result = str.substring(0, signIndex) + divisionSign + str.substring(signIndex, str.length());
        } else {
            result = str;
        }       
                  
        return result;
    }
    
    /**
     * Appends a zero when the float's text has one digit after the dot, so the split in
     * getCostString sees two fraction digits. Example: "9.9" has length 3 and its dot at 1, a gap
     * of 2, so it becomes "9.90".
     */
    public static String getCostStringCheckDigit(float costfloat) {
        String strCost, setStrcost = "";
        int strCount, strDelCount, strCalDel;
        strCost = costfloat + "";
        
        strCount = strCost.length();
        strDelCount = strCost.lastIndexOf('.');
        strCalDel = strCount - strDelCount;
        setStrcost = strCost;
        
        if( strCalDel < 3 ) {
            setStrcost = setStrcost + "0";
        }
        
        return setStrcost;
    }
 }
