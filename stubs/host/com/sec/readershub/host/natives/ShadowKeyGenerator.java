/*
 * Stands in for the native xsync key generator (library "xsync-keygen") behind
 * com.talsara.xsync.core.KeyGenerator, as a Robolectric shadow of its native method: key generation
 * always refuses, so no licence key is made for xsync (CHOSUN/TEXTORE) content.
 */
package com.sec.readershub.host.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Named by string, so that the test build does not hang on the project class compiling.
@Implements(className = "com.talsara.xsync.core.KeyGenerator")
public class ShadowKeyGenerator {

    /** Neither 0 (success) nor 1 (invalid key size): the generator refuses. */
    private static final int REFUSED = -1;

    @Implementation
    protected int generateKey(byte[] seed, int size) {
        return REFUSED;
    }
}
