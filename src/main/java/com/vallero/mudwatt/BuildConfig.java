package com.vallero.mudwatt;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.vallero.mudwatt";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.0.5";
    public static final int VERSION_CODE = 12;
}
