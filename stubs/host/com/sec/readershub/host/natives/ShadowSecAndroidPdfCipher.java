/*
 * Stands in for the native Kyobo PDF DRM cipher (library "SecAndroidPdfCipher") behind
 * udk.dkyobo.cipher.SecAndroidPdfCipher, as a Robolectric shadow of its native methods. It tells a
 * plain PDF (starting "%PDF-") from a protected one, and refuses every protected file: the time-bomb
 * check answers "invalid time", so no key is made and nothing is decrypted.
 */
package com.sec.readershub.host.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

// Named by string, so that the test build does not hang on the project class compiling.
@Implements(className = "udk.dkyobo.cipher.SecAndroidPdfCipher")
public class ShadowSecAndroidPdfCipher {

    private static final int DRM_NOT_ASSIGNED = 0;
    private static final int DRM_KYOBO = 1;
    private static final int TIMEBOMB_INVALID_TIME = 4;
    private static final byte[] PDF_MAGIC = "%PDF-".getBytes(StandardCharsets.US_ASCII);

    @Implementation
    protected int chkType(ByteBuffer in, int size, String nonce) {
        if (in.capacity() < PDF_MAGIC.length) {
            return DRM_NOT_ASSIGNED;
        }
        for (int i = 0; i < PDF_MAGIC.length; i++) {
            if (in.get(i) != PDF_MAGIC[i]) {
                return DRM_KYOBO;
            }
        }
        return DRM_NOT_ASSIGNED;
    }

    @Implementation
    protected int checkTimeBomb(ByteBuffer in, int[] time, String nonce) {
        return TIMEBOMB_INVALID_TIME;
    }

    @Implementation
    protected byte[] getKey(ByteBuffer header, String deviceKey, ByteBuffer key) {
        return null;
    }

    @Implementation
    protected int decryptPdf(ByteBuffer in, ByteBuffer out, int inSize, int outSize, String nonce, int[] ret) {
        return -1;
    }

    @Implementation
    protected int decryptRandomArea(ByteBuffer out, ByteBuffer in, int inSize, int outSize, ByteBuffer key, int offset) {
        return -1;
    }
}
