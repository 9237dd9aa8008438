package com.zalnelia.sdk.ads.core.parser;

import com.zalnelia.sdk.ads.ZalneliaAds;
import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.core.base.AdType;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.google.gson.Gson;

/**
 * Parses an ad response into {@link AdData} and checks that the ad type can show it.
 */
public class ZalneliaAdsParser {

    private final Gson gson;

    public ZalneliaAdsParser(Gson gson) {
        this.gson = gson;
    }

    public AdData parseResponse(String response, AdType adType) throws ZalneliaAdsError {
        // An empty body is the server's way of saying it has no ad to fill the request.
        if (response == null || response.trim().isEmpty()) {
            throw new ZalneliaAdsError(ErrorCodes.EmptyAdData, ErrorCodes.EmptyAdData.getMessage(), ZalneliaAds.ERROR_CONTEXT);
        }
        AdData adData = gson.fromJson(response, AdData.class);
        if (!canShow(adType, adData.getType())) {
            throw new ZalneliaAdsError(ErrorCodes.InvalidResponse,
                    "Ad of type " + adData.getType() + " for a " + adType.getValue() + " request", ZalneliaAds.ERROR_CONTEXT);
        }
        return adData;
    }

    private static boolean canShow(AdType adType, String type) {
        switch (adType) {
            case BANNER:
                return "image".equals(type);
            case REWARDED_VIDEO:
                return "video".equals(type) || "vast".equals(type);
            default:
                return "image".equals(type) || "html".equals(type) || "video".equals(type) || "vast".equals(type);
        }
    }
}
