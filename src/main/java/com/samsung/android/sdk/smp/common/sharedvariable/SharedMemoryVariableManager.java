/*
 * Binds a fixed set of named runtime variables to the shared-data base class. It gives that class
 * provider URI paths built on getSmpPrefProviderBaseUri, and single-process handlers that read and
 * write the in-memory SharedMemoryVariable singleton. Only string-set, boolean and integer values
 * are wired up this way. The public methods at the end tie a constant key to each value: the
 * realtime message ids running in the push service (a string set), a data-cleared flag, and the
 * current popup display id.
 */
package com.samsung.android.sdk.smp.common.sharedvariable;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.interfaces.SharedDataManager;

import java.util.Set;

public class SharedMemoryVariableManager extends SharedDataManager {
    private static SharedMemoryVariableManager sSharedManager;
    /**
     * Keys for the helper methods below; each key is used with one value type only.
     */
    private static final String RUNNING_REALTIME_MID_IN_FCMSERVICE = "running_realtime_mid_in_fcmservice";
    private static final String IS_DATA_CLEARED = "is_data_cleared";
    private static final String POPUP_CURRENT_DISPLAY_ID = "popup_current_display_id";

    private SharedMemoryVariableManager(Context context) {
        super(context);
    }

    /**
     * Only the first call's context reaches the constructor; later calls return the same instance
     * and ignore their context.
     */
    public static synchronized SharedMemoryVariableManager getInstance(Context context) {
        if (sSharedManager == null) {
            sSharedManager = new SharedMemoryVariableManager(context);
        }

        return sSharedManager;
    }

    @Override
    protected String getStringSetUri() {
        // Each path appends a fixed segment to the base URI. Removing a string-set entry has its
        // own segment, separate from the one used for adding.
        return getSmpPrefProviderBaseUri() + "variable_string_set/";
    }

    @Override
    protected String getStringUri() {
        return null;
    }

    @Override
    protected String getLongUri() {
        return null;
    }

    @Override
    protected String getBooleanUri() {
        return getSmpPrefProviderBaseUri() + "variable_boolean/";
    }

    @Override
    protected String getIntegerUri() {
        return getSmpPrefProviderBaseUri() + "variable_integer/";
    }

    @Override
    protected String getRemoveUri() {
        return null;
    }

    @Override
    protected String getRemoveStringSetUri() {
        return getSmpPrefProviderBaseUri() + "variable_delete_string_set/";
    }

    @Override
    protected void putStringSetForSingleProcess(Context context, String key, String value) {
        // The single-process handlers ignore context and go straight to the SharedMemoryVariable
        // singleton, so its empty-key checks and default values apply.
        SharedMemoryVariable.getInstance().putStringSet(key, value);
    }

    @Override
    protected void putStringForSingleProcess(Context context, String key, String value) {
    }

    @Override
    protected void putLongForSingleProcess(Context context, String key, long value) {
    }

    @Override
    protected void putBooleanForSingleProcess(Context context, String key, boolean value) {
        SharedMemoryVariable.getInstance().putBoolean(key, value);
    }

    @Override
    protected void putIntegerForSingleProcess(Context context, String key, int value) {
        SharedMemoryVariable.getInstance().putInteger(key, value);
    }

    @Override
    protected Set<String> getStringSetForSingleProcess(Context context, String key) {
        return SharedMemoryVariable.getInstance().getStringSet(key);
    }

    @Override
    protected String getStringForSingleProcess(Context context, String key, String defValue) {
        return null;
    }

    @Override
    protected long getLongForSingleProcess(Context context, String key, long defValue) {
        return 0;
    }

    @Override
    protected boolean getBooleanForSingleProcess(Context context, String key, boolean defValue) {
        return SharedMemoryVariable.getInstance().getBoolean(key, defValue);
    }

    @Override
    protected int getIntegerForSingleProcess(Context context, String key, int defValue) {
        return SharedMemoryVariable.getInstance().getInteger(key, defValue);
    }

    @Override
    protected void removeStringSetForSingleProcess(Context context, String key, String value) {
        SharedMemoryVariable.getInstance().removeStringSet(key, value);
    }

    @Override
    protected void removeForSingleProcess(Context context, String key) {

    }

    /**
     * Adding the same mid twice stores it once in the in-memory set, so the count below counts
     * distinct ids.
     */
    public synchronized void addRunningRealtimeMidInFcmService(String mid) {
        putStringSet(RUNNING_REALTIME_MID_IN_FCMSERVICE, mid);
    }

    /**
     * With the in-memory store, an empty set is returned when nothing was added, so the count is
     * 0.
     */
    public synchronized int countRunningRealtimeMidsInFcmService() {
        return getStringSet(RUNNING_REALTIME_MID_IN_FCMSERVICE).size();
    }

    public synchronized void removeRunningRealtimeMidInFcmService(String mid) {
        removeStringSet(RUNNING_REALTIME_MID_IN_FCMSERVICE, mid);
    }

    /**
     * An empty or null mid returns false without a lookup.
     */
    public synchronized boolean isRunningRealtimeMidInFcmService(String mid) {
        if (TextUtils.isEmpty(mid)) {
            return false;
        }

        return getStringSet(RUNNING_REALTIME_MID_IN_FCMSERVICE).contains(mid);
    }

    public synchronized void setDataCleared(boolean isDataCleared) {
        putBoolean(IS_DATA_CLEARED, isDataCleared);
    }

    /**
     * Defaults to false when the flag was never set.
     */
    public synchronized boolean isDataCleared() {
        return getBoolean(IS_DATA_CLEARED, false);
    }

    /**
     * Returns -1 while no display id has been stored.
     */
    public synchronized int getCurrentDisplayId() {
        return getInteger(POPUP_CURRENT_DISPLAY_ID, -1);
    }

    public synchronized void setCurrentDisplayId(int mid) {
        putInteger(POPUP_CURRENT_DISPLAY_ID, mid);
    }
}
