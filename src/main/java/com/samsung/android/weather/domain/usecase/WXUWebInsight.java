/*
 * Fetches a web insight for a location from the remote data source and keeps the result in the
 * JSON local store under the key "INSIGHT_" plus the location. remove and clear work on that same
 * store. One shared instance is created on first use, with its sources taken from the WXUsecase
 * injection.
 */
package com.samsung.android.weather.domain.usecase;

import com.samsung.android.weather.domain.entity.web.WXWebInsight;
import com.samsung.android.weather.domain.source.local.WXJsonLocalDataSource;
import com.samsung.android.weather.domain.source.remote.WXRemoteDataSource;

import io.reactivex.Maybe;
import io.reactivex.Single;

public class WXUWebInsight {
    private static WXUWebInsight INSTANCE = null;
    WXRemoteDataSource mRemoteDataSource;
    WXJsonLocalDataSource mJsonDataSource;
    private final String JSON_KEY = "INSIGHT_";

    private WXUWebInsight(WXRemoteDataSource remoteDataSource, WXJsonLocalDataSource jsonLocalDataSource) {
        mRemoteDataSource = remoteDataSource;
        mJsonDataSource = jsonLocalDataSource;
    }

    public Maybe<WXWebInsight> get(String location, long time) {
        // For example, the location "abc" is stored under "INSIGHT_abc".
        String jsonKey = JSON_KEY + location;
        // The stored insight is always replaced by a fresh remote one
        return Maybe.fromCallable(() -> mJsonDataSource.isExist(jsonKey))
                .flatMap(status -> status ? mJsonDataSource.get(jsonKey, WXWebInsight.class) : getRemoteSource(location).toMaybe())
                .flatMap(localData -> getRemoteSource(location).toMaybe())
                .doOnSuccess(data -> mJsonDataSource.update(jsonKey, data));
    }

    public int remove(String location) {
        return mJsonDataSource.remove(JSON_KEY + location);
    }

    /**
     * Reports 1 whatever the store did.
     */
    public int clear() {
        mJsonDataSource.clear();
        return 1;
    }

    private Single<WXWebInsight> getRemoteSource(String location) {
        return mRemoteDataSource.getInsight(location);
    }

    /**
     * Double-checked creation on first call, so WXUsecase.initialize must already have supplied an
     * injection.
     */
    public static WXUWebInsight get() {
        if (INSTANCE == null) {
            synchronized (WXUWebInsight.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WXUWebInsight(
                            WXUsecase.getInjection().provideRemoteRepository(),
                            WXUsecase.getInjection().provideJsonDataSource());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The next get() builds a fresh instance from whatever injection is set at that time.
     */
    public static void clearInstance() {
        INSTANCE = null;
    }
}
