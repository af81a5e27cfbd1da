package com.samsung.android.weather.network.v2.request.wcn.retrofit;

/**
 * WCN: briefs; the WCN helper asks for none.
 */
public interface WcnBriefRetrofitService {
}
