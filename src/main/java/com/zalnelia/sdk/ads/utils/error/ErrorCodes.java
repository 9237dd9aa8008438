/*
 * Error codes the SDK reports, each with a fixed readable message; ZalneliaAdsError takes that
 * message as its default, and its toString prints the constant's name, such as NoAdapterFound,
 * before the message.
 */
package com.zalnelia.sdk.ads.utils.error;

public enum ErrorCodes {
    UnKnown("Unknown error"),
    NotInitialized("Zalnelia Ads SDK is not initialized"),
    NoSDKConfigFound("No SDK config found"),
    ViewDestroyed("The banner ad view was destroyed"),
    NullPlacementId("No placement id was set"),
    NoAdapterFound("No mediation adapter found for the ad unit"),
    InvalidResponse("Invalid ad response"),
    AssetDownload("The ad asset could not be downloaded"),
    PlayerError("The video player failed"),
    EmptyAdData("No ad data");

    private final String message;

    ErrorCodes(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
