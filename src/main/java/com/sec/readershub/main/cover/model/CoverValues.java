/*
 * Defines one shared string constant whose value equals its own name.
 */
package com.sec.readershub.main.cover.model;

public interface CoverValues {
    public final static String EXTRA_NOTICE = "EXTRA_NOTICE";
}
