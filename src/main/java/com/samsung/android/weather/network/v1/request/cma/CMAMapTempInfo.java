/*
 * Fetches the "temp" data for one area id and matches it against one or more BriefInfo items.
 * getUrl always queries mLocation, whichever constructor was used. parseGSon reshapes the body
 * into a JSON array, parses it and passes both the list and the parsed entries to
 * CMAParser.getMapTemperate. The constructor chosen decides whether the result is the whole list
 * or its first item.
 */
package com.samsung.android.weather.network.v1.request.cma;

import android.content.Context;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.CMAParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.CMATempInfoGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMAMapTempInfo <T> extends AbsCMARequestHelper<T> {
    /**
     * Holds every item given to a constructor, in order; a null single item is still added, and
     * the list constructor keeps any nulls it receives.
     */
    private final List<BriefInfo> mInfoList = new ArrayList<BriefInfo>();
    private final String mLocation;
    /**
     * True only for the list constructor; parseGSon uses it to pick the result type.
     */
    private final boolean mIsMultiRequest;

    public CMAMapTempInfo(Context context, BriefInfo info, String location) {
        super(context);
        mInfoList.add(info);
        mLocation = location;
        mIsMultiRequest = false;
    }

    public CMAMapTempInfo(Context context, List<BriefInfo> list, String location){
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
        // Turns any run of closing braces followed by a comma into "}},{", so top-level keys
        // become separate array elements: [{"101":{"t":"1"},"102":{"t":"2"}}] becomes
        // [{"101":{"t":"1"}},{"102":{"t":"2"}}].
        replaceStr = replaceStr.replaceAll("\\}+,","}},{");

        JsonParser jsonParser = new JsonParser<ArrayList<CMATempInfoGSon>>() {};
        List<CMATempInfoGSon> gsonList = (List<CMATempInfoGSon>) jsonParser.fromJson(replaceStr);

        CMAParser.getMapTemperate(mInfoList, gsonList);

        setStatusCode(statusCode);
        setHeader(header);

        if (mIsMultiRequest){
            setResult(mInfoList);
        } else {
            // With an empty list, no result is set at all.
            if (!mInfoList.isEmpty()) {
                setResult(mInfoList.get(0));
            }
        }
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }

}
