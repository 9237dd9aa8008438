/*
 * Runs a banner ad through a mediation waterfall and keeps it refreshed. loadAd checks that the
 * SDK is initialized and that a config exists, then fetchAd asks the selector for the next adapter
 * and starts a load with this controller as the listener. onAdFailedToLoad moves to the next
 * adapter until the selector returns null, and onAdLoaded swaps the new ad view into the
 * BannerAdView. The refresh scheduler runs refreshRunnable, which resets the selector and calls
 * fetchAd. The shared isLoading and wasDestroyed flags keep loads from overlapping and stop work
 * after destroy.
 */
package com.zalnelia.sdk.ads.core.banner;

import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalnelia.sdk.ads.ZalneliaAds;
import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;
import com.zalnelia.sdk.ads.core.banner.parser.BannerAdViewAttributeParser;
import com.zalnelia.sdk.ads.core.banner.scheduler.BannerAdRefreshScheduler;
import com.zalnelia.sdk.ads.internal.InternalZalneliaAds;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.mediation.MediationAdapter;
import com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationBannerAd;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAd;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdListener;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdRequestFactory;
import com.zalnelia.sdk.ads.mediation.selector.MediationAdapterSelector;
import com.zalnelia.sdk.ads.mediation.selector.MediationAdapterSelectorFactory;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;

/**
 * Controller class for interaction with all mediation networks.
 */
public class BannerAdController implements MediationBannerAdListener {

    /**
     * Set to true in fetchAd just before an adapter load. It is cleared in onAdLoaded or when the
     * waterfall runs out. While it is true, fetchAd returns without a request or an error, so
     * refresh ticks never stack loads.
     */
    private boolean isLoading;
    /**
     * Set by destroy. After that, fetchAd reports ViewDestroyed and load callbacks destroy
     * whatever ad arrives.
     */
    private boolean wasDestroyed;
    private BannerAdSize adSize = BannerAdSize.SMART_BANNER;
    private String adUnitId;
    /**
     * The ad currently shown. It is destroyed when a newer ad replaces it or when the controller
     * is destroyed.
     */
    private MediationBannerAd mediationBannerAd;
    private BannerAdView bannerAdView;
    private InternalZalneliaAds internalZalneliaAds;
    private BannerAdRefreshScheduler bannerAdRefreshScheduler;
    private BannerAdView.BannerAdEventListener bannerAdEventListener;
    private MediationAdapterSelectorFactory mediationAdapterSelectorFactory;
    private MediationBannerAdRequestFactory mediationBannerAdRequestFactory;
    /**
     * Holds the position in the mediation order for adUnitId. It is built lazily, in setAdUnitId,
     * loadAd or fetchAd, once both an ad unit id and a config are known.
     */
    private MediationAdapterSelector mediationAdapterSelector;
    private LoggingUtilAds loggingUtilAds;
    /**
     * May be null when the controller is built before the config has been fetched. loadAd then
     * reads the provider again.
     */
    private ZalneliaSDKConfig zalneliaSDKConfig;
    /**
     * Each refresh resets the selector so the mediation order starts again from the first adapter.
     * A tick while a load is still in flight leaves the selector alone, and fetchAd skips it.
     */
    private Runnable refreshRunnable = () -> {
        if (mediationAdapterSelector != null && !isLoading) {
            mediationAdapterSelector.reset();
        }
        fetchAd();
        };

    /**
     * setAdUnitId runs before initializeBannerAdController, so zalneliaSDKConfig is still null at
     * that point and no selector is built here. loadAd or fetchAd builds it later. Without
     * attributes, the ad unit id stays null until setAdUnitId is called.
     */
    public BannerAdController (BannerAdView bannerAdView, AttributeSet attributeSet) {
        if (attributeSet != null) {
            BannerAdViewAttributeParser attributeParser = new BannerAdViewAttributeParser(attributeSet);
            setAdUnitId(attributeParser.getPlacementId());
            this.adSize = attributeParser.getBannerAdSize();
        } else {
            this.adSize = BannerAdSize.SMART_BANNER;
        }

        this.bannerAdView = bannerAdView;
        initializeBannerAdController();
    }

    /**
     * Takes every collaborator directly and builds no selector. adSize keeps the SMART_BANNER
     * default, and the scheduler's runnable is whatever the caller wired in.
     */
    BannerAdController(String adUnitId,
                       BannerAdView bannerAdView,
                       InternalZalneliaAds internalZalneliaAds,
                       BannerAdRefreshScheduler bannerAdRefreshScheduler,
                       ZalneliaSDKConfig zalneliaSDKConfig,
                       MediationAdapterSelectorFactory mediationAdapterSelectorFactory,
                       MediationBannerAdRequestFactory mediationBannerAdRequestFactory,
                       LoggingUtilAds loggingUtilAds) {
        this.adUnitId = adUnitId;
        this.bannerAdView = bannerAdView;
        this.internalZalneliaAds = internalZalneliaAds;
        this.bannerAdRefreshScheduler = bannerAdRefreshScheduler;
        this.zalneliaSDKConfig = zalneliaSDKConfig;
        this.mediationAdapterSelectorFactory = mediationAdapterSelectorFactory;
        this.mediationBannerAdRequestFactory = mediationBannerAdRequestFactory;
        this.loggingUtilAds = loggingUtilAds;
    }

    /**
     * Wires the scheduler to refreshRunnable and reads the config once. The config can be null
     * here if it has not been fetched yet.
     */
    private void initializeBannerAdController() {
        this.internalZalneliaAds = InternalZalneliaAds.getInstance();
        this.bannerAdRefreshScheduler = new BannerAdRefreshScheduler(SDKDependencyProvider.getZalneliaAdsRxSchedulers(),
                refreshRunnable);
        this.zalneliaSDKConfig = SDKDependencyProvider.getZalneliaSDKConfigProvider().getZalneliaSDKConfig();
        this.mediationAdapterSelectorFactory = SDKDependencyProvider.getMediationAdapterSelectorFactory();
        this.mediationBannerAdRequestFactory = SDKDependencyProvider.getMediationBannerAdRequestFactory();
        this.loggingUtilAds = SDKDependencyProvider.getLoggingUtilAds();
    }

    public void setBannerAdEventListener(BannerAdView.BannerAdEventListener bannerAdEventListener) {
        this.bannerAdEventListener = bannerAdEventListener;
    }

    /**
     * Requests an ad and starts the refresh scheduler
     */
    public void loadAd() {
        // Returns before fetchAd, so nothing is requested and the refresh scheduler is not
        // started.
        if (!internalZalneliaAds.isInitialized()) {
            sendAdLoadErrorCode(new ZalneliaAdsError(ErrorCodes.NotInitialized, ErrorCodes.NotInitialized.getMessage(), ZalneliaAds.ERROR_CONTEXT));
            return;
        }

        // Checks the provider again. On success, the selector is rebuilt here because setAdUnitId
        // skipped it while the config was missing.
        if (zalneliaSDKConfig == null) {
            if (SDKDependencyProvider.getZalneliaSDKConfigProvider().getZalneliaSDKConfig() == null) {
                sendAdLoadErrorCode(new ZalneliaAdsError(ErrorCodes.NoSDKConfigFound, ErrorCodes.NoSDKConfigFound.getMessage(), ZalneliaAds.ERROR_CONTEXT));
                return;
            }
            this.zalneliaSDKConfig = SDKDependencyProvider.getZalneliaSDKConfigProvider().getZalneliaSDKConfig();
            this.mediationAdapterSelector = mediationAdapterSelectorFactory
                    .createWithAdUnitId(adUnitId, zalneliaSDKConfig);
        }

        // The first request goes out right away. The scheduler then takes its rate from the config
        // and handles later reloads.
        fetchAd();
        bannerAdRefreshScheduler.setRefreshRate(zalneliaSDKConfig.getBannerRefreshRate());
        bannerAdRefreshScheduler.start();
    }

    private void fetchAd() {
        // Checked first and silent: a refresh tick during a load gives no error callback.
        if (isLoading) {
            return;
        }

        if (wasDestroyed) {
            sendAdLoadErrorCode(new ZalneliaAdsError(ErrorCodes.ViewDestroyed, ErrorCodes.ViewDestroyed.getMessage(), ZalneliaAds.ERROR_CONTEXT));
            return;
        }

        // A null or empty ad unit id is reported on every call, including each refresh tick.
        if (adUnitId == null || adUnitId.isEmpty()) {
            sendAdLoadErrorCode(new ZalneliaAdsError(ErrorCodes.NullPlacementId, ErrorCodes.NullPlacementId.getMessage(), ZalneliaAds.ERROR_CONTEXT));
            return;
        }

        // Covers an ad unit id set while the config was missing, or the injected constructor,
        // which never builds a selector.
        if (mediationAdapterSelector == null) {
            mediationAdapterSelector = mediationAdapterSelectorFactory
                    .createWithAdUnitId(adUnitId, zalneliaSDKConfig);
        }

        MediationAdapter mediationAdapter = mediationAdapterSelector.getNextMediationAdapter();

        // The mediation order is exhausted. isLoading was never set, so the next tick can try
        // again after the refreshRunnable reset.
        if (mediationAdapter == null) {
            sendAdLoadErrorCode(new ZalneliaAdsError(ErrorCodes.NoAdapterFound, ErrorCodes.NoAdapterFound.getMessage(), ZalneliaAds.ERROR_CONTEXT));
        } else {
            loggingUtilAds.info("Requesting banner Ad from: " + mediationAdapter.toString());
            // Set before loadBannerAd. If the adapter called back synchronously, a flag set
            // afterwards would stay true and block every later fetch.
            isLoading = true;
            mediationAdapter.loadBannerAd(bannerAdView.getContext(),
                    mediationBannerAdRequestFactory.
                            createRequest(mediationAdapterSelector.getCurrentNetworkId(),
                                    adSize,
                                    adUnitId,
                                    internalZalneliaAds.getSettings().isTestModeEnabled(),
                                    zalneliaSDKConfig),
                    this);
        }
    }

    /**
     * Errors go nowhere when no listener is set, including after destroy, which clears the
     * listener.
     */
    private void sendAdLoadErrorCode(ZalneliaAdsError errorCode) {
        if (bannerAdEventListener != null) {
            bannerAdEventListener.onAdFailedToLoad(bannerAdView, errorCode);
        }
    }

    /**
     * Set the Zalnelia Ads ad unit id for this banner ad view.
     *
     * @param adUnitId the ad unit id used for ad requests
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        // With a missing config or an empty id, the previous selector is kept as it was. With a
        // new id, a fresh selector starts the mediation order from its beginning.
        if (zalneliaSDKConfig != null && adUnitId != null && !adUnitId.isEmpty()) {
            mediationAdapterSelector = mediationAdapterSelectorFactory
                    .createWithAdUnitId(adUnitId, zalneliaSDKConfig);
        }
    }

    /**
     * Set the BannerAdSize.
     *
     * @param adSize : size defined in BannerAdSize
     */
    public void setBannerAdSize(BannerAdSize adSize) {
        // Used only by later requests and by onAdLoaded sizing. An ad already on screen is not
        // resized.
        this.adSize = adSize;
    }

    public BannerAdSize getAdSize() {
        return adSize;
    }

    /**
     * Destroys the wrapped banner ad view and stops the refresh scheduler.
     * Call this with each of your activities/fragments `onDestroy` to ensure scheduler callbacks are not sent
     * to closed activities
     */
    public void destroy() {
        // The flag is set first, so any load callback still in flight destroys its ad instead of
        // adding it to the view.
        wasDestroyed = true;
        bannerAdRefreshScheduler.stop();
        if (mediationBannerAd != null) {
            mediationBannerAd.destroy();
            mediationBannerAd = null;
        }
        // With the listener and view cleared, later event callbacks are dropped.
        bannerAdEventListener = null;
        bannerAdView = null;
    }

    /**
     * Stops the ad refresh scheduler.
     * Call this in your activity/fragment `onPause` method, to ensure ads don't refresh
     * while the view is not visible.  Ensure that you call `resume()` again with `onResume`
     */
    public void pause() {
        // Only the scheduler stops. A load already in flight still completes, and its ad is added
        // to the view.
        bannerAdRefreshScheduler.stop();
    }

    /**
     * Starts the ad refresh scheduler.
     * Call this in your activity/fragment `onResume` method after calling `pause`
     */
    public void resume() {
        bannerAdRefreshScheduler.start();
    }

    @Override
    public void onAdLeftApplication() {
        if (bannerAdEventListener != null) {
            bannerAdEventListener.onAdLeftApplication(bannerAdView);
        }
    }

    @Override
    public void onAdLoaded(MediationBannerAd mediationBannerAd) {
        // A late ad is destroyed. isLoading is left as it was, since the controller is no longer
        // used.
        if (wasDestroyed) {
            mediationBannerAd.destroy();
            return;
        }

        // Clean up a previously loaded ad
        if (this.mediationBannerAd != null) {
            this.mediationBannerAd.destroy();
        }
        this.mediationBannerAd = mediationBannerAd;

        RelativeLayout.LayoutParams layoutParams;
        // Zalnelia's own banner gets the exact pixel size of adSize. Other networks' views wrap
        // their content, and both are centered.
        if (this.mediationBannerAd instanceof ZalneliaMediationBannerAd) {
            layoutParams = new RelativeLayout.LayoutParams(adSize.getWidthInPixels(), adSize.getHeightInPixels());
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        bannerAdView.addAdView(this.mediationBannerAd.getView(), layoutParams);
        if (bannerAdEventListener != null) {
            bannerAdEventListener.onAdLoaded(bannerAdView);
        }

        // Cleared only after the view is added and the listener is told, so the ad shown is the
        // one that just loaded.
        isLoading = false;
    }

    @Override
    public void onAdFailedToLoad(ZalneliaAdsError errorCode, MediationBannerAd mediationAd) {
        loggingUtilAds.error("Banner ad error: " + errorCode.getMessage());

        // The failed ad is destroyed before the controller checks for destroy, so it is released
        // even when the controller is gone.
        mediationAd.destroy();

        if (wasDestroyed) {
            return;
        }

        // Continues the waterfall with the same selector, and isLoading stays true. Example with
        // order A, B: A fails and B is requested; B then fails, the selector returns null, and the
        // listener gets B's error.
        MediationAdapter mediationAdapter = mediationAdapterSelector.getNextMediationAdapter();
        if (mediationAdapter != null) {
            loggingUtilAds.info("Requesting banner Ad from: " + mediationAdapter.toString());
            mediationAdapter.loadBannerAd(bannerAdView.getContext(),
                    mediationBannerAdRequestFactory.
                            createRequest(mediationAdapterSelector.getCurrentNetworkId(),
                                    adSize,
                                    adUnitId,
                                    internalZalneliaAds.getSettings().isTestModeEnabled(),
                                    zalneliaSDKConfig),
                    this);
        } else {
            loggingUtilAds.info("End of banner ad mediation loop");
            isLoading = false;

            // Only the error from the last network tried reaches the listener; earlier failures
            // are only logged.
            sendAdLoadErrorCode(errorCode);
        }
    }

    @Override
    public void onAdDisplayed() {
        if (bannerAdEventListener != null) {
            bannerAdEventListener.onAdDisplayed(bannerAdView);
        }
    }

    @Override
    public void onAdFailedToDisplay(ZalneliaAdsError error) {
        if (bannerAdEventListener != null) {
            bannerAdEventListener.onAdFailedToDisplay(bannerAdView, error);
        }
    }

    @Override
    public void onAdClosed() {
        if (bannerAdEventListener != null) {
            bannerAdEventListener.onAdClosed(bannerAdView);
        }
    }

    /**
     * Writes the flag directly, bypassing the guards in fetchAd. Setting it to true blocks every
     * later fetchAd until a load callback clears it.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setWasDestroyed(boolean wasDestroyed) {
        this.wasDestroyed = wasDestroyed;
    }

    public MediationAdapterSelector getMediationAdapterSelector() {
        return mediationAdapterSelector;
    }

    public void setMediationBannerAd(MediationBannerAd mediationBannerAd) {
        this.mediationBannerAd = mediationBannerAd;
    }

    public boolean isLoading() {
        return isLoading;
    }

}
