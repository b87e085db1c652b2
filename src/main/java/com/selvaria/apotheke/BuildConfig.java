package com.selvaria.apotheke;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.selvaria.Apotheke";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 73;
    public static final String VERSION_NAME = "5.19";
}
