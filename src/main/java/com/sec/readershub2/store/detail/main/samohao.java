package com.sec.readershub2.store.detail.main;

/**
 * @class desc log정보
 */
public class samohao {
    /**
     * The body is empty, so any text, including null, is accepted and dropped.
     */
    public static final void log(String aText) {
    }
}
