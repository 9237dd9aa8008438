/*
 * Builds and caches one instance of each shared SDK service in static fields on first request.
 * Every getter is synchronized on the class, so concurrent first callers still end up with a
 * single instance. Getters obtain their dependencies through the other getters, so the config
 * client, the API client and the tracker share one HTTP client, Gson, logger and log interceptor.
 * No member here resets a field once it is built, so each instance lasts for the life of the
 * class.
 */
package com.zalnelia.sdk.ads.internal;

import com.zalnelia.sdk.ads.config.ZalneliaAdsConfigApiClient;
import com.zalnelia.sdk.ads.config.ZalneliaSDKConfigProvider;
import com.zalnelia.sdk.ads.core.api.ZalneliaAdsApiClient;
import com.zalnelia.sdk.ads.core.network.NetworkLogInterceptor;
import com.zalnelia.sdk.ads.core.network.ZalneliaAdsHttpClient;
import com.zalnelia.sdk.ads.core.parser.ZalneliaAdsParser;
import com.zalnelia.sdk.ads.core.parser.ZalneliaAdsParserFactory;
import com.zalnelia.sdk.ads.core.tracking.ZalneliaAdsTracker;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdRequestFactory;
import com.zalnelia.sdk.ads.mediation.selector.MediationAdapterSelectorFactory;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;
import com.zalnelia.sdk.ads.utils.rx.ZalneliaAdsRxSchedulers;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;

/**
 * The SDK's shared instances, each built once on first use.
 */
public class SDKDependencyProvider {

    /**
     * Each field stays null until its getter first runs; read them only through the getters, which
     * hold the class lock.
     */
    private static Gson gson;
    private static LoggingUtilAds loggingUtilAds;
    private static ZalneliaAdsRxSchedulers zalneliaAdsRxSchedulers;
    private static ZalneliaAdsHttpClient zalneliaAdsHttpClient;
    private static NetworkLogInterceptor networkLogInterceptor;
    private static ZalneliaAdsConfigApiClient zalneliaAdsConfigApiClient;
    private static ZalneliaAdsApiClient zalneliaAdsApiClient;
    private static ZalneliaAdsTracker zalneliaAdsTracker;
    private static ZalneliaSDKConfigProvider zalneliaSDKConfigProvider;
    private static MediationAdapterSelectorFactory mediationAdapterSelectorFactory;
    private static MediationBannerAdRequestFactory mediationBannerAdRequestFactory;
    private static HttpProxyCacheServer httpProxyCacheServer;

    /**
     * Every getter follows this check-then-build pattern, which is only correct because the method
     * holds the class lock.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static synchronized LoggingUtilAds getLoggingUtilAds() {
        if (loggingUtilAds == null) {
            loggingUtilAds = new LoggingUtilAds();
        }
        return loggingUtilAds;
    }

    public static synchronized ZalneliaAdsRxSchedulers getZalneliaAdsRxSchedulers() {
        if (zalneliaAdsRxSchedulers == null) {
            zalneliaAdsRxSchedulers = new ZalneliaAdsRxSchedulers();
        }
        return zalneliaAdsRxSchedulers;
    }

    public static synchronized ZalneliaAdsHttpClient getZalneliaAdsHttpClient() {
        if (zalneliaAdsHttpClient == null) {
            zalneliaAdsHttpClient = new ZalneliaAdsHttpClient();
        }
        return zalneliaAdsHttpClient;
    }

    public static synchronized NetworkLogInterceptor getNetworkLogInterceptor() {
        if (networkLogInterceptor == null) {
            // Built with the shared logger, so network lines go to the same log as the rest of the
            // SDK.
            networkLogInterceptor = new NetworkLogInterceptor(getLoggingUtilAds());
        }
        return networkLogInterceptor;
    }

    public static synchronized ZalneliaAdsConfigApiClient getZalneliaAdsConfigApiClient() {
        if (zalneliaAdsConfigApiClient == null) {
            // Calling other synchronized getters inside this one is fine because the class lock is
            // reentrant for the same thread.
            zalneliaAdsConfigApiClient = new ZalneliaAdsConfigApiClient(getGson(), getZalneliaAdsHttpClient(),
                    getNetworkLogInterceptor());
        }
        return zalneliaAdsConfigApiClient;
    }

    public static synchronized ZalneliaAdsApiClient getZalneliaAdsApiClient() {
        if (zalneliaAdsApiClient == null) {
            // The parser and its factory are made here and cached in no field of their own, so
            // they exist only inside the API client.
            zalneliaAdsApiClient = new ZalneliaAdsApiClient(getZalneliaAdsHttpClient(),
                    new ZalneliaAdsParserFactory(new ZalneliaAdsParser(getGson())), getNetworkLogInterceptor());
        }
        return zalneliaAdsApiClient;
    }

    public static synchronized ZalneliaAdsTracker getZalneliaAdsTracker() {
        if (zalneliaAdsTracker == null) {
            // The first call here also builds the API client, and through it Gson, the HTTP client
            // and the interceptor, if they do not exist yet.
            zalneliaAdsTracker = new ZalneliaAdsTracker(getZalneliaAdsApiClient(), getLoggingUtilAds());
        }
        return zalneliaAdsTracker;
    }

    public static synchronized ZalneliaSDKConfigProvider getZalneliaSDKConfigProvider() {
        if (zalneliaSDKConfigProvider == null) {
            // Starts empty; its getter returns null until initialization applies a config.
            zalneliaSDKConfigProvider = new ZalneliaSDKConfigProvider();
        }
        return zalneliaSDKConfigProvider;
    }

    public static synchronized MediationAdapterSelectorFactory getMediationAdapterSelectorFactory() {
        if (mediationAdapterSelectorFactory == null) {
            mediationAdapterSelectorFactory = new MediationAdapterSelectorFactory();
        }
        return mediationAdapterSelectorFactory;
    }

    public static synchronized MediationBannerAdRequestFactory getMediationBannerAdRequestFactory() {
        if (mediationBannerAdRequestFactory == null) {
            mediationBannerAdRequestFactory = new MediationBannerAdRequestFactory();
        }
        return mediationBannerAdRequestFactory;
    }

    public static synchronized HttpProxyCacheServer getHttpProxyCacheServer() {
        if (httpProxyCacheServer == null) {
            httpProxyCacheServer = new HttpProxyCacheServer();
        }
        return httpProxyCacheServer;
    }
}
