package com.samsung.android.sdk.smp.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpConfiguration;
import com.samsung.android.sdk.smp.common.GlobalData;
import com.samsung.android.sdk.smp.common.SmpLog;

import org.json.JSONArray;
import org.json.JSONException;

public class PrefManager {
    private static final String TAG = PrefManager.class.getSimpleName();

    /**
     * Each key name serves both as the PrefInteractor key and as the last URI segment in
     * multi-process mode, so renaming one loses access to values already stored under the old
     * name.
     */
    private static final String IDS_SMPID = "smpid";
    private static final String IDS_PID = "pid";
    private static final String IDS_PTYPE = "ptype";
    private static final String IDS_UID = "uid";
    private static final String IDS_AID = "aid";
    private static final String SPP_APP_ID = "spp_app_id";

    private static final String IDS_OPTIN = "optin";
    private static final String IDS_OPTIN_TIME = "optintime";

    private static final String ENABLE_USER_BASED_OPT_IN = "user_opt_in_option";
    private static final String ENABLE_DEBUG_MODE = "debug";
    private static final String ENABLE_ACTIVITY_TRACKING = "tracking";

    private static final String NOTI_SOUND_URI = "noti_sound_uri";
    private static final String NOTI_SOUND_ENABLED = "noti_sound_enabled";
    private static final String NOTI_VIBRATE_PATTERN = "noti_vibrate_pattern";
    private static final String NOTI_VIBRATE_ENABLED = "noti_vibrate_enabled";
    private static final String NOTI_COLOR = "noti_color";
    /**
     * Channel keys are this prefix plus the integer type passed in, so type 1 becomes "chan_1" and
     * type 2 becomes "chan_2".
     */
    private static final String KEY_PREFIX_CHANNEL = "chan_";
    private static final String NOTI_GROUP = "noti_group";

    private static final String CONFIG_VERSION = "confVersion";
    private static final String UPLOAD_DELAY = "uploadDelay";
    private static final String UPLOAD_FAIL_COUNT = "upload_fail_count";
    private static final String LAST_UPLOAD_TRY_TIME = "last_upload_try_time";
    private static final String SMP_FIRST_UPLOAD_TIME = "smp_first_upload_time";

    private static final String PPMT_DATA_MIGRATION = "ppmt_migr";

    /**
     * The type segment tells the provider which typed value to read or write, and the key is
     * appended after it. URI_DELETE has no type segment, so one delete path serves every type.
     */
    private static final String URI_INTEGER = "content://com.samsung.smp.pref.provider/integer/";
    private static final String URI_LONG = "content://com.samsung.smp.pref.provider/long/";
    private static final String URI_STRING = "content://com.samsung.smp.pref.provider/string/";
    private static final String URI_BOOLEAN = "content://com.samsung.smp.pref.provider/boolean/";
    private static final String URI_DELETE = "content://com.samsung.smp.pref.provider/";

    /**
     * The application context is taken in the constructor rather than whatever context the caller
     * passed.
     */
    private Context mContext;
    /**
     * Read once in the constructor, so a later change to GlobalData's mode does not switch the
     * backend of an existing instance.
     */
    private boolean mIsMultiProcess;

    public PrefManager(Context context) {
        mContext = context.getApplicationContext();
        mIsMultiProcess = GlobalData.getInstance().isMultiprocessMode();
    }

    /**
     * A null key makes this a no-op. A null value is stored as "", so the key then exists with an
     * empty value instead of being removed.
     */
    private void putString(String key, String value) {
        if (key == null) {
            return;
        }

        if (value == null) {
            value = "";
        }

        if (!mIsMultiProcess) {
            PrefInteractor.getInstance(mContext).putString(key, value);
        } else {
            // The key appears in both the URI and the "key" column, and writes use update rather
            // than insert.
            Uri uri = Uri.parse(URI_STRING + key);

            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);

            mContext.getContentResolver().update(uri, values, null, null);
        }
    }

    /**
     * Same routing as putString; in multi-process mode the boolean travels in ContentValues under
     * "value".
     */
    private void putBoolean(String key, boolean value) {
        if (key == null) {
            return;
        }

        if (!mIsMultiProcess) {
            PrefInteractor.getInstance(mContext).putBoolean(key, value);
        } else {
            Uri uri = Uri.parse(URI_BOOLEAN + key);

            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);

            mContext.getContentResolver().update(uri, values, null, null);
        }
    }

    private void putInt(String key, int value) {
        if (key == null) {
            return;
        }

        if (!mIsMultiProcess) {
            PrefInteractor.getInstance(mContext).putInt(key, value);
        } else {
            Uri uri = Uri.parse(URI_INTEGER + key);

            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);

            mContext.getContentResolver().update(uri, values, null, null);
        }
    }

    private void putLong(String key, long value) {
        if (key == null) {
            return;
        }

        if (!mIsMultiProcess) {
            PrefInteractor.getInstance(mContext).putLong(key, value);
        } else {
            Uri uri = Uri.parse(URI_LONG + key);

            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);

            mContext.getContentResolver().update(uri, values, null, null);
        }
    }

    /**
     * Returns defValue for a null key; in single-process mode the default handling is left to
     * PrefInteractor.
     */
    private String getString(String key, String defValue) {
        if (key == null) {
            return defValue;
        }

        if (!mIsMultiProcess) {
            return PrefInteractor.getInstance(mContext).getString(key, defValue);
        } else {
            Uri uri = Uri.parse(URI_STRING + key);

            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);

            // If the provider returns no cursor or no row, the caller's default is returned. A
            // cursor that is opened but empty is also closed on this path.
            if (cursor != null && cursor.moveToFirst()) {
                defValue = cursor.getString(cursor.getColumnIndex("value"));
            }

            if (cursor != null) {
                cursor.close();
            }

            return defValue;
        }
    }

    /**
     * Unlike the other getters, the multi-process URI also carries the default as a final segment.
     * For example, key "debug" with default false becomes ".../boolean/debug/false".
     */
    private Boolean getBoolean(String key, boolean defValue) {
        if (key == null) {
            return defValue;
        }

        if (!mIsMultiProcess) {
            return PrefInteractor.getInstance(mContext).getBoolean(key, defValue);
        } else {
            Uri uri = Uri.parse(URI_BOOLEAN + key + "/" + defValue);

            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // The stored text is compared case-sensitively with "true", so any other string,
                // including "TRUE", reads as false rather than the default.
                boolean value = "true".equals(cursor.getString(cursor.getColumnIndex("value")));
                cursor.close();
                return value;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return defValue;
            }
        }
    }

    /**
     * The cursor is closed on both branches before returning, and an empty result falls back to
     * defValue.
     */
    private Integer getInteger(String key, int defValue) {
        if (key == null) {
            return defValue;
        }

        if (!mIsMultiProcess) {
            return PrefInteractor.getInstance(mContext).getInteger(key, defValue);
        } else {
            Uri uri = Uri.parse(URI_INTEGER + key);

            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int value = cursor.getInt(cursor.getColumnIndex("value"));
                cursor.close();
                return value;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return defValue;
            }
        }
    }

    /**
     * Same pattern as getInteger, reading the "value" column as a long.
     */
    private Long getLong(String key, long defValue) {
        if (key == null) {
            return defValue;
        }

        if (!mIsMultiProcess) {
            return PrefInteractor.getInstance(mContext).getLong(key, defValue);
        } else {
            Uri uri = Uri.parse(URI_LONG + key);

            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                long value = cursor.getLong(cursor.getColumnIndex("value"));
                cursor.close();
                return value;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return defValue;
            }
        }
    }

    /**
     * In multi-process mode the delete URI is the provider root plus the key, with no type
     * segment.
     */
    private void remove(String key) {
        if (key == null) {
            return;
        }

        if (!mIsMultiProcess) {
            PrefInteractor.getInstance(mContext).remove(key);
        } else {
            Uri uri = Uri.parse(URI_DELETE + key);

            mContext.getContentResolver().delete(uri, null, null);
        }
    }

    public synchronized void setAID(String aid) {
        putString(IDS_AID, aid);
    }

    /**
     * Returns null when no AID has been stored; getUID, by contrast, defaults to "".
     */
    public synchronized String getAID() {
        return getString(IDS_AID, (String) null);
    }

    public synchronized void setSppAppId(String sppAppId) {
        putString(SPP_APP_ID, sppAppId);
    }


    public synchronized String getSppAppId() {
        return getString(SPP_APP_ID,  (String) null);
    }

    public synchronized void setSmpID(String smpID) {
        putString(IDS_SMPID, smpID);
    }

    public synchronized String getSmpID() {
        return getString(IDS_SMPID, (String) null);
    }

    public synchronized void setPushToken(String pid) {
        putString(IDS_PID, pid);
    }

    public synchronized String getPushToken() {
        return getString(IDS_PID, (String) null);
    }

    public synchronized void setPushType(String type) {
        putString(IDS_PTYPE, type);
    }

    public synchronized String getPushType() {
        return getString(IDS_PTYPE, (String) null);
    }

    public synchronized void setUID(String uid) {
        putString(IDS_UID, uid);
    }

    /**
     * The empty-string default means callers never get null here, though they cannot tell an unset
     * UID from one stored as null or "".
     */
    public synchronized String getUID() {
        return getString(IDS_UID, "");
    }

    public synchronized void setOptIn(boolean optIn) {
        putBoolean(IDS_OPTIN, optIn);
    }

    /**
     * Every boolean setting in this class reads as false until it is set.
     */
    public synchronized boolean getOptIn() {
        return getBoolean(IDS_OPTIN, false);
    }

    public synchronized void setOptInTime(long time) {
        putLong(IDS_OPTIN_TIME, time);
    }

    /**
     * 0 is returned when no opt-in time has been stored.
     */
    public synchronized long getOptInTime() {
        return getLong(IDS_OPTIN_TIME, 0);
    }

    public synchronized void setSmpFristUploadTime(long time) {
        putLong(SMP_FIRST_UPLOAD_TIME, time);
    }

    public synchronized long getSmpFirstUploadTime() {
        return getLong(SMP_FIRST_UPLOAD_TIME, (long) 0);
    }

    public synchronized void setLastUploadTryTime(long time) {
        putLong(LAST_UPLOAD_TRY_TIME, time);
    }

    public synchronized long getLastUploadTryTime() {
        return getLong(LAST_UPLOAD_TRY_TIME, (long) 0);
    }

    public synchronized void setUserBasedOptinEnabled(boolean enabled) {
        putBoolean(ENABLE_USER_BASED_OPT_IN, enabled);
    }

    public synchronized boolean getUserBasedOptinEnabled() {
        return getBoolean(ENABLE_USER_BASED_OPT_IN, false);
    }

    public synchronized void setLogEnabled(boolean enabled) {
        putBoolean(ENABLE_DEBUG_MODE, enabled);
    }

    public synchronized boolean getLogEnabled() {
        return getBoolean(ENABLE_DEBUG_MODE, false);
    }

    public synchronized void setActivityTrackingEnabled(boolean enabled) {
        putBoolean(ENABLE_ACTIVITY_TRACKING, enabled);
    }

    public synchronized boolean getActivityTrackingEnabled() {
        return getBoolean(ENABLE_ACTIVITY_TRACKING, false);
    }

    public synchronized void setSoundUriString(String uri) {
        putString(NOTI_SOUND_URI, uri);
    }

    public synchronized String getSoundUriString() {
        return getString(NOTI_SOUND_URI, "");
    }

    public synchronized void setSoundEnabled(boolean enabled) {
        putBoolean(NOTI_SOUND_ENABLED, enabled);
    }

    public synchronized boolean getSoundEnabled() {
        return getBoolean(NOTI_SOUND_ENABLED, false);
    }

    /**
     * The pattern is stored as JSON array text; for example {0, 500, 250} is saved as
     * "[0,500,250]". A null pattern throws in the for-each loop before anything is written.
     */
    public synchronized void setVibratePattern(long[] pattern) {
        JSONArray array = new JSONArray();
        for (long p : pattern) {
            array.put(p);
        }
        putString(NOTI_VIBRATE_PATTERN, array.toString());
    }

    /**
     * If nothing is stored, the "" default fails to parse, the exception is printed and null is
     * returned. If an element cannot be read as a long, the array already allocated is returned
     * with the remaining slots at 0.
     */
    public synchronized long[] getVibratePattern() {
        String pattern = getString(NOTI_VIBRATE_PATTERN, "");
        long[] result = null;
        try {
            JSONArray array = new JSONArray(pattern);
            result = new long[array.length()];

            for (int i = 0; i < array.length(); i++) {
                result[i] = array.getLong(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public synchronized void setVibrateEnabled(boolean enabled) {
        putBoolean(NOTI_VIBRATE_ENABLED, enabled);
    }

    public synchronized boolean getVibrateEnabled() {
        return getBoolean(NOTI_VIBRATE_ENABLED, false);
    }

    public synchronized void setNotiColor(int color) {
        putInt(NOTI_COLOR, color);
    }

    public synchronized int getNotiColor() {
        // 0 is returned when no color has been set.
        return getInteger(NOTI_COLOR, 0);
    }

    /**
     * One key per channel type, so each type keeps its own ID, which removeNotiChannel deletes for
     * that type alone.
     */
    public synchronized void setNotiChannelId(int type, String id) {
        putString(KEY_PREFIX_CHANNEL + type, id);
    }

    public synchronized String getNotiChannelId(int type) {
        // null is returned when no ID is stored for this type.
        return getString(KEY_PREFIX_CHANNEL + type, null);
    }

    public synchronized void removeNotiChannel(int type) {
        remove(KEY_PREFIX_CHANNEL + type);
    }

    public synchronized void setNotiGroup(String group) {
        putString(NOTI_GROUP, group);
    }

    public synchronized String getNotiGroup() {
        return getString(NOTI_GROUP, null);
    }

    public synchronized void setConfigVersion(int version) {
        putInt(CONFIG_VERSION, version);
    }

    public synchronized int getConfigVersion() {
        // -1 is returned when no config version has been stored.
        return getInteger(CONFIG_VERSION, -1);
    }

    public synchronized void setUploadDelay(long msec) {
        putLong(UPLOAD_DELAY, msec);
    }

    public synchronized long getUploadDelay() {
        // 60 is returned when no delay has been stored.
        return getLong(UPLOAD_DELAY, 60);
    }

    public synchronized void setUploadFailCount(int count) {
        putInt(UPLOAD_FAIL_COUNT, count);
    }

    public synchronized int getUploadFailCount() {
        return getInteger(UPLOAD_FAIL_COUNT, 0);
    }

    /**
     * This is a one-way flag: this class sets it to true and has no method that clears it.
     */
    public synchronized void setPpmtDataMigrated() {
        putBoolean(PPMT_DATA_MIGRATION, true);
    }

    public synchronized boolean isPpmtDataMigrated() {
        return getBoolean(PPMT_DATA_MIGRATION, false);
    }

    /**
     * The old file is opened through the context passed in, not mContext. The getters and setters
     * called here are synchronized on the same object, and Java monitors are reentrant, so calling
     * them from inside this method does not block.
     */
    public synchronized void migratePpmtData(Context context) {
        SmpLog.d(TAG, "migrate ppmt data");

        SharedPreferences sharedPreferences = context.getSharedPreferences("Sppmt", Context.MODE_PRIVATE);
        // Runs only when the old file holds at least one entry and no SMP ID is stored yet. Once
        // the file is cleared at the end, the size check keeps a second call from copying again.
        if (sharedPreferences.getAll().size() > 0 && getSmpID() == null) {
            String ppmtid = sharedPreferences.getString("ppmtid", null);
            String uid = sharedPreferences.getString("uid", null);
            String noti_sound_uri = sharedPreferences.getString("noti_sound_uri", null);
            boolean noti_sound_enabled = sharedPreferences.getBoolean("noti_sound_enabled", false);
            String noti_vibrate_pattern = sharedPreferences.getString("noti_vibrate_pattern", null);
            boolean noti_vibrate_enabled = sharedPreferences.getBoolean("noti_vibrate_enabled", false);
            int noti_color = sharedPreferences.getInt("noti_color", 0);
            String time = sharedPreferences.getString("bAgreementDate", null);
            // Old channel IDs are read from "chan_1" and "chan_2". Each is written back under a
            // key built from the channel type enum's ordinal plus one.
            String chan0 = sharedPreferences.getString("chan_" + (0 + 1), null);
            String chan1 = sharedPreferences.getString("chan_" + (1 + 1), null);

            // The string values are copied only when non-empty, so an existing value is not
            // overwritten by a missing or blank old entry.
            if (!TextUtils.isEmpty(ppmtid)) {
                setSmpID(ppmtid);
            }

            if (!TextUtils.isEmpty(uid)) {
                setUID(uid);
            }

            if (!TextUtils.isEmpty(noti_sound_uri)) {
                setSoundUriString(noti_sound_uri);
            }

            if (!TextUtils.isEmpty(noti_vibrate_pattern)) {
                // The raw text is written with putString instead of setVibratePattern, because the
                // old value is already a string. It is copied as is and not checked as JSON, so a
                // malformed value only surfaces later as a null or partial result from
                // getVibratePattern.
                putString("noti_vibrate_pattern", noti_vibrate_pattern);
            }

            // These three are written even when the old file lacks them, so missing entries become
            // false, false and 0.
            setSoundEnabled(noti_sound_enabled);
            setVibrateEnabled(noti_vibrate_enabled);
            setNotiColor(noti_color);

            // The old date string must parse as a long. A non-numeric value is dropped without
            // logging, and the opt-in time is left as it was.
            if (!TextUtils.isEmpty(time)) {
                try {
                    setOptInTime(Long.parseLong(time));
                } catch (Exception e) {
                }
            }

            if (!TextUtils.isEmpty(chan0)) {
                setNotiChannelId(SmpConfiguration.ChannelInfo.Type.Notice.ordinal() + 1, chan0);
            }

            if (!TextUtils.isEmpty(chan1)) {
                setNotiChannelId(SmpConfiguration.ChannelInfo.Type.Marketing.ordinal() + 1, chan1);
            }

            // apply() empties the in-memory map at once and writes to disk in the background, so
            // the old values are gone for any later read of this file through the same process.
            sharedPreferences.edit().clear().apply();
        }
    }
}
