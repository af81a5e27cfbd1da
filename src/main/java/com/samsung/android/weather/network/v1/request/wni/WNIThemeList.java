/*
 * Fetches one level of a theme hierarchy (categories, regions or places), depending on which of
 * the three filters are non-empty. getUrl decides the level, records it in themeStep and adds the
 * matching query parameters. parseGSon then relies on that recorded level to pick the JSON shape
 * and the WNIParser method. For this reason getUrl must run before parseGSon on the same instance.
 */
package com.samsung.android.weather.network.v1.request.wni;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.ThemeInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WNIParser;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIThemeCategoriesGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIThemeGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIThemeList extends AbsWNIRequestHelper<List<ThemeInfo>> {
    private String mCategory;
    private String mRegion;
    private String mPlace;
    /**
     * Holds the level chosen by getUrl; the constructor's value of 1 stands only until getUrl
     * runs.
     */
    int themeStep=0;//1: category list, 2: region list, 3 and 4: place list


    public WNIThemeList(Context context, String category, String region, String place){
        super(context);
        mCategory = category;
        mRegion = region;
        mPlace=place;
        themeStep =1;
    }

    @Override
    protected String getUrl(UrlC.Builder urlBuilder) {
        urlBuilder.setHost("forecast-api.example");
        urlBuilder.appendMethod("api/themelist.cgi");
        // The checks run in order, so the last non-empty filter sets the level. Category "A" alone
        // gives 2, category "A" plus region "B" gives 3, and adding place "C" gives 4. Region
        // alone also gives 3. Each non-empty filter is still sent as its own parameter.
        if(!TextUtils.isEmpty(mCategory))
        {
            themeStep =2;
            urlBuilder.appendParam("category", mCategory);
        }
        if(!TextUtils.isEmpty(mRegion)) {
            themeStep =3;
            urlBuilder.appendParam("region", mRegion);
        }
        if(!TextUtils.isEmpty(mPlace)) {
            themeStep =4;
            urlBuilder.appendParam("place", mPlace);
        }

        // The level stays 1 only when all three filters are empty, and only then is categoryonly=1
        // added.
        if(1 == themeStep){
            urlBuilder.appendParam("categoryonly", "1");
        }
        urlBuilder.appendParam("format", "JSON");
        return urlBuilder.build().getUrl();
    }

    @Override
    protected void parseGSon(int responseCode, Map<String, String> headerFields, String gson) {
        List<ThemeInfo> info = new ArrayList<>();

        // Level 1 replies are a single categories object; every other level is a JSON array of
        // theme records.
        if(1 == themeStep) {
            WNIThemeCategoriesGSon gsonFrom = new JsonParser<WNIThemeCategoriesGSon>() {}
                    .fromJson(gson);
            WNIParser.getThemeListCategory(getAppContext(),info, gsonFrom);
        } else {
            List<WNIThemeGSon> gsonFrom = new JsonParser<List<WNIThemeGSon>>() {}
                    .fromJson(gson);

            // Levels 3 and 4 both use the place parser, so only level 2 reads regions.
            if(themeStep == 2) {
                WNIParser.getThemeListRegion(info, gsonFrom);
            }else{
                WNIParser.getThemeListPlace(info, gsonFrom);
            }
        }
        setStatusCode(responseCode);
        setHeader(headerFields);
        setResult(info);
    }

    @Override
    public String getTag() {
        return "THEMELIST";
    }
}
