package com.sec.readershub.util;

/**
 * Field comparisons for equals implementations.
 */
public final class EqualsUtil {

    private EqualsUtil() {
    }

    public static boolean areEqual(long aThis, long aThat) {
        return aThis == aThat;
    }

    /**
     * Two nulls are equal; otherwise compares with the first object's equals.
     */
    public static boolean areEqual(Object aThis, Object aThat) {
        return (aThis == null) ? (aThat == null) : aThis.equals(aThat);
    }
}
