/*
 * Builds the list of recommended cities for the active forecast provider from resource arrays, and
 * tells whether the current activity was opened to choose a location for a widget.
 */
package com.samsung.android.weather.app.search;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderInfo;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.ui.common.app.WXActivityDelegation;

import java.util.ArrayList;
import java.util.List;

public class WXSearchUtil {

    /**
     * Only the China, Korea and Japan providers have recommendation arrays; any other provider
     * gets an empty list.
     */
    public static List<WXLocation> getRecommendBaseInfo(ForecastProviderInfo providerInfo, String lang, Context context) {
        List<WXLocation> list = new ArrayList<>();
        Resources res = context.getResources();
        TypedArray typedArray = null;
        if (providerInfo.isWeatherNewsChina()) {
            typedArray = res.obtainTypedArray(R.array.wcn_recommend);
        } else if (providerInfo.isWeatherNewsKorea()) {
            typedArray = res.obtainTypedArray(R.array.wni_recommend);
        } else if (providerInfo.isWeatherNewsJapan()) {
            typedArray = res.obtainTypedArray(R.array.wjp_recommend);
        }

        if (typedArray != null) {
            int length = typedArray.length();
            for (int i = 0; i < length; i++) {
                // Each outer entry must point to a string array of at least three items: key,
                // English name, local name.
                int id = typedArray.getResourceId(i, 0);
                String[] recommendArray = res.getStringArray(id);

                String key = recommendArray[0];
                String engName = recommendArray[1];
                String localName = recommendArray[2];
                String cityName = "";
                // The local name is used only when lang matches the provider's language; for
                // example, the Korea provider with lang "ko" takes the local name, and with "en"
                // it takes the English name.
                if (providerInfo.isWeatherNewsKorea()) {
                    cityName = "ko".equals(lang) ? localName : engName;
                } else if (providerInfo.isWeatherNewsChina()) {
                    cityName = "zh".equals(lang) ? localName : engName;
                } else if (providerInfo.isWeatherNewsJapan()) {
                    cityName = "ja".equals(lang) ? localName : engName;
                }
                // Every recommended city gets priority 0 and carries only a key and a name.
                WXLocation wxLoc = new WXLocation.Builder()
                        .setPriority(0)
                        .setKey(key)
                        .setCityName(cityName)
                        .build();
                list.add(wxLoc);
            }
            // The typed array is recycled once, after the loop, and must not be read again.
            typedArray.recycle();
        }

        return list;
    }

    /**
     * Returns true only when both conditions hold, so an external source of 269 paired with an
     * internal source of 145 still counts as not in widget select mode.
     */
    public static boolean isWidgetSelectMode(WXActivityDelegation wxActivityDelegation) {
        // 269: opened from widget selection, 145: opened from the search page
        if (wxActivityDelegation.getExternalFrom() == 269
                && wxActivityDelegation.getInternalFrom() != 145) {
            return true;
        } else {
            return false;
        }
    }
}
