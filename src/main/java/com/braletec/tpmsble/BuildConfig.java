package com.braletec.tpmsble;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
