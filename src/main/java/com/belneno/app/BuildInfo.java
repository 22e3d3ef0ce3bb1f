/*
 * Fixed settings for a release build: application id, channel, debug and logging switches both
 * off, version name and code, and host, bucket and endpoint strings for remote services.
 */
package com.belneno.app;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.belneno.mm";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "DEFAULT";
    /**
     * As compile-time constants these are inlined into the classes that read them, so changing one
     * needs those classes recompiled.
     */
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String H5_HOST = "https://m.sampleapp.example";
    public static final String IMAGE_HOST = "http://media.sampleapp.example/";
    public static final boolean LOG_ENABLED = false;
    public static final String OSS_BUCKET = "sample-bucket";
    public static final String OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";
    public static final String SERVICE_URL = "https://service.sampleapp.example/";
    public static final String STATIC_HOST = "http://media.sampleapp.example/";
    public static final int VERSION_CODE = 2020111901;
    public static final String VERSION_NAME = "3.3.6";
}
