/*
 * Scrambles a byte array with a running XOR key, writes each result byte as two uppercase hex
 * digits, then Base64-encodes that hex text and drops one trailing newline.
 */
package com.sec.readershub2.store.common.engine.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Encoder {
    
    public static String encodeEncryptedBytes(byte[] source, int options) {

        // Rolling key: only its value divided by 256 is XORed into each byte, and after each byte
        // it becomes 86432 * (result byte + old key) + 13567, so every output byte depends on all
        // earlier ones.
        long nKey2 = 1024;
        
        String sRet = null;
        
        //## 1 Level 암호화 By xor Calculation.
        int[] firstResult = new int[source.length];
        int i=0;
        
        for(i=0; i<firstResult.length; i++){
            firstResult[i] = 0;
        }
        
        int nLen = source.length;
        int cSrc = 0;
        for (i = 0; i<nLen; i++) {
            
            // Source bytes are widened to 0..255; the first is XORed with 1024 / 256 = 4, so 0x41
            // (65) becomes 69 and is written as "45".
            cSrc = source[i];
            if(source[i]  < 0) cSrc = source[i] + 256;
            
            int i1 = (byte) (cSrc ^ (nKey2/256));
            if ( i1< 0)  i1 += 256;
            firstResult[i] =  i1;
            
            byte cFirstResult = (byte) firstResult[i];
            long nFirstResultKey = ((cFirstResult < 0) ? cFirstResult + 256 : (int) cFirstResult) + nKey2;
            
            // Long arithmetic wraps on overflow, and the byte cast in the XOR keeps only the low
            // eight bits of key / 256.
            nKey2 = 86432 * nFirstResultKey + 13567;
        }
        
        sRet = getValueToHex(firstResult);
        
        try {
            sRet = Base64.encodeToString(sRet.getBytes("UTF-8"), Base64.DEFAULT);
            int len = sRet.length();
            // Base64.DEFAULT ends its output with a newline; only that last one is removed.
            if(len > 0 && sRet.charAt(len-1) == '\n'){
                sRet = sRet.substring(0, len-1);
            }
        } catch (UnsupportedEncodingException e) {
            sRet = Base64.encodeToString(sRet.getBytes(), Base64.DEFAULT);
            int len = sRet.length();
            if(len > 0 && sRet.charAt(len-1) == '\n'){
                sRet = sRet.substring(0, len-1);
            }
        }
        
        return sRet;
    }
    
    private static String getValueToHex(int[] szSrc) {
        
        if (szSrc == null) return null;
        
        int nSrcLen = szSrc.length;
        
        byte[] szBuf = new byte[2*nSrcLen];
        int i = 0;
        
        for (i = 0; i<2*nSrcLen; i++) {
            szBuf[i] = 0;
        }
        
        // Inputs stay within 0..255, so both the quotient and the remainder by 16 fall in 0..15.
        for (i = 0; i<nSrcLen; i++) {
            szBuf[2*i+0] = getHexaByte(szSrc[i] / 16);
            szBuf[2*i+1] = getHexaByte(szSrc[i] % 16);
        }
        
        String s;
        try {
            s = new String(szBuf, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            s = new String(szBuf);
        }
        return s;
    }
    
    private static byte getHexaByte(int nVal) {
        byte[] szHexaByte = {'0', '1', '2', '3', '4', '5', '6', '7',
                             '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        if (nVal > 15) nVal = 0;
        return szHexaByte[nVal];
    }
}
