package com.zalnelia.sdk.ads.core.parser;

import com.zalnelia.sdk.ads.providers.AdProvider;

/**
 * Gives the response parser of an ad provider. Every provider answers in the same format.
 */
public class ZalneliaAdsParserFactory {

    private final ZalneliaAdsParser zalneliaAdsParser;

    public ZalneliaAdsParserFactory(ZalneliaAdsParser zalneliaAdsParser) {
        this.zalneliaAdsParser = zalneliaAdsParser;
    }

    public ZalneliaAdsParser getZalneliaAdParser(AdProvider adProvider) {
        return zalneliaAdsParser;
    }
}
