/*
 * Serializable record of one news search hit, holding an id, the keyword, section and article
 * fields, and the news title and date. The seven-argument constructor assigns fields directly.
 * setSectionName, by contrast, turns null or the text "null" in any case into an empty string, so
 * the same input can leave a different sectionName depending on which path sets it.
 */
package com.sec.readershub.common.model;

import java.io.Serializable;

/**
 * flipboard 검색 용 model
 */
public class NewsSearchResult implements Serializable {

    /**
     * Fixed serial id; changing it stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = -1214998202049444569L;


    private long newsid;
    private String keyword;
    private String sectionName;
    private String articleTitle;
    private String articlePath;

    private String newsTitle;
    private String newsDate;

    /**
     * Leaves every field at its default: newsid 0, strings null.
     */
    public NewsSearchResult() {
    }

    public NewsSearchResult(long newsid, String keyword,
                            String sectionName, String articleTitle, String articlePath,
                            String newsTitle, String newsDate) {
        super();
        // Direct assignment bypasses the null handling in setSectionName, so a null section stays
        // null here.
        this.newsid = newsid;
        this.keyword = keyword;
        this.sectionName = sectionName;
        this.articleTitle = articleTitle;
        this.articlePath = articlePath;

        this.newsTitle = newsTitle;
        this.newsDate = newsDate;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    /**
     * @return newsId
     */
    public long getNewsid() {
        return newsid;
    }

    /**
     * @param newsid long
     */
    public void setNewsid(long newsid) {
        this.newsid = newsid;
    }

    /**
     * @return keyword
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * @param keyword String
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * @return sectionName
     */
    public String getSectionName() {
        return sectionName;
    }

    /**
     * @param sectionName String
     */
    public void setSectionName(String sectionName) {
        // For example, null or "NULL" becomes "", while "Sports" is kept as given.
        this.sectionName = (null == sectionName || sectionName
                .equalsIgnoreCase("null")) ? "" : sectionName;
    }

    /**
     * @return articleTitle
     */
    public String getArticleTitle() {
        return articleTitle;
    }

    /**
     * @param articleTitle String
     */
    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    /**
     * @return articlePath
     */
    public String getArticlePath() {
        return articlePath;
    }

    /**
     * @param articlePath String
     */
    public void setArticlePath(String articlePath) {
        this.articlePath = articlePath;
    }

    @Override
    public String toString() {
        // newsid, newsTitle and newsDate are left out of this text.
        return "[keyword: " + getKeyword() + ", sectionName: "
                + getSectionName() + ", articleTitle: " + getArticleTitle()
                + ", articlePath: " + getArticlePath() + "]";
    }

}
