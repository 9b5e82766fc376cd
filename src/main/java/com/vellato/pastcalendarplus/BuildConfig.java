package com.vellato.pastcalendarplus;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.vellato.pastcalendarplus";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.4.4";
    public static final int VERSION_CODE = 24;
}
