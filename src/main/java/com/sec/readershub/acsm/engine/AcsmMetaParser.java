/*
 * Holds the descriptive fields, DRM type, DRM start and end dates and TOC map that
 * AcsmFormatReader copies into its metadata, with each getter returning the current field value.
 * Until they are assigned, the text fields read as empty strings, the DRM type as FREE and the TOC
 * as null.
 */
package com.sec.readershub.acsm.engine;

import android.content.Context;
import android.util.Pair;

import com.sec.readershub.common.model.drmmanager.DrmEnums;

import java.util.TreeMap;

public class AcsmMetaParser {
    private String mTitle = "";
    private String mAuthor = "";
    private String mDescription = "";
    private String mPublisher = "";
    private String mIdentifier = "";
    private String mRights = "";
    private TreeMap<Double, Pair<String, String>> mTocMap = null;
    private String fullFilePath = "";
    private DrmEnums.Type mDrmType = DrmEnums.Type.FREE;
    /**
     * Index 0 holds the start date and index 1 the end date; both start empty, so the getters
     * return "" rather than null.
     */
    private String mDrmDate[] = {
            "", ""
    }; // [0] : start, [1] : end
    
    public AcsmMetaParser(String mFileFullName, Context mContext) {
    }
    
    public String getTitle() {
        return mTitle;
    }
    
    public String getAuthor() {
        return mAuthor;
    }
    
    public String getDescription() {
        return mDescription;
    }
    
    public String getPublisher() {
        return mPublisher;
    }
    
    public String getIdentifier() {
        return mIdentifier;
    }
    
    public String getRights() {
        return mRights;
    }
    
    public TreeMap<Double, Pair<String, String>> getTocData() {
        return mTocMap;
    }
    
    public String getFullFilePath() {
        return fullFilePath;
    }
    
    /**
     * Returns the enum's string form, which is the form AcsmFormatReader stores under drmType.
     */
    public String getDrmType() {
        return mDrmType.toString();
    }
    
    public String getStartDrmDate() {
        return mDrmDate[0];
    }
    
    public String getEndDrmDate() {
        return mDrmDate[1];
    }
}
