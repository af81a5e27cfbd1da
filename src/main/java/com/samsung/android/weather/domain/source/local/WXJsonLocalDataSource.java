package com.samsung.android.weather.domain.source.local;

import io.reactivex.Maybe;

/**
 * Content kept as JSON under a key.
 */
public interface WXJsonLocalDataSource {
    boolean isExist(String key);

    <T> Maybe<T> get(String key, Class<T> type);

    int update(String key, Object value);

    int remove(String key);

    int clear();
}
