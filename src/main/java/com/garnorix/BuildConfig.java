package com.garnorix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
