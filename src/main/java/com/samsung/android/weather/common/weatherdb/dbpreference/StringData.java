package com.samsung.android.weather.common.weatherdb.dbpreference;

import java.util.UUID;

/**
 * One row of TABLE_PREFERENCE: a value of the preference file "name" under "key". A new row gets a
 * random UID, as the rows copied from SharedPreferences do.
 */
class StringData {
    private final String mUid;
    private final String mName;
    private final String mKey;
    private final String mData;

    StringData(String uid, String name, String key, String data) {
        mUid = uid;
        mName = name;
        mKey = key;
        mData = data;
    }

    StringData(String name, String key, String data) {
        this(UUID.randomUUID().toString(), name, key, data);
    }

    String getUid() {
        return mUid;
    }

    String getName() {
        return mName;
    }

    String getKey() {
        return mKey;
    }

    String getData() {
        return mData;
    }
}
