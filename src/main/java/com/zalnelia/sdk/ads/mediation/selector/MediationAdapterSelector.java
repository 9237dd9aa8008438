package com.zalnelia.sdk.ads.mediation.selector;

import com.zalnelia.sdk.ads.mediation.MediationAdapter;

import java.util.List;
import java.util.Map;

/**
 * Walks an ad unit's networks in mediation order, skipping those that have no adapter.
 */
public class MediationAdapterSelector {

    private final List<String> networkIds;
    private final Map<String, MediationAdapter> mediationAdapters;
    private int nextIndex;
    private String currentNetworkId;

    public MediationAdapterSelector(List<String> networkIds, Map<String, MediationAdapter> mediationAdapters) {
        this.networkIds = networkIds;
        this.mediationAdapters = mediationAdapters;
    }

    /**
     * @return the adapter of the next network that has one, or null when none is left
     */
    public MediationAdapter getNextMediationAdapter() {
        while (nextIndex < networkIds.size()) {
            currentNetworkId = networkIds.get(nextIndex++);
            MediationAdapter mediationAdapter = mediationAdapters.get(currentNetworkId);
            if (mediationAdapter != null) {
                return mediationAdapter;
            }
        }
        return null;
    }

    public String getCurrentNetworkId() {
        return currentNetworkId;
    }

    /**
     * Starts the mediation order again from the first network.
     */
    public void reset() {
        nextIndex = 0;
        currentNetworkId = null;
    }
}
