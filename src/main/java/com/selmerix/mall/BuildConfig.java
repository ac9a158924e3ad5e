package com.selmerix.mall;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
