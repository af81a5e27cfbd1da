package com.samsung.android.weather.persistence.source.remote.service.forecast.twc;

import com.google.gson.JsonObject;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.web.WXWebContent;
import com.samsung.android.weather.domain.entity.web.WXWebInsight;
import com.samsung.android.weather.network.v2.request.twc.retrofit.TwcSearchRetrofitService;
import com.samsung.android.weather.persistence.source.remote.entities.gson.twc.TWCCommonLocalGSon;
import com.samsung.android.weather.persistence.source.remote.entities.gson.twc.TWCInsightContentGSon;

import java.util.List;

/**
 * Turns the TWC server's answers into the weather screens' entities.
 */
public interface TwcMapper {
    Weather local(TWCCommonLocalGSon gson);

    List<Weather> locals(List<TWCCommonLocalGSon> gsons);

    List<WXLocation> search(TwcSearchRetrofitService.SearchResult gson);

    List<WXLocation> autocomplete(TwcSearchRetrofitService.SearchResult gson);

    String[] getRadar(TWCCommonLocalGSon gson, String language);

    WXWebContent getVideoList(JsonObject gson);

    WXWebInsight getInsightContent(TWCInsightContentGSon gson);
}
