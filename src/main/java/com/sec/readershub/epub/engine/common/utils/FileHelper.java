package com.sec.readershub.epub.engine.common.utils;

import java.io.File;

/**
 * The helper class for File system
 */
public class FileHelper {

    private static final String EXTERNAL_FILE_DIR_PATH = "/data/data/com.sec.readershub/";

    /**
     * Get the external Files Dir path, creating the directories if needed
     */
    public static File getExternalFilesPath(String path) {
        // The path is appended as is after a trailing slash, so "books" resolves to ".../books".
        File result = new File(EXTERNAL_FILE_DIR_PATH + path);
        // Also creates missing parents. The File is returned whether or not creation succeeded.
        result.mkdirs();
        return result;
    }
}
