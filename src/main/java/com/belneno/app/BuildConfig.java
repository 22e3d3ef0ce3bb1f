package com.belneno.app;

/**
 * Build constants of this build, taken from BuildInfo.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = BuildInfo.BUILD_TYPE;
    public static final String VERSION_NAME = BuildInfo.VERSION_NAME;
}
