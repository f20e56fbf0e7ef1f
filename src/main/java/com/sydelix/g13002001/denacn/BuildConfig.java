package com.sydelix.g13002001.denacn;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
