package com.sec.readershub.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Flipboard용 목차 model
 */
public class TableOfContent implements Serializable {

    /**
     * Changing this value makes stored serialized instances unreadable.
     */
    private static final long serialVersionUID = -8552223768163267081L;

    /** 책의  identifier */
    private String uid;

    /** epub의 목차 깊이*/
    private String depth;

    /** 목차 정보*/
    private ArrayList<NaviPoint> naviMap = new ArrayList<NaviPoint>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDepth() {
        return depth;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    /**
     * Counts every entry in naviMap, null entries included.
     */
    public int getTotalChapterNumber() {
        return naviMap.size();
    }

    /**
     * Returns the live list, so callers' changes alter this table directly.
     */
    public ArrayList<NaviPoint> getNaviMap() {
        return naviMap;
    }

    /** epub 목차 구성 한 행값에 대응 */
    public static class NaviPoint implements Serializable {

        /** epub  형식에 따른 "1," 표현 */
        private String playOrder;

        /** 목차에 표현될 이름*/
        private String labelText;

        /** epub 내의 path*/
        private String contentSrc;

        /** epub 내의 anchor*/
        private String contentAnchor;


        public String getPlayOrder() {
            return playOrder;
        }

        public void setPlayOrder(String playOrder) {
            this.playOrder = playOrder;
        }

        public String getLabelText() {
            return labelText;
        }

        public void setLabelText(String labelText) {
            this.labelText = labelText;
        }

        public String getContentSrc() {
            return contentSrc;
        }

        public void setContentSrc(String contentSrc) {
            this.contentSrc = contentSrc;
        }

        public String getContentAnchor() {
            return contentAnchor;
        }

        public void setContentAnchor(String contentAnchor) {
            this.contentAnchor = contentAnchor;
        }
    }

    public void addNaviMap(NaviPoint naviPoint) {
        this.naviMap.add(naviPoint);
    }

    /**
     * Throws IndexOutOfBoundsException unless 0 <= idx < getTotalChapterNumber().
     */
    public NaviPoint getChapter(int idx) {
        return naviMap.get(idx);
    }
    
    /**
     * Returns the first entry whose contentSrc equals href, or null if none does. It skips null
     * entries, but a null href throws once a non-null entry is reached.
     */
    public NaviPoint findNaviPointByHref(String href) {
    	for (NaviPoint point : naviMap) {
    		if (point != null && href.equals(point.getContentSrc())) {
    			return point;
    		}
    	}
    	return null;
    }
    
    /**
     * 목차 구성정보 저장
     * @param naviMap ArrayList : NaviPoint
     */
    public void setNaviMap(ArrayList<NaviPoint> naviMap) {
        // The old list is cleared before being replaced, so anyone still holding it from
        // getNaviMap sees it emptied. Passing the current list back in keeps it as it is, and
        // passing null leaves naviMap null.
        if (this.naviMap != naviMap) {
            this.naviMap.clear();
        }
        this.naviMap = naviMap;
    }
}
