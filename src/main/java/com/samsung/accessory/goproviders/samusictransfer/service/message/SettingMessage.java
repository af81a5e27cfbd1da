package com.samsung.accessory.goproviders.samusictransfer.service.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The auto sync setting, "on" or "off".
 */
public class SettingMessage extends BaseMessage {
    private final String mSetting;

    public SettingMessage(String msgId, String setting) {
        super(msgId);
        mSetting = setting;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        return super.toJSON().put("setting", mSetting);
    }
}
