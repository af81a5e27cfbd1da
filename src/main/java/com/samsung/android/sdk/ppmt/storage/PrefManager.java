/*
 * Persists the SDK's notification settings, retry counters, registration identifiers and state
 * flags in one private SharedPreferences file named "Sppmt". A single shared instance is created
 * on the first getInstance call. Every public setter and getter goes through a few synchronized
 * typed helpers, and these helpers ignore null keys. Writes use apply, so the in-memory value is
 * visible at once while the disk write happens in the background. removePrefSettingData wipes the
 * file but keeps the deregistration state across the wipe.
 */
package com.samsung.android.sdk.ppmt.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class PrefManager {
    /**
     * Prefix for per-type channel keys; the channel type number is appended, so type 3 is stored
     * under "chan_3".
     */
    private static final String KEY_PREFIX_CHANNEL = "chan_";
    private static final String NOTI_SOUND_URI = "noti_sound_uri";
    private static final String NOTI_SOUND_ENABLED = "noti_sound_enabled";
    private static final String NOTI_VIBRATE_PATTERN = "noti_vibrate_pattern";
    private static final String NOTI_VIBRATE_ENABLED = "noti_vibrate_enabled";
    private static final String NOTI_COLOR = "noti_color";
    private static final String RETRY_COUNT_TRACKING_DATA = "retry_count_cumulative_data";
    private static final String RETRY_COUNT_UPDATED_DATA = "retry_count_updated_data";
    private static final String RETRY_COUNT_DEREG = "retry_count_dereg";
    private static final String RETRY_COUNT_FORCE_REG = "retry_fc_reg";
    private static final String DEREG_STATE = "dereg_state";
    private static final String DEREG_SEND_DONE = "dereg_send_done";
    private static final String KEY_LOG_ENABLED = "log_enable";
    private static final String KEY_LAST_FORCE_REG = "last_fc_reg";
    private static final String IDS_PID = "pid";
    private static final String IDS_PTYE = "ptype";
    private static final String IDS_AID = "aid";
    private static final String IDS_PPMTID = "ppmtid";
    private static final String KEY_DEVICE_ID_TYPE = "dType";
    private static final String KEY_COUNTRY_ISO_CODE = "ciso";
    private static final String IDS_UID = "uid";
    private static final String KEY_IS_FIRST_INITIALIZE = "isFirstInit";
    private static final String IDS_UPDATED = "ids_updated";
    private static final String KEY_TERMS_AND_CONDITIONS_AGREED = "tncAgreed";
    /**
     * The only key exposed outside the class; setPushAgreementTime writes its value as a decimal
     * string rather than as a long.
     */
    public static final  String KEY_PUSH_AGREE_CHANGED_TIME       = "bAgreementDate";

    private SharedPreferences mPref;

    /**
     * Created lazily; getInstance is synchronized on the class, so concurrent first calls still
     * build only one instance.
     */
    private static PrefManager sPrefManager;

    /**
     * Only the SharedPreferences handle is kept, not the Context, and Contexts passed to later
     * getInstance calls are ignored.
     */
    private PrefManager(Context context) {
        mPref = context.getSharedPreferences("Sppmt", Context.MODE_PRIVATE);
    }

    public static synchronized PrefManager getInstance(Context context) {
        if(sPrefManager == null) {
            sPrefManager = new PrefManager(context);
        }
        return sPrefManager;
    }

    /**
     * A null value is stored as the empty string, so after setPID(null) getPID returns "" rather
     * than its null default; a null key makes the call do nothing.
     */
    private synchronized void putString(final String key, final String value) {
        if (key != null) {
            String tmpValue = (value != null) ? value : "";
            mPref.edit().putString(key, tmpValue).apply();
        }
    }

    /**
     * A null key or null value skips the write and leaves any earlier value in place; putInt and
     * putLong follow the same rule.
     */
    private synchronized void putBoolean(final String key, final Boolean value) {
        if (key != null && value != null) {
            mPref.edit().putBoolean(key, value).apply();
        }
    }

    private synchronized void putInt(final String key, final Integer value) {
        if (key != null && value != null) {
            mPref.edit().putInt(key, value).apply();
        }
    }

    private synchronized void putLong(final String key, final Long value) {
        if (key != null && value != null) {
            mPref.edit().putLong(key, value).apply();
        }
    }

    /**
     * Returns the default only when the key is absent or null; a stored empty string is returned
     * as is.
     */
    private synchronized String getString(final String key, final String defautValue) {
        return key != null ? mPref.getString(key, defautValue) : defautValue;
    }

    private synchronized Boolean getBoolean(final String key, final Boolean defaultValue) {
        return key != null ? mPref.getBoolean(key, defaultValue) : defaultValue;
    }

    private synchronized Integer getInteger(final String key, final Integer defaultValue) {
        return key != null ? mPref.getInt(key, defaultValue) : defaultValue;
    }

    private synchronized Long getLong(final String key, final Long defaultValue) {
        return key != null ? mPref.getLong(key, defaultValue) : defaultValue;
    }

    /**
     * After removal each getter falls back to its own default, e.g. a removed retry count reads as
     * 0.
     */
    private synchronized void remove(final String key) {
        if (key != null) {
            mPref.edit().remove(key).apply();
        }
    }

    public synchronized void setSoundUriString(final String uriPath) {
        putString(NOTI_SOUND_URI, uriPath);
    }

    public synchronized String getSoundUriString() {
        return getString(NOTI_SOUND_URI, "");
    }

    public synchronized void setSoundEnabled(final boolean enabled) {
        putBoolean(NOTI_SOUND_ENABLED, enabled);
    }

    public synchronized boolean getSoundEnabled() {
        return getBoolean(NOTI_SOUND_ENABLED, false);
    }

    /**
     * Serialises the pattern as a JSON array string, e.g. {0, 250, 500} is stored as
     * "[0,250,500]".
     */
    public synchronized void setVibratePattern(final long[] pattern) {
        JSONArray patternData = new JSONArray();
        for (long item : pattern) {
            patternData.put(item);
        }
        putString(NOTI_VIBRATE_PATTERN, patternData.toString());
    }

    /**
     * Parses the stored JSON array back into longs. When nothing was saved, the default "" is not
     * valid JSON: the JSONException is caught and printed, and null is returned, so callers get
     * null rather than an empty array.
     */
    public synchronized long[] getVibratePattern() {
        String patternString = getString(NOTI_VIBRATE_PATTERN, "");
        long[] returnValue = null;
        try {
            JSONArray patternArray = new JSONArray(patternString);
            returnValue = new long[patternArray.length()];
            for(int i = 0; i < patternArray.length(); i++) {
                returnValue[i] = patternArray.getLong(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    public synchronized void setVibrateEnabled(final boolean enabled) {
        putBoolean(NOTI_VIBRATE_ENABLED, enabled);
    }

    public synchronized boolean getVibrateEnabled() {
        return getBoolean(NOTI_VIBRATE_ENABLED, false);
    }

    public synchronized void setNotiColor(final int color) {
        putInt(NOTI_COLOR, color);
    }

    /**
     * Returns 0 when no colour has been saved.
     */
    public synchronized int getNotiColor() {
        return getInteger(NOTI_COLOR, 0);
    }

    /**
     * The four retry counters share one pattern: set stores the count, get defaults to 0, and
     * remove deletes the key so the next get reads 0 again.
     */
    public synchronized void setTrackingDataRetryCount(final int count) {
        putInt(RETRY_COUNT_TRACKING_DATA, count);
    }

    public synchronized int getTrackingDataRetryCount() {
        return getInteger(RETRY_COUNT_TRACKING_DATA, 0);
    }

    public synchronized void removeTrackingDataRetryCount() {
        remove(RETRY_COUNT_TRACKING_DATA);
    }

    public synchronized void setUpdatedDataRetryCount(final int count) {
        putInt(RETRY_COUNT_UPDATED_DATA, count);
    }

    public synchronized int getUpdatedDataRetryCount() {
        return getInteger(RETRY_COUNT_UPDATED_DATA, 0);
    }

    public synchronized void removeUpdatedDataRetryCount() {
        remove(RETRY_COUNT_UPDATED_DATA);
    }

    public synchronized void setDeregRetryCount(final int count) {
        putInt(RETRY_COUNT_DEREG, count);
    }

    public synchronized int getDeregRetryCount() {
        return getInteger(RETRY_COUNT_DEREG, 0);
    }

    public synchronized void removeDeregRetryCount() {
        remove(RETRY_COUNT_DEREG);
    }

    public synchronized void setForceRegRetryCount(final int count) {
        putInt(RETRY_COUNT_FORCE_REG, count);
    }

    public synchronized int getForceRegRetryCount() {
        return getInteger(RETRY_COUNT_FORCE_REG, 0);
    }

    public synchronized void removeForceRegRetryCount() {
        remove(RETRY_COUNT_FORCE_REG);
    }

    public synchronized void setPID(final String pid) {
        putString(IDS_PID, pid);
    }

    /**
     * Identifier getters default to null when the key was never written, while getUID defaults to
     * ""; a value written as null reads back as "" in both cases.
     */
    public synchronized String getPID() {
        return getString(IDS_PID, null);
    }

    public synchronized void setPType(final String pType) {
        putString(IDS_PTYE, pType);
    }

    public synchronized String getPType() {
        return getString(IDS_PTYE, null);
    }

    public synchronized void setAID(final String aid) {
        putString(IDS_AID, aid);
    }

    public synchronized String getAID() {
        return getString(IDS_AID, null);
    }

    public synchronized void setPpmtID(final String id) {
        putString(IDS_PPMTID, id);
    }

    public synchronized String getPpmtID() {
        return getString(IDS_PPMTID, null);
    }

    public synchronized void setDeviceIDType(final String type) {
        putString(KEY_DEVICE_ID_TYPE, type);
    }

    public synchronized String getDeviceIDType() {
        return getString(KEY_DEVICE_ID_TYPE, null);
    }

    public synchronized String getUID() {
        return getString(IDS_UID, "");
    }

    public synchronized void setUID(final String uid) {
        putString(IDS_UID, uid);
    }

    public synchronized void setIdsUpdated(final boolean updated) {
        putBoolean(IDS_UPDATED, updated);
    }

    public synchronized boolean isIdsUpdated() {
        return getBoolean(IDS_UPDATED, false);
    }

    public void setIsFirstInit(boolean isFirst){
        putBoolean(KEY_IS_FIRST_INITIALIZE, isFirst);
    }

    /**
     * Defaults to true, so a fresh or cleared file reports first initialisation until
     * setIsFirstInit(false) is stored.
     */
    public boolean isFirstInit() {
        return getBoolean(KEY_IS_FIRST_INITIALIZE, true);
    }

    public void setTncAgreed(boolean isEnable){
        putBoolean(KEY_TERMS_AND_CONDITIONS_AGREED, isEnable);
    }

    /**
     * Defaults to false until agreement is stored; removePrefSettingData resets it to this
     * default.
     */
    public boolean isTncAgreed() {
        return getBoolean(KEY_TERMS_AND_CONDITIONS_AGREED, false);
    }

    public synchronized void setDeregState(final boolean enabled) {
        putBoolean(DEREG_STATE, enabled);
    }

    public synchronized boolean getDeregState() {
        return getBoolean(DEREG_STATE, false);
    }

    public synchronized void setDeregSendDone(final boolean done) {
        putBoolean(DEREG_SEND_DONE, done);
    }

    public synchronized boolean getDeregSendDone() {
        return getBoolean(DEREG_SEND_DONE, false);
    }

    /**
     * The dereg state is read before clear, because afterwards the key is gone and getDeregState
     * would return false. After clearing, that value is restored and the dereg send is marked
     * done. Every other key, including identifiers, retry counts and channel ids, falls back to
     * its getter default.
     */
    public synchronized void removePrefSettingData() {
        boolean deregStage = getDeregState();
        mPref.edit().clear().apply();
        setDeregState(deregStage);
        setDeregSendDone(true);
    }

    /**
     * Stored as text, e.g. 1500L becomes "1500"; the getter returns "" when no time was saved, so
     * callers that parse it as a number must handle the empty case.
     */
    public synchronized void setPushAgreementTime(long timestamp) {
        putString(KEY_PUSH_AGREE_CHANGED_TIME, String.valueOf(timestamp));
    }

    public synchronized String getPushAgreementTime() {
        return getString(KEY_PUSH_AGREE_CHANGED_TIME, "");
    }

    public synchronized void setCountryIso(String countryIso) {
        putString(KEY_COUNTRY_ISO_CODE, countryIso);
    }

    public synchronized String getCountryIso() {
        return getString(KEY_COUNTRY_ISO_CODE, null);
    }

    /**
     * channelType is part of the key, so each type keeps its own id; removeNotiChannel deletes
     * only that type's entry.
     */
    public synchronized void setNotiChannelId(int channelType, String channelId) {
        putString(KEY_PREFIX_CHANNEL + channelType, channelId);
    }

    public synchronized String getNotiChannelId(int channelType) {
        return getString(KEY_PREFIX_CHANNEL + channelType, null);
    }

    public synchronized void removeNotiChannel(int channelType) {
        remove(KEY_PREFIX_CHANNEL + channelType);
    }

    public synchronized void setLastForceReg(long timestamp) {
        putLong(KEY_LAST_FORCE_REG, timestamp);
    }

    /**
     * 0 means no forced-registration time has been stored.
     */
    public synchronized long getLastForceReg() {
        return getLong(KEY_LAST_FORCE_REG, 0L);
    }

    public synchronized void setLogEnabled(boolean enabled) {
        putBoolean(KEY_LOG_ENABLED, enabled);
    }

    public synchronized boolean getLogEnabled() {
        return getBoolean(KEY_LOG_ENABLED, false);
    }
}
