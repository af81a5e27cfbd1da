/*
 * Plain holder for the header values of one notification: urgency, type, sequence number, source,
 * attribute count, app and category IDs, and a window ID, each read and written only through its
 * own getter and setter pair, with no checks or cross-field rules, so callers must fill every
 * value they later read.
 */
package com.samsung.accessory.goproviders.sanotificationservice.define;

public class NotiHeaderComponent {
    private boolean __isUrgent;
    private int __type;
    private int __notificationSequenceNumber;
    private int __source;
    private int __attributeCount;
    private int __appID;
    private int __categoryID;
    private int __ver = 0;
    /**
     * Stays null until setWindowID is called, so readers of getWindowID must handle null; the int
     * fields start at zero and the urgent flag at false.
     */
    private String __windowID = null;
    private boolean __reserved = false;

    public boolean isUrgent() {
        return __isUrgent;
    }

    public void setUrgent(boolean isUrgent) {
        __isUrgent = isUrgent;
    }

    public int getType() {
        return __type;
    }

    public void setType(int type) {
        __type = type;
    }

    public int getNotificationSequenceNumber() {
        return __notificationSequenceNumber;
    }

    public void setNotificationSequenceNumber(int notificationSequenceNumber) {
        __notificationSequenceNumber = notificationSequenceNumber;
    }

    public int getSource() {
        return __source;
    }

    public void setSource(int source) {
        __source = source;
    }

    public int getAttributeCount() {
        return __attributeCount;
    }

    public void setAttributeCount(int attributeCount) {
        __attributeCount = attributeCount;
    }

    public int getAppID() {
        return __appID;
    }

    public void setAppID(int appID) {
        __appID = appID;
    }

    public int getCategoryID() {
        return __categoryID;
    }

    public void setCategoryID(int icategoryID) {
        __categoryID = icategoryID;
    }

    public String getWindowID() {
        return __windowID;
    }

    public void setWindowID(String windowID) {
        __windowID = windowID;
    }

}
