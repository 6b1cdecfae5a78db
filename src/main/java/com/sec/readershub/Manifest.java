/*
 * Permission names kept as string constants; declaring them here grants nothing by itself.
 */
package com.sec.readershub;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS =
                "com.sec.everglades.permission.ACCESS";
        public static final String READ_CONTACTS =
                "com.sec.readershub.permission.READ_CONTACTS";
    }
}
