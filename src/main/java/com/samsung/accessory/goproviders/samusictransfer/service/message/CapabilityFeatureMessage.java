package com.samsung.accessory.goproviders.samusictransfer.service.message;

import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the watch's music transfer supports, and its free space in bytes; a version the watch does
 * not name keeps the phone's default.
 */
public class CapabilityFeatureMessage extends FreeSpaceMessage {
    private int mPlaylistSendVersion;
    private int mAutoSendVersion;
    private int mAutoSendStorageLimit;
    private int mManualDuplicateCheckVersion;

    public CapabilityFeatureMessage(String msgId) {
        super(msgId);
    }

    @Override
    protected void fromJSON(JSONObject json) throws JSONException {
        super.fromJSON(json);
        mPlaylistSendVersion = json.optInt("playlistSendVersion", TransferPreferenceUtils.CapabilityFeature.PLAYLIST_SEND_VERSION);
        mAutoSendVersion = json.optInt("autoSendVersion", TransferPreferenceUtils.CapabilityFeature.AUTO_TRANSFER_VERSION);
        mAutoSendStorageLimit = json.optInt("autoSendStorageLimit", TransferPreferenceUtils.CapabilityFeature.AUTO_SEND_STORAGE_LIMIT);
        mManualDuplicateCheckVersion = json.optInt("manualDuplicateCheckVersion",
                TransferPreferenceUtils.CapabilityFeature.MANUAL_DUPLICATE_CHECK_VERSION);
    }

    public int getPlaylistSendVersion() {
        return mPlaylistSendVersion;
    }

    public int getAutoSendVersion() {
        return mAutoSendVersion;
    }

    public int getAutoSendStorageLimit() {
        return mAutoSendStorageLimit;
    }

    public int getManualDuplicateCheckVersion() {
        return mManualDuplicateCheckVersion;
    }
}
