package com.samsung.accessory.saproviders.samessage.datamodel;

import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message settings exchanged with the watch.
 */
public class SAGearMessageSettingModel {
    /**
     * Whether this app may send SMS as the default SMS app, and whether the preloaded messaging
     * app is the default.
     */
    public static class defaultSmsApplicationResponse implements SASapServiceManager.SapData {
        private final boolean mDefaultSmsApp;
        private final boolean mPreloadAndroidMessageDefault;

        public defaultSmsApplicationResponse(boolean defaultSmsApp, boolean preloadAndroidMessageDefault) {
            mDefaultSmsApp = defaultSmsApp;
            mPreloadAndroidMessageDefault = preloadAndroidMessageDefault;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            return new JSONObject().put("msgId", "message-default-sms-application-rsp")
                    .put("isDefaultSmsApp", mDefaultSmsApp)
                    .put("isAndroidMessageDefault", mPreloadAndroidMessageDefault);
        }
    }
}
