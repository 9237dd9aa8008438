package com.zalnelia.sdk.ads.config.models;

import java.util.List;
import java.util.Map;

/**
 * The SDK config of one app, as its JSON gives it.
 */
public class ZalneliaSDKConfig {

    /**
     * Seconds between banner refreshes.
     */
    private int bannerRefreshRate;
    /**
     * AdProvider name to the URL that serves that provider's ads.
     */
    private Map<String, String> providers;
    /**
     * Ad unit id to its networks (AdProvider names) in mediation order.
     */
    private Map<String, List<String>> adUnits;

    public int getBannerRefreshRate() {
        return bannerRefreshRate;
    }

    public Map<String, String> getProviders() {
        return providers;
    }

    public Map<String, List<String>> getAdUnits() {
        return adUnits;
    }
}
