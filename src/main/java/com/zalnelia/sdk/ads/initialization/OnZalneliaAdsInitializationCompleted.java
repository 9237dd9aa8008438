package com.zalnelia.sdk.ads.initialization;

/**
 * Called on the main thread once ZalneliaAds initialization has succeeded or failed.
 */
public interface OnZalneliaAdsInitializationCompleted {

    void onInitializationCompleted(InitializationStatus initializationStatus);
}
