/*
 * Plain holder filled from a newspaper issue's page XML: issue-level strings, then per page a
 * StartItem carrying its article areas as StartMap entries. Every value is kept as text except the
 * area corners, which are ints. Both lists start empty, are only appended to, and their getters
 * hand out the live lists rather than copies.
 */
package com.sec.readershub.news.engine;

import java.util.ArrayList;

/**
 * A newspaper issue's page list as the page XML gives it: issue data, the PDF and its size, and
 * per page (StartItem) the article areas (StartMap) that open an article when tapped.
 */
public class NewsPageInfo {

    /**
     * Issue-level strings have no defaults: each stays null until its setter runs, and setters
     * store null or empty text unchanged.
     */
    private String cpName;
    private String cpImagePath;
    private String newsPaperName;
    private String cpCode;
    private String joongangIssue;
    private String newsDate;
    /**
     * This is the issue-level value; StartItem keeps its own number per page, and the two are set
     * independently.
     */
    private String number;
    private String coverImagePath;
    private String internetNewsUrl;
    /**
     * Stored as read, not parsed, and not checked against the size of startPrdList, so the two may
     * disagree.
     */
    private String totalPage;
    private String joongangPdfUrl;
    /**
     * joongangWidth and joongangHeight are text as well; a caller wanting numbers has to parse
     * them and handle null.
     */
    private String joongangWidth;
    private String joongangHeight;
    /**
     * command, errorCode and errorMsg are only stored; setting an error leaves every other field
     * and the page list as they were.
     */
    private String command;
    private String errorCode;
    private String errorMsg;
    /**
     * Initialized empty and never reassigned, so it is never null.
     */
    private ArrayList<StartItem> startPrdList = new ArrayList<StartItem>();

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getCpImagePath() {
        return cpImagePath;
    }

    public void setCpImagePath(String cpImagePath) {
        this.cpImagePath = cpImagePath;
    }

    public String getNewsPaperName() {
        return newsPaperName;
    }

    public void setNewsPaperName(String newsPaperName) {
        this.newsPaperName = newsPaperName;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public String getJoongangIssue() {
        return joongangIssue;
    }

    public void setJoongangIssue(String joongangIssue) {
        this.joongangIssue = joongangIssue;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public String getInternetNewsUrl() {
        return internetNewsUrl;
    }

    public void setInternetNewsUrl(String internetNewsUrl) {
        this.internetNewsUrl = internetNewsUrl;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getJoongangPdfUrl() {
        return joongangPdfUrl;
    }

    public void setJoongangPdfUrl(String joongangPdfUrl) {
        this.joongangPdfUrl = joongangPdfUrl;
    }

    public String getJoongangWidth() {
        return joongangWidth;
    }

    public void setJoongangWidth(String joongangWidth) {
        this.joongangWidth = joongangWidth;
    }

    public String getJoongangHeight() {
        return joongangHeight;
    }

    public void setJoongangHeight(String joongangHeight) {
        this.joongangHeight = joongangHeight;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Returns the live list, so a caller may add or remove pages through it and this object sees
     * the change.
     */
    public ArrayList<StartItem> getStartPrdList() {
        return startPrdList;
    }

    /**
     * Appends without checks: the order of calls is the page order, and a duplicate or null item
     * is kept.
     */
    public void addStartPrdList(StartItem item) {
        startPrdList.add(item);
    }

    /**
     * One page: number, edition, image, name and type, and its article areas.
     */
    public static class StartItem {
        /**
         * Per-page values, null until set, like the issue-level strings.
         */
        private String number;
        private String edition;
        private String imgUrl;
        private String pageName;
        private String pageType;
        /**
         * Never null, and grows only through addStartMap or through the live list from
         * getStartMap.
         */
        private ArrayList<StartMap> startMap = new ArrayList<StartMap>();

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getEdition() {
            return edition;
        }

        public void setEdition(String edition) {
            this.edition = edition;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public String getPageType() {
            return pageType;
        }

        public void setPageType(String pageType) {
            this.pageType = pageType;
        }

        public ArrayList<StartMap> getStartMap() {
            return startMap;
        }

        /**
         * Keeps call order; adding the same StartMap twice stores two references to one object, so
         * editing it changes both entries.
         */
        public void addStartMap(StartMap map) {
            startMap.add(map);
        }
    }

    /**
     * One article area of a page: the rectangle from (leftX, leftY) to (rightX, rightY) and the
     * article it stands for.
     */
    public static class StartMap {
        private String type;
        private String newsId;
        private String object;
        private String url;
        private String added;
        /**
         * Corners default to 0 until set, and no order between left and right is enforced. Width
         * is rightX minus leftX only while callers keep that order: corners (10, 20) and (110, 80)
         * give an area 100 wide and 60 high.
         */
        private int leftX;
        private int leftY;
        private int rightX;
        private int rightY;

        /**
         * Empty area with null strings and corners at 0, filled through the setters.
         */
        public StartMap() {
        }

        /**
         * Field-by-field copy; all fields are Strings or ints, so the copy can be changed without
         * touching other. A null other throws NullPointerException.
         */
        public StartMap(StartMap other) {
            this.type = other.type;
            this.newsId = other.newsId;
            this.object = other.object;
            this.url = other.url;
            this.added = other.added;
            this.leftX = other.leftX;
            this.leftY = other.leftY;
            this.rightX = other.rightX;
            this.rightY = other.rightY;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNewsId() {
            return newsId;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public String getObject() {
            return object;
        }

        public void setObject(String object) {
            this.object = object;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAdded() {
            return added;
        }

        public void setAdded(String added) {
            this.added = added;
        }

        public int getLeftX() {
            return leftX;
        }

        public void setLeftX(int leftX) {
            this.leftX = leftX;
        }

        public int getLeftY() {
            return leftY;
        }

        public void setLeftY(int leftY) {
            this.leftY = leftY;
        }

        public int getRightX() {
            return rightX;
        }

        public void setRightX(int rightX) {
            this.rightX = rightX;
        }

        public int getRightY() {
            return rightY;
        }

        public void setRightY(int rightY) {
            this.rightY = rightY;
        }
    }
}
