package com.sec.readershub.util;

/**
 * Combines field hash codes for hashCode implementations: each step multiplies the running result
 * by an odd prime and adds the field's hash.
 */
public final class HashCodeUtil {

    private static final int ODD_PRIME_NUMBER = 37;

    private HashCodeUtil() {
    }

    public static int hash(int aSeed, long aLong) {
        return ODD_PRIME_NUMBER * aSeed + (int) (aLong ^ (aLong >>> 32));
    }

    /**
     * A null object adds 0.
     */
    public static int hash(int aSeed, Object aObject) {
        return ODD_PRIME_NUMBER * aSeed + ((aObject == null) ? 0 : aObject.hashCode());
    }
}
