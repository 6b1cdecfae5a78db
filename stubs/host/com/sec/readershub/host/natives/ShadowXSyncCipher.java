/*
 * Stands in for the native RC4 step (library "xsync-keygen") behind com.talsara.xsync.core.XSyncCipher,
 * as a Robolectric shadow of cipherNative: it runs the class's own Java path (cipherJava) on the
 * state it is given. It makes no key; the key comes only from KeyGenerator, which refuses.
 */
package com.sec.readershub.host.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

// Named by string, so that the test build does not hang on the project class compiling.
@Implements(className = "com.talsara.xsync.core.XSyncCipher")
public class ShadowXSyncCipher {

    @Implementation
    protected static void cipherNative(byte[] rc4Status, int encSize, int encStartPosition, byte[] buff) {
        ReflectionHelpers.callStaticMethod(ShadowXSyncCipher.class.getClassLoader(),
                "com.talsara.xsync.core.XSyncCipher", "cipherJava",
                ClassParameter.from(byte[].class, rc4Status), ClassParameter.from(int.class, encSize),
                ClassParameter.from(int.class, encStartPosition), ClassParameter.from(byte[].class, buff));
    }
}
