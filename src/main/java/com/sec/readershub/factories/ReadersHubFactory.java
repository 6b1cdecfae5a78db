/*
 * Holds one EpubFactory in a static field. setEpubFactory must run before getEpubFactory, which
 * throws IllegalStateException while no factory is set.
 */
package com.sec.readershub.factories;

public class ReadersHubFactory {

    private static EpubFactory mEpubFactory;

    public static void setEpubFactory(EpubFactory epubFactory) {
        mEpubFactory = epubFactory;
    }

    public static EpubFactory getEpubFactory() {
        if (mEpubFactory == null) {
            throw new IllegalStateException("ReadersHubEpubFactory should be initialized before gettting it.");
        }
        return mEpubFactory;
    }
}
