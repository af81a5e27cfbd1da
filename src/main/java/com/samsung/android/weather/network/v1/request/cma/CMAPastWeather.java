/*
 * Fetches "pastweather" data for WeatherInfo items and starts a chain of requests: once parsed,
 * getNextRequest hands the same result on to a CMATempInfo. getUrl builds the area list from the
 * items and records which items were queried in mRequestList. parseGSon fills only those recorded
 * items, so getUrl must run before parseGSon.
 */
package com.samsung.android.weather.network.v1.request.cma;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.CMAParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.CMAPastWeatherGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMAPastWeather<T> extends AbsCMARequestHelper<T> {
    private final String mLocation;
    /**
     * Every item passed in; this list, or its first item, becomes the result, including items that
     * were not queried.
     */
    private final List<WeatherInfo> mInfoList = new ArrayList<WeatherInfo>();
    /**
     * Rebuilt by each getPastWeatherLocations call and holds only the items whose country matched,
     * in the same order as the area ids in the URL.
     */
    private final List<WeatherInfo> mRequestList = new ArrayList<WeatherInfo>();
    private final boolean mIsMultiRequest;

    public CMAPastWeather(Context context, WeatherInfo info, String location) {
        super(context);
        mInfoList.add(info);
        mLocation = location;
        mIsMultiRequest = false;
    }

    public CMAPastWeather(Context context, List<WeatherInfo> list, String location){
        super(context);
        mInfoList.addAll(list);
        mLocation = location;
        mIsMultiRequest = true;

    }

    /**
     * Joins the locations of non-null items whose country equals the literal "中国", using "%7C" as
     * the separator; two such items with locations A and B give "A%7CB". With no match, it falls
     * back to mLocation and mRequestList stays empty.
     */
    private String getPastWeatherLocations(){
        mRequestList.clear();
        String locations = null;
        for (WeatherInfo info : mInfoList){
            if (info != null){
                if ("中国".equals(info.getCountry())){
                    // isEmpty also treats an empty first location as missing, so the next match
                    // replaces it rather than being appended after a separator.
                    if (TextUtils.isEmpty(locations)){
                        locations = info.getLocation();
                    } else {
                        locations += "%7C" + info.getLocation();
                    }
                    mRequestList.add(info);
                }
            }
        }

        if (TextUtils.isEmpty(locations)){
            locations = mLocation;
        }
        return locations;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost("webapi.weather.com.cn");
        builder.appendMethod("data/");
        builder.appendParam("areaid", getPastWeatherLocations());
        builder.appendParam("type", "pastweather");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String body) {
        String replaceStr = "["+body+"]";
        // Splits the top-level keys into array elements by rewriting "}" plus any run of "]" plus
        // "," into "}]},{": [{"101":[{"d":1}],"102":[{"d":2}]}] becomes
        // [{"101":[{"d":1}]},{"102":[{"d":2}]}].
        replaceStr = replaceStr.replaceAll("\\}\\]+,","}]},{");

        JsonParser jsonParser = new JsonParser<ArrayList<CMAPastWeatherGSon>>() {};
        List<CMAPastWeatherGSon> gsonList = (List<CMAPastWeatherGSon>) jsonParser.fromJson(replaceStr);

        // Passes mRequestList rather than mInfoList, so parsed entries line up with the queried
        // items only.
        CMAParser.getPastWeather(mRequestList, gsonList);

        setStatusCode(statusCode);
        setHeader(header);

        if (mIsMultiRequest) {
            setResult(mInfoList);
        } else {
            if (!mInfoList.isEmpty()) {
                setResult(mInfoList.get(0));
            }
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        if (mIsMultiRequest){
            return new CMATempInfo(getAppContext(), (List<WeatherInfo>)getResult(), mLocation);
        } else {
            return new CMATempInfo(getAppContext(), (WeatherInfo)getResult(), mLocation);
        }
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
