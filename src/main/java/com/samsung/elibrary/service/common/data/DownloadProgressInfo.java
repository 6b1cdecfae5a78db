package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Encapsulate information about current progress of book download.
 */
public class DownloadProgressInfo implements Serializable {
    
    private static final long serialVersionUID = -3955777262214771823L;
    /**
     * id is a long here, while the callbacks in this service use int publication ids.
     */
    private final long id;
    private final String title;
    private final double progress;

    /**
     * Values are stored unchecked: title may be null, and progress has no enforced range.
     */
    public DownloadProgressInfo(final long id, final String title, final double progress) {
        this.id = id;
        this.title = title;
        this.progress = progress;
    }
    

    /**
     * 
     * @return ID of publication being imported
     */
    public long getId() {
        return id;
    }
    
    /**
     * 
     * @return name of book being imported
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @return current progress of download
     */
    public double getProgress() {
        return progress;
    }
    
    @Override
    public String toString() {
        return DownloadProgressInfo.class.getSimpleName()
                + " [id: " + id + ", title: " + title
                + ", progress: " + progress+ "]";
    }
}
