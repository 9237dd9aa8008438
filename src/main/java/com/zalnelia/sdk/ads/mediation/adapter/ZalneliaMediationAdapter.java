/*
 * Adapter for a provider that serves ads in the SDK's own format. Each banner load creates a fresh
 * ZalneliaMediationBannerAd and starts it. The adapter's string form is the provider's enum name,
 * which is how it names its network.
 */
package com.zalnelia.sdk.ads.mediation.adapter;

import android.content.Context;

import com.zalnelia.sdk.ads.mediation.MediationAdapter;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdListener;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdRequest;
import com.zalnelia.sdk.ads.providers.AdProvider;

/**
 * Mediation adapter of a provider whose ads are served in the SDK's own format.
 */
public class ZalneliaMediationAdapter implements MediationAdapter {

    private final AdProvider adProvider;

    public ZalneliaMediationAdapter(AdProvider adProvider) {
        this.adProvider = adProvider;
    }

    @Override
    public void loadBannerAd(Context context, MediationBannerAdRequest request, MediationBannerAdListener listener) {
        // The ad is not kept here; the listener receives it on load or on failure.
        new ZalneliaMediationBannerAd(context, request, listener).load();
    }

    @Override
    public String toString() {
        return adProvider.name();
    }
}
