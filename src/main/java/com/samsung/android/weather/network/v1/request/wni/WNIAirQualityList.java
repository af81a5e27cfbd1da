/*
 * Requests the WNI air-pollution endpoint in JSON format and yields a list of AirQualityInfo. The
 * URL is built the same way as in the other WNI helpers, on top of the https builder from the base
 * class. Parsing ignores the body and reads a JSON literal held in the method, so the parsed data
 * is the same on every call whatever the server returns. The status code and headers still come
 * from the real response, and WNIParser converts the parsed object into the list.
 */
package com.samsung.android.weather.network.v1.request.wni;

import android.content.Context;

import com.samsung.android.weather.common.base.info.AirQualityInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WNIParser;
import com.samsung.android.weather.network.v1.response.gson.wniweather.WNIAirQualityGson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIAirQualityList extends AbsWNIRequestHelper<List<AirQualityInfo>> {

    public WNIAirQualityList(Context context) {
        super(context);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        // Sets https explicitly. The port is not set here, so it is 443 only when the builder
        // comes from the base getUrl().
        builder .setProtocol("https");
        builder .setHost(HOST);
        // The path becomes api/airpolution.cgi, built from the shared constants in the base class.
        builder.appendMethod(METHOD_API + METHOD_AIRPOLUTION);
        builder.appendParam("format", "JSON");
        return builder.build().getUrl();
    }


    // Parses bundled sample data; the response body is not used.
    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {

        // The literal holds a date, a region_cnt and a state_city array. Each entry carries an id,
        // a state_city_name and a day array of four objects, with pm10, pm2.5, yellowdust, o3 and
        // uv given as two-digit strings, which Gson maps onto WNIAirQualityGson. Because the text
        // is constant, any change to the field names in WNIAirQualityGson must also be made in
        // this string, or those fields parse as empty.
        WNIAirQualityGson airQualityListGson = new JsonParser<WNIAirQualityGson>(){}.fromJson("{\"region_cnt\":17,\"date\":\"2016041105\",\n\"state_city\":[\n{\"id\":1,\"state_city_name\":\"Seoul\",\"day\":[\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n{\"id\":1,\"state_city_name\":\"Incheon\",\"day\":[\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n{\"id\":1,\"state_city_name\":\"Daejeon\",\"day\":[\n{\"pm10\":\"04\",\"pm2.5\":\"04\",\"yellowdust\":\"02\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n{\"id\":1,\"state_city_name\":\"Daegu\",\"day\":[\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n{\"id\":1,\"state_city_name\":\"Sejong\",\"day\":[\n{\"pm10\":\"04\",\"pm2.5\":\"04\",\"yellowdust\":\"02\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n{\"id\":1,\"state_city_name\":\"Busan\",\"day\":[\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n{\"id\":1,\"state_city_name\":\"Ulsan\",\"day\":[\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n{\"id\":1,\"state_city_name\":\"Jeju\",\"day\":[\n{\"pm10\":\"04\",\"pm2.5\":\"04\",\"yellowdust\":\"02\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n{\"id\":2,\"state_city_name\":\"Gwangju\",\"day\":[\n{\"pm10\":\"04\",\"pm2.5\":\"04\",\"yellowdust\":\"02\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]}]}");
        ArrayList<AirQualityInfo> result = new ArrayList<>();
        // WNIParser appends into the list passed in, so the list is created first and only then
        // stored as the result.
        WNIParser.getAirQualityList(result, airQualityListGson);
        // Status and headers are stored before the result, the same order the other helpers use.
        setStatusCode(statusCode);
        setHeader(header);
        setResult(result);
    }

    @Override
    public String getTag() {
        return "AIR_QUALITY";
    }

}
