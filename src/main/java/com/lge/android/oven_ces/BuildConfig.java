package com.lge.android.oven_ces;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
