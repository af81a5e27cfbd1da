/*
 * Provides typed accessors for each persisted SDK value, each bound to a fixed key string, on top
 * of SharedDataManager. The overrides give that base class provider URIs built from
 * getSmpPrefProviderBaseUri(), plus single-process hooks that go straight to PrefInteractor and
 * its "SmpPref" file. String sets have no storage: their URIs are null and their hooks do nothing
 * or return null. Beyond plain get and set, the class moves push info into a cache, stores
 * vibration patterns as JSON, wipes most keys in removeData(), and copies values from a legacy
 * "Sppmt" file.
 */
package com.samsung.android.sdk.smp.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpConfiguration;
import com.samsung.android.sdk.smp.SmpConstants;
import com.samsung.android.sdk.smp.common.interfaces.SharedDataManager;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class PrefManager extends SharedDataManager {

    private static final String TAG = "PrefManager";

    /**
     * Created on the first getInstance() call. The context of that call goes to the base
     * constructor, and later contexts are ignored.
     */
    private static PrefManager sPrefManager;

    /**
     * The key strings are the stored identity of each value. Renaming one leaves earlier data
     * under the old key, where the getters no longer find it.
     */
    private static final String IDS_AID = "aid";
    private static final String IDS_SMPID = "smpid";
    private static final String IDS_WEBID = "webid";
    private static final String IDS_UID = "uid";
    private static final String IDS_OPTIN = "optin";
    private static final String IDS_OPTIN_TIME = "optintime";
    private static final String IDS_PID = "pid";
    private static final String IDS_PTYPE = "ptype";
    private static final String IDS_PTYPE_CACHE = "ptype_cache";

    private static final String ENABLE_ACTIVITY_TRACKING = "tracking";
    private static final String ENABLE_USER_BASED_OPT_IN = "user_opt_in_option";

    private static final String SMP_FIRST_UPLOAD_TIME  = "smp_first_upload_time";
    private static final String LAST_UPLOAD_TRY_TIME  = "last_upload_try_time";
    private static final String LAST_UPLOAD_COMPLETE_TIME  = "last_upload_complete_time";
    private static final String LAST_SET_UPLOAD_ALARM_FOR_INIT_TIME = "last_set_upload_alarm_for_init_time";
    private static final String INIT_COMPLETE_TIME_FOR_SPP_FORCE_ACTIVATION_FEATURE = "init_complete_time_for_spp_force_activation_feature";
    private static final String LAST_ACK_COMPLETE_TIME  = "last_ack_complete_time";

    private static final String CONFIG_VERSION = "confVersion";
    private static final String UPLOAD_PERIOD = "uploadDelay";
    private static final String ACTIVE_PERIOD = "activePeriod";
    private static final String ACK_PERIOD = "ackPeriod";

    private static final String NOTI_SOUND_URI = "noti_sound_uri";
    private static final String NOTI_SOUND_ENABLED = "noti_sound_enabled";
    private static final String NOTI_VIBRATE_PATTERN = "noti_vibrate_pattern";
    private static final String NOTI_VIBRATE_ENABLED = "noti_vibrate_enabled";
    private static final String NOTI_COLOR = "noti_color";
    /**
     * Joined with a channel type number to form one key per channel, such as "chan_1" for type 1.
     */
    private static final String KEY_PREFIX_CHANNEL = "chan_";
    private static final String NOTI_GROUP = "noti_group";

    private static final String UPLOAD_FAIL_COUNT = "upload_fail_count";

    private static final String PREV_BASIC = "prev_basic";
    private static final String PREV_APP_FILTER = "prev_appfilters";
    private static final String PREV_APP_REFERRER_KEY = "prev_app_referrer_keys";
    private static final String SPP_APP_ID = "spp_app_id";
    private static final String PUSH_MODE_FOR_HK_AND_MO = "push_mode";
    private static final String RANDOM_SMPID_GENERATED = "random_smpid_generated";
    private static final String DEACTIVATE_SMP = "deactivate_smp";

    private static final String ENABLE_DEBUG_MODE = "debug";
    private static final String PPMT_DATA_MIGRATION = "ppmt_migr";

    /**
     * Stores the push type string that getNextPushTypeForFCMPrimaryMode returns, with "fcm" used
     * when nothing is stored.
     */
    private static final String NEXT_PUSH_TYPE_FOR_FCM_PRIMARY_MODE = "next_push_type";

    private static final String FCM_SERVICE_RETRY_COUNT = "fcm_service_retry_count";

    private PrefManager(Context context) {
        super(context);
    }

    public static synchronized PrefManager getInstance(Context context) {
        if(sPrefManager == null) {
            sPrefManager = new PrefManager(context);
        }
        return sPrefManager;
    }

    /**
     * Each provider path is the base URI plus a segment per value type. Removals of every type
     * share the single "pref_delete/" segment.
     */
    @Override
    protected String getStringUri(){ return getSmpPrefProviderBaseUri() + "pref_string/";}

    @Override
    protected String getBooleanUri(){
        return getSmpPrefProviderBaseUri() + "pref_boolean/";
    }

    @Override
    protected String getIntegerUri(){
        return getSmpPrefProviderBaseUri() + "pref_integer/";
    }

    @Override
    protected String getLongUri(){
        return getSmpPrefProviderBaseUri() + "pref_long/";
    }

    /**
     * A null URI here, together with the empty string-set hooks below, leaves string sets without
     * any backend.
     */
    @Override
    protected String getStringSetUri(){ return null; }

    @Override
    protected String getRemoveUri(){ return getSmpPrefProviderBaseUri() + "pref_delete/"; }

    @Override
    protected String getRemoveStringSetUri(){ return null; }

    /**
     * On the single-process path, writes go directly to the local preference file through
     * PrefInteractor, with no provider in between.
     */
    @Override
    protected void putStringForSingleProcess(Context context, String key, String value) {
        PrefInteractor.getInstance(context).putString(key, value);
    }

    @Override
    protected void putBooleanForSingleProcess(Context context, String key, boolean value) {
        PrefInteractor.getInstance(context).putBoolean(key, value);
    }

    @Override
    protected void putIntegerForSingleProcess(Context context, String key, int value) {
        PrefInteractor.getInstance(context).putInteger(key, value);
    }

    @Override
    protected void putLongForSingleProcess(Context context, String key, long value) {
        PrefInteractor.getInstance(context).putLong(key, value);
    }

    @Override
    protected void putStringSetForSingleProcess(Context context, String key, String value) {
    }

    @Override
    protected String getStringForSingleProcess(Context context, String key, String defaultValue) {
        return PrefInteractor.getInstance(context).getString(key, defaultValue);
    }

    /**
     * The Boolean from PrefInteractor is unboxed here. It cannot be null because PrefInteractor
     * builds it from a primitive.
     */
    @Override
    protected boolean getBooleanForSingleProcess(Context context, String key, boolean defaultValue) {
        return PrefInteractor.getInstance(context).getBoolean(key, defaultValue);
    }

    @Override
    protected int getIntegerForSingleProcess(Context context, String key, int defaultValue) {
        return PrefInteractor.getInstance(context).getInteger(key, defaultValue);
    }

    @Override
    protected long getLongForSingleProcess(Context context, String key, long defaultValue) {
        return PrefInteractor.getInstance(context).getLong(key, defaultValue);
    }

    @Override
    protected Set<String> getStringSetForSingleProcess(Context context, String key) { return null; }

    @Override
    protected void removeForSingleProcess(Context context, String key) {
        PrefInteractor.getInstance(context).remove(key);
    }

    @Override
    protected void removeStringSetForSingleProcess(Context context, String key, String value) { }

    /**
     * Each accessor below is synchronized on this singleton and maps its value to one fixed key.
     * The default given to each getter is what callers see before anything is stored.
     */
    public synchronized void setAID(String aid) {
        putString(IDS_AID, aid);
    }

    public synchronized String getAID() {
        return getString(IDS_AID, null);
    }

    public synchronized void setSmpID(String smpid) {
        putString(IDS_SMPID, smpid);
    }

    /**
     * Null until an ID is stored. migratePpmtData() uses that null to decide whether legacy data
     * may be copied.
     */
    public synchronized String getSmpID() {
        return getString(IDS_SMPID, null);
    }

    public synchronized void setWebId(String webId) {
        putString(IDS_WEBID, webId);
    }

    public synchronized String getWebId() {
        return getString(IDS_WEBID, null);
    }

    public synchronized void setPushToken(String pushToken) {
        putString(IDS_PID, pushToken);
    }

    public synchronized String getPushToken() {
        return getString(IDS_PID, null);
    }

    public synchronized void setPushType(String pushType) {
        putString(IDS_PTYPE, pushType);
    }

    public synchronized String getPushType() {
        return getString(IDS_PTYPE, null);
    }

    private synchronized void setPushTypeCache(String pushTypeCache) {
        putString(IDS_PTYPE_CACHE, pushTypeCache);
    }

    /**
     * Filled only by removePushInfoAndSaveToCache() and cleared by removeData().
     */
    public synchronized String getPushTypeCache() {
        return getString(IDS_PTYPE_CACHE, null);
    }

    /**
     * Keeps the last push type after the push info is dropped. For example, with type "fcm"
     * stored, the cache becomes "fcm" and both pid and ptype are removed. An empty or missing type
     * leaves the earlier cache untouched, so it is not overwritten with nothing.
     */
    public synchronized void removePushInfoAndSaveToCache() {
        String pushType = getPushType();
        SmpLog.i(TAG, "remove push info. type : " + pushType);
        if(!TextUtils.isEmpty(pushType)) {
            setPushTypeCache(getPushType());
        }
        remove(IDS_PID);
        remove(IDS_PTYPE);
    }

    public synchronized void setUID(String uid) {
        putString(IDS_UID, uid);
    }

    public synchronized String getUID() {
        // Unlike the other ID getters, the default is "" rather than null.
        return getString(IDS_UID, "");
    }

    public synchronized void setOptIn(boolean isOptIn) {
        putBoolean(IDS_OPTIN, isOptIn);
    }

    public synchronized boolean getOptIn() {
        return getBoolean(IDS_OPTIN, false);
    }

    public synchronized void setOptInTime(long optInTime) {
        putLong(IDS_OPTIN_TIME, optInTime);
    }

    public synchronized long getOptInTime() {
        return getLong(IDS_OPTIN_TIME, 0);
    }

    public synchronized void setSmpFristUploadTime(long smpFirstUploadTime) {
        putLong(SMP_FIRST_UPLOAD_TIME, smpFirstUploadTime);
    }

    public synchronized long getSmpFirstUploadTime() {
        return getLong(SMP_FIRST_UPLOAD_TIME, 0);
    }

    public synchronized void setLastUploadTryTime(long lastUploadTryTime) {
        putLong(LAST_UPLOAD_TRY_TIME, lastUploadTryTime);
    }

    public synchronized long getLastUploadTryTime() {
        return getLong(LAST_UPLOAD_TRY_TIME, 0);
    }

    public synchronized void setLastUploadCompleteTime(long lastUploadCompleteTime) {
        putLong(LAST_UPLOAD_COMPLETE_TIME, lastUploadCompleteTime);
    }

    public synchronized long getLastUploadCompleteTime() {
        return getLong(LAST_UPLOAD_COMPLETE_TIME, 0);
    }

    public synchronized void setLastSetUploadAlarmForInitTime(long lastSetAlarmForInitUploadCompleteTime) {
        putLong(LAST_SET_UPLOAD_ALARM_FOR_INIT_TIME, lastSetAlarmForInitUploadCompleteTime);
    }

    public synchronized long getLastSetUploadAlarmForInitTime() {
        return getLong(LAST_SET_UPLOAD_ALARM_FOR_INIT_TIME, 0);
    }

    public synchronized void setLastAckCompleteTime(long lastAckCompleteTime) {
        putLong(LAST_ACK_COMPLETE_TIME, lastAckCompleteTime);
    }

    public synchronized long getLastAckCompleteTime() {
        return getLong(LAST_ACK_COMPLETE_TIME, 0);
    }

    public synchronized void setInitCompleteTimeForSppForceActivationFeature(long initCompleteTimeForSppForceActivationFeature) {
        putLong(INIT_COMPLETE_TIME_FOR_SPP_FORCE_ACTIVATION_FEATURE, initCompleteTimeForSppForceActivationFeature);
    }

    public synchronized long getInitCompleteTimeForSppForceActivationFeature() {
        return getLong(INIT_COMPLETE_TIME_FOR_SPP_FORCE_ACTIVATION_FEATURE, 0);
    }

    public synchronized void setUserBasedOptinEnabled(boolean optinAgreementEnable) {
        putBoolean(ENABLE_USER_BASED_OPT_IN, optinAgreementEnable);
    }

    /**
     * False until a value is stored. InitOptionsHolder turns this value into its "true" or "false"
     * text.
     */
    public synchronized boolean getUserBasedOptinEnabled() {
        return getBoolean(ENABLE_USER_BASED_OPT_IN, false);
    }

    public synchronized void setLogEnabled(boolean debugEnable) {
        putBoolean(ENABLE_DEBUG_MODE, debugEnable);
    }

    public synchronized boolean getLogEnabled() {
        return getBoolean(ENABLE_DEBUG_MODE, false);
    }

    public synchronized void setSppAppId(String sppAppId) {
        putString(SPP_APP_ID, sppAppId);
    }

    public synchronized String getSppAppId() {
        return getString(SPP_APP_ID, null);
    }

    /**
     * pushMode must not be null, because its enum name is the stored value.
     */
    public synchronized void setPushModeForHkAndMo(SmpConstants.PushModeForHkAndMo pushMode) {
        putString(PUSH_MODE_FOR_HK_AND_MO, pushMode.name());
    }

    public synchronized SmpConstants.PushModeForHkAndMo getPushModeForHkAndMo() {
        // With nothing stored, fromString receives the name of FCM_PRIMARY_MODE. That is the same
        // kind of enum name that setPushModeForHkAndMo writes.
        return SmpConstants.PushModeForHkAndMo.fromString(
                getString(PUSH_MODE_FOR_HK_AND_MO, SmpConstants.PushModeForHkAndMo.FCM_PRIMARY_MODE.name()));
    }

    public synchronized void setSoundUriString(String soundUri) {
        putString(NOTI_SOUND_URI, soundUri);
    }

    public synchronized String getSoundUriString() {
        return getString(NOTI_SOUND_URI, "");
    }

    public synchronized void setSoundEnabled(boolean soundEnabled) {

        putBoolean(NOTI_SOUND_ENABLED, soundEnabled);
    }

    public synchronized boolean getSoundEnabled() {
        return getBoolean(NOTI_SOUND_ENABLED, false);
    }

    /**
     * vibratePattern must not be null, since the loop reads it directly. The array is stored as
     * JSON text: {0, 250, 100} becomes "[0,250,100]".
     */
    public synchronized void setVibratePattern(long[] vibratePattern) {
        JSONArray array = new JSONArray();
        for(long pattern : vibratePattern) {
            array.put(pattern);
        }

        putString(NOTI_VIBRATE_PATTERN, array.toString());
    }

    /**
     * Reverses setVibratePattern, so "[0,250,100]" yields {0, 250, 100}. When nothing is stored,
     * the empty default is not a valid JSON array. The JSONException is caught and null is
     * returned.
     */
    public synchronized long[] getVibratePattern() {
        long[] vibratePattern = null;

        String vibrateString = getString(NOTI_VIBRATE_PATTERN, "");
        try {
            JSONArray array = new JSONArray(vibrateString);
            vibratePattern = new long[array.length()];
            for(int i = 0; i < array.length(); i++) {
                vibratePattern[i] = array.getLong(i);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return vibratePattern;
    }

    public synchronized void setVibrateEnabled(boolean vibrateEnabled) {
        putBoolean(NOTI_VIBRATE_ENABLED, vibrateEnabled);
    }

    public synchronized boolean getVibrateEnabled() {
        return getBoolean(NOTI_VIBRATE_ENABLED, false);
    }

    public synchronized void setNotiColor(int notiColor) {
        putInteger(NOTI_COLOR, notiColor);
    }

    public synchronized int getNotiColor() {
        return getInteger(NOTI_COLOR, 0);
    }

    /**
     * The key is the prefix plus the id: channelType 2 gives "chan_2".
     */
    public synchronized void setNotiChannelId(int channelType, String value) {
        putString(KEY_PREFIX_CHANNEL + channelType, value);
    }

    /**
     * Returns null for a channel type that has no stored id.
     */
    public synchronized String getNotiChannelId(int channelType) {
        return getString(KEY_PREFIX_CHANNEL + channelType, null);
    }

    public synchronized void removeNotiChannel(int channelType) {
        remove(KEY_PREFIX_CHANNEL + channelType);
    }

    public synchronized void setNotiGroup(String jsonGroup) {
        putString(NOTI_GROUP, jsonGroup);
    }

    public synchronized String getNotiGroup() {
        return getString(NOTI_GROUP, null);
    }

    public synchronized void setConfigVersion(int version) {
        putInteger(CONFIG_VERSION, version);
    }

    /**
     * Returns -1 until a version has been stored.
     */
    public synchronized int getConfigVersion() {
        return getInteger(CONFIG_VERSION, -1);
    }

    public synchronized void setActivityTrackingEnabled(boolean enable) {
        putBoolean(ENABLE_ACTIVITY_TRACKING, enable);
    }

    public synchronized boolean getActivityTrackingEnabled() {
        return getBoolean(ENABLE_ACTIVITY_TRACKING, false);
    }

    public synchronized void setUploadPeriod(long period) {
        putLong(UPLOAD_PERIOD, period);
    }

    public synchronized long getUploadPeriod() {
        // Returns 60 until a period is stored. The other two periods default to 10080 and 360.
        return getLong(UPLOAD_PERIOD, 60);
    }

    public synchronized void setActivePeriod(long period) {
        putLong(ACTIVE_PERIOD, period);
    }

    public synchronized long getActivePeriod() {
        return getLong(ACTIVE_PERIOD, 10080);
    }

    public synchronized void setAckPeriod(long period) {
        putLong(ACK_PERIOD, period);
    }

    public synchronized long getAckPeriod() {
        return getLong(ACK_PERIOD, 360);
    }

    public synchronized void setUploadFailCount(int count) {
        putInteger(UPLOAD_FAIL_COUNT, count);
    }

    public synchronized int getUploadFailCount() {
        return getInteger(UPLOAD_FAIL_COUNT, 0);
    }

    public synchronized void setPrevBasicData(String value) {
        putString(PREV_BASIC, value);
    }

    public synchronized String getPrevBasicData() {
        return getString(PREV_BASIC, "");
    }

    public synchronized void setPrevAppFilterData(String value) {
        putString(PREV_APP_FILTER, value);
    }

    public synchronized String getPrevAppFilterData() {
        return getString(PREV_APP_FILTER, "");
    }

    public synchronized void setPrevAppReferrerKeyData(String value) {
        putString(PREV_APP_REFERRER_KEY, value);
    }

    public synchronized String getPrevAppReferrerKeyData() {
        return getString(PREV_APP_REFERRER_KEY, "");
    }

    public synchronized void setRandomSmpIdGenerated(boolean generated) {
        putBoolean(RANDOM_SMPID_GENERATED, generated);
    }

    public synchronized boolean isRandomSmpIdGenerated() {
        return getBoolean(RANDOM_SMPID_GENERATED, false);
    }

    public synchronized void deactivateSmp(boolean deactivate) {
        putBoolean(DEACTIVATE_SMP, deactivate);
    }

    public synchronized boolean isSmpDeactivated() {
        // Defaults to false, so SMP counts as active until deactivateSmp(true) is stored.
        // removeData() leaves this flag in place.
        return getBoolean(DEACTIVATE_SMP, false);
    }

    /**
     * Sets the next push type for fcm primary mode.
     * @param nextPushType  push type to set.
     */
    public synchronized void setNextPushTypeForFcmPrimaryMode(String nextPushType) {
        putString(NEXT_PUSH_TYPE_FOR_FCM_PRIMARY_MODE, nextPushType);
    }

    /**
     * Returns the next push type for fcm primary mode, "fcm" if none is stored.
     * @return push type name.
     */
    public synchronized String getNextPushTypeForFCMPrimaryMode() {
        return getString(NEXT_PUSH_TYPE_FOR_FCM_PRIMARY_MODE, "fcm");
    }

    /**
     * Removes identity, push, opt-in, timing, configuration, notification and upload data, one key
     * per call. Keys not listed keep their values, such as the deactivation flag, the migration
     * flag, the FCM retry count and the init alarm time.
     */
    public synchronized void removeData() {
        remove(IDS_SMPID);
        remove(IDS_WEBID);
        remove(IDS_AID);
        remove(IDS_PID);
        remove(IDS_PTYPE);
        remove(IDS_PTYPE_CACHE);
        remove(IDS_UID);
        remove(IDS_OPTIN);
        remove(IDS_OPTIN_TIME);
        remove(SMP_FIRST_UPLOAD_TIME);
        remove(LAST_UPLOAD_TRY_TIME);
        remove(LAST_UPLOAD_COMPLETE_TIME);
        remove(INIT_COMPLETE_TIME_FOR_SPP_FORCE_ACTIVATION_FEATURE);
        remove(LAST_ACK_COMPLETE_TIME);
        remove(CONFIG_VERSION);
        remove(UPLOAD_PERIOD);
        remove(ACTIVE_PERIOD);
        remove(ENABLE_ACTIVITY_TRACKING);
        remove(ACK_PERIOD);
        remove(SPP_APP_ID);
        remove(ENABLE_USER_BASED_OPT_IN);
        remove(ENABLE_DEBUG_MODE);
        remove(PUSH_MODE_FOR_HK_AND_MO);
        remove(NOTI_SOUND_URI);
        remove(NOTI_SOUND_ENABLED);
        remove(NOTI_VIBRATE_PATTERN);
        remove(NOTI_VIBRATE_ENABLED);
        remove(NOTI_COLOR);
        remove(KEY_PREFIX_CHANNEL);
        remove(NOTI_GROUP);
        remove(UPLOAD_FAIL_COUNT);
        remove(PREV_BASIC);
        remove(PREV_APP_FILTER);
        remove(RANDOM_SMPID_GENERATED);
        remove(NEXT_PUSH_TYPE_FOR_FCM_PRIMARY_MODE);
        remove(PREV_APP_REFERRER_KEY);
    }

    /**
     * Only ever writes true, and removeData() does not remove this key, so the flag outlasts a
     * data wipe.
     */
    public synchronized void setPpmtDataMigrated(){
        putBoolean(PPMT_DATA_MIGRATION, true);
    }

    public synchronized boolean isPpmtDataMigrated(){
        return getBoolean(PPMT_DATA_MIGRATION, false);
    }

    /**
     * Copies values from the legacy "Sppmt" preference file into the current keys, then clears
     * that file. It runs only when the legacy file has entries and no SMP ID is stored yet. That
     * way an existing ID is never overwritten, but in that case the legacy file is also left as it
     * is.
     */
    @SuppressWarnings("deprecation")
    public synchronized void migratePpmtData(Context context){
        SmpLog.d(TAG, "migrate ppmt data");
        SharedPreferences pref = context.getSharedPreferences("Sppmt", Context.MODE_PRIVATE);
        if(pref.getAll().size() > 0 && getSmpID() == null){
            // The legacy names differ from the current keys for the ID ("ppmtid") and the opt-in
            // date ("bAgreementDate"). The other names match the current keys.
            String ppmtId = pref.getString("ppmtid", null);
            String uid = pref.getString("uid", null);
            String noti_sound_uri = pref.getString("noti_sound_uri", null);
            boolean noti_sound_enabled = pref.getBoolean("noti_sound_enabled", false);
            String noti_vibrate_pattern = pref.getString("noti_vibrate_pattern", null);
            boolean noti_vibrate_enabled = pref.getBoolean("noti_vibrate_enabled", false);
            int noti_color = pref.getInt("noti_color", 0);
            String prevOptInDate = pref.getString("bAgreementDate", null);
            String notice_channel_id = pref.getString("chan_1", null);
            String marketing_channel_id = pref.getString("chan_2", null);

            // String values are copied only when non-empty, so a missing legacy value never writes
            // an empty one.
            if(!TextUtils.isEmpty(ppmtId)){
                setSmpID(ppmtId);
            }
            if(!TextUtils.isEmpty(uid)){
                setUID(uid);
            }
            if(!TextUtils.isEmpty(noti_sound_uri)){
                setSoundUriString(noti_sound_uri);
            }
            if(!TextUtils.isEmpty(noti_vibrate_pattern)){
                // The legacy text is stored as is, not through setVibratePattern.
                // getVibratePattern can decode it only if it is already a JSON array of numbers.
                putString(NOTI_VIBRATE_PATTERN, noti_vibrate_pattern);
            }
            // The two flags and the color are always written, as false and 0 when the legacy file
            // lacked them.
            setSoundEnabled(noti_sound_enabled);
            setVibrateEnabled(noti_vibrate_enabled);
            setNotiColor(noti_color);
            if(!TextUtils.isEmpty(prevOptInDate)) {
                // A date that is not a plain long number is skipped, and the opt-in time stays
                // unset.
                try {
                    setOptInTime(Long.parseLong(prevOptInDate));
                }catch (Exception e) {
                }
            }
            if(!TextUtils.isEmpty(notice_channel_id)) {
                // The legacy "chan_1" and "chan_2" values are re-keyed by the ordinal of the
                // Notice and Marketing channel types plus one.
                setNotiChannelId(SmpConfiguration.ChannelInfo.Type.Notice.ordinal() + 1, notice_channel_id);
            }
            if(!TextUtils.isEmpty(marketing_channel_id)) {
                setNotiChannelId(SmpConfiguration.ChannelInfo.Type.Marketing.ordinal() + 1, marketing_channel_id);
            }
            // Clearing comes after every copy, so a later call finds the legacy file empty and
            // copies nothing.
            pref.edit().clear().apply();
        }
    }

    public synchronized void setFcmServiceRetryCount(int count){
        putInteger(FCM_SERVICE_RETRY_COUNT, count);
    }

    /**
     * Returns 0 until a count is stored. removeData() does not reset it.
     */
    public synchronized int getFcmServiceRetryCount(){
        return getInteger(FCM_SERVICE_RETRY_COUNT, 0);
    }
}
