/*
 * Mutable holder pairing two int ids, id and sMemoId; the only constructor sets both, and the
 * setters can change them later.
 */
package com.sec.readershub.common.model;

/**
 * 간편 메모 Like 간편 메모용 model
 */
public class SimpleMemoVO {
    private int id;
    private int sMemoId;

    public SimpleMemoVO(int id, int sMemoId) {
        super();
        this.id = id;
        this.sMemoId = sMemoId;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public int getsMemoId() {
        return sMemoId;
    }
    public void setsMemoId(int sMemoId) {
        this.sMemoId = sMemoId;
    }

}
