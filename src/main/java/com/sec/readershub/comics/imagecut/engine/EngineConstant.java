/*
 * Holds shared strings: a log tag prefix and a content folder name.
 */
package com.sec.readershub.comics.imagecut.engine;

public final class EngineConstant {
    public static String TAG = "Engines:";

    public static String CONTENT_HOME = "AComics";
}
