/*
 * Sends each console message of an html ad's page to the SDK log at info level.
 */
package com.zalnelia.sdk.ads.core.base.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;

/**
 * Logs the console messages of an html ad.
 */
public class AdWebChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        SDKDependencyProvider.getLoggingUtilAds().info("Ad console: " + consoleMessage.message());
        // Returning true marks the message handled, so the WebView does not log it itself as well.
        return true;
    }
}
