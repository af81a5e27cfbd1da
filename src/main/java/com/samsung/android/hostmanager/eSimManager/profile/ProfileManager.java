package com.samsung.android.hostmanager.eSimManager.profile;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The watch's eSIM profiles, as its last profile list told them (profileId, enabled).
 */
public class ProfileManager {
    private static final String TAG = ProfileManager.class.getSimpleName();
    private static ProfileManager sInstance;
    private final Map<String, ProfileInfo> mProfiles = new LinkedHashMap<String, ProfileInfo>();

    public static synchronized ProfileManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProfileManager();
        }
        return sInstance;
    }

    /** Takes the watch's profile list (a JSON array of profiles) in place of the last one. */
    public synchronized void setProfiles(String list) {
        mProfiles.clear();
        try {
            JSONArray profiles = new JSONArray(list);
            for (int i = 0; i < profiles.length(); i++) {
                JSONObject profile = profiles.getJSONObject(i);
                String id = profile.getString("profileId");
                mProfiles.put(id, new ProfileInfo(id, "true".equalsIgnoreCase(profile.optString("enabled"))));
            }
        } catch (JSONException e) {
            EsimLog.e(TAG, "setProfiles() " + e.getMessage());
        }
    }

    /** The profile, or null when the watch's list has none of that id. */
    public synchronized ProfileInfo getProfile(String profileId) {
        return mProfiles.get(profileId);
    }
}
