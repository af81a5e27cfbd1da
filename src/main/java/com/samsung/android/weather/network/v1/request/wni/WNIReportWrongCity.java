/*
 * Builds the URL for reporting that a location was matched to the wrong city, and turns the
 * server's JSON reply into a ReportWrongCityInfo result. The constructor percent-encodes the
 * free-text arguments once. getUrl places the stored values into query parameters. parseGSon
 * deserializes the body, fills a fresh info object through WNIParser, and records the status code,
 * headers and result on the base helper.
 */
package com.samsung.android.weather.network.v1.request.wni;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WNIParser;
import com.samsung.android.weather.network.v2.response.gson.wni.WNIReportWrongCityGSon;

import java.util.List;
import java.util.Map;

public class WNIReportWrongCity extends AbsWNIRequestHelper<List<ReportWrongCityInfo>> {
    private String mKey;
    private String mLongitude;
    private String mLatitude;
    private String mAsis;
    private String mTobe;
    private String mComment;

    /**
     * The tel argument is stored as the comment and sent as the etc parameter. Key, asis, tobe and
     * tel pass through Uri.encode, while latitude and longitude are kept as given.
     */
    public WNIReportWrongCity(Context context, String key, String Latitude, String longitude, String asis, String tobe, String tel) {
        super(context);

        mKey = Uri.encode(key);
        mLatitude = Latitude;
        mLongitude = longitude;
        mAsis = Uri.encode(asis);
        mTobe = Uri.encode(tobe);
        mComment = Uri.encode(tel);
    }

    @Override
    public String getUrl(UrlC.Builder urlBuilder) {

        String url;

        urlBuilder.setProtocol("https");
        urlBuilder.setHost("forecast-api.example");
        urlBuilder.appendMethod("api/wrongcity.cgi");
        urlBuilder.appendParam("lat", mLatitude);
        urlBuilder.appendParam("lon", mLongitude);
        urlBuilder.appendParam("asis", mAsis);
        urlBuilder.appendParam("tobe", mTobe);
        urlBuilder.appendParam("cityid", mKey);
        urlBuilder.appendParam("etc", mComment);

        url = urlBuilder.build().getUrl();

        return url;
    }

    @Override
    protected void parseGSon(int responseCode, Map<String, String> headerFields, String gson) {
        // The empty anonymous subclass keeps the generic type argument in its superclass
        // signature, which lets the parser know the target type at runtime.
        WNIReportWrongCityGSon gsonFrom = new JsonParser<WNIReportWrongCityGSon>() {}
                .fromJson(gson);
        ReportWrongCityInfo info = new ReportWrongCityInfo();
        WNIParser.getReportWrongCity(info ,gsonFrom);
        setStatusCode(responseCode);
        setHeader(headerFields);
        setResult(info);

    }

    @Override
    public String getTag() {
        return "REPORTWRONGCITY";
    }


}
