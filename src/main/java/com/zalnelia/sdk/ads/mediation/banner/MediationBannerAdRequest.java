package com.zalnelia.sdk.ads.mediation.banner;

import com.zalnelia.sdk.ads.providers.AdProvider;

/**
 * What a network needs to load a banner: its provider and the banner's ad URL.
 */
public class MediationBannerAdRequest {

    private final AdProvider adProvider;
    private final String url;

    public MediationBannerAdRequest(AdProvider adProvider, String url) {
        this.adProvider = adProvider;
        this.url = url;
    }

    public AdProvider getAdProvider() {
        return adProvider;
    }

    public String getUrl() {
        return url;
    }
}
