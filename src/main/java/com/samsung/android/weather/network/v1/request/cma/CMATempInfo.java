/*
 * Fetches the "temp" data for mLocation and merges it into one or more WeatherInfo items, as the
 * middle step of a chain that CMAPastWeather starts and CMALifeIndex continues. parseGSon reshapes
 * the body into a JSON array and passes it with mInfoList to CMAParser.getTemperate. The
 * constructor chosen decides whether the result is the list or its first item, and getNextRequest
 * passes that same shape along.
 */
package com.samsung.android.weather.network.v1.request.cma;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.CMAParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.CMATempInfoGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMATempInfo<T> extends AbsCMARequestHelper<T> {
    private final String mLocation;
    /**
     * Every item passed in, in order; this list, or its first item, is both the result and the
     * input for the next request.
     */
    private final List<WeatherInfo> mInfoList = new ArrayList<WeatherInfo>();
    /**
     * True only for the list constructor; parseGSon and getNextRequest both branch on it and must
     * agree.
     */
    private final boolean mIsMultiRequest;

    public CMATempInfo(Context context, WeatherInfo info, String location) {
        super(context);
        mInfoList.add(info);
        mLocation = location;
        mIsMultiRequest = false;
    }

    public CMATempInfo(Context context, List<WeatherInfo> list, String location) {
        super(context);
        mInfoList.addAll(list);
        mLocation = location;
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost("webapi.weather.com.cn");
        builder.appendMethod("data/");
        builder.appendParam("areaid", mLocation);
        builder.appendParam("type", "temp");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String body) {
        String replaceStr = "["+body+"]";
        // Any run of closing braces before a comma becomes "}},{":
        // [{"101":{"t":"1"},"102":{"t":"2"}}] becomes [{"101":{"t":"1"}},{"102":{"t":"2"}}].
        replaceStr = replaceStr.replaceAll("\\}+,","}},{");

        JsonParser jsonParser = new JsonParser<ArrayList<CMATempInfoGSon>>() {};
        List<CMATempInfoGSon> gsonList = (List<CMATempInfoGSon>) jsonParser.fromJson(replaceStr);

        CMAParser.getTemperate(mInfoList, gsonList);

        setStatusCode(statusCode);
        setHeader(header);

        if (mIsMultiRequest) {
            setResult(mInfoList);
        } else {
            // With an empty list, no result is set here.
            if (!mInfoList.isEmpty()) {
                setResult(mInfoList.get(0));
            }
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        if (mIsMultiRequest){
            return new CMALifeIndex(getAppContext(), (List<WeatherInfo>)getResult(), mLocation);
        } else {
            return new CMALifeIndex(getAppContext(), (WeatherInfo)getResult(), mLocation);
        }
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
