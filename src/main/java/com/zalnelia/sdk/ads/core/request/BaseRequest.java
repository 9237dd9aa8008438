package com.zalnelia.sdk.ads.core.request;

import com.zalnelia.sdk.ads.core.base.AdType;
import com.zalnelia.sdk.ads.providers.AdProvider;

/**
 * A network request of the SDK: its URL and, for ad requests, the provider and ad type that
 * pick the response parser.
 */
public class BaseRequest {

    private final String url;
    private final AdProvider adProvider;
    private final AdType adType;

    public BaseRequest(String url, AdProvider adProvider, AdType adType) {
        this.url = url;
        this.adProvider = adProvider;
        this.adType = adType;
    }

    /**
     * Builds the ad request URL from a provider's ad URL. Banners append their size to it.
     */
    public static String createAdUrl(String providerUrl, String adUnitId, AdType adType, boolean testMode) {
        return providerUrl + "?adUnitId=" + adUnitId + "&adType=" + adType.getValue() + "&test=" + testMode;
    }

    public String getUrl() {
        return url;
    }

    public AdProvider getAdProvider() {
        return adProvider;
    }

    public AdType getAdType() {
        return adType;
    }
}
