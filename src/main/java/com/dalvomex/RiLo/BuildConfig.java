package com.dalvomex.RiLo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
