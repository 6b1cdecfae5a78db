/*
 * Describes one table-of-contents entry of a content item (its sequence, section title, start page
 * and file location), each set and read through a plain accessor pair.
 */
package com.sec.readershub.common.model.dbmanager;

public class TocVO {
    /**
     * Every field starts at 0 or an empty string, so getters return non-null values unless a
     * setter was passed null.
     */
    private int mId = 0;
    private int mContentsId = 0; // contentsId
    private String mDetailGenre = "";
    private int mSequence = 0;
    private String mTitle = ""; // 섹션 타이틀
    /**
     * The start page is text, so page arithmetic or ordering needs a parse first.
     */
    private String mStartPage = "";
    private String mPdfLocation = "";
        
    public int getId() {
        return mId;
    }
    public void setId(int id) {
        mId = id;
    }
    
    public int getContentsId() {
        return mContentsId;
    }
    public void setContentsId(int contentsid) {
        mContentsId = contentsid;
    }
    
    public String getDetailGenre() {
        return mDetailGenre;
    }
    
    public void setDetailGenre(String detailgenre) {
        mDetailGenre = detailgenre;
    }
    
    public int getSequence() {
        return mSequence;
    }
    
    public void setSequence(int sequence) {
        mSequence = sequence;
    }
    
    public String getTitle() {
        return mTitle;
    }
    
    public void setTitle(String title) {
        mTitle = title;
    }
    
    public String getStartPage() {
        return mStartPage;
    }
    
    public void setStartPage(String startpage) {
        mStartPage = startpage;
    }
    
    public String getPdfLocation() {
        return mPdfLocation;
    }
    
    public void setPdfLocation(String location) {
        mPdfLocation = location;
    }
}
