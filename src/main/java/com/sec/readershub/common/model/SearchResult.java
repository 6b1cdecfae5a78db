/*
 * Serializable record of one match in a book search: keyword, paragraph tag id, page, offset,
 * index within the page, percentage position, surrounding text and chapter name. The five-argument
 * constructor sets keyword, page, percentage, searchText and chapterName. pTagId stays null, and
 * offset and searchIndex stay 0, until their setters run.
 */
package com.sec.readershub.common.model;

import java.io.Serializable;

/**
 * 책 검색기능 검색된 문자열 model
 */
public class SearchResult implements Serializable {

    /**
     * Fixed serial id; changing it stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = -1214998202049444568L;
    
    /** 검색된 단어명*/
    private String keyword;

    /** 중복 단어를 구분할 pTagId */
    private String pTagId;

    /** 검색된 페이지명*/
    private int page = 0;

    /** 검색된 시작 offset */
    private int offset = 0;

    /** 해당 페이지에서의 검색 순번*/
    private int searchIndex = 0;

    /** 해당 페이지에서의 위치(퍼센테이지) */
    private float percentage;


    /** 검색된 본문 시작*/
    private String searchText;


    /** Chapter 번호 */
    private String chapterName;


    public SearchResult() {
    }

    /**
     * page and percentage come from the caller, while offset and searchIndex keep their field
     * initializers of 0.
     */
    public SearchResult(String keyword, int page, float percentage, String searchText,
                        String chapterName) {
        super();
        this.keyword = keyword;
        this.page = page;
        this.percentage = percentage;
        this.searchText = searchText;
        this.chapterName = chapterName;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * The argument is stored as keyword whatever the parameter is called.
     */
    public void setKeyword(String sectionName) {
        this.keyword = sectionName;
    }

    public String getpTagId() {
        return pTagId;
    }

    public void setpTagId(String pTagId) {
        this.pTagId = pTagId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public int getSearchIndex() {
        return searchIndex;
    }

    public void setSearchIndex(int searchIndex) {
        this.searchIndex = searchIndex;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    @Override
    public String toString() {
        // Only keyword, pTagId, offset and text are printed; page, percentage, searchIndex and
        // chapter are left out.
        return "[keyword: " + getKeyword() + ", pTagId: " + getpTagId()
                + ", offset: " + getOffset() + ", text: " + getSearchText() + "]";
    }
}
