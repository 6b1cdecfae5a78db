/*
 * Builds an API access token: a fixed header plus the current server time in UTC is Triple-DES
 * encrypted with a built-in key and returned as uppercase hex. Because the cipher runs in ECB mode
 * without padding, encrypt() first pads the text with spaces to a multiple of 8 bytes, and
 * decrypt() trims them off again. Both directions return a fixed asterisk string on any failure.
 * The constructor sets up the key and cipher, and the static getApiAccessToken() creates a fresh
 * instance for each token.
 */
package com.sec.readershub.common.engine.drmmanager;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DESUtil {
    private static final String TAG = "AccessToken";   
    private DESedeKeySpec desKeySpec;   
    private SecretKeyFactory keyFac;  
        /**  
     * 보안 키 & 사용 암호화 알고리즘 등에 따른 값 정의.   
     */   
    private static final String SECRET_KEY = "SECRET_KEY_PLACEHOLDER_0000";   
    private SecretKey pbeKey = null;   
    private Cipher pbeCipher = null;
    
    private static final String ORIGIN_HEADER = "%rekjhljhkkh@|";
    public DESUtil() {   
        try {
            // Any exception during setup is only logged and leaves pbeKey or pbeCipher null, so
            // later encrypt/decrypt calls fail inside their own try and return the asterisk
            // string.
            this.desKeySpec = new DESedeKeySpec(SECRET_KEY.getBytes());
            this.keyFac = SecretKeyFactory.getInstance("DESede");   
            this.pbeKey = keyFac.generateSecret(this.desKeySpec);   
            this.pbeCipher = Cipher.getInstance("DESede/ECB/NoPadding");
            
        } catch (Exception e) {   
            Log.e(TAG, e.getMessage());
        }   
    }   
     
    public String encrypt(String message) {        
        String strReturn = null;   
        // NoPadding needs input whose length is an exact multiple of the 8-byte block size, so the
        // text is space-padded first.
        byte[] src = toMultiple8(message);   
        try{   
            this.pbeCipher.init(Cipher.ENCRYPT_MODE, this.pbeKey);
            byte[] encrypted =  this.pbeCipher.doFinal(src);   
            strReturn = toHexString(encrypted);   
        }catch(Exception ex){ 
            Log.e(TAG, ex.getMessage());
            // The fixed asterisk string is returned instead of null, so callers cannot tell a
            // failure apart except by comparing against it.
            strReturn = "*********************";
        }
        return strReturn;   
    }   
     
    public String decrypt(String messageHex) {
        String strReturn = null;   
        try{   
            byte[] src = toBytes(messageHex);   
            this.pbeCipher.init(Cipher.DECRYPT_MODE, this.pbeKey);   
            byte[] decrypted = this.pbeCipher.doFinal(src);   
            // trim() removes the space padding that toMultiple8 added, and also any leading or
            // trailing whitespace that was in the original text.
            strReturn = (new String(decrypted)).trim();   
        }catch(Exception ex){   
            Log.e(TAG, ex.getMessage());
            strReturn = "*********************";   
        }   
        
        return strReturn;   
    }   
     
    /**   
     * 암호화, 복호화시 8배수 문자열이여야 하므로.   
     * 부족한 부분은 ' ' 공백으로 채움   
     */   
    private byte[] toMultiple8(String src) {   
        StringBuffer sb = new StringBuffer(src);   
         
        // Padding is based on the byte length in the default charset. For example, 13 bytes gives
        // x = 5, so 3 spaces are appended, making 16 bytes.
        int x = src.getBytes().length % 8;   
        if (x != 0) { for (int i = 0; i < (8 - x); i++) { sb.append(" ");} }   
         
        return sb.toString().getBytes();   
    }   
     
    private void byte2hex(byte b, StringBuffer buf) {   
        char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8','9', 'A', 'B', 'C', 'D', 'E', 'F' };   
        // Splits the byte into two nibbles. The masks keep a negative byte in range: (byte)0xFF
        // gives high 15 and low 15, so it is written as "FF".
        int high = ((b & 0xf0) >> 4);   
        int low = (b & 0x0f);   
        buf.append(hexChars[high]);   
        buf.append(hexChars[low]);   
    }   
     
     
   
    private String toHexString(byte[] block) {   
        StringBuffer buf = new StringBuffer();   
         
        int len = block.length;   
         
        for (int i = 0; i < len; i++) {   
            byte2hex(block[i], buf);   
        }   
         
        return buf.toString();   
    }   
     
    private byte[] toBytes(String block) {   
        // Expects an even-length hex string; each two-character pair becomes one byte, and a
        // trailing odd character is ignored.
        byte[] bytes = new byte[block.length() / 2];   
         
        for(int i=0; i<block.length()/2; i++){   
            String temp = block.substring(i*2, (i*2)+2);   
            byte b1 = Byte.parseByte(temp.substring(0, 1), 16);   
            byte b2 = Byte.parseByte(temp.substring(1, 2), 16);   
             
            // For example, "FF" gives b1 = 15 and b2 = 15, so 240 | 15 = 255, which casts to
            // (byte)-1.
            bytes[i] = (byte) ((b1<<4) | b2);   
        }   
         
        return bytes;   
    } 
    
    private static String getTime() {
        long nowTime = ConvertSystemTime.getServerTime();
        // Dividing and then multiplying by 1000 drops the milliseconds, so the formatted time is
        // whole seconds, for example 1234567 becomes 1234000.
        nowTime = nowTime/1000;

        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        String testTime = formatter.format(nowTime*1000);
        
        return testTime;
    }   
    
    public static String getApiAccessToken() throws ParseException {
        
        DESUtil desUtil = new DESUtil();
        // The 14-character header plus the 19-character timestamp is 33 bytes; padding brings it
        // to 40 bytes, so the token is 80 hex characters.
        String strOrgin = ORIGIN_HEADER + getTime();
        String strEncrypt = desUtil.encrypt(strOrgin);
        
        return strEncrypt;
    }       
}
