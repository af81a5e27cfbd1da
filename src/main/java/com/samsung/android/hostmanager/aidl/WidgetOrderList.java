package com.samsung.android.hostmanager.aidl;

/**
 * A widget in the watch's widget order: its app's package, the widget's id (its class), a unique
 * id of this instance, its place, and whether it is on the watch (1) or only offered (2).
 */
public class WidgetOrderList {
    private String mPackageName;
    private String mWidgetID;
    private String mUID;
    private int mOrder;
    private int mIsLoaded;

    public WidgetOrderList(String packageName, String widgetID, String uid, int order, int isLoaded) {
        mPackageName = packageName;
        mWidgetID = widgetID;
        mUID = uid;
        mOrder = order;
        mIsLoaded = isLoaded;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getWidgetID() {
        return mWidgetID;
    }

    public String getUID() {
        return mUID;
    }

    public int getOrder() {
        return mOrder;
    }

    public int getIsLoaded() {
        return mIsLoaded;
    }

    public void setIsLoaded(int isLoaded) {
        mIsLoaded = isLoaded;
    }
}
