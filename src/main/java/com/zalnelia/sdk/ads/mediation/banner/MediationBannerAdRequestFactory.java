/*
 * Builds a banner request for one network: the network's ad URL from the config with the banner's
 * pixel size appended, paired with the matching AdProvider.
 */
package com.zalnelia.sdk.ads.mediation.banner;

import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;
import com.zalnelia.sdk.ads.core.banner.BannerAdSize;
import com.zalnelia.sdk.ads.core.base.AdType;
import com.zalnelia.sdk.ads.core.request.BaseRequest;
import com.zalnelia.sdk.ads.providers.AdProvider;

public class MediationBannerAdRequestFactory {

    /**
     * @param networkId the AdProvider name whose ad URL in the config serves the banner
     */
    public MediationBannerAdRequest createRequest(String networkId, BannerAdSize adSize, String adUnitId,
                                                  boolean testMode, ZalneliaSDKConfig config) {
        // The size follows the built URL, e.g. "...&test=true&width=" then the width and
        // "&height=" then the height, both in pixels.
        String url = BaseRequest.createAdUrl(config.getProviders().get(networkId), adUnitId, AdType.BANNER, testMode)
                + "&width=" + adSize.getWidthInPixels() + "&height=" + adSize.getHeightInPixels();
        return new MediationBannerAdRequest(AdProvider.fromName(networkId), url);
    }
}
