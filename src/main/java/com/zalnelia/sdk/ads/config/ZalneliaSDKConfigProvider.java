package com.zalnelia.sdk.ads.config;

import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;

/**
 * Holds the SDK config once initialization has loaded it.
 */
public class ZalneliaSDKConfigProvider {

    private ZalneliaSDKConfig zalneliaSDKConfig;

    public ZalneliaSDKConfig getZalneliaSDKConfig() {
        return zalneliaSDKConfig;
    }

    public void setZalneliaSDKConfig(ZalneliaSDKConfig zalneliaSDKConfig) {
        this.zalneliaSDKConfig = zalneliaSDKConfig;
    }
}
