/*
 * Loads a native library and declares its PDF DRM functions. The two Java helpers copy an
 * encrypted byte array into a direct ByteBuffer, which the native code reads, and pass it to
 * decryptPdf or chkType. getDecryptPdf returns a direct output buffer of the same size, and the
 * native call writes time-bomb values into the caller's array. getDrmType returns the native type
 * code, or 0 if the call throws.
 */
package udk.dkyobo.cipher;

import com.samsung.common.debug.Log;

import java.nio.ByteBuffer;

public class SecAndroidPdfCipher {

    final static String LIB_NAME = "SecAndroidPdfCipher";
    
    static {
        // Runs once, when the class is first used; if the library cannot be loaded, class
        // initialisation throws and none of these methods can be called.
        System.loadLibrary(LIB_NAME);
    }

    public native String test(String encPdpktVer, String deviceKey);
    public native int getHeaderSize();
    public native byte[] getKey(ByteBuffer buff, String devkey, ByteBuffer deckey_str);
    public native int decryptContent(ByteBuffer buff, ByteBuffer decContent, int srcLen, int dstLen, ByteBuffer key, ByteBuffer ivec, int ivLen);
    public native int decryptRandomArea(ByteBuffer _outs, ByteBuffer _in, int insize, int outsize, ByteBuffer secArea, int _rand);
    public native int decryptPdf(ByteBuffer _in, ByteBuffer _outs, int insize, int outsize, String requestNonce, int[] retArray);
    public native int chkType(ByteBuffer _in, int insize, String requestNonce);
    public native int checkTimeBomb(ByteBuffer _in, int[] retArray, String requestNonce);
    
    public ByteBuffer getDecryptPdf(byte[] result, String nonce, int[] rtTimebomb) {
    	int intReturn = 0;
    	ByteBuffer encPdf_ByteBuff = null;
    	ByteBuffer dectPdf_ByteBuff = null;
    	try {
    		encPdf_ByteBuff = ByteBuffer.allocateDirect((result.length));
            encPdf_ByteBuff.put(result);
            
            byte[] decResult = new byte[result.length];
            // The output buffer is sized like the input, so the native call gets a dstLen equal to
            // srcLen.
            dectPdf_ByteBuff = ByteBuffer.allocateDirect((decResult.length));
            
            intReturn = decryptPdf(encPdf_ByteBuff, dectPdf_ByteBuff, result.length, decResult.length, nonce, rtTimebomb);
            Log.i(">>>>>>>>>>>>>>>>>", "Return Value : "+intReturn);
    	} catch (Exception e) {
    		// the failure is ignored; the (possibly null) output buffer is returned
    	} finally {
    		// clear() resets only position and limit and keeps the bytes, so the returned buffer
    		// still holds the decrypted output, with position 0 and limit at capacity.
    		if(encPdf_ByteBuff != null) encPdf_ByteBuff.clear();
            if(dectPdf_ByteBuff != null) dectPdf_ByteBuff.clear();
    	}
    	return dectPdf_ByteBuff;
    }
    
    public int getDrmType(byte[] result, int nPrekey_VerNo, String nonce) {
    	int nType = 0;
    	ByteBuffer encPdf_ByteBuff = null;
    	
    	try {
    		encPdf_ByteBuff = ByteBuffer.allocateDirect((result.length));
            encPdf_ByteBuff.put(result);
            
            nType = chkType(encPdf_ByteBuff, nPrekey_VerNo, nonce);
    	} catch (Exception e) {
    		Log.e(">>>>>>>>>>>>>>>>>", ""+e.getMessage());
    	} finally {
    		if(encPdf_ByteBuff != null) encPdf_ByteBuff.clear();
    	}
    	
    	return nType;
    }
}
