/*
 * Builds two book-folder paths once from the external storage directory and keeps them in a lazily
 * created singleton; it only forms strings and never checks or creates the folders.
 */
package com.sec.readershub2.store.common.engine.main;

import android.os.Environment;

/**
 *  sdcard directory
 *
 */
public class SDDirectoryEngine {
    private static SDDirectoryEngine inatance = null;
    private final String DIRECTORY_READERSHUB = "/SamsungHub/Books";
    private final String DIRECTORY_EXTERNAL_SDCARD = "/external_sd";

    private String mReadersHubDir;
    private String mSDReadersHubDir;

    // get singleton instance
    public static SDDirectoryEngine getInstance() {
        if (inatance == null ) {
            inatance = new SDDirectoryEngine();
        }
        return inatance;
    }


    /**
     * Example: the root /storage/emulated/0 gives /storage/emulated/0/SamsungHub/Books and
     * /storage/emulated/0/external_sd/SamsungHub/Books.
     */
    private SDDirectoryEngine() {
        final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        mReadersHubDir = externalDir + DIRECTORY_READERSHUB;
        mSDReadersHubDir= externalDir  + DIRECTORY_EXTERNAL_SDCARD + DIRECTORY_READERSHUB;
    }

    public String getReadersHubDir() {
        return mReadersHubDir;
    }

    public String getSDReadersHubDir() {
        return mSDReadersHubDir;
    }
}
