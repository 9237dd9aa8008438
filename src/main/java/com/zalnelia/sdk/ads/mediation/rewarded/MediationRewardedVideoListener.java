package com.zalnelia.sdk.ads.mediation.rewarded;

import com.zalnelia.sdk.ads.mediation.MediationAdListener;

/**
 * Events of a rewarded video ad: those of any full-screen ad, and the reward once it is watched.
 */
public interface MediationRewardedVideoListener extends MediationAdListener {

    /**
     * @param reward the reward's details, null when the ad gives none
     */
    void onUserRewardEarned(Object reward);
}
