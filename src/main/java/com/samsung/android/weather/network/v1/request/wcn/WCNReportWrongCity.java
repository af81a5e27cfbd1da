/*
 * Sends a wrong-city report for a position to the service and turns the reply into a
 * ReportWrongCityInfo. Text values are percent-encoded once in the constructor, while latitude and
 * longitude are kept as given, so getUrl passes the stored values straight to the builder.
 */
package com.samsung.android.weather.network.v1.request.wcn;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WCNParser;
import com.samsung.android.weather.network.v2.response.gson.wcn.WCNReportWrongCityGSon;

import java.util.List;
import java.util.Map;

public class WCNReportWrongCity extends AbsWCNRequestHelper<List<ReportWrongCityInfo>> {

    private String mKey;
    private String mLatitude;
    private String mLongitude;
    private String mAsis;
    private String mTobe;
    private String mComment;

    public WCNReportWrongCity(Context context, String key, String latitude, String longitude,
                              String stringAsis, String stringTobe, String stringComment) {
        super(context);
        // The key is sent as the cityid parameter and the comment as etc. Encoding here stops
        // spaces or reserved characters in user text from splitting the query.
        mKey = Uri.encode(key);
        mLatitude = latitude;
        mLongitude = longitude;
        mAsis = Uri.encode(stringAsis);
        mTobe = Uri.encode(stringTobe);
        mComment = Uri.encode(stringComment);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost(HOST);

        builder.appendMethod(API + METHOD_WRONGCITY);

        builder.appendParam("lat", mLatitude);
        builder.appendParam("lon", mLongitude);
        builder.appendParam("asis", mAsis);
        builder.appendParam("tobe", mTobe);
        builder.appendParam("cityid", mKey);
        builder.appendParam("etc", mComment);

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        WCNReportWrongCityGSon wrongCityGSon = new JsonParser<WCNReportWrongCityGSon>() {
        }.fromJson(response);

        ReportWrongCityInfo info = new ReportWrongCityInfo();
        // The parser copies fields from the parsed reply into the fresh info object, which becomes
        // the result after status and headers are recorded.
        WCNParser.getReportWrongCity(info, wrongCityGSon);
        setStatusCode(statusCode);
        setHeader(header);
        setResult(info);
    }

    @Override
    public String getTag() {
        return "REPORTWRONGCITY";
    }
}
