package com.samsung.android.hostmanager.jsoncontroller;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A module that takes JSON messages from the watch: JSONController hands it each message whose
 * msgId its initMessageMap names, and tells it when a watch connects or disconnects.
 */
public abstract class JSONReceiver2 {
    protected final ConcurrentHashMap<String, JSONController.WorkType> mMessageMap = new ConcurrentHashMap<String, JSONController.WorkType>();

    /** Called once, when the controller takes the module in. */
    public void onCreate() {
    }

    public void onDestroy() {
    }

    /** The msgIds the module takes, each with the thread it is handled on. */
    public abstract ConcurrentHashMap<String, JSONController.WorkType> initMessageMap();

    public abstract void onDataAvailable(String deviceId, String msgId, String msgFrom, JSONObject data);

    public abstract void onWearableConnected(String deviceId);

    public abstract void onWearableDisconnected(String deviceId, int connectType);
}
