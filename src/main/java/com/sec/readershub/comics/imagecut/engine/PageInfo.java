/*
 * Holds the metadata of one page of a comic. This covers its sequence number, the cut mode decoded
 * from "m" (move) or "c" (effect), its content and preview file names, and its cuts keyed by cut
 * sequence. setCutMode clears both mode flags and sets at most one. The cuts map is nulled by
 * clear(), so the object must not be used afterwards.
 */
package com.sec.readershub.comics.imagecut.engine;

import com.samsung.common.debug.Log;

import java.util.HashMap;

public class PageInfo {

    private int pageSeq;

    private boolean cutMove = false;
    private boolean cutEffect = false;

    private String contentFile = null;

    private String previewFile = null;

    private static final String CUT_MOVE = "m";
    private static final String CUT_EFFECT = "c";

    /**
     * Cuts keyed by their own sequence number; a second cut with the same sequence replaces the
     * first.
     */
    private HashMap<Integer, CutInfo> cuts = new HashMap<Integer, CutInfo>();

    public boolean isCutMove() {
        return this.cutMove;
    }

    public void setCutMove(boolean cutMove) {
        this.cutMove = cutMove;
    }

    public boolean isCutEffect() {
        return this.cutEffect;
    }

    public void setCutEffect(boolean cutEffect) {
        this.cutEffect = cutEffect;
    }

    public String getCutModeString() {
        return isCutMove() ? " CutMove " : " CutAniEffect ";
    }

    public int getPageSeq() {
        return this.pageSeq;
    }

    public void setPageSeq(int pageSequence) {
        this.pageSeq = pageSequence;
    }

    /**
     * Null or any code other than "m" or "c" leaves both flags false.
     */
    public void setCutMode(String cutMode) {
        this.cutMove = false;
        this.cutEffect = false;

        if (cutMode != null) {
            if (cutMode.equals(CUT_MOVE)) {
                this.cutMove = true;
            } else if (cutMode.equals(CUT_EFFECT)) {
                this.cutEffect = true;
            }
        }
    }

    /**
     * Returns "c" only when the effect flag is set; otherwise "m", even when neither flag is set.
     */
    public String getCutMode() {
        return cutEffect ? CUT_EFFECT:CUT_MOVE;
    }

    public String getContentFile() {
        return this.contentFile;
    }

    public void setContentFile(String contentFile) {
        this.contentFile = contentFile;
    }

    public String getPreviewFile() {
        return this.previewFile;
    }

    public void setPreviewFile(String previewFile) {
        this.previewFile = previewFile;
    }

    public void addCutInfo(CutInfo cutInfo) {
        int cutSeq = cutInfo.getCutSequence();
        cuts.put(cutSeq, cutInfo);
    }

    /**
     * Returns null when no cut has that sequence number.
     */
    public CutInfo getCutInfo(int idx) {
        CutInfo cutInfo = null;

        try {
            cutInfo = cuts.get(idx);
        } catch (IndexOutOfBoundsException e) {

        }

        return cutInfo;
    }

    public int getCutCount() {
        return cuts.size();
    }

    public void clear() {
        if (cuts != null) {
            cuts.clear();
            cuts = null;
        }

        pageSeq = 0;
        cutMove = false;
        cutEffect = false;
        contentFile = null;
        previewFile = null;
    }

    /**
     * Cuts are listed only in effect mode, by looking up keys 0 through count - 1.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PageInfo : \n");
        sb.append("pageSequence=[" + getPageSeq() + "],");
        sb.append("contentFile=[" + getContentFile() + "],");
        sb.append("previewFile=[" + getPreviewFile() + "],");
        sb.append("cutMode=[" + getCutMode() + "],");

        if (isCutEffect() && !cuts.isEmpty()) {
            for (int i = 0; i < cuts.size(); i++) {
                CutInfo cutInfo = cuts.get(i);
                if (cutInfo != null) {
                    sb.append("cut idx=[" + i + "]\n");
                    sb.append(cutInfo.toString());
                }
            }
        }

        sb.append("\n");
        return sb.toString();
    }

    public void debug() {
        Log.d(EngineConstant.TAG + "PageInfo", toString());
    }
}
