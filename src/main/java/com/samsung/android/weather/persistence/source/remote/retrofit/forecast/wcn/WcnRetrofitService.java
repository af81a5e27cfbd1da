package com.samsung.android.weather.persistence.source.remote.retrofit.forecast.wcn;

/**
 * The requests of the weather news China server (WCN); no WCN is served in this program, so none
 * is made.
 */
public interface WcnRetrofitService {
}
