package com.samsung.android.weather.persistence.source.remote.service.banner.members.impl;

/**
 * The mapper of members banner server answers. No server of them is reached in this program (the modules of
 * WXRetrofitServiceComponent refuse them), so it holds nothing.
 */
public class MembersBannerMapperImpl {
    public MembersBannerMapperImpl() {
    }
}
