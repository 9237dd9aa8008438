/*
 * Loads one full-screen ad and hands it to ZalneliaAdsActivity. load() checks initialization, the
 * config and the ad unit's mediation order, keeps the chosen network as adProvider, and fetches
 * the ad data off the main thread; on success it stores adData and reports loaded. show() then
 * registers this object with the activity and starts it. The activity reads getAdData() and
 * getAdListener() and reports displays, failures, closing and leaving through the public
 * on-methods, which forward to the caller's listener.
 */
package com.zalnelia.sdk.ads.mediation.adapter;

import android.content.Context;
import android.content.Intent;

import com.zalnelia.sdk.ads.ZalneliaAds;
import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;
import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.core.base.AdType;
import com.zalnelia.sdk.ads.core.request.BaseRequest;
import com.zalnelia.sdk.ads.core.ui.ZalneliaAdsActivity;
import com.zalnelia.sdk.ads.internal.InternalZalneliaAds;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.mediation.MediationAdListener;
import com.zalnelia.sdk.ads.mediation.selector.MediationAdapterSelector;
import com.zalnelia.sdk.ads.providers.AdProvider;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.rx.ZalneliaAdsRxSchedulers;

/**
 * A full-screen ad: load() fetches it from the ad unit's first network that has an adapter, and
 * show() shows it in {@link ZalneliaAdsActivity}, which reports its events back through this ad.
 */
public class ZalneliaMediationInterstitialAd {

    private final Context context;
    private final String adUnitId;
    private final MediationAdListener adListener;
    /**
     * INTERSTITIAL through the public constructor; a subclass passes its own type, which goes into
     * both the ad URL and the activity's intent.
     */
    private final AdType adType;
    /**
     * Set once load() picks a network, even if the request later fails; null before that.
     */
    private AdProvider adProvider;
    private AdData adData;

    public ZalneliaMediationInterstitialAd(Context context, String adUnitId, MediationAdListener adListener) {
        this(context, adUnitId, adListener, AdType.INTERSTITIAL);
    }

    ZalneliaMediationInterstitialAd(Context context, String adUnitId, MediationAdListener adListener, AdType adType) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adListener = adListener;
        this.adType = adType;
    }

    public void load() {
        InternalZalneliaAds internalZalneliaAds = InternalZalneliaAds.getInstance();
        ZalneliaSDKConfig config = SDKDependencyProvider.getZalneliaSDKConfigProvider().getZalneliaSDKConfig();
        // These checks run synchronously, so their failure reaches the listener before load()
        // returns; NotInitialized wins when both the initialization and the config are missing.
        if (!internalZalneliaAds.isInitialized()) {
            onAdFailedToLoad(ErrorCodes.NotInitialized);
            return;
        }
        if (config == null) {
            onAdFailedToLoad(ErrorCodes.NoSDKConfigFound);
            return;
        }
        MediationAdapterSelector selector = SDKDependencyProvider.getMediationAdapterSelectorFactory()
                .createWithAdUnitId(adUnitId, config);
        // Only the selected network's id is used: for an ad unit listing networks A then B where
        // only B has an adapter, B is chosen.
        if (selector.getNextMediationAdapter() == null) {
            onAdFailedToLoad(ErrorCodes.NoAdapterFound);
            return;
        }
        String networkId = selector.getCurrentNetworkId();
        // A network id that names no AdProvider constant maps to ZALNELIA.
        adProvider = AdProvider.fromName(networkId);
        String url = BaseRequest.createAdUrl(config.getProviders().get(networkId), adUnitId, adType,
                internalZalneliaAds.getSettings().isTestModeEnabled());
        ZalneliaAdsRxSchedulers schedulers = SDKDependencyProvider.getZalneliaAdsRxSchedulers();
        SDKDependencyProvider.getZalneliaAdsApiClient()
                .loadAd(new BaseRequest(url, adProvider, adType))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(loadedAdData -> {
                    adData = loadedAdData;
                    adListener.onAdLoaded();
                }, e -> onAdFailedToLoad((ZalneliaAdsError) e));
    }

    public void show() {
        // The ad must be registered before the activity starts, since the activity takes it from
        // there.
        ZalneliaAdsActivity.setInterstitialAd(this);
        startActivity();
    }

    /**
     * Starts the activity that shows the ad set in its setter.
     */
    protected void startActivity() {
        // adProvider is read here, so show() needs load() to have chosen a network first;
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start the
        // activity.
        context.startActivity(new Intent(context, ZalneliaAdsActivity.class)
                .putExtra("adType", adType.getValue())
                .putExtra("provider", adProvider.name())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public AdData getAdData() {
        return adData;
    }

    public MediationAdListener getAdListener() {
        return adListener;
    }

    private void onAdFailedToLoad(ErrorCodes errorCode) {
        onAdFailedToLoad(new ZalneliaAdsError(errorCode, errorCode.getMessage(), ZalneliaAds.ERROR_CONTEXT));
    }

    public void onAdFailedToLoad(ZalneliaAdsError error) {
        adListener.onAdFailedToLoad(error);
    }

    public void onAdDisplayed() {
        adListener.onAdDisplayed();
    }

    public void onAdFailedToDisplay(ZalneliaAdsError error) {
        adListener.onAdFailedToDisplay(error);
    }

    public void onAdClosed() {
        adListener.onAdClosed();
    }

    public void onAdLeftApplication() {
        adListener.onAdLeftApplication();
    }
}
