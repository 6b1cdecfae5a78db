package com.samsung.elibrary.service.common.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.samsung.elibrary.service.common.data.SdcardSaveConfig;
import com.samsung.elibrary.service.common.enums.BitmapType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSdcardSaver {

    private static final String LOG_TAG = BitmapSdcardSaver.class.getSimpleName();

    private static SdcardSaveConfig saveConfig;
    
    private static final String JPEG = ".jpg";
    private static final String PNG = ".png";
    private static final String WEBP = ".webp";
    
    /**
     * Save bitmap to sd card. If there are no directory with name saveConfig.folder, this directory
     * will be created. Name of file depend on saveConfig field. BitmapSdcardSaver dont scale
     * bitmap. Method made Bitmap.recycle().
     * 
     * 
     * @param bitmap which will be saved
     * @param bitmapType
     * @return URI of the saved file as a string.
     */
    public static String save(Bitmap bitmap, BitmapType bitmapType) {
        Log.d(LOG_TAG, "save(" + bitmap + ", " + bitmapType + ")");
        
        boolean folderExist = BitmapSdcardSaver.isDirectoryExist(saveConfig.getFolder());
        if (!folderExist) {
            // call mkdirs() if you want to create directories that not exist
            File folder = new File(saveConfig.getFolder());
            folder.mkdir();
        }
        
        // Detect name of file with extension
        String fileName = getFileName(bitmapType);

        File toSave = new File(saveConfig.getFolder(), fileName);

        try {
            FileOutputStream out = new FileOutputStream(toSave);
            bitmap.compress(saveConfig.getFormat(), saveConfig.getQuality(), out);
            out.close();

            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
            
        } catch (IOException e1) {
            throw new RuntimeException(e1);
        }

        String filePathTo = toSave.toURI().toString();

        return filePathTo;
    }
    
    private static String getFileName(BitmapType bitmapType){
        String extension;
        switch(saveConfig.getFormat()){
        case JPEG:
            extension = JPEG;
            break;
        case PNG:
            extension = PNG;
            break;
        case WEBP:
            extension = WEBP;
            break;
        default:
            throw new NoSuchBitmapFormatException();
        }
        
        String nameWithoutExtension;
        switch(bitmapType){
        case SCREEN:
            nameWithoutExtension = saveConfig.getScreenName();
            break;
        case COVER:
            nameWithoutExtension = saveConfig.getCoverName();
            break;
        case SHADOW:
            nameWithoutExtension = saveConfig.getShadowName();
            break;
        default:
            throw new NoSuchBitmapTypeException();
        }
        
        return nameWithoutExtension + extension;
    }
    
    
    public static void setConfig(SdcardSaveConfig saveConfig) {
        BitmapSdcardSaver.saveConfig = saveConfig;
    }
    
    /**
     * 
     * @param dirPath
     *            path to the directory who(se) you are trying to check
     * @return true if such directory exists; false otherwise
     */
    private static boolean isDirectoryExist(String dirPath) {
        Log.d(LOG_TAG, "isDirectoryExist(" + dirPath + ")");
        File f = new File(dirPath);
        boolean isFolder = false;
        if (f.isDirectory()) {
            isFolder = true;
        }
        Log.i(LOG_TAG, "isDirectoryExist: " + isFolder);
        return isFolder;
    }
    
    private static class NoSuchBitmapFormatException extends RuntimeException {
        private static final long serialVersionUID = -4343100838006209632L;
    }
    
    private static class NoSuchBitmapTypeException extends RuntimeException {
        private static final long serialVersionUID = -5422353389919433551L;
    }
}
