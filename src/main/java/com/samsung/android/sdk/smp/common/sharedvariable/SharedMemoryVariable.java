/*
 * Keeps process-wide, in-memory key/value variables in three separate maps: string sets, booleans
 * and integers. All of them are held by one lazily created singleton. Every accessor is
 * synchronized on that instance, so reads and writes from different threads run one at a time.
 * Nothing is persisted, so all values are lost when the process ends.
 */
package com.samsung.android.sdk.smp.common.sharedvariable;

import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SharedMemoryVariable {
    private static final String TAG = "SharedMemoryVariable";

    /**
     * Created on the first getInstance call; because getInstance is static synchronized, only one
     * instance is ever built.
     */
    private static SharedMemoryVariable sSharedMemoryVariable;
    private Map<String, Set<String>> mStringSetVariables = new HashMap<>();
    private Map<String, Boolean> mBooleanVariables = new HashMap<>();
    private Map<String, Integer> mIntegerVariables = new HashMap<>();

    private SharedMemoryVariable() {
    }

    public static synchronized SharedMemoryVariable getInstance() {
        if (sSharedMemoryVariable == null) {
            sSharedMemoryVariable = new SharedMemoryVariable();
        }

        return sSharedMemoryVariable;
    }

    /**
     * Adds value to the set under key, creating the set on first use. An empty or null key is
     * logged and ignored, and adding a value that is already present leaves the set unchanged.
     */
    public synchronized void putStringSet(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putStringSet Error. key null");
            return;
        }

        Set<String> set = mStringSetVariables.get(key);
        if (set == null) {
            set = new HashSet<>();
        }

        set.add(value);
        // Needed only when the set was just created; for an existing set this stores the same
        // object again.
        mStringSetVariables.put(key, set);
    }

    /**
     * Returns the stored set itself, not a copy, so a caller that changes it changes the shared
     * state. An unknown or empty key gets a fresh empty set that is not stored.
     */
    public synchronized Set<String> getStringSet(String key) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "getStringSet Error. key null");
            return new HashSet<>();
        }

        if (mStringSetVariables.containsKey(key)) {
            return mStringSetVariables.get(key);
        } else {
            return new HashSet<>();
        }
    }

    /**
     * Removing the last value leaves an empty set under the key rather than dropping the key.
     */
    public synchronized void removeStringSet(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "removeStringSet Error. key null");
            return;
        }

        Set<String> set = mStringSetVariables.get(key);
        if (set != null) {
            set.remove(value);
        }
    }

    public synchronized void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putBooleanSet Error. key null");
            return;
        }

        mBooleanVariables.put(key, value);
    }

    /**
     * Has no empty-key check: a null or empty key finds no entry, so def is returned.
     */
    public synchronized boolean getBoolean(String key, boolean def) {
        Boolean value = mBooleanVariables.get(key);
        if (value == null) {
            return def;
        } else {
            return value;
        }
    }

    public synchronized void putInteger(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putInteger Error. key null");
            return;
        }

        mIntegerVariables.put(key, value);
    }

    /**
     * Looks up the same way as getBoolean: def is returned for any key never put, e.g.
     * getInteger("x", -1) gives -1 until putInteger("x", n) is called.
     */
    public synchronized int getInteger(String key, int def) {
        Integer value = mIntegerVariables.get(key);
        if (value == null) {
            return def;
        } else {
            return value;
        }
    }
}
