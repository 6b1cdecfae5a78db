package com.sec.readershub;

/**
 * Each constant has a fixed numeric code; a constant added without a case here makes getAppCode
 * throw.
 */
public enum ApplicationType {
    EVERGLADES, READERSHUB;

    /**
     * Returns the numeric code of the application type.
     *
     * @return app code
     */
    public int getAppCode() {
        switch (this) {
            case EVERGLADES:
                return 0x0000;
            case READERSHUB:
                return 0x0001;
            default:
                throw new IllegalArgumentException("Unknown Application type");
        }
    }
}
