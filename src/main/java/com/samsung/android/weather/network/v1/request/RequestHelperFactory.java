/*
 * Chooses, for each kind of weather request, the provider-specific IRequestHelper that builds it,
 * based on the provider flags DeviceUtil reports. Every method tests the flags in a fixed order
 * and the first true flag decides, so if more than one were true the earlier branch would win.
 * Methods that return a single helper throw UnsupportedOperationException when no listed provider
 * matches, while the list-returning helper methods return an empty list instead. Several request
 * kinds, such as theme maps, videos, air quality and database updates, exist for only one or two
 * providers. The factory keeps no state and exposes only package-level static methods.
 */
package com.samsung.android.weather.network.v1.request;

import android.content.Context;
import android.os.Build;

import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.network.v1.request.accu.AccuAutoComplete;
import com.samsung.android.weather.network.v1.request.accu.AccuBriefData;
import com.samsung.android.weather.network.v1.request.accu.AccuGeoMarkerData;
import com.samsung.android.weather.network.v1.request.accu.AccuGeoPosition;
import com.samsung.android.weather.network.v1.request.accu.AccuLocalWeather;
import com.samsung.android.weather.network.v1.request.accu.AccuMarkerData;
import com.samsung.android.weather.network.v1.request.accu.AccuSearch;
import com.samsung.android.weather.network.v1.request.cma.CMABriefData;
import com.samsung.android.weather.network.v1.request.cma.CMAGeoMarkerData;
import com.samsung.android.weather.network.v1.request.cma.CMAGeoPosition;
import com.samsung.android.weather.network.v1.request.cma.CMALocalWeather;
import com.samsung.android.weather.network.v1.request.cma.CMASearch;
import com.samsung.android.weather.network.v1.request.twc.TWCAutoComplete;
import com.samsung.android.weather.network.v1.request.twc.TWCBriefData;
import com.samsung.android.weather.network.v1.request.twc.TWCGeoLocalWeather;
import com.samsung.android.weather.network.v1.request.twc.TWCGeoMarkerData;
import com.samsung.android.weather.network.v1.request.twc.TWCLocalWeather;
import com.samsung.android.weather.network.v1.request.twc.TWCMarkerData;
import com.samsung.android.weather.network.v1.request.twc.TWCSearch;
import com.samsung.android.weather.network.v1.request.wcn.WCNGeoMarkerData;
import com.samsung.android.weather.network.v1.request.wcn.WCNGeoPosition;
import com.samsung.android.weather.network.v1.request.wcn.WCNLocalWeather;
import com.samsung.android.weather.network.v1.request.wcn.WCNMarkerData;
import com.samsung.android.weather.network.v1.request.wcn.WCNRecommend;
import com.samsung.android.weather.network.v1.request.wcn.WCNReportWrongCity;
import com.samsung.android.weather.network.v1.request.wcn.WCNSearch;
import com.samsung.android.weather.network.v1.request.wjp.WJPBriefData;
import com.samsung.android.weather.network.v1.request.wjp.WJPCurrentVersion;
import com.samsung.android.weather.network.v1.request.wjp.WJPDBUpdate;
import com.samsung.android.weather.network.v1.request.wjp.WJPGeoMarkerData;
import com.samsung.android.weather.network.v1.request.wjp.WJPGeoPosition;
import com.samsung.android.weather.network.v1.request.wjp.WJPLocalWeather;
import com.samsung.android.weather.network.v1.request.wjp.WJPMarkerData;
import com.samsung.android.weather.network.v1.request.wjp.WJPRecommend;
import com.samsung.android.weather.network.v1.request.wjp.WJPReportWrongCity;
import com.samsung.android.weather.network.v1.request.wjp.WJPSearch;
import com.samsung.android.weather.network.v1.request.wni.WNIAirQualityList;
import com.samsung.android.weather.network.v1.request.wni.WNIBriefData;
import com.samsung.android.weather.network.v1.request.wni.WNIGeoMarkerData;
import com.samsung.android.weather.network.v1.request.wni.WNIGeoPosition;
import com.samsung.android.weather.network.v1.request.wni.WNILocalWeather;
import com.samsung.android.weather.network.v1.request.wni.WNIMarkerData;
import com.samsung.android.weather.network.v1.request.wni.WNIRecommend;
import com.samsung.android.weather.network.v1.request.wni.WNIReportWrongCity;
import com.samsung.android.weather.network.v1.request.wni.WNISearch;
import com.samsung.android.weather.network.v1.request.wni.WNISearchCity;
import com.samsung.android.weather.network.v1.request.wni.WNIThemeList;
import com.samsung.android.weather.network.v1.request.wni.WNIThemeMapData;
import com.samsung.android.weather.network.v1.request.wni.WNIVideo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestHelperFactory {
    /**
     * Never instantiated; all access goes through the static methods.
     */
    private RequestHelperFactory() {
    }

    /**
     * Provider order is TWC, ACC, CMA, KOR, JPN, WCN. For TWC a coordinate lookup is served by
     * TWCGeoLocalWeather, and the CMA, KOR and WCN helpers are built without strServerType.
     */
    static IRequestHelper getGeoPositionHelper(Context context, String strLatitude, String strLongitude, String strServerType) {
        if(DeviceUtil.isTWC()) {
            return new TWCGeoLocalWeather(context, strLatitude, strLongitude, strServerType);
        } else if(DeviceUtil.isACC()) {
            return new AccuGeoPosition(context, strLatitude, strLongitude, strServerType);
        } else if(DeviceUtil.isCMA()) {
            return new CMAGeoPosition(context, strLatitude, strLongitude);
        } else if(DeviceUtil.isKOR()) {
            return new WNIGeoPosition(context, strLatitude, strLongitude);
        } else if(DeviceUtil.isJPN()) {
            return new WJPGeoPosition(context, strLatitude, strLongitude, strServerType);
        } else if(DeviceUtil.isWCN()) {
            return new WCNGeoPosition(context, strLatitude, strLongitude);
        } else {
            // Reached when none of the six flags is true; the caller gets an exception instead of
            // a helper.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Builds the request for a single city code; strServerType is passed on only to the TWC, ACC
     * and JPN helpers.
     */
    static IRequestHelper getLocalWeatherHelper(Context context, String cityCode, String strServerType) {
        if(DeviceUtil.isTWC()) {
            return new TWCLocalWeather(context, cityCode, strServerType);
        } else if(DeviceUtil.isACC()) {
            return new AccuLocalWeather(context, cityCode, strServerType);
        } else if(DeviceUtil.isCMA()) {
            return new CMALocalWeather(context, cityCode);
        } else if(DeviceUtil.isKOR()) {
            return new WNILocalWeather(context, cityCode);
        } else if(DeviceUtil.isJPN()) {
            return new WJPLocalWeather(context, cityCode, strServerType);
        } else if(DeviceUtil.isWCN()) {
            return new WCNLocalWeather(context, cityCode);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The list form covers ACC, which gets one helper per city: for three codes the list holds
     * three AccuLocalWeather helpers, while each other provider gets one helper carrying all three
     * codes. With no matching provider, or with ACC and an empty code list, the list comes back
     * empty rather than an exception being thrown.
     */
    static List<IRequestHelper> getMultiLocalWeatherHelper(Context context, List<String> cityCodes, String strServerType) {
        ArrayList requestHelpers = new ArrayList();
        if(DeviceUtil.isTWC()) {
            requestHelpers.add(new TWCLocalWeather(context, cityCodes, strServerType));
        } else if(DeviceUtil.isACC()) {
            // One request per city code
            Iterator iterator = cityCodes.iterator();

            while(iterator.hasNext()) {
                String code = (String)iterator.next();
                // Each ACC helper carries one code plus the shared server type.
                requestHelpers.add(new AccuLocalWeather(context, code, strServerType));
            }
        } else if(DeviceUtil.isCMA()) {
            requestHelpers.add(new CMALocalWeather(context, cityCodes));
        } else if(DeviceUtil.isKOR()) {
            requestHelpers.add(new WNILocalWeather(context, cityCodes));
        } else if(DeviceUtil.isJPN()) {
            requestHelpers.add(new WJPLocalWeather(context, cityCodes, strServerType));
        } else if(DeviceUtil.isWCN()) {
            requestHelpers.add(new WCNLocalWeather(context, cityCodes));
        }

        return requestHelpers;
    }

    /**
     * strLanguage reaches only the TWC, ACC and JPN helpers; the CMA, KOR and WCN searches use the
     * keyword alone.
     */
    static IRequestHelper getSearchHelper(Context context, String strKeyword, String strLanguage) {
        if(DeviceUtil.isTWC()) {
            return new TWCSearch(context, strKeyword, strLanguage);
        } else if(DeviceUtil.isACC()) {
            return new AccuSearch(context, strKeyword, strLanguage);
        } else if(DeviceUtil.isCMA()) {
            return new CMASearch(context, strKeyword);
        } else if(DeviceUtil.isKOR()) {
            // On Android 6.0 (API 23) and later KOR uses WNISearch; on older releases it uses
            // WNISearchCity.
            return (IRequestHelper)(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M?new WNISearch(context, strKeyword):new WNISearchCity(context, strKeyword));
        } else if(DeviceUtil.isJPN()) {
            return new WJPSearch(context, strKeyword, strLanguage);
        } else if(DeviceUtil.isWCN()) {
            return new WCNSearch(context, strKeyword);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Only TWC and ACC have dedicated autocomplete helpers; the other providers get the same
     * helper getSearchHelper would build for the same keyword, including the KOR split by Android
     * version.
     */
    static IRequestHelper getAutoCompleteHelper(Context context, String strKeyword, String strLanguage) {
        if(DeviceUtil.isTWC()) {
            return new TWCAutoComplete(context, strKeyword, strLanguage);
        } else if(DeviceUtil.isACC()) {
            return new AccuAutoComplete(context, strKeyword, strLanguage);
        } else if(DeviceUtil.isCMA()) {
            return new CMASearch(context, strKeyword);
        } else if(DeviceUtil.isKOR()) {
            return (IRequestHelper)(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M?new WNISearch(context, strKeyword):new WNISearchCity(context, strKeyword));
        } else if(DeviceUtil.isJPN()) {
            return new WJPSearch(context, strKeyword, strLanguage);
        } else if(DeviceUtil.isWCN()) {
            return new WCNSearch(context, strKeyword);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Inputs used differ by provider: TWC and ACC take strServerType and nLocationCount but not
     * the locations list, CMA takes only the list, and KOR and JPN take only the context. WCN has
     * no brief-data branch here, so on a WCN device this throws.
     */
    static IRequestHelper getBriefDataHelper(Context context, List<String> locations, String strServerType, int nLocationCount) {
        if(DeviceUtil.isTWC()) {
            return new TWCBriefData(context, strServerType, nLocationCount);
        } else if(DeviceUtil.isACC()) {
            return new AccuBriefData(context, strServerType, nLocationCount);
        } else if(DeviceUtil.isCMA()) {
            return new CMABriefData(context, locations);
        } else if(DeviceUtil.isKOR()) {
            return new WNIBriefData(context);
        } else if(DeviceUtil.isJPN()) {
            return new WJPBriefData(context);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    static List<IRequestHelper> getMultiBriefDataHelper(Context context, List<String> locations, String strServerType, int limitsSize, int defaultLimitSize) {
        return null;
    }

    /**
     * Same shape as getMultiLocalWeatherHelper: ACC gets one AccuMarkerData per city code, each
     * other provider one helper for the whole list, and an unmatched provider an empty list.
     */
    static List<IRequestHelper> getMarkerDataHelper(Context context, List<String> cityCodes, String strServerType) {
        ArrayList requestHelpers = new ArrayList();
        if(DeviceUtil.isTWC()) {
            requestHelpers.add(new TWCMarkerData(context, cityCodes, strServerType));
        } else if(DeviceUtil.isACC()) {
            // One request per city code
            Iterator iterator = cityCodes.iterator();

            while(iterator.hasNext()) {
                String code = (String)iterator.next();
                requestHelpers.add(new AccuMarkerData(context, code, strServerType));
            }
        } else if(DeviceUtil.isCMA()) {
            // For CMA the marker request is built by its brief-data helper, with the city codes
            // passed as its locations list.
            requestHelpers.add(new CMABriefData(context, cityCodes));
        } else if(DeviceUtil.isKOR()) {
            requestHelpers.add(new WNIMarkerData(context, cityCodes));
        } else if(DeviceUtil.isJPN()) {
            requestHelpers.add(new WJPMarkerData(context, cityCodes, strServerType));
        } else if(DeviceUtil.isWCN()) {
            requestHelpers.add(new WCNMarkerData(context, cityCodes));
        }

        return requestHelpers;
    }

    /**
     * Same provider order as getGeoPositionHelper; strServerType is forwarded only to the TWC, ACC
     * and JPN helpers.
     */
    static IRequestHelper getGeoMarkerDataHelper(Context context, String strLatitude, String strLongitude, String strServerType) {
        if(DeviceUtil.isTWC()) {
            return new TWCGeoMarkerData(context, strLatitude, strLongitude, strServerType);
        } else if(DeviceUtil.isACC()) {
            return new AccuGeoMarkerData(context, strLatitude, strLongitude, strServerType);
        } else if(DeviceUtil.isCMA()) {
            return new CMAGeoMarkerData(context, strLatitude, strLongitude);
        } else if(DeviceUtil.isKOR()) {
            return new WNIGeoMarkerData(context, strLatitude, strLongitude);
        } else if(DeviceUtil.isJPN()) {
            return new WJPGeoMarkerData(context, strLatitude, strLongitude, strServerType);
        } else if(DeviceUtil.isWCN()) {
            return new WCNGeoMarkerData(context, strLatitude, strLongitude);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Theme map data exists only for KOR; every other provider throws.
     */
    static IRequestHelper getThemeMapDataHelper(Context context) {
        if(DeviceUtil.isKOR()) {
            return new WNIThemeMapData(context);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * KOR only; the locale and coordinates go straight to WNIThemeList.
     */
    static IRequestHelper getThemeListHelper(Context context, String strLocale, String strLatitude, String strLongitude) {
        if(DeviceUtil.isKOR()) {
            return new WNIThemeList(context, strLocale, strLatitude, strLongitude);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * KOR only; any other provider throws.
     */
    static IRequestHelper getVideoHelper(Context context) {
        if(DeviceUtil.isKOR()) {
            return new WNIVideo(context);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * JPN only, like getDBUpdateHelper; other providers throw.
     */
    static IRequestHelper getCurrentVersionHelper(Context context) {
        if(DeviceUtil.isJPN()) {
            return new WJPCurrentVersion(context);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * JPN only; strVersionTime is handed to WJPDBUpdate unchanged.
     */
    static IRequestHelper getDBUpdateHelper(Context context, String strVersionTime) {
        if(DeviceUtil.isJPN()) {
            return new WJPDBUpdate(context, strVersionTime);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Air quality lists are offered only for KOR; other providers throw.
     */
    static IRequestHelper getAirQualityHelper(Context context) {
        if(DeviceUtil.isKOR()) {
            return new WNIAirQualityList(context);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * All six report fields are forwarded unchanged and in the same order to whichever helper
     * matches; the order tested here is KOR, WCN, JPN, and TWC, ACC and CMA devices throw.
     */
    static IRequestHelper getReportHelper(Context context, String strReportedAt, String strCityCode, String strIsCorrected, String strIsRecent, String strReportType, String strUserInput) {
        if(DeviceUtil.isKOR()) {
            return new WNIReportWrongCity(context, strReportedAt, strCityCode, strIsCorrected, strIsRecent, strReportType, strUserInput);
        } else if(DeviceUtil.isWCN()) {
            return new WCNReportWrongCity(context, strReportedAt, strCityCode, strIsCorrected, strIsRecent, strReportType, strUserInput);
        } else if(DeviceUtil.isJPN()) {
            return new WJPReportWrongCity(context, strReportedAt, strCityCode, strIsCorrected, strIsRecent, strReportType, strUserInput);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Recommendations exist for KOR, JPN and WCN, tested in that order; TWC, ACC and CMA devices
     * throw.
     */
    static IRequestHelper getRecommendHelper(Context context) {
        if(DeviceUtil.isKOR()) {
            return new WNIRecommend(context);
        } else if(DeviceUtil.isJPN()) {
            return new WJPRecommend(context);
        } else if(DeviceUtil.isWCN()) {
            return new WCNRecommend(context);
        } else {
            throw new UnsupportedOperationException();
        }
    }
}
