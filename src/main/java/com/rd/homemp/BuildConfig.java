package com.rd.homemp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
