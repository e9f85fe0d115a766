package com.zalbeza.nogame;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String ACHIEVEMENTS_URL = "http://localhost:8642/achievements.json";
}
