/*
 * Writes one log line per request, response or failure through the logger it is given: info for
 * requests and responses, error for failures. The BaseRequest overloads reduce to the URL forms,
 * so callers holding only a URL log the same text.
 */
package com.zalnelia.sdk.ads.core.network;

import com.zalnelia.sdk.ads.core.request.BaseRequest;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;

/**
 * Logs the SDK's network calls.
 */
public class NetworkLogInterceptor {

    private final LoggingUtilAds loggingUtilAds;

    public NetworkLogInterceptor(LoggingUtilAds loggingUtilAds) {
        this.loggingUtilAds = loggingUtilAds;
    }

    public void onRequest(BaseRequest request) {
        loggingUtilAds.info("Request: " + request.getUrl());
    }

    public void onResponse(int responseCode, String response, BaseRequest request) {
        onResponse(responseCode, response, request.getUrl());
    }

    public void onResponse(int responseCode, String response, String url) {
        // The whole body goes into the line, however long it is.
        loggingUtilAds.info("Response " + responseCode + " from " + url + ": " + response);
    }

    public void onError(int responseCode, String message, BaseRequest request) {
        onError(responseCode, message, request.getUrl());
    }

    public void onError(int responseCode, String message, String url) {
        loggingUtilAds.error("Error " + responseCode + " from " + url + ": " + message);
    }
}
