package com.zalnelia.sdk.ads.core.base;

public enum AdType {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED_VIDEO("rewardedVideo");

    private final String value;

    AdType(String value) {
        this.value = value;
    }

    /**
     * @return the name used in ad requests and in the activity's "adType" extra
     */
    public String getValue() {
        return value;
    }
}
