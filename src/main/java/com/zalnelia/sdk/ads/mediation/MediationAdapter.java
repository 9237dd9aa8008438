package com.zalnelia.sdk.ads.mediation;

import android.content.Context;

import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdListener;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdRequest;

/**
 * An ad network that ads are mediated over. Its toString names the network.
 */
public interface MediationAdapter {

    void loadBannerAd(Context context, MediationBannerAdRequest request, MediationBannerAdListener listener);
}
