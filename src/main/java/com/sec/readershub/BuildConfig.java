package com.sec.readershub;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
