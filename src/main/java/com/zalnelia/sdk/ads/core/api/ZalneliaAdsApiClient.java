package com.zalnelia.sdk.ads.core.api;

import com.zalnelia.sdk.ads.ZalneliaAds;
import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.core.network.ZalneliaAdsHttpClient;
import com.zalnelia.sdk.ads.core.network.NetworkLogInterceptor;
import com.zalnelia.sdk.ads.core.parser.ZalneliaAdsParserFactory;
import com.zalnelia.sdk.ads.core.request.BaseRequest;
import com.zalnelia.sdk.ads.core.tracking.TrackingRequest;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.HttpURLConnection;

/**
 * A class to load ad responses from network
 * it uses {@link ZalneliaAdsHttpClient} to make HTTP call
 * and uses {@link ZalneliaAdsParserFactory} to obtain Zalnelia Ads parser related.
 * All the network calls wrapped to {@link Observable}
 */

public class ZalneliaAdsApiClient {

    private ZalneliaAdsHttpClient zalneliaAdsHttpClient;
    private ZalneliaAdsParserFactory zalneliaAdsParserFactory;
    private NetworkLogInterceptor networkLogInterceptor;

    public ZalneliaAdsApiClient(ZalneliaAdsHttpClient zalneliaAdsHttpClient,
                               ZalneliaAdsParserFactory zalneliaAdsParserFactory,
                               NetworkLogInterceptor networkLogInterceptor) {
        this.zalneliaAdsHttpClient = zalneliaAdsHttpClient;
        this.zalneliaAdsParserFactory = zalneliaAdsParserFactory;
        this.networkLogInterceptor = networkLogInterceptor;
    }


    /**
     * Load ad for specific request from network.
     *
     * @param request to get ad
     * @return {@link Observable<AdData>} parsed ad for AdProvider and AdType
     */
    public Observable<AdData> loadAd(BaseRequest request) {
        // The raw body is parsed by the parser registered for the request's ad provider, using the
        // request's ad type.
        return loadRequest(request)
                .map(response -> zalneliaAdsParserFactory.getZalneliaAdParser
                (request.getAdProvider()).parseResponse(response, request.getAdType()))
                .onErrorResumeNext(e -> {
                    if (e instanceof ZalneliaAdsError) {
                        return Observable.error(e);
                    }
                    return Observable.error(new ZalneliaAdsError(ErrorCodes.UnKnown, e.getMessage(), ZalneliaAds.ERROR_CONTEXT));
                });
    }


    /**
     * Send tracking request to the network.
     *
     * @param request to track ad
     * @return {@link Observable<String>} network response
     */
    public Observable<String> sendTrackingInfo(TrackingRequest request) {
        // Returns the raw body with no parsing and no error mapping. Subscribers may receive the
        // client's own exception types, not only ZalneliaAdsError.
        return loadRequest(request);
    }


    private Observable<String> loadRequest(BaseRequest request) {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    // Logged before the call, so a request shows in the log even when the call
                    // throws.
                    networkLogInterceptor.onRequest(request);
                    ZalneliaAdsHttpClient.Response response = zalneliaAdsHttpClient.makeRequestCall(request.getUrl());
                    if (response.isSuccessful()) {
                        // The body reaches subscribers first and is logged afterwards.
                        emitter.onNext(response.getResponse());
                        networkLogInterceptor.onResponse(response.getResponseCode(), response.getResponse(), request);
                    } else {
                        networkLogInterceptor.onError(response.getResponseCode(), response.getException().getMessage(), request);
                        // Passed on unwrapped. loadAd maps it to an ZalneliaAdsError;
                        // sendTrackingInfo does not.
                        emitter.onError(response.getException());
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    // No response code exists for a thrown exception, so HTTP 400 is logged for
                    // every such failure, whatever the cause.
                    networkLogInterceptor.onError(HttpURLConnection.HTTP_BAD_REQUEST, e.getMessage(), request);
                    emitter.onError(e);
                }
            }
        });
    }
}
