package com.samsung.android.weather.service.provider.refresh;

import java.util.HashMap;
import java.util.List;

/**
 * One refresh round over the stored cities, as WeatherRefreshHelper drives it: the cities to
 * request, the answers that came back, and the merge into the stored cities once all are in.
 */
public interface IRefreshAdapter<T> {
    void notifyDataSetChanged(HashMap<String, T> storedInfos);

    boolean isEnabled(int pos);

    boolean isEnabled(T info);

    T getItem(int pos);

    List<T> getItems();

    int getCount();

    boolean areAllItemsEnabled();

    boolean isEmpty();

    void updateForecast(List<T> infos);

    void updateCurrentLocation(T info);

    List<String> getIds();

    boolean isComplete();

    void reviseItem(T newInfo);

    void clear();

    String getLocation(T info);
}
