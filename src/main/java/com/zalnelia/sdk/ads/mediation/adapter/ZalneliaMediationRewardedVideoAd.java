package com.zalnelia.sdk.ads.mediation.adapter;

import android.content.Context;

import com.zalnelia.sdk.ads.core.base.AdType;
import com.zalnelia.sdk.ads.core.ui.ZalneliaAdsActivity;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoListener;

/**
 * A rewarded video ad: loaded and shown as a full-screen ad of the rewardedVideo type, whose
 * listener hears the reward.
 */
public class ZalneliaMediationRewardedVideoAd extends ZalneliaMediationInterstitialAd {

    public ZalneliaMediationRewardedVideoAd(Context context, String adUnitId, MediationRewardedVideoListener adListener) {
        super(context, adUnitId, adListener, AdType.REWARDED_VIDEO);
    }

    @Override
    public void show() {
        ZalneliaAdsActivity.setRewardedVideoAd(this);
        startActivity();
    }
}
