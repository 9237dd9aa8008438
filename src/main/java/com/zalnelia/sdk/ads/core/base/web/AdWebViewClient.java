package com.zalnelia.sdk.ads.core.base.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnelia.sdk.ads.core.tracking.ZalneliaAdsTracker;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationInterstitialAd;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * Reports an html ad's display, clicks and load errors to its interstitial ad.
 */
public class AdWebViewClient extends WebViewClient {

    private final Context context;
    private final ZalneliaMediationInterstitialAd interstitialAd;
    private final ZalneliaAdsTracker zalneliaAdsTracker;
    private boolean displayed;

    public AdWebViewClient(Context context, ZalneliaMediationInterstitialAd interstitialAd,
                           ZalneliaAdsTracker zalneliaAdsTracker) {
        this.context = context;
        this.interstitialAd = interstitialAd;
        this.zalneliaAdsTracker = zalneliaAdsTracker;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Later pages are navigation inside the ad, not another impression.
        if (displayed) {
            return;
        }
        displayed = true;
        interstitialAd.onAdDisplayed();
        zalneliaAdsTracker.sendBurl(context, interstitialAd.getAdData().getBurl());
    }

    // The WebResourceRequest forms of these callbacks hand on to the forms below, the error
    // one for the main frame only.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            interstitialAd.onAdLeftApplication();
        } catch (ActivityNotFoundException e) {
            SDKDependencyProvider.getLoggingUtilAds().error("No app opens " + url);
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        interstitialAd.onAdFailedToDisplay(new ZalneliaAdsError(ErrorCodes.AssetDownload,
                description, AdWebViewClient.class.getName()));
    }
}
