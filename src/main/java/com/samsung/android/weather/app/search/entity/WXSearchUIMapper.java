/*
 * Converts between WXLocation domain objects and WXSearchEntity UI items by copying id, key, city,
 * state and country field by field. Going to the UI form, it also builds one combined
 * state-and-country label for display.
 */
package com.samsung.android.weather.app.search.entity;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.domain.entity.location.WXLocation;

import java.util.ArrayList;
import java.util.List;

public class WXSearchUIMapper {

    /**
     * Produces one entity per location, in the same order. An empty input gives an empty list.
     */
    public static List<WXSearchEntity> convert2UIEntityList(final Context context, final List<WXLocation> locations) {
        List<WXSearchEntity> searchEntities = new ArrayList<>();
        for (WXLocation location : locations) {
            WXSearchEntity entity = new WXSearchEntity();
            entity.setId(location.getId());
            entity.setKey(location.getKey());
            entity.setCityName(location.getCityName());
            entity.setStateName(location.getStateName());
            entity.setCountryName(location.getCountryName());
            entity.setStateNCountryName(getStateNCountryName(context, entity.getStateName(), entity.getCountryName()));
            searchEntities.add(entity);
        }
        return searchEntities;
    }

    /**
     * With state "A" and country "B", the result is "A" followed by the comma resource, a space
     * and "B". An empty state gives just "B". An empty country gives the state, or "" when the
     * state was null or empty.
     */
    private static String getStateNCountryName(final Context context, String state, final String country) {
        if (TextUtils.isEmpty(state)) {
            state = "";
        }
        String compound = state + ((!TextUtils.isEmpty(state) ? context.getResources().getString(R.string.comma) + " " : ""));
        return !TextUtils.isEmpty(country) ? compound + country : state;
    }

    /**
     * The combined label is not carried back; only the five plain fields go into the builder.
     */
    public static WXLocation convert2Location(final WXSearchEntity searchEntity) {
        return new WXLocation.Builder()
            .setId(searchEntity.getId())
            .setKey(searchEntity.getKey())
            .setCityName(searchEntity.getCityName())
            .setStateName(searchEntity.getStateName())
            .setCountryName(searchEntity.getCountryName())
            .build();
    }
}
