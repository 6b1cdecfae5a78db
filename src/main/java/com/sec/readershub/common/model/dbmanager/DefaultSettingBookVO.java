package com.sec.readershub.common.model.dbmanager;

/**
 * A book row of the memory settings: id, title and file size in bytes (decimal strings).
 */
public class DefaultSettingBookVO {
    private String id;
    private String title;
    private String size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
