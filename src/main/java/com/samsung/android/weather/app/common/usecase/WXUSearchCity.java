package com.samsung.android.weather.app.common.usecase;

import android.content.Context;

import androidx.databinding.ObservableBoolean;

import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.usecase.WXUSearch;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * A search from the search screen: the progress shows, the notice and the list hide while the
 * provider is asked; the result comes on the main thread.
 */
public class WXUSearchCity {

    public static Single<List<WXLocation>> requestSearchCity(Context context, String query, ObservableBoolean progressVisible,
                                                             ObservableBoolean noticeVisible, ObservableBoolean searchListVisible) {
        progressVisible.set(true);
        noticeVisible.set(false);
        searchListVisible.set(false);
        return WXUSearch.get().search(query)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
