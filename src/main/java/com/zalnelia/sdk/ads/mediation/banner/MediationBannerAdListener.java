package com.zalnelia.sdk.ads.mediation.banner;

import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * Events of a banner ad. A failed load hands back the ad so it can be released.
 */
public interface MediationBannerAdListener {

    void onAdLoaded(MediationBannerAd mediationBannerAd);

    void onAdFailedToLoad(ZalneliaAdsError error, MediationBannerAd mediationBannerAd);

    void onAdDisplayed();

    void onAdFailedToDisplay(ZalneliaAdsError error);

    void onAdClosed();

    void onAdLeftApplication();
}
