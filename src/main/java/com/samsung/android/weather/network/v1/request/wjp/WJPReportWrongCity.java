/*
 * Sends a wrong-city report to weathernews.jp as query parameters and reads the JSON reply into a
 * ReportWrongCityInfo through WJPParser.getReportWrongCity. Free-text values are encoded once in
 * the constructor, so getUrl only places them into the URL. Status and headers are recorded only
 * after the reply has been parsed.
 */
package com.samsung.android.weather.network.v1.request.wjp;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WJPParser;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPReportWrongCityGSon;

import java.util.List;
import java.util.Map;

public class WJPReportWrongCity extends AbsWJPRequestHelper<List<ReportWrongCityInfo>> {

    private String mKey;
    private String mLatitude;
    private String mLongitude;
    private String mAsis;
    private String mTobe;
    private String mComment;

    public WJPReportWrongCity(Context context, String key, String latitude, String longitude,
            String asis, String tobe, String comment) {
        super(context);
        // Uri.encode percent-encodes the key, the current and wanted values and the comment, so a
        // space becomes %20; latitude and longitude are stored without encoding.
        mKey = Uri.encode(key);
        mLatitude = latitude;
        mLongitude = longitude;
        mAsis = Uri.encode(asis);
        mTobe = Uri.encode(tobe);
        mComment = Uri.encode(comment);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost(HOST);
        // No port is set here, so a call through the base getUrl() keeps 443.
        builder.appendMethod(METHOD_API + METHOD_WRONGCITY);
        builder.appendParam("lat", mLatitude);
        builder.appendParam("lon", mLongitude);
        builder.appendParam("asis", mAsis);
        builder.appendParam("tobe", mTobe);
        // Parameter names differ from the field names: the key is sent as cityid and the comment
        // as etc.
        builder.appendParam("cityid", mKey);
        builder.appendParam("etc", mComment);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String body) {
        WJPReportWrongCityGSon wjpReportWrongCityGSon = new JsonParser<WJPReportWrongCityGSon>() {
        }.fromJson(body);

        ReportWrongCityInfo localCity = new ReportWrongCityInfo();
        WJPParser.getReportWrongCity(localCity, wjpReportWrongCityGSon);

        setStatusCode(statusCode);
        setHeader(headers);
        setResult(localCity);
    }

    @Override
    public String getTag() {
        return "REPORTWRONGCITY";
    }
}
