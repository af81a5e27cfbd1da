/*
 * Key-value preference store with two back ends, chosen on every call. When InitOptionsHolder
 * reports multiprocess mode, each operation becomes a ContentResolver update, delete or query on a
 * URI formed from a subclass-supplied prefix plus the key. Otherwise the call goes straight to the
 * subclass's matching ForSingleProcess method. Subclasses supply seven URI prefixes and twelve
 * single-process implementations, and this class adds the shared guards. Every method rejects a
 * null or empty key with a log, a no-op or the default. In multiprocess mode every method also
 * stops when the app is reported disabled. Reads turn a missing row, null cursor or exception into
 * the caller's default; writes do not catch.
 */
package com.samsung.android.sdk.smp.common.interfaces;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.HashSet;
import java.util.Set;

public abstract class SharedDataManager {

    /**
     * Holds the application context, so the manager does not keep a shorter-lived context such as
     * an Activity alive.
     */
    private final Context mContext;
    /**
     * Fixed at construction and shared with subclasses through getSmpPrefProviderBaseUri(). The
     * operations below do not prepend it themselves; they use the subclass prefixes as given.
     */
    private final String PROVIDER_BASE_URI;
    private static final String TAG = "SharedDataManager";

    protected SharedDataManager(Context context) {
        mContext = context.getApplicationContext();
        String provider = mContext.getPackageName() + ".smp.provider";
        this.PROVIDER_BASE_URI = "content://" + provider + "/";
    }

    protected String getSmpPrefProviderBaseUri() {
        return PROVIDER_BASE_URI;
    }

    /**
     * A null value is turned into "", so both back ends receive an empty string instead of null.
     */
    protected void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putString error. key null");
            return;
        }
        if (value == null) {
            value = "";
        }
        // The mode is checked on every call, so a change in InitOptionsHolder takes effect on the
        // next operation.
        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            // When the app is reported disabled the write is dropped with only a log; nothing is
            // kept for a later retry.
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }
            // The key travels twice, as the last path segment of the URI and in the "key" column.
            // For example, prefix "x/" and key "token" give "x/token".
            Uri uri = Uri.parse(getStringUri() + key);
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            // The returned row count is ignored, and there is no try block. An exception thrown by
            // the resolver reaches the caller, unlike in the read methods.
            mContext.getContentResolver().update(uri, contentValues, null, null);
        } else {
            putStringForSingleProcess(mContext, key, value);
        }
    }

    /**
     * Takes one string, not a set. What happens to an existing set under the key is decided by the
     * provider or by putStringSetForSingleProcess.
     */
    protected void putStringSet(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putStringSet error. key null");
            return;
        }
        if (value == null) {
            value = "";
        }
        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }
            // Uses the string-set prefix, so the same key can hold a plain string and a set under
            // different URIs.
            Uri uri = Uri.parse(getStringSetUri() + key);
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            mContext.getContentResolver().update(uri, contentValues, null, null);
        } else {
            putStringSetForSingleProcess(mContext, key, value);
        }
    }

    protected void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putBoolean error. key null");
            return;
        }
        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }
            Uri uri = Uri.parse(getBooleanUri() + key);
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            // The value is put as a Boolean. getBoolean later compares the text read back with
            // "true".
            contentValues.put("value", value);
            mContext.getContentResolver().update(uri, contentValues, null, null);
        } else {
            putBooleanForSingleProcess(mContext, key, value);
        }
    }

    protected void putInteger(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putInteger error. key null");
            return;
        }
        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }
            // Same write path as putString, with the integer prefix and no null handling, since an
            // int cannot be null.
            Uri uri = Uri.parse(getIntegerUri() + key);
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            mContext.getContentResolver().update(uri, contentValues, null, null);
        } else {
            putIntegerForSingleProcess(mContext, key, value);
        }
    }

    protected void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putLong error. key null");
            return;
        }
        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }
            // Same write path with the long prefix. The value keeps its full 64-bit range in
            // ContentValues.
            Uri uri = Uri.parse(getLongUri() + key);
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            mContext.getContentResolver().update(uri, contentValues, null, null);
        } else {
            putLongForSingleProcess(mContext, key, value);
        }
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    protected Set<String> getStringSet(String key) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "getStringSet error. key null");
            return new HashSet<>();
        }
        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return new HashSet<>();
            }
            Uri uri = Uri.parse(getStringSetUri() + key);
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                if (cursor == null) {
                    SmpLog.e(TAG, "getStringSet error. cursor null");
                    return new HashSet<>();
                }
                Set<String> stringSet = new HashSet<>();
                // Reads every row, unlike the single-value getters, which use only the first row.
                while (cursor.moveToNext()) {
                    stringSet.add(cursor.getString(cursor.getColumnIndex("value")));
                }
                return stringSet;
            } catch (Exception e) {
                // An exception in the middle of the loop discards the rows already collected and
                // returns an empty set.
                SmpLog.w(TAG, "error:" + e.toString());
                return new HashSet<>();
            } finally {
                if (cursor != null) {
                    // The finally block closes the cursor on every return path, including the
                    // exception path.
                    cursor.close();
                }
            }
        } else {
            return getStringSetForSingleProcess(mContext, key);
        }
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    protected String getString(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "getString error. key null");
            return defValue;
        }
        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return defValue;
            }
            Uri uri = Uri.parse(getStringUri() + key);
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                // Only the first row counts. A null cursor, an empty cursor or an exception all
                // yield defValue. A row whose value is SQL NULL returns null, not defValue.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("value"));
                } else {
                    return defValue;
                }
            } catch (Exception e) {
                SmpLog.w(TAG, "error:" + e.toString());
                return defValue;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            return getStringForSingleProcess(mContext, key, defValue);
        }
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    protected boolean getBoolean(String key, boolean defValue) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "getBoolean error. key null");
            return defValue;
        }
        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return defValue;
            }
            // Unlike the other reads, the default is added as an extra path segment. For example,
            // key "enabled" with default false gives prefix + "enabled/false".
            Uri uri = Uri.parse(getBooleanUri() + key + "/" + defValue);
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The comparison is exact and case-sensitive. "TRUE", "1" or a null value all
                    // read as false, even when defValue is true.
                    return "true".equals(cursor.getString(cursor.getColumnIndex("value")));
                } else {
                    return defValue;
                }
            } catch (Exception e) {
                SmpLog.w(TAG, "error:" + e.toString());
                return defValue;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            return getBooleanForSingleProcess(mContext, key, defValue);
        }
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    protected int getInteger(String key, int defValue) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "getInteger error. key null");
            return defValue;
        }
        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return defValue;
            }
            Uri uri = Uri.parse(getIntegerUri() + key);
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // An existing row always wins over defValue. The cursor implementation decides
                    // how a non-integer value is converted.
                    return cursor.getInt(cursor.getColumnIndex("value"));
                } else {
                    return defValue;
                }
            } catch (Exception e) {
                SmpLog.w(TAG, "error:" + e.toString());
                return defValue;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            return getIntegerForSingleProcess(mContext, key, defValue);
        }
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    protected Long getLong(String key, long defValue) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "getLong error. key null");
            return defValue;
        }
        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return defValue;
            }
            Uri uri = Uri.parse(getLongUri() + key);
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(cursor.getColumnIndex("value"));
                } else {
                    return defValue;
                }
            } catch (Exception e) {
                SmpLog.w(TAG, "error:" + e.toString());
                return defValue;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            return getLongForSingleProcess(mContext, key, defValue);
        }
    }

    protected void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "remove error. key null");
            return;
        }
        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }
            // The URI holds only the remove prefix and the key, with no type segment. The single
            // call is not tied to one value type.
            Uri uri = Uri.parse(getRemoveUri() + key);
            mContext.getContentResolver().delete(uri, null, null);
        } else {
            removeForSingleProcess(mContext, key);
        }
    }

    protected void removeStringSet(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "removeStringSet error. key null");
            return;
        }
        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }
            // The value is appended as a raw path segment. Key "ids" with value "42" gives prefix
            // + "ids/42". A null value is appended as the text "null", and a '/' inside the value
            // adds more segments.
            Uri uri = Uri.parse(getRemoveStringSetUri() + key + "/" + value);
            mContext.getContentResolver().delete(uri, null, null);
        } else {
            // Unlike putStringSet, a null value is passed through unchanged here.
            removeStringSetForSingleProcess(mContext, key, value);
        }
    }

    /**
     * Each prefix gets the key appended directly, so it needs a trailing separator for the key to
     * form its own path segment.
     */
    protected abstract String getStringUri();

    protected abstract String getStringSetUri();

    protected abstract String getBooleanUri();

    protected abstract String getIntegerUri();

    protected abstract String getLongUri();

    protected abstract String getRemoveUri();

    protected abstract String getRemoveStringSetUri();

    /**
     * The single-process methods run only after the empty-key check. String writers receive "" in
     * place of null.
     */
    protected abstract void putStringForSingleProcess(Context context, String key, String value);

    protected abstract void putStringSetForSingleProcess(Context context, String key, String value);

    protected abstract void putBooleanForSingleProcess(Context context, String key, boolean value);

    protected abstract void putIntegerForSingleProcess(Context context, String key, int value);

    protected abstract void putLongForSingleProcess(Context context, String key, long value);

    /**
     * The result goes straight to the caller. Unlike the multiprocess path, a null returned here
     * is not replaced with an empty set.
     */
    protected abstract Set<String> getStringSetForSingleProcess(Context context, String key);

    protected abstract String getStringForSingleProcess(Context context, String key, String defValue);

    /**
     * Here, and in the integer and long variants below, the parameter named value carries the
     * caller's default.
     */
    protected abstract boolean getBooleanForSingleProcess(Context context, String key, boolean value);

    protected abstract int getIntegerForSingleProcess(Context context, String key, int value);

    protected abstract long getLongForSingleProcess(Context context, String key, long value);

    protected abstract void removeForSingleProcess(Context context, String key);

    protected abstract void removeStringSetForSingleProcess(Context context, String key, String value);

}
