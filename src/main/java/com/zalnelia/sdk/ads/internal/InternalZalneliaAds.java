/*
 * Keeps one process-wide instance of the SDK's state. initialize stores the settings, fetches the
 * map from package name to config URL, loads the matching config and then, on the main thread,
 * stores that config, rebuilds the mediation adapters from its provider list and reports
 * INITIALIZED. Any error along that chain sets FAILED instead. Other SDK code afterwards reads the
 * status, settings and adapters from the same instance.
 */
package com.zalnelia.sdk.ads.internal;

import android.content.Context;

import com.zalnelia.sdk.ads.ZalneliaAds;
import com.zalnelia.sdk.ads.config.ZalneliaAdsConfigApiClient;
import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;
import com.zalnelia.sdk.ads.initialization.InitializationStatus;
import com.zalnelia.sdk.ads.initialization.OnZalneliaAdsInitializationCompleted;
import com.zalnelia.sdk.ads.mediation.MediationAdapter;
import com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationAdapter;
import com.zalnelia.sdk.ads.providers.AdProvider;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.rx.ZalneliaAdsRxSchedulers;
import com.zalnelia.sdk.ads.utils.settings.Settings;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's shared state: settings, initialization status and the mediation adapter of each
 * initialized provider, keyed by the provider's name.
 */
public class InternalZalneliaAds {

    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final InternalZalneliaAds instance = new InternalZalneliaAds();

    private Settings settings;
    private InitializationStatus initializationStatus = InitializationStatus.NOT_INITIALIZED;
    /**
     * Written only by applyConfig, which runs on the main thread; the getter hands out this same
     * map, not a copy.
     */
    private final Map<String, MediationAdapter> mediationAdapters = new HashMap<>();

    public static InternalZalneliaAds getInstance() {
        return instance;
    }

    /**
     * Looks up this app's config URL in the config map, loads that config on the io scheduler and
     * applies it on the main thread, where the callback hears the result.
     */
    public static void initialize(Context context, Settings settings, OnZalneliaAdsInitializationCompleted callback) {
        // Stored before any network call, so the settings are readable even while or after
        // initialization fails.
        instance.settings = settings;
        // The application context's package name is the key looked up in the config map.
        String packageName = context.getApplicationContext().getPackageName();
        ZalneliaAdsConfigApiClient configApiClient = SDKDependencyProvider.getZalneliaAdsConfigApiClient();
        ZalneliaAdsRxSchedulers schedulers = SDKDependencyProvider.getZalneliaAdsRxSchedulers();

        configApiClient.fetchConfigMap()
                .flatMap(configMap -> {
                    String configUrl = configMap.get(packageName);
                    // A package missing from the map becomes an error, which the error handler
                    // below turns into FAILED.
                    if (configUrl == null) {
                        return Observable.error(new ZalneliaAdsError(ErrorCodes.NoSDKConfigFound,
                                "No SDK config for " + packageName, ZalneliaAds.ERROR_CONTEXT));
                    }
                    // flatMap chains the second request, so the config load starts only after the
                    // map has arrived.
                    return configApiClient.loadSDKConfig(configUrl);
                })
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(config -> {
                    // The config is applied before the callback runs, so the callback already sees
                    // INITIALIZED and the new adapters.
                    instance.applyConfig(config);
                    callback.onInitializationCompleted(instance.initializationStatus);
                }, e -> {
                    SDKDependencyProvider.getLoggingUtilAds().error("Initialization failed: " + e.getMessage());
                    // The error handler runs on the main thread like the success path, so the
                    // callback always arrives there.
                    instance.initializationStatus = InitializationStatus.FAILED;
                    callback.onInitializationCompleted(instance.initializationStatus);
                });
    }

    private void applyConfig(ZalneliaSDKConfig config) {
        SDKDependencyProvider.getZalneliaSDKConfigProvider().setZalneliaSDKConfig(config);
        // Clearing first means a repeated initialize drops adapters for providers the new config
        // no longer lists.
        mediationAdapters.clear();
        // Only AdProvider constants get adapters: a config key that names no constant is skipped,
        // and a constant the config omits gets none, keyed by provider.name().
        for (AdProvider provider : AdProvider.values()) {
            if (config.getProviders().containsKey(provider.name())) {
                mediationAdapters.put(provider.name(), new ZalneliaMediationAdapter(provider));
            }
        }
        // Set only after the config and adapters are in place.
        initializationStatus = InitializationStatus.INITIALIZED;
    }

    /**
     * True only for providers listed in the last applied config.
     */
    public boolean isProviderInitialized(AdProvider provider) {
        return mediationAdapters.containsKey(provider.name());
    }

    public Map<String, MediationAdapter> getMediationAdapters() {
        return mediationAdapters;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * False both before initialization and after a failure; getInitializationStatus tells those
     * two apart.
     */
    public boolean isInitialized() {
        return initializationStatus == InitializationStatus.INITIALIZED;
    }

    public InitializationStatus getInitializationStatus() {
        return initializationStatus;
    }
}
