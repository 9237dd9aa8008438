package com.zalnelia.sdk.ads.core.tracking;

import android.content.Context;

import com.zalnelia.sdk.ads.core.api.ZalneliaAdsApiClient;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;

import io.reactivex.Observable;

/**
 * Sends tracking calls. A failed call is logged and completes empty, so callers need no error
 * handler.
 */
public class ZalneliaAdsTracker {

    private final ZalneliaAdsApiClient zalneliaAdsApiClient;
    private final LoggingUtilAds loggingUtilAds;

    public ZalneliaAdsTracker(ZalneliaAdsApiClient zalneliaAdsApiClient, LoggingUtilAds loggingUtilAds) {
        this.zalneliaAdsApiClient = zalneliaAdsApiClient;
        this.loggingUtilAds = loggingUtilAds;
    }

    public Observable<String> send(TrackingRequest trackingRequest) {
        return zalneliaAdsApiClient.sendTrackingInfo(trackingRequest)
                .onErrorResumeNext(e -> {
                    loggingUtilAds.error("Tracking failed for " + trackingRequest.getUrl() + ": " + e.getMessage());
                    return Observable.empty();
                });
    }

    /**
     * Sends an ad's burl, when it has one, on the computation scheduler; nothing waits for it.
     */
    public void sendBurl(Context context, String burl) {
        if (burl != null) {
            send(new TrackingRequest(context, burl))
                    .subscribeOn(SDKDependencyProvider.getZalneliaAdsRxSchedulers().computation())
                    .subscribe();
        }
    }
}
