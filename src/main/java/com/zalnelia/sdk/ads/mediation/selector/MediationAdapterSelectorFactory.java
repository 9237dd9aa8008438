package com.zalnelia.sdk.ads.mediation.selector;

import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;
import com.zalnelia.sdk.ads.internal.InternalZalneliaAds;

import java.util.Collections;
import java.util.List;

public class MediationAdapterSelectorFactory {

    /**
     * A selector over the ad unit's networks from the config; a null or unknown id has none.
     */
    public MediationAdapterSelector createWithAdUnitId(String adUnitId, ZalneliaSDKConfig config) {
        List<String> networkIds = adUnitId == null ? null : config.getAdUnits().get(adUnitId);
        return new MediationAdapterSelector(networkIds == null ? Collections.emptyList() : networkIds,
                InternalZalneliaAds.getInstance().getMediationAdapters());
    }
}
