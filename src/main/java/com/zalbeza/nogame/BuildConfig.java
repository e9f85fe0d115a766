package com.zalbeza.nogame;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
