package com.sec.readershub.common.model.dbmanager;

/**
 * A newspaper subscription of the settings: its name and CP code (id, issue date and size when a row stands for an issue).
 */
public class DefaultSettingSubscriptonVO {
    private String id;
    private String name;
    private String CPcode;
    private String issueDate;
    private String fileSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCPcode() {
        return CPcode;
    }

    public void setCPcode(String cpCode) {
        this.CPcode = cpCode;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
