/*
 * Callbacks that the caller of a full-screen ad receives: load success or failure, display success
 * or failure, closing, and leaving the app.
 */
package com.zalnelia.sdk.ads.mediation;

import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * Events of a full-screen ad.
 */
public interface MediationAdListener {

    void onAdLoaded();

    void onAdFailedToLoad(ZalneliaAdsError error);

    void onAdDisplayed();

    void onAdFailedToDisplay(ZalneliaAdsError error);

    void onAdClosed();

    void onAdLeftApplication();
}
