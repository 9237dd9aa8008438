package com.zalnelia.sdk.ads;

import android.content.Context;

import com.zalnelia.sdk.ads.initialization.InitializationStatus;
import com.zalnelia.sdk.ads.initialization.OnZalneliaAdsInitializationCompleted;
import com.zalnelia.sdk.ads.internal.InternalZalneliaAds;
import com.zalnelia.sdk.ads.providers.AdProvider;
import com.zalnelia.sdk.ads.utils.settings.Settings;

/**
 * Entry point used to initialize the SDK. The OnZalneliaAdsInitializationCompleted
 * callback is passed on to the internal SDK initialization.
 * Once initialization is complete you may request ads from other Zalnelia Ads APIs
 */
public class ZalneliaAds {

    /**
     * Context string attached to every ZalneliaAdsError raised by the ad loading and banner code.
     */
    public static final String ERROR_CONTEXT = "com.zalnelia.sdk.ads.ZalneliaAds";

    /**
     * Initialize the SDK.
     *
     * @param context     {@link Context} object
     * @param settings    Application settings {@link Settings} object
     * @param initializeCompletedCallback Callback to be invoked when ZalneliaAds initialization complete.
     */
    public static void initialize(Context context, Settings settings, OnZalneliaAdsInitializationCompleted initializeCompletedCallback) {
        // Static, because it runs before any instance exists. The instance methods below all
        // delegate to InternalZalneliaAds.getInstance(), so every ZalneliaAds object reads and
        // writes the same shared state.
        InternalZalneliaAds.initialize(context, settings, initializeCompletedCallback);
    }

    /**
     * Check if a specific provider was successfully initialized.
     *
     * @param provider the provider object of interest
     * @return true or false depending if the provider is successfully initialized
     */
    public boolean isProviderInitialized(AdProvider provider) {
        return InternalZalneliaAds.getInstance().isProviderInitialized(provider);
    }

    /**
     * Set settings for Zalnelia Ads SDK.
     *
     * @param settings    Application settings object
     */

    public void setSettings(Settings settings) {
        // Replaces the settings on the shared instance. Ad requests read getSettings() when they
        // are built, so the change applies from the next request.
        InternalZalneliaAds.getInstance().setSettings(settings);
    }

    /**
     * Get the initialized settings object.
     *
     * @return initialized application settings object
     */

    public Settings getSettings() {
        return InternalZalneliaAds.getInstance().getSettings();
    }

    /**
     * Check if the ads SDK is successfully initialized.
     *
     * @return true or false depending if the SDK is successfully initialized
     */
    public boolean isInitialized() {
        return InternalZalneliaAds.getInstance().isInitialized();
    }


    /**
     * Get the initialization status from ZalneliaAds.
     *
     * @return zalnelia ads initialization status
     */
    public InitializationStatus getInitializationStatus() {
        return InternalZalneliaAds.getInstance().getInitializationStatus();
    }
}
