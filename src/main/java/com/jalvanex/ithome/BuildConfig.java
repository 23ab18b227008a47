package com.jalvanex.ithome;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
