package com.samsung.android.gearoplugin;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.samsung.android.geargplugin";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "gearg";

  public static final int VERSION_CODE = 123112251;

  public static final String VERSION_NAME = "2.2.05.23112251";

  public static final String SA_TRACKING_ID = "YOUR_SA_TRACKING_ID";

  public static final String SA_DIAGMON_PLUGIN_ID = "YOUR_DIAGMON_PLUGIN_ID";

  public static final String WATCH_SETTING_VERSION = "1.0";

  public static final String GEAR_MODEL_NAME = "GearG";

  public static final String GEAR_PACKAGE_NAME = "com.samsung.android.geargplugin";

  public static final int POWER_OFF_KEY_TYPE = 1;
}
