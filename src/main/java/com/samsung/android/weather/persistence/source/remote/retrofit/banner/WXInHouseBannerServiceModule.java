package com.samsung.android.weather.persistence.source.remote.retrofit.banner;

import android.content.Context;

import com.samsung.android.weather.persistence.source.remote.service.banner.WXInHouseBannerService;
import com.samsung.android.weather.persistence.source.remote.service.banner.members.impl.MembersBannerMapperImpl;

/**
 * The banner service of the members server; the program reaches no members server, so there is
 * none.
 */
public class WXInHouseBannerServiceModule {

    public static WXInHouseBannerService provide(Context context, MembersBannerMapperImpl mapper) {
        return null;
    }
}
