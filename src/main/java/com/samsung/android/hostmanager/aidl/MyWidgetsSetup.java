package com.samsung.android.hostmanager.aidl;

/**
 * A widget the watch offers, as its widget list tells it: the app's package and name, the
 * widget's class and name, how many of it the watch may show (0: no limit) and how many it shows.
 */
public class MyWidgetsSetup {
    private String mPackageName;
    private String mAppName;
    private String mClassName;
    private String mWidgetName;
    private int mMaxCount;
    private int mCurrentCount;

    public MyWidgetsSetup(String packageName, String appName, String className, String widgetName, int maxCount) {
        mPackageName = packageName;
        mAppName = appName;
        mClassName = className;
        mWidgetName = widgetName;
        mMaxCount = maxCount;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public String getmAppName() {
        return mAppName;
    }

    public String getmClassName() {
        return mClassName;
    }

    public String getmWidgetName() {
        return mWidgetName;
    }

    public int getmMaxCount() {
        return mMaxCount;
    }

    public int getmCurrentCount() {
        return mCurrentCount;
    }

    public void setmCurrentCount(int currentCount) {
        mCurrentCount = currentCount;
    }
}
