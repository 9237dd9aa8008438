/*
 * Scans the attributes by name, keeping the last placementId and adSize seen; the size defaults to
 * SMART_BANNER and the placement id stays null when absent.
 */
package com.zalnelia.sdk.ads.core.banner.parser;

import android.util.AttributeSet;

import com.zalnelia.sdk.ads.core.banner.BannerAdSize;

/**
 * Reads a BannerAdView's layout attributes placementId and adSize (a BannerAdSize name).
 */
public class BannerAdViewAttributeParser {

    private String placementId;
    private BannerAdSize bannerAdSize = BannerAdSize.SMART_BANNER;

    /**
     * The loop calls the set directly, so it must not be null.
     */
    public BannerAdViewAttributeParser(AttributeSet attributeSet) {
        for (int i = 0; i < attributeSet.getAttributeCount(); i++) {
            String name = attributeSet.getAttributeName(i);
            if ("placementId".equals(name)) {
                placementId = attributeSet.getAttributeValue(i);
            } else if ("adSize".equals(name)) {
                // valueOf matches constant names exactly, case included, and throws
                // IllegalArgumentException for any other value.
                bannerAdSize = BannerAdSize.valueOf(attributeSet.getAttributeValue(i));
            }
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }
}
